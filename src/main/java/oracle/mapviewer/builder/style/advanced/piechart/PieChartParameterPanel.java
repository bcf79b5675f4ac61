/*
 * Edits a pie chart style in a Swing panel: a size control holds the pie radius and its unit, and
 * a two-column table lists each slice's name and color. setStyle loads a PieChartStyle into these
 * controls and getPieChartStyle builds a new one from them. A row of control buttons drives add,
 * edit, delete and reorder handlers. Each handler changes the table model and then re-syncs the
 * table selection, the selectedRow field and the button panel.
 */
package oracle.mapviewer.builder.style.advanced.piechart;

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
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.control.SizePanel;
import oracle.mapviewer.builder.control.TableRowControlButtonsPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.share.stylex.PieChartStyleModel;
import oracle.mapviewer.share.stylex.PieSliceInfo;
import oracle.sdovis.style.Style;
import oracle.sdovis.stylex.PieChartStyle;

public class PieChartParameterPanel extends ParameterPanel {
  /**
   * Backing model for the slice table; every button handler edits slices through it rather than
   * through the JTable.
   */
  PieSlicesTableModel tableModel = new PieSlicesTableModel();

  private JTable       jTable1     = new JTable(tableModel);
  private JScrollPane  scrollPane   = new JScrollPane(jTable1);

