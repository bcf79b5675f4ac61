/*
 * Wizard page on which the user builds an ordered list of legend entries, each holding a style,
 * label, width and height, in a table backed by LegendTableModel. The toolbar buttons add a style
 * chosen with the style picker, edit a row in a LegendItemsPanel dialog, delete a row, or move it
 * to the top, up, down or to the bottom. Each handler updates selectedRow and passes it to the
 * toolbar, so the table selection, the field and the toolbar stay in step. wizardValidatePage ends
 * any cell edit in progress and blocks leaving the page at the first row with a blank label or a
 * width or height below 1. Callers read the result through getTableModel.
 */
package oracle.mapviewer.builder.wizard.appbuilder;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.control.TableRowControlButtonsPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.StylePickerUtil;
import oracle.mapviewer.builder.util.OlafDialog;

public class ABPanelFour extends JPanel
                            implements WizardValidateListener {
    private JLabel titleLabel = new JLabel();
    /**
     * Columns are 0 style name, 1 label, 2 width (Integer), 3 height (Integer); validation and the
     * edit handler read them by these indexes.
     */
    private LegendTableModel tableModel = new LegendTableModel();
    private JTable jTable1 = new JTable(tableModel);
    private JScrollPane scrollPane = new JScrollPane(jTable1);
    /**
     * -1 means no row is selected; it is mirrored into tableControl after every change.
     */
    private int selectedRow = -1;
    private TableRowControlButtonsPanel tableControl = new TableRowControlButtonsPanel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    
    private String userName = null;
    
    private StyleManager styManager = null;

    /**
     * The style manager and user name are passed on to the style picker and to LegendItemsPanel; a
     * failure in jbInit is only printed, so the panel may end up partly built.
     */
    public ABPanelFour(StyleManager stymgr, String user) {
        
        styManager = stymgr;
        userName = user;
        
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Places the title on row 0, the toolbar on row 1 and the table across rows 2 to 4; only the
     * table has a vertical weight, so it takes the spare height.
     */
    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(387, 236));
        this.setPreferredSize(new Dimension(320, 180));
        titleLabel.setText(MessagesBundle.getMessage("Select_legend_styles"));
        titleLabel.setFont(new java.awt.Font("Dialog", 1, 14));
        this.add(titleLabel,
                 new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE, new Insets(10, 10, 0, 5), 0,
                                        0));
        this.add(tableControl,
                 new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                                        GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10),
                                        0, 0));
        this.add(scrollPane,
                 new GridBagConstraints(0, 2, 2, 3, 1.0, 1.0, GridBagConstraints.CENTER,
                                        GridBagConstraints.BOTH, new Insets(5, 10, 0, 10), 0, 0));

        // Single selection lets one selectedRow index describe the whole selection.
        jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jTable1.getSelectionModel()
               .addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    jTable1_valueChanged(e);
                }
            });
        
        jTable1.getModel().addTableModelListener(new TableModelListener() {
                public void tableChanged(TableModelEvent e) {
                }
            });

        
        // The string keys name the toolbar buttons each handler is bound to.
        tableControl.addActionListener("add",new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonAddNewStyle_actionPerformed(e);
                }
            });
        
        tableControl.addActionListener("edit",new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonEditStyle_actionPerformed(e);
                }
            });
        
        tableControl.addActionListener("del",new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonDeleteStyle_actionPerformed(e);
                }
            });
        
        tableControl.addActionListener("top",new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonMoveTopStyle_actionPerformed(e);
                }
            });
        
        tableControl.addActionListener("up",new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonMoveUpStyle_actionPerformed(e);
                }
            });
        
        tableControl.addActionListener("down",new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonMoveDownStyle_actionPerformed(e);
                }
            });
        
        tableControl.addActionListener("bottom",new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonMoveBottomStyle_actionPerformed(e);
                }
            });
        
        // Edit starts disabled because no row is selected yet.
        tableControl.getButton("edit").setEnabled(false);
    }

  
   /**
    * Stops at the first invalid row, shows a warning with its 0-based index and cancels the event
    * through Cancelable. For example, a row 2 with height 0 gives "Invalid height value for row
    * 2".
    */
   public void wizardValidatePage(WizardEvent event) {
        
        forceTableEndEditing();
        
        for( int i = 0; i < tableModel.getRowCount(); i++ ) {
        
            String label = (String)tableModel.getValueAt(i,1);
            if( label == null || label.trim().length() == 0  ) {
                JOptionPane.showMessageDialog(this,
                                              "Undefined label for row " + i,
                                              MessagesBundle.getMessage("Warning_message"),                                                            
                                              JOptionPane.WARNING_MESSAGE);
                    ((Cancelable)event).cancel();
                    return;
            }
            
            Integer width = (Integer)tableModel.getValueAt(i, 2);
            if( width == null || width.intValue() < 1 ) {
                JOptionPane.showMessageDialog(this,
                                              "Invalid width value for row " + i,
                                              MessagesBundle.getMessage("Warning_message"),
                                              JOptionPane.WARNING_MESSAGE);
                    ((Cancelable)event).cancel();
                    return;
            }
            
            Integer height = (Integer)tableModel.getValueAt(i, 3);
            if( height == null || height.intValue() < 1 ) {
                JOptionPane.showMessageDialog(this,
                                              "Invalid height value for row " + i,
                                              MessagesBundle.getMessage("Warning_message"),
                                              JOptionPane.WARNING_MESSAGE);
                    ((Cancelable)event).cancel();
                    return;
            }
        }
    }
    
    
    public void forceTableEndEditing() {
        
        if (tableModel.getRowCount() < 1)
            return;
        
        // JTable.editCellAt first stops any active cell editor, so a value that was typed but not
        // yet committed reaches the model before the checks; the invalid coordinates mean no new
        // editor is opened.
        jTable1.editCellAt(-1, -1);
    }
    
    private void jTable1_valueChanged(ListSelectionEvent e) {
        // Keeps selectedRow and the toolbar in line with the table; Edit is enabled only while a
        // row is selected.
        selectedRow = jTable1.getSelectedRow();
        tableControl.setSelectedRow(selectedRow);
        if (selectedRow == -1) {
            tableControl.getButton("edit").setEnabled(false);
        } else {
            tableControl.getButton("edit").setEnabled(true);
        }
    }
    
    public LegendTableModel getTableModel() {
        return tableModel;
    }
    
    
    /**
     * A null result from the picker adds nothing. Otherwise the style name also serves as the
     * first label, the size defaults to 32 by 32, and the new last row becomes selected.
     */
    void jButtonAddNewStyle_actionPerformed(ActionEvent e) {
        
       String style = StylePickerUtil.callStylePicker(null, styManager, userName, null);        
        
        if (style != null) {
            tableModel.addRow(style,
                              style,
                              new Integer(32),
                              new Integer(32));
            
            selectedRow = tableModel.getRowCount()-1;
            jTable1.setRowSelectionInterval(selectedRow ,selectedRow);
            tableControl.setSelectedRow(selectedRow);
        }
    }
    
    void jButtonEditStyle_actionPerformed(ActionEvent e) {
        
        if (selectedRow < 0)
            return;
        
        // The row is copied into a LegendItemsPanel, and the four columns are written back only if
        // the dialog was not cancelled.
        LegendItemsPanel legPanel = new LegendItemsPanel(styManager,userName);

        legPanel.setStyle(tableModel.getValueAt(selectedRow, 0).toString());
        legPanel.setLabel(tableModel.getValueAt(selectedRow, 1).toString());
        int width = ((Integer)tableModel.getValueAt(selectedRow, 2)).intValue();
        int height = ((Integer)tableModel.getValueAt(selectedRow, 3)).intValue();
        legPanel.setStyleWidth(width);
        legPanel.setStyleHeight(height);
        
        OlafDialog legDlg = new OlafDialog(MessagesBundle.getMessage("Legend_item"),
                                         legPanel);
        
        legDlg.setHelpTopic("appbuilder_wizard");
        legDlg.setSize(400, 240);
        legDlg.setVisible(true);
        
        if (!legDlg.isCancelled()) {
            width = legPanel.getStyleWidth();
            height = legPanel.getStyleHeight();
            
            tableModel.setValueAt(legPanel.getStyle(),selectedRow,0);
            tableModel.setValueAt(legPanel.getLabel(),selectedRow,1);
            tableModel.setValueAt(new Integer(width),selectedRow,2);
            tableModel.setValueAt(new Integer(height),selectedRow,3);
        }
        
        legDlg.dispose();
    }
    
    /**
     * After removal the same index is kept, now pointing at the following row, unless the deleted
     * row was the last one. With 5 rows, deleting index 4 leaves 4 rows and selects 3, while
     * deleting index 2 selects the new row 2. Deleting the only row sets -1. The toolbar and the
     * Edit button are refreshed even when nothing was selected.
     */
    void jButtonDeleteStyle_actionPerformed(ActionEvent e) {
        
        if (selectedRow != -1) {
            
            int currentRow = selectedRow;
            tableModel.removeRow(selectedRow);            
            
            if (currentRow == 0) {
                if (tableModel.getRowCount() == 0)
                    selectedRow = -1;
            }
            else if (currentRow == tableModel.getRowCount()) {
                selectedRow = tableModel.getRowCount() - 1;
            } else
                selectedRow = currentRow;
            
            if (selectedRow > -1) {
                jTable1.setRowSelectionInterval(selectedRow,selectedRow);
            }

        }
        tableControl.setSelectedRow(selectedRow);
        if (selectedRow == -1) {
            tableControl.getButton("edit").setEnabled(false);
        } else {
            tableControl.getButton("edit").setEnabled(true);
        }
    }
    
    void jButtonMoveTopStyle_actionPerformed(ActionEvent e) {
        
        if (selectedRow == -1)
            return;
        
        // Row 0 is selected after the move.
        tableModel.moveRow(selectedRow,true,-1);
        
        jTable1.setRowSelectionInterval(0, 0);
        selectedRow = 0;
        tableControl.setSelectedRow(selectedRow);
    }
    
    void jButtonMoveDownStyle_actionPerformed(ActionEvent e) {
        
        if (selectedRow == -1)
            return;
        
        int currentRow = selectedRow;
        tableModel.moveRow(selectedRow,false,1);
        
        // The selection follows the row down one place unless the row was already last. With 3
        // rows, moving row 1 selects 2, and moving row 2 keeps 2.
        if (currentRow != tableModel.getRowCount()-1)  {
            jTable1.setRowSelectionInterval(currentRow+1, currentRow+1);
            selectedRow = currentRow + 1;
        } else {
            jTable1.setRowSelectionInterval(currentRow, currentRow);
            selectedRow = currentRow;
        }
        tableControl.setSelectedRow(selectedRow);
    }
    
    void jButtonMoveUpStyle_actionPerformed(ActionEvent e) {
        
        if (selectedRow == -1)
            return;
        
        int currentRow = selectedRow;
        tableModel.moveRow(selectedRow,false,-1);
        
        // Mirror of move-down: row 0 stays selected at 0, any other row's selection moves to
        // currentRow - 1.
        if (currentRow != 0) {
            jTable1.setRowSelectionInterval(currentRow-1, currentRow-1);
            selectedRow = currentRow - 1;
        } else {
            jTable1.setRowSelectionInterval(0, 0);
            selectedRow = 0;
        }
        tableControl.setSelectedRow(selectedRow);
    }
    
    void jButtonMoveBottomStyle_actionPerformed(ActionEvent e) {
        
        if (selectedRow == -1)
            return;
        
        tableModel.moveRow(selectedRow,true,1);        
        
        // The last row is selected after the move; with a single row that is index 0.
        if (tableModel.getRowCount() > 1)
        {
            jTable1.setRowSelectionInterval(tableModel.getRowCount()-1, tableModel.getRowCount()-1);
            selectedRow = tableModel.getRowCount()-1;
        } else {
            jTable1.setRowSelectionInterval(0, 0);
            selectedRow = 0;
        }
        tableControl.setSelectedRow(selectedRow);
    }

    /**
     * Exposes the toolbar so the enclosing wizard can reach its buttons.
     */
    public TableRowControlButtonsPanel getControlButtonsPanel() {
        return tableControl;
    }
}
