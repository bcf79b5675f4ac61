/*
 * Lets the user optionally define a point theme built on the new pie chart style: a theme name, a
 * spatial column, a style name entered through a StyleNamePanel, and, for topology data, a
 * topology name. A check box placed as the title of a TitledPane switches the theme name field and
 * both combo boxes between enabled and disabled, and createTheme reports its state. Validation
 * applies only while the box is checked. It then requires a non-blank unique theme name, a spatial
 * column, a style name and, when the topology row is shown, a topology name. isGeometryData and
 * isTopologyData show or hide that topology row, and so decide whether a topology name is
 * required.
 */
package oracle.mapviewer.builder.wizard.style.piechart;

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
import oracle.mapviewer.builder.control.StyleNamePanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;

/**
 * Third panel in pie chart wizard.
 * The panel contains the options to create a point theme based on the pie charts.
 */
public class PCPanelThree extends JPanel
  implements WizardValidateListener
{
  // list of existing theme names
  private String[] themeNames = null;

  // list of spatial columns.
  private String[] sptColumns = null;

  private StyleManager styManager = null;
  private String userName = null;

  private JCheckBox themeCheckBox = new JCheckBox();
  private JTextField themeTxt = new JTextField();
  private JLabel jLabel4 = new JLabel();
  private JComboBox geomComboBox = new JComboBox();

  // it is for topology data
  private JLabel jLabel5 = new JLabel();
  /**
   * Its visibility, not its content, decides whether wizardValidatePage demands a topology name;
   * isGeometryData and isTopologyData switch it.
   */
  private JComboBox toponameComboBox = new JComboBox();

  private JPanel jPanel1 = new JPanel();
  private TitledPane titlePane = new TitledPane();
  private JLabel jLabel1 = new JLabel();
  private GridBagLayout gridBagLayout2 = new GridBagLayout();
  private GridBagLayout gridBagLayout3 = new GridBagLayout();
  private GridBagLayout gridBagLayout4 = new GridBagLayout();



  /**
   * Receives the style manager and user name from the constructor; its style name is checked in
   * wizardValidatePage.
   */
  private StyleNamePanel stylenamePanel = new StyleNamePanel();

  /**
   * The geometry columns must be stored before jbInit runs, because jbInit fills the spatial
   * column combo box from them.
   */
  public PCPanelThree( StyleManager stymgr, String user, String[] existingThemes,
                       String[] geomColumns )
  {

    styManager = stymgr;
    userName = user;
    // The manager and user are handed to the style name panel before it is laid out.
    stylenamePanel.setStyleManager( stymgr );
    stylenamePanel.setUserName( user );
    themeNames = existingThemes;
    sptColumns = geomColumns;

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
    this.setLayout( gridBagLayout4 );
    this.setSize( new Dimension( 321, 226 ) );

    themeCheckBox.setText( MessagesBundle.getMessage( "Label_create_ptheme" ) ); //$NON-NLS-1$
    themeCheckBox.setBounds( new Rectangle( 10, 250, 100, 25 ) );
    themeCheckBox.addActionListener( new ActionListener()
        {
          public void actionPerformed( ActionEvent e )
          {
            themeCheckBox_actionPerformed( e );
          }
        } );
    jLabel4.setText( MessagesBundle.getMessage( "Label_spatial_column" ) ); //$NON-NLS-1$
    jLabel5.setText( MessagesBundle.getMessage( "Label_topology_name" ) ); //$NON-NLS-1$

    // The check box becomes the pane's title, so it sits on the border above the content panel it
    // controls.
    titlePane.setContent( jPanel1 );
    titlePane.setTitle( themeCheckBox );
    titlePane.setLayout( gridBagLayout3 );
    jLabel1.setText( MessagesBundle.getMessage( "Label_theme_name" ) ); //$NON-NLS-1$
    // A filler placed in the last row with a vertical weight of 1.0 takes up the spare height,
    // keeping the real rows packed at the top.
    JLabel label_Filler = new JLabel();
    jPanel1.setLayout( gridBagLayout2 );
    jPanel1.setBounds( new Rectangle( 25, 35, 240, 145 ) );
    jPanel1.add( jLabel1, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0,
                                                  GridBagConstraints.WEST,
                                                  GridBagConstraints.NONE,
                                                  new Insets( 15, 20, 0, 0 ),
                                                  19, 6 ) );
    // The negative left inset of -6 pulls the field toward its label; the same offset is used for
    // the other right-hand controls.
    jPanel1.add( themeTxt, new GridBagConstraints( 1, 0, 1, 1, 1.0, 0.0,
                                                   GridBagConstraints.WEST,
                                                   GridBagConstraints.HORIZONTAL,
                                                   new Insets( 15, -6, 0, 10 ),
                                                   84, 1 ) );
    jPanel1.add( jLabel4, new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0,
                                                  GridBagConstraints.WEST,
                                                  GridBagConstraints.NONE,
                                                  new Insets( 10, 12, 0, 0 ),
                                                  11, 1 ) );
    jPanel1.add( geomComboBox, new GridBagConstraints( 1, 1, 1, 1, 1.0, 0.0,
                                                       GridBagConstraints.WEST,
                                                       GridBagConstraints.HORIZONTAL,
                                                       new Insets( 10, -6, 0, 10 ),
                                                       0, 0 ) );
    // Spans both columns and is indented 65 pixels from the left edge.
    jPanel1.add( stylenamePanel, new GridBagConstraints( 0, 2, 2, 1, 1.0, 0.0,
                                                         GridBagConstraints.WEST,
                                                         GridBagConstraints.HORIZONTAL,
                                                         new Insets( 10, 65, 0, 10 ),
                                                         0, 0 ) );
    jPanel1.add( jLabel5, new GridBagConstraints( 0, 3, 1, 1, 0.0, 0.0,
                                                  GridBagConstraints.WEST,
                                                  GridBagConstraints.NONE,
                                                  new Insets( 10, 10, 0, 0 ),
                                                  11, 1 ) );
    jPanel1.add( toponameComboBox, new GridBagConstraints( 1, 3, 1, 1, 1.0, 0.0,
                                                  GridBagConstraints.WEST,
                                                  GridBagConstraints.HORIZONTAL,
                                                  new Insets( 10, -6, 0, 10 ),
                                                  0, 0 ) );
    jPanel1.add( label_Filler, new GridBagConstraints( 0, 4, 1, 1, 0.0, 1.0,
                                                       GridBagConstraints.WEST,
                                                       GridBagConstraints.NONE,
                                                       new Insets( 0, 9, 0, 0 ),
                                                       28, 1 ) );
    this.add( titlePane, new GridBagConstraints( 0, 0, 1, 1, 1.0, 1.0,
                                                 GridBagConstraints.CENTER,
                                                 GridBagConstraints.BOTH,
                                                 new Insets( 10, 10, 10, 10 ),
                                                 0, 0 ) );
    // add spatial columns
    if( sptColumns != null )
    {
      // The combo box is filled only here, once; JComboBox selects the first added item. With a
      // null or empty array it stays empty, getSpatialColumn returns null, and a checked theme
      // fails validation.
      for( int i = 0; i < sptColumns.length; i++ )
      {
        geomComboBox.addItem( sptColumns[i] );
      }
    }

    // Called with no event to apply the initial enabled state; a new JCheckBox is unselected, so
    // the theme controls start disabled.
    themeCheckBox_actionPerformed( null );
  }

  /**
   * Wizard framework's callback method for validating a wizard page.
   *
   * @param event a {@code WizardEvent} instance
   *
   */
  public void wizardValidatePage( WizardEvent event )
  {
    // With the box unchecked the page always passes, whatever the fields hold.
    if( themeCheckBox.isSelected() )
    {
      // Checks run in order and stop at the first failure, after warning the user and cancelling
      // the event through Cancelable.
      if( themeTxt.getText().trim().length() < 1 )
      {
        // no theme name
        JOptionPane.showMessageDialog( this,
                                       MessagesBundle.getMessage( "Undefined_theme_name" ), //$NON-NLS-1$
                                       MessagesBundle.getMessage( "Warning_message" ), //$NON-NLS-1$
                                       JOptionPane.WARNING_MESSAGE );
        ( ( Cancelable )event ).cancel();
        return;
      }
      if( themeNames != null )
      {
        for( int i = 0; i < themeNames.length; i++ )
        {
          String theme = themeNames[i];
          // Case-insensitive, and only the typed name is trimmed: typing " roads " clashes with an
          // existing theme "ROADS".
          if( theme.equalsIgnoreCase( themeTxt.getText().trim() ) )
          {
            // theme name already exists
            JOptionPane.showMessageDialog( this,
                                           MessagesBundle.getFormattedMessage( "format_Theme_exists", //$NON-NLS-1$
                                                                               themeTxt.
                                                                                       getText().
                                                                                       trim() ),
                                           MessagesBundle.getMessage( "Warning_message" ), //$NON-NLS-1$
                                           JOptionPane.WARNING_MESSAGE );
            ( ( Cancelable )event ).cancel();
            return;
          }
        }
      }
      // Null only when the combo box has no items.
      if( getSpatialColumn() == null )
      { // there is no spatial column selected
        JOptionPane.showMessageDialog( this,
                                       MessagesBundle.getMessage( "Select_spatial_column" ), //$NON-NLS-1$
                                       MessagesBundle.getMessage( "Warning_message" ), //$NON-NLS-1$
                                       JOptionPane.WARNING_MESSAGE );
        ( ( Cancelable )event ).cancel();
        return;
      }

      if (stylenamePanel.getStyleName().trim().length() == 0) {
        // no style name
        JOptionPane.showMessageDialog( this,
                                       MessagesBundle.getMessage( "Undefined_style_name" ), //$NON-NLS-1$
                                       MessagesBundle.getMessage( "Warning_message" ), //$NON-NLS-1$
                                       JOptionPane.WARNING_MESSAGE );
        ( ( Cancelable )event ).cancel();
        return;
      }
      // A combo box is visible by default, so a topology name is required until isGeometryData
      // hides it.
      if (toponameComboBox.isVisible()) {
        String toponame = getTopologyName();
        if (toponame == null) {
          // there is no topology name selected
          JOptionPane.showMessageDialog( this,
                                         MessagesBundle.getMessage( "Select_topology_name" ), //$NON-NLS-1$
                                         MessagesBundle.getMessage( "Warning_message" ), //$NON-NLS-1$
                                         JOptionPane.WARNING_MESSAGE );
          ( ( Cancelable )event ).cancel();
          return;
        }
      }
    }
  }

  public String getThemeName()
  {
    return themeTxt.getText().trim();
  }

  public String getSpatialColumn()
  {
    if( geomComboBox.getItemCount() == 0 )
      return null;
    // Returns the current selection cast to String; the combo box only receives items from the
    // constructor's String array.
    return ( String )geomComboBox.getSelectedItem();
  }

  /**
   * True when the user asked for a theme to be created.
   */
  public boolean createTheme()
  {
    return ( themeCheckBox.isSelected() );
  }

  /**
   * setSelected does not fire an ActionEvent, so the handler is called directly to bring the
   * enabled states in line with the new value.
   */
  public void setCreateTheme(boolean value) {
    themeCheckBox.setSelected(value);
    themeCheckBox_actionPerformed(null);
  }

  /**
   * Ignores its event, so callers may pass null; the enabled state always follows the check box.
   */
  private void themeCheckBox_actionPerformed( ActionEvent e )
  {
    if( themeCheckBox.isSelected() )
    {
      themeTxt.setEnabled( true );
      geomComboBox.setEnabled( true );
      toponameComboBox.setEnabled(true);
    }
    else
    {
      themeTxt.setEnabled( false );
      geomComboBox.setEnabled( false );
      toponameComboBox.setEnabled(false);
    }
  }

  public StyleNamePanel getStyleNamePanel()
  {
    return stylenamePanel;
  }

  /**
   * Null leaves the current items as they are; otherwise the list is replaced, and the first new
   * name becomes the selection.
   */
  public void setTopologyNames(String[] names) {
    if (names == null)
      return;

    toponameComboBox.removeAllItems();

    for (int i=0; i<names.length; i++) {
      toponameComboBox.addItem(names[i]);
    }
  }

  public String getTopologyName() {
    // Returning null for an empty list lets wizardValidatePage flag a missing topology name.
    if (toponameComboBox.getItemCount() < 1)
      return null;

    return toponameComboBox.getSelectedItem().toString();
  }

  /**
   * Hides the topology row, which also drops the topology check from validation.
   */
  public void isGeometryData()
  {
    jLabel5.setVisible(false);
    toponameComboBox.setVisible(false);
  }
  /**
   * Shows the topology row, making a topology name required when the theme box is checked.
   */
  public void isTopologyData()
  {
    jLabel5.setVisible(true);
    toponameComboBox.setVisible(true);
  }

}
