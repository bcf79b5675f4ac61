/*
 * Lets the user pick WMS layers from a tree on the left and build an ordered Name/Title list of
 * them in a table on the right, with a button strip above the table. Selecting layers in the tree
 * enables the add button. Add copies the selected tree layers into the table, while delete and the
 * four move buttons act on the current table row. The table's selection listener keeps selectedRow
 * and the button strip's row in step, and each edit that leaves a row to select sets a new table
 * selection so that this listener refreshes both. The move handlers read selectedRow directly, so
 * they depend on that listener having run.
 */
package oracle.mapviewer.builder.theme.wms;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import oracle.mapviewer.builder.control.TableRowControlButtonsPanel;
import oracle.mapviewer.builder.util.AttributeValueTablePanel;

public class WmsLayerInfoPanel extends JPanel
{
  private WmsLayerInfoTree layerTree = new WmsLayerInfoTree();
  private JScrollPane jScrollPane1 = new JScrollPane();
  private AttributeValueTablePanel wmsLayersPanel = new AttributeValueTablePanel();
  private TableRowControlButtonsPanel ctlPanel = new TableRowControlButtonsPanel();

  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  /**
   * Index of the selected table row, or -1 when none; written by the table selection listener and
   * by delete, and read by the move handlers.
   */
  private int selectedRow = -1;

  public WmsLayerInfoPanel()
  {
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Wires every listener before the layout is built.
   */
  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(660, 250));

    jScrollPane1.getViewport().add(layerTree);

