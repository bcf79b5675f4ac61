/*
 * Wizard page for the basic tile layer settings. It lays out one basic-information panel and, on
 * validation, first tells the owning wizard whether the tile layer is built from a base map or
 * from themes, then checks the tile layer name and the base map name. setMapCacheWizard must be
 * called before the first validation, because the mode update dereferences the wizard reference.
 */
package oracle.mapviewer.builder.wizard.mapcache;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.mapcache.MCBasicPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

/*
 * Collects basic information such as tile layer name, basemap name, etc.   
 */

public class MCPanelOne extends JPanel implements WizardValidateListener {

  private String dataSource = null;
  /**
   * Names of existing caches, compared case-insensitively against the new name; when this is null
   * the duplicate check is skipped.
   */
  private String[] cacheNames = null;

  private MCBasicPanel basicPanel = new MCBasicPanel();
  private MapCacheWizard mcWizard = null;

  /**
   * The base map list is handed to the inner panel before layout runs.
   */
  public MCPanelOne(String dataSrc, String[] basemaps, String[] existingCaches) {
    dataSource = dataSrc;
    cacheNames = existingCaches;
    basicPanel.setBasemapList(basemaps);
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    setLayout(new GridBagLayout());
    setSize(new Dimension(438, 167));
    add(basicPanel,
        new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                               GridBagConstraints.BOTH,
                               new Insets(5, 5, 5, 5), 0, 0));
  }

  @Override
  public void wizardValidatePage(WizardEvent wizardEvent) {

    boolean useBasemap = basicPanel.isUsingBaseMap();
    // The mode is pushed to the wizard before any check, so it is updated even when the name
    // checks below cancel the page.
    if(useBasemap)
    {
        mcWizard.setUseBasemapForTileLayer(basicPanel.getBasemap());
    }
    else
        mcWizard.setUseThemesForTileLayer();
    
    String name = basicPanel.getName();
    if (name != null && name.trim().length() >= 1) {
      if (cacheNames != null) {
        for (int i = 0; i < cacheNames.length; i++) {
          String cache = cacheNames[i];
          // The entered name is trimmed before comparing, so " roads " entered by the user matches
          // an existing cache named "ROADS" and the page is cancelled.
          if (cache.equalsIgnoreCase(name.trim())) {
            JOptionPane.showMessageDialog(this,
                  MessagesBundle.getFormattedMessage("format_Tilelayer_exists",name.trim()),
                  MessagesBundle.getMessage("Warning_message"),
                  JOptionPane.WARNING_MESSAGE);
            ((Cancelable)wizardEvent).cancel();
            return;
          }
        }
      }
      
      String basemap = basicPanel.getBasemap();
      // A base map name is required here whichever mode was chosen above.
      if(basemap == null || basemap.trim().length() <1)
      {
          JOptionPane.showMessageDialog(this,
               MessagesBundle.getMessage("Undefined_basemap_name"),
               MessagesBundle.getMessage("Warning_message"),
               JOptionPane.WARNING_MESSAGE);
          ((Cancelable)wizardEvent).cancel();
          return;
       }
    } else {
      JOptionPane.showMessageDialog(this,
          MessagesBundle.getMessage("Undefined_tilelayer_name"),
           MessagesBundle.getMessage("Warning_message"),
           JOptionPane.WARNING_MESSAGE);
      ((Cancelable)wizardEvent).cancel();
      return;
    }

  }

  public MCBasicPanel getBasicPanel() {
    return basicPanel;
  }
  
    /**
     * Links this page back to the wizard that receives the tile layer mode during validation.
     */
    public void setMapCacheWizard(MapCacheWizard mcw)
    {
        this.mcWizard = mcw;
    }

}
