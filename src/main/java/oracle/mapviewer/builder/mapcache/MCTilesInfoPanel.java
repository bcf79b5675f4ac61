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

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.sdovis.util.Util;

/**
 * Form for the tile storage options of a map cache: tile size, image format, storage folder, XYZ
 * scheme, DPI, meters-per-unit and persistence. A user change sets modified and calls
 * fireStateChanged.
 */
public class MCTilesInfoPanel extends ParameterPanel
{ 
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


  private JLabel dpiLabel = new JLabel();
  private JComboBox dpiCombo = new JComboBox();

  private JLabel mpuLabel = new JLabel();
  private JTextField tFieldMPU = new JTextField();
  private JButton mpuButton = new JButton();
  private JCheckBox persistTilesBox = new JCheckBox();
  
  /**
   * Set by the change handlers. The combo handlers also run when code changes a combo selection.
   * Only setModified clears it.
   */
  private boolean modified = false;
  /**
   * Set only through setDSAndSRID. Both meters-per-unit lookups use this and srid, and srid is 0
   * until set.
   */
  private String dataSource;
  private int srid;

  /**
   * Constructor
   */
  public MCTilesInfoPanel()
  {
    // If building fails, the trace is printed and the panel is left partly built instead of
    // throwing.
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Create components and layout
   * @throws Exception
   */
  private void jbInit() throws Exception
  {
    // Placement follows gridy, not the order of the add calls: title 0, width 1, height 2, format
    // 3, storage 4, XYZ box 5, DPI 6, MPU 7, persistence 8.
    this.setLayout(new GridBagLayout());

    this.setSize(new Dimension(410, 290));
    this.setPreferredSize(new Dimension(270, 300));

    titleLabel.setText(MessagesBundle.getMessage("Tile_storage_parameters"));
    titleLabel.setFont(new java.awt.Font("Dialog", Font.BOLD, 14));
    
    stgLabel.setText(MessagesBundle.getMessage("Label_tile_storage"));

    widthLabel.setText(MessagesBundle.getMessage("Label_tile_width"));
    heightLabel.setText(MessagesBundle.getMessage("Label_tile_height"));
    formatLabel.setText(MessagesBundle.getMessage("Label_tile_format"));
    // The listener is attached before the items. Adding the first item, which the combo selects,
    // therefore already runs the handler and sets modified. The same holds for the DPI combo.
    tileFormat.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          tileFormat_actionPerformed(e);
        }
      });
    // The combo is not editable, so getTileFormat only returns one of these four names.
    tileFormat.addItem("PNG");
    tileFormat.addItem("GIF");
    tileFormat.addItem("JPEG");
    tileFormat.addItem("PNG8");
    
    useXYZbox.setText(MessagesBundle.getMessage("Checkbox_use_xyz_storage"));
    // XYZ storage and persistent tiles both start selected.
    useXYZbox.setSelected(true);
    useXYZbox.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          useXYZbox_actionPerformed(e);
        }
      });

    dpiLabel.setText(MessagesBundle.getMessage("Label_dpi"));

    dpiCombo.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          dpiCombo_actionPerformed(e);
        }
      });
    // Editable, so getDPI may return any typed text, not only a listed value.
    dpiCombo.setEditable(true);
    dpiCombo.addItem("96.0");
    dpiCombo.addItem("90.7142857");

    mpuLabel.setText(MessagesBundle.getMessage("Label_mpu"));

    // A text field fires this only on Enter. Other edits to the MPU text do not set modified.
    tFieldMPU.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          mpuCombo_actionPerformed(e);
        }
      });
    tFieldMPU.setEditable(true);
    
    mpuButton.setText(MessagesBundle.getMessage("Get_From_DB"));    
    mpuButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        mpuButton_actionPerformed(e);
      }
    });

    persistTilesBox.setText(MessagesBundle.getMessage("Checkbox_persistent_tiles"));
    persistTilesBox.setSelected(true);
    persistTilesBox.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          persistTilesBox_actionPerformed(e);
        }
      });
    
    

    // The width row below has a 20-pixel top inset to set the fields apart from this title.
    this.add(titleLabel, 
             new GridBagConstraints(0, 0, 2, 1, 0, 0, 
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(5, 10, 0, 0), 0, 0));
    this.add(stgLabel,
             new GridBagConstraints(0, 4, 1, 1, 0, 0, 
                                    GridBagConstraints.EAST,
                                    GridBagConstraints.NONE, new Insets(5, 10, 0, 0),
                                    0, 0));
    this.add(tileStorage,
             new GridBagConstraints(1, 4, 1, 1, 1, 0, 
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL, 
                                    new Insets(5, 10, 0, 10), 0, 0));
    this.add(widthLabel,
             new GridBagConstraints(0, 1, 1, 1, 0, 0, 
                                    GridBagConstraints.EAST,
                                    GridBagConstraints.NONE, new Insets(20, 10, 0, 0),
                                    0, 0));
    this.add(tileWidth,
             new GridBagConstraints(1, 1, 1, 1, 1, 0, 
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL, 
                                    new Insets(20, 10, 0, 10), 0, 0));
    
    this.add(heightLabel,
             new GridBagConstraints(0, 2, 1, 1, 0, 0, 
                                    GridBagConstraints.EAST,
                                    GridBagConstraints.NONE, new Insets(5, 10, 0, 0),
                                    0, 0));
    this.add(tileHeight,
             new GridBagConstraints(1, 2, 1, 1, 1, 0, 
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL, 
                                    new Insets(5, 10, 0, 10), 0, 0));
    
    this.add(formatLabel,
             new GridBagConstraints(0, 3, 1, 1, 0, 0, 
                                    GridBagConstraints.EAST,
                                    GridBagConstraints.NONE, new Insets(5, 10, 0, 0),
                                    0, 0));
    this.add(tileFormat,
             new GridBagConstraints(1, 3, 1, 1, 1, 0, 
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL, 
                                    new Insets(5, 10, 0, 10), 0, 0));
    
    this.add(useXYZbox,
             new GridBagConstraints(1, 5, 1, 1, 1, 0, 
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(5, 10, 0, 10), 0, 0));

    this.add(dpiLabel,
             new GridBagConstraints(0, 6, 1, 1, 0, 0, 
                                    GridBagConstraints.EAST,
                                    GridBagConstraints.NONE, new Insets(5, 10, 0, 0),
                                    0, 0));
    this.add(dpiCombo,
             new GridBagConstraints(1, 6, 1, 1, 1, 0, 
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL, 
                                    new Insets(5, 10, 0, 10), 0, 0));

    this.add(mpuLabel,
             new GridBagConstraints(0, 7, 1, 1, 0, 0, 
                                    GridBagConstraints.EAST,
                                    GridBagConstraints.NONE, new Insets(5, 10, 0, 0),
                                    0, 0));
    this.add(tFieldMPU,
             new GridBagConstraints(1, 7, 1, 1, 1, 0, 
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL, 
                                    new Insets(5, 10, 0, 10), 0, 0));

    // Third column, beside the MPU field. It is the only component in that column.
    this.add(mpuButton,
       new GridBagConstraints(2, 7, 1, 1, 0, 0, 
                              GridBagConstraints.WEST,
                              GridBagConstraints.NONE, new Insets(5, 0, 0, 10),
                              0, 0));
    
    this.add(persistTilesBox,
             new GridBagConstraints(1, 8, 1, 1, 1, 0, 
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(5, 10, 0, 10), 0, 0));

    // Only these three fields track typing. The MPU field reports changes through its action
    // listener instead.
    addKeyListener(tileStorage);
    addKeyListener(tileWidth);
    addKeyListener(tileHeight);
    
    // Defaults go in through the setters. setText fires no key event, so these do not set
    // modified.
    setTileWidth(256);
    setTileHeight(256);
    setTileStorage("/temp");
  }
  
  /**
   * Add key listener to listen for users' typing 
   * @param field
   */
  private void addKeyListener(JTextField field)
  {
    // Only a typed key marks the panel modified. Text changed without a key event, for example
    // through the setters, does not.
    field.addKeyListener(new KeyListener()
    {
      public void keyPressed(KeyEvent e)
      {
      }
          
      public void keyReleased(KeyEvent e)
      {
      }

      public void keyTyped(KeyEvent e)
      {
        modified = true;
        fireStateChanged();
      }
    });
  }
  
  /**
   * Get the text string in the tile storage field
   * @return the file directory in which tiles will be stored if tiles are persistent
   */
  public String getTileStorage()
  {
    return tileStorage.getText();
  }

  /**
   * Set the text string into the tile storage field
   * @param name
   */
  public void setTileStorage(String name)
  {
    // A null name is shown as an empty field.
    if(name ==null)
      tileStorage.setText("");
    else 
      tileStorage.setText(name);
  }

  /**
   * Get the tile width in pixels
   * @return the typed tile width, which must be a integer number.
   */
  public int getTileWidth()
  {
    // Parsed with the default-locale NumberFormat so that grouped text written by setTileWidth
    // reads back: "1,024" gives 1024 in an English locale. Parsing stops at the first unusable
    // character ("256px" gives 256), and intValue drops fractions ("300.7" gives 300). Empty or
    // unparseable text yields 256. Zero and negatives come back unchanged.
    String text = tileWidth.getText();
    int id;
    if(text == null || text.length() == 0)
      return 256;
    NumberFormat nf = NumberFormat.getInstance();
    try
    {
      id = nf.parse(text).intValue();
    }
    catch(Exception e)
    {
      return 256;
    }
    
    return id;
  }

  /**
   * Set tile width for tiling
   * @param width
   */
  public void setTileWidth(int width)
  {
    // Formatted with locale grouping: 1024 becomes "1,024" in English, which getTileWidth parses
    // back.
    NumberFormat nf = NumberFormat.getInstance();
    tileWidth.setText(nf.format(width));
  }

  /**
   * Get the tile height
   * @return the typed tile height, which must be a integer number.
   */
  public int getTileHeight()
  {
    // Same parsing and 256 fallback as getTileWidth.
    String text = tileHeight.getText();
    int id;
    if(text == null || text.length() == 0)
      return 256;
    NumberFormat nf = NumberFormat.getInstance();
    try
    {
      id = nf.parse(text).intValue();
    }
    catch(Exception e)
    {
      return 256;
    }
    return id;
  }

  /**
   * Set tile height for tiling
   * @param height
   */
  public void setTileHeight(int height)
  {
    NumberFormat nf = NumberFormat.getInstance();
    tileHeight.setText(nf.format(height));
  }

  /**
   * Get tile image format
   * @return the selected tile image format
   */
  public String getTileFormat()
  {
    // Non-editable with four items, so a selection always exists.
    return tileFormat.getSelectedItem().toString();
  }

  /**
   * Set the tile image format
   * @param format
   */
  public void setTileFormat(String format)
  {
    // Matched in upper case, so "png8" selects PNG8. A null or unlisted name leaves the selection
    // as it is. A changed selection runs the handler and sets modified.
    if(format == null)
      return;
    tileFormat.setSelectedItem(format.toUpperCase());
  }
  
  /**
   * Check if anything was changed.
   * @return if a certain item of the panel has been changed
   */
  public boolean isModified()
  {
    return modified;
  }
  
  /**
   * Set the modification state
   * @param m true if the panel is to be marked as modified
   */
  public void setModified(boolean m)
  {
    modified = m;
  }

  /**
   * Handles the change of selection
   * @param e
   */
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
  
  /**
   * @return if the XYZ storage scheme is to be used.
   */
  public boolean useXYZStorageScheme()
  {
    return useXYZbox.isSelected();
  }

  
  /**
   * If the selection of dpi combo box changed
   * @param e
   */
  private void dpiCombo_actionPerformed(ActionEvent e)
  {
    modified = true;
    fireStateChanged();
  }

  /**
   * If an action was fired by the mpu field.
   * @param e
   */
  private void mpuCombo_actionPerformed(ActionEvent e)
  {
    modified = true;
    fireStateChanged();
  }
  
  /**
   * @return the typed dpi string
   */
  public String getDPI()
  {
    // Not checked or parsed here.
    return dpiCombo.getSelectedItem().toString();
  }

  /**
   * @return the typed mpu info. string
   */
  public String getMPU()
  {
    // Trimmed, so input of only spaces comes back as an empty string.
    return tFieldMPU.getText().trim();
  }
 
  /**
   * Retrieve the meters-per-unit value from the database and put it into the mpu field.
   * @param e
   */
  private void mpuButton_actionPerformed(ActionEvent e)
  {
    // Uses the data source and SRID last passed to setDSAndSRID. If a step fails, a warning is
    // shown and the field keeps its text, whereas updateMPU clears it.
    String wkt = Util.getWKText(dataSource, srid);
    if (wkt == null || wkt.length() == 0)
    {
      JOptionPane.showMessageDialog(this,
              "WKText was not retrieved from database. Please determine the value and enter it in the field.",
                MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
      return;
    }
    String mpu = Util.getMPUFromWKTest(wkt);
    if (mpu == null || mpu.length() == 0)
    {
      JOptionPane.showMessageDialog(this,
              "Failed to retriev meters-per-unit. Please determine the value and enter it in the field.",
                MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
      return;
    }
    // setText fires no action event, so filling the field here does not set modified.
    tFieldMPU.setText(mpu);
  }

  /**
   * Does nothing.
   *
   * @param value
   */
  public void setMPUForGeodeticSRID(boolean value)
  {
  }

  /**
   * Set the data source and SRID used to look up the meters-per-unit value.
   *
   * @param ds
   * @param _srid
   */
  public void setDSAndSRID(String ds, int _srid)
  {
    dataSource = ds;
    srid = _srid;
  }

  private void persistTilesBox_actionPerformed(ActionEvent e)
  {
    modified = true;
    fireStateChanged();
  }
  
  /**
   * @return if the tiles are to be persistent
   */
  public boolean isPersistentTiles()
  {
    return persistTilesBox.isSelected();
  }
  
  /**
   *  Call the Util.getWKText method to obtain the WKT info. for the datasource and srid and put
   *  the MPU value into the mpu field.
   *  
   */
  public void updateMPU()
  {
    // Each failed step blanks the field, so no value is left from an earlier data source or SRID.
    if(dataSource == null)
    {
      tFieldMPU.setText("");
      return;
    }
     
    String wkt = Util.getWKText(dataSource, srid);
    if (wkt == null || wkt.length() == 0)
    {
      tFieldMPU.setText("");
      return;
    }
    String mpu = Util.getMPUFromWKTest(wkt);
    if (mpu == null || mpu.length() == 0)
    {
      tFieldMPU.setText("");
      return;
    }
    tFieldMPU.setText(mpu);
  }
  
  /**
   * Update the control values in the Tiling Option page according to the predefined tile data ID.
   * Some pre-defined tile data IDs have recommended DPI and MPU values.
   * @param predefined Tile ID
   */
  public void updateDPIandMPUfromPredefined(String predefined)
  {
    // Names are matched exactly and case-sensitively. Any other name, or null, leaves both DPI and
    // MPU unchanged.
    if(predefined == null)
      return;
    String dpi = "";
    String mpu = "";
    if (predefined.equals("WorldMercator"))
    {
      dpi = "96.0";
      mpu = "1.0";
    }
    else if (predefined.equals("GoogleMaps"))
    {
      dpi = "90.714";
      mpu = "1.0";
    }
    else if (predefined.equals("Google_quad")|| predefined.equals("Global_quad")|| predefined.equals("Global_pixel"))
    {
      dpi = "90.714";
      mpu = "111319.49079327358";
    }
    else
    {
      return;
    }
    // The combo is editable, so a value not in the list, such as "90.714", is still taken as the
    // selection. Selecting also runs the DPI handler and sets modified.
    dpiCombo.setSelectedItem(dpi);
    tFieldMPU.setText(mpu);
  }
  
  /**
   * Update DPI and MPU values for in the Tiling Options page according to the tile layer definition XML
   * string.
   * @param xml the tile layer definition XML string
   */
  public void updateDPIandMPUfromTileLayerXml(String xml)
  {
    if(xml == null)
      return;
    // Takes the first value=" found after the tag name, wherever it occurs. 7 is the length of
    // value=", so value="300" yields "300".
    int dpiIdx = xml.indexOf("<tile_dpi");
    if(dpiIdx > -1)
    {
      String strDPI = "";
      int dpiStart = xml.indexOf("value=\"", dpiIdx);
      if(dpiStart > -1)
      {
        int dpiEnd = xml.indexOf("\"", dpiStart + 7);
        if(dpiEnd > -1)
        {
          strDPI = xml.substring(dpiStart + 7, dpiEnd);
        }
      }
      // A missing attribute leaves strDPI empty; it fails to parse, and the exception is
      // swallowed, leaving the combo unchanged. 96 maps to the listed "96.0". Any other value is
      // shown as a double, so "300" becomes "300.0".
      try
      {
        double dpi = Double.parseDouble(strDPI);
        if(dpi == 96)
          dpiCombo.setSelectedItem("96.0");
        else if(dpi == 90.714)
          dpiCombo.setSelectedItem("90.714");
        else
          dpiCombo.setSelectedItem(""+dpi);
      }
      catch(Exception e) {}
    }
    
    int mpuIdx = xml.indexOf("<tile_meters_per_unit");
    if(mpuIdx > -1)
    {
      String strMPU = "";
      int mpuStart = xml.indexOf("value=\"", mpuIdx);
      if(mpuStart > -1)
      {
        int mpuEnd = xml.indexOf("\"", mpuStart + 7);
        if(mpuEnd > -1)
        {
          strMPU = xml.substring(mpuStart + 7, mpuEnd);
        }
      }
      try
      {
        // Reformatted as a double, so "1" is shown as "1.0". Unparseable text leaves the field as
        // it is.
        double mpu = Double.parseDouble(strMPU);
        tFieldMPU.setText(""+mpu);
      }
      catch(Exception e) {}
    } 
  }
}
