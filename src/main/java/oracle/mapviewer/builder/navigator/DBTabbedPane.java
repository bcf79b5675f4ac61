/*
 * Tabbed pane with its tabs along the bottom, holding a scrollable tables navigator and a
 * scrollable models navigator; the getters hand out those same instances.
 */
package oracle.mapviewer.builder.navigator;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public class DBTabbedPane extends JTabbedPane
{
  private SpatialTablesNavigator tables = new SpatialTablesNavigator();
  private JScrollPane tablesScrollPane = new JScrollPane(tables);
  private SpatialModelsNavigator models = new SpatialModelsNavigator();
  private JScrollPane modelsScrollPane = new JScrollPane(models);

  public DBTabbedPane()
  {
    super();
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  private void jbInit() throws Exception
  {
    // Tab order sets the index: Tables is 0 and Models is 1.
    setTabPlacement(JTabbedPane.BOTTOM);
    addTab("Tables",tablesScrollPane);
    addTab("Models",modelsScrollPane);
  } 
  
  public SpatialTablesNavigator getSpatialTablesNavigator()
  {
    return tables;
  }

  public SpatialModelsNavigator getSpatialModelsNavigator()
  {
    return models;
  }


}
