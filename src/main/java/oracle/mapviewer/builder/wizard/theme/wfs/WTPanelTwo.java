/*
 * Wizard page for a WFS theme where the user picks a feature type, its geometry column, a render
 * style, an optional label column and label style, a comma-separated attribute list and an output
 * format. setWfsCapabilities fills the feature combo, and each feature choice (through
 * setFeatureNames or the combo listener) runs updateAttributeColumns and updateOutputFormats to
 * refill the column and format combos from that feature type. Because updateOutputFormats reads
 * WFSversion for its default entry, setWFSversion should come before setWfsCapabilities.
 * wizardValidatePage stops the wizard from advancing while the feature name or geometry column is
 * blank, and the public getters hand the choices to the rest of the wizard.
 */
package oracle.mapviewer.builder.wizard.theme.wfs;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.logging.Logger;

import javax.swing.JButton;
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
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.StylePickerUtil;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.builder.util.StringShuttlePanel;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.util.Util;
import oracle.sdovis.util.WfsCapabilities;
import oracle.sdovis.util.WfsFeatureType;

/**
 * Registered as a WizardValidateListener so the wizard calls wizardValidatePage before leaving
 * this page.
 */
public class WTPanelTwo extends JPanel implements WizardValidateListener {
  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
  private JLabel jLabel1 = new JLabel();
  private JTextField jTextField1 = new JTextField();
  private JButton jButton1 = new JButton();
  private JCheckBox jCheckBox1 = new JCheckBox();
  private JLabel jLabel2 = new JLabel();
  private JComboBox jComboBox1 = new JComboBox();
  private JComboBox jComboBox2 = new JComboBox();
  private JLabel jLabel3 = new JLabel();
  private JTextField jTextField2 = new JTextField();
  private JButton jButton2 = new JButton();
  /**
   * When null, both style picker buttons only log a warning and leave their text fields unchanged.
   */
  private StyleManager styMgr = null;
  private String dataSource = null;
  private String userName = null;
  private JLabel jLabel4 = new JLabel();
  private JTextField jTextField3 = new JTextField();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JButton jButton4 = new JButton();
  /**
   * Both arrays are null when the panel is built, so the set calls at the end of jbInit leave the
   * feature and spatial combos empty and the label combo holding only the dummy entry.
   */
  private String[] attrNames = null;
  private String[] featureNames = null;
  private JComboBox featureCombo = new JComboBox();
  private JLabel featureLabel = new JLabel();
  /**
   * Stays null until setWfsCapabilities runs, and both update methods return early while it is
   * null.
   */
  private WfsCapabilities WFScapabilities = null;
  private JLabel outformatLabel = new JLabel();
  private JComboBox outformatCombo = new JComboBox();
  /**
   * Picks the default output format in updateOutputFormats: "GML2" for "1.0.0", the GML 3.1.1 MIME
   * string for "1.1.0", and no entry for any other value.
   */
  private String WFSversion = "1.0.0";


