/*
 * Copies the geometries of one spatial column into a new column, transformed to a target SRID,
 * inside a Swing panel. The constructor stores the data source and puts the table name into a
 * read-only field, then lays out the widgets and fills the column combo from the data source. The
 * reproject button checks the inputs and reads the source SRID, then asks for confirmation. It
 * starts reprojectionThread and blocks on a modal ProgressDialog, which the thread hides when it
 * finishes. The thread creates the column, runs the transform update, writes metadata with
 * converted bounds and builds a spatial index in one transaction. It drops the new column on
 * failure or cancellation.
 */
package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.text.NumberFormat;
import java.util.Vector;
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
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.builder.util.ProgressDialog;
import oracle.mapviewer.builder.util.SRIDPanel;
import oracle.mapviewer.share.DimensionInfo;
import oracle.mapviewer.share.SpatialTableMetadata;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.DSUtil;
import oracle.sdovis.util.JDBCUtil;
import oracle.sdovis.util.Util;

public class GeomReprojPanel extends JPanel {
	private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

	/**
	 * A null data source stops column loading, SRID lookups and the SRID dialog. Each of those
	 * paths returns early.
	 */
	private String dataSource = null;

	private JLabel tableLabel = new JLabel();
	private JTextField tableTxt = new JTextField();

	private JLabel columnLabel = new JLabel();
	private JComboBox columnCombo = new JComboBox();

	private JLabel newgeomLabel = new JLabel();
	private JTextField newgeomTxt = new JTextField();

	private JButton reprojectButton = new JButton();

	private JLabel sridLabel = new JLabel();
	private SRIDPanel sridPanel = null;
	private JButton sridButton = new JButton();
	private JTextField sridTxt = new JTextField();

	// just keep track of source SRID
	private int srcSRID = 0;

