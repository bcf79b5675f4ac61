/*
 * Shows attribute data for one or more themes, one record at a time: a combo box picks the theme
 * and previous/next buttons step through its records. Three tables keyed by the upper-cased theme
 * name hold the attribute names, the per-record value lists and the optional per-record
 * geometries. currentRecord is the shared index into the value list and the geometry list of the
 * selected theme. Adding a theme, switching themes and stepping records each rebuild the table,
 * then reset the buttons, then hand the shown record's geometry to the change listener as the
 * event source.
 */
package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.util.AttributeValueTablePanel;

public class ThemeAttributesPanel extends JPanel
{
  private GridBagLayout gridBagLayout           = new GridBagLayout();
  private JLabel themesLabel                    = new JLabel();
  private JComboBox themesCombo                 = new JComboBox();
  private AttributeValueTablePanel attrTable    = new AttributeValueTablePanel();
  private ImageIcon upIcon                      = Icons.getIcon("prevrec.gif");
  private ImageIcon downIcon                    = Icons.getIcon("nextrec.gif");
  private JButton prevRecord                    = new JButton(upIcon);
  private JButton nextRecord                    = new JButton(downIcon);
  /**
   * Index of the shown record in the selected theme's value list, and in its geometry list when
   * there is one. It is reset to 0 on a theme switch and kept in range only by which buttons are
   * enabled.
   */
  private int currentRecord                     = 0;
  private Hashtable themeAttributeNames         = new Hashtable();
  private Hashtable themeAttributeValues        = new Hashtable();
  private Hashtable themeGeometries             = new Hashtable();
  /**
   * Receives a ChangeEvent whose source is the geometry of the shown record; while it is null, no
   * event is sent.
   */
  private ChangeListener idchange               = null;
  /**
   * Cleared after the first successful addThemeData, so only that call notifies the listener; a
   * later theme notifies only when it is picked in the combo.
   */
  private boolean firstTheme                    = true;

