/*
 * Builds a wizard page with two choices: whether to create a theme, and whether to render the
 * variable marker using a chosen render style. Checkbox handlers enable or disable the dependent
 * fields, and both run once at the end of jbInit so the page opens in a consistent state.
 * wizardValidatePage checks the fields in a fixed order and cancels the event at the first
 * problem. The wizard then reads the results through getThemeName, getSpatialColumn,
 * getTopologyName, createTheme, renderMarkerAsLabel and getRenderStyle. isGeometryData and
 * isTopologyData show or hide the topology row, which also decides whether validation checks it.
 */
package oracle.mapviewer.builder.wizard.style.variablemarker;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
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
import oracle.mapviewer.builder.style.StylePickerUtil;

/**
 * Validation blocks the wizard from leaving this page while the theme or render settings are
 * incomplete.
 */
public class VMPanelThree extends JPanel implements WizardValidateListener
{
  /**
   * A new theme name is compared case-insensitively against these names to reject a duplicate;
   * null skips that check.
   */
  private String[] themeNames = null;
  /**
   * Read only in jbInit to fill the geometry combo, so changing the array afterwards does not
   * change the choices.
   */
  private String[] sptColumns = null;
  /**
   * The style manager and user name are passed unchanged to the style picker when the render
   * button is pressed.
   */
  private StyleManager styManager = null;
  private String userName = null;

	private JCheckBox themeCheckBox = new JCheckBox();
	private JCheckBox renderCheckBox = new JCheckBox();
	private JTextField themeTxt = new JTextField();
	private JLabel jLabel4 = new JLabel();
	private JComboBox geomComboBox = new JComboBox();
  private JLabel jLabel5 = new JLabel();
  private JComboBox toponameComboBox = new JComboBox();
	private JLabel jLabel7 = new JLabel();
	private JButton renderButton = new JButton();
	private JPanel jPanel1 = new JPanel();
	/**
	 * The theme checkbox serves as this pane's title, so the checkbox heads the group of fields it
	 * enables.
	 */
	private TitledPane titlePane = new TitledPane();
	private TitledPane renderPane = new TitledPane();
  private JLabel jLabel1 = new JLabel();
  private JPanel jPanel2 = new JPanel();
  private JLabel label_Filler = new JLabel();

	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private GridBagLayout gridBagLayout2 = new GridBagLayout();
	private GridBagLayout gridBagLayout3 = new GridBagLayout();
	private GridBagLayout gridBagLayout4 = new GridBagLayout();

	public VMPanelThree(StyleManager stymgr, String user,
      String[] existingThemes,
      String[] geomColumns)
	{
    this.styManager = stymgr;
    this.userName = user;
    this.themeNames = existingThemes;
    this.sptColumns = geomColumns;
		try
		{
			// A failure here is only printed, which can leave the panel partly built.
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception
	{
		this.setLayout(gridBagLayout4);
		this.setSize(new Dimension(319, 263));

		themeCheckBox.setText(MessagesBundle.getMessage("Label_create_ptheme"));
		themeCheckBox.setBounds(new Rectangle(10, 250, 100, 25));
		themeCheckBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				themeCheckBox_actionPerformed(e);
			}
		});

