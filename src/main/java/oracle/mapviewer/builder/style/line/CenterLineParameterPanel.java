/*
 * Edits the center line of a line style: a width with its unit, a dash pattern with its unit, a
 * colour, and an optional fence (hash marks) whose details are edited in a DialogFence. setStyle
 * loads the widgets from a StyleLine's LineStyleModel, and getLineModel reads them back into a new
 * LineModel. The panel's own modified flag is combined with the flags of the colour and width
 * sub-panels. Change listeners are registered on all three, so an edit in any of them reaches the
 * same listener. Loading a style leaves the modified state as it was before the load.
 */
package oracle.mapviewer.builder.style.line;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.control.SizePanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.style.ColorPanel;
import oracle.mapviewer.share.style.LineStyleModel;
import oracle.sdovis.SRS;
import oracle.sdovis.style.StyleLine;

/**
 * the panel allows user to set center line style for LineStyle
 */
public class CenterLineParameterPanel extends ParameterPanel
{
  private JLabel jLabel_filler = new JLabel();
  /**
   * Raised by keystrokes in the dash field, by the fence controls and by unit selection; the
   * colour and width panels keep their own flags, which isModified also checks.
   */
  private boolean modified = false;
  private SizePanel widthPanel = new SizePanel();
  private JCheckBox fenceCheckBox = new JCheckBox();
  private JButton fenceButton = new JButton();
  private JLabel jLabel1 = new JLabel();
  private JTextField dashTxt = new JTextField();
  private JComboBox dashUnits = new JComboBox();
  /**
   * Fence settings last taken from fenceDlg; getLineModel sets this to null when fencing is off or
   * no dialog exists.
   */
  private FenceModel fence;
  /**
   * Created lazily, either by the edit button or by setStyle when the style has hash marks
   * enabled; setStyle clears it first so a previous style's fence does not carry over.
   */
  private DialogFence fenceDlg = null;
  private ColorPanel colorPanel = new ColorPanel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JLabel label_Filler = new JLabel();

