package oracle.mapviewer.builder.mapcache;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.control.PreviewPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.Methods;

/**This class provides the preview, bounds and zoom level settings for a tile layer,
 * optionally filled from a predefined template or an existing tile layer.
 **/
public class MCDataPanel extends ParameterPanel {
  private PreviewPanel preview = null;
  private MCBoundsPanel bounds = null;
  private MCScalesPanel scales = new MCScalesPanel();
  private JCheckBox predCheckBox = new JCheckBox();
  private JComboBox predefComboBox = new JComboBox();
  private JRadioButton predRadioButton = new JRadioButton();
  private JRadioButton existRadioButton = new JRadioButton();
  private ButtonGroup buttonGroup = new ButtonGroup();
  private JComboBox existComboBox = new JComboBox();
  private JTabbedPane tabbedPanel = new JTabbedPane();
  private String dataSource = null;
  private String tileLayerXML = null;
  /** The public constructor which constructs the panel from the specified datasource and basemap.
   * The basemap is optional.
   * @param datasource The name of the datasource
   * @param basemap The optional name of the basemap already existing in the datasource
   */
  public MCDataPanel(String datasource, String basemap) {
    super();
    // This must be set before jbInit runs, because jbInit reads dataSource to list the existing
    // tile layers.
    dataSource = datasource;
    preview = new PreviewPanel(datasource);
    preview.setDataSource(datasource);
    preview.setMapRequestBaseMap(basemap);
    preview.setMapRequestTheme("");//NO theme
    bounds = new MCBoundsPanel(datasource);
    bounds.setPreviewPanel(preview);
    scales.setPreviewPanel(preview);
    preview.getMapCoveragePanel().setSizeMode(1);
    preview.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Preview")));
    bounds.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Tile_layer_bounds")));
    scales.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Tile_layer_levels")));
    try {
      // If setup fails, the error is only printed, so the panel may be left partly built.
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  /** Internal method used to initialize the UI elements of this panel.
   * @throws Exception on any error.
   */
  private void jbInit() throws Exception {
    this.setLayout(new GridBagLayout());
    this.setSize(new Dimension(460, 360));
    this.setPreferredSize(new Dimension(460, 360));
    predCheckBox.setText(MessagesBundle.getMessage("Use_template"));

    predCheckBox.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          predCheckBox_actionPerformed(e);
        }
      });
    // The order of these items is relied on by predefComboBox_actionPerformed, which maps the
    // selected index to a template. Reordering or inserting items changes which values are
    // applied.
    predefComboBox.addItem("WorldMercator");
    predefComboBox.addItem("GoogleMaps");
    predefComboBox.addItem("Google_quad");
    predefComboBox.addItem("Global_quad");
    predefComboBox.addItem("Global_pixel");
    predefComboBox.setEnabled(false);

