/*
 * Shows a modal dialog that inspects the rasters stored in one GeoRaster column of a database
 * table. For each raster it lists whether the raster is georeferenced and whether it has a spatial
 * extent, spatial resolutions and pyramid levels. The constructor records the data source name,
 * table and column, shows the table and column in read-only fields, and builds the layout through
 * jbInit. Inspect clears the GeoRasterTableModel, runs one SQL query over a connection from the
 * named data source, and adds a table row per result row. OK, Cancel and the window's close box
 * only hide the dialog.
 */
package oracle.mapviewer.builder.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;

public class GeoRasterToolDialog
    extends JDialog {

    /**
     * Set to false when the dialog is closed through its title-bar close box.
     */
    private boolean statusOK = false;
    private String dataSource = null;
    private String georTable = null;
    private String georColumn = null;

    private GeoRasterTableModel tableModel = new GeoRasterTableModel();
    private JTable jTable1 = new JTable(tableModel);
    private JScrollPane jScrollPane1 = new JScrollPane(jTable1);
    private JButton helpButton = new JButton();
    private JButton closeButton = new JButton();
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JTextField jTextField1 = new JTextField();
    private JTextField jTextField2 = new JTextField();
    private JButton inspectButton = new JButton();
    private JButton okButton = new JButton();
    private JPanel contentPane = new JPanel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private GridBagLayout gridBagLayout2 = new GridBagLayout();

    public GeoRasterToolDialog(String dataSource,
                               String georTable,
                               String georColumn) {

        this.dataSource = dataSource;
        this.georTable = georTable;
        if (georTable != null)
            jTextField1.setText(georTable);
            
        this.georColumn = georColumn;
        if (georColumn != null)
            jTextField2.setText(georColumn);

        // A layout failure is only printed, so the dialog is still constructed, possibly only
        // partly laid out.
        try {
            jbInit();
            setLocationRelativeTo(null); // center the dialog.
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.getContentPane().setLayout(gridBagLayout2);
        this.setSize(new Dimension(415, 343));
        // Being modal, setVisible(true) blocks the caller until a button or the close box hides
        // the dialog.
        this.setModal(true);
        this.setResizable(false);
        this.setTitle("Inspect GeoRaster Parameters");
        this.setBackground(new Color(125, 125, 125));
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // return status which is not OK
                statusOK = false;
                setVisible(false);
            }
        });
        contentPane.setLayout(gridBagLayout1);
        contentPane.setSize(new Dimension(426, 320));
        // With single selection, the listener can rely on getSelectedRow to name the one chosen
        // row.
        jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jTable1.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
                jTable1_valueChanged(e);
            }
        });
        helpButton.setText("Help");
        helpButton.setMnemonic('H');
        helpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                helpButton_actionPerformed(e);
            }
        });
        closeButton.setText("Cancel");
        closeButton.setToolTipText("null");
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                closeButton_actionPerformed(e);
            }
        });
        jLabel1.setText("GeoRaster Table:");
        jLabel2.setText("GeoRaster Column:");
        jTextField1.setEditable(false);
        jTextField2.setEditable(false);
        inspectButton.setText("Inspect");
        inspectButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                inspectButton_actionPerformed(e);
            }
        });
        okButton.setText("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                okButton_actionPerformed(e);
            }
        });

        // contentPane holds the labels, the read-only fields, Inspect and the table on a grid of
        // up to four columns. It fills row 0 of the dialog, and Help, OK and Cancel sit below it
        // in row 1 at columns 0, 1 and 3.
        contentPane.add(inspectButton, new GridBagConstraints(2, 2, 1, 1, 0.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(5, 20, 0, 0), 36, 2));
        contentPane.add(jTextField2, new GridBagConstraints(2, 1, 2, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 0, 0, 10), 239, 1));
        contentPane.add(jTextField1, new GridBagConstraints(2, 0, 2, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(10, 0, 0, 10), 239, 1));
        contentPane.add(jLabel2, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 10, 0, 0), 12, 11));
        contentPane.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(10, 10, 0, 0), 11, 11));
        // Negative internal padding lowers the scroll pane's requested size, while its weights of
        // 1.0 let it take the space left in the dialog.
        contentPane.add(jScrollPane1, new GridBagConstraints(0, 3, 4, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(15, 10, 10, 10), -82, -286));
        this.getContentPane().add(contentPane, new GridBagConstraints(0, 0, 4, 1,
                1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(6, 6, 0, 6), 10, 10));
        this.getContentPane().add(okButton, new GridBagConstraints(1, 1, 1, 1, 0.0,
                0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(8, 140, 8, 0), 18, 2));
        this.getContentPane().add(closeButton, new GridBagConstraints(3, 1, 1, 1,
                0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(8, 10, 8, 16), 15, 2));
        this.getContentPane().add(helpButton, new GridBagConstraints(0, 1, 1, 1,
                0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(8, 16, 8, 0), 22, 2));
    }

    private void inspectButton_actionPerformed(ActionEvent e) {

        // Clearing first means a skipped or failed inspection leaves an empty table rather than
        // rows from an earlier run.
        tableModel.clearData();

        // Without all three names no query can be built, so the table just stays empty.
        if ((dataSource == null) || (georTable == null) || (georColumn == null))
            return;

        Connection conn = null;
        Statement st = null;
        ResultSet rs = null;

        try {
            // Open connection through the data source
            AbstractDBDataSource adb =
                (AbstractDBDataSource)DSManager.get(dataSource);
            conn = adb.getConnection();

            // The table is aliased grMBtable. The column's rasterid and spatialExtent attributes
            // are read through that alias, while the sdo_geor functions take the whole column. The
            // five select items come back in positions 1 to 5; for column C the first item reads
            // grMBtable.C.rasterid.
            String query = "select grMBtable." +
                           georColumn +
                           ".rasterid rasterid," +
                           "sdo_geor.isSpatialReferenced(grMBtable." +
                           georColumn +
                           ") isgeoref," +
                           "grMBtable." +
                           georColumn +
                           ".spatialExtent sptext," +
                           "sdo_geor.getSpatialResolutions(grMBtable." +
                           georColumn +
                           ") sptres," +
                           "sdo_geor.getPyramidMaxLevel(grMBtable." +
                           georColumn +
                           ") maxlevel from " +
                           georTable +
                           " grMBtable";

            st = conn.createStatement();
            rs = st.executeQuery(query);

            while (rs.next() ) {
                int rasterid = rs.getInt(1);
                boolean isgeoref = false;
                // The flag is read as text and counts only when it equals true ignoring case; null
                // or any other text gives false.
                String georef = rs.getString(2);
                if ((georef != null) && georef.equalsIgnoreCase("true"))
                    isgeoref = true;

                boolean sptext = false;
                // Only the presence of an extent or of a resolutions array matters here; their
                // contents are never read.
                if (rs.getObject(3) != null)
                    sptext = true;

                boolean sptres = false;
                if (rs.getArray(4) != null)
                    sptres = true;

                // getInt returns 0 for SQL NULL, so a raster with no pyramid level value is shown
                // without pyramid levels, the same as one at level 0.
                int maxlevel = rs.getInt(5);
                boolean haslevels = false;
                if (maxlevel > 0)
                    haslevels = true;

                tableModel.addNewRecord(rasterid,
                                        isgeoref,
                                        sptext,
                                        sptres,
                                        haslevels);

            }
        }
        catch (Exception ex) {
            // The error is only printed. Rows added before the failure stay in the table, and the
            // finally block still runs after this return.
            System.out.println("Exception in inspect Georaster: " +
                               ex.getMessage());
            return;
        }
        finally {
            // Each close has its own try, so a failure closing the result set does not stop the
            // statement and connection from closing; they close in reverse order of opening.
            if (rs != null)
                try {
                    rs.close();
                }
                catch (Exception e1) {
                }

            if (st != null)
                try {
                    st.close();
                }
                catch (Exception e1) {
                }

            if (conn != null)
                try {
                    conn.close();
                }
                catch (Exception e1) {
                }

        }
    }

    private void helpButton_actionPerformed(ActionEvent e) {

    }

    private void closeButton_actionPerformed(ActionEvent e) {
        this.setVisible(false);
    }

    private void jTable1_valueChanged(ListSelectionEvent e) {

        // Skips interim events while the selection is still moving, so one click prints once.
        if (e.getValueIsAdjusting())
            return;

        int selectedRow = jTable1.getSelectedRow();
        // -1 means no row is selected, for example after clearData has removed the rows.
        if (selectedRow != -1) {
            // Column 0 holds the raster ID as a String, which matches what addNewRecord stored.
            System.out.println("Selected raster id: " +
                               (String)tableModel.getValueAt(selectedRow, 0));
        }
    }

    private void okButton_actionPerformed(ActionEvent e) {
        this.setVisible(false);

    }
}
