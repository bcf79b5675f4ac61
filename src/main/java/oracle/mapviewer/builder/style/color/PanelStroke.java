/*
 * Swing panel for editing one stroke color as red, green, blue and opacity text fields, an opacity
 * slider, a color-chooser button that shows a swatch icon, and an Apply check box that switches
 * the color on or off. setStyle loads a StyleColor's stroke color into the controls, and getColor
 * reads them back, accepting decimal or hex text and clamping each part to 0..255. User edits set
 * the shared modified flag and then call the panel's registered MouseMotionListeners with a null
 * event, which is how outside code learns of changes. Callers clear the flag with
 * setModified(false).
 */
package oracle.mapviewer.builder.style.color;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.style.ColorIcon;
import oracle.sdovis.style.StyleColor;

public class PanelStroke extends JPanel 
{
  private JLabel jLabel2 = new JLabel();
  private JTextField jTextField_red = new JTextField();
  private JLabel jLabel3 = new JLabel();
  private JTextField jTextField_opacity = new JTextField();
  /**
   * Opacity slider over 0..255, kept in step with jTextField_opacity in both directions.
   */
  private JSlider jSlider = new JSlider(0,255);
  private JCheckBox jCheckBox_apply = new JCheckBox();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JButton jButton_colorChooser = new JButton();
  private JLabel jLabel_filler = new JLabel();
  private JLabel jLabel1 = new JLabel();
  private JTextField jTextField_green = new JTextField();
  private JLabel jLabel4 = new JLabel();
  private JTextField jTextField_blue = new JTextField();
  /**
   * 48x16 swatch shown on the chooser button; colorComponentChanged repaints it without alpha.
   */
  private ColorIcon icon = new ColorIcon(48,16,Color.black);
  /**
   * Last style passed to setStyle, null until then; used only to seed the color chooser with its
   * stroke color.
   */
  private StyleColor style = null;
  /**
   * Cleared only through setModified; setStyle does not touch it, so loading a style does not
   * count as a modification.
   */
  private boolean modified = false;