  /**
   * Set by any table model event; isModified combines it with the radius panel's own flag.
   */
  boolean              modified     = false;
  /**
   * Index of the selected slice row, or -1 for none; the handlers read this field instead of the
   * table, so it must be re-synced after every change.
   */
  int selectedRow = -1;
  private SizePanel pieradiusPanel = new SizePanel();
  private TableRowControlButtonsPanel tableControl = new TableRowControlButtonsPanel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  public PieChartParameterPanel() {
    try{
      jbInit();
    } catch(Exception e){
      e.printStackTrace();
    }
    
  }

  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(320, 200));
    this.setPreferredSize(new Dimension(320, 200));
    pieradiusPanel.setSizeLabel(MessagesBundle.getMessage("Label_pie_radius"));
    
    // The radius control sits in grid row 0, the buttons in row 1 and the table in rows 2-3; only
    // the table has vertical weight, so it alone grows when the panel is resized.
    this.add(tableControl, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
    this.add(scrollPane, new GridBagConstraints(0, 2, 2, 2, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 10, 10), 0, 0));
    this.add(pieradiusPanel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    
    // The model reports Color.class for column 1, which routes those cells to this renderer and
    // editor.
    jTable1.setDefaultRenderer(java.awt.Color.class, new PieSlicesColorRenderer(true));
    jTable1.setDefaultEditor(java.awt.Color.class, new PieSlicesColorEditor());
    jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jTable1.getSelectionModel().addListSelectionListener(new
        ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        jTable1_valueChanged(e);
      }
    });
    // Every model change, whether a cell edit or an add, delete, move or clear, marks the panel
    // modified and fires a change event.
    jTable1.getModel().addTableModelListener(new TableModelListener(){
      public void tableChanged(TableModelEvent e) {
        int firstRow = e.getFirstRow();
        int column = e.getColumn();
        
        modified = true;
        fireStateChanged();
      }
    });
    tableControl.addActionListener("add",
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            jButtonAddNewSlice_actionPerformed(e);
          }
        });
    tableControl.addActionListener("edit",
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            jButtonEditSlice_actionPerformed(e);
          }
        });
    tableControl.addActionListener("del",
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            jButtonDeleteSlice_actionPerformed(e);
          }
        });
    tableControl.addActionListener("top",
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            jButtonMoveTopSlice_actionPerformed(e);
          }
        });
    tableControl.addActionListener("up",
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            jButtonMoveUpSlice_actionPerformed(e);
          }
        });
    tableControl.addActionListener("down",
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            jButtonMoveDownSlice_actionPerformed(e);
          }
        });
    tableControl.addActionListener("bottom",
        new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            jButtonMoveBottomSlice_actionPerformed(e);
          }
        });
    this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Label_pie_basic")));
  }

  /**
   * Copies the table's current selection into selectedRow and the button panel, with -1 when
   * nothing is selected; the event is not read, so setStyle passes null.
   */
  private void jTable1_valueChanged(ListSelectionEvent e) {
    selectedRow = jTable1.getSelectedRow();
    tableControl.setSelectedRow(selectedRow);
  }

  public PieSlicesTableModel getTableModel() {
    return tableModel;
  }

  /**
   * The flag is captured first because clearing and adding slices fire model events that set
   * modified to true. Restoring it at the end keeps a style load from counting as a user edit.
   * Null or non-pie styles leave the panel unchanged.
   */
  public void setStyle(Style sty) {
    boolean oldvalue = this.modified;
    if(sty == null)
      return;
    if(!(sty instanceof PieChartStyle))
      return;
    PieChartStyle style = (PieChartStyle)sty;
    oracle.mapviewer.share.stylex.PieChartStyleModel styleModel = (oracle.mapviewer.share.stylex.PieChartStyleModel )(style.getModel());
    tableModel.clearData();
    setPieRadius((float) (style.getDoublePieRadius()));
    setPieRadiusUnit(style.getPieRadiusUnit());
    for(int i=0;i<style.getNumSlices();i++) {
      String slice = styleModel.getPieSlice(i).getName();
      java.awt.Color color = styleModel.getPieSlice(i).getColor();
      tableModel.addNewSlice( -1, slice, color);
    }
    jTable1_valueChanged(null);
    setModified(oldvalue);
  }

  public int getNumberOfSlices() {
    return tableModel.getNumberOfRecords();
  }

  /**
   * With no slices the result is a default PieChartStyle carrying only the radius; otherwise
   * slices are built in table order and the unit is set as well.
   */
  public PieChartStyle getPieChartStyle() {
    PieChartStyle style = null;
    String[] sliceNames = tableModel.getPieChartSliceNames();
    java.awt.Color[] colors = tableModel.getPieChartSliceColors();
    double pieradius = 5.0;
    pieradius = getPieRadius();
    if(tableModel.getNumberOfRecords() == 0) {
      style = new PieChartStyle();
      ((PieChartStyleModel)style.getModel()).setPieRadius(pieradius);
    }
    else {
      PieSliceInfo[] psi = new PieSliceInfo[tableModel.getNumberOfRecords()];
      for(int i=0;i<tableModel.getNumberOfRecords();i++) {
        psi[i] = new PieSliceInfo(sliceNames[i], colors[i]);
      }
      // The constructor takes an int radius, so the exact value is set on the model afterwards:
      // 5.5 reaches the constructor as 5 and is then reset to 5.5.
      style = new PieChartStyle( (int)pieradius, psi );
      ((PieChartStyleModel)style.getModel()).setPieRadius(pieradius);
      ((PieChartStyleModel)style.getModel()).setPieRadiusUnit(getPieRadiusUnit());
    }
    return style;
  }

  public boolean isModified() {
    if (modified || pieradiusPanel.isModified()) {
      return true;
    }
    return false;
  }
  public void setModified(boolean value) {
      modified = value;
      pieradiusPanel.setModified(value);
  }
  public void setPieRadius(float radius) {
    pieradiusPanel.setSizeValue(radius);
  }
  public float getPieRadius() {
    return (float)pieradiusPanel.getSizeValue();
  }
  
  public String getPieRadiusUnit() {
      return pieradiusPanel.getUnit();
  }
  public void setPieRadiusUnit(String unit) {
      pieradiusPanel.setUnit(unit);
  }
 
  public void setPieRadiusUnitEnabled(boolean edit) {
      pieradiusPanel.setUnitEnabled(edit);
  }
  

  // Add button
  void jButtonAddNewSlice_actionPerformed(ActionEvent e) {
    // Names count on from the current records: with two slices the new one is slice3. It is
    // appended in black and selected.
    String sliceName = "slice" + (tableModel.getNumberOfRecords() + 1);
    tableModel.addNewSlice( -1, sliceName, Color.black);
    selectedRow = tableModel.getNumberOfRecords() - 1;
    jTable1.setRowSelectionInterval(selectedRow, selectedRow);
    tableControl.setSelectedRow(selectedRow);
  }

  // Edit button
  void jButtonEditSlice_actionPerformed(ActionEvent e) {
    // The chooser opens with the row's current color and returns null on cancel, which keeps the
    // color; otherwise writing column 1 fires a cell update that marks the panel modified.
    if(selectedRow == -1) return;
    java.awt.Color[] colors = tableModel.getPieChartSliceColors();
    if(colors == null)return;
    java.awt.Color c = null;
    String title = MessagesBundle.getMessage("Label_pie_color_dialog");
    c = JColorChooser.showDialog(((Component)e.getSource()).getParent(),title,
                                            colors[selectedRow]);
    if(c!=null)tableModel.setValueAt(c,selectedRow,1);
  }

  // Delete button
  void jButtonDeleteSlice_actionPerformed(ActionEvent e) {
    int currentRow = 0;
    if(selectedRow != -1) {
      currentRow = selectedRow;
      tableModel.deleteSlice(selectedRow);
      // Keeps the selection in range: deleting row 0 selects the new row 0, or none if the table
      // is empty; deleting the last row selects the new last row; otherwise the same index now
      // holds the following slice. With four rows, deleting row 3 selects row 2.
      if(currentRow == 0) {
        if(tableModel.getNumberOfRecords() == 0)selectedRow = -1;
        else selectedRow = 0;
      }
      else if(currentRow == tableModel.getNumberOfRecords())
          selectedRow = tableModel.getNumberOfRecords() - 1;
      else selectedRow = currentRow;
      
      //redraws table at correct place
      if(selectedRow != -1) jTable1.setRowSelectionInterval(selectedRow, selectedRow);
    }
    tableControl.setSelectedRow(selectedRow);
  }

  // Top button
  void jButtonMoveTopSlice_actionPerformed(ActionEvent e) {
    // If the row is already first the model leaves it in place, and row 0 is selected either way.
    if(selectedRow == -1) return;
    tableModel.moveSlice(selectedRow,true,-1);
    jTable1.setRowSelectionInterval(0,0);
    selectedRow = 0;
    tableControl.setSelectedRow(selectedRow);
  }

  // Down button
  void jButtonMoveDownSlice_actionPerformed(ActionEvent e) {
    if(selectedRow == -1) return;
    // If the row was already last the model leaves it in place, so the selection stays on it;
    // otherwise the selection follows the slice one row down.
    int currentRow = selectedRow;
    tableModel.moveSlice(selectedRow,false,1);
    if(currentRow != (tableModel.getNumberOfRecords()-1)) {
      jTable1.setRowSelectionInterval(currentRow+1,currentRow+1);
      selectedRow = currentRow+1;
    }
    else {
      jTable1.setRowSelectionInterval(currentRow,currentRow);
      selectedRow = currentRow;
    }
    tableControl.setSelectedRow(selectedRow);
  }

  //Up button
  void jButtonMoveUpSlice_actionPerformed(ActionEvent e) {
    if(selectedRow == -1) return;
    int currentRow = selectedRow;
    // At row 0 the model does nothing and row 0 stays selected; otherwise the selection follows
    // the slice one row up.
    tableModel.moveSlice(selectedRow,false,-1);
    if(currentRow != 0) {
      jTable1.setRowSelectionInterval(currentRow-1,currentRow-1);
      selectedRow = currentRow-1;
    }
    else {
      jTable1.setRowSelectionInterval(0,0);
      selectedRow = 0;
    }
    tableControl.setSelectedRow(selectedRow);
  }

  // Bottom button
  void jButtonMoveBottomSlice_actionPerformed(ActionEvent e) {
    if(selectedRow == -1) return;
    tableModel.moveSlice(selectedRow,true,1);
    if(tableModel.getNumberOfRecords() > 1) {
      jTable1.setRowSelectionInterval(tableModel.getNumberOfRecords()-1,
                                      tableModel.getNumberOfRecords()-1);
      selectedRow = tableModel.getNumberOfRecords()-1;
    }
    else {
      jTable1.setRowSelectionInterval(0,0);
      selectedRow = 0;
    }
    tableControl.setSelectedRow(selectedRow);
  }

  public TableRowControlButtonsPanel getControlButtonsPanel() {
    return tableControl;
  }

  /**
   * Registering on both the radius panel and this panel means the listener hears radius changes as
   * well as the table changes passed on by fireStateChanged.
   */
  public void addChangeListener(ChangeListener listener) {
    if(listener == null) return;
    pieradiusPanel.addChangeListener(listener);
    super.addChangeListener(listener);
  }

  public void removeChangeListeners() {
    pieradiusPanel.removeChangeListeners();
    super.removeChangeListeners();
  }
}
