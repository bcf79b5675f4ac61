/*
 * Builds a Swing form for tile image settings (width, height, format, storage path and two on/off
 * options) and reports user edits to its owner. The constructor lays out the widgets and fills in
 * defaults of 256 by 256 and "/temp". After that, a typed key in a text field, a format selection
 * or a checkbox click sets the shared modified flag and calls the inherited fireStateChanged. The
 * owner reads values through the getters and can clear the flag with setModified(false).
 */
package oracle.mapviewer.builder.mapcache;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.NumberFormat;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

public class MCThemes_PanelTileInfo extends ParameterPanel
{
  public MCThemes_PanelTileInfo()
  {
    try
    {
      // Any exception from building the form is printed and swallowed, so a failure partway still
      // yields a panel, possibly without later widgets or defaults.
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    // overall layout
    setLayout(new GridBagLayout());
    setSize(new Dimension(464, 168));

    // create components
    titleLabel.setText(MessagesBundle.getMessage("Tile_image_parameters"));
    titleLabel.setFont(new Font("Dialog", Font.BOLD, 14));

    stgLabel.setText(MessagesBundle.getMessage("Label_tile_storage"));
    widthLabel.setText(MessagesBundle.getMessage("Label_tile_width"));
    heightLabel.setText(MessagesBundle.getMessage("Label_tile_height"));
    formatLabel.setText(MessagesBundle.getMessage("Label_tile_format"));

    // The listener is attached before the items are added, so the first addItem, which selects PNG
    // in the empty combo box, already fires an action event; modified is therefore true when the
    // constructor returns.
    tileFormat.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        tileFormat_actionPerformed(e);
      }
    });

    // PNG is the default selection because it is added first, and setTileFormat can only pick
    // among these four strings.
    tileFormat.addItem("PNG");
    tileFormat.addItem("GIF");
    tileFormat.addItem("JPEG");
    tileFormat.addItem("PNG8");

    useXYZbox.setText(MessagesBundle.getMessage("Checkbox_use_xyz_storage"));
    // setSelected fires no action event, so these selected defaults do not set modified.
    useXYZbox.setSelected(true);
    useXYZbox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        useXYZbox_actionPerformed(e);
      }
    });

    persistTilesBox.setText(MessagesBundle.getMessage("Checkbox_persistent_tiles"));
    persistTilesBox.setSelected(true);
    persistTilesBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        persistTilesBox_actionPerformed(e);
      }
    });

    // finally, add components into the main panel
    add(titleLabel, new GridBagConstraints(0, 0, 2, 1, 0, 0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0,
            0), 0, 0));
    
    // Column 0 holds right-aligned labels and column 1 the inputs, which take all extra width
    // (weightx 1); the 20-pixel top inset separates this row from the title spanning both columns.
    add(widthLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0,
        GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(20, 10, 0,
            0), 0, 0));
    add(tileWidth, new GridBagConstraints(1, 1, 1, 1, 1, 0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(20,
            10, 0, 10), 0, 0));

    add(heightLabel, new GridBagConstraints(0, 2, 1, 1, 0, 0,
        GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0,
            0), 0, 0));
    add(tileHeight, new GridBagConstraints(1, 2, 1, 1, 1, 0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(5, 10, 0, 10), 0, 0));

    add(formatLabel, new GridBagConstraints(0, 3, 1, 1, 0, 0,
        GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0,
            0), 0, 0));
    add(tileFormat, new GridBagConstraints(1, 3, 1, 1, 1, 0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,
            10, 0, 10), 0, 0));

    add(stgLabel, new GridBagConstraints(0, 4, 1, 1, 0, 0,
        GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0,
            0), 0, 0));
    add(tileStorage, new GridBagConstraints(1, 4, 1, 1, 1, 0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,
            10, 0, 10), 0, 0));

    add(useXYZbox, new GridBagConstraints(1, 5, 1, 1, 1, 0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,
            10, 0, 10), 0, 0));

    add(persistTilesBox, new GridBagConstraints(1, 6, 1, 1, 1, 0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5,
            10, 0, 10), 0, 0));

    // add listeners
    addKeyListener(tileStorage);
    addKeyListener(tileWidth);
    addKeyListener(tileHeight);

    // These setters change text without key events, so the defaults are not counted as user edits.
    setTileWidth(256);
    setTileHeight(256);
    setTileStorage("/temp");
  }

  /**
   * Marks the panel modified and fires a state change on every typed character; keyTyped is the
   * only event handled, and text set through the setters raises none.
   */
  private void addKeyListener(JTextField field)
  {
    field.addKeyListener(new KeyListener()
    {

      public void keyTyped(KeyEvent e)
      {
        modified = true;
        fireStateChanged();
      }

      public void keyPressed(KeyEvent e)
      {
      }

      public void keyReleased(KeyEvent e)
      {
      }
    });
  }

  public String getTileStorage()
  {
    return tileStorage.getText();
  }

  public void setTileStorage(String name)
  {
    // Null is stored as an empty string, so the field never holds null.
    if (name == null)
      tileStorage.setText("");
    else
      tileStorage.setText(name);
  }

  /**
   * Parses with the default locale's NumberFormat, so grouped text such as "1,024" (as
   * setTileWidth writes 1024 in an English locale) reads back as 1024. Parsing stops at the first
   * unusable character: "300px" gives 300 and "256.9" gives 256 after intValue, while empty or
   * non-numeric text such as "abc" falls back to 256. Zero and negative numbers are returned as
   * typed.
   */
  public int getTileWidth()
  {
    String text = tileWidth.getText();
    if (text == null || text.length() == 0)
      return 256;

    NumberFormat nf = NumberFormat.getInstance();
    try
    {
      int value = nf.parse(text).intValue();
      return value;
    }
    catch (Exception e)
    {
      return 256;
    }
  }

  public void setTileWidth(int width)
  {
    NumberFormat nf = NumberFormat.getInstance();
    tileWidth.setText(nf.format(width));
  }

  /**
   * Same parsing and 256 fallback as getTileWidth, applied to the height field.
   */
  public int getTileHeight()
  {
    String text = tileHeight.getText();
    if (text == null || text.length() == 0)
      return 256;

    NumberFormat nf = NumberFormat.getInstance();
    try
    {
      int value = nf.parse(text).intValue();
      return value;
    }
    catch (Exception e)
    {
      return 256;
    }

  }

  public void setTileHeight(int height)
  {
    NumberFormat nf = NumberFormat.getInstance();
    tileHeight.setText(nf.format(height));
  }

  public String getTileFormat()
  {
    return tileFormat.getSelectedItem().toString();
  }

  /**
   * Null is ignored; other input is uppercased, so "png8" selects PNG8, while a name not in the
   * list leaves the selection unchanged. A changed selection fires the action listener and so sets
   * modified.
   */
  public void setTileFormat(String format)
  {
    if (format == null)
      return;
    tileFormat.setSelectedItem(format.toUpperCase());
  }

  public boolean isModified()
  {
    return modified;
  }

  public void setModified(boolean m)
  {
    modified = m;
  }

  private JLabel titleLabel = new JLabel();
  private JLabel stgLabel = new JLabel();
  private JTextField tileStorage = new JTextField();

  private JLabel widthLabel = new JLabel();
  private JTextField tileWidth = new JTextField();

  private JLabel heightLabel = new JLabel();
  private JTextField tileHeight = new JTextField();

  private JLabel formatLabel = new JLabel();
  private JComboBox tileFormat = new JComboBox();

  private JCheckBox useXYZbox = new JCheckBox();

  private JCheckBox persistTilesBox = new JCheckBox();

  /**
   * Shared edit flag set by every attached listener and cleared only through setModified.
   */
  private boolean modified = false;

  private void tileFormat_actionPerformed(ActionEvent e)
  {
    modified = true;
    fireStateChanged();
  }

  private void useXYZbox_actionPerformed(ActionEvent e)
  {
    modified = true;
    fireStateChanged();
  }

  public boolean useXYZStorageScheme()
  {
    return useXYZbox.isSelected();
  }

  private void dpiCombo_actionPerformed(ActionEvent e)
  {
    modified = true;
    fireStateChanged();
  }

  private void mpuCombo_actionPerformed(ActionEvent e)
  {
    modified = true;
    fireStateChanged();
  }

  private void persistTilesBox_actionPerformed(ActionEvent e)
  {
    modified = true;
    fireStateChanged();
  }

  public boolean isPersistentTiles()
  {
    return persistTilesBox.isSelected();
  }
}
