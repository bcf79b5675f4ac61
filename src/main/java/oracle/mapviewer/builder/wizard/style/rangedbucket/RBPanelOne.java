package oracle.mapviewer.builder.wizard.style.rangedbucket;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.stylex.BucketSeries;
import oracle.mapviewer.share.stylex.RangedBucket;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.stylex.BucketStyle;

//////////////////////////////////////////////////////////////////
// The panel of Ranged Bucket Style                             //
// This page is used to set name, base column, #colors...       //
//////////////////////////////////////////////////////////////////

public class RBPanelOne extends JPanel implements WizardValidateListener {
	private String dataSource=null;
	private String spatialTable=null;
	private String lastBaseAttribute= null;
	private String[] styleNames=null;
	
	private JLabel jLabel2= new JLabel();
	private JLabel jLabel3= new JLabel();
	private JLabel jLabel4= new JLabel();
	private JLabel jLabel5 = new JLabel();
	private JTextField nameTxt=new JTextField();
	private JTextField basetableTxt=new JTextField();
	private JComboBox basecolComboBox = new JComboBox();
	private JTextField nbucketsTxt=new JTextField();
	private GridBagLayout gridBagLayout1=new GridBagLayout();
	private JLabel jLabel6=new JLabel();
	private JTextField descTxt = new JTextField();
	private BucketStyle rbstyle=null;
	
	private double minValue=0.0;
	private double maxValue=0.0;
	private JCheckBox ntileBox = new JCheckBox();
	private boolean lastNtile=false;
	private String[] colorStyleNames=null;

