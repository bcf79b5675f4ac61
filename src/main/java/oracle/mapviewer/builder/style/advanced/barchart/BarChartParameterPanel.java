/*
 * Shows a bar chart's bars as a single-selection table of names and colors, with buttons to add,
 * recolor, delete and reorder rows. setStyle fills the table from a BarChartStyle's model, and
 * getBarChartInfo turns the rows back into BarInfo objects in table order. The selectedRow field
 * mirrors the table selection, and each button handler updates it together with the table
 * selection and the button panel after changing the table model. Every table model change marks
 * the panel modified and fires a state change to the containing editor.
 */
package oracle.mapviewer.builder.style.advanced.barchart;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JColorChooser;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.control.TableRowControlButtonsPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.advanced.piechart.PieSlicesColorEditor;
import oracle.mapviewer.builder.style.advanced.piechart.PieSlicesColorRenderer;
import oracle.mapviewer.share.stylex.BarChartStyleModel;
import oracle.mapviewer.share.stylex.BarInfo;
import oracle.sdovis.style.Style;
import oracle.sdovis.stylex.BarChartStyle;

/*
  Bar Chart parameter panel to manage Bar Chart Style
*/
public class BarChartParameterPanel extends ParameterPanel
{
  /**
   * All row changes go through this model, so the table and the model listener see each one.
   */
  BarChartTableModel  tableModel = new BarChartTableModel();
  private JTable      jTable1 = new JTable(tableModel);
  private JScrollPane scrollPane = new JScrollPane(jTable1);
  /**
   * Set by the table model listener and cleared only through setModified.
   */
  boolean             modified = false;
  //remember the current selected row in the table
  int                 selectedRow = -1;
  //table control panel for adding/removing/editing table rows
  private TableRowControlButtonsPanel  tableControl =
    new TableRowControlButtonsPanel();

  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  public BarChartParameterPanel()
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
    this.setLayout(gridBagLayout1);
    // Starts at a fixed 320 by 200 size.
    this.setSize(new Dimension(320, 200));
    this.setPreferredSize(new Dimension(320, 200));