	/**
	 * Constructor with
	 * @param dsrc data source name
	 * @param table spatial table
	 */
	public GeomReprojPanel(String dsrc, String table) {
		dataSource = dsrc;

		// This must run before fillUIParameters, which reads the table name back from tableTxt
		// through getSpatialTable.
		setSpatialTable(table);

		// build default UI
		try {
			// An exception while building the layout is only printed, so construction still goes
			// on to load the columns.
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// fill UI with parameters
		fillUIParameters();
	}

	private void jbInit() {
		setLayout(new GridBagLayout());
		setSize(new Dimension(248, 153));

		// The user cannot edit the table name, so it changes only through setSpatialTable.
		tableTxt.setEditable(false);

		tableLabel.setText(MessagesBundle.getMessage("Label_spatial_table"));
		columnLabel.setText(MessagesBundle.getMessage("Label_spatial_column"));
		// The combo fires this listener on selection changes and also when items are added or
		// removed. This refreshes srcSRID each time the list is rebuilt.
		columnCombo.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				columnCombo_actionPerformed(e);
			}
		});
		newgeomLabel
				.setText(MessagesBundle.getMessage("Label_new_spatial_column"));
		sridLabel.setText(MessagesBundle
				.getMessage("Label_spatial_reference_info"));

		sridButton.setText(MessagesBundle.getMessage("Button_srid"));
		sridButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				sridButton_actionPerformed(e);
			}
		});

		reprojectButton.setText(MessagesBundle.getMessage("Button_reproject"));

		reprojectButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				reprojectButton_actionPerformed(e);
			}
		});

		add(tableLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(10, 10, 0, 0), 0, 0));
		add(tableTxt, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(10, 5, 0, 10), 0, 0));
		add(columnLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(
						5, 10, 0, 0), 0, 0));
		add(columnCombo, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 0, 10), 0, 0));

		add(newgeomLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(5, 10, 0, 0), 0, 0));
		add(newgeomTxt, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 0, 10), 0, 0));
		add(sridButton, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(
						5, 10, 0, 5), 0, 0));
		// The field neither fills nor stretches, so an ipadx of 50 gives the SRID text field its
		// extra width.
		add(sridTxt, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
						5, 0, 10), 50, 0));

		add(reprojectButton, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
						10, 10, 5, 0), 0, 0));

		// An empty label with weighty 1.0 takes all spare vertical space, which keeps the real
		// rows packed at the top.
		add(new JLabel(), new GridBagConstraints(1, 5, 1, 1, 0.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
				new Insets(5, 10, 5, 0), 0, 0));

	}

	/**
	 * 
	 * fill in UI with parameters
	 */

	private void fillUIParameters() {

		// The combo is cleared first, so a missing data source or table leaves it empty instead of
		// keeping stale columns.
		columnCombo.removeAllItems();

		// must have datasource and table name in order to do more
		if (dataSource == null || getSpatialTable() == null)
			return;

		// retrieve the available geometry columns
		String columns[] = Methods.getGeometryColumns(dataSource,
				getSpatialTable());

		setAvailableSpatialColumns(columns);
	}

	/**
	 * Get the spatial table/view name
	 * @return the spatial table/view name
	 */
	public String getSpatialTable() {
		// Blank or whitespace-only text counts as no table. Non-blank text is returned untrimmed.
		if (tableTxt.getText().trim().length() == 0)
			return null;
		return tableTxt.getText();
	}

	/**
	 * Set the spatial table/view name.
	 * @param table spatial table/view name
	 */
	public void setSpatialTable(String table) {
		if (table == null)
			tableTxt.setText(table);
		else
			tableTxt.setText(table);
	}

	/**
	 * Get the spatial column name
	 * @return the spatial column name
	 */
	public String getSpatialColumn() {
		// Returns null when the combo has no items. Otherwise it returns the selected item as
		// text.
		if (columnCombo.getItemCount() == 0)
			return null;

		return columnCombo.getSelectedItem().toString();
	}

	/**
	 *	Set the spatial column name 
	 *	@param column spatial column name
	 */
	public void setSpatialColumn(String column) {
		// The call is ignored for null or when the combo has no items. For a non-editable combo, a
		// name that is not in the list leaves the selection unchanged.
		if ((column == null) || (columnCombo.getItemCount() == 0))
			return;

		columnCombo.setSelectedItem(column);
	}

	/**
	 *	Update the available spatial columns for the selected spatial table.
	 */
	public void setAvailableSpatialColumns(String columns[]) {
		columnCombo.removeAllItems();
		if (columns == null)
			return;

		// Every name containing a dot is left out, so a name such as A.B never becomes selectable.
		// All other names are added in the order given.
		for (int i = 0; i < columns.length; i++) {

			// skip column names containing a dot
			if (columns[i].indexOf(".") == -1) {
				columnCombo.addItem(columns[i]);
			}
		}
	}

	/**
	 * Get the new geometry column name
	 * @return the new geometry column name
	 */
	public String getNewSpatialColumn() {
		// The value is trimmed, so " GEOM2 " becomes "GEOM2", and a blank field gives null.
		if (newgeomTxt.getText().trim().length() == 0)
			return null;

		return newgeomTxt.getText().trim();
	}

	/**
	 * Set the new geometry column name.
	 * @param name new spatial column name
	 */
	public void setNewSpatialColumn(String name) {
		if (name == null)
			newgeomTxt.setText("");
		else
			newgeomTxt.setText(name);
	}

	/**
	 * 
	 * Callback when "reproject" button is pressed
	 */

	private void reprojectButton_actionPerformed(ActionEvent e) {
		// params
		String table = getSpatialTable();
		String column = getSpatialColumn();
		String newcolumn = getNewSpatialColumn();

		// getTargetSRID returns 0 for empty or unparsable text, so the later check against values
		// <= 0 rejects both missing and invalid input.
		int targetSRID = getTargetSRID();

		// sanity check(s)
		if (table == null) {
			JOptionPane.showMessageDialog(this, MessagesBundle
					.getMessage("Undefined_source_table"), MessagesBundle
					.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
			return;
		}

		// check spatial column
		if ((column == null) || (newcolumn == null)) {
			JOptionPane.showMessageDialog(this, MessagesBundle
					.getMessage("Undefined_geometry_column"), MessagesBundle
					.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
			return;
		}

		// check that target srid is a valid integer
		if (targetSRID <= 0) {
			JOptionPane.showMessageDialog(this, MessagesBundle
					.getMessage("Invalid_srid_value"), MessagesBundle
					.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
			return;
		}

		// get current srid
		int sourceSRID = DSUtil.getTableSrid(dataSource, table, column);

		if (sourceSRID == 0) {
			JOptionPane.showMessageDialog(this, MessagesBundle
					.getMessage("Invalid_srid_to_reproject"), MessagesBundle
					.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
			return;
		}

		// is source SRID same as target?
		if (sourceSRID == targetSRID) {
			JOptionPane.showMessageDialog(this, MessagesBundle
					.getMessage("Same_srid"), MessagesBundle
					.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
			return;
		}

		// ok, do we want to reproject
		String message = MessagesBundle.getFormattedMessage(
				"reproj_Geomcolumn_question", column);
		int sel = JOptionPane.showConfirmDialog(this, message, MessagesBundle
				.getMessage("Reproject_geom_column"),
				JOptionPane.YES_NO_OPTION);
		if (sel != JOptionPane.YES_OPTION)
			return;

		// create our progress dialog and the reprojection thread
		ProgressDialog dlg = new ProgressDialog();
		// The thread receives copies of all the parameters, so edits made in the panel while it
		// runs do not affect it.
		reprojectionThread reproj = new reprojectionThread(dataSource, table,
				column, newcolumn, sourceSRID, targetSRID, dlg);
		reproj.start();

		// this method is with modal mode
		dlg.setVisible(true);

		// setVisible returns either because the thread hid the dialog when done or because the
		// user cancelled. On cancel, endRun only sets a flag, and the handler returns without
		// waiting. The thread notices the flag at its next check and then rolls back and drops the
		// column itself.
		if (dlg.isCancelled()) {
			// tell our reprojection thread to exit
			reproj.endRun();
			dlg.dispose();
			log.info("Reprojection cancelled.");
			return;
		} else {
			// anything bad?
			if (reproj.getExceptionMessage() == null) {
				// A null exception message means success. The new column is then added to the
				// combo upper-cased, so "geom_2" appears as "GEOM_2".
				JOptionPane.showMessageDialog(GlobalContext
						.getMainApplication(), MessagesBundle
						.getMessage("Geometry_column_reproj_success"),
						MessagesBundle.getMessage("Information_message"),
						JOptionPane.INFORMATION_MESSAGE);

				// add the new column
				columnCombo.addItem(newcolumn.toUpperCase());
			} else {
				// report the error
				JOptionPane.showMessageDialog(GlobalContext
						.getMainApplication(), reproj.getExceptionMessage(),
						MessagesBundle.getMessage("Error_message"),
						JOptionPane.ERROR_MESSAGE);
			}
		}// if cancelled

		// Both the success and the error paths reach this dispose. The cancel path disposes before
		// its early return.
		dlg.dispose();
	}

	/**
	 * 
	 * Callback when spatial column is selected
	 */

	private void columnCombo_actionPerformed(ActionEvent e) {
		// must have datasource and table name in order to do more
		if ((dataSource == null) || (getSpatialTable() == null)
				|| (columnCombo.getItemCount() < 1)) {
			// srcSRID is reset to 0 whenever no column can be resolved, for example while the
			// combo is being cleared.
			srcSRID = 0;
			return;
		}

		String table = getSpatialTable();
		String column = columnCombo.getSelectedItem().toString();

		// Looks up the SRID of the newly selected column of the current table.
		srcSRID = Methods.getTableSrid(dataSource, table, column);
	}

	/**
	 * 
	 * Callback when srid button is pressed
	 */

	private void sridButton_actionPerformed(ActionEvent e) {

		// must have datasource in order to do more
		if (dataSource == null)
			return;

		// The SRID panel is created once and reused for every dialog. The SRID list is reloaded
		// from the data source each time.
		if (sridPanel == null)
			sridPanel = new SRIDPanel();

		OlafDialog sridDialog = new OlafDialog(MessagesBundle
				.getMessage("Select_srid"), sridPanel);
		sridPanel.loadSRIDs(dataSource);

		sridDialog.setHelpTopic("srid_selection");
		sridDialog.setSize(450, 350);
		sridDialog.show();

		// The selected SRID string is parsed with Integer.parseInt. The target changes only when
		// the dialog was not cancelled and a selection exists.
		if (!sridDialog.isCancelled() && sridPanel.getSelectedSRID() != null)
			setTargetSRID(Integer.parseInt(sridPanel.getSelectedSRID()));

		sridDialog.dispose();
	}

	/**
	 * Get the target SRS ID.
	 */
	public int getTargetSRID() {
		// Parsing uses the default-locale NumberFormat, which accepts grouping separators and
		// stops at the first character it cannot read. In a locale with comma grouping, "32,633"
		// gives 32633, "4326abc" gives 4326 and "4326.7" is truncated to 4326. Empty text throws
		// and yields 0.
		NumberFormat nf = NumberFormat.getInstance();
		try {
			return nf.parse(sridTxt.getText()).intValue();
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * Set the targeted SRID.
	 */
	public void setTargetSRID(int value) {
		NumberFormat nf = NumberFormat.getInstance();
		// Formatting adds locale grouping, so 32633 may show as "32,633". getTargetSRID parses
		// that back to 32633.
		sridTxt.setText(nf.format(value));
	}

	/**
	 * Background thread performing the reprojection.
	 */
	private class reprojectionThread extends Thread {
		// parameters
		private String dataSource = null;
		private ProgressDialog pgrdlg = null;

		// context
		private String table = null;
		private String geomColumn = null;
		private String newGeomColumn = null;
		private int sourceSRID = 0;
		private int targetSRID = 0;
		/**
		 * Set from the event thread through endRun(). It is checked after the column creation,
		 * after the update and after the metadata step.
		 */
		private boolean endRun = false;
		/**
		 * null means success. Otherwise it holds a validation message or the message of the
		 * exception that was caught.
		 */
		private String exceptionMsg = null;

		public reprojectionThread(String datasource, String table,
				String column, String newcolumn, int sourceSRID,
				int targetSRID, ProgressDialog dlg) {
			dataSource = datasource;
			pgrdlg = dlg;
			this.table = table;
			geomColumn = column;
			newGeomColumn = newcolumn;
			this.sourceSRID = sourceSRID;
			this.targetSRID = targetSRID;
		}

		/**
		 * Request the thread to stop.
		 */
		public void endRun() {
			endRun = true;
		}

		/**
		 * @return null means successful
		 */
		public String getExceptionMessage() {
			return exceptionMsg;
		}

		/**
		 * Run method.
		 */
		public void run() {
			// oracle database
			Connection conn = null;
			PreparedStatement st = null;
			String updateStmt = null;
			// The connection's original auto-commit mode, restored in the finally block before the
			// connection is closed.
			boolean autoCommit = false;
			// Records whether the new column exists, so cleanup drops it only in that case.
			boolean columnCreated = false;

			// reset
			exceptionMsg = null;
			endRun = false;

			// coherency
			if (exceptionMsg == null && (table == null))
				exceptionMsg = MessagesBundle
						.getMessage("Undefined_geometry_table");
			if (exceptionMsg == null && (geomColumn == null))
				exceptionMsg = MessagesBundle
						.getMessage("Undefined_geometry_column");
			if (exceptionMsg == null && (newGeomColumn == null))
				exceptionMsg = MessagesBundle
						.getMessage("Undefined_geometry_column");
			if (exceptionMsg == null && (targetSRID < 1))
				exceptionMsg = MessagesBundle.getMessage("Invalid_srid_value");

			// A failed check hides the dialog and returns before any connection is opened. The
			// handler then shows the stored message as an error.
			if (exceptionMsg != null) {
				pgrdlg.setVisible(false);
				return;
			}

			pgrdlg.setTitle(MessagesBundle.getMessage("Geometry_reprojection"));

			try {
				// first the connection
				conn = DSUtil.getDBConnection(dataSource, null);

				// save/reset old auto-commit mode
				autoCommit = conn.getAutoCommit();
				// With auto-commit off, the update, metadata and index work are committed together
				// by the single commit, or undone by rollback.
				conn.setAutoCommit(false);
				log.info("Creating new geometry column...");
				pgrdlg
						.setTaskMessage(MessagesBundle
								.getMessage("Creating_geometry_column_task"));
				// first create the new column
				JDBCUtil.createGeometryColumn(conn, table, newGeomColumn);
				// The flag is set only after createGeometryColumn returns, so a failure inside it
				// never triggers a drop. Any return on endRun from here on passes through the
				// finally block, which rolls back and drops the column.
				columnCreated = true;

				// cancelled?
				if (endRun)
					return;

				// then update statement, using function sdo_cs.transform
				updateStmt = "update " + table + " set " + newGeomColumn
						+ " = sdo_cs.transform(" + geomColumn + "," + targetSRID
						+ ")";
				// The SQL is built by concatenation. For table ROADS, column GEOM, new column
				// GEOM2 and target 8307 it reads "update ROADS set GEOM2 =
				// sdo_cs.transform(GEOM,8307)".
				st = conn.prepareStatement(updateStmt);

				log
						.info("Transforming geometries to SRID: " + targetSRID
								+ " ...");
				pgrdlg
						.setTaskMessage(MessagesBundle
								.getMessage("Geometry_reprojection_task"));
				// A single statement with no WHERE clause transforms every row of the table.
				st.execute();
				if (endRun)
					return;

				// in order to set the proper Mbr to be used in metadata see if
				// we have such an information or just set the default one to be 0/1 for x and y.
				// we have to query the spatial metadata tables
				String dimNames[] = null;
				double minDimValues[] = null;
				double maxDimValues[] = null;
				double tolDimValues[] = null;

				log.info("Getting table dimension information ...");
				pgrdlg.setTaskMessage(MessagesBundle
						.getMessage("Table_dimension_task"));
				// Bounds and tolerances are read from the metadata of the original column, not the
				// new one.
				SpatialTableMetadata metadata = JDBCUtil.getGeometryMetadata(
						conn, table, geomColumn);

				// anything !?
				if (metadata != null) {
					Vector<DimensionInfo> dimInfo = metadata.getDimensionInfo();
					// Metadata with fewer than two dimensions is ignored, and the default bounds
					// below are used.
					if (dimInfo != null && dimInfo.size() >= 2) {
						dimNames = new String[dimInfo.size()];
						minDimValues = new double[dimInfo.size()];
						maxDimValues = new double[dimInfo.size()];
						tolDimValues = new double[dimInfo.size()];

						for (int i = 0; i < dimInfo.size(); i++) {
							DimensionInfo di = dimInfo.get(i);
							dimNames[i] = di.getName();
							minDimValues[i] = di.getMin();
							maxDimValues[i] = di.getMax();
							tolDimValues[i] = di.getTolerance();
						}

						// We should consider converting Mbr dimensions
						double mbr[] = new double[4];
						mbr[0] = minDimValues[0];
						mbr[1] = minDimValues[1];
						mbr[2] = maxDimValues[0];
						mbr[3] = maxDimValues[1];

						// Transform the Mbr for the new SRID
						double outMbr[] = Util.convertMBR(mbr, sourceSRID,
								targetSRID, conn);

						// Update only working dimensions.The tolerance should not be changed
						if (outMbr != null) {
							// When convertMBR returns null, the bounds stay as read from the
							// source metadata. The tolerances are never changed.
							minDimValues[0] = outMbr[0];
							minDimValues[1] = outMbr[1];
							maxDimValues[0] = outMbr[2];
							maxDimValues[1] = outMbr[3];
						}
					}
				}

				// anything at all?? if not default ones
				if (dimNames == null) {
					// With no usable metadata, the new column gets X and Y dimensions spanning 0
					// to 1, each with tolerance 5e-6.
					dimNames = new String[] { "X", "Y" };
					minDimValues = new double[] { 0.0, 0.0 };
					maxDimValues = new double[] { 1.0, 1.0 };
					tolDimValues = new double[] { 5e-6d, 5e-6d };
				}

				// create the new metadata
				log.info("Creating metadata ...");
				pgrdlg.setTaskMessage(MessagesBundle
						.getMessage("Creating_metadata_task"));
				// The new column's metadata is registered under the target SRID, not the source
				// one.
				JDBCUtil.createGeometryMetadata(conn, table, newGeomColumn,
						dimNames, minDimValues, maxDimValues, tolDimValues,
						targetSRID);
				if (endRun)
					return;

				// now create the new index with default parameters
				log.info("Creating spatial index ...");
				pgrdlg.setTaskMessage(MessagesBundle
						.getMessage("Creating_spatialindex_task"));
				// The index name is the new column name plus "rprj_idx", so GEOM2 gives
				// "GEOM2rprj_idx". There is no cancel check between the index and the commit.
				JDBCUtil.createSpatialIndex(conn, newGeomColumn + "rprj_idx",
						table, newGeomColumn);

				// ok, we might want to commit for real
				conn.commit();
			} catch (Exception ex) {
				// in case of error rollback
				try {
					// Rolling back undoes the uncommitted update and metadata work. A failure
					// during rollback is ignored so that cleanup can go on.
					conn.rollback();
				} catch (Exception e) {
				}

				// the column DDL is not undone by rollback, so drop the new column
				if (columnCreated && !endRun) {
					try {
						// This drop runs only when not cancelled, because the finally block
						// already drops the column on cancel. That avoids a second drop attempt.
						JDBCUtil.dropGeometryColumn(conn, table, newGeomColumn);
					} catch (Exception e) {
					}
				}

				exceptionMsg = ex.getMessage();
			} finally {
				// This cleanup covers both the early returns at cancel checks and an exception
				// raised after cancellation.
				if (endRun) {
					// try to rollback, if we can not rollback, well we will try to
					// drop the new geom column (that might also not work)
					try {
						conn.rollback();
					} catch (Exception e) {
					}

					// in any case we might want to try to drop geometry column
					if (columnCreated) {
						try {
							JDBCUtil.dropGeometryColumn(conn, table,
									newGeomColumn);
						} catch (Exception e) {
						}
					}
				}//if end run

				if (st != null)
					try {
						st.close();
					} catch (Exception e) {
					}

				// finally disconnect
				if (conn != null) {
					try {
						// Auto-commit is restored before the connection is handed back to DSUtil.
						// Any failure here is ignored.
						conn.setAutoCommit(autoCommit);
						DSUtil.closeDBConnection(conn, dataSource);
					} catch (Exception e) {
					}
				}
			}//finally

			// since we're using a modal dialog, we need to close it!
			pgrdlg.setVisible(false);
			// Only runs that passed validation reach this line. Hiding the dialog just before it
			// is what lets the handler's blocked setVisible call return.
			log.info("Done with reprojection.");
		}
	}//reprojectionThread
}
