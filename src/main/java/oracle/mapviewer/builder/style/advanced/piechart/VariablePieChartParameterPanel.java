/*
 * Panel for the slices and radius settings of a variable pie chart: a size panel holds start
 * radius, increment and unit, a table backed by PieSlicesTableModel holds slice name and color
 * rows, and a button bar adds, edits, deletes and moves rows. selectedRow follows the table
 * selection and is passed to the button bar; each button handler changes the model and then
 * selects the moved or remaining row. Model change events set the modified flag and notify
 * listeners. setStyle fills table and size panel from a style, and getPieSliceInfo and the radius
 * getters read them back.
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
import oracle.mapviewer.builder.control.Size2DPanel;
import oracle.mapviewer.builder.control.TableRowControlButtonsPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.share.stylex.PieSliceInfo;
import oracle.mapviewer.share.stylex.VariablePieChartStyleModel;
import oracle.sdovis.style.Style;
import oracle.sdovis.stylex.VariablePieChartStyle;

public class VariablePieChartParameterPanel extends ParameterPanel {
    /**
     * Row storage for slice names and colors, read by getPieSliceInfo and changed by the button
     * handlers and the color cell editor.
     */
    PieSlicesTableModel tableModel = new PieSlicesTableModel();
    private JTable jTable1 = new JTable(tableModel);
    
    private JScrollPane scrollPane = new JScrollPane(jTable1);
    /**
     * Tracks table changes only; the size panel keeps its own flag, and isModified combines the
     * two.
     */
    boolean modified = false;
    /**
     * Selected table row, or -1 when none; every handler except add returns at once while it is
     * -1.
     */
    int selectedRow = -1;
    
    private TableRowControlButtonsPanel tableControl = new TableRowControlButtonsPanel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private Size2DPanel  sizePanel = new Size2DPanel();
    
    public VariablePieChartParameterPanel() {
        try {
            jbInit();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    private void jbInit() throws Exception {
        setLayout(gridBagLayout1);
        setSize(new Dimension(320, 200));
        setPreferredSize(new Dimension(320, 180));
        
        sizePanel.setLabels(MessagesBundle.getMessage("Label_starting_radius"), MessagesBundle.getMessage("Label_increment"));
        // Defaults of 10 and 5, replaced whenever setStyle loads a style.
        sizePanel.setSize2D(10, 5);
        
        // Layout: size panel in row 0, buttons in row 1, and the table spanning rows 2 and 3,
        // taking all spare space through weights of 1.0.
        add(tableControl, new GridBagConstraints(0, 1, 3, 1, 1.0, 0.0
                                                 ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
        
        add(scrollPane, new GridBagConstraints(0, 2, 3, 2, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 10, 10), 0, 0));
            
        add(sizePanel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        
        // Cells of type Color are drawn and edited with the slice color renderer and editor.
        jTable1.setDefaultRenderer(Color.class, new PieSlicesColorRenderer(true));
        jTable1.setDefaultEditor(Color.class, new PieSlicesColorEditor());
        jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        // Keeps selectedRow and the button bar in step with the table's selection.
        jTable1.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                jTable1_valueChanged(e);
            }
        });
        
        // Any change event from the model, including those caused while setStyle reloads the
        // table, sets modified and fires a state change; setStyle restores the earlier flag
        // afterwards.
        jTable1.getModel().addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                int row = e.getFirstRow();
                int col = e.getColumn();
                modified = true;
                fireStateChanged();
            }
        });
        
        tableControl.addActionListener("add", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonAddNewSlice_actionPerformed(e);
            }
        });
        
        tableControl.addActionListener("edit", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonEditSlice_actionPerformed(e);
            }
        });
        
        tableControl.addActionListener("del", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonDeleteSlice_actionPerformed(e);
            }
        });
        
        tableControl.addActionListener("top", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonMoveTopSlice_actionPerformed(e);
            }
        });
        
        tableControl.addActionListener("up", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonMoveUpSlice_actionPerformed(e);
            }
        });
        
        tableControl.addActionListener("down", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonMoveDownSlice_actionPerformed(e);
            }
        });
        
        tableControl.addActionListener("bottom", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonMoveBottomSlice_actionPerformed(e);
            }
        });
        
        setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Label_pie_variable")));
    }
    
    /**
     * Reads the selection directly from the table, so it also works when setStyle calls it with a
     * null event; getSelectedRow gives -1 when nothing is selected.
     */
    private void jTable1_valueChanged(ListSelectionEvent e) {
        selectedRow = jTable1.getSelectedRow();
        tableControl.setSelectedRow(selectedRow);
        
    }
    
    public PieSlicesTableModel getTableModel() {
        return tableModel;
    }
    
    /**
     * Null styles and styles of another class are ignored. The table is cleared and each slice is
     * appended in order with position -1, the same position the add handler uses, after radius,
     * increment and unit are copied; the selection is then resynced and the previous modified flag
     * restored.
     */
    public void setStyle(Style sty) {
        boolean oldvalue = modified;
        
        if(sty == null) return;
        if(!(sty instanceof VariablePieChartStyle)) return;

        VariablePieChartStyle style = (VariablePieChartStyle)sty;
        VariablePieChartStyleModel styleModel = (VariablePieChartStyleModel)style.getModel();
        
        tableModel.clearData();
        setStartPieRadius((float)(styleModel.getDoubleStartRadius()));
        setIncrement((float)(styleModel.getDoubleIncrement()));
        setRadiusUnit(styleModel.getRadiusUnit());
        
        for(int i = 0; i < styleModel.getNumSlices(); i++) {
            String slice = styleModel.getPieSlice(i).getName();
            Color color = styleModel.getPieSlice(i).getColor();
            tableModel.addNewSlice(-1, slice, color);
        }
        
        jTable1_valueChanged(null);
        setModified(oldvalue);
    }
    
    public int getNumberOfSlices() {
        return tableModel.getNumberOfRecords();
    }
    
    /**
     * Returns null, not an empty array, when there are no rows; the editor treats that as an
     * error. Row i pairs name i with color i, so rows (slice1, red) and (slice2, black) give two
     * PieSliceInfo in table order.
     */
    public PieSliceInfo[] getPieSliceInfo() {
        if(tableModel.getNumberOfRecords() < 1) return null;
        String sliceNames[] = tableModel.getPieChartSliceNames();
        Color colors[] = tableModel.getPieChartSliceColors();
        PieSliceInfo psi[] = new PieSliceInfo[tableModel.getNumberOfRecords()];
        for(int i = 0; i < tableModel.getNumberOfRecords(); i++) {
            psi[i] =  new PieSliceInfo(sliceNames[i], colors[i]);
        }
        return psi;
    }
        
    public boolean isModified() {
        if(modified == false && sizePanel.isModified() == false)
            return false;
        else
            return true;
    }
    
    public void setModified(boolean v) {
        modified = v;
        sizePanel.setModified(v);
    }
    
   public void setStartPieRadius(float radius) {
        sizePanel.setXValue(radius);
    }
    
    public float getStartPieRadius() {
        return (float) sizePanel.getXValue();
    }
    
    public void setIncrement(float incr) {
        sizePanel.setYValue(incr);
    }
    
    public float getIncrement() {
        return (float) sizePanel.getYValue();
    }
    
    public String getRadiusUnit() {
        return sizePanel.getUnit();
    }
    
    public void setRadiusUnit(String unit) {
        sizePanel.setUnit(unit);
    }
    
    /**
     * The name comes from the row count after adding, so with 2 rows the new one is slice3,
     * colored black; the handler then selects the last row, where position -1 is expected to place
     * it.
     */
    void jButtonAddNewSlice_actionPerformed(ActionEvent e) {
        String sliceName = "slice" + (tableModel.getNumberOfRecords()+1);
        tableModel.addNewSlice(-1, sliceName, Color.black);
        selectedRow = tableModel.getNumberOfRecords()-1;
        jTable1.setRowSelectionInterval(selectedRow, selectedRow);
        tableControl.setSelectedRow(selectedRow);
    }
    
    /**
     * Opens a color chooser on the selected slice's color, parented to the button's container; a
     * cancelled dialog returns null and nothing changes, otherwise the color is written to column
     * 1 of the selected row.
     */
    void jButtonEditSlice_actionPerformed(ActionEvent e){
        if(selectedRow == -1) return;
        
        Color colors[] = tableModel.getPieChartSliceColors();
        if(colors == null) return;
        
        Color c = null;
        String title = MessagesBundle.getMessage("Label_pie_color_dialog");
        c = JColorChooser.showDialog(((Component)(e.getSource())).getParent(), title , colors[selectedRow]);
        
        if(c == null)
            return;
        
        tableModel.setValueAt(c, selectedRow, 1);
    }
    
    /**
     * Selection after deleting from three rows: deleting row 2 leaves a count of 2, equal to
     * currentRow, so row 1 is selected; deleting row 1 selects row 1, the row that moved up;
     * deleting the only row leaves -1 and no table selection.
     */
    void jButtonDeleteSlice_actionPerformed(ActionEvent e){
        
        if(selectedRow != -1) {
            int currentRow = selectedRow;
            tableModel.deleteSlice(selectedRow);
            
            // When row 0 is deleted and rows remain, row 0 is selected again.
            if(currentRow == 0) {
                if(tableModel.getNumberOfRecords() == 0) 
                     selectedRow = -1;
                else
                     selectedRow = 0;
            }
            else if(currentRow == tableModel.getNumberOfRecords()) {
                selectedRow = tableModel.getNumberOfRecords() -1 ;
            }
            else //currentRow < tableModel.getNumberOfRecords()
                selectedRow = currentRow;
            
            if(selectedRow != -1)
                jTable1.setRowSelectionInterval(selectedRow,selectedRow);
           
        }

        tableControl.setSelectedRow(selectedRow);
        
    }
        
    /**
     * moveSlice is called with true and -1 for the move to the top; the slice then sits at row 0,
     * which is selected.
     */
    void jButtonMoveTopSlice_actionPerformed(ActionEvent e){
        if(selectedRow == -1) return;       
        
        tableModel.moveSlice(selectedRow, true, -1);
        
        jTable1.setRowSelectionInterval(0,0);
        selectedRow = 0;
        tableControl.setSelectedRow(selectedRow);
    }
    
    /**
     * The selection follows the slice one row down, for example row 1 to row 2 of three, unless it
     * was already the last row, where it stays.
     */
    void jButtonMoveDownSlice_actionPerformed(ActionEvent e){
        
        if(selectedRow == -1) return;       
                
        int currentRow = selectedRow;
        tableModel.moveSlice(selectedRow, false, 1);
        
        if(currentRow != (tableModel.getNumberOfRecords() -1 )) {
            jTable1.setRowSelectionInterval(currentRow+1, currentRow+1);
            selectedRow = currentRow+1;
        }
        else {
            jTable1.setRowSelectionInterval(currentRow, currentRow);
            selectedRow = currentRow;
        }
        
        tableControl.setSelectedRow(selectedRow);
    }
    
    /**
     * The selection follows the slice one row up; a slice already at row 0 stays selected there.
     */
    void jButtonMoveUpSlice_actionPerformed(ActionEvent e) {
        if(selectedRow == -1) return;       
                
        int currentRow = selectedRow;
        tableModel.moveSlice(selectedRow, false, -1);

        if(currentRow != 0) {
            jTable1.setRowSelectionInterval(currentRow-1, currentRow-1);
            selectedRow = currentRow-1;
        }
        else  {
            jTable1.setRowSelectionInterval(0, 0);
            selectedRow = 0;
        }
        
        tableControl.setSelectedRow(selectedRow);
    }
    
    /**
     * moveSlice is called with true and 1 for the move to the bottom, and the last row is
     * selected; since a row is selected, the count is at least 1, and with one row both branches
     * select row 0.
     */
    void jButtonMoveBottomSlice_actionPerformed(ActionEvent e) {
        if(selectedRow == -1) return;              
        
        tableModel.moveSlice(selectedRow, true, 1);
        
        if(tableModel.getNumberOfRecords() > 1) {
            jTable1.setRowSelectionInterval(tableModel.getNumberOfRecords()-1, tableModel.getNumberOfRecords()-1);
            selectedRow = tableModel.getNumberOfRecords()-1;
        }
        else { 
            jTable1.setRowSelectionInterval(0, 0);
            selectedRow = 0;
        }
        
        tableControl.setSelectedRow(selectedRow);
    }
    
    public TableRowControlButtonsPanel getControlButtonsPanel() {
        return tableControl;
    }
    
    /**
     * The size panel gets the listener directly because its edits do not pass through the table
     * model.
     */
    public void addChangeListener(ChangeListener c) {
        if( c == null ) return;
        sizePanel.addChangeListener(c);
        super.addChangeListener(c);
    }
    
    public void removeChangeListeners() {
        sizePanel.removeChangeListeners();
        super.removeChangeListeners();
    }
    
    public void setSizeUnitEnabled(boolean edit) {
        sizePanel.setUnitEnabled(edit);
    }
}