  public PanelStroke() 
  {
    // A failure in jbInit is only printed, which leaves a partly built panel instead of failing
    // construction.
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
   * Layout grid: row 0 holds Apply and the chooser button, rows 1 to 3 hold red, green and blue,
   * row 4 holds opacity, and row 5 holds the slider across both columns. The row 7 filler has
   * weighty 1, so it takes the spare height and keeps the controls at the top.
   */
  private void jbInit() throws Exception 
  {
    this.setLayout(gridBagLayout1);
    this.setBorder(BorderFactory.createTitledBorder("Boundary Color:"));
    this.setSize(new Dimension(228, 269));
    jLabel2.setText("Red:");
    jLabel2.setForeground(Color.red);
    jTextField_red.setToolTipText("red value, such as 255 or FF.");
    jTextField_red.addActionListener(new java.awt.event.ActionListener() 
    {
        public void actionPerformed(ActionEvent e) 
        {
          jTextField_red_actionPerformed(e);
        }
    });
    // Typing only marks the panel modified and notifies listeners; the swatch refreshes later, on
    // Enter or when the field loses focus.
    jTextField_red.addKeyListener(new KeyListener()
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
          checkMouseMotionListeners();
        }
      }
    );
    // Leaving the field refreshes the swatch but does not set modified itself; typing into the
    // field already did that.
    jTextField_red.addFocusListener(new FocusListener()
      {
        public void focusLost(FocusEvent e)
        {
          colorComponentChanged();
        }

        public void focusGained(FocusEvent e)
        {

        }
      }
    );
    jTextField_red.setText("0");
    jTextField_green.setText("0");
    jTextField_blue.setText("0");
    jLabel3.setText("Opacity:");
    jTextField_opacity.setText("255");
    jTextField_opacity.setToolTipText("Specify an opacity (255:completely opaque)");
    jTextField_opacity.addActionListener(new java.awt.event.ActionListener() 
    {
        public void actionPerformed(ActionEvent e) 
        {
          jTextField_opacity_actionPerformed(e);
        }
    });
    // The opacity field has no focus listener, so typed opacity reaches the slider only when Enter
    // fires its action.
    jTextField_opacity.addKeyListener(new KeyListener()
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
          checkMouseMotionListeners();
        }
      }
    );
    // This runs before the change listener is attached, so the initial value neither marks the
    // panel modified nor notifies listeners.
    jSlider.setValue(255);
    jSlider.setToolTipText("Choose an opacity value.");
    jSlider.addChangeListener(new ChangeListener() 
    {
        public void stateChanged(ChangeEvent e) 
        {
          jSlider_stateChanged(e);
        }
    });
    jCheckBox_apply.setText("Apply");
    jCheckBox_apply.setToolTipText("Enable/Disable the boundary color.");
    jCheckBox_apply.addActionListener(new java.awt.event.ActionListener() 
    {
        public void actionPerformed(ActionEvent e) 
        {
          jCheckBox_apply_actionPerformed(e);
        }
    });
    jButton_colorChooser.setText("Stroke");
    jButton_colorChooser.setIcon(icon);
    jButton_colorChooser.setVerticalTextPosition(SwingConstants.CENTER);
    jButton_colorChooser.setHorizontalTextPosition(SwingConstants.RIGHT);
    jButton_colorChooser.setToolTipText("Click to choose a boundary color.");
    jButton_colorChooser.addActionListener(new java.awt.event.ActionListener()
    {
        public void actionPerformed(ActionEvent e) 
        {
          jButton_colorChooser_actionPerformed(e);
        }
    });
    jLabel1.setText("Green:");
    jLabel1.setForeground(new Color(0,158,0));
    jTextField_green.setToolTipText("green value, such as 255 or FF.");
    jTextField_green.addActionListener(new java.awt.event.ActionListener() 
    {
        public void actionPerformed(ActionEvent e) 
        {
          jTextField_green_actionPerformed(e);
        }
    });
    jTextField_green.addKeyListener(new KeyListener()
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
          checkMouseMotionListeners();
        }
      }
    );
    jTextField_green.addFocusListener(new FocusListener()
      {
        public void focusLost(FocusEvent e)
        {
          colorComponentChanged();
        }

        public void focusGained(FocusEvent e)
        {

        }
      }
    );
    jLabel4.setText("Blue:");
    jLabel4.setForeground(Color.blue);
    jTextField_blue.setToolTipText("blue value, such as 255 or FF.");
    jTextField_blue.addActionListener(new java.awt.event.ActionListener() 
    {
        public void actionPerformed(ActionEvent e) 
        {
          jTextField_blue_actionPerformed(e);
        }
    });
    jTextField_blue.addKeyListener(new KeyListener()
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
          checkMouseMotionListeners();
        }
      }
    );
    jTextField_blue.addFocusListener(new FocusListener()
      {
        public void focusLost(FocusEvent e)
        {
          colorComponentChanged();
        }

        public void focusGained(FocusEvent e)
        {

        }
      }
    );
    this.add(jCheckBox_apply, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 10, 10), 0, 0));
    this.add(jSlider, new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
    this.add(jTextField_opacity, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(15, 10, 0, 10), 0, 0));
    this.add(jLabel3, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    this.add(jTextField_red, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 10, 10), 0, 0));
    this.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 10, 0), 0, 0));
    this.add(jButton_colorChooser, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 10, 10));
    this.add(jLabel_filler, new GridBagConstraints(0, 7, 1, 1, 0.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 64, 0));
    this.add(jLabel1, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 10, 0), 0, 0));
    this.add(jTextField_green, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 10, 10), 0, 0));
    this.add(jLabel4, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 10, 0), 0, 0));
    this.add(jTextField_blue, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 10, 10), 0, 0));
  }


  public boolean isApplicable()
  {
    return jCheckBox_apply.isSelected();
  }


  /**
   * Returns null when Apply is unchecked, or when any field holds text that parses as neither
   * decimal nor hex.
   */
  public Color getColor()
  {
    if(!isApplicable())
    {
      return null;
    }
    int r=-1,b= -1,g= -1;
    int a = 255;
    // Each part is read as decimal first and as hex only if that fails, so "FF" gives 255 but "10"
    // gives 10, not 16. If the hex parse also fails, the exception reaches the outer catch and the
    // method returns null.
    try
    {
      try
      {
        r = Integer.parseInt(jTextField_red.getText().trim());
      }
      catch(Exception x)
      {
        r = Integer.parseInt(jTextField_red.getText().trim(),16);
      }
      // Out-of-range values are clamped and written back into the field, so reading the color can
      // change the visible text: "300" becomes 255 and "-5" becomes 0.
      r = validateColorComponent(r, jTextField_red);
      try
      {
        g = Integer.parseInt(jTextField_green.getText().trim());
      }
      catch(Exception x)
      {
        g = Integer.parseInt(jTextField_green.getText().trim(),16);
      }
      g = validateColorComponent(g, jTextField_green);
      try
      {
        b = Integer.parseInt(jTextField_blue.getText().trim());
      }
      catch(Exception x)
      {
        b = Integer.parseInt(jTextField_blue.getText().trim(),16);
      }
      b = validateColorComponent(b, jTextField_blue);
      try
      {
        a = Integer.parseInt(jTextField_opacity.getText().trim());
      }
      catch(Exception x)
      {
        a = Integer.parseInt(jTextField_opacity.getText().trim(),16);
      }
      a = validateColorComponent(a,jTextField_opacity);
      // Opacity becomes the alpha channel, where 255 is fully opaque.
      return new Color(r,g,b,a);
    }
    catch(Exception e)
    {
      e.printStackTrace();
      return null;
    }
  }


  /**
   * Clamps a to 0..255 and rewrites field only when the value had to change.
   */
  private int validateColorComponent(int a, JTextField field)
  {
    if(a<0)
    {
      a=0;
      field.setText(a+"");
    }
    else if(a>255)
    {
      a=255;
      field.setText(a+"");
    }
    return a;
  }


  /**
   * sty must not be null, because its stroke color is read at once. A null stroke color unchecks
   * Apply and disables the editors. Otherwise the fields and swatch show the color's components in
   * decimal. The Apply box stays enabled in both cases.
   */
  public void setStyle(StyleColor sty)
  {
    style = sty;
    Color c  = sty.getStrokeColor();
    if(c==null)
    {
      jCheckBox_apply.setSelected(false);
      enableAll(false,false);
    }
    else
    {
      jCheckBox_apply.setSelected(true);
      enableAll(true,false);
      jTextField_red.setText(c.getRed()+"");
      jTextField_green.setText(c.getGreen()+"");
      jTextField_blue.setText(c.getBlue()+"");
      jTextField_opacity.setText(c.getAlpha()+"");
      icon.setColor(c);
      jButton_colorChooser.repaint();
    }
  }


  /**
   * The Apply box changes only when includeApplyBtn is true, so unchecking Apply can disable the
   * editors while the box itself stays usable to turn them back on.
   */
  public void enableAll(boolean v, boolean includeApplyBtn)
  {
    jButton_colorChooser.setEnabled(v);
    jTextField_red.setEnabled(v);
    jTextField_green.setEnabled(v);
    jTextField_blue.setEnabled(v);
    jTextField_opacity.setEnabled(v);
    jSlider.setEnabled(v);
    if(includeApplyBtn)
    {
      jCheckBox_apply.setEnabled(v);
    }
  }


  private void jButton_colorChooser_actionPerformed(ActionEvent e) 
  {
    System.out.println("opening color chooser dialog!");
    Color c=null;
    // The dialog starts from the loaded style's stroke color, not from the current field values,
    // and returns null on cancel, in which case nothing changes.
    Color sc = style!=null? style.getStrokeColor():null;
    c = javax.swing.JColorChooser.showDialog(((Component)e.getSource()).getParent(),
            "Choose Fill Color", sc);
    if(c!=null)
    {
      System.out.println(c.toString());
      // Only red, green and blue are copied, so the opacity field and slider keep their values.
      jTextField_red.setText(""+c.getRed());
      jTextField_green.setText(""+c.getGreen());
      jTextField_blue.setText(""+c.getBlue());
      icon.setColor(c);
      jButton_colorChooser.repaint();
      modified = true;
      checkMouseMotionListeners();
    }
  }


  private void jCheckBox_apply_actionPerformed(ActionEvent e) 
  {
    // Toggling Apply enables or disables the editors to match and counts as a modification.
    enableAll(jCheckBox_apply.isSelected(), false);
    modified = true;
    checkMouseMotionListeners();
  }


  private void colorComponentChanged()
  {
    // getColor may clamp and rewrite out-of-range fields as a side effect of this refresh.
    Color c = getColor();
    // no color when not applicable or the text is not a number
    if(c==null)
    {
      return;
    }
    // Alpha is dropped so the swatch shows the color at full opacity; opacity is shown only by its
    // own field and slider.
    c = new Color(c.getRed(),c.getGreen(),c.getBlue());
    icon.setColor(c);
    jButton_colorChooser.repaint();
  }


  /**
   * Enter in a color field refreshes the swatch first, then marks the change and notifies
   * listeners; green and blue work the same way.
   */
  private void jTextField_red_actionPerformed(ActionEvent e) 
  {
    colorComponentChanged();
    modified = true;
    checkMouseMotionListeners();
  }


  private void jTextField_green_actionPerformed(ActionEvent e) 
  {
    colorComponentChanged();
    modified = true;
    checkMouseMotionListeners();
  }


  private void jTextField_blue_actionPerformed(ActionEvent e) 
  {
    colorComponentChanged();
    modified = true;
    checkMouseMotionListeners();
  }


  /**
   * Parses the opacity as decimal, then as hex, and moves the slider to it. Text that is neither
   * is printed and ignored, without marking a change.
   */
  private void jTextField_opacity_actionPerformed(ActionEvent e) 
  {
    int a = -1;
    try
    {
      try
      {
        a = Integer.parseInt(jTextField_opacity.getText().trim());
      }
      catch(Exception xe)
      {
        a = Integer.parseInt(jTextField_opacity.getText().trim(),16);
      }
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
      return;
    }
    // When the value differs from the slider's, the slider's change listener writes it back in
    // decimal, so entering "C0" leaves the field showing "192".
    jSlider.setValue(a);
    jSlider.repaint();

    modified = true;
    checkMouseMotionListeners();
  }


  /**
   * Copies the slider value into the opacity field. This runs both for user drags and for setValue
   * calls from jTextField_opacity_actionPerformed, and both count as modifications.
   */
  private void jSlider_stateChanged(ChangeEvent e) 
  {
    int opacity = jSlider.getValue();
    jTextField_opacity.setText(""+opacity);

    modified = true;
    checkMouseMotionListeners();
  }


  public boolean isModified()
  {
    // True after any user edit since the last setModified(false).
    return modified;
  }


  public void setModified(boolean value)
  {
    modified = value;
  }


  /**
   * Announces a change by calling mouseMoved(null) on each MouseMotionListener added to this
   * panel, so those listeners must accept a null event. With none registered, it does nothing.
   */
  private void checkMouseMotionListeners()
  {
    MouseMotionListener[] mmotion = this.getMouseMotionListeners();
    if(mmotion!=null)
    {
      for(int i=0; i<mmotion.length; ++i)
      {
        mmotion[i].mouseMoved(null);
      }
    }
  }

}
