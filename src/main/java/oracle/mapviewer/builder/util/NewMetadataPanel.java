/*
 * Builds a label for the database name, a button group of metadata kinds and two combos for the
 * theme and style type. Clicking any kind runs updateCombos, which enables the theme combo only
 * for "Theme" and the style combo only for "Style"; "Basemap" and "TileLayer" leave both disabled.
 * Callers read the kind through getSelectedMetadata and then, according to it, getSelectedTheme or
 * getSelectedStyle. Those two return the combo's selection whether or not the combo is enabled.
 */
package oracle.mapviewer.builder.util;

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

/**
 * Asks which kind of metadata to create in the database: a base map, a theme of a type, a style
 * of a type or a tile layer.
 */
public class NewMetadataPanel extends JPanel
{
  /**
   * Button order follows this array, and updateCombos refers to "Theme" and "Style" by their
   * indexes, 1 and 2.
   */
  private static final String[] METADATA = { "Basemap", "Theme", "Style", "TileLayer" };
  private static final String[] THEMES = { "Geometry", "Annotation", "Custom Geometry",
    "GeoRaster", "Image", "Lrs", "Network", "Topology", "Wfs", "Wms", "Wmts" };
  private static final String[] STYLES = { "Advanced", "Area", "Color", "Line", "Marker",
    "Text" };

  private JLabel databaseLabel = new JLabel();
  private JRadioButton[] metadataButtons = new JRadioButton[METADATA.length];
  private JComboBox themeCombo = new JComboBox(THEMES);
  private JComboBox styleCombo = new JComboBox(STYLES);

  public NewMetadataPanel()
  {
    super(new GridBagLayout());
    // Row 0 spans both columns, so the buttons start at row 1.
    add(databaseLabel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                              GridBagConstraints.NONE,
                                              new Insets(10, 10, 10, 10), 0, 0));
    ButtonGroup group = new ButtonGroup();
    ActionListener al = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        updateCombos();
      }
    };
    for (int i = 0; i < METADATA.length; i++)
    {
      metadataButtons[i] = new JRadioButton(METADATA[i]);
      metadataButtons[i].addActionListener(al);
      group.add(metadataButtons[i]);
      // Button i goes to row i + 1: Basemap 1, Theme 2, Style 3, TileLayer 4.
      add(metadataButtons[i], new GridBagConstraints(0, i + 1, 1, 1, 0.0, 0.0,
                                                     GridBagConstraints.WEST,
                                                     GridBagConstraints.NONE,
                                                     new Insets(2, 10, 2, 10), 0, 0));
    }
    // Row 2 puts the theme combo beside the "Theme" button.
    add(themeCombo, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(2, 10, 2, 10), 0, 0));
    // Row 3 puts the style combo beside the "Style" button.
    add(styleCombo, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(2, 10, 2, 10), 0, 0));
    // setSelected fires no action event, so updateCombos is called directly; with "Basemap"
    // selected, both combos start disabled.
    metadataButtons[0].setSelected(true);
    updateCombos();
  }

  public void setDatabase(String database)
  {
    // Only the label text changes; the database is used for nothing else here.
    databaseLabel.setText(database);
  }

  /**
   * One of "Basemap", "Theme", "Style" or "TileLayer".
   */
  public String getSelectedMetadata()
  {
    for (int i = 0; i < metadataButtons.length; i++)
      if (metadataButtons[i].isSelected())
        return METADATA[i];
    // Fallback for when no button is selected.
    return METADATA[0];
  }

  public String getSelectedTheme()
  {
    return (String)themeCombo.getSelectedItem();
  }

  public String getSelectedStyle()
  {
    return (String)styleCombo.getSelectedItem();
  }

  private void updateCombos()
  {
    // Index 1 is "Theme" and index 2 is "Style" in METADATA, so reordering that array means
    // changing these indexes.
    themeCombo.setEnabled(metadataButtons[1].isSelected());
    styleCombo.setEnabled(metadataButtons[2].isSelected());
  }
}