	/**
	 * Constructor, the panel contains components:
	 *   - name of Bucket Style
	 *   - base table
	 *   - base column
	 *   - number of buckets
	 * @param String dataSrc
	 * @param String baseTable
	 * @param String[] existingStyles
	 * @param String[] colorStyles
	 **/
	public RBPanelOne(String dataSrc, String baseTable,
		String[] existingStyles, String[] colorStyles) {
		dataSource=dataSrc;
		spatialTable=baseTable;
		styleNames=existingStyles;
		colorStyleNames=colorStyles;
		//generate the GUI
		try {
			// Any failure while probing the database is ignored and leaves the NTILE checkbox
			// enabled.
			jbInit();
			if (dataSrc != null) {
				Connection conn=null;
				try {
					AbstractDBDataSource adb=(AbstractDBDataSource)DSManager.get(dataSource);
					conn=adb.getConnection();
					DatabaseMetaData metaData = conn.getMetaData();
					String productName=metaData.getDatabaseProductName();
					// The NTILE option is disabled when the product name does not contain
					// "ORACLE", compared case-insensitively.
					if (productName.toUpperCase().indexOf("ORACLE") == -1)
						ntileBox.setEnabled(false);
				} catch (Exception e) {}
				finally {
					// The connection is only used to read metadata, so it is closed straight away,
					// whether or not the probe succeeded.
					if (conn != null)
					try { conn.close(); } catch (Exception e) {}
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	//generate GUI
	private void jbInit() throws Exception {
		this.setLayout(gridBagLayout1);
		this.setSize(new Dimension(324, 148));
		jLabel2.setText(MessagesBundle.getMessage("Label_style_name"));
		jLabel3.setText(MessagesBundle.getMessage("Label_base_table"));
		jLabel4.setText(MessagesBundle.getMessage("Label_base_column"));
		jLabel5.setText(MessagesBundle.getMessage("Label_number_buckets"));
		basetableTxt.setEditable(false);
		// Default bucket count shown when the page first opens.
		nbucketsTxt.setText("4");
		jLabel6.setText(MessagesBundle.getMessage("Label_description"));
		ntileBox.setText(MessagesBundle.getMessage("Checkbox_ntile")); //makes bucket by using NTILE()

		descTxt.setBounds(new Rectangle(95, 61, 220, 19));
		this.add(nbucketsTxt, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));
		this.add(basecolComboBox, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));
		this.add(basetableTxt, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));
		this.add(nameTxt, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 10), 0, 0));
		this.add(jLabel5, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 10, 0), 0, 0));
		this.add(jLabel4, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
		this.add(jLabel3, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
		this.add(jLabel2, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
		this.add(jLabel6, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
		this.add(descTxt, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));
		this.add(ntileBox, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 10, 10), 0, 0));
	}

	/**
	 * validate the information provided by this page
	 * @param e the wizard event.
	 **/
	public void wizardValidatePage(WizardEvent e)
	{
		String baseAttribute=null;
		int nbuckets=0;

		// check the style name
		if (nameTxt.getText().trim().length() <1) {
			JOptionPane.showMessageDialog(this,
				MessagesBundle.getMessage("Undefined_style_name"),
				MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
			((Cancelable) e).cancel();
			return;
		}
		//if style exists ?
		if (styleNames != null) {
			for(int i=0;i<styleNames.length;i++) {
				String style=styleNames[i];
				// Names are compared trimmed and case-insensitively, so "Style1" clashes with an
				// existing "STYLE1 ".
				if ( style.equalsIgnoreCase(nameTxt.getText().trim()) ) {
					JOptionPane.showMessageDialog(this,
						MessagesBundle.getFormattedMessage("format_Style_exists", nameTxt.getText().trim()),
						MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
					((Cancelable) e).cancel();
					return;
				}
			}
		}
		//check the number of buckets
		try {
			// The text is parsed without trimming, so a value with surrounding spaces is rejected
			// as non-numeric.
			nbuckets=Integer.parseInt(nbucketsTxt.getText());
		}
		catch (Exception ex)
		{
			JOptionPane.showMessageDialog(this,
				MessagesBundle.getMessage("Numeric_bucket_number"),
				MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
			((Cancelable) e).cancel();
			return;
		}
		// Zero and negative counts are rejected, so nbuckets is at least 1 from here on.
		if (nbuckets<1)
		{
			JOptionPane.showMessageDialog(this,
				MessagesBundle.getMessage("Invalid_bucket_number"),
				MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
			((Cancelable) e).cancel();
			return;
		}
		//check base column
		Object obj=basecolComboBox.getSelectedItem();
		if (obj==null) {
			JOptionPane.showMessageDialog(this,
				MessagesBundle.getMessage("Select_base_column"),
				MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
			((Cancelable) e).cancel();
			return;
		}
		else baseAttribute=obj.toString();

		// With no current style numBuckets stays 0, and since nbuckets is at least 1 the ranges
		// are always generated.
		int numBuckets=0;
		if (rbstyle != null) numBuckets=rbstyle.getNumBuckets();
		// Ranges are rebuilt only when the column (case-insensitive), the bucket count or the
		// NTILE choice differs from the last successful run; otherwise the existing style is kept.
		if ( lastBaseAttribute == null || nbuckets!=numBuckets ||
				!lastBaseAttribute.equalsIgnoreCase(baseAttribute) ||
				(lastNtile!=ntileBox.isSelected())) {
			//the bucket style changed, need regenerate the ranges
			BucketSeries buckets = new BucketSeries();
			// get the min and max value
			String query="select min("+baseAttribute+") minv, max("+baseAttribute+") maxv from "+spatialTable;
			// Returns one row per tile, ordered by tile number, each with that tile's min and max.
			if (ntileBox.isSelected())
				query="select min("+baseAttribute+"), max ("+baseAttribute+"), tilenum \n" +
						"from\n" +
						"  (select "+baseAttribute+", ntile("+nbuckets+") over (order by "+baseAttribute+" asc) as tilenum\n"+
                        "     from "+spatialTable+") group by tilenum\n" +
						"order by tilenum";
			Connection conn=null;
			Statement st=null;
			ResultSet rs=null;
			RangedBucket bkt=null;
			try {
				AbstractDBDataSource adb=(AbstractDBDataSource)DSManager.get(dataSource);
				conn=adb.getConnection();
				st=conn.createStatement();
				rs=st.executeQuery(query);
				if (!ntileBox.isSelected()) {
					if (rs.next()) {
						// JDBC getDouble returns 0 for SQL NULL, so an empty table or an all-null
						// column yields min = max = 0.
						double min=rs.getDouble(1);
						double max=rs.getDouble(2);
						buckets.setupEqualRangedBuckets(min,max,nbuckets);
						// Only this equal-range path updates minValue and maxValue; the NTILE path
						// leaves the previous values.
						minValue=min; maxValue=max;
						// Colour names are assigned by index; buckets past the end of the list
						// keep no render style name.
						if (colorStyleNames != null && colorStyleNames.length > 0) { //format bucket color by given names
							for(int i=0;i < buckets.size();i++) {
								bkt=(RangedBucket)buckets.getBucket(i);
								if (colorStyleNames.length > i)
									bkt.setRenderStyleName(colorStyleNames[i]);
							}
						}
					}
				} else { //using ntile
					int buk=0; double min, max, lastMax=0;
					RangedBucket rb=null;Field lwb, upb, upbext;
					while (rs.next()) {
						min=rs.getDouble(1);
						max=rs.getDouble(2);
						// close the gap to the previous bucket by extending its upper bound
						if (buk > 0 && min > lastMax) {
							double extend;
							bkt=(RangedBucket)buckets.getBucket(buk-1);
							lwb = bkt.getLowerBoundValue();
							upb = bkt.getUpperBoundValue();
							extend=(min-lastMax)*0.01;
							upbext = new Field(upb.getDouble()+extend);
							bkt.setRange(lwb, upbext);
						}
						// The bucket label is the zero-based tile index as text.
						rb = new RangedBucket(""+buk,new Field(min),new Field(max));
						if (colorStyleNames != null && colorStyleNames.length > buk)
							rb.setRenderStyleName(colorStyleNames[buk]);
						buckets.add(rb);
						buk++;
						lastMax=max;
					}
				}
				// The comparison state is recorded only after the query succeeds, so a failed run
				// is retried on the next validation.
				lastBaseAttribute=baseAttribute;
				buckets.setScheme(1);
				rbstyle = new BucketStyle(buckets);
				lastNtile=ntileBox.isSelected();
			}
			catch(Exception ex)
			{
				// The wizard event is cancelled here, so the page is not accepted and rbstyle is
				// left null.
				JOptionPane.showMessageDialog(this,
					ex.getMessage(),
					MessagesBundle.getMessage("Error_message"), JOptionPane.ERROR_MESSAGE);
				rbstyle=null;
				((Cancelable) e).cancel();
			}
			finally {
				// Closed in reverse order of creation; each close failure is ignored so the later
				// ones still run.
				if (rs != null) try { rs.close(); } catch (Exception e1) {}
				if (st != null) try { st.close(); } catch (Exception e1) {}
				if (conn != null) try { conn.close(); } catch (Exception e1) {}
			}
		}
	}

	/**
	 * set the style name on UI
	 * @param String name the style name
	 **/
	public void setStyleName(String name)
	{
		nameTxt.setText(name);
	}

	/**
	 * set the base table name on UI
	 * @param String name the base table name.
	 **/
	public void setBaseTable(String name)
	{
		basetableTxt.setText(name);
	}

	/**
	 * @return String the base table name.
	 **/
	public String getBaseTable()
	{
		return basetableTxt.getText().trim();
	}
	/**
	 * Set base columns, columns can be searched via dropdown list
	 * @param String[] columns the list of base columns.
	 **/
	public void setBaseColumns(String[] columns)
	{
		// The list is cleared before the null check, so passing null leaves it empty.
		basecolComboBox.removeAllItems();
		if (columns == null) return;
		for (int i=0; i<columns.length; i++) {
			basecolComboBox.addItem(columns[i]);
		}
	}

	/**
	 * add a new base column name into the base column list.
	 * @param String name the base column name.
	 **/
	public void addBaseColumn(String name)
	{
		basecolComboBox.addItem(name);
	}

	/**
	 * @return String the base column name.
	 **/
	public String getBaseColumn()
	{
		// Returns null when nothing is selected.
		return (String)basecolComboBox.getSelectedItem();
	}

	/**
	 * @return the bucket style.
	 **/
	public BucketStyle getBucketStyle()
	{
		return rbstyle;
	}
	/**
	 * @param bs BucketStyle
	 **/
	public void setBucketStyle(BucketStyle bs) {
		// lastBaseAttribute is not set here, so if no ranges were generated before, the next
		// validation rebuilds them and replaces this style.
		rbstyle = bs;
	}
	/**
	 * @return the style name.
	 **/
	public String getStyleName()
	{
		return nameTxt.getText().trim();
	}
	/**
	 * @return the description of the style.
	 **/
	public String getDescription()
	{
		return descTxt.getText();
	}
	/**
	 * @return min value.
	 **/
	public double getMinValue()
	{
		return minValue;
	}
	/**
	 * @return max value.
	 **/
	public double getMaxValue()
	{
		return maxValue;
	}
	/**
	 * @return number of buckets.
	 **/
	public int getNumberOfBuckets()
	{
		try{
			return (Integer.parseInt(nbucketsTxt.getText()));
		}
		catch(Exception ex)
		{
			// Non-numeric text is reported as 0 buckets.
			return 0;
		}
	}

	/**
	 * get the style names of buckets.
	 **/
	public String[] getBucketStyleNames()
	{
		// Null until a style has been generated or set.
		if (rbstyle == null) return null;
		int numBuckets=rbstyle.getNumBuckets();
		String[] styleNames = new String[numBuckets];
		for (int i=0; i<numBuckets; i++) {
			RangedBucket rb=(RangedBucket)rbstyle.getBucket(i);
			// Buckets without a render style name are given "C.RED".
			if (rb.getRenderStyleName() != null)
				styleNames[i]=rb.getRenderStyleName();
			else styleNames[i]="C.RED";
		}
		return styleNames;
	}

	/**
	 * set the NTILE checkbox visible or not.
	 **/
	public void setNTILEvisible( boolean visible )
	{
		// Hiding the box does not clear it; a hidden but selected box still makes validation use
		// the NTILE query.
		ntileBox.setVisible(visible);
	}
}
