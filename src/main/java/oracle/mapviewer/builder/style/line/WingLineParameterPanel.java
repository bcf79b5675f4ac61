/*
 * Edits the wing (parallel) line of a line style: width with its unit, a dash pattern typed as
 * text with its own unit, and a color. setStyle fills the controls from the style's
 * LineStyleModel, and getLineModel reads them back into a new LineModel. Typing in the dash field
 * or picking a dash unit sets the local modified flag and fires the panel's change event. Change
 * listeners are also registered on the color and width panels, so one listener hears edits from
 * all three, and isModified and setModified likewise cover all three.
 */
package oracle.mapviewer.builder.style.line;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.control.SizePanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.ColorPanel;
import oracle.mapviewer.share.style.LineStyleModel;
import oracle.sdovis.SRS;
import oracle.sdovis.style.StyleLine;

public class WingLineParameterPanel extends ParameterPanel
{
  private boolean modified=false;                                //used to determine whether user modified certain info

  private SizePanel widthPanel = new SizePanel();

  private JLabel jLabel2 = new JLabel();
  private JTextField dashTxt = new JTextField();
  private JComboBox dashUnits = new JComboBox();
  private ColorPanel colorPanel = new ColorPanel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JLabel label_Filler = new JLabel();

  public WingLineParameterPanel()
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
    this.setLayout(gridBagLayout1);
    this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Label_wing_line")));
    this.setSize(new Dimension(491, 183));
    this.setMaximumSize(new Dimension(350, 200));
    widthPanel.setSizeLabel(MessagesBundle.getMessage("Label_width"));
    dashUnits.setToolTipText("Select size unit");
    dashUnits.addActionListener(new ActionListener()
    {
           public void actionPerformed(ActionEvent e)
           {
             dashUnits_actionPerformed(e);
           }
         });
    jLabel2.setText(MessagesBundle.getMessage("Label_dash_pattern"));
    dashTxt.setToolTipText(MessagesBundle.getMessage("Textfield_dash_tooltip"));

    this.add(colorPanel,
             new GridBagConstraints(0, 2, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 38, 0, 8), 0, 0));
   this.add(widthPanel,
             new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 45, 0, 0), 0, 0));

    this.add(jLabel2,
             new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 3, 1));
    this.add(dashTxt,
             new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 0), 0, 0));
    this.add(dashUnits,
             new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 8, 0, 0), 8, 1));


    this.add(label_Filler,
             new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    // Only keyTyped counts as an edit; key presses and releases are ignored.
    dashTxt.addKeyListener(new KeyListener()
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
    // Fills the dash units last, after the unit combo's listener has been attached.
    fillUnitCombo();
  }

  public ColorPanel getColorPanel()
  {
    return this.colorPanel;
  }

  /**
   * Joins the values with commas and no spaces; e.g. {4.0, 2.5} gives "4.0,2.5". Null or an empty
   * array gives an empty string.
   */
  private String dashToString(float[] dash)
  {
    String _dash = "";
    if(dash == null || dash.length==0)
      return _dash;

    for(int i=0; i<dash.length-1; i++)
    {
      _dash += dash[i]+",";
    }
    // The last value is appended without a trailing comma.
    _dash=_dash+dash[dash.length-1]+"";
    return _dash;
  }

  /**
   * Wing values are loaded only when the style has a parallel line; otherwise just the width is
   * reset to 1.0, and the dash text, dash unit and color keep what they showed before.
   */
  public void setStyle(StyleLine style)
  {
    boolean oldvalue = modified;
    LineStyleModel styleModel = (LineStyleModel)style.getModel();

    if(style.hasParallelLine())
    {
      widthPanel.setSizeValue(styleModel.getWingWidth());
      widthPanel.setUnit(styleModel.getWingWidthUnit());
      this.dashTxt.setText(dashToString(styleModel.getWingDashPattern()));
      // Goes through setDashUnit so that the combo change is not counted as a user edit.
      setDashUnit(styleModel.getWingDashPatternUnit());
      colorPanel.setColor(styleModel.getWingColor());
    }
    else
    {
      widthPanel.setSizeValue(1.0);
    }
  }

  /**
   * The dash text is passed exactly as typed, without parsing, and the dash unit is not part of
   * the result; it is available from getDashUnit.
   */
  public LineModel getLineModel()
  {
    LineModel cl=new LineModel();
    // The color includes the opacity chosen in the color panel.
    cl.color=colorPanel.getColorWithOpacity();
    cl.width=(float)widthPanel.getSizeValue();
    cl.widthUnit=widthPanel.getUnit();
    cl.dash=dashTxt.getText();
    cl.fence=null;
    return cl;
  }

  /**
   * Tells whether the user has changed anything in this panel, including its
   * color and width panels.
   * @return modified
   */
  public boolean isModified()
  {
    if(!modified && !colorPanel.isModified() && !widthPanel.isModified())
      return false;
    else
      return true;
  }

  /**
   * Sets the modified flag of this panel and of its color and width panels.
   * @param value
   */
  public void setModified(boolean value)
  {
    this.modified=value;
    colorPanel.setModified(value);
    widthPanel.setModified(value);
  }

  /**
   * A null listener is ignored; any other listener is added to the color panel, the width panel
   * and this panel, so edits in any of them reach it.
   */
  public void addChangeListener(ChangeListener c)
  {
    if(c != null)
    {
      colorPanel.addChangeListener(c);
      widthPanel.addChangeListener(c);
      super.addChangeListener(c);
    }
  }

  /**
   * Clears the listeners from each of the three sources that addChangeListener registers with.
   */
  public void removeChangeListeners()
  {
    colorPanel.removeChangeListeners();
    widthPanel.removeChangeListeners();
    super.removeChangeListeners();
  }

  /**
   * Lists px and pt plus each SRS distance unit key, sorted alphabetically so the order does not
   * depend on Hashtable enumeration; px is the default selection.
   */
  private void fillUnitCombo()
  {
    this.dashUnits.removeAllItems();
    ArrayList<String> units=new ArrayList<String>();
    units.add("px") ;
    units.add("pt");

    Hashtable ulist = SRS.getDistanceUnitList();
    Enumeration e = ulist.keys();
    while( e.hasMoreElements() )
    {
      // Lower-cased so that the lower-cased names passed in by setDashUnit match these entries.
      units.add(( (String)e.nextElement()).toLowerCase());
    }
    Collections.sort(units);
    for(int i=0; i<units.size(); i++)
        dashUnits.addItem(units.get(i));
    dashUnits.setSelectedItem("px");
  }

  public String getDashUnit()
  {
    // Returns null when nothing is selected.
    int index = dashUnits.getSelectedIndex();
    if(index< 0)
      return null;
    return dashUnits.getSelectedItem().toString();
  }

  /**
   * Null or blank input selects px. Other units are lower-cased to match the list, and a unit not
   * in the list leaves the current selection unchanged, as a non-editable JComboBox does. The flag
   * is restored because selection changes fire dashUnits_actionPerformed.
   */
  public void setDashUnit(String unit)
  {
    boolean oldmodified = this.modified;
    if( unit == null || unit.trim().length() == 0)
    {
      dashUnits.setSelectedItem("px");
      this.modified = oldmodified;
      return;
    }
    else
    {
      unit = unit.toLowerCase();
    }

    dashUnits.setSelectedItem(unit);
    this.modified = oldmodified;
  }

  /**
   * Runs for selections made by code as well as by the user, which is why setDashUnit puts the
   * flag back afterwards.
   */
  private void dashUnits_actionPerformed(ActionEvent e)
  {
    modified=true;
    fireStateChanged();
  }

}
