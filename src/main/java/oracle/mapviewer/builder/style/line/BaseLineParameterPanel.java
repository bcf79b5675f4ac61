/*
 * Edits the overall settings of a line style: width, colour, end cap, join, casing and an optional
 * arrow marker. setStyle loads a StyleLine's LineStyleModel into the widgets and into cached
 * marker fields, and getOverallStyle reads them back into a lineOverallStyle snapshot. Marker
 * settings live only in fields and change only through the dialog opened by the Select button,
 * which is enabled while the arrow check box is on. Edits set a modified flag and fire change
 * events to listeners from addChangeListener, which are also registered on the colour and width
 * subpanels; isModified combines the flags of all three.
 */
package oracle.mapviewer.builder.style.line;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.control.SizePanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.style.ColorPanel;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.share.style.LineStyleModel;
import oracle.sdovis.style.StyleLine;
import oracle.sdovis.style.StyleMarker;

public class BaseLineParameterPanel extends ParameterPanel
{
  /**
   * Shared combo entries, in the same order as the CAP_* indices; setStyle selects by these exact
   * instances, and ListCellData does not override equals.
   */
  private static ListCellData[] capStyles =
  {
      new ListCellData("BUTT", Icons.getIcon("cap_butt.gif")),
      new ListCellData("SQUARE", Icons.getIcon("cap_square.gif")),
      new ListCellData("ROUND", Icons.getIcon("cap_round.gif"))
  };

  /**
   * Join entries, ordered to match the JOIN_* indices and selected by instance just like
   * capStyles.
   */
  private static ListCellData[] joinStyles =
  {
      new ListCellData("MITER", Icons.getIcon("join_miter.gif")),
      new ListCellData("BEVEL", Icons.getIcon("join_bevel.gif")),
      new ListCellData("ROUND", Icons.getIcon("join_round.gif"))
  };


  /**
   * Indices into capStyles, also written out as endCapStyle by getOverallStyle.
   */
  private static final int CAP_BUTT = 0;
  private static final int CAP_SQUARE = 1;
  private static final int CAP_ROUND = 2;

  private static final int JOIN_MITER = 0;
  private static final int JOIN_BEVEL = 1;
  private static final int JOIN_ROUND = 2;

  /**
   * Covers only this panel's own widgets and the marker dialog; the colour and width subpanels
   * keep their own flags, which isModified checks too.
   */
  private boolean modified = false;

  private SizePanel widthPanel = new SizePanel();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel4 = new JLabel();
  private JCheckBox arrowCheckBox = new JCheckBox();
  private JButton arrowButton = new JButton();
  private JComboBox endcapCombo = new JComboBox(capStyles);
  private JComboBox joinCombo = new JComboBox(joinStyles);
  /**
   * Passed on to the marker dialog and not used otherwise here.
   */
  private String dataSrc = null;
  /**
   * Marker settings cached from the last setStyle or accepted dialog; unchecking the arrow box
   * does not clear them, so checking it again restores the same marker.
   */
  private String markerStyleName = null;
  private float markerWidth = 0f;
  private float markerHeight = 0f;
  private String markerUnit = null;
  private int markerMaxSizeInPx = 0;
  private double markerPosition = 0.5;
  private String multiMarkerPosition = LineStyleModel.MULTIMARKER_ALONG_PATH;
  private boolean multiMarker = false;
  /**
   * Set only by the marker dialog; setStyle leaves it as it was.
   */
  private StyleMarker markerStyleObject = null;

  private ColorPanel colorPanel = new ColorPanel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private StyleManager styleManager = null;
  private JLabel label_Filler = new JLabel();
  private JCheckBox jCheckBoxCased = new JCheckBox();

