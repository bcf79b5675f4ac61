/*
 * Builds a Swing wizard page that collects georeferencing values for each image being imported: an
 * SRID, the upper-left coordinate, the x and y pixel resolution and a model location (CENTER or
 * UPPERLEFT). Each image has one GeoRasterSpatialParameters entry in spatialParams, prefilled from
 * a world file next to the image or, failing that, from GeoTIFF tags. The file combo box switches
 * between images: the fields on screen are first saved into the entry of the file named by
 * prevIndex, then the newly chosen file's entry is loaded into the fields. wizardValidatePage
 * checks the SRID and coordinates before the wizard may leave the page. setImageFiles or
 * mergeImageFiles must run before setCurFile or getSpatialParams, since both index imgfiles and
 * spatialParams.
 */
package oracle.mapviewer.builder.wizard.importimage;

import com.sun.media.jai.codec.FileSeekableStream;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.GeoRasterSpatialParameters;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.builder.util.SRIDPanel;
import oracle.mapviewer.share.util.LogFactory;

public class IIPanelThree extends JPanel implements WizardValidateListener {

  private static final Logger log =
    LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
  /**
   * Data source name passed to SRIDPanel.loadSRIDs and Methods.isGeodeticSRid when listing SRIDs
   * and checking whether an SRID is geodetic.
   */
  private String dataSource = null;

  private JPanel dataPanel = new JPanel();
  private JLabel jLabel2 = new JLabel();
  private JTextField sridTextField = new JTextField();
  private JButton sridButton = new JButton();
  private JLabel tlcLabel = new JLabel();
  private JLabel xtlcLabel = new JLabel();
  private JTextField xtlcTextField = new JTextField();
  private JLabel ytlcLabel = new JLabel();
  private JTextField ytlcTextField = new JTextField();
  private JLabel xresLabel = new JLabel();
  private JLabel yresLabel = new JLabel();
  private JTextField xresTextField = new JTextField();
  private JTextField yresTextField = new JTextField();
  private JLabel modelLabel = new JLabel();

  /**
   * Item order is relied on elsewhere: index 0 is CENTER and index 1 is UPPERLEFT.
   */
  private JComboBox modelLocation = new JComboBox();
  private JRadioButton coordRadioButton = new JRadioButton();
  private JRadioButton tfwRadioButton = new JRadioButton();
  private GridBagLayout gridBagLayout3 = new GridBagLayout();
  private GridBagLayout gridBagLayout4 = new GridBagLayout();
  /**
   * Created on the first SRID button press and reused for every later dialog.
   */
  private SRIDPanel sridPanel = null;
  /**
   * Zero means any positive SRID is accepted; otherwise validation forces the SRID field back to
   * this value.
   */
  private long fixedSRID = 0;
  private JLabel titleLabel = new JLabel();
  /**
   * When false, wizardValidatePage skips the NaN checks on the four coordinate fields; setCurFile
   * turns it off for files whose values came from a world file or GeoTIFF tags.
   */
  private boolean validateCoords = true;
  /**
   * Set only by useTfwFile, true after it read all six world-file lines.
   */
  private boolean tfwInUse = false;
  /**
   * Rotation terms of the most recent world file read by useTfwFile, initSpatialParams or
   * resetSpatialParams; GeoTIFF reads reset both to 0.
   */
  private double rotX = 0.0, rotY = 0.0;
  private JComboBox comboFileList = new JComboBox(); // drop down list of files to import.
  /**
   * One entry per image file, matched to imgfiles by case-insensitive file name through
   * getVectorIndex rather than by position, except in resetSpatialParams.
   */
  Vector<GeoRasterSpatialParameters> spatialParams =
    new Vector<GeoRasterSpatialParameters>();
  /**
   * File names in combo-box order; index values from the combo box and prevIndex point into this
   * array.
   */
  String[] imgfiles = null;
  /**
   * Index into imgfiles of the file whose values are currently in the fields, so the next file
   * switch knows where to save them; -1 means nothing has been shown yet.
   */
  private int prevIndex = -1;
  /**
   * Extension used by initSpatialParams and resetSpatialParams to build the world-file path;
   * changed through setWorldFileExtension.
   */
  private String extension = "tfw";
  /**
   * When checked, validation copies the SRID field into every entry of spatialParams.
   */
  private JCheckBox sridToallBox = new JCheckBox();
  /**
   * In GDAL mode only the SRID is shown and stored per file; the coordinate and model-location
   * controls stay hidden.
   */
  private boolean isGDALui = false;

  /**
   * Any exception from building the controls is printed and swallowed, so the panel is still
   * constructed.
   */
  public IIPanelThree(String dsrSource)

