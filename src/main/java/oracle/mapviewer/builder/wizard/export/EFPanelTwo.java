/*
 * Provides the export wizard page that lists the tables to export in a JTable backed by
 * ExportTableModel, with one ExportRowInfo per row in column 0. Selecting a row shows its table
 * name and fills the column combo from that row's columns. Choosing from the combo writes the
 * choice back into the selected row's ExportRowInfo. The accessors read the rows back by index or
 * all at once, and validation cancels moving on while the table has no rows.
 */
package oracle.mapviewer.builder.wizard.export;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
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

/**
 * Export wizard panel two - geometry table and column selection
 */

public class EFPanelTwo extends JPanel implements WizardValidateListener {
	 ExportTableModel exportModel = new ExportTableModel();
	 private JTable table = new JTable(exportModel);
	 private JScrollPane jScrollPane1 = new JScrollPane(table);
	 private JLabel tbLabel = new JLabel();
	 private JTextField tbTxt = new JTextField();
	 private JLabel colLabel = new JLabel();
 	 private JComboBox colCombo = new JComboBox();
	 
	 public EFPanelTwo() {
		try {
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private void jbInit() throws Exception {
		this.setLayout(new GridBagLayout());
		this.setSize(new Dimension(360, 160));
		tbLabel.setText(MessagesBundle.getMessage("Label_geometry_table"));
		colLabel.setText(MessagesBundle.getMessage("Label_geometry_column"));
		colCombo.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				colCombo_actionPerformed(e);
			}
		});
		tbTxt.setEditable(false);
		
		 // Column 0 is drawn with ExportRowPanel at a row height of 32. Single selection ensures a
		 // combo change applies to exactly one row.
		 table.getColumnModel().getColumn(0).setCellRenderer(new ExportRowPanel());
		 table.setRowHeight(32);
		 table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		 table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
		    public void valueChanged(ListSelectionEvent e) {
		    	table_valueChanged(e);
		    }
		 });

		this.add(jScrollPane1, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 10, 0, 10), 0, 0));
		this.add(tbLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
		this.add(tbTxt, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
		this.add(colLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 10, 0), 0, 0));
		this.add(colCombo, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 10, 10), 0, 0));
	}
	
	public void wizardValidatePage(WizardEvent event) {
		if(exportModel.getRowCount() < 1) {
			JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("No_tables_export"), MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
			((Cancelable)event).cancel();
			return;
		}
	}
	
	public void clearData() {
		exportModel.clearData();
	}
	
	/**
	 * Each call appends one row holding the table, its candidate columns and the preselected
	 * column.
	 */
	public void addData(String table, String[] columns, String selectedColumn) {
		exportModel.addRow(-1, table, columns, selectedColumn);
	}

	/**
	 * The combo also fires action events while table_valueChanged rebuilds it. The guard ignores
	 * those fired with no row selected or with an emptied combo.
	 */
	private void colCombo_actionPerformed(ActionEvent e) {
		int selRow = table.getSelectedRow();
		if (selRow == -1 || colCombo.getItemCount() == 0) return;
		ExportRowInfo info = (ExportRowInfo)table.getValueAt(selRow, 0);
		if(info == null) return;
		info.selectedColumn = colCombo.getSelectedItem().toString();
		// Writes the updated object back through the table, so the model receives the change.
		table.setValueAt(info, selRow, 0);
	}
	
	void table_valueChanged(ListSelectionEvent e) {
		// Only the final event of a selection change is handled.
		if (e.getValueIsAdjusting()) return;
		int selRow = table.getSelectedRow();
		// Losing the selection clears both the table name and the column choices.
		if (selRow == -1) {
			tbTxt.setText("");
			colCombo.removeAllItems();
			return;
		}
		ExportRowInfo info = (ExportRowInfo) table.getValueAt(selRow, 0);
		tbTxt.setText(info.table);
		if(info.columns != null && info.columns.length > 0) {
			// The saved choice is copied before the combo is rebuilt. Adding the first item
			// selects it and fires colCombo_actionPerformed, which overwrites info.selectedColumn
			// with that first column; setSelectedItem then restores the saved choice.
			String selectedColumn = info.selectedColumn;
			colCombo.removeAllItems();
			for(int i = 0; i < info.columns.length; i++)
				colCombo.addItem(info.columns[i]);
			if(selectedColumn != null)
				colCombo.setSelectedItem(selectedColumn);
		} else {
			colCombo.removeAllItems();
		}
	}
	
	/**
	 * An out-of-range row is ignored and the selection is left unchanged.
	 */
	public void selectRow(int row) {
		int nrows = exportModel.getRowCount();
		if(row < 0 || row >= nrows) return;
		table.setRowSelectionInterval(row, row);
	}

	public int getNumberOfTables() {
		return exportModel.getRowCount();
	}
	
	/**
	 * Returns null for a row outside 0 to getNumberOfTables() - 1; getGeometryColumn below applies
	 * the same check.
	 */
	public String getGeometryTable(int row) {
		int nrows = exportModel.getRowCount();
		if(row < 0 || row >= nrows) return null;
		ExportRowInfo info = (ExportRowInfo)table.getValueAt(row, 0);
		return info.table;
	}
	
	public String getGeometryColumn(int row) {
		int nrows = exportModel.getRowCount();
		if(row < 0 || row >= nrows) return null;
		ExportRowInfo info = (ExportRowInfo)table.getValueAt(row, 0);
		return info.selectedColumn;
	}
	
	/**
	 * Returns null rather than an empty array when there are no rows.
	 */
	public ExportRowInfo[] getAllData() {
		int nrows = exportModel.getRowCount();
		if(nrows < 1) return null;
		ExportRowInfo[] info = new ExportRowInfo[nrows];
		for(int i = 0; i < nrows; i++) {
			info[i] = (ExportRowInfo)table.getValueAt(i, 0);
		}
		return info;
	}
}
