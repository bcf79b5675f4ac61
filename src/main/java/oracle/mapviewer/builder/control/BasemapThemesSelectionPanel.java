/*
 * Lets the user pick a base map of a data source and then choose among that map's themes. The map
 * names come from Methods.getMapNames. Selecting a map loads its MapModel, parses a MapDefinition
 * and lists the theme names in a selection tree under a "Themes" node. The parsed definition is
 * kept, so that the selected names and the theme definitions can be read back from the current
 * map.
 */
package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

import oracle.mapviewer.builder.basemap.MapModel;
import oracle.mapviewer.builder.basemap.definition.MapDefinition;
import oracle.mapviewer.builder.basemap.definition.MapThemeDefinition;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.Methods;

public class BasemapThemesSelectionPanel extends JPanel{
	private String dataSource = null; 
	private JLabel bmapLabel = new JLabel();

  private JComboBox bmapCombo = new JComboBox();

  private SelectionTreePanel themePanel = new SelectionTreePanel(MessagesBundle.getMessage("Themes"));
  
  private MapDefinition mapDefinition = null;
	public BasemapThemesSelectionPanel(String dsrc) {
		super();
		
		dataSource = dsrc;
		
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void jbInit() throws Exception {
    this.setLayout(new GridBagLayout());
    this.setSize(new Dimension(260, 310));
    this.setPreferredSize(new Dimension(260, 300));
    this.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    bmapLabel.setText(MessagesBundle.getMessage("Label_base_map"));
    // The listener is attached before fillMapList, so adding the first map name already triggers
    // fillThemeList. jbInit calls it again afterwards; each run clears the tree first, so entries
    // are not duplicated.
    bmapCombo.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        bmapCombo_actionPerformed(e);
      }
    });
    this.add(bmapLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    this.add(bmapCombo, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 100, 0));
    this.add(themePanel,  new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 5), 0, 0));
    
    fillMapList();
    fillThemeList();
  }
  
  private void bmapCombo_actionPerformed(ActionEvent e)
  {
    fillThemeList();
  }
  
  /**
   * Clears both lists first. A null data source or a map list that is null or empty leaves them
   * empty.
   */
  private void fillMapList()
  {
    bmapCombo.removeAllItems();
    themePanel.getSelectionTree().clear();
    
    if(dataSource==null)
      return;
    
    String[] bmaps = Methods.getMapNames(this.dataSource);
    
    if(bmaps==null||bmaps.length==0)
      return;
    
    for(int i=0;i<bmaps.length;i++)
    {
      bmapCombo.addItem(bmaps[i]);
    }
  }
  
  private void fillThemeList()
  {
    // mapDefinition is reset first, so the getters return null whenever no map is currently
    // loaded.
    mapDefinition = null;
    if(dataSource==null)
      return;    
    
    themePanel.getSelectionTree().clear();
    
    if(bmapCombo.getItemCount()==0)
      return;
    
    String mapname = bmapCombo.getSelectedItem().toString();
    MapModel mapModel = Methods.getMap(this.dataSource,mapname);
    if(mapModel==null)
      return;
    
    // The definition is parsed from the model's definition field.
    mapDefinition = new MapDefinition(mapModel.definition);
    if(mapDefinition.getNumberOfThemes()==0)
      return;
    
    String[] themes = new String[mapDefinition.getNumberOfThemes()];
    for(int i=0;i<mapDefinition.getNumberOfThemes();i++)
    {
      MapThemeDefinition mt = mapDefinition.getTheme(i);
      themes[i] = mt.getName();
    }
    
    themePanel.getSelectionTree().addItems(MessagesBundle.getMessage("Themes"),themes,true);
  }
  /**
   * Returns null when nothing is selected or no map is loaded. Matching is case-insensitive and
   * the output follows the map's theme order. The array has one slot per selected item; slots past
   * the last match stay null when a selected name matches no theme.
   */
  public String[] getSelectedItems()
  {
    String[] items = themePanel.getSelectionTree().getSelectedItems();
    if(items == null||items.length ==0||mapDefinition==null)
      return null;
    
    String[] output = new String[items.length];
    int count =0;
    for(int i=0;i<mapDefinition.getNumberOfThemes();i++)
    {
      MapThemeDefinition mt = mapDefinition.getTheme(i);
      String name = mt.getName();
      for(int j=0;j<items.length;j++)
      {
        if(name.equalsIgnoreCase(items[j]))
        {
          output[count] = items[j];
          count++;
          break;
        }
      }
    }
    
    return output;
  }
  
  /**
   * Returns the first theme whose name matches, ignoring case, or null when the name is null, no
   * map is loaded, or nothing matches.
   */
  public MapThemeDefinition getThemeDefinition(String theme)
  {
    if(theme==null)
      return null;
    
    if(mapDefinition ==null)
      return null;
    
    for(int i=0;i<mapDefinition.getNumberOfThemes();i++)
    {
      MapThemeDefinition mt = mapDefinition.getTheme(i);
      if(mt.getName().equalsIgnoreCase(theme))
        return mt;
    }
    
    return null;
  }
}
