/*
 * Collects the options for creating a theme in a wizard page: a checkbox, a theme name, a spatial
 * column chosen from the list given to the constructor, and a topology name. The checkbox is the
 * title of the bordered section, and its handler enables or disables the three inputs together.
 * The handler runs once when the GUI is built and again from setCreateTheme. wizardValidatePage
 * checks the inputs only while the box is ticked. isGeometryData and isTopologyData hide or show
 * the topology row, which also decides whether validation demands a topology name.
 */
package oracle.mapviewer.builder.wizard.style.rangedbucket;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.bali.ewt.border.TitledPane;
import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;

//////////////////////////////////////////////////////////////////
// The panel of Ranged Bucket Style                             //
// This page is used to select the spatial data column and      //
// optionally create a feature theme.                           //
//////////////////////////////////////////////////////////////////
public class RBPanelThree extends JPanel implements WizardValidateListener{
	/**
	 * Existing theme names, compared case-insensitively with the trimmed entered name; when null
	 * the duplicate check is skipped.
	 */
	private String[] themeNames=null;
	private String[] sptColumns=null;
	private StyleManager styManager=null;
	private String userName=null;

	private JCheckBox themeCheckBox = new JCheckBox();
	private JTextField themeTxt = new JTextField();
	private JLabel jLabel4 = new JLabel();
	private JComboBox geomComboBox = new JComboBox();
	private JLabel jLabel5 = new JLabel();     //topology name
	private JComboBox toponameComboBox = new JComboBox();
	/**
	 * Holds the theme inputs and is set as the content of titlePane, below the checkbox title.
	 */
	private JPanel jPanel1 = new JPanel();
	private TitledPane titlePane = new TitledPane();
	private JLabel jLabel1 = new JLabel();
	private GridBagLayout gridBagLayout2 = new GridBagLayout();
	private GridBagLayout gridBagLayout3 = new GridBagLayout();
	private GridBagLayout gridBagLayout4 = new GridBagLayout();	