  public ThemeAttributesPanel()
  {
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
    this.setLayout(gridBagLayout);
    this.setSize(new Dimension(300, 360));
    themesLabel.setText(MessagesBundle.getMessage("Label_theme_name"));
    prevRecord.setToolTipText(MessagesBundle.getMessage(
                                "Button_info_prev_tooltip"));
    prevRecord.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        prevRecord_actionPerformed(e);
      }
    });

    nextRecord.setToolTipText(MessagesBundle.getMessage(
                                "Button_info_next_tooltip"));
    nextRecord.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        nextRecord_actionPerformed(e);
      }
    });

    themesCombo.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        themesCombo_actionPerformed(e);
      }
    });

    this.add(themesLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 15, 0, 0), 0, 0));
    this.add(themesCombo, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 50), 0, 0));
    // The table spans both columns and takes all the extra space, so the label, combo row and
    // buttons keep their natural heights.
    this.add(attrTable, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
    // A negative top inset and internal padding of -12 shrink the buttons below their preferred
    // size and pull them up toward the table.
    this.add(prevRecord, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(-5, 15, 0, 0), -12, -12));
    this.add(nextRecord, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(-5, 0, 0, 15), -12, -12));
  }

  public JTable getTable()
  {
    return attrTable.getTable();
  }


  public boolean addThemeData(String name, String[] attributes,
                              Vector<ArrayList> values, Vector<Object> geometries)
  {
    // Returns false and changes nothing when the name, the attribute names or the values are
    // missing; geometries may be null.
    if(name == null || attributes == null || values == null)
      return false;

    // add theme to the combo
    themesCombo.addItem(name.toUpperCase());

    // save attribute names
    themeAttributeNames.put(name.toUpperCase(), attributes);

    // save attribute values
    themeAttributeValues.put(name.toUpperCase(), values);
    // Adding the first item to an empty combo selects it and runs the combo handler before the
    // maps are filled, so the index is reset here for the selected theme. A repeated name adds
    // another combo entry, while its map entries are replaced.
    if(name.toUpperCase().equals(themesCombo.getSelectedItem()))
      currentRecord = 0;

    // save the geometry
    if(geometries != null && geometries.size()>0)
      themeGeometries.put(name.toUpperCase(), geometries);

    // update the table
    updateTable();

    // update next & prev buttons status
    updateButtonsStatus();

    // On the first theme only, announce the geometry of record 0 if there is one and the table has
    // rows.
    if(firstTheme)
    {
      Object obj = getThemeGeometry();
      if(obj!=null &&
         attrTable.getTableModel().getRowCount()>0 &&
         idchange!=null)
        idchange.stateChanged(new ChangeEvent(obj));

      firstTheme=false;
    }
    return true;
  }

  public int getNumberOfThemes()
  {
    return themesCombo.getItemCount();
  }


  private void updateTable()
  {
    // The table is cleared first, so any early return leaves it empty. It is then filled with one
    // row per attribute name, using the value list at currentRecord, whose entries must be Strings
    // for the toArray call. Example: attributes {ID, NAME} with record [7, null] give rows ID=7
    // and NAME=empty.
    attrTable.getTableModel().clearData();
    if(themesCombo.getItemCount()==0)
    {
      return;
    }

    // Combo items are stored upper-cased, so this matches the map keys.
    String theme = themesCombo.getSelectedItem().toString().toUpperCase();
    String[] attributes =(String[])themeAttributeNames.get(theme);
    if(attributes == null)
      return;

    Vector attrvalues = (Vector)themeAttributeValues.get(theme);
    if(attrvalues == null)
      return;

    ArrayList arvalues = (ArrayList)attrvalues.get(currentRecord);
    if(arvalues == null)
      return;

    String[] values = (String[])arvalues.toArray(new String[arvalues.size()]);

    for(int i=0; i<attributes.length; i++)
    {
      String value = "";
      if(values[i]!=null)
        value = values[i];

      attrTable.addRow(attributes[i], value,false);
    }
  }

  /**
   * Switching themes always starts at the first record of the new theme.
   */
  private void themesCombo_actionPerformed(ActionEvent e)
  {
    currentRecord = 0;
    updateTable();
    updateButtonsStatus();
    Object obj = getThemeGeometry();
    if(obj!=null &&
       attrTable.getTableModel().getRowCount()>0 &&
       idchange!=null)
      idchange.stateChanged(new ChangeEvent(obj));
  }

  /**
   * Reachable only while the button is enabled, which requires currentRecord > 0.
   */
  private void prevRecord_actionPerformed(ActionEvent e)
  {
    currentRecord--;
    updateTable();
    updateButtonsStatus();
    Object obj = getThemeGeometry();
    if(obj!=null &&
       attrTable.getTableModel().getRowCount()>0 &&
       idchange!=null)
      idchange.stateChanged(new ChangeEvent(obj));
  }

  /**
   * Reachable only while currentRecord is below the last index of the value list.
   */
  private void nextRecord_actionPerformed(ActionEvent e)
  {
    currentRecord++;
    updateTable();
    updateButtonsStatus();
    Object obj = getThemeGeometry();
    if(obj!=null &&
       attrTable.getTableModel().getRowCount()>0 &&
       idchange!=null)
      idchange.stateChanged(new ChangeEvent(obj));
  }

  /**
   * With three records, index 0 enables only next, index 1 enables both and index 2 enables only
   * prev. A theme with fewer than two records disables both buttons.
   */
  private void updateButtonsStatus()
  {
    if(themesCombo.getItemCount()==0)
    {
      prevRecord.setEnabled(false);
      nextRecord.setEnabled(false);
      return;
    }

    String theme = themesCombo.getSelectedItem().toString().toUpperCase();
    Vector attrvalues = (Vector)themeAttributeValues.get(theme);

    if(attrvalues == null || attrvalues.size()<2)
    {
      prevRecord.setEnabled(false);
      nextRecord.setEnabled(false);
      return;
    }

    if(currentRecord>0)
      prevRecord.setEnabled(true);
    else
      prevRecord.setEnabled(false);

    if(currentRecord < attrvalues.size()-1)
      nextRecord.setEnabled(true);
    else
      nextRecord.setEnabled(false);
  }

  /**
   * Returns null when the table is empty or the selected theme was added without geometries.
   * Otherwise it returns the geometry at the same index as the shown record, so the geometry list
   * is read in step with the value list.
   */
  public Object getThemeGeometry()
  {
    if(attrTable.getTableModel().getRowCount()==0)
      return null;

    // Combo items are already upper-cased, so this matches the geometry map keys without
    // converting.
    String name = themesCombo.getSelectedItem().toString();
    Vector<Object> geoms = (Vector)themeGeometries.get(name);
    if(geoms == null)
      return null;

    return geoms.get(currentRecord);
  }

  /**
   * Replaces any earlier listener; only one is kept.
   */
  public void setChangeListener(ChangeListener cl)
  {
    idchange = cl;
  }

}
