/*
 * Edits an area style's border in one of two modes. One mode is a named line style, typed into a
 * text field or picked through the style picker. The other is a basic border made of a color and a
 * spinner width from 1 to 128. The two radio buttons call setBasic, which selects one mode and
 * enables only that mode's controls; setHasBorder turns the whole panel on or off and then
 * reapplies the current mode. Every user edit sets the modified flag and calls
 * checkMouseMotionListeners to signal registered listeners, and isModified also counts edits
 * inside the color panel.
 */
package oracle.mapviewer.builder.style.area;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.ColorPanel;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.StylePickerUtil;
import oracle.mapviewer.builder.util.Util;

public class BorderContentPanel extends JPanel
{
  private JRadioButton jRadioButtonBasic = new JRadioButton();
  private JRadioButton jRadioButtonLineStyle = new JRadioButton();
  private JTextField jTextFieldLineStyles = new JTextField();
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JSpinner jSpinnerWidth = new JSpinner();
  private JLabel jLabelFiller = new JLabel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JSeparator jSeparator1 = new JSeparator();
  private ColorPanel colorPanelBasic = new ColorPanel();
  private JButton jButton_selectLineStyle = new JButton();
  /**
   * Set by user edits and cleared through setModified; the color panel keeps its own flag, which
   * isModified adds in.
   */
  private boolean modified = false;
  /**
   * Handed to the style picker as is; nothing here checks it for null.
   */
  private StyleManager styleMgr = null;
  /**
   * Must be set before the select button can work; while it is null the button only prints an
   * error and returns.
   */
  private String dataSrc = null;
  /**
   * Width range 1 to 128 in steps of 1, starting at 1. The model holds Double values, and
   * readers go through Number as getBorderWidth does.
   */
  private SpinnerModel spinModel = new SpinnerNumberModel(1.0, 1.0, 128.0, 1.0);

  public BorderContentPanel()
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

  public void setStyleManager(StyleManager stymgr)
  {
    styleMgr = stymgr;
  }

  public void setDataSourceName(String dsrc)
  {
    dataSrc = dsrc;
  }

  public String getDataSourceName()
  {
    return dataSrc;
  }
  
