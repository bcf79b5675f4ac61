/*
 * A Swing form for the connection settings of a WMS theme: the GetMap URL, the comma-separated
 * layer list, the SRS, the protocol version, the capabilities URL and optional user and password
 * credentials. The edit handlers (typed keys, version changes, checkbox clicks and confirming the
 * layer dialog) set the modified flag and call fireStateChanged from ParameterPanel, so the
 * enclosing editor can read isModified and clear it with setModified. The layer chooser stays
 * disabled until setAvailableLayers supplies a layer tree; confirming it rewrites the layer text
 * and picks an SRS from the first chosen layer. Text getters return null for blank fields.
 */
package oracle.mapviewer.builder.theme.wms;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import oracle.bali.ewt.border.TitledPane;
import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.sdovis.util.Util;

public class WmsInfoParameterPanel extends ParameterPanel {
  private JLabel svurlLabel = new JLabel();
  private JLabel layersLabel = new JLabel();
  private JLabel srsLabel = new JLabel();
  private JLabel versionLabel = new JLabel();

  private JTextField svurlTxt = new JTextField();
  private JTextField layersTxt = new JTextField();
  private JTextField srsTxt = new JTextField();
  private JComboBox versionCombo = new JComboBox();

  private JButton layersButton = new JButton();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  /**
   * Set to true by the edit handlers and only cleared through setModified.
   */
  private boolean modified = false;
  private JLabel label_Filler = new JLabel();
  private JLabel capurlLabel = new JLabel();
  private JTextField capurlTxt = new JTextField();
  private JCheckBox secCheckBox = new JCheckBox();
  private TitledPane secTitledPane = new TitledPane();
  private JPanel secPanel = new JPanel();
  private JTextField userTxt = new JTextField();
  private JPasswordField pwdTxt = new JPasswordField();
  private JCheckBox ignoreAxisOrderBox = new JCheckBox();

  /**
   * Top-level layers given to setAvailableLayers; null keeps the layer button disabled, and it is
   * what the layer dialog's tree is built from.
   */
  private WmsLayerInfo[] layersInfo = null;
  
  /**
   * Any exception from building the layout is printed and swallowed, so the panel still
   * constructs.
   */
  public WmsInfoParameterPanel() {
    
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(377, 257));
    this.setPreferredSize(new Dimension(240, 160));
    this.setMaximumSize(new Dimension(350, 250));
    this.setBorder(
        BorderFactory.createTitledBorder(MessagesBundle.getMessage("Wms_theme_info")));
    
    // The user and password rows sit in their own grid; the empty label in row 2 takes all the
    // vertical weight so the two fields stay at the top.
    secPanel.setLayout(new GridBagLayout());
    secPanel.setSize(new Dimension(240, 100));
    secPanel.setPreferredSize(new Dimension(240, 10));
    
