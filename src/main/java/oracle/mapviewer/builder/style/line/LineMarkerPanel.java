/*
 * Edits the single marker drawn on a line style: a marker style name chosen through a style
 * picker, its width, height, unit and maximum pixel size held in a Size2DPanel, a position typed
 * as a percentage, and an optional multiple-marker mode with one of three placements. Callers load
 * values with setMarkerData, setMultipleMarker and setMultipleMarkerPosition, then read them back
 * through the getters. setStyleManager has to be called before setMarkerData or the Select button
 * is used, because both look the style up through styleMgr. The StyleMarker found by either path
 * is cached in markerStyle and returned by getMarkerStyleObject.
 */
package oracle.mapviewer.builder.style.line;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import oracle.bali.ewt.border.TitledPane;
import oracle.mapviewer.builder.control.Size2DPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.StylePickerUtil;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.share.style.LineStyleModel;
import oracle.mapviewer.share.style.MarkerStyleModel;
import oracle.sdovis.style.StyleMarker;

/**
 * Panel for choosing the marker placed on a line, its size, position
 * and optional multiple-marker placement.
 */

public class LineMarkerPanel extends JPanel {
  private JLabel jLabel1 = new JLabel();
  private JTextField jTextField_marker = new JTextField();
  private JButton jButton_browse = new JButton();
  private Size2DPanel sizePanel = new Size2DPanel(); 
  private JLabel jLabel3 = new JLabel();
  private JTextField jTextField_position = new JTextField();
  private JLabel jLabel4 = new JLabel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  /**
   * Data source string given to the constructor; it is split by Util.breakDownDataSrc, and the
   * second element goes to the style manager whenever a marker style is looked up or picked.
   */
  private String dataSrc = null;
  /**
   * Last StyleMarker resolved by setMarkerData or the Select button; it stays null if no style
   * matched and is not updated when the marker text field is edited by hand.
   */
  private StyleMarker markerStyle = null;
  private JLabel jLabel5 = new JLabel();
  private StyleManager styleMgr = null;
  private JCheckBox multiMarker = new JCheckBox();
  private TitledPane multiMarkerPanel = new TitledPane();
  private JPanel mmPositionPanel = new JPanel();
  private JRadioButton alongPathRB = new JRadioButton();
  private JRadioButton endPointsRB = new JRadioButton();
  private JRadioButton allPointsRB = new JRadioButton();
  /**
   * Groups the three placement radio buttons so at most one is selected; alongPathRB starts
   * selected.
   */
  private ButtonGroup mmGroup = new ButtonGroup();

  public LineMarkerPanel(String dataSrc) {
    this.dataSrc = dataSrc;
    try {
      jbInit();
    } catch(Exception e) {
      e.printStackTrace();
    }
  }
  
  public void setStyleManager(StyleManager stymgr) {
    this.styleMgr = stymgr;
  }

