/*
 * Shows a caption label above a scrollable list of strings and reports which of them the user has
 * selected. The constructor sets the caption and selection mode, fills the list, preselects the
 * first value and lays the two components out. getSelectedItems reads the selection back.
 */
package oracle.mapviewer.builder.util;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
* Manages creating and displaying a list of items.
*/
public class ListPanel extends JPanel
{
  private DefaultListModel attrListModel = new DefaultListModel();
  private JList jList1 = new JList(attrListModel);
  private JScrollPane scrollPane1 = new JScrollPane(jList1);
  private JLabel dataLabel = new JLabel("List items");
                                        
  /** Creates a list of items.
  * @param values items to add to the list
  * @param listHeader text for label describing the list items
  * @param multiSelection true to allow multiple item selection; false otherwise
  */
  public ListPanel(String[] values, String listHeader, boolean multiSelection)
  {
    if( listHeader != null )
      dataLabel.setText(listHeader);
    
    if( multiSelection == false )
      jList1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    // The cast holds because jList1 was built on attrListModel, so this is the same model. values
    // must be non-null, since the loop reads its length.
    DefaultListModel lmodel = (DefaultListModel) jList1.getModel();
    lmodel.clear();
    for( int i = 0; i < values.length; i++ )
      lmodel.addElement(values[i]);
    // With index 0 preselected, getSelectedItems returns the first value until the user changes
    // it. An empty array leaves nothing selected.
    if( lmodel.size() > 0 )
      jList1.setSelectedIndex(0);

    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }


  private void jbInit() throws Exception
  {
    this.setLayout(new GridBagLayout());
    this.setSize(new Dimension(450, 233));

    this.add(dataLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                  GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    // The list spans two columns and takes all spare space through weights of 1.0, while the label
    // keeps its preferred size.
    this.add(scrollPane1, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.WEST,
                                                  GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
  }

   /** Gets selected items.
   * @return array containing the selected items
   */
  public Object[] getSelectedItems()
  {
    Object[] items = jList1.getSelectedValues();
    // An empty selection yields null rather than an empty array, so callers must test for null.
    if( items == null || items.length == 0 )
      return null;
    return items;
  }
}