    secPanel.add(new JLabel(MessagesBundle.getMessage("Label_user")), 
                 new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE, new Insets(5, 55, 0, 0), 0, 0));
    secPanel.add(userTxt, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                 GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
    secPanel.add(new JLabel(MessagesBundle.getMessage("Label_password")), 
                 new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE, new Insets(5, 30, 0, 0), 0, 0));
    secPanel.add(pwdTxt, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
    secPanel.add(new JLabel(), new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0, GridBagConstraints.WEST,
                                                      GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    
    secCheckBox.setText(MessagesBundle.getMessage("Checkbox_authentication"));
    
    // The checkbox serves as the pane's title, so toggling authentication happens from the pane
    // header.
    secTitledPane.setTitle(secCheckBox);
    secTitledPane.setContent(secPanel);
    
    secCheckBox.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          secCheckBox_actionPerformed(e);
        }
      });
    
    svurlLabel.setText(MessagesBundle.getMessage("Label_getmap_url"));
    
    layersLabel.setText(MessagesBundle.getMessage("Label_layers"));
    
    srsLabel.setText(MessagesBundle.getMessage("Label_srs"));
    
    versionLabel.setText(MessagesBundle.getMessage("Label_version"));
    
    capurlLabel.setText(MessagesBundle.getMessage("Label_capabilities_url"));
    
    layersButton.setText(MessagesBundle.getMessage("Button_layers"));
    // Enabled only when setAvailableLayers receives a non-null array.
    layersButton.setEnabled(false);
    layersButton.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          layersButton_actionPerformed(e);
        }
      });
    
    versionCombo.addItem("1.0.0");
    versionCombo.addItem("1.1.0");
    versionCombo.addItem("1.1.1");
    versionCombo.addItem("1.3.0");
    // Index 2 is "1.1.1"; the listener is attached after this, so the default selection does not
    // mark the panel modified.
    versionCombo.setSelectedIndex(2);
    versionCombo.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          versionCombo_actionPerformed(e);
        }
      });
    
    srsTxt.setText("EPSG:4326");
    
    layersTxt.setToolTipText(MessagesBundle.getMessage("Textfield_layers_tooltip"));
    
    ignoreAxisOrderBox.setText(MessagesBundle.getMessage("Checkbox_ignore_axis_order_check"));
    // Starts disabled to match the default version 1.1.1; updateIgnoreAxisOrderBoxStatus enables
    // it only for a version outside 1.0.0, 1.1.0 and 1.1.1.
    ignoreAxisOrderBox.setEnabled(false);
    ignoreAxisOrderBox.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
          ignoreAxisOrderBox_actionPerformed(e);
        }
      });
    
    this.add(svurlLabel, 
             new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                    GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    this.add(svurlTxt, 
             new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
    
    this.add(layersLabel, 
             new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                    GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(layersTxt, 
             new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
    this.add(layersButton, 
             new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 0, 0));
    
    this.add(srsLabel, 
             new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                    GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    // The right inset of 90 makes the SRS field and version combo shorter than the URL and layer
    // fields.
    this.add(srsTxt, 
             new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 90), 0, 0));
    
    this.add(versionLabel, 
             new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                    GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(versionCombo, 
             new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 90), 0, 0));
    
    this.add(ignoreAxisOrderBox, 
             new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    
    this.add(capurlLabel, 
             new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                    GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(capurlTxt, 
             new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
    
    // Spans columns 0 and 1 of row 6 with both weights 1, so it takes the leftover space; ipady 40
    // adds extra height.
    this.add(secTitledPane, 
             new GridBagConstraints(0, 6, 2, 1, 1.0, 1.0, GridBagConstraints.WEST,
                                    GridBagConstraints.BOTH, new Insets(10, 10, 10, 0), 0, 40));
    this.add(label_Filler, 
             new GridBagConstraints(0, 6, 1, 1, 0.0, 1.0, GridBagConstraints.WEST,
                                    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    
    // Only these fields report typing; the combo and checkboxes use their own action listeners.
    addKeyListenerToTextField(svurlTxt);
    addKeyListenerToTextField(layersTxt);
    addKeyListenerToTextField(srsTxt);
    addKeyListenerToTextField(capurlTxt);
    addKeyListenerToTextField(userTxt);
    addKeyListenerToTextField(pwdTxt);
    
    // Syncs the credential fields with the unchecked box; because the handler also sets modified
    // and fires a change, the panel leaves the constructor already marked modified.
    secCheckBox_actionPerformed(null);
  }

  /**
   * Only the pane leaves the layout; getUser and getPassword still depend on the checkbox state.
   */
  public void removeAuthenticationPanel() {
    this.remove(secTitledPane);
  }
  
  /**
   * Only keyTyped marks the panel modified, so setters that call setText load values without
   * flagging an edit.
   */
  private void addKeyListenerToTextField(JTextField field) {
    field.addKeyListener(new KeyListener() {
        public void keyPressed(KeyEvent e) {
        }
        
        public void keyReleased(KeyEvent e) {
        }
        
        public void keyTyped(KeyEvent e) {
          modified = true;
          fireStateChanged();
        }
      }); 
  }
  
  /**
   * Fills the dialog with the layer tree and one table row per name already in the layer field,
   * then on confirmation writes the table's first column back as the layer list and chooses an SRS
   * from the first row's layer. Cancelling leaves the fields and the modified flag alone; the
   * dialog is disposed either way.
   */
  private void layersButton_actionPerformed(ActionEvent e) {
    
    WmsLayerInfoPanel lyPanel = new WmsLayerInfoPanel();
    lyPanel.getLayerTree().buildTree(layersInfo);
    String colNames = layersTxt.getText();
    ArrayList al = Util.splitBy(colNames, ",");
    if (al != null && al.size() > 0) {
      for (int i = 0; i < al.size(); i++) {
        String name = al.get(i).toString();
        // Stays empty when no layer's name matches, ignoring case.
        String title = "";
        if (layersInfo != null) {
          for (int j = 0; j < layersInfo.length; j++) {
            // Each top-level layer is compared itself, then its whole subtree, before the next one
            // is tried; the first match supplies the title.
            if (name.equalsIgnoreCase(layersInfo[j].getName())) {
              title = layersInfo[j].getTitle();
              break;
            } else {
              WmsLayerInfo wli = getWmsLayerInHierarchy(name, layersInfo[j]);
              if (wli != null) {
                title = wli.getTitle();
                break;
              }
            }
          }
        }
        lyPanel.getTablePanel().addRow(name, title, false);
      }
    }

    OlafDialog lyDialog = 
      new OlafDialog(MessagesBundle.getMessage("Select_wms_layers"), lyPanel); 
    lyDialog.setSize(580, 400);  
    lyDialog.show();
    // The result is read right after show returns, from the table the dialog edited.
    if (!lyDialog.isCancelled()) {
        
      int numLayers = lyPanel.getTablePanel().getTableModel().getRowCount();
      if (numLayers > 0) {
        // Joins the first column with commas and no spaces, e.g. rows "a", "b", "c" give "a,b,c".
        String v = lyPanel.getTablePanel().getTableValue(0,0);
        for (int i = 1; i < numLayers; i++)
          v += ("," + lyPanel.getTablePanel().getTableValue(i,0));          
        layersTxt.setText(v);
        
        // Kept when the first chosen layer is not found or no match carries any SRS.
        String srs = "EPSG:4326";
        if (layersInfo != null) {
          for (int j = 0; j < layersInfo.length; j++) {    
            // A bounding box SRS is preferred over the first listed SRS name; a match with neither
            // lets the loop go on to later top-level layers.
            if (layersInfo[j].getName() != null &&
                layersInfo[j].getName().equalsIgnoreCase(lyPanel.getTablePanel().getTableValue(0, 0))) {    
                if (layersInfo[j].getBoundingBoxSRS() != null) {
                  srs = layersInfo[j].getBoundingBoxSRS();
                  break;
                } else {
                  String[] srsNames = layersInfo[j].getSRSNames();
                  if (srsNames != null && srsNames.length > 0) {
                    srs = srsNames[0];
                    break;
                  }
                }
            } else {
              // Reached when the top-level name differs or is null; that layer's descendants are
              // searched instead.
              WmsLayerInfo wli = getWmsLayerInHierarchy(lyPanel.getTablePanel().getTableValue(0, 0), layersInfo[j]);
              if (wli != null) {
                if (wli.getBoundingBoxSRS() != null) {
                  srs = wli.getBoundingBoxSRS();
                  break;
                } else {
                  String[] srsNames = wli.getSRSNames();
                  if (srsNames != null && srsNames.length > 0) {
                    srs = srsNames[0];
                    break;
                  }
                }
              }
            }
          }
        }
          
        // Replaces any SRS the user had typed.
        setSRS(srs);
      } else {
        layersTxt.setText("");    
      }
      // Marked modified on every confirmation, even when the layer list comes back unchanged.
      modified = true;
      fireStateChanged();
    }  
    lyDialog.dispose();
  }
  
  /**
   * Depth-first, pre-order search of parentLayer's descendants, ignoring case; parentLayer's own
   * name is never compared, and the first match found is returned.
   */
  private WmsLayerInfo getWmsLayerInHierarchy(String name, WmsLayerInfo parentLayer) {
    if (name == null || parentLayer == null)
      return null;
    
    WmsLayerInfo[] childs = parentLayer.getChildLayers();
    if (childs != null && childs.length > 0) {
      for (int i = 0; i < childs.length; i++) {
        if (name.equalsIgnoreCase(childs[i].getName())) {
          return childs[i];
        } else {
          WmsLayerInfo wli = getWmsLayerInHierarchy(name, childs[i]);
          if (wli != null)
            return wli;
        }
      }
    } 
    return null;
  }
  
  /**
   * Switching the version also enables or disables the axis-order checkbox before listeners are
   * told.
   */
  private void versionCombo_actionPerformed(ActionEvent e) {
    modified = true;
    updateIgnoreAxisOrderBoxStatus();
    fireStateChanged();
  }
  
  /**
   * Returns null for empty or whitespace-only text, otherwise the untrimmed text, e.g. " a " comes
   * back as " a ".
   */
  public String getServiceUrl() {
    if (svurlTxt.getText().trim().length() == 0)
      return null;
    return svurlTxt.getText();
  }
  
  public void setServiceUrl(String url) {
    if (url == null) {
      svurlTxt.setText("");
    } else {
      svurlTxt.setText(url);
    }
  }
  
  public String getCapabilitiesUrl() {
    if (capurlTxt.getText().trim().length() == 0)
      return null;
    return capurlTxt.getText();
  }
  
  public void setCapabilitiesUrl(String url) {
    if (url == null) {
      capurlTxt.setText("");
    } else {
      capurlTxt.setText(url);
    }
  }

  public String getLayersString() {
    if (layersTxt.getText().trim().length() == 0)
      return null;
    return layersTxt.getText();
  }
  
  /**
   * Null for blank text or when the split yields no entries; otherwise one array element per
   * comma-separated entry.
   */
  public String[] getLayers() {
    if (layersTxt.getText().trim().length() == 0)
      return null;
    ArrayList l = Util.splitBy(layersTxt.getText(), ",");
    if (l == null || l.size() ==0)
      return null;
        
    return (String[]) l.toArray((new String[l.size()]));
  }
  
  public void setLayers(String layers) {
    if (layers == null) {
      layersTxt.setText("");
    } else {
      layersTxt.setText(layers);
    }
  }
  
  /**
   * Joins with commas and no spaces, e.g. {"a", "b"} gives "a,b"; null or an empty array clears
   * the field.
   */
  public void setLayers(String[] layers) {
    if (layers == null || layers.length == 0) {
      layersTxt.setText("");
    } else {
      String l = layers[0];
      for (int i = 1; i < layers.length; i++)
        l = l + "," + layers[i];
      layersTxt.setText(l);
    }
  }

  /**
   * The array reference is kept as given; an empty array still enables the layer button.
   */
  public void setAvailableLayers(WmsLayerInfo[] layers) {
    layersInfo = layers;
    if (layers == null)
      layersButton.setEnabled(false);
    else
      layersButton.setEnabled(true);
  }
  
  public String getSRS() {
    if (srsTxt.getText().trim().length() == 0)
      return null;
    return srsTxt.getText();
  }
  
  public void setSRS(String srs) {
    if (srs == null) {
      srsTxt.setText("");
    } else {
      srsTxt.setText(srs);
    }
  }
  
  /**
   * The combo is not editable and starts with a selection, so this reads one of the four listed
   * versions.
   */
  public String getVersion() {
    return versionCombo.getSelectedItem().toString();
  }
  
  /**
   * Null falls back to "1.1.1"; a string not in the list leaves the current selection, since the
   * combo is not editable. The axis-order box is then enabled or disabled to match.
   */
  public void setVersion(String version) {
    if (version == null) {
      versionCombo.setSelectedItem("1.1.1");
    } else {
      versionCombo.setSelectedItem(version);
    }
    updateIgnoreAxisOrderBoxStatus();
  }
  
  public boolean isModified() {
    return modified;
  }
  
  public void setModified(boolean value) {
    modified = value;
  }

  public boolean isAuthenticationEnabled() {
    return secCheckBox.isSelected();
  }

  /**
   * Runs the checkbox handler directly, so the credential fields follow the new state and the
   * panel is marked modified.
   */
  public void setAuthentication(boolean selected) {
    secCheckBox.setSelected(selected);
    secCheckBox_actionPerformed(null);
  }
  
  /**
   * Null while authentication is off or the field is blank; otherwise the trimmed user name.
   */
  public String getUser() {
    if (!isAuthenticationEnabled())
      return null;

    if (userTxt.getText().trim().length() == 0)
      return null;

    return userTxt.getText().trim();
  }
  
  public void setUser(String user) {
    if (user == null)
      userTxt.setText("");
    else 
      userTxt.setText(user);
  }
  
  /**
   * Null while authentication is off or the field is blank; otherwise the trimmed password text.
   */
  public String getPassword() {
    if (!isAuthenticationEnabled())
      return null;

    String pwd = String.valueOf(pwdTxt.getPassword());
    if (pwd == null || pwd.trim().length() == 0)
      return null;

    return pwd.trim();
  }
  
  public void setPassword(String pwd) {
    if (pwd == null)
      pwdTxt.setText("");
    else
      pwdTxt.setText(pwd);
  }
  
  /**
   * Also called with a null event from jbInit and setAuthentication; the event is not read.
   * Disabling the fields keeps their text.
   */
  private void secCheckBox_actionPerformed(ActionEvent e) {
    if (secCheckBox.isSelected()) {
      userTxt.setEnabled(true); 
      pwdTxt.setEnabled(true);
    } else {
      userTxt.setEnabled(false); 
      pwdTxt.setEnabled(false);
    }
    modified = true;
    fireStateChanged();
  }
  
  public boolean getIgnoreAxisOrderCheck() {
    return ignoreAxisOrderBox.isSelected();
  }
  
  /**
   * setSelected fires no action event, so this does not mark the panel modified.
   */
  public void setIgnoreAxisOrderCheck(boolean check) {
    ignoreAxisOrderBox.setSelected(check);
  }
  
  /**
   * Only versions outside the first three, such as "1.3.0", enable the box; its checked state is
   * kept while disabled.
   */
  private void updateIgnoreAxisOrderBoxStatus() {
    String version = getVersion();
    if (version.equals("1.0.0") || version.equals("1.1.0") || version.equals("1.1.1")) 
      ignoreAxisOrderBox.setEnabled(false);
    else
      ignoreAxisOrderBox.setEnabled(true);
  }
  
  private void ignoreAxisOrderBox_actionPerformed(ActionEvent e) {
    modified = true;
    fireStateChanged();
  }

  /**
   * The combo leaves the layout but getVersion still reads its selection, so callers keep getting
   * "1.1.1" or the last set version.
   */
  public void removeVersionUI() {
    remove(versionLabel);
    remove(versionCombo);
    remove(ignoreAxisOrderBox);
  }
}