  /**
   * Builds the grid in four rows. Row 1 holds the line-style radio, name label, text field and
   * select button; row 3 holds a separator; row 4 holds the basic radio, width label and spinner;
   * row 5 holds the color panel. The filler at row 5 column 5 takes most of the spare height, so
   * the rows stay at the top.
   */
  private void jbInit() throws Exception
  {
    this.setSize(new Dimension(541, 132));
    this.setLayout(gridBagLayout1);
    jRadioButtonBasic.setText(MessagesBundle.getMessage("RadioButton_simple_line"));
    jRadioButtonBasic.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jRadioButtonBasic_actionPerformed(e);
      }
    });
    jRadioButtonLineStyle.setText(MessagesBundle.getMessage("RadioButton_line_style"));
    jRadioButtonLineStyle.setSelected(true);
    jRadioButtonLineStyle.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jRadioButtonLineStyle_actionPerformed(e);
      }
    });
    jLabel1.setText(MessagesBundle.getMessage("Label_name"));
    jLabel2.setText(MessagesBundle.getMessage("Label_width"));
    jLabel2.setEnabled(false);
    // This listener fires for every value change, including values set through setBasicBorder,
    // which is why that method restores the flag afterwards.
    spinModel.addChangeListener(new ChangeListener() 
    {
      public void stateChanged(ChangeEvent e) 
      {
        modified = true;
        checkMouseMotionListeners();
      }
    });
    jSpinnerWidth.setModel(spinModel);
    jSpinnerWidth.setEnabled(false);
    jSeparator1.setPreferredSize(new Dimension(100, 2));
    colorPanelBasic.setBorder(BorderFactory.createLineBorder(new Color(170, 170, 170), 1));
    jButton_selectLineStyle.setText(MessagesBundle.getMessage("Button_select"));
    jButton_selectLineStyle.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButton_selectLineStyle_actionPerformed(e);
      }
    });
    this.add(jLabelFiller, new GridBagConstraints(5, 5, 1, 1, 0.0, 0.85f, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
    this.add(jSpinnerWidth, new GridBagConstraints(3, 4, 2, 1, 0.2f, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 61, 0));
    this.add(jLabel2, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 6, 0));
    this.add(jLabel1, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 6, 0, 10), 0, 0));
    this.add(jTextFieldLineStyles, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 100, 1));
    this.add(jRadioButtonLineStyle, new GridBagConstraints(1, 1, 1, 1, 0.2f, 0.05f, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    this.add(jRadioButtonBasic, new GridBagConstraints(1, 4, 1, 1, 0.2f, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 2));
    this.add(jSeparator1, new GridBagConstraints(1, 3, 4, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(8, 10, 0, 10), -20, 2));
    this.add(colorPanelBasic, new GridBagConstraints(2, 5, 3, 1, 0.8f, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
    this.add(jButton_selectLineStyle, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 15, 0, 6), 13, 0));
    // Starts in line-style mode, matching the radio selected above; this also disables the spinner
    // and the color panel.
    setBasic(false);
    jTextFieldLineStyles.addKeyListener(new KeyListener() 
    {
      public void keyPressed(KeyEvent e) { }
      public void keyReleased(KeyEvent e) { }
      // Only the keyTyped event marks the panel modified and notifies listeners; pressed and
      // released events do nothing.
      public void keyTyped(KeyEvent e) 
      {
        modified = true;
        checkMouseMotionListeners();
      }
    });
  }

  public boolean isBasic()
  {
    return jRadioButtonBasic.isSelected();
  }

  /**
   * For v true, the spinner, width label and color panel turn on, while the text field, select
   * button and name label turn off; false does the reverse. It leaves the modified flag alone, so
   * callers that count the switch as an edit set the flag themselves.
   */
  public void setBasic(boolean v)
  {
    jRadioButtonLineStyle.setSelected(!v);
    jRadioButtonBasic.setSelected(v);
    jTextFieldLineStyles.setEnabled(!v);
    jButton_selectLineStyle.setEnabled(!v);
    jLabel1.setEnabled(!v);
    jLabel2.setEnabled(v);
    jSpinnerWidth.setEnabled(v);
    colorPanelBasic.setEnabled(v);
  }
  
  /**
   * Applies v to the radios, text field, labels, spinner and color panel. When v is true it then
   * calls setBasic with the current radio choice, so only the active mode's controls stay enabled.
   */
  public void setHasBorder(boolean v)
  {
    jRadioButtonLineStyle.setEnabled(v);
    jRadioButtonBasic.setEnabled(v);
    jTextFieldLineStyles.setEnabled(v);
    jLabel1.setEnabled(v);
    jLabel2.setEnabled(v);
    jSpinnerWidth.setEnabled(v);
    colorPanelBasic.setEnabled(v);
    if (v)
      setBasic(jRadioButtonBasic.isSelected());
  }
  
  /**
   * Shows the name upper-cased, so abc appears as ABC; a null name throws NullPointerException.
   * The modified flag is not touched.
   */
  public void setLineStyleBorder(String styleName)
  {
    jTextFieldLineStyles.setText(styleName.toUpperCase());
  }

  public String getBorderLineStyle()
  {
    return jTextFieldLineStyles.getText();
  }
      
  /**
   * Loads a color and width without counting as an edit: the spinner's listener sets modified, so
   * the old flag is saved first and put back. Listeners are still notified by that listener. The
   * float is widened to a Double to match the model, so 2.5f is stored as 2.5.
   */
  public void setBasicBorder(Color c, float w)
  {
    boolean oldvalue = modified;
    colorPanelBasic.setColor(c);
    jSpinnerWidth.getModel().setValue(Double.valueOf(w));
    modified = oldvalue;
  }
  
  public Color getBorderColor()
  {
    return colorPanelBasic.getColor();
  }
  
  public float getBorderWidth()
  {
    // The cast holds because jbInit installs spinModel; a stored Double of 3.0 comes back as 3.0f.
    SpinnerNumberModel mod = (SpinnerNumberModel)jSpinnerWidth.getModel();
    return mod.getNumber().floatValue();
  }
  
  private void jRadioButtonBasic_actionPerformed(ActionEvent e)
  {
    System.out.println("Basic button selected.");
    setBasic(true);
    modified = true;
    checkMouseMotionListeners();
  }

  private void jRadioButtonLineStyle_actionPerformed(ActionEvent e)
  {
    System.out.println("LineStyle button selected.");
    setBasic(false);
    modified = true;
    checkMouseMotionListeners();
  }

  /**
   * Splits the data source name with Util.breakDownDataSrc and passes the second element, the
   * style manager and a LINE type filter to the style picker. A null result leaves the text field
   * and the modified flag as they were.
   */
  private void jButton_selectLineStyle_actionPerformed(ActionEvent e)
  {
    if (dataSrc == null)
    {
      System.out.println("Error: data source name is null.");
      return;
    }
    String[] info = Util.breakDownDataSrc(dataSrc);
    String linestyle = StylePickerUtil.callStylePicker(null, 
      styleMgr, info[1], new String[] {"LINE"});
    if (linestyle != null)
    {
      jTextFieldLineStyles.setText(linestyle);
      modified = true;
      checkMouseMotionListeners();
    }
  }

  /**
   * True when either this panel or its color panel has unsaved edits.
   */
  public boolean isModified()
  {
    if (modified == false && colorPanelBasic.isModified() == false)
      return false;

    return true;
  }

  /**
   * Sets both flags together, so a later isModified reflects value alone.
   */
  public void setModified(boolean value)
  {
    modified = value;
    colorPanelBasic.setModified(value);
  }

  // notifies registered mouse motion listeners of a change via a synthetic move
  private void checkMouseMotionListeners()
  {
    MouseMotionListener[] mmotion = this.getMouseMotionListeners();
    if (mmotion != null)
    {
      // Each listener gets mouseMoved with a null event rather than a real MouseEvent, so it can
      // use the call only as a change signal.
      for (int i=0; i<mmotion.length; i++)
        mmotion[i].mouseMoved(null);
    }    
  }
  
  /**
   * Returns the panel's own color panel, so edits made through it show up in getBorderColor and
   * isModified.
   */
  public ColorPanel getColorPanel()
  {
    return colorPanelBasic;
  }  
}