  public CenterLineParameterPanel()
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

  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    this.setBorder(BorderFactory.createTitledBorder(
        MessagesBundle.getMessage("Label_center_line")));
    this.setSize(new Dimension(458, 224));
    this.setMaximumSize(new Dimension(350,250));
    jLabel_filler.setPreferredSize(new Dimension(0,0));
    widthPanel.setSizeLabel(
        MessagesBundle.getMessage("Label_width"));
    dashUnits.setToolTipText("Select size unit");
    dashUnits.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        dashUnits_actionPerformed(e);
      }
    });
    dashTxt.setToolTipText(MessagesBundle.getMessage("Textfield_dash_tooltip") );
    jLabel1.setText(MessagesBundle.getMessage("Label_dash_pattern"));
    fenceCheckBox.setText(MessagesBundle.getMessage("Label_fenced"));
    fenceCheckBox.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        fenceCheckBox_actionPerformed(e);
      }
    });
    fenceButton.setText(MessagesBundle.getMessage("Button_edit"));
    fenceButton.setIcon(Icons.getIcon("hashmark.gif"));
    fenceButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        fenceButton_actionPerformed(e);
      }
    });
    this.add(colorPanel, new GridBagConstraints(0, 3, 3, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 36, 0, 11), 0, 0));
    this.add(dashTxt, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
    this.add(jLabel1, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 8, 0, 0), 8, 1));
    this.add(dashUnits, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 8, 0, 0), 8, 1));
    this.add(fenceButton, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 2, 0));
    this.add(fenceCheckBox, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 18, 0, 0), 3, -3));
    this.add(widthPanel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 43, 0, 0), 0, 0));
    this.add(jLabel_filler, new GridBagConstraints(2, 5, 2, 0, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, -11, 0),80,5));
    // Empty label with vertical weight 1.0 takes up the spare height, so the controls stay packed
    // at the top.
    this.add(label_Filler, new GridBagConstraints(0, 6, 1, 1, 0.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    dashTxt.addKeyListener( new KeyListener()
    {
      public void keyPressed(KeyEvent e)
      {
      }

      public void keyReleased(KeyEvent e)
      {
      }

      // Each typed character marks the panel modified and notifies listeners; text changed without
      // key events, such as a paste through the menu, does not.
      public void keyTyped(KeyEvent e)
      {
        CenterLineParameterPanel.this.modified = true;
        fireStateChanged();
      }
    });
    // Runs after the unit combo's listener is attached, and leaves "px" selected.
    fillUnitCombo();
  }

  public ColorPanel getColorPanel()
  {
    return colorPanel;
  }
  /**
   * The modified flag is saved first because filling the fields and the unit combo can raise it.
   * At the end setModified restores it, and also sets the colour and width panels' flags to that
   * saved value. The fence controls are reset to off, and are turned on with a fresh dialog loaded
   * from the style only when the model has hash marks enabled.
   */
  public void setStyle(StyleLine style)
  {
    boolean oldvalue = this.modified;
    // The style's model must be a LineStyleModel; any other type makes this cast throw.
    LineStyleModel styleModel = (LineStyleModel) style.getModel();
    widthPanel.setSizeValue(styleModel.getCenterLineWidth());
    widthPanel.setUnit(styleModel.getCenterLineWidthSize().getUnit());
    dashTxt.setText(dashToString(styleModel.getCenterLineDashPattern()));
    setDashUnit(styleModel.getCenterLineDashPatternUnit());
    this.colorPanel.setColor(styleModel.getCenterLineColor());
    this.fenceDlg = null;
    this.fenceCheckBox.setSelected(false);
    this.fenceButton.setEnabled(false);
    if (styleModel.isHashMarkEnabled())
    {
      this.fenceCheckBox.setEnabled(true);
      this.fenceCheckBox.setSelected(true);
      fenceDlg = new DialogFence();
      fenceButton.setEnabled(true);
      fenceDlg.setStyle(style);
      fence = fenceDlg.getFenceModel();
    }
    setModified(oldvalue);
  }

  /**
   * Builds a new LineModel from the current widgets on each call, passing the dash text as typed
   * without parsing it. The fence is included only when a dialog exists and the fenced box is
   * checked, and the fence field is updated as a side effect.
   */
  public LineModel getLineModel()
  {
    LineModel cl = new LineModel();
    cl.color = colorPanel.getColorWithOpacity();
    cl.width = (float) widthPanel.getSizeValue();
    cl.widthUnit = widthPanel.getUnit();
    cl.dash = dashTxt.getText();
    cl.dashUnit = getDashUnit();
    if (this.fenceDlg != null && fenceCheckBox.isSelected())
    {
      fence = fenceDlg.getFenceModel();
    }
    else
    {
      fence = null;
    }

    cl.fence = fence;

    return cl;
  }

  /**
   * True if this panel, the colour panel or the width panel reports a change.
   */
  public boolean isModified()
  {
    if (!this.modified && !this.colorPanel.isModified()
      && !this.widthPanel.isModified())
      return false;
    return true;
  }

  /**
   * Pushes the same value into the colour and width panels, so a later isModified sees one
   * consistent state.
   */
  public void setModified(boolean value)
  {
     this.modified = value;
     this.colorPanel.setModified( value );
     this.widthPanel.setModified( value );
  }

  /**
   * Only the edit button follows the checkbox; the fence data itself is read later, in
   * getLineModel.
   */
  private void fenceCheckBox_actionPerformed(ActionEvent e)
  {
    if (fenceCheckBox.isSelected())
    {
      fenceButton.setEnabled(true);
    }
    else
    {
      fenceButton.setEnabled(false);
    }
    this.modified = true;
    fireStateChanged();
  }

  /**
   * The first click builds a modal dialog with no owner frame, and setVisible blocks until OK or
   * Cancel hides it. The panel is marked modified even when the user cancels.
   */
  private void fenceButton_actionPerformed(ActionEvent e)
  {
    if (fenceDlg == null)
      fenceDlg = new DialogFence(null,
          MessagesBundle.getMessage("Label_fence_dialog")
          , true);

    fenceDlg.setVisible(true);
    this.modified = true;
    fireStateChanged();
  }

  /**
   * Joins the values with commas and no spaces, using Java's float text form: {4.0f, 2.5f} gives
   * "4.0,2.5". Null or empty input gives an empty string.
   */
  private String dashToString(float[] dash)
  {
    String _dash = "";
    if (dash == null || dash.length == 0)
      return _dash;
    for (int i =0 ; i< dash.length -1; i++){
      _dash = _dash + dash[i] + ","  ;
    }
    _dash = _dash + dash[dash.length -1] + "";
    return _dash;
  }

  /**
   * A null listener is ignored; otherwise it is also registered on the colour and width panels, so
   * edits in either of them reach it.
   */
  public void addChangeListener(ChangeListener c)
  {
    if (c != null)
    {
      this.colorPanel.addChangeListener(c);
      this.widthPanel.addChangeListener( c );
      super.addChangeListener(c);
    }
  }

  /**
   * Clears the sub-panels' listeners too, mirroring addChangeListener.
   */
  public void removeChangeListeners()
  {
    this.colorPanel.removeChangeListeners();
    this.widthPanel.removeChangeListeners();
    super.removeChangeListeners();
  }

  /**
   * Fills the combo with "px", "pt" and every distance unit name from SRS, then sorts them
   * alphabetically, so the order does not depend on the Hashtable's key order.
   */
  private void fillUnitCombo()
  {
    this.dashUnits.removeAllItems();
    ArrayList<String> units = new ArrayList<String>();
    units.add("px");
    units.add("pt");
    Hashtable ulist = SRS.getDistanceUnitList();
    Enumeration e = ulist.keys();
    while(e.hasMoreElements())
    {
      // Keys are cast to String and lowercased, so setDashUnit can match names whatever case they
      // are stored in.
      units.add(((String)e.nextElement()).toLowerCase());
    }
    Collections.sort(units);
    for (int i=0; i < units.size(); i++)
    {
      this.dashUnits.addItem(units.get(i));
    }
    this.dashUnits.setSelectedItem("px");
  }


  /**
   * Returns null when nothing is selected, for example when the combo is empty.
   */
  public String getDashUnit()
  {
    int index = this.dashUnits.getSelectedIndex();
    if (index < 0)
    {
      return null;
    }
    return this.dashUnits.getSelectedItem().toString();
  }


  /**
   * A null or blank unit selects "px"; any other value is lowercased before matching. A name that
   * is not in the list leaves the current selection as it was, because the combo is not editable.
   * The modified flag is restored because a changed selection fires dashUnits_actionPerformed.
   */
  public void setDashUnit(String  unit)
  {
    boolean oldmodified = this.modified;
    if (unit == null || unit.trim().length() == 0)
    {
      this.dashUnits.setSelectedItem("px");
      this.modified = oldmodified;
      return;
    }
    this.dashUnits.setSelectedItem(unit.toLowerCase());
    this.modified = oldmodified;
  }

  /**
   * Any selection change, including one made from code, marks the panel modified and notifies
   * listeners.
   */
  private void dashUnits_actionPerformed(ActionEvent e)
  {
    this.modified = true;
    fireStateChanged();
  }
}
