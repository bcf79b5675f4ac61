/*
 * Lays out a two-column form of labelled fields for a WFS theme and keeps a modified flag that
 * only user edits set. Typing in the URL, version, user or password field, or acting on the
 * authentication box, axis order box or format combo, runs changed(), which sets the flag and
 * fires a state change. The text setters write the fields without passing through the key
 * listeners. updateItems keeps the user and password fields enabled only while authentication is
 * checked. The getters trim the URL, version and output format, but not the user or password.
 */
package oracle.mapviewer.builder.theme.wfs;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * The WFS theme's service: base table (the feature type) and geometry column, read-only; the
 * service URL, WFS version and output format; the user and password when the service needs
 * them; and whether the axis order of the coordinates is left unchecked.
 */
public class WfsInfoParameterPanel extends ParameterPanel
{
  /**
   * Set by changed() and cleared only through setModified.
   */
  private boolean modified = false;
  private JTextField basetableTxt = new JTextField();
  private JTextField geomTxt = new JTextField();
  private JTextField urlTxt = new JTextField();
  private JTextField versionTxt = new JTextField();
  private JComboBox formatCombo = new JComboBox();
  private JCheckBox authBox = new JCheckBox();
  private JTextField userTxt = new JTextField();
  private JPasswordField passwordTxt = new JPasswordField();
  private JCheckBox axisOrderBox = new JCheckBox();

  public WfsInfoParameterPanel()
  {
    // A failure while building the form is printed, and the panel is kept as far as it was built.
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    this.setLayout(new GridBagLayout());
    this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Wfs_theme_info")));
    basetableTxt.setEditable(false);
    geomTxt.setEditable(false);
    // Editable, so a format the service does not offer can be typed in, and getOutputFormat then
    // returns that text.
    formatCombo.setEditable(true);
    authBox.setText(MessagesBundle.getMessage("Checkbox_authentication"));
    axisOrderBox.setText(MessagesBundle.getMessage("Checkbox_ignore_axis_order"));
    // Labels and fields are paired by index, so both arrays must keep the same order and length.
    String[] labels = { "Label_base_table", "Label_geometry_column", "Label_service_url",
      "Label_version", "Label_output_format" };
    Component[] fields = { basetableTxt, geomTxt, urlTxt, versionTxt, formatCombo };
    // One row counter runs through all the loops: labels take rows 0 to 4, the authentication box
    // row 5, user and password rows 6 and 7, the axis order box row 8 and the filler row 9.
    int row = 0;
    for (int i = 0; i < labels.length; i++, row++)
    {
      add(new JLabel(MessagesBundle.getMessage(labels[i])),
          new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                 GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
      add(fields[i], new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                            GridBagConstraints.HORIZONTAL,
                                            new Insets(5, 10, 0, 10), 0, 0));
    }
    // row++ uses the current row and then advances it, so the box takes row 5 and the user label
    // starts at row 6.
    add(authBox, new GridBagConstraints(0, row++, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    String[] authLabels = { "Label_user", "Label_password" };
    Component[] authFields = { userTxt, passwordTxt };
    for (int i = 0; i < authLabels.length; i++, row++)
    {
      add(new JLabel(MessagesBundle.getMessage(authLabels[i])),
          new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                 GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
      add(authFields[i], new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL,
                                                new Insets(5, 10, 0, 10), 0, 0));
    }
    add(axisOrderBox, new GridBagConstraints(0, row++, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                             GridBagConstraints.NONE,
                                             new Insets(10, 10, 0, 0), 0, 0));
    // An empty label with both weights at 1.0 takes all spare space, which holds the form at the
    // top left.
    add(new JLabel(), new GridBagConstraints(0, row, 2, 1, 1.0, 1.0, GridBagConstraints.WEST,
                                             GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
                                             0, 0));

    // One listener serves the four text fields; keyTyped fires for typed characters, not for text
    // written by the setters.
    KeyAdapter typed = new KeyAdapter()
    {
      public void keyTyped(KeyEvent e)
      {
        changed();
      }
    };
    urlTxt.addKeyListener(typed);
    versionTxt.addKeyListener(typed);
    userTxt.addKeyListener(typed);
    passwordTxt.addKeyListener(typed);
    // Shared by the two check boxes and the combo; updateItems runs first so the enabled state is
    // already current when listeners hear of the change.
    ActionListener acted = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        updateItems();
        changed();
      }
    };
    authBox.addActionListener(acted);
    axisOrderBox.addActionListener(acted);
    formatCombo.addActionListener(acted);
    // Sets the first enabled state: the authentication box starts unchecked, so user and password
    // start disabled.
    updateItems();
  }