    wmsLayersPanel.getTableModel().setColumnName(0, "Name");
    wmsLayersPanel.getTableModel().setColumnName(1, "Title");
    // Single selection keeps selectedRow meaningful as the one row that the buttons act on.
    wmsLayersPanel.getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    wmsLayersPanel.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener()
      {
        public void valueChanged(ListSelectionEvent e)
        {
          jTableThemes_valueChanged(e);
        }
      });

    layerTree.addTreeSelectionListener(new TreeSelectionListener()
      {
        public void valueChanged(TreeSelectionEvent e)
        {
          processTreeSelection();
        }
      });

    ctlPanel.setEditButtonVisible(false);
    ctlPanel.addActionListener("add", new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButtonAdd_actionPerformed(e);
        }
      });

    ctlPanel.addActionListener("del", new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButtonDelete_actionPerformed(e);
        }
      });

    ctlPanel.addActionListener("top", new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButtonMoveTop_actionPerformed(e);
        }
      });


    ctlPanel.addActionListener("up", new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButtonMoveUp_actionPerformed(e);
        }
      });


    ctlPanel.addActionListener("down", new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButtonMoveDown_actionPerformed(e);
        }
      });

    ctlPanel.addActionListener("bottom", new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButtonMoveBottom_actionPerformed(e);
        }
      });

    // Add starts disabled because the tree has no selection yet; processTreeSelection turns it on
    // later.
    ctlPanel.getButton("add").setEnabled(false);

    // The tree spans both grid rows in column 0 and gets 180 pixels of extra width, while column 1
    // holds the buttons on row 0 and, on row 1, the table, which takes the spare space.
    this.add(jScrollPane1, new GridBagConstraints(0, 0, 1, 2, 0.0, 1.0, GridBagConstraints.NORTHWEST,
                                                  GridBagConstraints.VERTICAL,
                                                  new Insets(10, 0, 0, 0), 180, 0));
    this.add(wmsLayersPanel, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0,
                                    GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                                                    new Insets(0, 0, 0, 0), 0, 0));
    this.add(ctlPanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                                              GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                              new Insets(10, 0, 0, 0), 0, 0));
  }

  public WmsLayerInfoTree getLayerTree()
  {
    return layerTree;
  }

  public AttributeValueTablePanel getTablePanel()
  {
    return wmsLayersPanel;
  }
  
  void jTableThemes_valueChanged(ListSelectionEvent e)
  {
    // Intermediate events fired while a selection gesture is still in progress are ignored, so the
    // state is updated once per change.
    if (e.getValueIsAdjusting())
      return;

    selectedRow = wmsLayersPanel.getTable().getSelectedRow();
    ctlPanel.setSelectedRow(selectedRow);

    // With no table row selected, the add button state is recomputed from the tree selection.
    if (selectedRow == -1)
      processTreeSelection();
  }

  /**
   * Appends one row per named layer selected in the tree, then selects the last row; adding two
   * layers to a 3-row table gives 5 rows with row 4 selected.
   */
  public void jButtonAdd_actionPerformed(ActionEvent e)
  {
    WmsLayerInfo[] layers = layerTree.getSelectedLayers();
    if (layers == null || layers.length == 0)
      return;

    for (int i = 0; i < layers.length; i++)
    {
      wmsLayersPanel.addRow(layers[i].getName(), layers[i].getTitle(), false);
    }

    int nrows = wmsLayersPanel.getTableModel().getRowCount();
    wmsLayersPanel.getTable().setRowSelectionInterval(nrows-1, nrows-1);
  }

  public void jButtonDelete_actionPerformed(ActionEvent e)
  {
    // The row is taken from the button strip and copied into the field before the guard.
    selectedRow = ctlPanel.getSelectedRow();
    if (selectedRow == -1)
    {
      return;
    }

    int currow = selectedRow;
    wmsLayersPanel.getTableModel().removeRecord(selectedRow);
    int nrows = wmsLayersPanel.getTableModel().getRowCount();

    // An emptied table gets no new selection.
    if (nrows == 0)
      return;

    // The selection stays at the same index when it can: deleting row 2 of 3 leaves 2 rows, so
    // currow equals nrows and row 1 is selected; deleting row 0 selects the new row 0, the record
    // that followed it.
    if (currow == nrows)
      wmsLayersPanel.getTable().setRowSelectionInterval(nrows-1, nrows-1);
    else
      wmsLayersPanel.getTable().setRowSelectionInterval(currow, currow);
  }

  public void jButtonMoveTop_actionPerformed(ActionEvent e)
  {
    if (selectedRow == -1)
      return;

    // Row 0 is selected after the move to the top, and the selection listener then sets
    // selectedRow to 0.
    wmsLayersPanel.getTableModel().moveRecord(selectedRow, true, -1);
    wmsLayersPanel.getTable().setRowSelectionInterval(0, 0);
  }

  public void jButtonMoveUp_actionPerformed(ActionEvent e)
  {
    // One check rejects both row 0, which cannot move up, and -1, meaning no selection.
    if (selectedRow < 1)
      return;

    int currow = selectedRow;
    wmsLayersPanel.getTableModel().moveRecord(selectedRow, false, -1);
    // The row above the old index is selected, so with row 3 selected the selection goes to row 2.
    wmsLayersPanel.getTable().setRowSelectionInterval(currow-1, currow-1);
  }

  public void jButtonMoveDown_actionPerformed(ActionEvent e)
  {
    int nrows = wmsLayersPanel.getTableModel().getRowCount();

    // The last row cannot move down; with 4 rows, selectedRow 3 returns here.
    if (selectedRow == -1 || selectedRow == nrows-1)
      return;

    int currow = selectedRow;
    wmsLayersPanel.getTableModel().moveRecord(selectedRow, false, 1);
    wmsLayersPanel.getTable().setRowSelectionInterval(currow+1, currow+1);
  }

  public void jButtonMoveBottom_actionPerformed(ActionEvent e)
  {
    if (selectedRow == -1)
      return;

    // After the move to the bottom, the last row, nrows-1, is selected.
    wmsLayersPanel.getTableModel().moveRecord(selectedRow, true, 1);
    int nrows = wmsLayersPanel.getTableModel().getRowCount();
    wmsLayersPanel.getTable().setRowSelectionInterval(nrows-1, nrows-1);
  }

  /**
   * Enables add only when the tree yields at least one named layer; getSelectedLayers returns null
   * when just the root or unnamed layers are selected, so add stays disabled then.
   */
  private void processTreeSelection()
  {
    WmsLayerInfo[] layers = layerTree.getSelectedLayers();
    if (layers == null || layers.length <= 0)
    {
      ctlPanel.getButton("add").setEnabled(false);
    }
    else
    {
      ctlPanel.getButton("add").setEnabled(true); 
    }
    
  }
}
