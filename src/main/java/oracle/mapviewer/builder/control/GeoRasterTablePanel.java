/*
 * Builds a one-row Swing panel for setting up a GeoRaster theme on one table, and keeps the theme
 * definition in step with the controls. On construction, initThemeDefinition queries
 * all_sdo_geor_sysdata for the table. It fills the column combo and the georasters map, which
 * holds a list of "rasterid:rdttable" strings for each column. It then builds a
 * GeoRasterThemeDefinition with one non-simple styling rule and stores it in the inherited
 * themeDef. Each later control event edits that definition: the column, the raster entry, the
 * query-condition switch and text, or the operation. updateSDOVISTheme then pushes a converted
 * copy into sdovisTheme, if that is set. While query mode is on, the rule's feature condition is
 * used and the raster id and table are cleared.
 */
package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.theme.definition.GeoRasterThemeDefinition;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.ToSdoVisThemeDefinition;
import oracle.sdovis.GeoRasterTheme;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.NativeOracleDataSource;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.theme.GeoRasterThemeProducer;
import oracle.sdovis.theme.ThemeDefinition;

public class GeoRasterTablePanel extends SpatialPanel
{
    private JLabel jLabel1 = new JLabel();
    private JTextField jTextField_table = new JTextField();
    private JLabel jLabel2 = new JLabel();
    private JComboBox jComboBox_geom = new JComboBox();
    private JLabel jLabel4 = new JLabel();
    /**
     * Lists the "rasterid:rdttable" entries of the selected column; getRasterId and getRasterTable
     * split the selected entry at its first colon.
     */
    private JComboBox jComboBox1 = new JComboBox();
    private JComboBox operComboBox = new JComboBox();
    private JCheckBox jCheckBox1 = new JCheckBox();
    private JCheckBox operCheckBox = new JCheckBox();
    private JTextField jTextField1 = new JTextField();