  private void jbInit() throws Exception {
    alongPathRB.setText(MessagesBundle.getMessage("Along_line_path"));
    endPointsRB.setText(MessagesBundle.getMessage("At_line_end_points"));
    allPointsRB.setText(MessagesBundle.getMessage("At_line_points"));
    
    mmGroup.add(alongPathRB);
    mmGroup.add(endPointsRB);
    mmGroup.add(allPointsRB);
    
    alongPathRB.setSelected(true);
    
    mmPositionPanel.setLayout(new GridBagLayout());
    
    mmPositionPanel.add(alongPathRB, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    mmPositionPanel.add(endPointsRB, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    
    mmPositionPanel.add(allPointsRB, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    
    // The checkbox is the title of the titled pane, so ticking it switches the placement options
    // shown beneath it.
    multiMarkerPanel.setTitle(multiMarker);
    multiMarkerPanel.setContent(mmPositionPanel);
    multiMarker.setSelected(false);
    // Runs the toggle handler once with no event, before its listener is attached, so the radio
    // buttons start disabled to match the unticked checkbox.
    multiMarker_actionPerformed(null);
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(450, 225));
    jLabel1.setText(MessagesBundle.getMessage("Label_marker_style"));
    jButton_browse.setText(MessagesBundle.getMessage("Button_select"));
    jLabel3.setText(MessagesBundle.getMessage("Label_marker_position"));
    jLabel4.setText(MessagesBundle.getMessage("Label_percent"));
    multiMarker.setText(MessagesBundle.getMessage("Checkbox_multiple_marker"));
    multiMarker.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        multiMarker_actionPerformed(e);
      }
    });
    jButton_browse.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton_browse_actionPerformed(e);
      }
    });
    // Grid rows: row 0 holds the marker label, name field and Select button; row 1 the size panel;
    // row 2 the position label, field and percent label; row 3 the multiple-marker pane.
    this.add(jLabel4,
             new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                                    new Insets(20, 0, 8, 0),
                                    23, 0));
    this.add(jTextField_position, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
    this.add(jLabel3, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 0, 0, 0), 0, 1));
    this.add(sizePanel, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 48, 0, 0), 0, 0));
    this.add(jButton_browse, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 1), 0, 0));
    this.add(jTextField_marker, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
    this.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2, 18, 0, 0), 0, 1));
    this.add(multiMarkerPanel,  new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
    // Empty label in row 4 that takes all the vertical weight, so spare height collects below the
    // controls and they stay at the top.
    this.add(jLabel5, new GridBagConstraints(0, 4, 1, 1, 0.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
  }
  
  public void setMarkerData(String name, float width, float height, String unit, int max_size_in_px,
                            double position) {
    // The position is a fraction shown as a whole percentage; the int cast truncates, so 0.257
    // shows as 25 and getMarkerPosition later returns 0.25.
    jTextField_position.setText("" + (int)(position * 100));
    jTextField_marker.setText(name == null ? "" : name.toUpperCase());
    // A zero or negative width or height is passed to the size panel as -1.
    width = width > 0 ? width : -1;
    height = height > 0 ? height : -1;
    sizePanel.setXValue(width);
    sizePanel.setYValue(height);
    sizePanel.setUnit(unit);
    sizePanel.setMaxSizeValue(max_size_in_px);
    // The max-size checkbox is ticked only when a positive pixel limit is given.
    sizePanel.setMaxSizeChecked(max_size_in_px > 0);
    
    String[] info = Util.breakDownDataSrc(dataSrc);
    // Needs styleMgr set beforehand; the cast assumes any user style found under this name is a
    // StyleMarker. The lookup uses the name as given, while the text field shows it in upper case.
    this.markerStyle = (StyleMarker)styleMgr.getUserStyle(info[1], name);
  }

  public String getMarkerName(){
    String txt = jTextField_marker.getText();
    // An empty field yields null rather than an empty string.
    return (txt != null && txt.length() > 0) ? txt : null;
  }
  
  public float getMarkerWidth(){
    return (float)sizePanel.getXValue();
  }

  public float getMarkerHeight(){
    return (float)sizePanel.getYValue();
  }
  
  public String getMarkerSizeUnit() {
    return sizePanel.getUnit(); 
  }
  
  public int getMarkerMaxSizeInPx() {
    return sizePanel.getMaxSizeValue(); 
  }
  
  public double getMarkerPosition(){
    String txt = jTextField_position.getText();
    // Falls back to 0.5 when the field is empty, unparsable or outside 0 to 100 percent: "40"
    // gives 0.4, "150" gives 1.5, which is rejected and becomes 0.5, and "abc" throws and also
    // gives 0.5.
    if(txt == null || txt.length() == 0)
      return 0.5;
    
    try{
      double pos = Double.parseDouble(txt)/100.0;
      if(pos < 0 || pos > 1.0)
        pos = 0.5;
      return pos;
    }catch(Exception ex){
      return 0.5;
    }
  }
  
  public StyleMarker getMarkerStyleObject(){
    return markerStyle;
  }

  private void multiMarker_actionPerformed(ActionEvent e) {
    enableMultiMarkerPositionPanel(multiMarker.isSelected());
  }
  
  private void enableMultiMarkerPositionPanel(boolean enable){
     alongPathRB.setEnabled(enable);
     endPointsRB.setEnabled(enable);
     allPointsRB.setEnabled(enable);
  }

  private void jButton_browse_actionPerformed(ActionEvent e) {
    String[] info = Util.breakDownDataSrc(dataSrc);
    // Opens the style picker limited to MARKER styles; a null or empty result means nothing was
    // chosen, so the current marker and sizes are kept.
    String linestyle = StylePickerUtil.callStylePicker(null, styleMgr, info[1], new String[] {"MARKER"},false);
    if (linestyle != null && linestyle.length() > 0) {
      jTextField_marker.setText(linestyle);
      this.markerStyle = (StyleMarker)styleMgr.getUserStyle(info[1], linestyle);
      // Only a positive desired width or height replaces the size panel's value, so a style
      // without one keeps what is already entered; the unit is always taken from the style's
      // MarkerStyleModel.
      if (markerStyle != null) {
        double w = markerStyle.getDoubleDesiredWidth();
        double h = markerStyle.getDoubleDesiredHeight();
        if (w > 0) {
          sizePanel.setXValue(w);
        }
        if (h > 0) {
          sizePanel.setYValue(h);
        }
        sizePanel.setUnit(((MarkerStyleModel)markerStyle.getModel()).getMarkerSizeUnit());
      }
    }
  }

  public void setMultipleMarker(boolean multi){
    multiMarker.setSelected(multi);
    // setSelected on the checkbox fires no ActionEvent, so the radio buttons are enabled or
    // disabled here directly.
    enableMultiMarkerPositionPanel(multi);
  }
  
  public boolean isMultipleMarker(){
    return multiMarker.isSelected();
  }
  
  public String getMultipleMarkerPosition(){
    // With the checkbox unticked, the radio buttons are ignored and NONE is returned.
    if(!isMultipleMarker()){
      return LineStyleModel.MULTIMARKER_NONE;
    }
  
    if(alongPathRB.isSelected())
      return LineStyleModel.MULTIMARKER_ALONG_PATH;
    if(endPointsRB.isSelected())
      return LineStyleModel.MULTIMARKER_END_POINTS;
    if(allPointsRB.isSelected())
      return LineStyleModel.MULTIMARKER_ALL_POINTS;
      
    // Reached only if no radio button is selected.
    return LineStyleModel.MULTIMARKER_NONE;
  }
  
  public void setMultipleMarkerPosition(String position){
    // Matching is case-insensitive; null, the along-path constant and any unknown value all select
    // along-path. The checkbox is not touched here, so setMultipleMarker sets it separately.
    if(position == null)
      alongPathRB.setSelected(true);
    else if(position.equalsIgnoreCase(LineStyleModel.MULTIMARKER_END_POINTS))
      endPointsRB.setSelected(true);
    else if(position.equalsIgnoreCase(LineStyleModel.MULTIMARKER_ALL_POINTS))
      allPointsRB.setSelected(true);
    else //default to along the line
      alongPathRB.setSelected(true);
  }
}