	/**
	 * Constructor, the panel contains components:
	 *   - theme check box
	 * @param StyleManager stymgr
	 * @param String user for creating theme
     *  @param String[]  existing themes
     *  @param String[]  spatial columns 
	 **/
	public RBPanelThree(StyleManager stymgr, String user, String[] existingThemes, String[] geomColumns)
	{
		styManager=stymgr;
		userName=user;
		themeNames=existingThemes;
		sptColumns=geomColumns;
		// The fields must be assigned before jbInit, because jbInit fills the spatial column list
		// from sptColumns.
		try{
			jbInit();
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	//generate GUI
	private void jbInit() throws Exception
	{
		setLayout(gridBagLayout4);
		setSize(new Dimension(321, 169));

		themeCheckBox.setText(MessagesBundle.getMessage("Label_create_ptheme"));
		themeCheckBox.setBounds(new Rectangle(10, 250, 100, 25));
		// Clicks on the box go to themeCheckBox_actionPerformed, which keeps the inputs' enabled
		// state in step with the box.
		themeCheckBox.addActionListener(new ActionListener () {
			public void actionPerformed(ActionEvent e) { themeCheckBox_actionPerformed(e); }
		});
		jLabel4.setText(MessagesBundle.getMessage("Label_spatial_column"));
		jLabel5.setText(MessagesBundle.getMessage("Label_topology_name"));

		// create column panel for theme
		titlePane.setContent(jPanel1);
		// The checkbox itself serves as the section title, so the user ticks the heading of the
		// inputs it controls.
		titlePane.setTitle(themeCheckBox);
		titlePane.setLayout(gridBagLayout3);

		jLabel1.setText(MessagesBundle.getMessage("Label_theme_name"));
		JLabel label_Filler = new JLabel();
		jPanel1.setLayout(gridBagLayout2);
		jPanel1.setBounds(new Rectangle(25, 35, 240, 145));
		jPanel1.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 19,6));
		jPanel1.add(themeTxt, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 10), 84, 1));
		jPanel1.add(jLabel4, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 11,1));
		jPanel1.add(geomComboBox, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 10), 71,0));
		jPanel1.add(jLabel5, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 11,1));
		jPanel1.add(toponameComboBox, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 10), 71,0));
		// This empty label has vertical weight 1.0, so it takes the spare height and keeps the
		// rows above it at the top of the section.
		jPanel1.add(label_Filler, new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE,new Insets(0, 9, 0, 0), 28, 1));
		this.add(titlePane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(15, 10, 10, 10), 0, 0));
		// add geometry columns to drop down list
		if (sptColumns != null )
			for (int i=0; i< sptColumns.length; i++)
				geomComboBox.addItem(sptColumns[i]);
		// The box starts unticked, so this call disables the inputs until the user ticks it.
		themeCheckBox_actionPerformed(null);
	}

	/**
	 * validate the information provided by this page
	 * @param e the wizard event.
	 **/
	public void wizardValidatePage(WizardEvent e)
	{
		// When the box is not ticked the page passes with no checks. Otherwise the checks run in
		// order: name, duplicate, spatial column, topology name. The first failure shows a
		// warning, cancels the wizard event and returns.
		if (themeCheckBox.isSelected()) {
			if (themeTxt.getText().trim().length() <1) {
				JOptionPane.showMessageDialog(this,
					MessagesBundle.getMessage("Undefined_theme_name"),
					MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
				((Cancelable) e).cancel();
				return;
			}
			//if theme exists?
			if (themeNames != null) {
				for(int i=0;i<themeNames.length;i++) {
					String theme=themeNames[i];
					// For example, an existing theme "Parcels" rejects a typed " parcels ", since
					// both sides are trimmed or compared ignoring case.
					if ( theme.equalsIgnoreCase(themeTxt.getText().trim()) ) {
						JOptionPane.showMessageDialog(this,
							MessagesBundle.getFormattedMessage("format_Theme_exists", themeTxt.getText().trim()),
							MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
						((Cancelable) e).cancel();
						return;
					}
				}
			}
			//Spatial column must be selected
			if (getSpatialColumn() == null) {
				JOptionPane.showMessageDialog(this,
					MessagesBundle.getMessage("Select_spatial_column"),
					MessagesBundle.getMessage("Warning_message"),
					JOptionPane.WARNING_MESSAGE);
				((Cancelable) e).cancel();
				return;
			}
			//if topology data, topology name must be selected
			if (toponameComboBox.isVisible()) {
				String toponame=getTopologyName();
				if (toponame == null) {
					JOptionPane.showMessageDialog(this,
						MessagesBundle.getMessage("Select_topology_name"),
						MessagesBundle.getMessage("Warning_message"),
						JOptionPane.WARNING_MESSAGE);
					((Cancelable) e).cancel();
					return;
				}
			}
		}
	}

	/**
	 * @return String theme name.
	 **/
	public String getThemeName()
	{
		return themeTxt.getText().trim();
	}

	/**
	 * @return String spatial column.
	 * might be null (no items to be selected)
	 **/
	public String getSpatialColumn()
	{
		// An empty list yields null here rather than relying on the combo box's selection.
		if (geomComboBox.getItemCount() == 0)
			return null;
		return (String)geomComboBox.getSelectedItem();
	}

	/**
	 * @return boolean the create new theme flag, true/false
	 **/
	public boolean createTheme()
	{
		return themeCheckBox.isSelected();
	}

	/**
	 * @param value the create new theme flag, true/false
	 **/
	public void setCreateTheme(boolean value)
	{
		themeCheckBox.setSelected(value);
		// The handler is called directly because the setSelected call above does not deliver an
		// ActionEvent to the listener.
		themeCheckBox_actionPerformed(null);
	}

	/**
	 * Enables or disables the theme components
	 **/
	private void themeCheckBox_actionPerformed(ActionEvent e)
	{
		if(themeCheckBox.isSelected() )
		{
			themeTxt.setEnabled(true);
			geomComboBox.setEnabled(true);
			toponameComboBox.setEnabled(true);
		}
		else
		{
			themeTxt.setEnabled(false);
			geomComboBox.setEnabled(false);
			toponameComboBox.setEnabled(false);
		}
	}

	/**
	 * @param names the topology names.
	 **/
	public void setTopologyNames(String[] names)
	{
		// A null array leaves the current items in place; any other array replaces them all.
		if (names == null ) return;
		toponameComboBox.removeAllItems();
		for (int i=0; i<names.length;i++)
			toponameComboBox.addItem(names[i]);
	}

	/**
	 * @return String, topology name.
	 * null--no topology names available
	 **/
	public String getTopologyName()
	{
		// The guard stops toString being called on a null selection when the list is empty.
		if ( toponameComboBox.getItemCount() < 1 )
			return null;
		return (toponameComboBox.getSelectedItem()).toString();
	}

	/**
	 * show geometry data
	 **/
	public void isGeometryData() {
		//hide topology related components
		jLabel5.setVisible(false);
		// Hiding the combo box also makes wizardValidatePage skip the topology name check.
		toponameComboBox.setVisible(false);
	}

	public void isTopologyData() {
		jLabel5.setVisible(true);
		toponameComboBox.setVisible(true);
	}

}