  /**
   * Stores the style manager, data source and user before jbInit, because the button handlers
   * wired there read styMgr and userName.
   */
  public WTPanelTwo(String dsrc, String user, StyleManager stym) {
    styMgr = stym;
    dataSource = dsrc;
    userName = user;
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() {
    setLayout(gridBagLayout1);
    this.setSize(new Dimension(311, 190));
    jLabel1.setText(MessagesBundle.getMessage("Label_render_style"));
    // Initial render style text; the wizard receives it trimmed through getRenderStyle unless the
    // picker replaces it.
    jTextField1.setText("C.RED");
    jButton1.setText(MessagesBundle.getMessage("Button_select"));
    jButton1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton1_actionPerformed(e);
      }
    });
    jCheckBox1.setText(MessagesBundle.getMessage("Label_column"));
    jCheckBox1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jCheckBox1_actionPerformed(e);
      }
    });
    jLabel2.setText(MessagesBundle.getMessage("Label_spatial_column"));
    jLabel3.setText(MessagesBundle.getMessage("Label_label_style1"));
    jTextField2.setText("T.CITY NAME");
    jButton2.setText(MessagesBundle.getMessage("Button_select"));
    jButton2.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton2_actionPerformed(e);
      }
    });
    jLabel4.setText(MessagesBundle.getMessage("Label_attributes1"));
    jButton4.setText(MessagesBundle.getMessage("Button_select"));
    jButton4.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        jButton4_actionPerformed(e);
      }
    });
    featureLabel.setText(MessagesBundle.getMessage("Label_feature_name"));
    // The combos are editable, so the user can type a value that is not in the list, and the
    // getters then return that typed text.
    jComboBox1.setEditable(true);
    jComboBox2.setEditable(true);
    featureCombo.setEditable(true);
    // A change of feature refreshes the geometry, label and output format choices for the newly
    // selected feature type.
    featureCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        featureCombo_actionPerformed(e);
      }
    });
    outformatLabel.setText(MessagesBundle.getMessage("Label_output_format"));
    outformatCombo.setEditable(true);
    // Grid rows from top to bottom: 0 feature, 1 geometry column, 2 render style with jButton4, 3
    // attribute list with jButton1, 4 label checkbox with label column, 5 label style with
    // jButton2, 6 output format.
    this.add(jButton4, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
                                              , GridBagConstraints.CENTER,
                                              GridBagConstraints.NONE,
                                              new Insets(5, 5, 0, 5), 0, 0));
    this.add(jTextField3, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
                                                 , GridBagConstraints.WEST,
                                                 GridBagConstraints.HORIZONTAL,
                                                 new Insets(5, 10, 0, 0), 0, 0));
    this.add(jLabel4, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0
                                             , GridBagConstraints.WEST,
                                             GridBagConstraints.NONE,
                                             new Insets(5, 10, 0, 0), 0, 0));
    this.add(jButton2, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0
                                              , GridBagConstraints.CENTER,
                                              GridBagConstraints.NONE,
                                              new Insets(5, 5, 0, 5), 0, 0));
    this.add(jTextField2, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0
                                                 , GridBagConstraints.WEST,
                                                 GridBagConstraints.HORIZONTAL,
                                                 new Insets(5, 10, 0, 0), 0, 0));
    this.add(jLabel3, new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0
                                             , GridBagConstraints.WEST,
                                             GridBagConstraints.NONE,
                                             new Insets(5, 10, 0, 0), 0, 0));
    this.add(jComboBox2, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0
                                                , GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL,
                                                new Insets(5, 10, 0, 0), 0, 0));
    this.add(jComboBox1, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                                                , GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL,
                                                new Insets(5, 10, 0, 0), 0, 0));
    this.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                             , GridBagConstraints.WEST,
                                             GridBagConstraints.NONE,
                                             new Insets(5, 10, 0, 0), 0, 0));
    this.add(jCheckBox1, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                                                , GridBagConstraints.WEST,
                                                GridBagConstraints.NONE,
                                                new Insets(5, 10, 0, 0), 0, 0));
    this.add(jButton1, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
                                              , GridBagConstraints.CENTER,
                                              GridBagConstraints.NONE,
                                              new Insets(5, 5, 0, 5), 0, 0));
    this.add(jTextField1, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
                                                 , GridBagConstraints.WEST,
                                                 GridBagConstraints.HORIZONTAL,
                                                 new Insets(5, 10, 0, 0), 0, 0));
    this.add(jLabel1, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                             , GridBagConstraints.WEST,
                                             GridBagConstraints.NONE,
                                             new Insets(5, 10, 0, 0), 0, 0));
    this.add(featureCombo, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                                                  , GridBagConstraints.WEST,
                                                  GridBagConstraints.HORIZONTAL,
                                                  new Insets(10, 10, 0, 0), 0, 0));
    this.add(featureLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                  , GridBagConstraints.WEST,
                                                  GridBagConstraints.NONE,
                                                  new Insets(10, 10, 0, 0), 0, 0));
    this.add(outformatCombo, new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0
                                                    , GridBagConstraints.WEST,
                                                    GridBagConstraints.HORIZONTAL,
                                                    new Insets(5, 10, 0, 0), 0, 0));
    this.add(outformatLabel, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
                                                    , GridBagConstraints.WEST,
                                                    GridBagConstraints.NONE,
                                                    new Insets(5, 10, 0, 0), 0, 0));
    // Gives the combos their empty starting state, which leaves the label combo holding only the
    // dummy entry.
    setFeatureNames(featureNames);
    setSpatialColumns(attrNames);
    setLabelColumns(attrNames);
    jCheckBox1_actionPerformed(null); // sync enabled state with the checkbox
  }

  // implemented Validate listener interface

  /**
   * Called when the Next and Finish buttons are pressed.
   * To prevent a new page from displaying or to prevent the wizard from exiting,
   * call the cancel() method of the WizardEvent (a subinterface of Cancelable).
   */
  public void wizardValidatePage(WizardEvent event) {
    // The feature name is checked before the geometry column, and each failure cancels the event
    // and returns, so the user sees at most one warning per attempt.
    String featureName = getFeatureName();
    if (featureName == null || featureName.trim().length() < 1) {
      JOptionPane.showMessageDialog(this,
                                    MessagesBundle.getMessage("Undefined_feature_name"),
                                    MessagesBundle.getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
      ((Cancelable)event).cancel();
      return;
    }
    String geomColumn = getSpatialColumn();
    if (geomColumn == null || geomColumn.trim().length() < 1) {
      JOptionPane.showMessageDialog(this,
                                    MessagesBundle.getMessage("Undefined_geometry_column"),
                                    MessagesBundle.getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
      ((Cancelable)event).cancel();
      return;
    }
  }

  /**
   * Returns null only when the combo has no items, which is the case until a feature type with
   * attributes is loaded; that null makes validation fail.
   */
  public String getSpatialColumn() {
    if (jComboBox1.getItemCount() < 1)
      return null;
    return jComboBox1.getSelectedItem().toString();
  }

  public String getRenderStyle() {
    return jTextField1.getText().trim();
  }

  /**
   * setLabelColumns always leaves at least the dummy entry, so once jbInit has run this count
   * check does not return null, and the result can be the literal "dummy".
   */
  public String getLabelColumn() {
    if (jComboBox2.getItemCount() < 1)
      return null;
    return jComboBox2.getSelectedItem().toString();
  }

  /**
   * Strips the title suffix that setWfsCapabilities appends, so the name can be looked up in the
   * capabilities again; for example "roads #[Road network]#" becomes "roads".
   */
  public String getFeatureName() {
    if (featureCombo.getItemCount() < 1)
      return null;
    String featName = featureCombo.getSelectedItem().toString();
    int titleIdx = featName.indexOf(" #[");
    if (titleIdx == -1)
      return featName;
    else
      return featName.substring(0, titleIdx);
  }

  public boolean isLabelSelected() {
    return jCheckBox1.isSelected();
  }

  public String getLabelStyle() {
    return jTextField2.getText().trim();
  }

  /**
   * Clears the feature combo first, so a null list leaves it empty and returns before the column
   * and format combos are refreshed, which keeps their earlier contents.
   */
  private void setFeatureNames(String[] names) {
    featureCombo.removeAllItems();
    if (names == null)
      return;
    for (int i = 0; i < names.length; i++) {
      featureCombo.addItem(names[i]);
    }
    // Explicit refresh so the column and format combos match whichever entry the combo now has
    // selected.
    updateAttributeColumns();
    updateOutputFormats();
  }

  /**
   * Fills the spatial and label combos from the selected feature type, reading attribute types
   * from the server only while getAttributeTypes is still null.
   */
  private void updateAttributeColumns() {
    if (featureCombo.getSelectedIndex() < 0)
      return;
    if (WFScapabilities == null)
      return;
    String feat = getFeatureName();
    String[] ats = null;
    WfsFeatureType wfsfeat = null;
    wfsfeat = WFScapabilities.getFeatureType(feat);
    if (wfsfeat == null)
      return;// no valid feature type is define
    if (wfsfeat.getAttributeTypes() == null) {// get all attributes
      // convert schema to table by calling DescribeFeatureType
      String descfeatGet = WFScapabilities.describeFeatureTypeGetURL();
      String descfeatPost = WFScapabilities.describeFeatureTypePostURL(); // find the DescribeFeatureType method url defined in capabilities
      // first use Http Get method
      if (descfeatGet != null) {
        // The 20000L argument and the capabilities version are passed through unchanged to the
        // feature type reader.
        wfsfeat.readAttributesWithTypesUsingHttpGet(descfeatGet, 20000L, WFScapabilities.getVersion());
        ats = wfsfeat.getAttributeNames();
      } else if (descfeatPost != null) { //try Http Post method
        wfsfeat.readAttributesWithTypesUsingHttpPost(descfeatPost, 20000L, WFScapabilities.getVersion());
        ats = wfsfeat.getAttributeNames();
      }
    } else { // use getAttributeNames
      ats = wfsfeat.getAttributeNames();
    }
    // With geometry attributes known, the spatial combo gets only those and the label combo gets
    // the rest; for example attributes {NAME, POP, GEOM} with geometry {GEOM} give spatial {GEOM}
    // and label {NAME, POP, dummy}.
    String[] geomAttrs = wfsfeat.getGeometryAttributes();
    if (geomAttrs != null) {
      setSpatialColumns(geomAttrs);
      setLabelColumns(getNonGeomAttributes(ats, geomAttrs));
    } else {
      // Without geometry information, both combos receive the full attribute list, which may be
      // null.
      setSpatialColumns(ats);
      setLabelColumns(ats);
    }
  }

   /**
    * Seeds the combo with the version default first, so each early return below leaves that
    * default in place.
    */
   private void updateOutputFormats() {
    outformatCombo.removeAllItems();
    if (WFSversion.equals("1.0.0")){
    outformatCombo.addItem("GML2");
    }else if (WFSversion.equals("1.1.0")){
    outformatCombo.addItem("text/xml; subtype=gml/3.1.1");
    }
    if (featureCombo.getSelectedIndex() < 0)
      return;
    if (WFScapabilities == null)
      return;
    String feat = getFeatureName();
    WfsFeatureType wfsfeat = null;
    wfsfeat = WFScapabilities.getFeatureType(feat);
    if (wfsfeat == null)
      return;// no valid feature type is define
    // A feature type that lists no formats keeps the version default.
    String[] outFormats = wfsfeat.getOutputFormats();
    if (outFormats == null || outFormats.length == 0)
      return;
    // Clearing again drops the version default, so if no listed format passes the filter the combo
    // ends up empty and getOutputFormat falls back to "GML2".
    outformatCombo.removeAllItems();
     for (int i = 0; i < outFormats.length; i++) {
       String format = outFormats[i];
       // Keeps "GML2" and "GML3" in any case and any entry containing the GML 3.1.1 MIME string;
       // for example {"GML2", "SHAPE-ZIP"} leaves only "GML2".
       if (format.toUpperCase().equals("GML2") || format.toUpperCase().equals("GML3") 
            || format.toLowerCase().contains("text/xml; subtype=gml/3.1.1")) {
        outformatCombo.addItem(format);
       }
     }
     return;
  }
  public void setSpatialColumns(String[] columns) {
    jComboBox1.removeAllItems();
    if (columns == null)
      return;
    for (int i = 0; i < columns.length; i++) {
      jComboBox1.addItem(columns[i]);
    }
  }

  /**
   * The "dummy" entry is always appended last, even for a null list.
   */
  public void setLabelColumns(String[] columns) {
    jComboBox2.removeAllItems();
    if (columns == null) {
      jComboBox2.addItem("dummy");
      return;
    }
    for (int i = 0; i < columns.length; i++) {
      jComboBox2.addItem(columns[i]);
    }
    // add dummy item 
    jComboBox2.addItem("dummy");
  }

  /**
   * Returns the attribute field text trimmed, or null when it is blank.
   */
  public String getAttributeNamesAsString() {
    if (jTextField3.getText().trim().length() > 0) {
      return jTextField3.getText().trim();
    }
    return null;
  }

  /**
   * Splits the trimmed text on commas with Util.splitBy, for example "NAME,POP" gives {NAME, POP},
   * and returns null when the field is blank.
   */
  public String[] getAttributeNames() {
    if (jTextField3.getText().trim().length() > 0) {
      //parse the attribute names
      ArrayList al = Util.splitBy(jTextField3.getText().trim(), ",");
      return (String[])al.toArray(new String[al.size()]);
    } else
      return null;
  }




  /**
   * Opens a shuttle dialog for choosing attributes, with the non-geometry attributes on the left
   * and the names already typed in the field on the right.
   */
  private void jButton1_actionPerformed(ActionEvent e) {
    if (featureCombo.getSelectedIndex() < 0)
      return;
    String feat = getFeatureName();
    WfsFeatureType wfsfeat = null;
    wfsfeat = WFScapabilities.getFeatureType(feat);
    if (wfsfeat == null)
      return;// no valid feature type is define
    // Uses attribute names already held by the feature type; nothing is fetched here, so a feature
    // whose attributes were never read gives a null list and the method returns.
    String[] attrs = wfsfeat.getAttributeNames();
    String[] geomAttrs = wfsfeat.getGeometryAttributes();
    String[] from = getNonGeomAttributes(attrs, geomAttrs);
    if (from == null)
      return;
    String colNames = jTextField3.getText();
    ArrayList al = Util.splitBy(colNames, ",");
    String[] attrColumns = null;
    if (al != null && al.size() >= 1) {
      String[] columnNames = (String[])al.toArray(new String[al.size()]);
      ArrayList validNames = new ArrayList();
      // A typed name is kept only if it exactly matches an available attribute, and duplicates are
      // dropped in typed order; for example "POP,FOO,POP" with available {NAME, POP} gives {POP}.
      for (int i = 0; i < columnNames.length; i++) {
        for (int k = 0; k < from.length; k++) {
          if (from[k].equals(columnNames[i])) {
            if (!validNames.contains(columnNames[i]))
              validNames.add(columnNames[i]);
            break;
          }
        }
      }
      if (validNames.size() > 0)
        attrColumns = (String[])validNames.toArray(new String[validNames.size()]);
      else
        attrColumns = null;
    } else
      attrColumns = null;
    String[] to = attrColumns;
    if (to != null) {
      //update the from names
      String[] remaining = new String[from.length - to.length];
      int k = 0;
      for (int i = 0; i < from.length; i++) {
        String v = from[i];
        boolean flag = false;
        for (int j = 0; j < to.length; j++) {
          if (v.equalsIgnoreCase(to[j])) {
            flag = true;
          }
        }
        if (!flag)
          remaining[k++] = v;
      }
      from = remaining;
    }
    StringShuttlePanel shuttle = new StringShuttlePanel(from, to);
    OlafDialog editDialog = new OlafDialog(MessagesBundle.getMessage("Attribute_selection"), shuttle);
    editDialog.setHelpTopic("attribute_selection");
    editDialog.setSize(450, 320);
    editDialog.show();
    // On OK the selection is written back joined by commas with no spaces, for example {NAME, POP}
    // gives "NAME,POP", and an empty selection clears the field. On cancel the field is left as it
    // was, and the dialog is disposed in both cases.
    if (!editDialog.isCancelled()) {
      attrColumns = shuttle.getSelectedItems();
      if (attrColumns != null && attrColumns.length > 0) {
        String v = attrColumns[0];
        for (int i = 1; i < attrColumns.length; i++) {
          v += ("," + attrColumns[i]);
        }
        jTextField3.setText(v);
      } else
        jTextField3.setText("");
    }
    editDialog.dispose();

  }

  /**
   * Label style picker: offers only TEXT, MARKER and ADVANCED styles and writes the chosen name
   * into the label style field; a null result means nothing was picked.
   */
  private void jButton2_actionPerformed(ActionEvent e) {
    if (styMgr == null) {
      log.warning("Style manager is not defined.");
      return;
    }
    String[] styleFilter = { "TEXT", "MARKER", "ADVANCED" };
    String stylename = StylePickerUtil.callStylePicker(null, styMgr, userName, styleFilter);
    if (stylename == null) {
      // no style picked
      return;
    }
    jTextField2.setText(stylename);
  }

  /**
   * Render style picker: offers COLOR, AREA, LINE, MARKER and ADVANCED styles and writes the
   * chosen name into the render style field.
   */
  private void jButton4_actionPerformed(ActionEvent e) {
    if (styMgr == null) {
      log.warning("Style manager is not defined.");
      return;
    }
    String[] styleFilter = { "COLOR", "AREA", "LINE", "MARKER", "ADVANCED" };
    String stylename = StylePickerUtil.callStylePicker(null, styMgr, userName, styleFilter);
    if (stylename == null) {
      // no style picked
      return;
    }
    jTextField1.setText(stylename);
  }

  /**
   * Enables the label column, label style field and label style button together with the checkbox;
   * the event is not read, which lets jbInit call it with null.
   */
  private void jCheckBox1_actionPerformed(ActionEvent e) {
    if (jCheckBox1.isSelected()) {
      jComboBox2.setEnabled(true);
      jTextField2.setEnabled(true);
      jButton2.setEnabled(true);
    } else {
      jComboBox2.setEnabled(false);
      jTextField2.setEnabled(false);
      jButton2.setEnabled(false);
    }
  }

  private void featureCombo_actionPerformed(ActionEvent e) {
    updateAttributeColumns();
    updateOutputFormats();
  }

  /**
   * Display names are the feature name alone, or "name #[title]#" when a title exists;
   * getFeatureName strips that suffix again.
   */
  public void setWfsCapabilities(WfsCapabilities cap) {
    ArrayList fnames = new ArrayList();
    WFScapabilities = cap;
    if (WFScapabilities != null) {
      WfsFeatureType[] feats = WFScapabilities.getFeatureTypesAsArray();
      if (feats != null) {
        for (int i = 0; i < feats.length; i++) {
          if (feats[i].getTitle() == null)
            fnames.add(feats[i].getName());
          else
            fnames.add(feats[i].getName() + " #[" + feats[i].getTitle() + "]#"); // append the title to the feature name        
        }
      }
    }
    // A null capabilities object or one with no feature types clears the feature combo.
    if (fnames.size() == 0)
      setFeatureNames(null);
    else {
      // Sorts by the full display string in natural String order, so uppercase names come before
      // lowercase ones.
      Collections.sort(fnames);
      setFeatureNames((String[])fnames.toArray(new String[fnames.size()]));
    }
  }

  /**
   * Returns null for a null or empty list, returns the input array itself when there are no
   * geometry names, and otherwise removes exact, case-sensitive matches. It also returns null when
   * every attribute is a geometry attribute.
   */
  private String[] getNonGeomAttributes(String[] attrs, String[] geomAttrs) {
    if (attrs == null || attrs.length == 0)
      return null;
    if (geomAttrs == null || geomAttrs.length == 0)
      return attrs;
    ArrayList attrNames = new ArrayList();
    for (int i = 0; i < attrs.length; i++) {
      boolean isGeom = false;
      for (int j = 0; j < geomAttrs.length; j++) {
        if (attrs[i].equals(geomAttrs[j])) {
          isGeom = true;
          break;
        }
      }
      if (!isGeom) {
        attrNames.add(attrs[i]);
      }
    }
    if (attrNames.size() == 0)
      return null;
    return (String[])attrNames.toArray(new String[attrNames.size()]);
  }
  /**
   * Falls back to "GML2" when the combo is empty, for example when a feature lists formats but
   * none pass the filter.
   */
  public String getOutputFormat() {
    if (outformatCombo.getItemCount() < 1)
      return "GML2"; // return default value
    return outformatCombo.getSelectedItem().toString();
  }
  /**
   * A null version resets to "1.0.0". The new value only affects the combo at the next
   * updateOutputFormats call.
   */
  public void setWFSversion(String version) {
    if (version == null) {
      WFSversion = "1.0.0";
      return;
    }
    WFSversion = version;
  }

}