  {
    dataSource = dsrSource;
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Lays the controls out on a grid: row 0 holds the title and file combo box, row 1 the SRID
   * label, field and chooser button, row 2 the apply-to-all checkbox, row 3 the model location,
   * rows 4 to 7 the four coordinate fields.
   */
  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout3);
    setSize(new Dimension(386, 228));
    dataPanel.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Label_georeference")));
    dataPanel.setLayout(gridBagLayout4);
    jLabel2.setText(MessagesBundle.getMessage("Label_spatial_reference"));
    sridButton.setText(MessagesBundle.getMessage("Button_srid"));
    sridButton.setToolTipText(MessagesBundle.getMessage("Button_srid_tooltip"));
    sridButton.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            sridButton_actionPerformed(e);
          }
        });
    tlcLabel.setText(MessagesBundle.getMessage("Label_top_left"));
    xtlcLabel.setText(MessagesBundle.getMessage("Label_top_left_x"));
    ytlcLabel.setText(MessagesBundle.getMessage("Label_top_left_y"));

    xresLabel.setText(MessagesBundle.getMessage("Label_resolution_x"));
    yresLabel.setText(MessagesBundle.getMessage("Label_resolution_y"));


    coordRadioButton.setText(MessagesBundle.getMessage("Label_coordinate"));
    tfwRadioButton.setText(MessagesBundle.getMessage("Label_world_file"));
    coordRadioButton.setSelected(true);

    modelLabel.setText(MessagesBundle.getMessage("Label_model_location"));

    modelLocation.addItem("CENTER");
    modelLocation.addItem("UPPERLEFT");
    // upper left is default location
    modelLocation.setSelectedIndex(1);

    titleLabel.setText(MessagesBundle.getMessage("Label_spatial_params_for"));
    // Style 1 is Font.BOLD.
    titleLabel.setFont(new java.awt.Font("Dialog", 1, 11));

    sridToallBox.setText(MessagesBundle.getMessage("Apply_srid_toall"));
    sridToallBox.setSelected(true);
    
    comboFileList.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            comboFileList_actionPerformed(e);
          }
        });

    add(titleLabel,
        new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                               GridBagConstraints.NONE,
                               new Insets(5, 10, 0, 5), 0, 0));

    add(sridTextField,
        new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(10, 5, 0, 10), 0, 0));

    add(sridButton,
        new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                               GridBagConstraints.NONE,
                               new Insets(10, 0, 0, 10), 0, 0));

    add(jLabel2,
        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                               GridBagConstraints.NONE,
                               new Insets(10, 10, 0, 0), 0, 0));
                               
    add(sridToallBox,
        new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                               GridBagConstraints.NONE,
                               new Insets(5, 5, 0, 0), 0, 0));                                
    
    add(modelLabel,
        new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                               GridBagConstraints.NONE,
                               new Insets(5, 10, 0, 0), 0, 0));

    add(modelLocation,
        new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                               GridBagConstraints.NONE,
                               new Insets(5, 5, 0, 0), 0, 0));

    add(xtlcLabel,
        new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                               GridBagConstraints.NONE,
                               new Insets(5, 10, 0, 0), 0, 0));

    add(xtlcTextField,
        new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(5, 5, 0, 10), 0, 0));

    add(ytlcLabel,
        new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                               GridBagConstraints.NONE,
                               new Insets(5, 10, 0, 0), 0, 0));

    add(ytlcTextField,
        new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(5, 5, 0, 10), 0, 0));

    add(xresLabel,
        new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                               GridBagConstraints.NONE,
                               new Insets(0, 10, 0, 0), 0, 0));

    add(xresTextField,
        new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(5, 5, 0, 10), 0, 0));

    add(yresLabel,
        new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                               GridBagConstraints.NONE,
                               new Insets(5, 10, 0, 0), 0, 0));

    add(yresTextField,
        new GridBagConstraints(1, 7, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(5, 5, 0, 10), 0, 0));

    // Shares row 0 with the title, which spans two columns from column 0, so the combo box sits in
    // column 1 over the left edge of the title's second cell.
    add(comboFileList,
        new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(5, 5, 0, 10), 0, 0));

    // default value for sridTextField.
    sridTextField.setText("262148");
  }

  /**
   * A non-zero value makes validation reject any other SRID.
   */
  public void setFixedSRID(long srid) {
    fixedSRID = srid;
  }


  // make sure valid SRID and tlcx etc are entered and valid.
  public void wizardValidatePage(WizardEvent event) {
    // Checks run in order and the first failure shows a warning, cancels the page change through
    // the Cancelable event and returns, so later checks and the SRID copy only run when all
    // earlier ones pass.
    double value = 0;
    long srid = getSRID();

    // getSRID returns 0 for unparsable text, so empty or non-numeric input also fails here.
    if (srid < 1) {
      JOptionPane.showMessageDialog(this,
                                    MessagesBundle.getMessage("Invalid_srid_value"),
                                    MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
      ((Cancelable)event).cancel();
      return;
    }

    if (fixedSRID != 0) {
      if (srid != fixedSRID) {
        JOptionPane.showMessageDialog(this,
                                      MessagesBundle.getFormattedMessage("georaster_Srid_exists",
                                                                          String.valueOf(fixedSRID)), 
                                      MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
        // The field is reset to the required SRID before the page change is cancelled, so the user
        // sees the accepted value.
        setSRID(fixedSRID);
        ((Cancelable)event).cancel();
        return;
      }
    }
    // Skipped when the current file's values came from a world file or GeoTIFF tags, or in GDAL
    // mode, because then the fields are not user input.
    if (validateCoords) {
      // the getters return NaN if the entry is not valid
      value = getXValue();
      if (Double.isNaN(value)) {
        JOptionPane.showMessageDialog(this,
                                      MessagesBundle.getMessage("Invalid_topleftx_value"),
                                      MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
        ((Cancelable)event).cancel();
        return;
      }
      value = getYValue();
      if (Double.isNaN(value)) {
        JOptionPane.showMessageDialog(this,
                                      MessagesBundle.getMessage("Invalid_toplefty_value"),
                                      MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
        ((Cancelable)event).cancel();
        return;
      }

      value = getXResolution();
      if (Double.isNaN(value)) {
        JOptionPane.showMessageDialog(this,
                                      MessagesBundle.getMessage("Invalid_x_resolution"),
                                      MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
        ((Cancelable)event).cancel();
        return;
      }

      value = getYResolution();
      if (Double.isNaN(value)) {
        JOptionPane.showMessageDialog(this,
                                      MessagesBundle.getMessage("Invalid_y_resolution"),
                                      MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
        ((Cancelable)event).cancel();
        return;
      }
    }

    // The range check only runs while the coordinate fields are shown; with SRID 4326 treated as
    // geodetic by Methods, an upper-left x of 500000 is outside -180..180 and asks for
    // confirmation.
    if (this.xtlcTextField.isVisible() && Methods.isGeodeticSRid(dataSource, (int)srid)) {
      double xvalue = getXValue();
      double yvalue = getYValue();
      if ( xvalue< -180 || xvalue > 180 ||
           yvalue< -90 || yvalue > 90)
      {
        String message =
          "Coordinate appears to be inconsistent with geodetic SRID " +
          srid + ".\n" + "(" + xvalue + "," + yvalue + ")" +
          "\nFinal result may be wrong. Continue?";
        int sel =
          JOptionPane.showConfirmDialog(this, message,
                                        MessagesBundle.getMessage("Warning_message"),
                                        JOptionPane.YES_NO_OPTION);
        // Any answer but yes, including closing the dialog, keeps the user on the page.
        if (sel != JOptionPane.YES_OPTION) {
          ((Cancelable)event).cancel();
          return;
        }
      }
    }
    // Only the entries are updated here; the fields of the file on screen are not saved into its
    // entry by this step.
    if(useSameSRID() && spatialParams!=null && spatialParams.size()>0){
       for( int i=0; i<spatialParams.size(); i++)
         spatialParams.get(i).setSRID(getSRID());
    }

  }

  /**
   * enableCoordinateFields and disableCoordinateFields switch the four value fields only; their
   * labels and the model location combo box are untouched.
   */
  public void enableCoordinateFields() {
    xtlcTextField.setEnabled(true);
    ytlcTextField.setEnabled(true);
    xresTextField.setEnabled(true);
    yresTextField.setEnabled(true);
  }

  public void disableCoordinateFields() {
    xtlcTextField.setEnabled(false);
    ytlcTextField.setEnabled(false);
    xresTextField.setEnabled(false);
    yresTextField.setEnabled(false);
  }

  /**
   * Covers only the four coordinate labels and fields; setUIasGDAL also hides the model location.
   */
  public void setCoordinateFieldsVisible(boolean show) {
    xtlcLabel.setVisible(show);
    xtlcTextField.setVisible(show);
    ytlcLabel.setVisible(show);
    ytlcTextField.setVisible(show);
    xresLabel.setVisible(show);
    xresTextField.setVisible(show);
    yresLabel.setVisible(show);
    yresTextField.setVisible(show);
  }

  /**
   * Editability and enabled state are set separately: setCurFile uses both so that world-file
   * values can be neither typed over nor focused.
   */
  public void setCoordinateFieldsEditable(boolean editable) {
    xtlcTextField.setEditable(editable);
    ytlcTextField.setEditable(editable);
    xresTextField.setEditable(editable);
    yresTextField.setEditable(editable);
  }

  public boolean useTfwFile(String filename) {
    rotX = 0;
    rotY = 0;
    tfwInUse = false;
    if (filename == null)
      return false;
    try {
      FileReader fr = new FileReader(filename);
      BufferedReader br = new BufferedReader(fr);
      String record = null;
      // First line: #1: pixel resolution in x-direction in map units/pixel
      record = br.readLine();
      // The x resolution is stored as an absolute value, while the y resolution keeps its sign,
      // which is usually negative in world files.
      double resX = Math.abs(Double.parseDouble(record));
      // Second line: #2: rotation about y-axis
      record = br.readLine();
      rotY = Double.parseDouble(record);
      // Third line: #3: rotation about x-axis
      record = br.readLine();
      rotX = Double.parseDouble(record);
      // Fourth line: #4: pixel resolution in y-direction in map units/pixel
      record = br.readLine();
      double resY = Double.parseDouble(record);
      // image upper left 
      record = br.readLine();
      double ulX = Double.parseDouble(record);
      record = br.readLine();
      double ulY = Double.parseDouble(record);

      setXValue(ulX);
      setYValue(ulY);
      setXResolution(resX);
      setYResolution(resY);
      // World-file coordinates refer to the pixel centre, so the model location is set to CENTER,
      // index 0.
      modelLocation.setSelectedIndex(0);
    } catch (java.io.IOException io) {
      rotX = 0;
      rotY = 0;
      tfwInUse = false;
      return false;
    }
    tfwInUse = true;
    return true;
  }

  /**
   * Parses with the default locale's NumberFormat, which reads the leading number and accepts
   * grouping separators; text with no leading number yields NaN, which wizardValidatePage treats
   * as invalid. The other three getters work the same way.
   */
  public double getXValue() {
    NumberFormat nf = NumberFormat.getInstance();
    try {
      return nf.parse(xtlcTextField.getText()).doubleValue();
    } catch (Exception e) {
      return Double.NaN;
    }
  }

  /**
   * Formats with the locale's grouping and at most 10 fraction digits, e.g. 1234567.5 shows as
   * 1,234,567.5 in a US locale, which the getter parses back to the same value. The other setters
   * match.
   */
  public void setXValue(double value) {

    NumberFormat nf = NumberFormat.getInstance();
    nf.setMaximumFractionDigits(10);
    xtlcTextField.setText(nf.format(value));
  }

  public double getYValue() {
    NumberFormat nf = NumberFormat.getInstance();
    try {
      return nf.parse(ytlcTextField.getText()).doubleValue();
    } catch (Exception e) {
      return Double.NaN;

    }
  }

  public void setYValue(double value) {

    NumberFormat nf = NumberFormat.getInstance();
    nf.setMaximumFractionDigits(10);
    ytlcTextField.setText(nf.format(value));
  }

  public double getXResolution() {
    NumberFormat nf = NumberFormat.getInstance();
    try {
      return nf.parse(xresTextField.getText()).doubleValue();
    } catch (Exception e) {
      return Double.NaN;
    }
  }

  public void setXResolution(double value) {
    NumberFormat nf = NumberFormat.getInstance();
    nf.setMaximumFractionDigits(10);
    xresTextField.setText(nf.format(value));
  }

  public double getYResolution() {
    NumberFormat nf = NumberFormat.getInstance();
    try {
      return nf.parse(yresTextField.getText()).doubleValue();
    } catch (Exception e) {
      return Double.NaN;
    }
  }

  public void setYResolution(double value) {
    NumberFormat nf = NumberFormat.getInstance();
    nf.setMaximumFractionDigits(10);
    yresTextField.setText(nf.format(value));
  }

  /**
   * Returns 0 when the text cannot be parsed; any fraction is dropped by longValue.
   */
  public long getSRID() {
    NumberFormat nf = NumberFormat.getInstance();
    try {
      return nf.parse(sridTextField.getText()).longValue();
    } catch (Exception e) {
      return 0;
    }
  }

  /**
   * Grouping applies here too, so the default 262148 is redisplayed as 262,148 in a US locale and
   * still parses back to 262148.
   */
  public void setSRID(long value) {
    NumberFormat nf = NumberFormat.getInstance();
    sridTextField.setText(nf.format(value));
  }

  /**
   * Opens a modal chooser of the data source's SRIDs and copies the choice into the SRID field
   * unless the dialog was cancelled.
   */
  private void sridButton_actionPerformed(ActionEvent e) {
    if (sridPanel == null)
      sridPanel = new SRIDPanel();

    OlafDialog sridDialog =
      new OlafDialog(MessagesBundle.getMessage("Select_srid"),
                     sridPanel);
    // SRIDs are reloaded on every opening, even though the panel itself is reused.
    sridPanel.loadSRIDs(dataSource);
    sridDialog.setHelpTopic("srid_selection");
    sridDialog.setSize(450, 350);
    sridDialog.show();
    if (!sridDialog.isCancelled()) {
      if (sridPanel.getSelectedSRID() != null) {
        try {
          // A selection that is not an integer is ignored and the field keeps its previous value.
          int index = Integer.parseInt(sridPanel.getSelectedSRID());
          setSRID(index);
        } catch (Exception ex) {}
      }
    }
    sridDialog.dispose();

  }

  public int getModelLocationIndex() {
    return modelLocation.getSelectedIndex();
  }

  /**
   * Returns CENTER or UPPERLEFT; this string is what updateSpatialParameters stores in the file's
   * entry.
   */
  public String getModelLocationString() {
    return modelLocation.getSelectedItem().toString();
  }

  /**
   * Indexes other than 0 and 1 are ignored, leaving the selection as it was.
   */
  public void setModelLocationIndex(int index) {
    if (index < 0 || index > 1)
      return;
    modelLocation.setSelectedIndex(index);
  }

  public void setValidateCoordinates(boolean value) {
    validateCoords = value;
  }

  public boolean getValidateCoordinates() {
    return validateCoords;
  }

  /**
   * Only meaningful after a useTfwFile call; the per-file loaders in this class do not set it.
   */
  public boolean isTfwInUse() {
    return tfwInUse;
  }

  /**
   * These return whichever world file was read last, not necessarily the one for the file now
   * shown.
   */
  public double getXRotation() {
    return rotX;
  }

  public double getYRotation() {
    return rotY;
  }

  // action function called when user select a different file.
  // remember the spatial parameters of the previous selection.
  private void comboFileList_actionPerformed(ActionEvent e) {
    // The save must happen before setCurFile, since setCurFile overwrites the fields and moves
    // prevIndex to the new selection.
    JComboBox cb = (JComboBox)e.getSource();
    int index = cb.getSelectedIndex();
    updateSpatialParameters();
    int n = cb.getItemCount();
    String mylog = "Item count " + n + "Current selection: " + index;
    log.finest(mylog);
    setCurFile(index);

  }

  // returns false if there is no file in the history list.
  // returns true if file exist and spatial params are remembered.
  private boolean updateSpatialParameters() {
    // Copies the fields on screen into the entry of the file at prevIndex and returns whether an
    // entry was updated.
    String mylog = "";
    String fname = null;
    // This local shadows the field; it holds the spatialParams position, while this.prevIndex
    // holds the imgfiles position.
    int prevIndex = -1;
    if (spatialParams.size() <= 0) {
      mylog = "No storageParams objects to update.";
      log.finest(mylog);
      return false;

    }
    // The first switch only records position 0 as the shown file and saves nothing, because no
    // file's values were on screen yet.
    if (this.prevIndex == -1) {
      mylog = "Selection not set. Set it to " + imgfiles[0];
      log.finest(mylog);
      this.prevIndex = 0;
      return false;
    }
    // imgfiles must be set once spatialParams has entries, or this array access fails.
    fname = imgfiles[this.prevIndex];

    prevIndex = getVectorIndex(fname);
    // get parameter corresponding to prevname
    mylog =
        "prevname: " + fname + "; previndex: " + prevIndex + "vector size: " +
        spatialParams.size();
    log.finest(mylog);
    // A file missing from spatialParams, for example after a merge removed it, leaves all entries
    // unchanged.
    if (prevIndex < 0 || prevIndex >= spatialParams.size()) {
      return false;
    }
    // The fields are copied as they are, so NaN from an unparsable field is stored in the entry.
    GeoRasterSpatialParameters sp = spatialParams.get(prevIndex);
    // [a]update the sp elements with the latest values.
    sp.setULX(getXValue());
    sp.setULY(getYValue());
    sp.setXResolution(getXResolution());
    sp.setYResolution(getYResolution());
    sp.setModelLocation(getModelLocationString());
    sp.setSRID(getSRID());
    return true;
  }

  /**
   * Appends combo items and entries for the given files; existing entries are not cleared, so a
   * second call adds duplicates.
   */
  public void setImageFiles(String[] files) {
    imgfiles = files;
    initSpatialParams();
  }

  /**
   * Rereads world files and GeoTIFF tags into the existing entries without touching the combo box.
   */
  public void resetImageFiles(String[] files) {
    imgfiles = files;
    resetSpatialParams();
  }

  public String[] getImageFiles() {
    return imgfiles;
  }

  /**
   * The name must match an entry case-insensitively; otherwise Vector.get receives -1 and throws
   * ArrayIndexOutOfBoundsException.
   */
  public GeoRasterSpatialParameters getSpatialParams(String fname) {
    int index = getVectorIndex(fname);
    return spatialParams.get(index);
  }

  /**
   * For each file, adds a combo item and a fresh entry, then tries a world file and, if that
   * cannot be read, the GeoTIFF tags. A successful read sets the entry's flag so setCurFile shows
   * the values read-only.
   */
  private void initSpatialParams() {
    String fname = null;
    for (int i = 0; i < imgfiles.length; i++) {
      fname = imgfiles[i];
      // The combo item is added before the entry, so any action event fired by the combo box
      // during addItem finds no entry for this file in setCurFile.
      comboFileList.addItem(fname);
      GeoRasterSpatialParameters sp = new GeoRasterSpatialParameters(fname);
      spatialParams.addElement(sp);

      // try to read tfw file
      int index = fname.lastIndexOf("/");
      if (index == -1) {
        index = fname.lastIndexOf("\\");
      }
      String fileN = "";
      if (index == -1) {
        fileN = fname;
      } else
        fileN = fname.substring(index + 1, fname.length());

      String tfwFile = null;
      // The cut is at the last '.' of the whole path, e.g. "/data/img.tif" gives "/data/img.tfw"
      // with the default extension. A path without any '.' skips both the world-file and GeoTIFF
      // lookups, leaving sp as constructed.
      index = fname.lastIndexOf(".");
      if (index > -1) {
        tfwFile = fname.substring(0, index);
        tfwFile = tfwFile + "." + extension;

        try {
          FileReader fr = new FileReader(tfwFile);
          BufferedReader br = new BufferedReader(fr);
          String record = null;
          // First line: #1: pixel resolution in x-direction in map units/pixel
          record = br.readLine();
          double resX = Math.abs(Double.parseDouble(record));
          // Second line: #2: rotation about y-axis
          record = br.readLine();
          rotY = Double.parseDouble(record);
          // Third line: #3: rotation about x-axis
          record = br.readLine();
          rotX = Double.parseDouble(record);
          // Fourth line: #4: pixel resolution in y-direction in map units/pixel
          record = br.readLine();
          double resY = Double.parseDouble(record);
          // image upper left 
          record = br.readLine();
          double ulX = Double.parseDouble(record);
          record = br.readLine();
          double ulY = Double.parseDouble(record);



          // A world-file hit stores the values in the entry only; the fields on screen are not
          // changed here.
          sp.setXResolution(resX);
          sp.setYResolution(resY);
          sp.setULX(ulX);
          sp.setULY(ulY);
          // World-file values always refer to the pixel centre, so the entry's model location is
          // CENTER.
          String modloc = "CENTER";
          sp.setModelLocation(modloc);
          sp.setFlag(true);
        } // try
        catch (IOException e) {
          boolean geoTiff = false;
          // Matches ".tif" anywhere after the first character of the lowercased path, so ".TIFF"
          // names also qualify.
          if (fname.toLowerCase().indexOf(".tif") > 0) {
            try {
              // try to get image parameters from the GeoTiff tags
              FileSeekableStream inStream = new FileSeekableStream(fname);
              GeoTiffParser parser = new GeoTiffParser(inStream);
              parser.parseGeotiff();
              double[] scales = parser.getScales();
              double[] tiePoints = parser.getTiePoints();
              // When either array is null, the entry keeps its constructed values and flag.
              if (scales != null && tiePoints != null) {
                double resX = scales[0];
                // The y resolution is forced negative, e.g. a y scale of 0.5 is stored as -0.5,
                // matching the sign convention of world files.
                double resY = -1 * Math.abs(scales[1]);
                rotX = 0.0;
                rotY = 0.0;
                // Elements 3 and 4 of the tie points are used as the upper-left x and y.
                double ulX = tiePoints[3];
                double ulY = tiePoints[4];
                String modloc = "CENTER";
                // Anything other than UPPERLEFT, including no value from the parser, becomes
                // CENTER.
                if (parser.getModelLocation() != null && 
                  parser.getModelLocation().equalsIgnoreCase("UPPERLEFT"))
                   modloc = "UPPERLEFT";
                else
                  modloc = "CENTER";
                
                geoTiff = true;
                log.info("Using GeoTiff tags for image " + fname);
                sp.setXResolution(resX);
                sp.setYResolution(resY);
                sp.setULX(ulX);
                sp.setULY(ulY);
                sp.setModelLocation(modloc);
                sp.setFlag(true);
              } // if (scales != null && tiePoints != null)
            } // try
            catch (Exception ex) {
              // Any failure while parsing the GeoTIFF marks the entry as having no stored values,
              // so its fields become editable.
              sp.setFlag(false);
              geoTiff = false;
            } // catch

          } // if(fname.toLowerCase().indexOf(".tif")>0)

        }

      } // if
    } // for
  } // initSpatialParams

  /**
   * Same lookup as initSpatialParams, but writes into the existing entry at the same position.
   * spatialParams must hold at least imgfiles.length entries in imgfiles order.
   */
  private void resetSpatialParams() {
    String fname = null;

    for (int i = 0; i < imgfiles.length; i++) {
      fname = imgfiles[i];
      // Here the entry is matched by position, not by name; a file with neither a readable world
      // file nor a .tif name keeps its previous values and flag.
      GeoRasterSpatialParameters sp =
        spatialParams.elementAt(i);
      // try to read tfw file
      int index = fname.lastIndexOf("/");
      if (index == -1) {
        index = fname.lastIndexOf("\\");
      }
      String fileN = "";
      if (index == -1) {
        fileN = fname;
      } else
        fileN = fname.substring(index + 1, fname.length());

      String tfwFile = null;

      index = fname.lastIndexOf(".");
      if (index > -1) {
        tfwFile = fname.substring(0, index);
        tfwFile = tfwFile + "." + extension;

        try {
          FileReader fr = new FileReader(tfwFile);
          BufferedReader br = new BufferedReader(fr);
          String record = null;
          // First line: #1: pixel resolution in x-direction in map units/pixel
          record = br.readLine();
          double resX = Math.abs(Double.parseDouble(record));
          // Second line: #2: rotation about y-axis
          record = br.readLine();
          rotY = Double.parseDouble(record);
          // Third line: #3: rotation about x-axis
          record = br.readLine();
          rotX = Double.parseDouble(record);
          // Fourth line: #4: pixel resolution in y-direction in map units/pixel
          record = br.readLine();
          double resY = Double.parseDouble(record);
          // image upper left 
          record = br.readLine();
          double ulX = Double.parseDouble(record);
          record = br.readLine();
          double ulY = Double.parseDouble(record);

          sp.setXResolution(resX);
          sp.setYResolution(resY);
          sp.setULX(ulX);
          sp.setULY(ulY);
          String modloc = "CENTER";
          sp.setModelLocation(modloc);
          sp.setFlag(true);
        } // try
        catch (IOException e) {
          boolean geoTiff = false;
          // The GeoTIFF fallback mirrors initSpatialParams: y resolution forced negative, tie
          // points 3 and 4 as upper-left, flag cleared on any exception.
          if (fname.toLowerCase().indexOf(".tif") > 0) {
            try {
              // try to get image parameters from the GeoTiff tags
              FileSeekableStream inStream = new FileSeekableStream(fname);
              GeoTiffParser parser = new GeoTiffParser(inStream);
              parser.parseGeotiff();
              double[] scales = parser.getScales();
              double[] tiePoints = parser.getTiePoints();
              if (scales != null && tiePoints != null) {
                double resX = scales[0];
                double resY = -1 * Math.abs(scales[1]);
                rotX = 0.0;
                rotY = 0.0;
                double ulX = tiePoints[3];
                double ulY = tiePoints[4];
                String modloc = "CENTER";
                if ( parser.getModelLocation() != null && 
                  parser.getModelLocation().equalsIgnoreCase("UPPERLEFT"))
                     modloc = "UPPERLEFT";
                else
                    modloc = "CENTER";
                       
                 geoTiff = true;
                 log.info("Using GeoTiff tags for image " + fname);
                 sp.setXResolution(resX);
                 sp.setYResolution(resY);
                 sp.setULX(ulX);
                 sp.setULY(ulY);
                 sp.setModelLocation(modloc);
                 sp.setFlag(true);
              } // if (scales != null && tiePoints != null)
            } // try
            catch (Exception ex) {
              sp.setFlag(false);
              geoTiff = false;
            } // catch

          } // if(fname.toLowerCase().indexOf(".tif")>0)

        }

      } // if
    } // for
  } // resetSpatialParams
  
  /**
   * Linear search comparing names ignoring case; returns the first match or -1.
   */
  private int getVectorIndex(String fname) {
    GeoRasterSpatialParameters sp = null;
    int fileIndex = -1;
    for (int i = 0; i < spatialParams.size(); i++) {
      sp = spatialParams.get(i);
      if (sp.getFileName().equalsIgnoreCase(fname)) {
        fileIndex = i;
        break;
      }
    }
    return fileIndex;
  }

  // update spatial parameter for current selection i.e. prevIndex that is
  // used for previous selection.
  public void updateCurSel() {
    // [a]  current selected parameters object (index=prevIndex)
    int index = comboFileList.getSelectedIndex();
    // No selection means no file is shown, so nothing is saved.
    if (index < 0)
      return;
    prevIndex = index;
    updateSpatialParameters();
  }

  // Shows the spatial parameters for the file at index.
  // Set the current selection to index.
  public void setCurFile(int index) {
    // Loads the entry of imgfiles[index] into the fields and marks it as the shown file. Negative
    // indexes and names without an entry return early and leave prevIndex unchanged.
    if (index < 0)
      return;
    GeoRasterSpatialParameters sp = null;
    String fname = imgfiles[index];

    int fileIndex = getVectorIndex(fname);
    if (fileIndex < 0 || fileIndex > spatialParams.size() - 1)
      return;
    sp = spatialParams.get(fileIndex);
    // In GDAL mode the coordinate fields stay hidden and only the SRID below is refreshed.
    if (!isGDALui) {
      // Entries filled from a world file or GeoTIFF are shown read-only, disabled and excluded
      // from validation; other entries become editable and are validated.
      if (sp.getFlag() == true) {
        setCoordinateFieldsEditable(false);
        setCoordinateFieldsVisible(true);
        setValidateCoordinates(false);
        // set spatial parameters.
        setXResolution(sp.getXResolution());
        setYResolution(sp.getYResolution());
        setXValue(sp.getULX());
        setYValue(sp.getULY());
        if (sp.getModelLocation().equalsIgnoreCase("UPPERLEFT"))
          setModelLocationIndex(1);
        else
          setModelLocationIndex(0);

        // disable the resolution and tlcx,y fields
        disableCoordinateFields();
        setCoordinateFieldsVisible(true);
        setValidateCoordinates(false);
      } // if
      else {
        // set coordinate fields visible
        enableCoordinateFields();
        setCoordinateFieldsVisible(true);
        // allow editing of coordinate fields for raster without existing world file
        setCoordinateFieldsEditable(true);
        setValidateCoordinates(true);
        // show the values stored for this file
        setXResolution(sp.getXResolution());
        setYResolution(sp.getYResolution());
        setXValue(sp.getULX());
        setYValue(sp.getULY());
        // The null check keeps the current model location for entries that never had one stored.
        if (sp.getModelLocation() != null)
          setModelLocationIndex(sp.getModelLocation().equalsIgnoreCase("UPPERLEFT") ? 1 : 0);
      }
    } // if(!isGDALui)

    // show selection of SRID even if isGDALui is true
    setSRID(sp.getSRID());
    // Recording the shown file here makes the next combo change save the fields into this file's
    // entry.
    prevIndex = index;
  } // setCurFile

  //  merge parameters history 'spatialParams' with parameters set of
  //  updatedimgfiles
  //  taking care of deleted files in oldimgfiles.
  public void mergeImageFiles(String[] oldimgfiles, String[] updatedimgfiles) {
    // [a] first clear out the removed parameters
    for (int i = 0; i < oldimgfiles.length; i++) {
      boolean bFound = false;
      for (int j = 0; j < updatedimgfiles.length; j++)
        if (oldimgfiles[i].equalsIgnoreCase(updatedimgfiles[j])) {
          bFound = true;
          break;
        }

      // Files missing from the updated list, compared ignoring case, lose their entry if one
      // exists.
      if (!bFound) {
        int index = getVectorIndex(oldimgfiles[i]);
        if (index >= 0) {
          GeoRasterSpatialParameters sp = spatialParams.get(index);
          // remove from parameters history
          spatialParams.removeElementAt(index);
          sp = null;
        }
      } // if(!bFound)
    } // for
    // [b] add new parameters from update
    for (int i = 0; i < updatedimgfiles.length; i++) {
      boolean bFound = false;
      for (int j = 0; j < oldimgfiles.length; j++)
        if (updatedimgfiles[i].equalsIgnoreCase(oldimgfiles[j])) {
          bFound = true;
          break;
        }
      // New files get an empty entry; no world file or GeoTIFF lookup runs for them here.
      if (!bFound) {
        GeoRasterSpatialParameters sp = new GeoRasterSpatialParameters(updatedimgfiles[i]);
        spatialParams.addElement(sp);
      }
    }
    // [c] clear and reset the combolist
    comboFileList.removeAllItems();
    // imgfiles now follows spatialParams order: surviving entries first, then the newly added
    // ones.
    String[] tmpfiles = new String[spatialParams.size()];
    imgfiles = tmpfiles;
    // Reset so the first selection after the rebuild shows a file without first saving the fields
    // over any entry.
    prevIndex = -1;
    for (int i = 0; i < spatialParams.size(); i++) {
      tmpfiles[i] = spatialParams.get(i).getFileName();
      comboFileList.addItem(tmpfiles[i]);
    }
  } // mergeImageFiles

  /**
   * Takes the extension without the dot; it affects only later initSpatialParams and
   * resetSpatialParams calls.
   */
  public void setWorldFileExtension(String ext) {
    extension = ext;
  }
  
  public boolean useSameSRID(){  
    return sridToallBox.isSelected();
  }
  
  /**
   * Hides or shows the model location and the four coordinate rows together; entering GDAL mode
   * also turns off coordinate validation.
   */
  public void setUIasGDAL(boolean gdal){
    boolean visible=true;
    isGDALui = false;
    if(gdal){
        visible = false;
        isGDALui = true;
        // Leaving GDAL mode shows the controls again but leaves validateCoords as it was;
        // setCurFile sets it again on the next file change.
        validateCoords = false;
    }
    modelLabel.setVisible(visible);
    modelLocation.setVisible(visible);
    xtlcLabel.setVisible(visible);
    xtlcTextField.setVisible(visible);
    ytlcLabel.setVisible(visible);
    ytlcTextField.setVisible(visible);
    xresLabel.setVisible(visible);
    xresTextField.setVisible(visible);
    yresLabel.setVisible(visible);
    yresTextField.setVisible(visible);
  }

} // IIPanelThree
