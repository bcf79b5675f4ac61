/*
 * Wizard page for map cache auto-update settings. It stacks a tables panel (log table, MBR table,
 * batch and cap values, enable switch) above a scripts panel and links the two to each other.
 * Theme lists from the theme-based or base-map-based flows are passed into the scripts panel
 * through the setters. Validation does nothing while auto-update is off. Otherwise it requires
 * both table names and non-negative numbers, then asks a helper to check the object names against
 * the data source, and if that fails it turns auto-update off instead of cancelling.
 */
package oracle.mapviewer.builder.wizard.mapcache;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.mapcache.MCThemes_MapCacheTheme;
import oracle.mapviewer.builder.mapcache.MCThemes_PanelMCAUScripts;
import oracle.mapviewer.builder.mapcache.MCThemes_PanelMCAUTables;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.Methods;

public class MCThemes_PanelFive extends JPanel implements WizardValidateListener {

  private MCThemes_PanelMCAUTables panelMCAUTables = null;
  private MCThemes_PanelMCAUScripts panelMCAUScripts = null;

  
  /**
   * Each list is kept here and also handed to the scripts panel. The setters need jbInit to have
   * created that panel first, which the constructor does.
   */
  private ArrayList<MCThemes_MapCacheTheme> themesList_themesbased = null;
  private ArrayList<String> themesList_basemapbased = null;
  
  
  private String dataSource = null;

  /**
   * The data source must be set before jbInit, because the scripts panel is built with it.
   */
  public MCThemes_PanelFive(String ds) {
    this.dataSource = ds;
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void setThemesList_themesbased(ArrayList list)
  {
      this.themesList_themesbased = list;
      panelMCAUScripts.setThemesList_ThemesBased(list);
  }
  
  public void setThemesList_basemapbased(ArrayList list)
  {
      this.themesList_basemapbased = list;
      panelMCAUScripts.setThemesList_BasemapBased(list);
  }
  
  private void jbInit() throws Exception {
    panelMCAUTables = new MCThemes_PanelMCAUTables();
    panelMCAUScripts =  new MCThemes_PanelMCAUScripts(dataSource);
    
    // The two panels hold references to each other: tables to scripts here, and scripts to tables
    // once both are laid out.
    panelMCAUTables.setPanelMCAUScripts(panelMCAUScripts);
    
    setLayout(new GridBagLayout());
    setSize(new Dimension(819, 600));
    add(panelMCAUTables,
        new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                               GridBagConstraints.CENTER,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(5, 5, 5, 5), 0, 0));

    // The extra 314 pixels of internal height give the scripts panel a taller preferred size,
    // since its vertical weight is zero.
    add(panelMCAUScripts,
        new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                               GridBagConstraints.CENTER,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(5, 5, 5, 5), 0, 314));

    // This empty label is the only cell with vertical weight, so it absorbs spare height and keeps
    // the two panels at the top.
    add(new JLabel(),
        new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
                               GridBagConstraints.CENTER,
                               GridBagConstraints.BOTH,
                               new Insets(5, 5, 5, 5), 0, 0));
    panelMCAUScripts.setPanelMCAUTables(panelMCAUTables);
  }

  @Override
  public void wizardValidatePage(WizardEvent wizardEvent) 
  {
  	Boolean enableMCAU = panelMCAUTables.getEnableMCAU();
  	// Unboxes the Boolean from the tables panel; with auto-update off the page passes without
  	// checking any field.
  	if(!enableMCAU)
  		return; 
  	
    String logtable = panelMCAUTables.getLogTable();
    if (logtable == null || logtable.trim().length() < 1) {
      JOptionPane.showMessageDialog(this,
                                     "Undefined log table.",
                                     MessagesBundle.getMessage("Warning_message"),
                                     JOptionPane.WARNING_MESSAGE);
      ((Cancelable)wizardEvent).cancel();
      return;
    }
    String mbrtable = panelMCAUTables.getMBRTable();
    if (mbrtable == null || mbrtable.trim().length() < 1) {
      JOptionPane.showMessageDialog(this,
                                     "Undefined MBR table.",
                                     MessagesBundle.getMessage("Warning_message"),
                                     JOptionPane.WARNING_MESSAGE);
      ((Cancelable)wizardEvent).cancel();
      return;
    }
    int mbrBatch = panelMCAUTables.getMBRBatch();
    // Only values below zero fail, so a batch of 0 passes; the cap below follows the same rule.
    if (mbrBatch < 0) {
      JOptionPane.showMessageDialog(this,
                                     "MBR batch must be positive.",
                                     MessagesBundle.getMessage("Warning_message"),
                                     JOptionPane.WARNING_MESSAGE);
      ((Cancelable)wizardEvent).cancel();
      return;
    }
    int mbrCap = panelMCAUTables.getMBRCap();
    if (mbrCap < 0) {
      JOptionPane.showMessageDialog(this,
                                     "MBR cap must be positive.",
                                     MessagesBundle.getMessage("Warning_message"),
                                     JOptionPane.WARNING_MESSAGE);
      ((Cancelable)wizardEvent).cancel();
      return;
    }
    
    String[] basetables = panelMCAUScripts.getDBTables();          
    String tlName = panelMCAUScripts.getTlName();
    // The name check needs the data source, the tile layer name, both tables and the base tables
    // listed by the scripts panel.
    if (panelMCAUTables.getEnableMCAU() &&
            !Methods.validateAutoUpdateNames(dataSource, tlName, logtable, mbrtable, basetables)) {
        String strTmp =
            "Failed in validating map cache auto-update related object names. Map cache auto-update is disabled.";
        JOptionPane.showMessageDialog(this,
                                      strTmp,
                                      MessagesBundle.getMessage("Warning_message"),
                                      JOptionPane.WARNING_MESSAGE);
        // A failed name check disables auto-update and returns without cancelling, so the wizard
        // still moves on, now with auto-update off.
        panelMCAUTables.setEnableMCAU(false);
        return;
    }
    
  }

  public MCThemes_PanelMCAUTables getPanelMCAUTables() {
    return panelMCAUTables;
  }

  public MCThemes_PanelMCAUScripts getPanelMCAUScripts() {
    return panelMCAUScripts;
  }

  
}