    /**
     * Keyed by GeoRaster column name; each value is an ArrayList of "rasterid:rdttable" strings,
     * filled once by initThemeDefinition and cleared if loading fails.
     */
    private Hashtable georasters = new Hashtable();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    /**
     * themeType, dataSource and baseTable must be assigned before jbInit, because jbInit calls
     * initThemeDefinition, which reads them. Exceptions are only printed, so the panel can end up
     * partly built.
     */
    public GeoRasterTablePanel(String dsrc, String tableName)
    {
        this.themeType = "georaster";

        this.dataSource = dsrc;
        this.baseTable = tableName;

        try
        {
            jbInit();
        }
        catch (Exception e)
        {
           e.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        this.setLayout( gridBagLayout1 );
        this.setSize( new Dimension(869, 28) );
        this.setMaximumSize( new Dimension(320, 28) );
        this.setPreferredSize( new Dimension(280, 24) );
        this.setMinimumSize( new Dimension(180, 22) );
        jLabel1.setText( MessagesBundle.getMessage( "Label_table") );

        jTextField_table.setEditable( false );
        jLabel2.setText( MessagesBundle.getMessage( "Label_column1") );

        jComboBox_geom.addActionListener( new ActionListener()
          {
            public void actionPerformed(ActionEvent e)
            {
                jComboBox_geom_actionPerformed( e );
            }
          }
        );

        jLabel4.setText( MessagesBundle.getMessage( "Label_georaster") );
        jComboBox1.addActionListener( new ActionListener()
          {
            public void actionPerformed(ActionEvent e)
            {
                jComboBox1_actionPerformed( e );
            }
          }
        );

        jCheckBox1.setText( MessagesBundle.getMessage( "Label_use_query1") );
        jCheckBox1.addActionListener( new ActionListener()
          {
            public void actionPerformed(ActionEvent e)
            {
                jCheckBox1_actionPerformed( e );
            }
          }
        );

        operCheckBox.setText( "" );
        operCheckBox.addActionListener( new ActionListener()
          {
            public void actionPerformed(ActionEvent e)
            {
                operCheckBox_actionPerformed( e );
            }
          }
        );

        // The selected name is later passed to the theme as a one-element operation array.
        operComboBox.addItem( "normalize" );
        operComboBox.addItem( "equalize" );
        operComboBox.addItem( "linearstretch" );
        operComboBox.addActionListener( new ActionListener()
          {
            public void actionPerformed(ActionEvent e)
            {
                operComboBox_actionPerformed( e );
            }
          }
        );

        // Components are added right to left, but gridx fixes their order: table (0-1), column
        // (2-3), raster (4-5), query switch and text (6-7), operation switch and combo (8-9).
        this.add( operComboBox, new GridBagConstraints( 9, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 0 ), 0, 0 ) );
        this.add( operCheckBox, new GridBagConstraints( 8, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 15, 5, 0 ), 0, 0 ) );
        this.add( jTextField1, new GridBagConstraints( 7, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 0 ), 100, 0 ) );
        this.add( jCheckBox1, new GridBagConstraints( 6, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 15, 5, 0 ), 0, 0 ) );
        this.add( jComboBox1, new GridBagConstraints( 5, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 0 ), 0, 0 ) );
        this.add( jLabel4, new GridBagConstraints( 4, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 15, 5, 0 ), 0, 0 ) );
        this.add( jComboBox_geom, new GridBagConstraints( 3, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 0 ), 50, 0 ) );
        this.add( jLabel2, new GridBagConstraints( 2, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 15, 5, 0 ), 0, 0 ) );
        this.add( jTextField_table, new GridBagConstraints( 1, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 5, 5, 5, 0 ), 80, 0 ) );
        this.add( jLabel1, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 5, 5, 5, 0 ), 0, 0 ) );

        // Runs after the combo listeners are attached, so filling the combos can trigger their
        // handlers; the ones that use themeDef return early until buildThemeDefinition assigns it.
        initThemeDefinition();

        this.jTextField1.setToolTipText( "Type query condition and type Enter" );
        this.jTextField1.addKeyListener( new KeyListener()
        {
               public void keyPressed( KeyEvent e)
               {
               }

               public void keyReleased( KeyEvent e)
               {
               }

               // Every typed key, not only Enter, rebuilds the feature condition and refreshes the
               // theme.
               public void keyTyped( KeyEvent e)
               {
                   updateRuleCondition();

                   updateSDOVISTheme();
               }
        } );
    }

    public void setTableName( String name )
    {
        if( name == null )
        {
            this.jTextField_table.setText( "" );
        }
        else
        {
            this.jTextField_table.setText( name );
        }
    }

    /**
     * A null array keeps the current items, while an empty array clears them.
     */
    public void setSpatialColumns( String[] geoms )
    {
         if( geoms == null )
         {
             return;
         }

         this.jComboBox_geom.removeAllItems();

         for( int i = 0; i < geoms.length; i++ )
         {
             this.jComboBox_geom.addItem( geoms[ i ] );
         }
    }

    public void setGeoRasterItems( String[] geors )
    {
         if( geors == null )
         {
             return;
         }

         this.jComboBox1.removeAllItems();

         for( int i = 0; i < geors.length; i++ )
         {
             this.jComboBox1.addItem( geors[ i ] );
         }
    }

    /**
     * JCheckBox.setSelected fires no ActionEvent, so the rule condition and theme stay as they
     * were until a later control event.
     */
    public void setUseQueryCondition( boolean use )
    {
         this.jCheckBox1.setSelected( use );
    }

    // fill the UI paramters with a theme definition
    private void initThemeDefinition()
    {
        // With no data source or table, the combos stay empty and themeDef stays null.
        if( this.dataSource == null || this.baseTable == null )
        {
            return;
        }

        this.setTableName( this.baseTable );

        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;

        try
        {
            // The data source must be both an AbstractDBDataSource and a NativeOracleDataSource; a
            // ClassCastException here goes to the catch block, which clears the combos.
            AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get( this.dataSource );
            conn = adb.getConnection();

            String user = ((NativeOracleDataSource)adb).getUser();

            String owner = user;
            String tableName = baseTable;

            // "GIS.IMAGES" gives owner GIS and table IMAGES; with no dot, the owner is the
            // connection's user.
            int index = baseTable.indexOf( "." );

            if( index > - 1 )
            {
                owner = baseTable.substring( 0, index );
                tableName = baseTable.substring( index + 1, baseTable.length() );
            }

            String query = "select column_name, raster_id, rdt_table_name " +
                            "from all_sdo_geor_sysdata where " +
                            "table_name = ? " +
                            "and owner = ?";

            st = conn.prepareStatement( query );
            // Both values are uppercased before binding, so a lowercase entry such as "gis.images"
            // still matches the view's rows.
            st.setString( 1, tableName.toUpperCase() );
            st.setString( 2, owner.toUpperCase() );

            rs = st.executeQuery();

            while( rs.next() )
            {
                String column = rs.getString( 1 );
                int rasterid = rs.getInt( 2 );
                String rdtname = rs.getString( 3 );

                // Rows (RASTER,1,RDT_1) and (RASTER,2,RDT_1) give one combo item, RASTER, mapped
                // to ["1:RDT_1", "2:RDT_1"]; a column is added to the combo only the first time it
                // appears.
                ArrayList geors = (ArrayList)georasters.get( column );

                if( geors == null )
                {
                    jComboBox_geom.addItem( column );

                    geors = new ArrayList();

                    georasters.put( column, geors );
                }

                geors.add( rasterid + ":" + rdtname );
            }
        }
        catch( Exception e )
        {
            System.out.println( "Exception: " + e.getMessage() );
            System.out.println( "Unable to load table metadata." );

            // Returning from the catch block skips buildThemeDefinition, so themeDef stays null
            // and every handler that checks it does nothing.
            this.jComboBox_geom.removeAllItems();
            this.georasters.clear();

            return;
        }
        finally
        {
            // Each close is wrapped on its own, so a failure closing one resource still lets the
            // others be closed.
            if( rs != null )
            {
                try { rs.close(); } catch( Exception e ) {}
            }

            if( st != null )
            {
                try { st.close(); } catch( Exception e ) {}
            }

            if( conn != null )
            {
                try { conn.close(); } catch( Exception e ) {}
            }
        }

        updateGeoRasterItems();

        buildThemeDefinition();
    }

    /**
     * Rebuilds the raster combo from the map for the selected column; a column with no map entry
     * leaves the combo empty.
     */
    private void updateGeoRasterItems()
    {
        if( this.jComboBox_geom.getItemCount() < 1 )
        {
            return;
        }

        String column = this.jComboBox_geom.getSelectedItem().toString();

        ArrayList items = (ArrayList)georasters.get( column );

        this.jComboBox1.removeAllItems();

        if( items != null )
        {
            for( int i = 0; i < items.size(); i++ )
            {
                this.jComboBox1.addItem( items.get( i ) );
            }
        }
    }

    /**
     * Needs at least one column; the raster combo must also be non-empty, or the getSelectedItem
     * call below throws NullPointerException.
     */
    private void buildThemeDefinition()
    {
        if( this.baseTable == null || this.jComboBox_geom.getItemCount() < 1 )
        {
            return;
        }

        String table = this.jTextField_table.getText();
        String geom = this.jComboBox_geom.getSelectedItem().toString();
        this.jComboBox1.getSelectedItem().toString();

        if( table == null || geom == null )
        {
            System.out.println( "Unable to generate GeoRaster Theme definition." );
            return;
        }

        GeoRasterThemeDefinition theme = new GeoRasterThemeDefinition();

        theme.setBaseTable( table );
        theme.setSpatialColumn( geom );

        // Exactly one rule: updateRuleCondition always edits rules[0], and starts with no feature
        // condition.
        StylingRule[] rules = new StylingRule[ 1 ];

        StylingRule rule = new StylingRule();

        rule.setIsSimpleRule( false );

        rule.setFeatureCond( null );

        rules[ 0 ] = rule;

        theme.setStylingRules( rules );

        // The theme is named after baseTable exactly as given, including any owner prefix.
        theme.setName( this.baseTable );

        // set the definition to base class
        this.themeDef = theme;

        // The definition must exist before these calls, since both return early on a null
        // themeDef.
        updateGeoRasterItem();

        updateThemeSRID();
    }

    private void jCheckBox1_actionPerformed( ActionEvent e )
    {
       this.updateRuleCondition();

       this.updateSDOVISTheme();
    }

    /**
     * Checking the box reuses the operation combo handler to apply the current choice; unchecking
     * it removes all operations.
     */
    private void operCheckBox_actionPerformed( ActionEvent e )
    {
       if( this.themeDef == null )
       {
           return;
       }

       GeoRasterThemeDefinition geortheme = (GeoRasterThemeDefinition)themeDef;

       if( this.operCheckBox.isSelected() )
       {
           this.operComboBox_actionPerformed( null );
       }
       else
       {
           geortheme.setOperationNames( null );
       }

       this.updateSDOVISTheme();
    }

    private void jComboBox_geom_actionPerformed( ActionEvent e )
    {
        this.updateGeoRasterItems();
        updateGeoRasterItem();
        this.updateSDOVISTheme();
    }

    /**
     * Applies only while the operation box is checked; choosing "equalize" sets the operations to
     * {"equalize"}.
     */
    private void operComboBox_actionPerformed( ActionEvent e )
    {
        if( this.themeDef == null || !this.operCheckBox.isSelected() )
        {
            return;
        }

        GeoRasterThemeDefinition geortheme = (GeoRasterThemeDefinition)themeDef;

        String[] operations = new String[ 1 ];

        operations[ 0 ] = this.operComboBox.getSelectedItem().toString();

        geortheme.setOperationNames( operations );

        this.updateSDOVISTheme();
    }

    private void jComboBox1_actionPerformed( ActionEvent e )
    {
       updateGeoRasterItem();

       updateThemeSRID();

       updateSDOVISTheme();
    }

    /**
     * Skipped in query mode, because there the raster id and table are meant to stay null.
     */
    private void updateGeoRasterItem()
    {
        if( this.themeDef == null || this.jComboBox1.getItemCount() < 1 || this.jCheckBox1.isSelected() )
        {
            return;
        }

        String rasterid = getRasterId();

        if( rasterid != null )
        {
            ((GeoRasterThemeDefinition)this.themeDef).setRasterId( rasterid );
        }

        String rdttable = getRasterTable();

        if( rdttable != null )
        {
            ((GeoRasterThemeDefinition)this.themeDef).setRasterTable( rdttable );
        }
    }

    /**
     * "12:RDT_1" gives "12"; an entry without a colon gives null.
     */
    private String getRasterId()
    {
        if( this.jComboBox1.getItemCount() < 1 )
        {
            return null;
        }

        String rasterid = null;

        String georitem = this.jComboBox1.getSelectedItem().toString();

        if( georitem != null )
        {
            int end = georitem.indexOf( ":" );

            if( end < 0 )
            {
                return null;
            }

            rasterid = georitem.substring( 0, end );
        }

        return rasterid;
    }

    /**
     * "12:RDT_1" gives "RDT_1"; only the first colon splits, so any later colons stay in the table
     * part.
     */
    private String getRasterTable()
    {
        if( this.jComboBox1.getItemCount() < 1 )
        {
            return null;
        }

        String rdttable = null;

        String georitem = this.jComboBox1.getSelectedItem().toString();

        if( georitem != null )
        {
            int end = georitem.indexOf( ":" );

            if( end < 0 )
            {
                return null;
            }

            int ini = end;

            end = georitem.length();

            rdttable = georitem.substring( ini + 1, end );
        }

        return rdttable;
    }

    private void updateRuleCondition()
    {
        if( this.themeDef == null )
        {
            return;
        }

        StylingRule[] rules = this.themeDef.getStylingRules();

        if( rules == null )
        {
            return;
        }

        // In query mode the trimmed text becomes the condition, and blank text gives null. The
        // raster id and table are cleared so the selection does not apply. With the mode off, the
        // condition is removed and the raster id and table are restored from the combo.
        if( this.jCheckBox1.isSelected() )
        {
            String cond = this.jTextField1.getText();

            if( cond != null && cond.trim().length() > 0 )
            {
                rules[ 0 ].setFeatureCond( cond.trim() );
            }
            else
            {
                rules[ 0 ].setFeatureCond( null );
            }

            ((GeoRasterThemeDefinition)this.themeDef).setRasterId( null );
            ((GeoRasterThemeDefinition)this.themeDef).setRasterTable( null );
        }
        else
        {
            rules[ 0 ].setFeatureCond( null );

            updateGeoRasterItem();
        }
    }

    /**
     * Reads the SRID from the selected raster's metadata XML and stores it on the definition; it
     * returns without change if any input is missing.
     */
    private void updateThemeSRID()
    {
        if( this.themeDef == null )
        {
            return;
        }

        String table = this.jTextField_table.getText();
        String geom = this.jComboBox_geom.getSelectedItem().toString();
        String rasterid = this.getRasterId();
        String rdtname = this.getRasterTable();

        if( table == null || geom == null || rasterid == null || rdtname == null )
        {
            return;
        }

        // The raster id comes from an integer column, so parseDouble receives digits.
        String metadata = Methods.getGeoRasterMetadata( this.dataSource, table, geom,
                Double.parseDouble( rasterid ), rdtname );

        int srid = 0;

        if( metadata != null )
        {
            // parse the srid parameter
            int index = metadata.indexOf( "<SRID>" );

            if( index > - 1 )
            {
                int end = metadata.indexOf( "</SRID>" );

                if( end > - 1 )
                {
                    String sridtxt = metadata.substring( index + 6, end );

                    try
                    {
                        srid = Integer.parseInt( sridtxt );
                    }
                    catch( Exception e )
                    {
                        srid = 0;
                    }
                }
            }
        }

        // A value of 0 is also stored, replacing any earlier SRID.
        this.themeDef.setSrid( srid );
    }

    /**
     * Does nothing until a sdovis theme is attached. It then converts the definition using that
     * theme's data source name and installs a new GeoRasterThemeProducer built on the updated
     * theme.
     */
    private void updateSDOVISTheme()
    {
        if( this.themeDef == null )
        {
            return;
        }

        if( this.sdovisTheme != null )
        {
            GeoRasterTheme t = (GeoRasterTheme)this.sdovisTheme;

            ThemeDefinition tdef = ToSdoVisThemeDefinition.toGeoRasterDefinition(
                        (GeoRasterThemeDefinition)this.themeDef, t.getDataSourceName() );

            t.setDefinition( tdef );

            t.setProducer( new GeoRasterThemeProducer( t ) );
        }
    }

}
