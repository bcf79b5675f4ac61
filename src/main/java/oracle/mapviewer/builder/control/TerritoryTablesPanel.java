/*
 * Lets the user pick a source table and its geometry column, create a new empty territory table
 * copied from that source, and pick a territory table with its geometry column and key column. All
 * lookups use the data source name given to the constructor. Choosing a table in either table list
 * fires a listener that reloads the matching column lists from Methods, and the setters for table
 * lists do the same reload right after filling. The create button builds the new table, copies the
 * source column's spatial metadata, indexes it and selects it as the territory table, undoing the
 * table or metadata if a later step throws. Getters return the current selection as text, or null
 * when a list is empty.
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
import java.sql.ResultSet;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.util.EsapiUtil;

/**
 * This class is a panel with controls to select source and destination tables
 * and columns.
 */
public class
TerritoryTablesPanel extends JPanel
{
    // Logger
    private static final Logger log =
        LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
    /**
     * Name looked up through DSManager and passed to Methods; when null, every column refresh
     * leaves its list empty and makes no lookup.
     */
    private String dataSource       = null;
    private JLabel jLabel2          = new JLabel();
    private JLabel jLabel5          = new JLabel();
    private JComboBox sourceTable   = new JComboBox<Object>();
    private JComboBox sourceColumn  = new JComboBox<Object>();
    private JComboBox destTable     = new JComboBox<Object>();
    private JLabel jLabel3          = new JLabel();
    private JLabel jLabel4          = new JLabel();
    private JComboBox destColumn    = new JComboBox<Object>();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JLabel jLabel6 = new JLabel();
    /**
     * Holds the non-complex attribute names of the selected territory table, filled by
     * updateDestinationKeyColumns.
     */
    private JComboBox destKeyColumn = new JComboBox<Object>();
    private JButton createTable     = new JButton();
    /**
     * Name typed for the table to create; it is rewritten in upper case once it passes validation
     * in createTable_actionPerformed.
     */
    private JTextField tableTxt     = new JTextField();


    /**
     * Any exception while building the components is printed and swallowed, so the panel may be
     * left partly laid out. No data is loaded here; callers fill the table lists through the
     * setters.
     */
    public TerritoryTablesPanel(String dataSrc)
    {
        dataSource = dataSrc;
        try 
        {
            jbInit();
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }
    }

    /**
     *  Component initialization
     */
    private void jbInit() throws Exception 
    {
        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(340, 191));
        jLabel2.setText(MessagesBundle.getMessage("Label_source_table"));
        jLabel5.setText(MessagesBundle.getMessage("Label_territory_table"));
        jLabel6.setText(MessagesBundle.getMessage("Label_territory_keycolumn"));

        // Each change of the source table selection reloads its geometry columns, so the column
        // list stays tied to the table shown.
        sourceTable.addActionListener(new java.awt.event.ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                sourceTable_actionPerformed(e);
            }
        });
        // A territory table change must reload both its geometry columns and its key columns.
        destTable.addActionListener(new java.awt.event.ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                destTable_actionPerformed(e);
            }
        });
        jLabel3.setText(MessagesBundle.getMessage("Label_source_spatialcolumn"));
        jLabel4.setText(MessagesBundle.getMessage("Label_territory_spatialcolumn"));
        tableTxt.setText("");
        createTable.setText(MessagesBundle.getMessage("Button_create_territory_table"));
        createTable.addActionListener(new java.awt.event.ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                createTable_actionPerformed(e);
            }
        });

        // Six rows in a two-column grid. Labels and the create button sit in column 0 with no
        // stretch, while combos and the name field sit in column 1 with weightx 1.0 so they take
        // the extra width. Rows from the top: source table (0), source spatial column (1), create
        // button and name field (2), territory table (3), territory spatial column (4), key column
        // (5).
        this.add(destKeyColumn,   new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));
        this.add(jLabel6,     new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        this.add(destColumn,     new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));
        this.add(sourceColumn, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));
        this.add(jLabel4,   new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        this.add(jLabel3,   new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        this.add(destTable,    new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));
        this.add(sourceTable,      new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 10), 0, 0));
        this.add(jLabel5,     new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        this.add(jLabel2,     new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
 
        this.add(createTable, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 0, 0));
        this.add(tableTxt,   new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));
    }

    public String getSourceTable() 
    {
        // An empty list means no table has been loaded, so null is returned rather than calling
        // toString on a missing selection.
        if (sourceTable.getItemCount() < 1)
            return null;
        return sourceTable.getSelectedItem().toString();
    }

    public void setSourceTables(String[] names) 
    {
        // Clearing first means a null array leaves the list empty instead of showing tables from
        // an earlier call.
        sourceTable.removeAllItems();
        if (names == null)
            return;
        for (int i = 0; i < names.length; i++) 
            sourceTable.addItem(names[i]);
        // The column list is rebuilt for whichever table is selected after filling.
        updateSourceSpatialColumns();
    }

    public String getSourceColumn() 
    {
        if (sourceColumn.getItemCount() < 1)
            return null;
        return sourceColumn.getSelectedItem().toString();
    }

    public void setSourceColumns(String[] columns) 
    {
        sourceColumn.removeAllItems();
        if (columns == null)
            return;
        for (int i = 0; i < columns.length; i++) 
            sourceColumn.addItem(columns[i]);
    }

    public String getDestinationTable() 
    {
        if (destTable.getItemCount() < 1)
            return null;
        return destTable.getSelectedItem().toString();
    }

    public void setDestinationTables(String[] names) 
    {
        destTable.removeAllItems();
        if (names == null)
            return;
        for (int i = 0; i < names.length; i++)
            destTable.addItem(names[i]);
        // Both dependent lists are rebuilt for the selected territory table; with an empty array
        // they end up empty because getDestinationTable returns null.
        updateDestinationSpatialColumns();
        updateDestinationKeyColumns();
    }

    public String getDestinationColumn() 
    {
        if (destColumn.getItemCount() < 1)
            return null;
        return destColumn.getSelectedItem().toString();
    }

    public void setDestinationColumns(String[] columns) 
    {
        destColumn.removeAllItems();
        if (columns == null)
            return;
        for (int i = 0; i < columns.length; i++) 
            destColumn.addItem(columns[i]);
    }

    public void updateSourceSpatialColumns() 
    {
        // Cleared before the checks so a missing data source or an empty table list never leaves
        // the columns of a previously selected table.
        sourceColumn.removeAllItems();
        if (dataSource==null)
            return;
        String baseTable = this.getSourceTable();
        if (baseTable==null)
            return;

        // get list of geometry columns
        String[] names = Methods.getGeometryColumns(dataSource, baseTable);

        // update combo list
        this.setSourceColumns(names);
    }

    public void updateDestinationSpatialColumns() 
    {
        destColumn.removeAllItems();
        if (dataSource==null)
            return;
        String baseTable = this.getDestinationTable();
        if (baseTable==null)
            return;

        // get list of geometry columns
        String[] names = Methods.getGeometryColumns(dataSource, baseTable);

        // update combo list
        this.setDestinationColumns(names);
    }

    /**
     * Fills the key column list with the names Methods.getNonComplexAttributeNames returns for the
     * selected territory table, or leaves it empty when there is no data source or table.
     */
    public void updateDestinationKeyColumns()
    {
        destKeyColumn.removeAllItems();
        if (dataSource==null)
            return;
        String baseTable = this.getDestinationTable();
        if (baseTable==null)
            return;

        // get list of non complex attributes
        String[] names = Methods.getNonComplexAttributeNames(dataSource, baseTable, false);
        // update combo list
        this.setDestinationKeyColumns(names);
    }

    public void setDestinationKeyColumns(String[] columns)
    {
        destKeyColumn.removeAllItems();
        if (columns==null)
            return;
        for (int i=0; i<columns.length; i++)
            destKeyColumn.addItem(columns[i]);
    }

    public String getDestinationKeyColumn()
    {
        if (destKeyColumn.getItemCount()<1)
            return null;
        return destKeyColumn.getSelectedItem().toString();
    }

    private void sourceTable_actionPerformed(ActionEvent e) 
    {
        this.updateSourceSpatialColumns();
    }

    private void destTable_actionPerformed(ActionEvent e) 
    {
        this.updateDestinationSpatialColumns();
        this.updateDestinationKeyColumns();
    }

    /**
     * Validation comes first, and each failed check returns silently with nothing changed: a
     * source table and a non-blank source column must be selected, and the new name must be
     * non-blank. Example: with source table COUNTIES and column GEOM, typing " terr1 " is trimmed
     * to "terr1", accepted, and shown as "TERR1".
     */
    private void createTable_actionPerformed(ActionEvent e) 
    {
        boolean create  = false;
        boolean metadata= false;
        String table    = this.getSourceTable();
        String column   = this.getSourceColumn();
        if (table == null)
            return;
        if (column == null || column.trim().length()<1)
            return;
        String newTable = tableTxt.getText();
        if (newTable == null || newTable.trim().length()<1)
            return;
        // the name is put into the SQL text, so only plain identifiers are accepted
        newTable = newTable.trim();
        // The name must start with a letter and continue with letters, digits, _, $ or #. So
        // "terr_1" passes, while "1terr" or "terr 1" make the method return with nothing created.
        if (!newTable.matches("[A-Za-z][A-Za-z0-9_$#]*"))
            return;
        // Only the text field is upper-cased; newTable keeps the typed case and is used as it
        // stands in the create statement and the index name.
        tableTxt.setText(newTable.toUpperCase());

        Connection   conn = null; 
        PreparedStatement st = null;
        ResultSet rs         = null;

        try 
        {
            // get database connection
            AbstractDBDataSource adb = 
                                (AbstractDBDataSource)DSManager.get(dataSource);
            // Expects the named data source to be an AbstractDBDataSource; any other type makes
            // the cast throw, which lands in the catch block before anything is created.
            conn = adb.getConnection();

            // create new table
            String createStmt = "create table "+newTable+" as select * from "+table + " where rownum < 1";
            // The rownum < 1 condition matches no rows, so the new table gets the source table's
            // columns but no data. The statement text is passed through EsapiUtil.canonicalize,
            // and the returned string is what gets prepared and run.
            createStmt = 
                EsapiUtil.canonicalize(createStmt, true);
            st = conn.prepareStatement(createStmt);
            st.execute();
            // Set only after execute returns, so the catch block drops the table only when it
            // really exists.
            create = true;

            // add metadata for the new table
            String createMeta = "insert into user_sdo_geom_metadata select '"+
                newTable.toUpperCase()+"', column_name, diminfo,srid from "+
                " user_sdo_geom_metadata where table_name = :1 and "+
                " column_name = :2";
            createMeta =
                EsapiUtil.canonicalize(createMeta, true);
            // Copies the source table's metadata row for the chosen column under the new table
            // name, so the new geometry column keeps the same diminfo and SRID. Table and column
            // are bound upper-cased as :1 and :2. If no row matches, the insert adds nothing and
            // the later steps still run.
            st = conn.prepareStatement(createMeta);
            st.setString(1, table.toUpperCase());
            st.setString(2, column.toUpperCase());
            st.execute();
            // Marks that a metadata row may now need removal if a later step throws.
            metadata = true;


            // create a spatial index for the new table
            Methods.createSpatialIndex(dataSource, 
                       newTable+"_"+column+"_idx", 
                       newTable, column);

            // select the new table
            destTable.addItem(newTable.toUpperCase());
            // The new table is appended to the territory list and selected, then its geometry and
            // key columns are loaded, so the panel shows it as the destination right away.
            destTable.setSelectedItem(newTable.toUpperCase());
            this.updateDestinationSpatialColumns();
            this.updateDestinationKeyColumns();
            // add table to spatial table navigator
            if (GlobalContext.getDBTabbedPane() != null)
            {
                // The navigator is updated only when GlobalContext has a tabbed pane; otherwise
                // only this panel lists the new table.
                GlobalContext.getDBTabbedPane().getSpatialTablesNavigator().
                    addGeometryTable(newTable.toUpperCase());
            }
            log.info("Creation of table "+newTable+" was sucessful.");
        } 
        catch (Exception ex) 
        {
            // something went wrong, remove newly created table (if it was created)
            log.severe("Error: "+ex.getMessage());
            // Cleanup follows what finished. A failure in the metadata insert drops only the
            // table, while a failure in indexing or later also deletes the copied metadata row.
            // The exception is logged and not rethrown, so the caller sees no error.
            if (create)
                Methods.dropTable(dataSource, newTable);
            if (metadata)
                Methods.deleteGeometryMetadata(
                    dataSource, newTable, column);
            return;
        } 
        finally 
        {
            // Close failures are ignored so that one failing close does not stop the connection
            // from being closed.
            if (rs!=null)
                try{rs.close();}catch(Exception e1) {}
            if (st!=null)
                try{st.close();}catch(Exception e1) {}
            if (conn!=null)
                try{conn.close();}catch(Exception e1) {}
        }
    }
}