    // The button row spans both columns at the top; the scroll pane below takes all extra space
    // because it has weight 1.0 in both directions.
    this.add(tableControl,      new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(0, 10, 0, 10), 0, 0));
    this.add(scrollPane,      new GridBagConstraints(0, 1, 2, 2, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(0, 10, 0, 10), 0, 0));
    //for renderering colors
    jTable1.setDefaultRenderer(Color.class, new PieSlicesColorRenderer(true));
    // Columns of class Color are drawn and edited with the pie chart renderer and editor, so the
    // color cell shows a swatch.
    jTable1.setDefaultEditor(Color.class, new PieSlicesColorEditor());

    //single select is good!
    jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    // Keeps selectedRow and the button panel in step when the user clicks a row.
    jTable1.getSelectionModel().addListSelectionListener(
      new ListSelectionListener()
      {
        public void valueChanged(ListSelectionEvent e)
        {
          jTable1_valueChanged(e);
        }
      });

    //add a table model listener to catch events when editing
    //a table cell
    jTable1.getModel().addTableModelListener(
      new TableModelListener()
      {
        public void tableChanged(TableModelEvent e)
        {
          int row = e.getFirstRow();
          int col = e.getColumn();
          // Every change sets the flag, including those made by setStyle and the button handlers;
          // setStyle restores its saved value afterwards.
          modified = true;
          //let the top container know of the change
          BarChartParameterPanel.this.fireStateChanged();
        }
      });

    //set up the listeners for controlling buttons
    tableControl.addActionListener("add",
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButtonAddNewBar_actionPerformed(e);
        }
      });
    // Each button key is routed to exactly one handler below.
    tableControl.addActionListener("edit",
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButtonEditBar_actionPerformed(e);
        }
      });
    tableControl.addActionListener("del",
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButtonDeleteBar_actionPerformed(e);
        }
      });
    tableControl.addActionListener("top",
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButtonMoveTopBar_actionPerformed(e);
        }
      });
    tableControl.addActionListener("up",
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButtonMoveUpBar_actionPerformed(e);
        }
      });
    tableControl.addActionListener("down",
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButtonMoveDownBar_actionPerformed(e);
        }
      });
    tableControl.addActionListener("bottom",
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButtonMoveBottomBar_actionPerformed(e);
        }
      });

    this.setBorder(BorderFactory.createTitledBorder(
    MessagesBundle.getMessage("Label_bar_basic")));
  }

  private void jTable1_valueChanged(ListSelectionEvent e)
  {
    // getSelectedRow gives -1 when nothing is selected, and the button panel receives the same
    // value.
    selectedRow = jTable1.getSelectedRow();
    tableControl.setSelectedRow(selectedRow);
  }

  public BarChartTableModel getTableModel()
  {
    return tableModel;
  }

  public void setStyle(Style sty)
  {
    // The saved flag is read first; a null style or one that is not a BarChartStyle returns
    // without touching the table.
    boolean oldvalue = this.modified;
    if (sty == null)
      return;
    if (!(sty instanceof BarChartStyle))
      return;
    BarChartStyle style = (BarChartStyle)sty;
    BarChartStyleModel styleModel = (BarChartStyleModel)style.getModel();
    // The table is cleared and refilled in the model's bar order, with each bar appended because
    // the index is -1.
    tableModel.clearData();

    for (int i = 0; i < styleModel.getBars().length; i++)
    {
      BarInfo binfo = styleModel.getBarInfo(i);
      String bar = binfo.getName();
      Color color = binfo.getColor();
      tableModel.addNewBar(-1, bar, color);
    }
    // Called with null only to resynchronise selectedRow and the buttons after the refill; the
    // event argument is not read.
    jTable1_valueChanged(null);
    this.setModified(oldvalue);
  }

  public int getNumberOfSlices()
  {
    return tableModel.getNumberOfRecords();
  }

  public BarInfo[] getBarChartInfo()
  {
    // An empty table yields null rather than an empty array, and BarChartEditor then skips
    // setBars.
    if (tableModel.getNumberOfRecords() == 0)
      return null;

    String[] barNames   = tableModel.getBarChartNames();
    Color[]  colors    = tableModel.getBarChartColors();
    BarInfo[] binfo = new BarInfo[tableModel.getNumberOfRecords()];

    // Names and colors are paired by index, so the third row becomes binfo[2].
    for (int i = 0; i < tableModel.getNumberOfRecords(); i ++)
    {
      BarInfo  bar = new BarInfo();
      bar.setName(barNames[i]);
      bar.setColor(colors[i]);
      binfo[i] = bar;
    }

    return binfo;
  }

  public boolean isModified()
  {
    if (modified)
      return true;

    return false;
  }

  public void setModified(boolean v)
  {
    modified = v;
  }

  //Add a default black bar to table control ADD button
  void jButtonAddNewBar_actionPerformed(ActionEvent e)
  {
    // The default name comes from the row count: with three rows the new black bar is "bar4",
    // appended at the end and selected.
    String barName = "bar"+(tableModel.getNumberOfRecords()+1);
    tableModel.addNewBar(-1, barName, Color.black);

    selectedRow = tableModel.getNumberOfRecords() - 1;
    jTable1.setRowSelectionInterval(selectedRow, selectedRow);
    tableControl.setSelectedRow(selectedRow);
  }

  //Display color chooser to assign new bar color
  //to table control EDIT button
  void jButtonEditBar_actionPerformed(ActionEvent e)
  {
    // Needs a selected row; the chooser opens on the button's parent starting from that row's
    // color, and cancelling returns null, which leaves the row unchanged.
    if (selectedRow == -1)
      return;

    Color colors[] = tableModel.getBarChartColors();
    if (colors == null)
      return;
    //display color chooser
    Color c = null;
    c = JColorChooser.showDialog(((Component)e.getSource()).getParent(),
          MessagesBundle.getMessage("Label_bar_color_dialog"),
          colors[selectedRow]);
    if (c != null)
      tableModel.setValueAt(c, selectedRow, 1);
  }

  //Delete selected color from table
  //to table control DELETE button
  void jButtonDeleteBar_actionPerformed(ActionEvent e)
  {
    // After a delete the same index stays selected and now holds the next row; deleting the last
    // row selects the new last one, and deleting the only row clears the selection. With four
    // rows, deleting row 3 leaves three rows and selects row 2.
    if (selectedRow != -1)
    {
      int currentRow = selectedRow;
      tableModel.deleteBar(selectedRow);

      if (currentRow == 0)
      {
        if (tableModel.getNumberOfRecords() == 0)
          selectedRow = -1;
        else
          selectedRow = 0;
      }
      else if (currentRow == tableModel.getNumberOfRecords())
      {
        selectedRow = tableModel.getNumberOfRecords() - 1;
      }
      else
      {
        selectedRow = currentRow;
      }
      if (selectedRow > -1)
        jTable1.setRowSelectionInterval(selectedRow, selectedRow);
    }
    tableControl.setSelectedRow(selectedRow);
  }

  //Move selected color to the top
  //to table control MOVE TOP button
  void jButtonMoveTopBar_actionPerformed(ActionEvent e)
  {
    if (selectedRow == -1)
      return;
    // Passing true with -1 moves the row to the top, so the selection follows it to row 0.
    tableModel.moveBar(selectedRow, true, -1);
    jTable1.setRowSelectionInterval(0, 0);
    selectedRow = 0;
    tableControl.setSelectedRow(selectedRow);
  }

  //Move selected color down 1 row in table
  //to table control MOVE DOWN button
  void jButtonMoveDownBar_actionPerformed(ActionEvent e)
  {
    if (selectedRow == -1)
      return;
    int currentRow = selectedRow;

    // The selection follows the row down one place, except on the last row: with four rows, row 1
    // becomes selected row 2 and row 3 stays selected at 3.
    tableModel.moveBar(selectedRow, false, 1);
    if (currentRow != tableModel.getNumberOfRecords()-1)
    {
      jTable1.setRowSelectionInterval(currentRow+1, currentRow+1);
      selectedRow = currentRow+1;
    }
    else
    {
      jTable1.setRowSelectionInterval(currentRow, currentRow);
      selectedRow = currentRow;
    }
    tableControl.setSelectedRow(selectedRow);
  }

  //move selected color up 1 row in table control
  void jButtonMoveUpBar_actionPerformed(ActionEvent e)
  {
    if (selectedRow == -1)
      return;
    int currentRow = selectedRow;
    // The selection follows the row up one place, and row 0 stays at 0.
    tableModel.moveBar(selectedRow, false, -1);
    if (currentRow != 0)
    {
      jTable1.setRowSelectionInterval(currentRow-1, currentRow-1);
      selectedRow = currentRow-1;
    }
    else
    {
      jTable1.setRowSelectionInterval(0,0);
      selectedRow = 0;
    }
    tableControl.setSelectedRow(selectedRow);
  }

  //move selected color to the bottom
  void jButtonMoveBottomBar_actionPerformed(ActionEvent e)
  {
    if (selectedRow == -1)
      return;
    // Passing true with 1 moves the row to the bottom, so the last index is selected; a single row
    // is simply row 0.
    tableModel.moveBar(selectedRow, true, 1);
    if (tableModel.getNumberOfRecords() > 1)
    {
      jTable1.setRowSelectionInterval(tableModel.getNumberOfRecords()-1,
          tableModel.getNumberOfRecords()-1);
      selectedRow = tableModel.getNumberOfRecords()-1;
    }
    else
    {
      jTable1.setRowSelectionInterval(0,0);
      selectedRow = 0;
    }
    tableControl.setSelectedRow(selectedRow);
  }

  /**
   * Gives the editor access to the same button panel that the handlers update.
   */
  public TableRowControlButtonsPanel getControlButtonsPanel()
  {
    return tableControl;
  }

}
