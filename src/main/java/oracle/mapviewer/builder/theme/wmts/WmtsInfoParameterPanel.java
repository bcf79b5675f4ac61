/*
 * A Swing panel for entering a WMTS theme's basic connection data: a capabilities URL, a base
 * table, a spatial column and a protocol version. The data is laid out as label/field pairs in a
 * two-column GridBagLayout. The owning editor pushes values in through the setters and reads them
 * back through the getters. Typing into the URL, base table or spatial column field sets a shared
 * modified flag and fires a state change. The owner reads and resets that flag through isModified
 * and setModified.
 */
package oracle.mapviewer.builder.theme.wmts;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

public class WmtsInfoParameterPanel extends ParameterPanel {

  private JLabel jLabel3 = new JLabel();
  private JLabel jLabel4 = new JLabel();
  private JLabel jLabel5 = new JLabel();
  private JTextField basetableTxt = new JTextField();
  private JTextField geomTxt = new JTextField();
  private JTextField urlTxt = new JTextField();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  /**
   * Set to true by keyTyped in the three listened fields, and otherwise only through setModified.
   * The text setters below use setText, which sends no key events, so loading values leaves this
   * flag alone.
   */
  private boolean modified = false;
  private JLabel versionLabel = new JLabel();
  private JTextField versionTxt = new JTextField();
  private JLabel label_Filler = new JLabel();

  public WmtsInfoParameterPanel() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout1);
    // The preferred height of 150 is larger than the initial 134, so a layout manager that honours
    // preferred size gives the panel the taller size.
    this.setSize(new Dimension(240, 134));
    this.setPreferredSize(new Dimension(240, 150));
    this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Wmts_theme_info")));
    jLabel3.setText(MessagesBundle.getMessage("Label_base_feature"));
    jLabel4.setText(MessagesBundle.getMessage("Label_spatial_column"));
    jLabel5.setText(MessagesBundle.getMessage("Label_capabilities_url"));
    basetableTxt.setEditable(false);
    geomTxt.setEditable(false);
    versionLabel.setText(MessagesBundle.getMessage("Label_version"));
    versionTxt.setEditable(false);
    // Same default that setVersion falls back to when it is given null.
    versionTxt.setText("1.0.0");

    // Column 0 holds right-aligned labels with no resize. Column 1 holds the fields, which take
    // all the horizontal slack through weightx 1.0. Rows 0 to 3 are URL, base table, spatial
    // column and version, and row 0 has a larger top inset.
    add(geomTxt, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
    add(basetableTxt, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
    add(urlTxt, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
    add(jLabel4, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
        , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 5, 0), 0, 0));
    add(jLabel3, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 5, 0), 0, 0));
    add(jLabel5, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    add(versionLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
        , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 5, 0), 0, 0));
    add(versionTxt, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
    // The empty filler in row 4 is the only cell with weighty 1.0. It soaks up all extra height,
    // so the four rows stay packed at the top of the border.
    add(label_Filler, new GridBagConstraints(0, 4, 1, 1, 0.0, 1.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

    // Only keyTyped reacts in these listeners. The version field gets no listener, so editing it
    // never marks the panel modified.
    basetableTxt.addKeyListener(new KeyListener() {
      public void keyPressed(KeyEvent e) {
      }

      public void keyReleased(KeyEvent e) {
      }

      public void keyTyped(KeyEvent e) {
        // The flag is set before the event fires, so a listener that calls isModified during the
        // notification already sees true.
        modified = true;
        fireStateChanged();
      }
    });

    geomTxt.addKeyListener(new KeyListener() {
      public void keyPressed(KeyEvent e) {
      }

      public void keyReleased(KeyEvent e) {
      }

      public void keyTyped(KeyEvent e) {
        modified = true;
        fireStateChanged();
      }
    });

    urlTxt.addKeyListener(new KeyListener() {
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

  public String getServiceUrl() {
    return urlTxt.getText();
  }

  /**
   * Null is stored as an empty string, so getServiceUrl returns "" rather than null afterwards;
   * the same holds for the base table and geometry setters.
   */
  public void setServiceUrl(String url) {
    if (url == null) {
      urlTxt.setText("");
    } else {
      urlTxt.setText(url);
    }
  }

  public String getBaseTable() {
    return basetableTxt.getText();
  }

  public void setBaseTable(String table) {
    if (table == null) {
      basetableTxt.setText("");
    } else {
      basetableTxt.setText(table);
    }
  }

  public String getGeometryColumn() {
    return geomTxt.getText();
  }

  public void setGeometryColumn(String geom) {
    if (geom == null) {
      geomTxt.setText("");
    } else {
      geomTxt.setText(geom);
    }
  }

  public String getVersion() {
    return versionTxt.getText();
  }

  /**
   * Unlike the other setters, null restores the default "1.0.0" instead of clearing the field.
   */
  public void setVersion(String version) {
    if (version == null) {
      versionTxt.setText("1.0.0");
    } else {
      versionTxt.setText(version);
    }
  }

  public boolean isModified() {
    return modified;
  }

  /**
   * Only changes the flag; no state-change event is fired.
   */
  public void setModified(boolean value) {
    modified = value;
  }

  private void outformatCombo_actionPerformed(ActionEvent e) {
    modified = true;
  }
}
