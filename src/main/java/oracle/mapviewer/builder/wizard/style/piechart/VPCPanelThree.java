/*
 * A wizard page that gathers pie chart bucket settings in one of two modes: equal ranges between a
 * low and a high value, or variable ranges edited as rows of a color scheme table. The two radio
 * buttons choose the mode, and the matching handler enables that mode's inputs and disables the
 * other's. The compute button needs the data source, base table and attribute columns, set through
 * the constructor or the setters. It queries the minimum and maximum of each column, sums them
 * into the low and high fields, and loads equal-ranged buckets into the shared table model.
 * wizardValidatePage then checks only the inputs of the selected mode.
 */
package oracle.mapviewer.builder.wizard.style.piechart;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import oracle.bali.ewt.border.TitledPane;
import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.advanced.colorscheme.ColorSchemeTableModel;
import oracle.mapviewer.share.stylex.BucketSeries;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.stylex.BucketStyle;

public class VPCPanelThree extends JPanel implements WizardValidateListener
{
    private JPanel jPanel1 = new JPanel();
    private JPanel jPanel2 = new JPanel();
    private JPanel jPanel3 = new JPanel();
    private JLabel jLabel1 = new JLabel();
    private JTextField lowTxt = new JTextField();
    private JLabel jLabel2 = new JLabel();
    private JTextField highTxt = new JTextField();
    private JLabel jLabel3 = new JLabel();
    /**
     * Single model shared by the table, getTableModel, the compute button (which fills it) and
     * validation in variable mode (which counts its rows).
     */
    private ColorSchemeTableModel tableModel = new ColorSchemeTableModel();
    private JTable jTable1 = new JTable( tableModel );
    private JScrollPane jScroll1 = new JScrollPane( jTable1 );
    private JRadioButton equalRange = new JRadioButton(MessagesBundle.getMessage("Label_equal_range"));
    private JRadioButton variableRange = new JRadioButton(MessagesBundle.getMessage("Label_variable_range"));
    private ButtonGroup buttonGroup = new ButtonGroup();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private GridBagLayout gridBagLayout2 = new GridBagLayout();
    private GridBagLayout gridBagLayout3 = new GridBagLayout();
    private GridBagLayout gridBagLayout4 = new GridBagLayout();
    private TitledPane equalPane = new TitledPane();
    private TitledPane variablePane = new TitledPane();
    private JButton buttonRanges = new JButton();
    private JTextField bucketsTxt = new JTextField();

    /**
     * Checked for null by buttonRanges_actionPerformed, which warns and returns instead of
     * querying.
     */
    private String dataSource = null; 
    private String baseTable = null; 
    /**
     * Set only through setAttributeColumns; until then it is null and computing ranges is refused.
     */
    private String[] pieColumns = null;