  /**
   * If jbInit throws, the trace is printed and the panel stays partly built.
   */
  public BaseLineParameterPanel()
  {
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Rows 0 to 6 hold width, end cap, join, arrow, colour, cased and a filler; the filler's weighty
   * of 1.0 takes spare height so the other rows stay at the top.
   */
  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout1);
    this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Label_overall_line")));
    this.setSize(new Dimension(304, 244));
    this.setMaximumSize(new Dimension(350, 280));
    widthPanel.setSizeLabel(MessagesBundle.getMessage("Label_width"));
    jCheckBoxCased.setSelected(false);
    jCheckBoxCased.setText(MessagesBundle.getMessage("Label_cased"));
    jCheckBoxCased.setToolTipText(MessagesBundle.getMessage("Checkbox_casedline_tooltip"));
    jCheckBoxCased.addActionListener(new ActionListener()
     {
       public void actionPerformed(ActionEvent e)
       {
         jCheckBoxCased_actionPerformed(e);
       }
     });
    jLabel1.setText(MessagesBundle.getMessage("Label_end_cap"));
    jLabel4.setText(MessagesBundle.getMessage("Label_joint"));
    arrowCheckBox.setText(MessagesBundle.getMessage("Label_arrow"));
    arrowCheckBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        arrowCheckBox_actionPerformed(e);
      }
    });
    arrowButton.setText(MessagesBundle.getMessage("Button_select"));
    arrowButton.setActionCommand("arrowButton");
    arrowButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        arrowButton_actionPerformed(e);
      }
    });


    // One renderer serves both combos; it keeps no state between calls.
    ComboCellRenderer renderer = new ComboCellRenderer();
    endcapCombo.setRenderer(renderer);
    // Also fires on programmatic selection from setStyle, which then restores the earlier modified
    // flag.
    endcapCombo.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        modified = true;
        fireStateChanged();
      }
    } );

    joinCombo.setRenderer(renderer);
    joinCombo.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        modified = true;
        fireStateChanged();
      }
    } );

    this.add(colorPanel,    new GridBagConstraints(0, 4, 2, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 20, 5, 13), 0, 0));
    this.add(joinCombo,  new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 2, 0, 0), 40, 0));
    this.add(endcapCombo,  new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 2, 0, 0), 40, 0));
    this.add(arrowButton, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 2, 0, 0), 2, 2));
    this.add(arrowCheckBox, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 9, -3));
    this.add(jLabel4, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 30, 0, 0), 0, 0));
    this.add(jLabel1, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 15, 0, 0), 0, 0));
    this.add(widthPanel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 27, 0, 0), 0, 0));
    this.add(label_Filler, new GridBagConstraints(0, 6, 1, 1, 0.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add(jCheckBoxCased, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(7, 10, 0, 0), 0, 0));

  }

  public void setStyleManager(StyleManager stymgr)
  {
    this.styleManager = stymgr;
  }

  public void setDataSource(String dsrc)
  {
    dataSrc = dsrc;
  }

  public String getDataSource()
  {
    return dataSrc;
  }

  public ColorPanel getColorPanel()
  {
    return colorPanel;
  }

  /**
   * The style's model must be a LineStyleModel, or the cast throws ClassCastException.
   */
  public void setStyle(StyleLine style)
  {
    boolean oldvalue = modified;
    LineStyleModel styleModel = (LineStyleModel)style.getModel();
    jCheckBoxCased.setSelected(styleModel.isCased());
    widthPanel.setSizeValue(styleModel.getLineWidth());
    widthPanel.setUnit(styleModel.getLineWidthSize().getUnit());
    int scap = styleModel.getCap();

    // Cap codes 0 and 1 have their own branches; any other code selects capStyles[CAP_SQUARE].
    int capIndex = (scap == 0) ? CAP_BUTT :
                   (scap == 1) ? CAP_ROUND : CAP_SQUARE;

    endcapCombo.setSelectedItem(capStyles[capIndex]);

    int sjoin = styleModel.getJoin();

    // Join codes 2 and 0 have their own branches; any other code selects joinStyles[JOIN_ROUND].
    int joinIndex = (sjoin == 2) ? JOIN_BEVEL :
                    (sjoin == 0) ? JOIN_MITER : JOIN_ROUND;

    joinCombo.setSelectedItem(joinStyles[joinIndex]);
    colorPanel.setColor(styleModel.getFillColor());
    markerStyleName = styleModel.getMarkerStyleName();
    markerWidth = styleModel.getMarkerWidth();
    markerHeight = styleModel.getMarkerHeight();
    markerUnit = styleModel.getMarkerSizeUnit();
    markerMaxSizeInPx = styleModel.getMarkerMaxSizeInPx();
    markerPosition = styleModel.getMarkerPosition();
    multiMarkerPosition = styleModel.getMultipleMarkerPosition();
    multiMarker = styleModel.isMultipleMarker();
    // The arrow box follows whether the model names a marker style, and the Select button follows
    // the box.
    if (markerStyleName != null)
    {
      arrowCheckBox.setSelected(true);
      arrowButton.setEnabled(true);
    }
    else
    {
      arrowCheckBox.setSelected(false);
      arrowButton.setEnabled(false);
    }
    // The combo listeners set modified while loading; restoring the saved flag on this panel and
    // both subpanels stops a load from counting as an edit, though change events were still fired.
    setModified(oldvalue);
  }

  /**
   * Plain value holder filled by getOverallStyle, detached from the widgets once returned.
   */
  public static class lineOverallStyle
  {
    public float overallWidth;
    public String overallWidthUnit; 
    public Color overallColor;
    public int endCapStyle;
    public int joinStyle;
    public String markerStyleName;
    public float markerWidth;
    public float markerHeight;
    public String markerUnit;
    public int markerMaxSizeInPx;
    public double markerPosition;
    public boolean multiMarker;
    public String multiMarkerPosition;
    public StyleMarker markerStyleObject;
    public boolean cased;
  }

  public lineOverallStyle getOverallStyle()
  {
    // A new snapshot is built on each call, so callers may keep or change it freely.
    lineOverallStyle los = new lineOverallStyle();
    los.cased = jCheckBoxCased.isSelected();
    los.overallWidth = (float)widthPanel.getSizeValue();
    los.overallWidthUnit = widthPanel.getUnit();
    los.overallColor = colorPanel.getColorWithOpacity();
    // The cast holds because the combo holds only ListCellData; the entry's string decides the
    // constant stored.
    String cap = ((ListCellData)endcapCombo.getSelectedItem()).value;
    los.endCapStyle = (cap.equals("BUTT")) ? CAP_BUTT :
                      (cap.equals("SQUARE")) ? CAP_ROUND : CAP_SQUARE;
    String join = ((ListCellData)joinCombo.getSelectedItem()).value;
    los.joinStyle = (join.equals("MITER")) ? JOIN_MITER :
                    (join.equals("BEVEL")) ? JOIN_ROUND : JOIN_BEVEL;
    // With the box off, the snapshot gets defaults: null name, -1 sizes, position 0.5, single
    // marker along the path; the cached fields are left untouched.
    if (arrowCheckBox.isSelected())
    {
      los.markerStyleName = markerStyleName;
      los.markerWidth = markerWidth;
      los.markerHeight = markerHeight;
      los.markerUnit = markerUnit;
      los.markerMaxSizeInPx = markerMaxSizeInPx;
      los.markerPosition = markerPosition;
      los.markerStyleObject = markerStyleObject;
      los.multiMarker = multiMarker;
      los.multiMarkerPosition = multiMarkerPosition;
    }
    else
    {
      los.markerStyleName = null;
      los.markerWidth = -1;
      los.markerHeight = -1;
      los.markerUnit = null;
      los.markerMaxSizeInPx = 0;
      los.markerPosition = 0.5;
      los.markerStyleObject = null;
      los.multiMarker = false;
      los.multiMarkerPosition = LineStyleModel.MULTIMARKER_ALONG_PATH;
    }
    return los;
  }

  public boolean isModified()
  {
    // Any one of the three flags is enough, so an edit in the colour or width subpanel counts too.
    if(modified || colorPanel.isModified() || widthPanel.isModified())
      return true;
    else
      return false;
  }

  public void setModified(boolean value)
  {
    // The same value goes to both subpanels, so setModified(false) clears the whole panel.
    this.modified = value;
    this.colorPanel.setModified(value);
    this.widthPanel.setModified(value);
  }

  //-- ComboBox related inner class and function
  static class ListCellData
  {
    /**
     * Both the displayed text and the key that getOverallStyle compares.
     */
    String value;
    ImageIcon icon;

    public ListCellData(String v, ImageIcon i)
    {
      value = v;
      icon = i;
    }

  }

  /**
   * Draws each entry as its text plus icon in the list's colours, returning this same label for
   * every cell.
   */
  class ComboCellRenderer extends JLabel implements ListCellRenderer
  {
    final ImageIcon longIcon = new ImageIcon("long.gif");
    final ImageIcon shortIcon = new ImageIcon("short.gif");

    public Component getListCellRendererComponent(
       JList list,
       Object value,
       int index,
       boolean isSelected,
       boolean cellHasFocus)
    {
      ListCellData lc = (ListCellData) value;
      String s = lc.value;
      setText(s);
      setIcon(lc.icon);
      if (isSelected) {
        setBackground(list.getSelectionBackground());
        setForeground(list.getSelectionForeground());
      }
      else {
        setBackground(list.getBackground());
        setForeground(list.getForeground());
      }
      setEnabled(list.isEnabled());
      setFont(list.getFont());
      // A JLabel is transparent by default; without this the selection background would not be
      // painted.
      setOpaque(true);
      return this;
    }
  }

  //-- Action Listeners for widget
  private void arrowCheckBox_actionPerformed(ActionEvent e)
  {
     // The button follows the box; the cached marker data is kept either way.
     if (arrowCheckBox.isSelected())
     {
        arrowButton.setEnabled(true);
     }
     else
     {
        arrowButton.setEnabled(false);
     }
     modified = true;
     fireStateChanged();
  }

  /**
   * Seeds the marker panel with the cached settings; values are copied back and a change fired
   * only if the dialog was not cancelled, and it is disposed in both cases.
   */
  private void arrowButton_actionPerformed(ActionEvent e)
  {
      LineMarkerPanel mp = new LineMarkerPanel(dataSrc);
      mp.setStyleManager(styleManager);
      mp.setMarkerData(markerStyleName, markerWidth, markerHeight, 
                       markerUnit, markerMaxSizeInPx, markerPosition);
      mp.setMultipleMarker(multiMarker);
      mp.setMultipleMarkerPosition(multiMarkerPosition);
      String markerName = markerStyleName;
      OlafDialog editDialog = new OlafDialog(MessagesBundle.getMessage("Label_arrow_marker"), mp);
      editDialog.setHelpTopic("style_line_arrow");
      editDialog.setSize(390, 335);
      editDialog.show();
      if (!editDialog.isCancelled())
      {
         markerStyleName = mp.getMarkerName();
         markerWidth = mp.getMarkerWidth();
         markerHeight = mp.getMarkerHeight();
         markerUnit = mp.getMarkerSizeUnit();
         markerMaxSizeInPx = mp.getMarkerMaxSizeInPx();
         markerPosition = mp.getMarkerPosition();
         multiMarker = mp.isMultipleMarker();
         multiMarkerPosition = mp.getMultipleMarkerPosition();
         markerStyleObject = mp.getMarkerStyleObject();
         modified = true;
         fireStateChanged();
      }
      editDialog.dispose();
  }
  /**
   * Add Change Listener to all the widget.
   */
  public void addChangeListener(ChangeListener c)
  {
    // A null listener is ignored; the subpanels notify the listener themselves, so their edits
    // reach it without passing through this panel.
    if(c != null)
    {
      // Color panel
      colorPanel.addChangeListener(c);

      //Width Panel
      widthPanel.addChangeListener(c);
      super.addChangeListener(c);
    }
  }

  /**
   * Remove all the Change Listeners registered with all the widget.
   */
  public void removeChangeListeners()
  {
    // Color panel
    colorPanel.removeChangeListeners();
    // Width Panel
    widthPanel.removeChangeListeners();
    // Clears the subpanels first, then this panel's own listeners.
    super.removeChangeListeners();
  }

  /**
   * Only marks the change; the cased value itself is read from the check box in getOverallStyle.
   */
  private void jCheckBoxCased_actionPerformed(ActionEvent e)
  {
    modified = true;
    fireStateChanged();
  }
}
