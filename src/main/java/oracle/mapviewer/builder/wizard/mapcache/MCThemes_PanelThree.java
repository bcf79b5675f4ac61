/*
 * Wizard page showing the selectable themes beside a preview of them. The preview is tied to the
 * themes panel and to a bounds-and-scales panel supplied by the caller. Validation requires at
 * least one selected theme and non-empty theme data, then checks each theme's from and to zoom
 * levels against the zoom level count read from that shared bounds panel. The first out-of-range
 * value warns and cancels the event.
 */
package oracle.mapviewer.builder.wizard.mapcache;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.mapcache.MCThemes_MapCacheTheme;
import oracle.mapviewer.builder.mapcache.MCThemes_PanelAllThemes;
import oracle.mapviewer.builder.mapcache.MCThemes_PanelBoundsAndScales;
import oracle.mapviewer.builder.mapcache.MCThemes_PanelPreview;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.share.util.LogFactory;

public class MCThemes_PanelThree extends JPanel implements WizardValidateListener {
  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
  private MCThemes_PanelAllThemes panelThemes = null;
  private MCThemes_PanelPreview panelPreview = null;
  /**
   * Supplied by the caller rather than created here; its zoom level count bounds the per-theme
   * level checks.
   */
  private MCThemes_PanelBoundsAndScales panelBoundsAndScales = null;  
  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  private String dataSource = null;

  
  /**
   * The bounds panel must be stored before jbInit, which passes it to the preview.
   */
  public MCThemes_PanelThree(String ds,ArrayList themes, MCThemes_PanelBoundsAndScales p) {
    dataSource = ds;
    panelBoundsAndScales = p;
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Runs after jbInit because the themes panel exists only once jbInit has created it.
    this.panelThemes.loadThemeNames(themes);
  }

  public MCThemes_PanelAllThemes getPanelAllThemes()
  {
      return panelThemes;
  }
  
  public MCThemes_PanelPreview getPanelPreview()
  {
      return panelPreview;
  }
     
  private void jbInit() throws Exception {
    setLayout(gridBagLayout1);
    setSize(new Dimension(1000, 600));
    
    panelThemes = new MCThemes_PanelAllThemes();
    panelPreview = new MCThemes_PanelPreview(dataSource);
        
    panelPreview.setPanelAllThemes(panelThemes);
    panelPreview.setPanelBoundsAndScales(this.panelBoundsAndScales);

    // Both cells take full height. The themes column has weight 0.2 against 1.0 for the preview,
    // which also spans two columns, so most spare width goes to the preview. The -5 and -7
    // internal padding shrink each preferred size slightly.
    add(panelThemes, new GridBagConstraints(0, 0, 1, 1, 0.2, 1.0
        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(15, 10, 10, 10), -5, -7));
    add(panelPreview, new GridBagConstraints(1, 0, 2, 1, 1.0, 1.0
        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(15, 10, 10, 10), -5, -7));

    panelThemes.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Tile_layer_themes")));
    panelPreview.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Tile_layer_themes_preview")));    
    
    
  }



    @Override
    public void wizardValidatePage(WizardEvent we) 
    {
        int numThemes = this.panelThemes.getNumberOfSelectedThemes();
        
        if(numThemes < 1) 
        {
            JOptionPane.showMessageDialog(this,
                MessagesBundle.getMessage("Add_theme_to_tilelayer"),
                MessagesBundle.getMessage("Warning_message"),
                JOptionPane.WARNING_MESSAGE);
            
            ((Cancelable)we).cancel();
            return;
        }
        
        // The selected count and the returned theme data are checked separately, and either being
        // empty stops the page with the same message.
        ArrayList<MCThemes_MapCacheTheme> list = this.getMCThemes();
        if(list == null || list.size() <= 0) 
        {
            JOptionPane.showMessageDialog(this,
                MessagesBundle.getMessage("Add_theme_to_tilelayer"),
                MessagesBundle.getMessage("Warning_message"),
                JOptionPane.WARNING_MESSAGE);

            ((Cancelable)we).cancel();
            return;
        }
        
        int zoomLevels = this.panelBoundsAndScales.getPanelBounds().getZoomLevels();
        
        for(int i=0; i<list.size(); i++) 
        {
            MCThemes_MapCacheTheme themeCur = list.get(i);
            themeCur.getName();
            int flevel = themeCur.getFromZoomLevel();
            int tlevel = themeCur.getToZoomLevel();

            // -1 means the level is unset: use the full zoom range
            if(flevel==-1) flevel = 0;  
            if(tlevel==-1) tlevel = zoomLevels-1; 
            // With 10 zoom levels, a from level must lie in 0 to 8 and a to level in 1 to 9; an
            // unset from becomes 0 and an unset to becomes 9.
            if (flevel < 0 || flevel > (zoomLevels-2)) 
            {
                JOptionPane.showMessageDialog(this,
                    MessagesBundle.getMessage("Zoom_level_out_of_range"),
                    MessagesBundle.getMessage("Warning_message"),
                    JOptionPane.WARNING_MESSAGE);
                ((Cancelable)we).cancel();               
                return;                
            }
            if (tlevel < 1 || tlevel > (zoomLevels-1)) {              
                JOptionPane.showMessageDialog(this,
                    MessagesBundle.getMessage("Zoom_level_out_of_range"),
                      MessagesBundle.getMessage("Warning_message"),
                      JOptionPane.WARNING_MESSAGE);
                ((Cancelable)we).cancel();               
                return;
            }      
        }
    }
    

    /**
     * Returns the theme data built by the themes panel; validation walks this same list.
     */
    public ArrayList<MCThemes_MapCacheTheme> getMCThemes()
    {
        return panelThemes.getThemeData();
    }
    
    

}
