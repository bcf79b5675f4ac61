/*
 * A Swing panel for browsing one GeoRaster table of a named data source. The user picks one of the
 * table's GeoRaster columns, the rows appear in a scrollable table, and the selected row's spatial
 * extent, XML metadata and three status icons are shown below. The constructor builds the layout
 * and fills the column combo. createScrollableTable then opens a connection, statement and result
 * set that stay in fields while the row table is shown. setTableProperties hides the rowid column
 * and adds a selection listener that passes the selected rowid to fillGeoRasterParameters. That
 * method opens its own short-lived connection for each lookup. Picking a different column in the
 * combo rebuilds the row table; the held connection is released by
 * closeScrollableTableModelConnection, which createScrollableTable calls before it opens a new
 * one.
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
import java.sql.Statement;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.ScrollableResultSetTableModel;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.util.JDBCUtil;
import oracle.spatial.georaster.JGeoRaster;
import oracle.sql.STRUCT;

public class GeoRasterExplorerPanel extends JPanel
{
    private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
    /**
     * The data source name is resolved through DSManager each time a connection is needed. If it
     * or georasterTable is null, createScrollableTable does nothing and fillGeoRasterParameters
     * only clears the detail displays.
     */
    private String dataSource = null;
    private String georasterTable = null;
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    /**
     * These hold the connection, statement and result set behind stmTableModel. They stay open
     * while the row table is shown, because the model moves the live result set cursor to read
     * rows. closeScrollableTableModelConnection closes all three together.
     */
    private Connection connSTM = null; 
    private Statement stSTM = null;
    private ResultSet rsSTM = null;
    private ScrollableResultSetTableModel stmTableModel = null;
    /**
     * Holds the SQL text last built by createScrollableTable.
     */
    private String querySTM = null;
    private JLabel geortbLabel = new JLabel();
    private JTextField geortbTxt = new JTextField();
    private JLabel georcolLabel = new JLabel();
    private JComboBox georcolCombo = new JComboBox();
    private JLabel sindexLabel = new JLabel();
    private JTextField sindexTxt = new JTextField();
    private JButton sindexButton = new JButton();
    /**
     * This initial table is only a placeholder: createScrollableTable replaces it and resets the
     * scroll pane's viewport after each successful query.
     */
    private JTable jTable1 = new JTable();
    private JScrollPane scrollPane = new JScrollPane(jTable1);
    private JLabel mvstatusLabel = new JLabel();
    /**
     * This model holds one row, added in jbInit. fillGeoRasterParameters writes the georeferenced,
     * extent and pyramid icons for the selected raster into row 0.
     */
    private GeoRasterStatusTableModel georTableModel = new GeoRasterStatusTableModel();
    private JTable jTable2 = new JTable(georTableModel);
    private JScrollPane statusScrollPane = new JScrollPane(jTable2);
    private JLabel georSExtLabel = new JLabel();  // spatial extent
    private JTextArea georSExtTarea = new JTextArea();
    private JScrollPane georSExtSpane = new JScrollPane(georSExtTarea); 
    private JLabel georMetaLabel = new JLabel();  // metadata
    private JTextArea georMetaTarea = new JTextArea();
    private JScrollPane georMetaSpane = new JScrollPane(georMetaTarea); 
    private String[] georColumns = null;
    /**
     * The column the row table was last built for. The combo handler compares against it, ignoring
     * case, to skip rebuilding.
     */
    private String lastGeorColumn = null;
    /**
     * The rowid whose details are currently shown. fillGeoRasterParameters returns early when
     * asked for the same rowid again. createScrollableTable resets it to null, so that the first
     * row of a rebuilt table always loads.
     */
    private String lastRowidUsed = null;

   //get a couple of icons to use         
    private ImageIcon ok = Icons.getIcon("check.png");
    /**
     * ok and stop are the two markers used both on the spatial index button and in the status
     * cells.
     */
    private ImageIcon stop = Icons.getIcon("error.png");

    /**
     * jbInit runs first so the combo and its listener exist before columns are added. Errors from
     * jbInit are printed, not thrown, and construction continues. tableName is used both as the
     * displayed text and, with dsrc, to look up the GeoRaster columns.
     */
    public GeoRasterExplorerPanel(String dsrc, String tableName)
    {
      this.dataSource = dsrc;
      this.georasterTable = tableName;
      try 
      {
        jbInit();
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }

      if (tableName != null)
          geortbTxt.setText(tableName);

      // If no columns are found, the combo stays empty. getGeoRasterColumn then returns null, and
      // createScrollableTable returns without building a table.
      georColumns = Methods.getGeoRasterColumns(this.dataSource, tableName);
      if (georColumns != null)
      {
          for (int i = 0; i < georColumns.length; i++)
          {
             // Adding the first item to the empty combo selects it, which fires the action
             // listener. Because lastGeorColumn is still null at that point, the handler already
             // builds the row table during this loop.
             georcolCombo.addItem(georColumns[i]);
          }
      }

      // Recording the column means a later combo event for the same column does not rebuild the
      // table.
      lastGeorColumn = getGeoRasterColumn();
      createScrollableTable();

    }

    /**
     * Lays the components out on a GridBagLayout grid, rows 0 to 9, and makes all text fields
     * read-only. The row table (row 3) and the metadata area (row 7) have vertical weight 1.0, so
     * they take up any extra height. The extent area and the status table get fixed extra padding
     * instead.
     */
    private void jbInit() throws Exception
    {
         this.setLayout(gridBagLayout1);
         this.setSize(new Dimension(503, 514));
         this.setPreferredSize(new Dimension(500, 500));
         geortbLabel.setText(MessagesBundle.getMessage("Label_georaster_table"));
         georcolLabel.setText(MessagesBundle.getMessage("Label_georaster_column"));
         sindexLabel.setText(MessagesBundle.getMessage("Label_spatial_index"));
         georSExtLabel.setText(MessagesBundle.getMessage("Georaster_spatial_extent"));
         georMetaLabel.setText(MessagesBundle.getMessage("Georaster_metadata"));
         mvstatusLabel.setText(MessagesBundle.getMessage("Georaster_status"));
         sindexTxt.setEditable(false);
         georSExtTarea.setEditable(false);
         georMetaTarea.setEditable(false);
         geortbTxt.setEditable(false);
         georcolCombo.setEditable(false);
         sindexButton.setToolTipText(
                   MessagesBundle.getMessage("Button_spatial_index_tooltip"));
         // The spatial index indicator starts as stop until createScrollableTable finds an index.
         sindexButton.setIcon(stop);

         /* with this addActionListener, if we change the column, it will repopulate 
            the table */
         georcolCombo.addActionListener(new ActionListener ()
             {
               public void actionPerformed(ActionEvent e) 
               {
                    georcolCombo_actionPerformed(e);
               }
             });
 
        this.add(geortbLabel,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        this.add(geortbTxt,  new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
        this.add(georcolLabel,  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
             ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        this.add(georcolCombo,  new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
        this.add(sindexLabel,  new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        this.add(sindexTxt,  new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
        this.add(sindexButton,  new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
             ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 10), 0, 0));

        this.add(scrollPane,  new GridBagConstraints(0, 3, 3, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));

        this.add(georSExtLabel,  new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        this.add(georSExtSpane,  new GridBagConstraints(0, 5, 3, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 5, 10), 0, 50));

        this.add(georMetaLabel,  new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        this.add(georMetaSpane,  new GridBagConstraints(0, 7, 3, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 5, 10), 0, 0));

        this.add(mvstatusLabel,  new GridBagConstraints(0, 8, 2, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));

        this.add(statusScrollPane,  new GridBagConstraints(0, 9, 3, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 10, 10), 0, 12));

        // Passing -1 appends the single status row that fillGeoRasterParameters writes at index 0.
        // Without it, those writes would index past the end of the model's Vector.
        georTableModel.addStatusRow(-1);

        // only single row selection type for georaster
        jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jTable2.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    }

    /**
     * Rebuilds the row list for the selected GeoRaster column. It updates the spatial index field
     * and icon, releases the previous result set, and runs a scroll-insensitive, read-only query
     * whose open result set backs the new table model. It returns early, changing nothing, when
     * the data source, the table or the column is missing.
     */
    public void createScrollableTable()
    {

        if (this.dataSource == null || this.georasterTable == null)
               return;

        String georColumn = getGeoRasterColumn();
        if (georColumn == null)
               return;
        // The index is looked up on the column's extent attribute; for example, column RASTER
        // gives "RASTER.SPATIALEXTENT".
        String sindex = Methods.getSpatialIndex(this.dataSource, 
                                          this.georasterTable, 
                                          georColumn + ".SPATIALEXTENT");
        if (sindex == null)
        {
              sindexTxt.setText("");
              sindexButton.setIcon(stop);
        }
        else
        {
              sindexTxt.setText(sindex);
              sindexButton.setIcon(ok);
        }

        // Resetting lastRowidUsed lets the rebuilt table's first row load its details even if it
        // has the same rowid as the last row shown.
        stmTableModel = null;
        this.lastRowidUsed = null;
        closeScrollableTableModelConnection();

        String[] attrs = Methods.getNonComplexAttributeNames(
                                   this.dataSource, this.georasterTable, false);

        // The plain attribute names are joined with commas; for example, ["ID","NAME"] becomes
        // "ID,NAME". A null or empty array leaves "", and the query then omits the leading comma.
        String columns = "";
        if (attrs != null && attrs.length > 0)
        {
              columns = attrs[0];
              for (int i = 1; i < attrs.length; i++) 
                   columns = columns + "," + attrs[i];
        }
 

        // Object attributes are reached through the table alias mv_geor_tb. rowid must come first,
        // because the selection listener reads it as result set column 1. For example, table
        // IMAGES, column GEOR and attribute ID give "select rowid, mv_geor_tb.GEOR.rasterid
        // RASTER_ID, mv_geor_tb.GEOR.rasterdatatable RDT_TABLE,ID from IMAGES mv_geor_tb order by
        // RASTER_ID".
        this.querySTM = "select rowid, mv_geor_tb." + georColumn + ".rasterid RASTER_ID, mv_geor_tb." + georColumn + ".rasterdatatable RDT_TABLE" + (columns.length() > 0 ? "," + columns : "") + " from " + this.georasterTable + " mv_geor_tb order by RASTER_ID"; 
	try
        {
                AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(this.dataSource);
                this.connSTM = adb.getConnection();
                // The result set must be scrollable because the model jumps to whichever row the
                // user selects. Insensitive, read-only access is enough for display.
                this.stSTM = connSTM.createStatement(
                                                 ResultSet.TYPE_SCROLL_INSENSITIVE,
                                                 ResultSet.CONCUR_READ_ONLY);
                this.rsSTM = stSTM.executeQuery(this.querySTM);
                this.stmTableModel = new ScrollableResultSetTableModel(this.rsSTM);
                this.stmTableModel.setCellsEditable(false);
                // A new JTable is created for each query. setTableProperties attaches the
                // listeners to this new instance.
                this.jTable1 = new JTable(this.stmTableModel);
                this.scrollPane.setViewportView(this.jTable1);
                setTableProperties();

        }
	catch(Exception ex)
        {
                // On failure, the error is logged and whatever resources were opened before it are
                // released.
                log.severe("Error: " + ex.getMessage());
                closeScrollableTableModelConnection();
        }
    }


    /**
     * Closes the resources in reverse order of opening: result set, then statement, then
     * connection. Each close has its own catch, so a failure in one does not skip the others.
     */
    public void closeScrollableTableModelConnection()
    {
       if (this.rsSTM != null)
       {
             try { this.rsSTM.close(); } 
	     catch (Exception e) {}
       }
       if (this.stSTM != null)
       {
             try { this.stSTM.close(); } 
	     catch (Exception e) {}
       }
       if (this.connSTM != null)
       {
             try { this.connSTM.close(); } 
	     catch (Exception e) {}
       }
    }

    /**
     * This will do the trick :
     * - set the selection type to single row to follow the georaster
     * - remove the rowid column from the table (1st DB column)
     * - set the listeners : table selection for the georaster updates
     *   and table model changes
     * - select the first row 
    */
    private void setTableProperties()
    {
              this.jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
              // With auto-resize off, columns keep their natural widths and the scroll pane
              // scrolls horizontally when there are many attributes.
              this.jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
              TableColumnModel cmodel = this.jTable1.getColumnModel();
              // only show from the 2nd DB column...
              TableColumn rowidColumn = cmodel.getColumn(0);
              // Removing the column from the column model only hides it from view. The model and
              // the result set still hold the rowid in their first column.
              cmodel.removeColumn(rowidColumn);
              ListSelectionModel rowSM = this.jTable1.getSelectionModel();
              rowSM.addListSelectionListener(new ListSelectionListener() 
                       {
                          public void valueChanged(ListSelectionEvent e) 
                          {
                            // Events fired while a selection is still changing, such as during a
                            // drag, are ignored.
                            if (e.getValueIsAdjusting()) return;
                            int selectedRow = jTable1.getSelectedRow();
                            if (selectedRow > -1 && stmTableModel != null)
                            {
                                try
                                {
                                  // No sorter is installed, so the view row index equals the model
                                  // row. moveToRow puts the result set cursor on that row, which
                                  // is why getString(1) returns its rowid. If this throws, the
                                  // details keep their previous content.
                                  stmTableModel.moveToRow(selectedRow);
                                  String rowid = stmTableModel.getResultSet().getString(1);
                                  fillGeoRasterParameters(rowid);
                                }
                                catch(Exception ex){}                             
                            }
                          }
                        });

              //set up the table model listener; it currently takes no action.
              TableModel tableModel = this.jTable1.getModel();
              tableModel.addTableModelListener(new TableModelListener()
                   { public void tableChanged(TableModelEvent e) 
                       {
                                int firstRow = e.getFirstRow();
                                // The end row is clamped to the model's last row, because a
                                // whole-table event can report Integer.MAX_VALUE. For example,
                                // with firstRow 0 and 10 rows, min(MAX_VALUE, max(0, 9)) gives 9.
                                int lastRow = Math.min(e.getLastRow(), Math.max(firstRow, tableModel.getRowCount() - 1));
                                int column = e.getColumn();
                                switch (e.getType()) 
			        {
                                     case TableModelEvent.UPDATE:
                                     {
                                        if (firstRow == TableModelEvent.HEADER_ROW) 
				        {
                                              // A column was added
                                        } 
		                        else 
				        {
                                              //one or more rows were changed
                                              for (int r = firstRow; r <= lastRow ; r++) 
		                              {
                                              }
                                        }
                                        break;
                                     }
                                }
                       }
                  });

                // Selecting row 0 fires the selection listener, which loads the first raster's
                // details. An empty result selects nothing.
                if (stmTableModel.getRowCount() > 0)
                {
                         // select 1st row to display georaster parameters
                         jTable1.setRowSelectionInterval(0,0);
                }


    }


    /**
     * Loads the GeoRaster object for one rowid on its own connection, separate from the held
     * row-table connection. It fills the extent text, the metadata XML and the three status cells,
     * and clears them when input is missing or the load fails.
     */
    private void fillGeoRasterParameters(String rowid)
    {
         Connection conn = null;
         PreparedStatement st = null;
         ResultSet rs = null;
         String georColumn = getGeoRasterColumn();

         if (rowid == null || this.dataSource == null || 
             this.georasterTable == null || georColumn == null)
         {
              this.georSExtTarea.setText("");
              this.georMetaTarea.setText("");
              georTableModel.setValueAt(null, 0, 0);
              georTableModel.setValueAt(null, 0, 1);
              georTableModel.setValueAt(null, 0, 2);
              return;
         }

         // Skips reloading when the selection event repeats for the row already shown.
         if (this.lastRowidUsed != null && this.lastRowidUsed.equals(rowid))
                return;
          

         // Only the rowid is bound as a parameter; the column and table names are concatenated
         // because JDBC cannot bind identifiers.
         String sql = "select " + georColumn + " from " + 
                            this.georasterTable + " where rowid = ?";
         try
         {
             // The rowid is recorded before the query runs, so it stays set even if the load below
             // throws.
             this.lastRowidUsed = rowid;
             AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(this.dataSource);
             conn = adb.getConnection();
             st = conn.prepareStatement(sql);
             st.setString(1, rowid);
             rs = st.executeQuery();
             if (rs.next())
             {
                 // The first column is read as a database object STRUCT and wrapped in JGeoRaster,
                 // which exposes the extent and the metadata.
                 STRUCT geor = JDBCUtil.getOracleSTRUCT(rs, 1);
                 JGeoRaster geoRaster = new JGeoRaster(geor);
                 if (geoRaster.getSpatialExtent() != null)
                 {
                     this.georSExtTarea.setText(
                             geoRaster.getSpatialExtent().toStringFull());
                 }
                 else
                     this.georSExtTarea.setText("");
                 this.georSExtTarea.select(0,1);
                 this.georSExtTarea.requestFocus();

                 if (geoRaster.getMetadataObject() == null)
                     this.georMetaTarea.setText("");
                 else
                   this.georMetaTarea.setText(
                             geoRaster.getMetadataObject().getXMLString());
                 this.georMetaTarea.select(0,0);
                 this.georMetaTarea.requestFocus();


                 // The georeferenced cell shows ok only when every link in the chain exists and
                 // isReferenced is Boolean true. A null anywhere, or false, gives stop.
                 if (geoRaster.getMetadataObject() != null && 
                     geoRaster.getMetadataObject().getSpatialReferenceInfo() != null && 
             geoRaster.getMetadataObject().getSpatialReferenceInfo().isReferenced() != null &&
             geoRaster.getMetadataObject().getSpatialReferenceInfo().isReferenced().booleanValue())
                     georTableModel.setValueAt(ok, 0, 0);
                 else
                     georTableModel.setValueAt(stop, 0, 0);

                 if (geoRaster.getSpatialExtent() != null)
                     georTableModel.setValueAt(ok, 0, 1);
                 else
                     georTableModel.setValueAt(stop, 0, 1);

                 // The pyramid cell shows ok only when a maximum pyramid level is present and
                 // above zero. For example, null or 0 gives stop, and 3 gives ok.
                 if(geoRaster.getMetadataObject() != null &&
             geoRaster.getMetadataObject().getRasterInfo() != null &&
                     geoRaster.getMetadataObject().getRasterInfo().getPyramidMaxLevel()!=null &&
                     geoRaster.getMetadataObject().getRasterInfo().getPyramidMaxLevel() > 0)
                     georTableModel.setValueAt(ok, 0, 2);
                 else
                     georTableModel.setValueAt(stop, 0, 2);
              
             }
          }
          catch(Exception ex)
          {
              // After an error, the status cells are set to null and render blank, unlike the stop
              // icon used for a missing property.
              log.severe("Exception: " + ex.getMessage());
              this.georSExtTarea.setText("");
              this.georMetaTarea.setText("");
              georTableModel.setValueAt(null, 0, 0);
              georTableModel.setValueAt(null, 0, 1);
              georTableModel.setValueAt(null, 0, 2);
          }
          finally
          {
            // Closes only the resources this method opened, on every path, in reverse order.
            if (rs != null)
            {    
                 try { rs.close(); }
                 catch(Exception ex1){}
            }
            if (st != null)
            {    
                 try { st.close(); }
                 catch(Exception ex1){}
            }
            if (conn != null)
            {
                 try { conn.close(); }
                 catch(Exception ex1){}
            }
          }
    }


    /**
     * Returns the selected column's text, or null when the combo is empty. Once an item has been
     * added, the combo always has a selection.
     */
    public String getGeoRasterColumn()
    {
        if (this.georcolCombo.getItemCount() < 1) return null;
        return this.georcolCombo.getSelectedItem().toString();
    }
 
    /**
     * Rebuilds the table only when the column actually changed, ignoring case; for example,
     * "RASTER" followed by "raster" causes no rebuild. The new column is recorded only after
     * createScrollableTable has run.
     */
    private void georcolCombo_actionPerformed(ActionEvent e) 
    {
          String georcol = getGeoRasterColumn();
          if (georcol == null) return;
          if (this.lastGeorColumn != null && 
              this.lastGeorColumn.equalsIgnoreCase(georcol))
              return;
          createScrollableTable();
          this.lastGeorColumn = georcol;
    }


}