    /**
     * Exceptions from jbInit are only printed, so construction always returns, possibly with a
     * partly built layout.
     */
    public VPCPanelThree( String dsrc, String table )
    {
        dataSource = dsrc;
        baseTable = table;
        try
        {
            jbInit();
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        this.setLayout(gridBagLayout4);
        this.setSize(new Dimension(372, 268));
        jPanel1.setLayout(gridBagLayout3);
        jPanel1.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Label_bucket_definition")));
        jPanel2.setLayout( gridBagLayout1 );
        jPanel3.setLayout( gridBagLayout2 );
        jLabel1.setText(MessagesBundle.getMessage("Label_low_value"));
        jLabel2.setText(MessagesBundle.getMessage("Label_high_value"));
        jLabel3.setText(MessagesBundle.getMessage("Label_number_buckets"));
        jTable1.setBounds( new Rectangle( 5, 5, 320, 70 ) );
        equalRange.addActionListener( new ActionListener()
            {
            public void actionPerformed( ActionEvent e )
            {
                equalRange_actionPerformed( e );
            }
        } );
        variableRange.addActionListener( new ActionListener()
            {
                public void actionPerformed( ActionEvent e )
                {
                    variableRange_actionPerformed( e );
                }
            } );
        // setSelected does not fire an ActionEvent, so the enable state for the default mode is
        // applied explicitly at the end of jbInit.
        equalRange.setSelected( true );
        buttonGroup.add( equalRange );
        buttonGroup.add( variableRange );
        // Each radio button is also the title of its pane, so the mode switch sits in the pane
        // headers.
        equalPane.setContent( jPanel2 );
        equalPane.setTitle( equalRange );
        variablePane.setContent( jPanel3 );
        variablePane.setTitle( variableRange );
        
        buttonRanges.setText(MessagesBundle.getMessage("Button_compute_ranges"));
        buttonRanges.addActionListener(new ActionListener(){
            public void actionPerformed( ActionEvent e)
            {
                buttonRanges_actionPerformed(e);
            }});
        
        // Default count of 5, the same value getNumberOfBuckets falls back to.
        bucketsTxt.setText("5");
        
        // One row in jPanel2: low label and field in columns 0 and 1, high label and field in
        // columns 2 and 3.
        jPanel2.add( highTxt, new GridBagConstraints( 3, 0, 1, 1, 1.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 10, 0, 10, 10 ), 84, 1 ) );
        jPanel2.add( jLabel2, new GridBagConstraints( 2, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 10, 15, 10, 0 ), 6, 6 ) );
        jPanel2.add( lowTxt, new GridBagConstraints( 1, 0, 1, 1, 1.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets( 10, 10, 10, 0 ), 59, 1 ) );
        jPanel2.add( jLabel1, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 10, 10, 10, 0 ), 3, 1 ) );
        jPanel3.add( jScroll1, new GridBagConstraints( 0, 0, 1, 1, 1.0, 1.0
            , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 5, 5, 5, 5 ), 0, 0 ) );
        jPanel1.add( variablePane, new GridBagConstraints( 0, 1, 2, 1, 1.0, 0.7
            , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 9, 10, 10 ), 0, 0 ) );
        jPanel1.add( equalPane, new GridBagConstraints( 0, 0, 1, 1, 1.0, 0.3
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 0, 10, 0, 10 ), 0, 0 ) );
        
        // Top row of the page: bucket label in column 0, count field in column 1, compute button
        // in column 3; the bucket definition panel spans row 2 below.
        this.add(buttonRanges, new GridBagConstraints( 3, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 10, 10, 0, 0 ), 27, 2 ) );
        this.add(bucketsTxt, new GridBagConstraints( 1, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 10, 10, 0, 0 ), 18, 2 ) );
        this.add(jLabel3, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 10, 10, 0, 0 ), 0, 0 ) );
        
        this.add( jPanel1, new GridBagConstraints( 0, 2, 5, 1, 1.0, 1.0
            , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 15, 10, 10, 10 ), 0, 0 ) );
        equalRange_actionPerformed( null );
    }

    /**
     * This method is invoked when user clicks on the next or finish button.
     * It's main purpose is make sure data is available before the user proceeds.
     * @param event WizardEvent
     */
    public void wizardValidatePage(WizardEvent event)
    {
        // Equal mode requires both fields to parse and high to exceed low; for example low 10 and
        // high 10 is rejected. Each failure shows a warning and cancels the event so the wizard
        // stays on this page.
        if( equalRange.isSelected() )
        {
            double low = 0;
            double high = 0;
            // Default-locale parsing reads only a leading number, so "12abc" gives 12; in a US
            // locale "1,000" gives 1000; text with no leading number throws and is reported.
            NumberFormat nf = NumberFormat.getInstance();
            try
            {
                low = nf.parse( lowTxt.getText() ).doubleValue(); 
            }
            catch( Exception ex )
            {
                JOptionPane.showMessageDialog( this, MessagesBundle.getMessage("Numeric_low_value"), MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE );
                ((Cancelable)event).cancel(); 
                return;
            }
            try
            {
                high = nf.parse( highTxt.getText() ).doubleValue(); 
            }
            catch( Exception ex )
            {
                JOptionPane.showMessageDialog( this, MessagesBundle.getMessage("Numeric_high_value"), MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE );
                ((Cancelable)event).cancel(); 
                return;
            }
            if( high <= low )
            {
                JOptionPane.showMessageDialog( this, MessagesBundle.getMessage("Invalid_high_value"), MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE );
                ((Cancelable)event).cancel(); 
                return;
            }
        }
        else if( getTableModel().getNumberOfRecords() < 1  )
        {
            JOptionPane.showMessageDialog( this, MessagesBundle.getMessage("Undefined_bucket_items"), MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE );
            ((Cancelable)event).cancel(); 
            return;
        }
     }

    /**
     * Return the table model. 
     * @return ColorSchemeTableModel
     */
    public ColorSchemeTableModel getTableModel()
    {
        return tableModel;
    }

    private void equalRange_actionPerformed( ActionEvent e )
    {
        lowTxt.setEnabled( true );
        highTxt.setEnabled( true );
        jTable1.setEnabled( false );
    }

    private void variableRange_actionPerformed( ActionEvent e )
    {
        lowTxt.setEnabled( false );
        highTxt.setEnabled( false );
        jTable1.setEnabled( true );
    }

    /**
     * Returns NaN instead of throwing when the field is not numeric, so callers must test with
     * Double.isNaN.
     */
    public double getLowValue()
    {
        NumberFormat nf = NumberFormat.getInstance();
        try
        {
            return nf.parse( lowTxt.getText() ).doubleValue();
        }
        catch( Exception e )
        {
            return Double.NaN;
        }
    }
    /**
     * A default NumberFormat shows at most three fraction digits, so 0.12345 is displayed as 0.123
     * and reads back as 0.123.
     */
    public void setLowValue( double value )
    {
        NumberFormat nf = NumberFormat.getInstance();
        lowTxt.setText(nf.format(value));
    }
    public double getHighValue()
    {
        NumberFormat nf = NumberFormat.getInstance();
        try
        {
            return nf.parse( highTxt.getText() ).doubleValue();
        }
        catch( Exception e )
        {
            return Double.NaN;
        }
    }
    public void setHighValue( double value )
    {
        NumberFormat nf = NumberFormat.getInstance();
        highTxt.setText(nf.format(value));
    }

    public void setNumberOfBuckets(int buckets)
    {
        bucketsTxt.setText( String.valueOf(buckets));
    }
    
    /**
     * intValue truncates, so "7.9" gives 7; unparsable text gives 5. Zero or negative counts are
     * returned as typed.
     */
    public int getNumberOfBuckets()
    {
        NumberFormat nf = NumberFormat.getInstance();
        try
        {
            return nf.parse( bucketsTxt.getText() ).intValue();
        }
        catch( Exception e )
        {
            return 5;
        }
    }

    /**
     * These two tokens are the values setBucketSelection accepts back.
     */
    public String getBucketSelection()
    {
        if( equalRange.isSelected() )
            return "EqualBucket";
        else
            return "RangedBucket";
    }
    /**
     * Value must be non-null; anything other than "RangedBucket" (any case) selects equal mode.
     * The handler is called directly because setSelected fires no ActionEvent.
     */
    public void setBucketSelection( String value )
    {
        if( value.equalsIgnoreCase("RangedBucket"))
        {
            variableRange.setSelected(true);
            variableRange_actionPerformed( null );
        }
        else
        {
            equalRange.setSelected(true);
            equalRange_actionPerformed( null );
        }
    }
    
    /**
     * With no valid cell, JTable stops any active cell editor, which commits the pending value
     * into tableModel, and starts no new edit; call it before reading the model.
     */
    public void forceTableEndEditing()
    {
        jTable1.editCellAt( -1, -1 );
    }
    
    private void buttonRanges_actionPerformed(ActionEvent e)
    {
        if( dataSource == null)
        {
            JOptionPane.showMessageDialog( this, "Data source must be defined.", MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE );
            return;
        }
        if( baseTable == null)
        {
            JOptionPane.showMessageDialog( this, "Base table must be defined.", MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE );
            return;
        }
        if( pieColumns == null || pieColumns.length == 0)
        {
            JOptionPane.showMessageDialog( this, "Attribute columns must be defined.", MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE );
            return;
        }
        // Two aggregates per column in order; for columns A and B: "select min(A), max(A), min(B),
        // max(B) from T".
        String query = "select ";
        for(int i = 0; i < pieColumns.length; i++)
        {
            if( i > 0) query += ", ";
            query += "min(" + pieColumns[i] + ")";
            query += ", max(" + pieColumns[i] + ")";
        }
        query += " from " + baseTable;
        
        double minValue = 0;
        double maxValue = 0;
        
        Connection conn = null;
        Statement st = null;
        ResultSet rs = null;
        
        BucketSeries buckets = new BucketSeries();
        try
        {
            // The data source name is resolved through DSManager and must be a database source,
            // otherwise the cast throws and the error dialog is shown.
            AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get( dataSource);
            conn = adb.getConnection();
            st = conn.createStatement();
            rs = st.executeQuery(query);
            // Only the single aggregate row is read; if none comes back, the fields and table stay
            // unchanged.
            if( rs.next() )
            {
                for(int i = 0; i < pieColumns.length; i++)
                {
                    // JDBC columns are 1-based, so column i has its min at 1+2i and its max at
                    // 2+2i (i=1 reads 3 and 4). A SQL NULL reads as 0.
                    double min = rs.getDouble(1+i*2);
                    double max = rs.getDouble(1+i*2+1);
                    // Per-column extremes are summed: mins 2 and 3 with maxes 10 and 20 give low 5
                    // and high 30.
                    minValue += min;
                    maxValue += max;
                }
                // The computed bounds are written into the equal-range fields, so they show and
                // validate like typed values.
                setLowValue(minValue);
                setHighValue(maxValue);

                // The bucket count is read from the text field at this moment, using the same
                // parse rules and fallback as getNumberOfBuckets.
                buckets.setupEqualRangedBuckets( minValue, maxValue, getNumberOfBuckets());
                buckets.setScheme(1);
            
                BucketStyle rbstyle = new BucketStyle(buckets);     // embed into the BucketStyle.
                // Replaces the table contents through a BucketStyle wrapper, giving variable mode
                // a starting set of rows.
                getTableModel().loadBucketData(rbstyle);            // load data to the table model.
            }
        }
        catch(Exception ex)
        {
            // Any failure is shown with its message; if it happens before the fields are written,
            // the panel is left as it was.
            JOptionPane.showMessageDialog( this, ex.getMessage(), MessagesBundle.getMessage("Error_message"), JOptionPane.ERROR_MESSAGE );
            return;
        }
        finally
        {
            if( rs != null)
            try{ rs.close(); }  catch(Exception ex){}
            if( st != null)
            try{ st.close(); }  catch(Exception ex){}
            if( conn != null)
            try{ conn.close(); }  catch(Exception ex){}
        }
    }
    
    /**
     * These setters replace the values used by the next compute; they do not recompute.
     */
    public void setDataSource(String dsrc)
    {
        dataSource = dsrc;
    }
    public void setBaseTable(String table)
    {
        baseTable = table;
    }
    public void setAttributeColumns(String[] columns)
    {
        pieColumns = columns;
    }
}
