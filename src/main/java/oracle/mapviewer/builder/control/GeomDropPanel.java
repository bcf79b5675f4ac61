/*
 * Shows one table's geometry columns and drops the selected column on request. The constructor
 * stores the data source, shows the table name, lays out the controls and then loads the columns
 * through Methods.getGeometryColumns, keeping only names without a dot. The drop button asks for
 * confirmation and runs JDBCUtil.dropGeometryColumn with autocommit off. It commits on success and
 * rolls back on failure, then restores autocommit, closes the connection and resets the cursor. A
 * column is removed from the combo only when the drop succeeded.
 */
package oracle.mapviewer.builder.control;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.DSUtil;
import oracle.sdovis.util.JDBCUtil;

public class GeomDropPanel extends JPanel {
	private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

	private String dataSource = null;

	private JLabel tableLabel = new JLabel();
	private JTextField tableTxt = new JTextField();
	private JLabel columnLabel = new JLabel();
	private JComboBox columnCombo = new JComboBox();
	private JButton dropButton = new JButton();

	/**
	 * The table is set before jbInit, and the columns are loaded after it, since fillUIParameters
	 * reads the table field and fills the combo.
	 */
	public GeomDropPanel(String dsrc, String table) {
		this.dataSource = dsrc;

		setSpatialTable(table);

		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}

		fillUIParameters();
	}

	private void jbInit() {
		this.setLayout(new GridBagLayout());
		this.setSize(new Dimension(248, 109));

		this.tableTxt.setEditable(false);
		this.tableLabel.setText(MessagesBundle.getMessage("Label_spatial_table"));
		this.columnLabel.setText(MessagesBundle.getMessage("Label_spatial_column"));
		this.dropButton.setText(MessagesBundle.getMessage("Button_drop"));
		this.dropButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dropButton_actionPerformed(e);
			}
		});

		this.add(this.tableLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
		this.add(this.tableTxt, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
				, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 10), 0, 0));
		this.add(this.columnLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
		this.add(this.columnCombo, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
				, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));
		this.add(this.dropButton, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 5, 0), 0, 0));
		this.add(new JLabel(), new GridBagConstraints(1, 3, 1, 1, 0.0, 1.0
				, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(5, 10, 5, 0), 0, 0));
	}

	/**
	 * The combo is cleared first, so stale items vanish even when the method returns early.
	 */
	private void fillUIParameters() {
		this.columnCombo.removeAllItems();

		if (this.dataSource == null || getSpatialTable() == null)
			return;

		String[] columns = Methods.getGeometryColumns(this.dataSource, getSpatialTable());

		setAvailableSpatialColumns(columns);
	}

	/**
	 * Blank or whitespace-only text gives null; any other text is returned untrimmed.
	 */
	public String getSpatialTable() {
		if (this.tableTxt.getText().trim().length() == 0)
			return null;

		return this.tableTxt.getText();
	}

	public void setSpatialTable(String table) {
		if (table == null)
			this.tableTxt.setText(table);
		else
			this.tableTxt.setText(table);
	}

	public String getSpatialColumn() {
		if (this.columnCombo.getItemCount() == 0)
			return null;

		return this.columnCombo.getSelectedItem().toString();
	}

	/**
	 * A null column or an empty combo leaves the selection unchanged.
	 */
	public void setSpatialColumn(String column) {
		if (column == null || this.columnCombo.getItemCount() == 0)
			return;

		this.columnCombo.setSelectedItem(column);
	}

	/**
	 * Names containing a dot are skipped: "GEOM" is listed, "A.B" is not. A null array leaves the
	 * combo empty.
	 */
	public void setAvailableSpatialColumns(String[] columns) {
		this.columnCombo.removeAllItems();

		if (columns == null)
			return;

		for (int i = 0; i < columns.length; i++) {
			if (columns[i].indexOf(".") == -1)
				this.columnCombo.addItem(columns[i]);
		}
	}

	private void dropButton_actionPerformed(ActionEvent e) {
		String table = getSpatialTable();
		String column = getSpatialColumn();

		// With fewer than two listed columns, only an error is shown and nothing is dropped.
		if (this.columnCombo.getItemCount() < 2) {
			JOptionPane.showMessageDialog(GlobalContext.getMainApplication(), MessagesBundle.getMessage(
					"Unable_geom_drop_number"), MessagesBundle.getMessage("Error_message"), JOptionPane.ERROR_MESSAGE);

			return;
		}

		String message = MessagesBundle.getFormattedMessage("drop_Geomcolumn_question", column);

		int sel = JOptionPane.showConfirmDialog(this, message, MessagesBundle.getMessage("Drop_geom_column"),
				JOptionPane.YES_NO_OPTION);

		if (sel != JOptionPane.YES_OPTION)
			return;

		log.info("Dropping geometry column: " + column + " ...");

		GlobalContext.getMainApplication().setCursor(new Cursor(Cursor.WAIT_CURSOR));

		Connection conn = null;
		// The previous autocommit mode is kept so the finally block can restore it on the pooled
		// connection.
		boolean autoCommit = false;
		boolean status = false;

		try {
			conn = DSUtil.getDBConnection(this.dataSource, null);

			autoCommit = conn.getAutoCommit();
			// Autocommit is turned off so a failed drop can be rolled back.
			conn.setAutoCommit(false);

			JDBCUtil.dropGeometryColumn(conn, table, column);

			conn.commit();

			status = true;
		}

		catch (Exception ex) {
			try {
				conn.rollback();
			} catch (Exception ee) {
			}

			JOptionPane.showMessageDialog(GlobalContext.getMainApplication(), ex.getMessage(), MessagesBundle.getMessage(
					"Error_message"), JOptionPane.ERROR_MESSAGE);
		}

		finally {

			// Restoring autocommit and closing the connection each have their own try, so a
			// failure in one does not skip the other; the cursor is reset whatever the outcome.
			if (conn != null) {
				try {
					conn.setAutoCommit(autoCommit);
				} catch (Exception ae) {
				}

				try {
					DSUtil.closeDBConnection(conn, this.dataSource);
				} catch (Exception ce) {
				}
			}

			GlobalContext.getMainApplication().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}

		log.info("Done with status: " + status);

		if (status) {
			JOptionPane.showMessageDialog(GlobalContext.getMainApplication(), MessagesBundle.getMessage(
					"Geometry_column_drop_success"), MessagesBundle.getMessage("Information_message")
					, JOptionPane.INFORMATION_MESSAGE);

			// The combo changes only after a successful drop, so it still lists the column if the
			// drop failed.
			this.columnCombo.removeItem(column);
		}
	}
}
