/*
 * A form with name and description fields, two exclusive radio buttons for the tile layer type,
 * and an editable base map combo. The combo is enabled only while the base map button is selected.
 * The constructor builds the form through jbInit. The getters read the fields whenever the caller
 * asks, and setBasemapList replaces the combo's choices.
 */
package oracle.mapviewer.builder.mapcache;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * The basic settings of a new tile layer: its name and description, and whether its tiles are
 * drawn from a base map (and which) or from themes.
 */
public class MCBasicPanel extends JPanel
{
  private JLabel nameLabel = new JLabel();
  private JTextField nameTxt = new JTextField();
  private JLabel descLabel = new JLabel();
  private JTextField descTxt = new JTextField();
  private JLabel typeLabel = new JLabel();
  private JRadioButton basemapButton = new JRadioButton();
  private JRadioButton themesButton = new JRadioButton();
  private JLabel basemapLabel = new JLabel();
  private JComboBox basemapCombo = new JComboBox();

  public MCBasicPanel()
  {
    try
    {
      // A failure while building is only printed, which leaves a partly built panel instead of
      // failing the caller.
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    setLayout(new GridBagLayout());
    nameLabel.setText(MessagesBundle.getMessage("Label_name"));
    descLabel.setText(MessagesBundle.getMessage("Label_description"));
    typeLabel.setText(MessagesBundle.getMessage("Label_tile_layer_type"));
    basemapButton.setText(MessagesBundle.getMessage("RadioButton_base_map"));
    themesButton.setText(MessagesBundle.getMessage("RadioButton_themes"));
    basemapLabel.setText(MessagesBundle.getMessage("Label_base_map"));
    // The combo is editable so that a base map missing from the list can be typed in; getBasemap
    // reads the typed text first.
    basemapCombo.setEditable(true);
    ButtonGroup group = new ButtonGroup();
    group.add(basemapButton);
    group.add(themesButton);
    // Base map is the initial choice, which matches the combo starting enabled. The listener below
    // runs only on clicks, so this starting state must agree with what the listener would set.
    basemapButton.setSelected(true);
    ActionListener al = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Both buttons share this one listener, which reads the base map button's current state
        // instead of the event source. For example, clicking Themes disables the combo, and
        // clicking Base map enables it again.
        basemapCombo.setEnabled(basemapButton.isSelected());
      }
    };
    basemapButton.addActionListener(al);
    themesButton.addActionListener(al);

    // The form is a three-column grid. Labels sit in column 0, and the text fields and the combo
    // span columns 1 and 2. The two radio buttons sit in columns 1 and 2 of row 2.
    add(nameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    add(nameTxt, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
    add(descLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    add(descTxt, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
    add(typeLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    add(basemapButton, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    // Only this cell has weightx in row 2, so the extra width goes to the right of the themes
    // button and both buttons stay on the left.
    add(themesButton, new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
    add(basemapLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(5, 10, 10, 0), 0, 0));
    add(basemapCombo, new GridBagConstraints(1, 3, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(5, 10, 10, 10), 0, 0));
  }

  /**
   * The tile layer's name; this overrides Component.getName.
   */
  public String getName()
  {
    return nameTxt.getText();
  }

  /**
   * Fills the tile layer's name field; this overrides Component.setName.
   */
  public void setName(String name)
  {
    nameTxt.setText(name);
  }

  public String getDescription()
  {
    return descTxt.getText();
  }

  public boolean isUsingBaseMap()
  {
    return basemapButton.isSelected();
  }

  /**
   * The base map chosen or typed, or null.
   */
  public String getBasemap()
  {
    // The editor's text is read first because typed text may not yet be the combo's selected item.
    // A blank editor falls back to the selection: an editor holding "  " with "WORLD" selected
    // gives "WORLD".
    Object item = basemapCombo.getEditor().getItem();
    if (item == null || item.toString().trim().length() == 0)
      item = basemapCombo.getSelectedItem();
    return item == null ? null : item.toString().trim();
  }

  public void setBasemapList(String[] basemaps)
  {
    // Old entries are removed first, so each call replaces the whole list; a null array leaves the
    // list empty.
    basemapCombo.removeAllItems();
    if (basemaps == null)
      return;
    // The combo's default model selects the first item added, so a non-empty list arrives with its
    // first base map already chosen.
    for (int i = 0; i < basemaps.length; i++)
      basemapCombo.addItem(basemaps[i]);
  }
}
