/*
 * Edits the overall look of a line style: total width, end cap, join, color and an optional arrow
 * marker. setStyle copies a StyleLine's LineStyleModel into the controls and the marker fields,
 * and getOverallStyle reads them back into a new lineOverallStyle value. The Define button opens a
 * LineMarkerPanel dialog, and only an accepted dialog replaces the marker fields. Edits in the
 * combos, the spinner or the arrow check box set the shared modified flag and then call
 * mouseMoved(null) on each registered mouse motion listener, which is how a container hears about
 * the change. Cap and join are held as combo positions here but as different numeric codes in the
 * model, so both directions translate between them.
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
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.ListCellRenderer;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.style.ColorPanel;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.share.style.LineStyleModel;
import oracle.sdovis.style.Style;
import oracle.sdovis.style.StyleLine;
import oracle.sdovis.style.StyleMarker;

public class PanelOverall extends JPanel
{
  /**
   * Order must match CAP_BUTT, CAP_SQUARE and CAP_ROUND, because setStyle indexes this array with
   * them; the value strings are also the keys getOverallStyle compares against.
   */
  static private ListCellData[] capStyles =
  {
    new ListCellData ("BUTT", Icons.getIcon("cap_butt.gif")), 
    new ListCellData ("SQUARE", Icons.getIcon("cap_square.gif")), 
    new ListCellData ("ROUND", Icons.getIcon("cap_round.gif")) };

  /**
   * Indexed by the JOIN_* constants; the value strings are what getOverallStyle matches to pick
   * the model join code.
   */
  static private ListCellData[] joinStyles =
  {
    new ListCellData ("MITER", Icons.getIcon("join_miter.gif")), 
    new ListCellData ("BEVEL", Icons.getIcon("join_bevel.gif")), 
    new ListCellData ("ROUND",Icons.getIcon("join_round.gif")) };

  /**
   * Combo positions, not model codes: the model uses 0 butt, 1 round, 2 square, so SQUARE is 1
   * here but 2 in the model.
   */
  static private final int CAP_BUTT   = 0;
  static private final int CAP_SQUARE = 1;
  static private final int CAP_ROUND  = 2;
  static private final int JOIN_MITER = 0;
  static private final int JOIN_BEVEL = 1;
  static private final int JOIN_ROUND = 2;

  private Color         overallColor = null;
  private StyleLine     style = null;
  
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel4 = new JLabel();
  private JComboBox jComboBoxEndCap = new JComboBox(capStyles);
  private JLabel jLabel5 = new JLabel();
  private JComboBox jComboBoxJoin = new JComboBox(joinStyles);
  private JSpinner jSpinnerOverallWidth = new JSpinner();
  private JLabel jLabelFiller = new JLabel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private ColorPanel colorPanel1 = new ColorPanel();
  /**
   * Set by every control listener; setStyle writes back its earlier value so that loading a style
   * does not count as a user edit.
   */
  private boolean modified=false;

  private JCheckBox jCheckBox_arrow = new JCheckBox();
  private JButton jButton_arrow = new JButton(Icons.getIcon("arr-r.gif"));
  private String  dataSrc=null;
  
  
  /**
   * Marker settings carried between setStyle, the Define dialog and getOverallStyle; unchecking
   * the arrow box does not clear them, so checking it again brings them back.
   */
  private String markerStyleName=null;
  private float  markerWidth=0;
  private float  markerHeight=0;
  private String markerUnit=null;
  private int markerMaxSizeInPx=0;
  private double markerPosition=.5;
  /**
   * Filled only from the marker dialog; setStyle clears it when the model has no marker name and
   * otherwise keeps the previous object.
   */
  private StyleMarker markerStyleObject = null;
  
  public PanelOverall()
  {
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    this.setBorder(BorderFactory.createTitledBorder("Overall Line Style"));
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(542, 106));
    jLabel1.setText("Total Width:");
    jLabel4.setText("End Cap Style:");
    MyCellRenderer renderer = new MyCellRenderer();
    jComboBoxEndCap.setRenderer(renderer);
    jComboBoxEndCap.setToolTipText("Line end cap style.");
    jComboBoxEndCap.addActionListener(
            new ActionListener()
            {
              public void actionPerformed(ActionEvent e)
              {
                modified=true;
                checkMouseMotionListeners();
              }
            });
    overallColor = colorPanel1.getColor();
    // Width starts at 1 and steps by 1 between 1 and 300; the listener sits on the model, so
    // values set by code mark the panel modified just as typed ones do.
    SpinnerModel spinModel = new SpinnerNumberModel(1.0,1.0,300.0,1.0);
    spinModel.addChangeListener(
            new ChangeListener()
            {
              public void stateChanged(ChangeEvent e)
              {
                modified=true;
                checkMouseMotionListeners();
              }
            });

    jCheckBox_arrow.setText("Arrow");
    jCheckBox_arrow.addActionListener(
        new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            jCheckBox_arrow_actionPerformed(e);
          }
        });
    // Second listener on the same box: the first keeps the Define button in step with the check
    // state, this one records the edit.
    jCheckBox_arrow.addActionListener(
        new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            modified=true;
            checkMouseMotionListeners();
          }
        });

    jButton_arrow.setText("Define");
    // Stays disabled until the arrow box is checked, either by the user or by setStyle finding a
    // marker name.
    jButton_arrow.setEnabled(false);
    jButton_arrow.addActionListener(
            new ActionListener()
            {
              public void actionPerformed(ActionEvent e)
              {
                jButton_arrow_actionPerformed(e);
              }
            });


    jSpinnerOverallWidth.setModel(spinModel);
    jLabel5.setText("Join Style:");
    jComboBoxJoin.setRenderer(renderer);
    jComboBoxJoin.setToolTipText("Line join style.");
    jComboBoxJoin.addActionListener(
            new ActionListener()
            {
              public void actionPerformed(ActionEvent e)
              {
                modified=true;
                checkMouseMotionListeners();
              }
            });

    jSpinnerOverallWidth.setToolTipText("Specify the overall line width including  body and wings.");
    this.add(jComboBoxJoin,
             new GridBagConstraints(3, 1, 1, 1, 0.3, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(15, 10, 5, 10), 0, 0));
    this.add(jLabel5,
             new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(15, 20, 5, 0), 0, 1));
    this.add(jComboBoxEndCap,
             new GridBagConstraints(1, 1, 1, 1, 0.3, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(15, 10, 5, 0), 0, 0));
    this.add(jLabel4,
             new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 9, 5, 0), 0, 0));
    this.add(jLabel1,
             new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 9, 0, 0), 0, 0));
             
    this.add(jSpinnerOverallWidth,
             new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    this.add(jLabelFiller,
             new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, new Insets( -15, -1, 0, 0), 0, 0));
    this.add(colorPanel1,
             new GridBagConstraints(2, 0, 4, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
    this.add(jCheckBox_arrow,
             new GridBagConstraints(4, 1, 1, 1, 0.2f, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(15, 15, 0, 5), 0, 0));
    this.add(jButton_arrow,
             new GridBagConstraints(5, 1, 1, 1, 0.2f, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 0, 0, 10), 0, 0));

  }

  /**
   * Leaves the arrow check box and the Define button in whatever state they are in.
   */
  public void enableAll(boolean v)
  {
    colorPanel1.setEnabled(v);
    jComboBoxEndCap.setEnabled(v);
    jComboBoxJoin.setEnabled(v);
    jSpinnerOverallWidth.setEnabled(v);
  }

  public void setDataSource(String dsrc)
  {
    dataSrc = dsrc;
  }

  public String getDataSource()
  {
    return dataSrc;
  }

  /**
   * Expects a StyleLine whose model is a LineStyleModel; any other Style fails the cast. Setting
   * the spinner and the combo selections fires the listeners that set modified, which is why the
   * old flag is saved first and written back at the end; setModified(oldvalue) also gives the
   * color panel this panel's old flag.
   */
  public void setStyle(Style sty)
  {
    boolean oldvalue = modified;
    this.style = (StyleLine)sty;
    LineStyleModel styleModel = (LineStyleModel)this.style.getModel();
    ((SpinnerNumberModel)jSpinnerOverallWidth.getModel()).setValue(new Double(styleModel.getLineWidth()));
    int scap = styleModel.getCap();
    //0:butt 2:square 1:round
    int _cap = (scap == 0) ? CAP_BUTT :
            ((scap == 1) ? CAP_ROUND : CAP_SQUARE);
    // Model cap 0, 1 and any other value map to BUTT, ROUND and SQUARE; e.g. cap 1 selects
    // capStyles[2]. The array element itself is passed because ListCellData inherits identity
    // equality.
    jComboBoxEndCap.setSelectedItem(capStyles[_cap]);

    //0:miter 2:bevel 1:round
    int sjoin = styleModel.getJoin();
    // Model join 2 selects BEVEL, 0 selects MITER and any other value ROUND; e.g. join 1 selects
    // joinStyles[2].
    int _join = (sjoin == 2) ? JOIN_BEVEL :
            ((sjoin == 0) ? JOIN_MITER : JOIN_ROUND);
    jComboBoxJoin.setSelectedItem(joinStyles[_join]);
    // A null fill color leaves the color panel showing its previous color.
    overallColor = styleModel.getFillColor();
    if (overallColor != null)
      colorPanel1.setColor(overallColor);
    
    markerStyleName=styleModel.getMarkerStyleName();
    markerWidth=styleModel.getMarkerWidth();
    markerHeight=styleModel.getMarkerHeight();
    markerUnit=styleModel.getMarkerSizeUnit();
    markerMaxSizeInPx = styleModel.getMarkerMaxSizeInPx();
    markerPosition=styleModel.getMarkerPosition();
    // The presence of a marker name alone decides whether the arrow is shown as on.
    if(markerStyleName!=null)
    {
      jCheckBox_arrow.setSelected(true);
      jButton_arrow.setEnabled(true);
    }
    else
    {
      jCheckBox_arrow.setSelected(false);
      jButton_arrow.setEnabled(false);
      markerStyleObject = null;
    }
      
    setModified(oldvalue);
  }

  /**
   * Builds a fresh snapshot each call, and as a side effect refreshes overallColor from the color
   * panel.
   */
  public lineOverallStyle getOverallStyle()
  {
    lineOverallStyle los = new lineOverallStyle();
    los.overallWidth = ( (SpinnerNumberModel)jSpinnerOverallWidth.getModel()).getNumber().floatValue();
    this.overallColor = colorPanel1.getColor();
    los.overallColor = this.overallColor;
    String cap = ( (ListCellData)jComboBoxEndCap.getSelectedItem()).value.toString();
    // Reverse of the mapping in setStyle: BUTT gives 0, SQUARE 2, anything else (ROUND) 1; e.g. a
    // combo showing SQUARE yields endCapStyle 2.
    los.endCapStyle = (cap.equals("BUTT") ? 0 :
                       (cap.equals("SQUARE") ? 2 : 1));
    String join = ( (ListCellData)jComboBoxJoin.getSelectedItem()).value.toString();
    // MITER gives 0, BEVEL 2 and ROUND 1, the same codes setStyle reads.
    los.joinStyle = (join.equals("MITER") ? 0 :
                     (join.equals("BEVEL") ? 2 : 1));

    // With the box unchecked the marker values are zeroed in the result only, while the stored
    // settings stay for later; markerUnit is not assigned in that branch and keeps its null
    // default.
    if(this.jCheckBox_arrow.isSelected())
    {
      los.markerStyleName=this.markerStyleName;
      los.markerWidth=this.markerWidth;
      los.markerHeight=this.markerHeight;
      los.markerUnit=this.markerUnit;
      los.markerPosition=this.markerPosition;
      los.markerStyleObject=this.markerStyleObject;
    }
    else
    {
      los.markerStyleName=null;
      los.markerWidth=0;
      los.markerHeight=0;
      los.markerPosition=0.0;
      los.markerStyleObject=null;
    }

    return los;
  }

  /**
   * Plain result holder; endCapStyle and joinStyle carry the model codes, not the combo positions.
   */
  public static class lineOverallStyle
  {
    public float overallWidth;
    public Color overallColor;
    public int endCapStyle;
    public int joinStyle;

    public String markerStyleName;
    public float markerWidth;
    public float markerHeight;
    public String markerUnit;
    public double markerPosition;
    public StyleMarker markerStyleObject;
  }
  
  /**
   * Pairs a combo label with its icon; the label doubles as the key that getOverallStyle matches.
   */
  static class ListCellData
  {
    String value;
    ImageIcon icon;
    public ListCellData(String v, ImageIcon i)
    {
      this.value = v;
      this.icon = i;
    }
  }

  /**
   * One instance is shared by both combos, which works because each call resets text, icon,
   * colors, font and opacity for the cell being drawn.
   */
  class MyCellRenderer extends JLabel implements ListCellRenderer
  {
      final ImageIcon longIcon = new ImageIcon("long.gif");
      final ImageIcon shortIcon = new ImageIcon("short.gif");

      // This is the only method defined by ListCellRenderer.
      // We just reconfigure the Jlabel each time we're called.

      public Component getListCellRendererComponent(
         JList list,
         Object value,            // value to display
         int index,               // cell index
         boolean isSelected,      // is the cell selected
         boolean cellHasFocus)    // the list and the cell have the focus
      {
          // Both combos are built only from ListCellData arrays, so this cast holds for every cell
          // they render.
          ListCellData lc = (ListCellData)value;
          String s = lc.value;
          setText(s);
          setIcon(lc.icon);
          if (isSelected) {
              setBackground(list.getSelectionBackground());
              setForeground(list.getSelectionForeground());
          } else {
              setBackground(list.getBackground());
              setForeground(list.getForeground());
          }
          setEnabled(list.isEnabled());
          setFont(list.getFont());
          // A JLabel is not opaque by default, so without this the selection background would not
          // be painted.
          setOpaque(true);
          return this;
      }
  }
  
  /**
   * True when either this panel's own flag or the color panel's flag is set.
   */
  public boolean isModified()
  {
    if(!modified && !colorPanel1.isModified())
      return false;
    else
      return true;
  }
  
  /**
   * Writes the same value into both flags, so after setModified(false) isModified returns false
   * until the next edit.
   */
  public void setModified(boolean value)
  {
    this.modified=value;
   colorPanel1.setModified(value);
  }
  
  /**
   * Fires a mouseMoved event on every registered mouse motion listener so that
   * the container notices a change made in this panel.
   */
  private void checkMouseMotionListeners()
  {
    // Listeners receive a null event, so they must not read from it.
    MouseMotionListener [] mmotion = this.getMouseMotionListeners();
    if(mmotion!=null)
    {
      for(int i=0; i<mmotion.length; i++)
          mmotion[i].mouseMoved(null);
    }
  }
 
  public ColorPanel getColorPanel()
  {
    return this.colorPanel1;
  }

  private void jCheckBox_arrow_actionPerformed(ActionEvent e)
  {
    jButton_arrow.setEnabled(jCheckBox_arrow.isSelected());
  }

  /**
   * Seeds the marker panel with the current settings, including markerMaxSizeInPx, and reads the
   * results right after show returns; a cancelled dialog leaves all marker fields unchanged.
   */
  private void jButton_arrow_actionPerformed(ActionEvent e)
  {
    LineMarkerPanel mp=new LineMarkerPanel(this.dataSrc);
    mp.setMarkerData(this.markerStyleName, this.markerWidth, this.markerHeight, this.markerUnit, this.markerMaxSizeInPx, this.markerPosition);

    OlafDialog editDialog = new OlafDialog(MessagesBundle.getMessage("Label_arrow_marker"),mp);
    editDialog.setSize(350,200);
    editDialog.show();

    if(!editDialog.isCancelled())
    {
      // markerMaxSizeInPx is not read back from the dialog, so it keeps the value that setStyle
      // loaded.
      this.markerStyleName=mp.getMarkerName();
      this.markerWidth=mp.getMarkerWidth();
      this.markerHeight=mp.getMarkerHeight();
      this.markerUnit=mp.getMarkerSizeUnit();
      this.markerPosition=mp.getMarkerPosition();
      this.markerStyleObject=mp.getMarkerStyleObject();
    }
    // Disposed only after the marker values have been copied out of mp.
    editDialog.dispose();
  }
}