		renderCheckBox.setText(MessagesBundle.getMessage("Label_varmarker_aslabel"));
		renderCheckBox.setSelected(true);
		renderCheckBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				renderCheckBox_actionPerformed(e);
			}
		});

		jLabel4.setText(MessagesBundle.getMessage("Label_spatial_column"));
    jLabel5.setText(MessagesBundle.getMessage("Label_topology_name"));
		jLabel7.setText(MessagesBundle.getMessage("Label_render_style"));
		// The button's text is the render style value itself; getRenderStyle returns it, so this
		// default is returned until the text changes.
		renderButton.setText("C.RED");
		renderButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				renderButton_actionPerformed(e);
			}
		});

		titlePane.setContent(jPanel1);
		// Nests the render pane inside the theme group, so disabling the theme choice also
		// disables the render controls below.
		titlePane.setTitle(themeCheckBox);
		titlePane.setLayout(gridBagLayout3);

    jLabel1.setText(MessagesBundle.getMessage("Label_theme_name"));
    jPanel2.setLayout(gridBagLayout1);
    jPanel2.add(jLabel7,
              new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
              , GridBagConstraints.WEST, GridBagConstraints.NONE, 
              new Insets(10, 10, 10, 0), 4, 1));
    jPanel2.add(renderButton,
              new GridBagConstraints(1, 0, 1, 2, 0.0, 0.0
              , GridBagConstraints.CENTER, GridBagConstraints.NONE,
              new Insets(10, 0, 10, 10), 62, 2));

		renderPane.setContent(jPanel2);
    renderPane.setTitle(renderCheckBox);
    
    jPanel1.setLayout(gridBagLayout2);
		jPanel1.setBounds(new Rectangle(25, 35, 240, 145));

    jPanel1.add(renderPane,
						new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0
						, GridBagConstraints.CENTER, GridBagConstraints.BOTH
						, new Insets(10, 10, 10, 10), 20, 5));

		jPanel1.add(jLabel1,
							 new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                              , GridBagConstraints.WEST, GridBagConstraints.NONE
                              , new Insets(10, 10, 0, 0), 19, 6));

    jPanel1.add(themeTxt,
							 new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                              , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
                              , new Insets(10, 0, 0, 10), 84, 1));
    
		jPanel1.add(jLabel4,
							 new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                              , GridBagConstraints.WEST, GridBagConstraints.NONE
                              , new Insets(5, 10, 0, 0), 11, 1));

		jPanel1.add(geomComboBox,
							 new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
                              , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
                              , new Insets(5, 0, 0, 10), 71, 0));

		jPanel1.add(jLabel5,
							 new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                              , GridBagConstraints.WEST, GridBagConstraints.NONE
                              , new Insets(5, 10, 0, 0), 11, 1));
		
		jPanel1.add(toponameComboBox,
							 new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
                              , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
                              , new Insets(5, 0, 0, 10), 71, 0));
                              
    // With a vertical weight of 1.0 and an empty label, the filler takes up the spare height and
    // keeps the rows above it at the top.
    jPanel1.add(label_Filler, new GridBagConstraints(0, 4, 1, 1, 0.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 9, 0, 0), 28, 1));
    
    this.add(titlePane,              
            new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, 
              GridBagConstraints.CENTER, GridBagConstraints.BOTH,
              new Insets(10, 10, 10, 10), -4, -13));

    // With no columns the combo stays empty, so getSpatialColumn returns null and validation
    // refuses to create a theme.
    if (this.sptColumns != null)
    {
      for (int i=0; i<this.sptColumns.length; i++)
      {
        this.geomComboBox.addItem(this.sptColumns[i]);
      }
    }
    // The render handler runs first and the theme handler last, so the theme box, which starts
    // unselected, gets the final say and disables every field, the render button included.
    this.renderCheckBox_actionPerformed(null);
    this.themeCheckBox_actionPerformed(null);
  }
        
  /**
   * Each failed check shows a warning, cancels the page change through the event's Cancelable
   * side, and returns, so the user sees only the first problem.
   */
  public void wizardValidatePage(WizardEvent event) 
  {
    // The theme name, duplicate, spatial column and topology checks apply only when a theme is to
    // be created.
    if (this.themeCheckBox.isSelected())
    {
      // theme name
      if (this.themeTxt.getText().trim().length() < 1)
      {
        javax.swing.JOptionPane
             .showMessageDialog(this,
                                MessagesBundle.getMessage(
                                "Undefined_theme_name"),
                                MessagesBundle.getMessage("Warning_message"),
                                JOptionPane.WARNING_MESSAGE);
        ((Cancelable) event).cancel();
        return;        
      }
      
      // test if theme exists
      if (this.themeNames != null)
      {
        for (int i=0; i<this.themeNames.length; i++)
        {
          String theme = this.themeNames[i];
          // The typed name is trimmed, so " Roads " matches an existing "ROADS".
          if (theme.equalsIgnoreCase(this.themeTxt.getText().trim()))
          {
            javax.swing.JOptionPane
                   .showMessageDialog(this,
                                      MessagesBundle.getFormattedMessage(
                                      "format_Theme_exists", this.themeTxt.getText().trim()),
                                      MessagesBundle.getMessage("Warning_message"),
                                      JOptionPane.WARNING_MESSAGE);
            ((Cancelable) event).cancel();
            return;
          }
        }
      }
      
      // spatial column
      if (this.getSpatialColumn() == null)
      {
        javax.swing.JOptionPane
             .showMessageDialog(this,
                                MessagesBundle.getMessage("Select_spatial_column"),
                                MessagesBundle.getMessage("Warning_message"),
                                JOptionPane.WARNING_MESSAGE);
        ((Cancelable) event).cancel();
        return;        
      }
      
      // topology name
      if (this.toponameComboBox.isVisible())
      {
        // This check runs only while the topology combo is visible. The combo is visible from
        // construction until isGeometryData hides it.
        String toponame = this.getTopologyName();
        if (toponame == null)
        {
          javax.swing.JOptionPane
               .showMessageDialog(this,
                                  MessagesBundle.getMessage("Select_topology_name"),
                                  MessagesBundle.getMessage("Warning_message"),
                                  JOptionPane.WARNING_MESSAGE);
          ((Cancelable) event).cancel();
          return;          
        }
      }
    }
    
    // This check runs whether or not a theme is being created, and the render box starts selected.
    // With the default "C.RED" text, it passes.
    if (this.renderCheckBox.isSelected() &&
        (this.renderButton.getText() == null || this.renderButton.getText().trim().length() == 0))
    {
       javax.swing.JOptionPane
             .showMessageDialog(this,
                                MessagesBundle.getMessage("Undefined_render_style"),
                                MessagesBundle.getMessage("Warning_message"),
                                JOptionPane.WARNING_MESSAGE);
       ((Cancelable) event).cancel();
       return;
    }
  }
  
  
  /**
   * Returns the trimmed text, which can be empty when no theme is being created.
   */
  public String getThemeName()
  {
    return this.themeTxt.getText().trim();
  }
  
  public String getSpatialColumn()
  {
    // Returns null only when the column list is empty; otherwise it returns the selected entry.
    if (this.geomComboBox.getItemCount() == 0)
      return null;
      
    return (String) this.geomComboBox.getSelectedItem();
  }
    
  public boolean createTheme()
  {
    return this.themeCheckBox.isSelected();
  }
  
  /**
   * Changing the selection in code fires no ActionEvent, so the handler is called directly to
   * bring the dependent fields into line.
   */
  public void setCreateTheme(boolean value)
  {
    this.themeCheckBox.setSelected(value);
    this.themeCheckBox_actionPerformed(null);
  }
	
	/**
	 * Enabling hands off to the render handler, so the render button follows the render box.
	 * Disabling turns the render button off even while the render box stays selected.
	 */
	private void themeCheckBox_actionPerformed(ActionEvent e)
	{
		if (this.themeCheckBox.isSelected())
		{
			this.themeTxt.setEnabled(true);
			this.geomComboBox.setEnabled(true);
			this.renderCheckBox.setEnabled(true);
      this.toponameComboBox.setEnabled(true);
      this.renderCheckBox_actionPerformed(null);
		}
		else
		{
			this.themeTxt.setEnabled(false);
			this.geomComboBox.setEnabled(false);
			this.renderCheckBox.setEnabled(false);
			this.toponameComboBox.setEnabled(false);
			this.renderButton.setEnabled(false);
		}
	}

	private void renderCheckBox_actionPerformed(ActionEvent e)
	{
		if (this.renderCheckBox.isSelected())
		{
			this.renderButton.setEnabled(true);
		}
		else
		{
			this.renderButton.setEnabled(false);
		}	
	}
	
  public boolean renderMarkerAsLabel()
	{
		return this.renderCheckBox.isSelected();
	}
  
  public String getRenderStyle()
  {
    return this.renderButton.getText();
  }
	
  /**
   * Only Color, Line and Area styles are offered, and the render button is passed to the picker.
   * The picker's return value is not used here; getRenderStyle reads whatever text the button then
   * holds.
   */
  private void renderButton_actionPerformed(ActionEvent e)
	{
    String[] styleFilter = {"Color","Line", "Area"};
    StylePickerUtil.callStylePicker(this.renderButton, 
                                    this.styManager, 
                                    this.userName, 
                                    styleFilter);
	}
	
  /**
   * A null array leaves the current items in place. Any other array replaces them; an empty array
   * clears the combo, and getTopologyName then returns null.
   */
  public void setTopologyNames(String[] names)
  {
    if (names == null)
      return;
    
    this.toponameComboBox.removeAllItems();
    
    for (int i=0; i<names.length; i++)
    {
      this.toponameComboBox.addItem(names[i]);
    }
  }
  
  public String getTopologyName()
  {
    if (this.toponameComboBox.getItemCount() < 1)
      return null;
    
    // Converts the selected item to text with toString.
    return  this.toponameComboBox.getSelectedItem().toString();
  }
  
  /**
   * Hiding the topology row also removes the topology check from validation, but getTopologyName
   * still reports the combo's items.
   */
  public void isGeometryData()
  {
    this.jLabel5.setVisible(false);
    this.toponameComboBox.setVisible(false);
  }
  
  public void isTopologyData()
  {
    this.jLabel5.setVisible(true);
    this.toponameComboBox.setVisible(true);
  }
}
