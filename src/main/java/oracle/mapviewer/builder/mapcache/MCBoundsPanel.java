/*
 * A Swing panel for editing a spatial reference ID (SRID) and a bounding box (xmin, ymin, xmax,
 * ymax) held as text fields. Getters parse the text with the locale's NumberFormat, and setters
 * format it the same way. The bounds can be filled from the preview map's data extent, from two
 * presets, or from a coordinate_system XML fragment. Choosing a new SRID through the dialog
 * reprojects the existing bounds over a database connection taken from the named data source.
 * Typing in a bound field or using either button sets the modified flag and calls the inherited
 * fireStateChanged; direct setter calls do neither.
 */
package oracle.mapviewer.builder.mapcache;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.geom.Rectangle2D;
import java.sql.Connection;
import java.text.NumberFormat;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.control.PreviewPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.builder.util.SRIDPanel;
import oracle.sdovis.SRS;
import oracle.sdovis.SRSCache;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.util.Util;

/** <p>This panel shows and edits the dataset bounds parameters.</p>
 * 
 */
public class MCBoundsPanel extends ParameterPanel
{
  /**
   * Data source name passed to DSManager for the SRS cache, the SRID list and connections; when it
   * is null, convertMapBounds returns null.
   */
  private String dataSource = null;
  private JLabel sridLabel = new JLabel();
  private JTextField sridField = new JTextField();
  private JButton sridButton = new JButton();
  private JLabel xminLabel = new JLabel();
  private JTextField xminField = new JTextField();
  private JLabel yminLabel = new JLabel();
  private JTextField yminField = new JTextField();
  private JLabel xmaxLabel = new JLabel();
  private JTextField xmaxField = new JTextField();
  private JLabel ymaxLabel = new JLabel();
  private JTextField ymaxField = new JTextField();
  private JButton boundsButton = new JButton();
  private JLabel labelFiller = new JLabel();

  /**
   * Source of the current map extent and its SRID; it stays null until setPreviewPanel is called,
   * and until then the update-from-map button does nothing.
   */
  private PreviewPanel preview = null;
  /**
   * Set true by typing in a bound field, by updating from the map, or by switching from a nonzero
   * SRID to a different one; only setModified clears it.
   */
  private boolean modified = false;

  /**
   * Created lazily on the first SRID button press and reused afterwards, with its SRID list
   * reloaded on each press.
   */
  private SRIDPanel sridPanel = null;