    // The listener is added after the items. Adding the first item selects it and fires an action
    // event, so adding the listener earlier would apply template values during construction.
    predefComboBox.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          predefComboBox_actionPerformed(e);
        }
      });
    existRadioButton.setText(MessagesBundle.getMessage("Label_tile_layer"));
    buttonGroup.add(predRadioButton);
    buttonGroup.add(existRadioButton);
    // The template choice is preselected, so the first time the check box is ticked, the template
    // values are applied.
    predRadioButton.setSelected(true);
    predRadioButton.setEnabled(false);

    predRadioButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          predRadioButton_actionPerformed(e);
        }
      });
    existRadioButton.setEnabled(false);

    existRadioButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          existRadioButton_actionPerformed(e);
        }
      });
    // With no datasource, no existing tile layers are listed.
    if (dataSource != null) {
      String[] tlayers = Methods.getMapCacheNames(dataSource);
      if (tlayers != null && tlayers.length > 0) {
        for (int i = 0; i < tlayers.length; i++)
          existComboBox.addItem(tlayers[i]);
      }
    }
    // With no tile layers, the existing-layer choice stays disabled here.
    if (existComboBox.getItemCount() == 0)
      existRadioButton.setEnabled(false);//Nothing to show
    existComboBox.setEnabled(false);
    // As with the template box, this listener is added after the combo box is filled. Otherwise a
    // definition would be fetched during construction.
    existComboBox.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          existComboBox_actionPerformed(e);
        }
      });

    // The preview spans rows 0 to 2 and takes 0.7 of the extra height, against 0.3 for the tabs.
    // The ipady of 180 adds to its minimum height.
    this.add(preview, new GridBagConstraints(0, 0, 3, 3, 1.0, 0.7,
                                          GridBagConstraints.CENTER,
                                          GridBagConstraints.BOTH,
                                          new Insets(5, 5, 5, 5), 0, 180));

    this.add(predCheckBox, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                                          GridBagConstraints.EAST,
                                          GridBagConstraints.NONE,
                                          new Insets(5, 5, 5, 5), 0, 0));
    this.add(predRadioButton, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
                                          GridBagConstraints.WEST,
                                          GridBagConstraints.NONE,
                                          new Insets(5, 10, 5, 5), 0, 0));
    // The radio buttons and combo boxes all share grid cell (1,3). Only the left insets of 10, 30,
    // 150 and 225 keep them from drawing over each other, so changing a component's width or an
    // inset can make them overlap.
    this.add(predefComboBox, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
                                          GridBagConstraints.WEST,
                                          GridBagConstraints.NONE,
                                          new Insets(5, 30, 5, 5), 0, 0));
    this.add(existRadioButton, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
                                          GridBagConstraints.WEST,
                                          GridBagConstraints.NONE,
                                          new Insets(5, 150, 5, 5), 0, 0));
    this.add(existComboBox, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
                                          GridBagConstraints.WEST,
                                          GridBagConstraints.NONE,
                                          new Insets(5, 225, 5, 5), 0, 0));
    tabbedPanel.add(MessagesBundle.getMessage("Map_bounds"), bounds);
    tabbedPanel.add(MessagesBundle.getMessage("Zoom_levels"), scales);
    tabbedPanel.setTabPlacement(JTabbedPane.BOTTOM);
    this.add(tabbedPanel, new GridBagConstraints(0, 4, 3, 1, 1.0, 0.3,
                                          GridBagConstraints.CENTER,
                                          GridBagConstraints.BOTH,
                                          new Insets(5, 5, 5, 5), 0, 0));
  }
  /** The public method returns the preview panel of this panel.
   * @return It return the preview panel of the panel.
  */
  public PreviewPanel getPreviewPanel() {
    return preview;
  }
  /** The public method returns the MCBoundsPanel associated with this class. This wil enable the user to set the bound parameters.
   * @return It return the bounds panel associated panel with this class.
   */
  public MCBoundsPanel getMapBounds() {
    return bounds;
  }
  /** The public method returns the MCScalesPanel associated with this class. This will enable the user to set the scales for the tile layers
   * @return The scales panel
   */
  public MCScalesPanel getMapScales() {
    return scales;
  }
  /** Sets the User Interface elements mode; currently has no effect.
   * @param uiMode The specified user interface mode
   */
  public void setUIMode(int uiMode) {
  }
  /** The public method used to check if the user has modified the user interface fields.
   * @return true if the panel data is modified
   */
  public boolean isModified() {
    // The panel counts as modified if either the bounds or the scales panel is.
    if(!bounds.isModified() && !scales.isModified())
      return false;
    return true;
  }
  /** The public method is used to set the specified modified value to the panel.
   * @param m the specified modified value.
   */
  public void setModified(boolean m) {
    bounds.setModified(m);
    scales.setModified(m);
  }
  /** The public method is used to add the change listener.
   * @param c The specified change listener.
   */
  public void addChangeListener(ChangeListener c) {
    // A null listener is ignored. The same listener is registered on the bounds panel, the scales
    // panel and this panel.
    if (c != null) {
      bounds.addChangeListener(c);
      scales.addChangeListener(c);
      super.addChangeListener(c);
    }
  }
  /** The public method removes all change listener objects.
   */
  public void removeChangeListeners() {
    bounds.removeChangeListeners();
    scales.removeChangeListeners();
    super.removeChangeListeners();
  }
  public boolean isPredefinedSelected() {
    return predCheckBox.isSelected();
  }
  private void predCheckBox_actionPerformed(ActionEvent e) {
    if(predCheckBox.isSelected()) {
      predRadioButton.setEnabled(true);
      existRadioButton.setEnabled(true);
      if(predRadioButton.isSelected()) {
        predefComboBox.setEnabled(true);
        // The handlers ignore their event argument, so passing null just reapplies the current
        // selection.
        predefComboBox_actionPerformed(null);
      }
      else {
        existComboBox.setEnabled(true);
        existComboBox_actionPerformed(null);
      }
      // While a template or existing layer is in use, manual editing of bounds and scales is
      // turned off. The values come only from that selection.
      bounds.enableUIelements(false);
      scales.enableUIelements(false);
    } else {
      predefComboBox.setEnabled(false);
      predRadioButton.setEnabled(false);
      existRadioButton.setEnabled(false);
      existComboBox.setEnabled(false);
      bounds.enableUIelements(true);
      scales.enableUIelements(true);
    }
  }
  /** Applies the bounds and scales of the selected predefined template.
   */
  private void predefComboBox_actionPerformed(ActionEvent e) {
    int comboItemIndex = predefComboBox.getSelectedIndex();
    // An index outside 0 to 4, such as -1 for no selection, leaves the bounds and scales
    // unchanged.
    if(comboItemIndex == 0) {//WorldMercator
      bounds.setWorldMercatorValues();
      scales.setWorldMercatorValues();
    } else if(comboItemIndex == 1) {//GoogleMaps
      bounds.setWorldMercatorValues();
      scales.setGoogleMapsCompatibleValues();
    } else if(comboItemIndex == 2) {//Google_quad
      bounds.setGlobalValues();
      scales.setGoogleCRS84QuadValues();
    } else if(comboItemIndex == 3) {//Global_quad
      bounds.setGlobalValues();
      scales.setGlobalCRS84ScaleValues();
    } else if(comboItemIndex == 4) {//Global_pixel
      bounds.setGlobalValues();
      scales.setGlobalCRS84PixelValues();
    }
  }
  public String getPredefinedName() {
    // This box is always filled with five items, so a selected item is present.
    return predefComboBox.getSelectedItem().toString();
  }
  private void predRadioButton_actionPerformed(ActionEvent e) {
    existComboBox.setEnabled(false);
    predefComboBox.setEnabled(true);
    predefComboBox_actionPerformed(null);
  }
  private void existRadioButton_actionPerformed(ActionEvent e) {
    predefComboBox.setEnabled(false);
    existComboBox.setEnabled(true);
    existComboBox_actionPerformed(null);
  }
  
  /**
   * Gets the selected TileLayer Name from the combobox
   * returns null if combobox is empty
   */
  public String getTileLayerName() {
    // This guard matters because an empty combo box has no selected item.
    if(existComboBox.getItemCount() > 0)
      return existComboBox.getSelectedItem().toString();
    return null;
  }
  
  private void existComboBox_actionPerformed(ActionEvent e) {
    String tl = getTileLayerName();
    // With no tile layers, tileLayerXML and the bounds and scales keep their previous values.
    if(tl == null)
      return;
    // The definition is fetched again from the datasource on every selection. It is also kept for
    // getTileLayerXml.
    tileLayerXML = Methods.getMapCacheDefinition(dataSource, tl);
    bounds.setFromXml(tileLayerXML);
    scales.setFromXml(tileLayerXML);
  }
  /**Whether the user has selected an existing tile layer or not*/
  public boolean isTileLayerRadioSelected() {
    return existRadioButton.isSelected();
  }
  /**Gets the tile layer XML*/
  public String getTileLayerXml() {
    return tileLayerXML;
  }  
}
