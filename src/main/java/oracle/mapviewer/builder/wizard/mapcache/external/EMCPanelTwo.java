/*
 * Shows the chosen tile layer type read-only above an editable two-column table of property names
 * and values. setProperties replaces the rows, the Add and Remove buttons append or delete single
 * rows, and getPropertyNames and getPropertyValues read the table back in row order, so index i in
 * both arrays describes the same row. Validation keeps the wizard on this page while any row has a
 * blank name. forceTableEndEditing commits a cell still being edited, so it belongs before reading
 * the arrays.
 */
package oracle.mapviewer.builder.wizard.mapcache.external;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.AttributeValueTableModel;

public class EMCPanelTwo extends JPanel implements WizardValidateListener {
    private JLabel mctypeLabel = new JLabel();
    private JTextField mctypeTxt = new JTextField();
    private JButton addButton = new JButton();

    private JButton delButton = new JButton();
    /**
     * Column 0 holds property names and column 1 their values, as read back by the getters and by
     * validation.
     */
    private AttributeValueTableModel hmodel = new AttributeValueTableModel();
    private JTable jTable1 = new JTable(hmodel);
    private JScrollPane jScroll1 = new JScrollPane(jTable1);
    private GridBagLayout gridBagLayout1 = new GridBagLayout();


    public EMCPanelTwo() {
        try {
            jbInit();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Properties")));
        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(327, 240));
        this.setPreferredSize(new Dimension(270, 220));
        mctypeLabel.setText(MessagesBundle.getMessage("Label_tile_layer_type"));
        // Read-only; its text changes only through setMapCacheType.
        mctypeTxt.setEditable(false);
        addButton.setText(MessagesBundle.getMessage("Button_add"));
        addButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    addButton_actionPerformed(e);
                }
            });
        
        delButton.setText(MessagesBundle.getMessage("Button_remove"));
        delButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    delButton_actionPerformed(e);
                }
            });
        // Remove starts disabled because no row is selected yet; the selection listener turns it
        // on.
        delButton.setEnabled(false);
        this.add(mctypeLabel, 
                 new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
                                        new Insets(5, 10, 0, 0), 0, 0));
        this.add(mctypeTxt, 
                 new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                                        new Insets(5, 10, 0, 10), 0, 0));

        this.add(addButton, 
                 new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, 
                                        new Insets(10, 0, 5, 5), 0, 0));
        this.add(delButton, 
                 new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
                                        new Insets(10, 5, 5, 0), 0, 0));
    
        // The table spans both columns and takes all spare space in both directions.
        this.add(jScroll1, 
                 new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
                                        new Insets(5, 10, 0, 10), 0, 0));
    
        // Single selection makes getSelectedRow name the one row that Remove deletes.
        jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jTable1.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    updateButtonsStatus();
                }
            });
    }
    
    
    /**
     * Only names are checked: a name of only whitespace fails, but empty values pass, since
     * getPropertyValues turns null into an empty string.
     */
    public void wizardValidatePage(WizardEvent event) { 
        int count = hmodel.getRowCount();
        for (int i = 0; i < count; i++) {
            // The cast assumes column 0 holds Strings, which is what setProperties and Add store.
            String name = (String)hmodel.getValueAt(i, 0);
            if (name == null || name.trim().length()==0) {
                JOptionPane.showMessageDialog(this, 
                                              MessagesBundle.getMessage("Undefined_tilelayer_property_name"), 
                                              MessagesBundle.getMessage("Warning_message"), 
                                              JOptionPane.WARNING_MESSAGE);
                ((Cancelable)event).cancel();
                return;
            }
        }
    }

    public void setMapCacheType(String type) {
        // A null type is shown as empty text.
        if(type==null) {
            mctypeTxt.setText("");
        } else {      
            mctypeTxt.setText(type);
        }
    }

    /**
     * The table is cleared first, so null arrays or arrays of different lengths leave it empty
     * rather than partly filled. For example, 5 names with 4 values yields no rows.
     */
    public void setProperties(String[] propNames, String[] propValues) {
        hmodel.clearData();
        if(propNames==null || propValues==null || propNames.length!=propValues.length) {
            return;
        }
        for(int i=0;i<propNames.length;i++) {
            String name=propNames[i];
            String value=propValues[i];
            // Because the table was cleared, the new row's index equals i, which the next line
            // relies on.
            hmodel.addNewRecord(name, value, true);  
            hmodel.setAttributeEditable(i, true);
        }
    }

    /**
     * JTable.editCellAt stops the active cell editor, storing its value, before it rejects the
     * out-of-range cell, so a pending edit reaches the model.
     */
    public void forceTableEndEditing() {
        jTable1.editCellAt(-1, -1);
    }

    /**
     * Null names are returned as they are, unlike values.
     */
    public String[] getPropertyNames() {
        if(hmodel.getRowCount() < 0) {
            return null;
        }
        String[] names = new String[hmodel.getRowCount()];
        for(int i = 0; i < hmodel.getRowCount(); i++)
            names[i] = (String)hmodel.getValueAt(i, 0);
        return names;
        
    }

    public String[] getPropertyValues() {
        if(hmodel.getRowCount() < 0) {
            return null;
        }
        String[] values = new String[hmodel.getRowCount()];
        for(int i = 0; i < hmodel.getRowCount(); i++) {
            values[i] = (String)hmodel.getValueAt(i, 1);
            // Null values become empty strings, so callers never receive a null value.
            if (values[i] == null)
                values[i] = "";
        }
        return values;
    }

    /**
     * Remove is enabled exactly when some row is selected.
     */
    private void updateButtonsStatus()  {
        int selRow=jTable1.getSelectedRow();
        if(selRow<0) {
            delButton.setEnabled(false);
        } else {
            delButton.setEnabled(true);
        }
    }


    /**
     * The new row's index is the old row count, so selecting nrows selects the blank row just
     * added. Its empty name must be filled in before validation lets the page pass.
     */
    private void addButton_actionPerformed(ActionEvent e) {
        int nrows = hmodel.getRowCount();
        hmodel.addNewRecord("", "", true);
        hmodel.setAttributeEditable(nrows, true);
        jTable1.setRowSelectionInterval(nrows,nrows);
        updateButtonsStatus();
    }

    /**
     * After a removal, the selection stays at the same index, or moves to the new last row if the
     * last row was removed. With 3 rows, deleting row 2 selects row 1, and deleting row 0 selects
     * the row that moved into index 0.
     */
    private void delButton_actionPerformed(ActionEvent e) {
        int selRow = jTable1.getSelectedRow();
        if(selRow < 0) {
            return;
        }
        hmodel.removeRecord(selRow);
        int nrows = hmodel.getRowCount();
        if(nrows > 0) {
            if(selRow == nrows)
                jTable1.setRowSelectionInterval(nrows - 1, nrows - 1);
            else
                jTable1.setRowSelectionInterval(selRow, selRow);
        }
        // Sets Remove from whatever selection remains, so Remove can turn off once the table is
        // empty.
        updateButtonsStatus();

    }
}