  /** Creates a new instance of MCBoundsPanel */
  public MCBoundsPanel(String dsrc)
  {
    dataSource = dsrc;
    try
    {
      // If setup throws, the trace is printed and the panel may be only partly built.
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
    this.setSize(new Dimension(323, 169));
    this.setPreferredSize(new Dimension(325, 170));
    sridLabel.setText(MessagesBundle.getMessage("Label_srid"));
    sridButton.setText(MessagesBundle.getMessage("Button_select"));
    sridButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          sridButton_actionPerformed(e);
        }
      });
    xminLabel.setText(MessagesBundle.getMessage("Label_x_min"));
    yminLabel.setText(MessagesBundle.getMessage("Label_y_min"));
    xmaxLabel.setText(MessagesBundle.getMessage("Label_x_max"));
    ymaxLabel.setText(MessagesBundle.getMessage("Label_y_max"));
    boundsButton.setText(MessagesBundle.getMessage("Button_update_from_map"));
    boundsButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          boundsButton_actionPerformed(e);
        }
      });
    // Row 0 holds the update button in column 1, row 1 holds the SRID label, field and select
    // button, and rows 2 to 5 each hold a bound label and field; the fields have weightx 1 so they
    // take any extra width.
    this.add(sridLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
      ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(sridField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 100, 0));
    this.add(sridButton, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 10), 0, 0));
    this.add(boundsButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(xminLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
      ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(xminField, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
    this.add(yminLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
      ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(yminField, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
    this.add(xmaxLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
      ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(xmaxField, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
    this.add(ymaxLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
      ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(ymaxField, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
    // The filler's weighty of 1.0 takes the spare vertical space, keeping the rows packed at the
    // top.
    this.add(labelFiller, new GridBagConstraints(0, 6, 1, 1, 0.0, 1.0
      ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

    // sridField gets no key listener, so typing an SRID does not set modified.
    addKeyListener(xminField);
    addKeyListener(yminField);
    addKeyListener(xmaxField);
    addKeyListener(ymaxField);
  }

  /** Gets the bounds SRID.
   */
  public long getSRID()
  {
    // Empty text or a parse failure gives 0, which sridButton_actionPerformed treats as "no
    // previous SRID".
    String value = sridField.getText();
    if (value == null || value.length() == 0)
    {
      return 0L;
    }

    NumberFormat nf = NumberFormat.getInstance();
    try
    {
      // NumberFormat accepts the grouping separators that setSRID writes, so "8,307" in an English
      // locale reads as 8307; parsing stops at the first invalid character, and longValue
      // truncates a fraction.
      long id = nf.parse(value).longValue();
      return id;
    }
    catch (Exception e)
    {
    }
    return 0L;
  }

  /** Sets the bounds SRID.
   */
  public void setSRID(long srid)
  {
    NumberFormat nf = NumberFormat.getInstance();
    // Formats with grouping, so 3857 shows as "3,857" in an English locale.
    sridField.setText(nf.format(srid));
  }

  /** Gets the bounds X min value.
   */
  public double getXmin()
  {
    String text = xminField.getText();
    return getDoubleValue(text);
  }

  /** Sets the bounds X min.
   */
  public void setXmin(double value)
  {
    NumberFormat nf = NumberFormat.getInstance();
    // The default number instance keeps at most three fraction digits, so 12.34567 shows as
    // "12.346" in an English locale, and the getters read back that rounded text.
    xminField.setText(nf.format(value));
  }

  private double getDoubleValue(String text)
  {
    // NaN, not 0, marks a blank or unparsable bound, since 0 is a valid coordinate;
    // sridButton_actionPerformed checks for it.
    if (text == null || text.length() == 0)
    {
      return Double.NaN;
    }

    NumberFormat nf = NumberFormat.getInstance();
    try
    {
      double value = nf.parse(text).doubleValue();
      return value;
    }
    catch (Exception e)
    {
    }
    return Double.NaN;
  }

  /** Gets the bounds Y min value.
   */
  public double getYmin()
  {
    String text = yminField.getText();
    return getDoubleValue(text);
  }

  /** Sets the bounds Y min.
   */
  public void setYmin(double value)
  {
    NumberFormat nf = NumberFormat.getInstance();
    yminField.setText(nf.format(value));
  }

  /** Gets the bounds X max value.
   */
  public double getXmax()
  {
    String text = xmaxField.getText();
    return getDoubleValue(text);
  }

  /** Sets the bounds X max.
   */
  public void setXmax(double value)
  {
    NumberFormat nf = NumberFormat.getInstance();
    xmaxField.setText(nf.format(value));
  }

  /** Gets the bounds Y max value.
   */
  public double getYmax()
  {
    String text = ymaxField.getText();
    return getDoubleValue(text);
  }

  /** Sets the bounds Y max.
   */
  public void setYmax(double value)
  {
    NumberFormat nf = NumberFormat.getInstance();
    ymaxField.setText(nf.format(value));
  }

  public boolean isModified()
  {
    return modified;
  }

  public void setModified(boolean m)
  {
    modified = m;
  }

  private void addKeyListener(JTextField field)
  {
    // Only keyTyped reacts: each typed character sets modified and notifies listeners.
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

  private void boundsButton_actionPerformed(ActionEvent e)
  {
    // With no preview panel set, the button press is ignored.
    if (preview == null)
    {
      return;
    }

    // A null extent means no map has been previewed yet, which leads to the warning dialog below.
    Rectangle2D rect = preview.getDrawPanel().getDataMBR();
    if (rect != null)
    {
      // clamp geodetic bounds to the valid longitude/latitude range
      SRSCache sc = DSManager.getSRSCache(dataSource);
      // The SRS is looked up by the preview's data SRID; when it is unknown or not geodetic, the
      // extent is used unclamped.
      SRS srs = sc.get(preview.getDrawPanel().getDataSRID());
      if (srs != null && srs.isGeodetic())
      {
        double xmin = rect.getX();
        double xmax = rect.getX() + rect.getWidth();
        double ymin = rect.getY();
        double ymax = rect.getY() + rect.getHeight();
        // For example, x = -200 with width 400 becomes xmin -180 and xmax 180, so the width is
        // rewritten as 360.
        if (xmin < -180.0)
          xmin = -180.0;
        if (xmax > 180.0)
          xmax = 180.0;
        if (ymin < -90.0)
          ymin = -90.0;
        if (ymax > 90.0)
          ymax = 90.0;
        rect.setRect(xmin, ymin, xmax-xmin, ymax-ymin);
      }

      // Fields and SRID are taken from the possibly clamped extent, then modified is set and
      // listeners are notified.
      setXmin(rect.getX());
      setYmin(rect.getY());
      setXmax(rect.getX() + rect.getWidth());
      setYmax(rect.getY() + rect.getHeight());
      setSRID(preview.getDrawPanel().getDataSRID());
      modified = true;
      fireStateChanged();
    }
    else
    {
      JOptionPane.showMessageDialog(this,
                                    MessagesBundle.getMessage("Preview_map_first"),
                                    MessagesBundle.getMessage("Warning_message"), 
                                    JOptionPane.WARNING_MESSAGE);
    }
  }

  public void setPreviewPanel(PreviewPanel prvPanel)
  {
    preview = prvPanel;
  }

  private void sridButton_actionPerformed(ActionEvent e)
  {
    if (sridPanel == null)
    {
      sridPanel = new SRIDPanel();
    }

    OlafDialog sridDialog = new OlafDialog(MessagesBundle.getMessage("Select_srid") , sridPanel);
    // The SRID is captured before the dialog opens so it can be compared with the choice made
    // afterwards.
    long currentSRID = getSRID();
    sridPanel.loadSRIDs(dataSource);
    sridDialog.setHelpTopic("srid_selection");
    sridDialog.setSize(450, 350);
    sridDialog.show();

    // Cancelling or making no selection leaves every field unchanged.
    if (!sridDialog.isCancelled() && sridPanel.getSelectedSRID() != null)
    {
      // A selected value that is not a plain integer would throw NumberFormatException out of this
      // handler.
      setSRID(Long.parseLong(sridPanel.getSelectedSRID()));

      // transform bounds
      if (currentSRID != 0 && getSRID() != currentSRID)
      {
        modified = true;
        fireStateChanged();
        // If any bound is blank or unparsable, the new SRID stays but the bounds are not
        // converted; the dialog is disposed before the early return.
        if (Double.isNaN(getXmin()) ||
            Double.isNaN(getYmin()) ||
            Double.isNaN(getXmax()) ||
            Double.isNaN(getYmax()))
        {
          sridDialog.dispose();
          return;
        }
        Rectangle2D rect = new Rectangle2D.Double(getXmin(), getYmin(), 
                                                  getXmax()-getXmin(), getYmax()-getYmin());
        // The SRIDs are narrowed from long to int for the conversion call.
        double outMBR[] = convertMapBounds(rect, (int)currentSRID, (int)getSRID());
        // On a null result the fields keep their old-SRID values while the SRID field already
        // shows the new one.
        if (outMBR == null)
          JOptionPane.showMessageDialog(this,
            "Unable to convert map bounds from SRID " + currentSRID+" to SRID "+getSRID(),
            MessagesBundle.getMessage("Warning_message"),
            JOptionPane.WARNING_MESSAGE);
        else
        {
          // The result is read in the same xmin, ymin, xmax, ymax order as the input array.
          setXmin(outMBR[0]);
          setYmin(outMBR[1]);
          setXmax(outMBR[2]);
          setYmax(outMBR[3]);
        }
      }
    }

    sridDialog.dispose();
  }

  private double[] convertMapBounds(Rectangle2D rect, int fromSRID, int toSRID)
  {
    if (dataSource == null || rect == null)
      return null;

    Connection conn = null;
    try
    {
      // The cast requires a DB-backed data source; any failure, including a ClassCastException,
      // ends in the catch and returns null.
      AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
      conn = adb.getConnection();
      // Corner order is xmin, ymin, xmax, ymax, taken from the rectangle's origin plus its width
      // and height.
      double inMBR [] = new double[4];
      inMBR[0] = rect.getX();
      inMBR[1] = rect.getY();
      inMBR[2] = rect.getX() + rect.getWidth();
      inMBR[3] = rect.getY() + rect.getHeight();
      double outMBR[] = Util.convertMBR(inMBR, fromSRID, toSRID, conn);
      return outMBR;
    }
    catch (Exception e)
    {
      return null;
    }
    finally
    {
      // The connection is closed on both success and failure, and errors from close are ignored.
      if (conn != null)
        try
        {
          conn.close();
        }
        catch (Exception e) {}
    }
  }

  /**
   * Only the inputs and buttons are toggled; the labels stay enabled.
   */
  public void enableUIelements(boolean enable)
  {
    sridField.setEnabled(enable);
    sridButton.setEnabled(enable);
    xminField.setEnabled(enable);
    yminField.setEnabled(enable);
    xmaxField.setEnabled(enable);
    ymaxField.setEnabled(enable);
    boundsButton.setEnabled(enable);
  }

  /**
   * This preset uses the same half-width, 2.0037508E7, on both axes, giving a square extent; like
   * setGlobalValues, it neither sets modified nor fires a change.
   */
  public void setWorldMercatorValues()
  {
    setSRID(3857);
    setXmin(-2.0037508E7);
    setXmax(2.0037508E7);
    setYmin(-2.0037508E7);
    setYmax(2.0037508E7);
  }

  public void setGlobalValues()
  {
    // The ranges match the longitude and latitude limits that boundsButton_actionPerformed clamps
    // to.
    setSRID(8307);
    setXmin(-180.0);
    setXmax(180.0);
    setYmin(-90.0);
    setYmax(90.0);
  }


  public void setFromXml(String xml)
  {
    // Attributes are found by plain text search from the tag start, taking the first match of
    // each, even one past the end of the tag.
    if (xml == null) return;

    // expected form: <coordinate_system srid="..." minX="..." maxX="..." minY="..." maxY="...">

    int coordIndex = xml.indexOf("<coordinate_system");

    //Get the SRID
    if (coordIndex > -1) {
      String strSRID = "";
      // Each prefix such as srid=" or minX=" is 6 characters long, so value text starts at +6 and
      // ends at the next quote; srid="8307" yields "8307".
      int sridStart = xml.indexOf("srid=\"", coordIndex);

      if (sridStart > -1) {
        int sridEnd = xml.indexOf("\"", sridStart + 6);
        if (sridEnd > -1) {
          strSRID = xml.substring(sridStart + 6,sridEnd);
        }
      }

      //Get the minX
      String strMinX = "";
      int minXindexStart = xml.indexOf("minX=\"", coordIndex);
      if (minXindexStart > -1) {
        int minXindexEnd = xml.indexOf("\"", minXindexStart + 6);
        if (minXindexEnd > -1) {
          strMinX = xml.substring(minXindexStart + 6,minXindexEnd);
        }
      }

      //Get the maxX
      String strMaxX = "";
      int maxXindexStart = xml.indexOf("maxX=\"", coordIndex);
      if (maxXindexStart > -1) {
        int maxXindexEnd = xml.indexOf("\"", maxXindexStart + 6);
        if (maxXindexEnd > -1) {
          strMaxX = xml.substring(maxXindexStart + 6,maxXindexEnd);
        }
      }

      //Get the minY
      String strMinY = "";
      int minYindexStart = xml.indexOf("minY=\"", coordIndex);
      if (minYindexStart > -1) {
        int minYindexEnd = xml.indexOf("\"", minYindexStart + 6);
        if (minYindexEnd > -1) {
          strMinY = xml.substring(minYindexStart + 6,minYindexEnd);
        }
      }

      //Get the maxY
      String strMaxY = "";
      int maxYindexStart = xml.indexOf("maxY=\"", coordIndex);
      if (maxYindexStart > -1) {
        int maxYindexEnd = xml.indexOf("\"", maxYindexStart + 6);
        if (maxYindexEnd > -1) {
          strMaxY = xml.substring(maxYindexStart + 6,maxYindexEnd);
        }
      }

      //Set the Reference Area values
      try {
        // All five values are parsed before any field is set, so a missing attribute (left as "")
        // or a bad number changes nothing. Double.parseDouble ignores the locale, unlike the
        // getters. The fields are updated without setting modified.
        int srid = Integer.parseInt(strSRID);
        double xmin = Double.parseDouble(strMinX);
        double xmax = Double.parseDouble(strMaxX);
        double ymin = Double.parseDouble(strMinY);
        double ymax = Double.parseDouble(strMaxY);

        this.setSRID( srid );
        this.setXmin( xmin );
        this.setYmin( ymin );
        this.setXmax( xmax );
        this.setYmax( ymax );
      }
      catch (Exception e) {
        // missing or malformed values leave the fields unchanged
      }
    }
  }
}
