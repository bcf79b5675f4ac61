/*
 * Shows the coordinate systems of a data source in a single-selection table and reports the SRID
 * of the chosen row. loadSRIDs queries mdsys.cs_srs through the data source registered in
 * DSManager and feeds each row into SRIDTableModel. It remembers the last data source, so a repeat
 * call with rows already present skips the query. A list-selection listener tracks the selected
 * row, and getSelectedSRID reads that row back from the model's SRID column.
 */
package oracle.mapviewer.builder.util;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;

public class SRIDPanel extends JPanel 
{
	private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
	private SRIDTableModel tableModel = new SRIDTableModel();
	private JTable jTable1 = new JTable(tableModel);
    private JScrollPane jScrollPane1 = new JScrollPane(jTable1);
    private JLabel jLabel3 = new JLabel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
	/**
	 * -1 means nothing is selected; the listener sets it from JTable.getSelectedRow, which also
	 * gives -1 when the selection is cleared.
	 */
	private int selectedRow  = -1;
	/**
	 * Data source of the last successful load; it is reset to null on failure so the next call
	 * queries again.
	 */
	private String lastDsrc = null;

	/**
	 * Errors from jbInit are only printed, leaving a partly built panel.
	 */
	public SRIDPanel() {
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(375, 249));
        this.setBorder(BorderFactory.createTitledBorder(""));
		jLabel3.setText( "Spatial Reference");
		this.add(jLabel3, 
				 new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0,
										GridBagConstraints.WEST,
										GridBagConstraints.NONE,
										new Insets(0, 10, 0, 0), 3, -4));
        this.add(jScrollPane1, 
				 new GridBagConstraints(0, 1, 6, 1, 1.0, 1.0,
										GridBagConstraints.CENTER,
										GridBagConstraints.BOTH,
										new Insets(5, 10, 8, 10), -107,
										-316));
        jTable1.getSelectionModel().addListSelectionListener(
			new ListSelectionListener() { 
				public void valueChanged( ListSelectionEvent e ) { 
					if (e.getValueIsAdjusting()) { 
					// The mouse button has not yet been released 
					return; 
				} 
				// No row sorter is installed, so this view row equals the model row and
				// getSelectedSRID can pass it straight to the model.
				selectedRow = jTable1.getSelectedRow(); 
				} 
			});
		jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Column 1 is the SRID column in SRIDTableModel; capping it at 100 pixels leaves the
		// remaining width to the name column.
		TableColumn tableColumn = jTable1.getColumnModel().getColumn(1);
		tableColumn.setMaxWidth(100);
	}
	
	public void addTableRow(String id, String name)
	{
		// -1 tells the model to append rather than insert after an index.
		tableModel.addNewRow(-1, id, name);
	}

	public void clearTable()
	{
		tableModel.clearRows();
	}

	public void loadSRIDs( String datasource)
	{
		if ( datasource == null)
			return;
		
		// A cached load is reused only if it produced rows, so an earlier load that returned
		// nothing is tried again.
		if ( lastDsrc != null && lastDsrc.equals(datasource) && 
			 tableModel.getRowCount() > 0)
			return;

		clearTable();

		Connection conn = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			// The cast and getConnection sit inside the try, so an unregistered name or a failed
			// connection clears the table and is only logged.
			AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(datasource);
			conn = adb.getConnection();
			String query = "select srid, cs_name from mdsys.cs_srs order by cs_name";
			st = conn.prepareStatement(query);
			st.setFetchSize(500);
			rs = st.executeQuery();
			log.info("Loading SRID records...");
			int i=0;
			while (rs.next()) { 
				String id = rs.getString(1);
				String name = rs.getString(2);
				addTableRow(id, name);
				// i is one less than the rows added so far, so the first message reads 500 after
				// the 501st row, and a message follows every 500 rows after that.
				if ((i > 0) && (i % 500 == 0))
					log.info("# Records loaded: " + i + " ...");
				i++;
			}
			log.info("Done with SRID records.");
		}
		catch (Exception ex) {
			log.severe(ex.getMessage());
			tableModel.clearRows();
			lastDsrc = null;
			return;
		}
		finally {
			// Each close has its own try so that one failing close does not skip the others.
			if (rs != null) {
				try {
					rs.close();
				}
				catch (Exception e) {}
			}
			if (st != null) {
				try {
					st.close();
				}
				catch (Exception e) {}
			}
			if (conn != null) {
				try {
					conn.close();
				}
				catch (Exception e) {}
			}
		}
		// Reached only after the whole loop runs without an exception, so the cache never points
		// at a partial load.
		lastDsrc = datasource;
		return;
	}
	
	public String getSelectedSRID()
	{
		if (selectedRow == -1)
			return null;
		// Column 1 holds the SRID rather than the name shown first; the cast relies on the model
		// storing strings.
		return (String)tableModel.getValueAt(selectedRow, 1);
	}
}
