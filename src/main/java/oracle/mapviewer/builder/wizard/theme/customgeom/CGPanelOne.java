/*
 * Collects a theme name, an optional description and one custom spatial data provider ID for the
 * wizard. The constructor lays out the widgets, then fills the single-selection list from
 * SDataProviderMgr.getProvidersID and preselects its first entry. When the wizard validates the
 * page, wizardValidatePage runs its checks in a fixed order: non-empty name, name not already
 * taken, a provider selected, and for two specific provider IDs a probe for an external class. The
 * first failing check shows a dialog and cancels the event. The accessors read the fields back,
 * and getName/setName are redirected to the name text field.
 */
package oracle.mapviewer.builder.wizard.theme.customgeom;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.SDataProviderMgr;

public class CGPanelOne extends JPanel implements WizardValidateListener {
  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER); 
  
  private String dataSource = null;
  /**
   * Names the new theme must not match. When null, the duplicate-name check is skipped.
   */
  private String[] themeNames = null;
  
  private JLabel jLabel2 = new JLabel();
  private JTextField nameTxt = new JTextField();
  private JLabel jLabel1 = new JLabel();
  private DefaultListModel attrListModel = new DefaultListModel();
  private JList jList1 = new JList(attrListModel);
  private JScrollPane scrollPane1 = new JScrollPane(jList1);
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JLabel descriptionLabel = new JLabel();
  private JTextField descriptionTxt = new JTextField();
  
  /**
   * If jbInit throws, the trace is printed and construction continues, so addProviders still runs
   * against a partly built panel.
   */
  public CGPanelOne(String datasrc, String[] existingThemes) {
    dataSource = datasrc;
    themeNames = existingThemes;
    
    // initilize UI objects
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    
    // add provider list to UI
    addProviders();
  }

  private void jbInit() throws Exception {
    this.setLayout( gridBagLayout1 );
    this.setSize(new Dimension( 280, 257 ));
    jLabel2.setText(MessagesBundle.getMessage("Label_name"));
    // Preset text, so the empty-name check only fails if the user clears the field.
    nameTxt.setText("themename");
    descriptionLabel.setText(MessagesBundle.getMessage("Label_description"));
    jLabel1.setText(MessagesBundle.getMessage("Custom_data_providers"));
    jList1.setBounds(new Rectangle(10, 95, 315, 85));
    // With single selection, getSelectedValues returns at most one item, which is why later code
    // only reads items[0].
    jList1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    
    // Grid rows: 0 holds the name, 1 the description, 2 the list label in column 1, and 3 the
    // provider list spanning both columns. The list has weights of 1.0, so it takes all extra
    // space.
    this.add(scrollPane1, new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
        new Insets(5, 30, 5, 30), 0, 0));
    this.add( jLabel1,   new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
        new Insets(10, 10, 0, 0), 8, 6));
    this.add(jLabel2,      new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
                new Insets(10, 10, 0, 0), 0, 0));
    // The right inset of 80 keeps the text field short of the panel's right edge; the description
    // field below uses the same inset.
    this.add(nameTxt,        new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
        new Insets(10, 10, 0, 80), 0, 0));
    this.add(descriptionLabel,           new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
        new Insets(10, 10, 0, 0), 0, 0));
    this.add(descriptionTxt,                 new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
        new Insets(10, 10, 0, 80), 0, 0));
  }

  /**
   * Each failing check cancels the event and returns, so the user sees at most one dialog per
   * attempt. The class probes at the end need no return because they are the last step.
   */
  @Override
  public void wizardValidatePage(WizardEvent event ) {
    // verify theme name is not empty
    if( nameTxt.getText().trim().length()<1 ) {
      JOptionPane.showMessageDialog(this,
          MessagesBundle.getMessage("Undefined_theme_name"),
          MessagesBundle.getMessage("Warning_message"),
          JOptionPane.WARNING_MESSAGE);
      ((Cancelable) event).cancel();
      return;
    }

    // check if theme name already exists
    if (themeNames != null) {
      for (int i=0; i<themeNames.length; i++) {
        String themeName = themeNames[i];
        // The compare trims the input and ignores case, so an entry of "Roads " clashes with an
        // existing "ROADS".
        if( themeName.equalsIgnoreCase(nameTxt.getText().trim() )) {
          JOptionPane.showMessageDialog(
              this,
              MessagesBundle.getFormattedMessage("format_Theme_exists", nameTxt.getText().trim()),
              MessagesBundle.getMessage("Warning_message"),
              JOptionPane.WARNING_MESSAGE);
          ((Cancelable) event).cancel();
          return;
        }
      }
    }

    // check if a provider is selected
    Object[] items = jList1.getSelectedValues();
    // An empty provider list leaves nothing selected, so the page can never pass this check in
    // that case.
    if( items == null || items.length == 0 ) {
      JOptionPane.showMessageDialog(this,
          MessagesBundle.getMessage("Undefined_custom_spatial_provider"),
          MessagesBundle.getMessage("Error_message"),
          JOptionPane.ERROR_MESSAGE);
      ((Cancelable) event).cancel();
      return;
    }
    // check if external classes is available
    String dp = items[0].toString();
    // Class.forName only checks that the class can be loaded from the classpath. Only "ogrSDP" and
    // "teradataSDP" are probed; every other provider ID passes without a probe.
    if (dp!=null && dp.equals("ogrSDP")) {
      try {
        Class.forName("org.gdal.ogr.ogr");
      }
      catch (ClassNotFoundException cnfe) {
        JOptionPane.showMessageDialog(this,
            MessagesBundle.getMessage("Undefined_gdal_ogr_classes"),
            MessagesBundle.getMessage("Error_message"),
            JOptionPane.ERROR_MESSAGE);
        ((Cancelable) event).cancel();
      }
    }
    else if (dp!=null && dp.equals("teradataSDP")) {
      try {
        Class.forName("com.teradata.jdbc.TeraDriver");
      }
      catch (ClassNotFoundException cnfe) {
        JOptionPane.showMessageDialog(this,
            MessagesBundle.getMessage("Undefined_teradata_classes"),
            MessagesBundle.getMessage("Error_message"),
            JOptionPane.ERROR_MESSAGE);
        ((Cancelable) event).cancel();
      }
    }
  }
  
  /**
   * Overrides Component.setName, so the component's name is the theme-name text field and any
   * caller of getName on this panel receives what the user typed.
   */
  @Override
  public void setName(String attr) {
    nameTxt.setText( attr );
  }
  
  @Override
  public String getName() {
    return nameTxt.getText();
  }
  
  public void setDescription(String desc) {
    descriptionTxt.setText( desc );
  }
  
  public String getDescription() {
    return descriptionTxt.getText();
  }
  
  /**
   * Returns null when no list entry is selected; otherwise returns the selected entry's string
   * form.
   */
  public String getSpatialDataProvider() {
    Object[] items = jList1.getSelectedValues();
    if( items == null || items.length == 0 ) {
      return null;
    }
    return items[0].toString();
  }
  
  /**
   * The list is cleared first, so repeated calls do not duplicate entries. Selecting index 0 means
   * a provider is preselected whenever at least one ID exists.
   */
  private void addProviders() {
    DefaultListModel lmodel1 = (DefaultListModel) jList1.getModel();
    lmodel1.clear();
    String[] ids = SDataProviderMgr.getProvidersID();
    if (ids == null || ids.length==0) {
      // no providers
      return;
    }
    else {
      // add it to UI
      for( int i=0;i<ids.length;i++ ) {
        lmodel1.addElement(ids[i]);  
      }
      jList1.setSelectedIndex(0);
    }
  }
}