  private void updateItems()
  {
    userTxt.setEnabled(authBox.isSelected());
    passwordTxt.setEnabled(authBox.isSelected());
  }

  private void changed()
  {
    modified = true;
    fireStateChanged();
  }

  public boolean isModified()
  {
    return modified;
  }

  public void setModified(boolean value)
  {
    modified = value;
  }

  public String getBaseTable()
  {
    return basetableTxt.getText();
  }

  public void setBaseTable(String table)
  {
    basetableTxt.setText(table == null ? "" : table);
  }

  public String getGeometryColumn()
  {
    return geomTxt.getText();
  }

  public void setGeometryColumn(String column)
  {
    geomTxt.setText(column == null ? "" : column);
  }

  public String getServiceUrl()
  {
    // Trimmed; an empty field gives "".
    return urlTxt.getText().trim();
  }

  public void setServiceUrl(String url)
  {
    urlTxt.setText(url == null ? "" : url);
  }

  public String getVersion()
  {
    return versionTxt.getText().trim();
  }

  public void setVersion(String version)
  {
    versionTxt.setText(version == null ? "" : version);
  }

  /**
   * The formats the service offers for the feature type; null leaves the format free.
   */
  public void setOutputFormats(String[] formats)
  {
    // Emptying and refilling the combo can change its selection, which fires its action event and
    // so marks the panel modified.
    formatCombo.removeAllItems();
    // A null array leaves the combo empty, so any typed format is kept and validatedOutputFormat
    // returns true.
    for (int i = 0; formats != null && i < formats.length; i++)
      formatCombo.addItem(formats[i]);
  }

  public String getOutputFormat()
  {
    Object item = formatCombo.getSelectedItem();
    // Null when nothing is selected or typed; otherwise the selected or typed text, trimmed.
    return item == null ? null : item.toString().trim();
  }

  public void setOutputFormat(String format)
  {
    // A null format leaves the current selection. JComboBox.setSelectedItem fires the combo's
    // action event, so this also runs updateItems and changed.
    if (format != null)
      formatCombo.setSelectedItem(format);
  }

  /**
   * False when the service offers formats and the given one is none of them; the first format
   * offered is then selected in its place.
   */
  public boolean validatedOutputFormat(String format)
  {
    // With no offered formats, every value passes.
    if (formatCombo.getItemCount() == 0)
      return true;
    // Case is ignored: with "GML3" and "GML2" offered, "gml3" passes. A null format matches
    // nothing.
    for (int i = 0; i < formatCombo.getItemCount(); i++)
      if (formatCombo.getItemAt(i).toString().equalsIgnoreCase(format))
        return true;
    // Example: "json" against "GML3" and "GML2" selects "GML3" and returns false; the selection
    // change also fires the combo's action event.
    formatCombo.setSelectedIndex(0);
    return false;
  }

  public boolean isAuthenticationEnabled()
  {
    return authBox.isSelected();
  }

  public void setAuthentication(boolean enabled)
  {
    // setSelected fires no action event, so updateItems is called directly to match the enabled
    // fields, and the modified flag is left alone.
    authBox.setSelected(enabled);
    updateItems();
  }

  public String getUser()
  {
    return userTxt.getText();
  }

  public void setUser(String user)
  {
    userTxt.setText(user == null ? "" : user);
  }

  public String getPassword()
  {
    // Copies the password characters into a String.
    return new String(passwordTxt.getPassword());
  }

  public void setPassword(String password)
  {
    passwordTxt.setText(password == null ? "" : password);
  }

  public boolean getIgnoreAxisOrderCheck()
  {
    return axisOrderBox.isSelected();
  }

  public void setIgnoreAxisOrderCheck(boolean ignore)
  {
    // Like the other setters, this does not mark the panel modified.
    axisOrderBox.setSelected(ignore);
  }
}
