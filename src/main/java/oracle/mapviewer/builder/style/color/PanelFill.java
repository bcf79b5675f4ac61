/*
 * Swing panel for editing a fill color, with an Apply checkbox, a button showing a color swatch
 * that opens a color chooser, red, green, blue and opacity text fields, and an opacity slider tied
 * to the opacity field. setStyle loads a StyleColor's fill color into the controls, and getColor
 * reads them back, accepting decimal or hex text and clamping each part to 0..255. Each edit
 * handler sets the shared modified flag and then calls mouseMoved(null) on every registered
 * MouseMotionListener, which acts as a change signal to whoever owns the panel. The owner can read
 * the flag with isModified and clear it with setModified.
 */
package oracle.mapviewer.builder.style.color;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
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

import oracle.mapviewer.builder.style.ColorIcon;
import oracle.sdovis.style.StyleColor;

public class PanelFill extends JPanel {
    private JLabel jLabel2 = new JLabel();
    private JTextField jTextField_red = new JTextField();
    private JLabel jLabel3 = new JLabel();
    private JTextField jTextField_opacity = new JTextField();
    /**
     * Range 0..255 matches the alpha range of java.awt.Color, so the slider value can be used
     * directly as the opacity.
     */
    private JSlider jSlider = new JSlider(0, 255);
    private JCheckBox jCheckBox_apply = new JCheckBox();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JButton jButton_colorChooser = new JButton();
    private JLabel jLabel_filler = new JLabel();
    private JLabel jLabel1 = new JLabel();
    private JTextField jTextField_green = new JTextField();
    private JLabel jLabel4 = new JLabel();
    private JTextField jTextField_blue = new JTextField();
    /**
     * Swatch drawn on the chooser button; it starts black and is recolored by setStyle, by the
     * chooser and by updateColorButton.
     */
    private ColorIcon icon = new ColorIcon(48, 16, Color.black);
    /**
     * Last StyleColor given to setStyle, null until then; it is read only to seed the color
     * chooser's initial color.
     */
    private StyleColor style = null;
    /**
     * Set to true by the edit handlers and cleared only through setModified; setStyle leaves it
     * unchanged, so loading a style does not count as an edit.
     */
    private boolean modified = false;


    /**
     * Builds and wires the controls; if jbInit throws, the trace is printed and the panel may be
     * only partly built.
     */
    public PanelFill() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the listeners and lays the controls out on a GridBagLayout; titles, tooltips and
     * start values are set here.
     */
    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        this.setBorder(BorderFactory.createTitledBorder("Fill Color"));
        this.setSize(new Dimension(219, 252));
        jLabel2.setText("Red:");
        jLabel2.setForeground(Color.red);
        jTextField_red.setToolTipText("red value, such as 255 or FF.");
        jTextField_red.addActionListener(new java.awt.event.ActionListener() {
                                             public void actionPerformed(ActionEvent e) {
                                                 jTextField_red_actionPerformed(e);
                                             }
                                         });
        // A keystroke only flags the edit and notifies listeners; the swatch is refreshed later,
        // on Enter or when the field loses focus.
        jTextField_red.addKeyListener(new KeyListener() {
                                          public void keyPressed(KeyEvent e) {
                                          }

                                          public void keyReleased(KeyEvent e) {
                                          }

                                          public void keyTyped(KeyEvent e) {
                                              modified = true;
                                              checkMouseMotionListeners();
                                          }
                                      });
        // Losing focus refreshes the swatch but does not set modified; because it goes through
        // getColor, an out-of-range value is clamped and written back into the field at this
        // point.
        jTextField_red.addFocusListener(new FocusListener() {
                                            public void focusLost(FocusEvent e) {
                                                updateColorButton();
                                            }

                                            public void focusGained(FocusEvent e) {
                                            }
                                        });
        jTextField_red.setText("0");
        jTextField_green.setText("0");
        jTextField_blue.setText("0");
        jLabel3.setText("Opacity:");
        jTextField_opacity.setText("255");
        jTextField_opacity.setToolTipText("Specify an opacity (255: completely opaque).");
        jTextField_opacity.addActionListener(new java.awt.event.ActionListener() {
                                                 public void actionPerformed(ActionEvent e) {
                                                     jTextField_opacity_actionPerformed(e);
                                                 }
                                             });
        // The opacity field has no focus listener, so the slider follows the typed value only when
        // Enter is pressed.
        jTextField_opacity.addKeyListener(new KeyListener() {
                                              public void keyPressed(KeyEvent e) {
                                              }

                                              public void keyReleased(KeyEvent e) {
                                              }

                                              public void keyTyped(KeyEvent e) {
                                                  modified = true;
                                                  checkMouseMotionListeners();
                                              }
                                          });
        // Set before the change listener is added, so this start value does not trigger
        // jSlider_stateChanged or set modified; 255 matches the opacity field's start text.
        jSlider.setValue(255);
        jSlider.setToolTipText("Choose an opacity value.");
        jSlider.addChangeListener(new javax.swing.event.ChangeListener() {
                                      public void stateChanged(ChangeEvent e) {
                                          jSlider_stateChanged(e);
                                      }
                                  });
        jCheckBox_apply.setText("Apply");
        jCheckBox_apply.setToolTipText("Enable/Disable the fill color.");
        jCheckBox_apply.addActionListener(new java.awt.event.ActionListener() {
                                              public void actionPerformed(ActionEvent e) {
                                                  jCheckBox_apply_actionPerformed(e);
                                              }
                                          });
        jButton_colorChooser.setText("Fill");
        jButton_colorChooser.setIcon(icon);
        jButton_colorChooser.setVerticalTextPosition(SwingConstants.CENTER);
        jButton_colorChooser.setHorizontalTextPosition(SwingConstants.RIGHT);
        jButton_colorChooser.setToolTipText("Click to choose a fill color.");
        jButton_colorChooser.addActionListener(new java.awt.event.ActionListener() {
                                                   public void actionPerformed(ActionEvent e) {
                                                       jButton_colorChooser_actionPerformed(e);
                                                   }
                                               });
        jLabel_filler.setPreferredSize(new Dimension(0, 0));
        jLabel1.setText("Green:");
        jLabel1.setForeground(new Color(0, 158, 0));
        jTextField_green.setToolTipText("green value, such as 255 or FF.");
        jTextField_green.addActionListener(new java.awt.event.ActionListener() {
                                               public void actionPerformed(ActionEvent e) {
                                                   jTextField_green_actionPerformed(e);
                                               }
                                           });
        jTextField_green.addKeyListener(new KeyListener() {
                                            public void keyPressed(KeyEvent e) {
                                            }

                                            public void keyReleased(KeyEvent e) {
                                            }

                                            public void keyTyped(KeyEvent e) {
                                                modified = true;
                                                checkMouseMotionListeners();
                                            }
                                        });
        jTextField_green.addFocusListener(new FocusListener() {
                                              public void focusLost(FocusEvent e) {
                                                  updateColorButton();
                                              }

                                              public void focusGained(FocusEvent e) {
                                              }
                                          });
        jLabel4.setText("Blue:");
        jLabel4.setForeground(Color.blue);
        jTextField_blue.setToolTipText("blue value, such as 255 or FF.");
        jTextField_blue.addActionListener(new java.awt.event.ActionListener() {
                                              public void actionPerformed(ActionEvent e) {
                                                  jTextField_blue_actionPerformed(e);
                                              }
                                          });
        jTextField_blue.addKeyListener(new KeyListener() {
                                           public void keyPressed(KeyEvent e) {
                                           }

                                           public void keyReleased(KeyEvent e) {
                                           }

                                           public void keyTyped(KeyEvent e) {
                                               modified = true;
                                               checkMouseMotionListeners();
                                           }
                                       });
        jTextField_blue.addFocusListener(new FocusListener() {
                                             public void focusLost(FocusEvent e) {
                                                 updateColorButton();
                                             }

                                             public void focusGained(FocusEvent e) {
                                             }
                                         });
        // Grid rows: 0 holds the checkbox and chooser button, 1 to 3 the red, green and blue rows,
        // 4 the opacity row, 5 the slider across both columns, 6 the filler.
        this.add(jCheckBox_apply, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                         GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                         new Insets(0, 10, 10, 10), 0, 0));
        this.add(jSlider, new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0,
                                                 GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                                 new Insets(5, 10, 0, 10), 0, 0));
        this.add(jTextField_opacity, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0,
                                                            GridBagConstraints.WEST,
                                                            GridBagConstraints.HORIZONTAL,
                                                            new Insets(15, 10, 0, 10), 0, 0));
        this.add(jLabel3, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                 new Insets(10, 10, 0, 0), 0, 0));
        this.add(jTextField_red, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0,
                                                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                        new Insets(0, 10, 10, 10), 0, 0));
        this.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                 new Insets(0, 10, 10, 0), 0, 0));
        this.add(jButton_colorChooser, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                                              GridBagConstraints.CENTER,
                                                              GridBagConstraints.HORIZONTAL,
                                                              new Insets(10, 10, 10, 10), 10, 10));
        // The filler is the only component with weighty 1.0, so it takes all spare height and
        // keeps the other controls packed at the top.
        this.add(jLabel_filler, new GridBagConstraints(0, 6, 1, 1, 0.0, 1.0,
                                                       GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                                       new Insets(0, 0, 0, 0), 64, 48));
        this.add(jLabel1, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                 new Insets(0, 10, 10, 0), 0, 0));
        this.add(jTextField_green, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                                                          GridBagConstraints.CENTER,
                                                          GridBagConstraints.HORIZONTAL, new Insets(0, 10, 10, 10), 0, 0));
        this.add(jLabel4, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                 new Insets(0, 10, 10, 0), 0, 0));
        this.add(jTextField_blue, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
                                                         GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                         new Insets(0, 10, 10, 10), 0, 0));
    }


    /**
     * True when the Apply checkbox is selected; getColor returns null whenever this is false.
     */
    public boolean isApplicable() {
        return jCheckBox_apply.isSelected();
    }

    /**
     * return the color selected.
     */
    public Color getColor() {
        if (isApplicable() == false) {
            return null;
        }
        // a defaults to 255 (opaque); r, g and b are always assigned from the fields before a
        // Color is built.
        int r = -1, b = -1, g = -1, a = 255;
        try {
            // 1. try to parse the red component with decimal integer,
            //    or take the whole string as a hex integer.
            try {
                // Decimal is tried first, so "200" gives 200 and "FF" fails decimal and is read as
                // hex 255; text made only of digits, such as "10", is always decimal 10 and never
                // hex 16.
                r = Integer.parseInt(jTextField_red.getText().trim());
            } catch (Exception e) {
                r = Integer.parseInt(jTextField_red.getText().trim(), 16);
            }
            // Clamps to 0..255 and rewrites the field when the value was out of range, e.g. "300"
            // becomes 255 and "-5" becomes 0.
            r = validateColorComponent(r, jTextField_red);

            try {
                g = Integer.parseInt(jTextField_green.getText().trim());
            } catch (Exception e) {
                g = Integer.parseInt(jTextField_green.getText().trim(), 16);
            }
            g = validateColorComponent(g, jTextField_green);

            try {
                b = Integer.parseInt(jTextField_blue.getText().trim());
            } catch (Exception e) {
                b = Integer.parseInt(jTextField_blue.getText().trim(), 16);
            }
            b = validateColorComponent(b, jTextField_blue);

            try {
                a = Integer.parseInt(jTextField_opacity.getText().trim());
            } catch (Exception e) {
                a = Integer.parseInt(jTextField_opacity.getText().trim(), 16);
            }
            a = validateColorComponent(a, jTextField_opacity);

            // After clamping, all four parts are in 0..255, so the Color constructor's range check
            // cannot fail here.
            return new Color(r, g, b, a);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the value clamped to 0..255; only a value that had to change is written back to the
     * field, so in-range text such as "FF" stays in hex.
     */
    private int validateColorComponent(int a, JTextField textField) {
        if (a < 0) {
            a = 0;
            textField.setText("" + a);
        } else if (a > 255) {
            a = 255;
            textField.setText("" + a);
        }
        return a;
    }

    /**
     * set the color to use and display.
     */
    public void setStyle(StyleColor sty) {
        // sty must not be null, since its fill color is read at once; the reference is kept for
        // the color chooser.
        style = sty;
        Color c = sty.getFillColor();
        // No fill color: Apply is cleared and the editing controls disabled, while the checkbox
        // itself stays enabled so the user can turn the fill on; the fields keep their previous
        // text.
        if (c == null) {
            jCheckBox_apply.setSelected(false);
            enableAll(false, false);
        } else {
            jCheckBox_apply.setSelected(true);
            enableAll(true, false);
            // Each part is shown in decimal whatever form the user typed before.
            jTextField_red.setText(c.getRed() + "");
            jTextField_green.setText(c.getGreen() + "");
            jTextField_blue.setText(c.getBlue() + "");
            // Only the opacity text is set here; the slider position is not changed by this
            // method.
            jTextField_opacity.setText("" + c.getAlpha());
            icon.setColor(c);
            jButton_colorChooser.repaint();
        }
    }

    /**
     * With includeApplyBtn false the checkbox's enabled state is left alone, which is how setStyle
     * and the checkbox handler keep it usable while the other controls are off.
     */
    public void enableAll(boolean v, boolean includeApplyBtn) {
        jButton_colorChooser.setEnabled(v);
        jTextField_red.setEnabled(v);
        jTextField_green.setEnabled(v);
        jTextField_blue.setEnabled(v);
        jTextField_opacity.setEnabled(v);
        jSlider.setEnabled(v);
        if (includeApplyBtn) {
            jCheckBox_apply.setEnabled(v);
        }
    }

    private void jButton_colorChooser_actionPerformed(ActionEvent e)  {
        System.out.println("opening color chooser dialog!");
        Color c = null;
        // The dialog starts from the style's stored fill color, not from the current field values;
        // it is null when no style was set or the style has no fill.
        Color fc = style != null ? style.getFillColor() : null;
        // showDialog blocks until the dialog closes and returns null on cancel, in which case
        // nothing changes.
        c =
                JColorChooser.showDialog(((Component)e.getSource()).getParent(), "Choose Fill Color", fc);
        if (c != null) {
            System.out.println(c.toString());
            // The chooser result sets only red, green and blue; the opacity field and slider keep
            // their values.
            jTextField_red.setText("" + c.getRed());
            jTextField_green.setText("" + c.getGreen());
            jTextField_blue.setText("" + c.getBlue());
            icon.setColor(c);
            jButton_colorChooser.repaint();

            modified = true;
            checkMouseMotionListeners();
        }
    }

    /**
     * Enables or disables the editing controls to match the checkbox and marks the panel modified.
     */
    private void jCheckBox_apply_actionPerformed(ActionEvent e) {
        enableAll(jCheckBox_apply.isSelected(), false);
        modified = true;

        checkMouseMotionListeners();
    }

    private void updateColorButton() {
        // getColor also returns null when Apply is off or a field is unparsable, and in both cases
        // the swatch keeps its old color.
        Color c = getColor();
        // no valid color entered: leave the button as it is
        if (c == null) {
            return;
        }
        // Alpha is dropped so the swatch always shows the opaque color, e.g. (10, 20, 30, 64) is
        // drawn as (10, 20, 30, 255).
        c = new Color(c.getRed(), c.getGreen(), c.getBlue());
        icon.setColor(c);
        jButton_colorChooser.repaint();
    }

    /**
     * Enter in a color field refreshes the swatch, marks the panel modified and notifies
     * listeners; the green and blue handlers below do the same.
     */
    private void jTextField_red_actionPerformed(ActionEvent e) {
        updateColorButton();
        modified = true;
        checkMouseMotionListeners();
    }

    private void jTextField_green_actionPerformed(ActionEvent e) {
        updateColorButton();
        modified = true;
        checkMouseMotionListeners();
    }

    private void jTextField_blue_actionPerformed(ActionEvent e) {
        updateColorButton();
        modified = true;
        checkMouseMotionListeners();
    }

    /**
     * Parses the opacity the same way as getColor, decimal first and then hex, but does not clamp
     * it itself.
     */
    private void jTextField_opacity_actionPerformed(ActionEvent e) {
        int a = -1;
        try {
            try {
                a = Integer.parseInt(jTextField_opacity.getText().trim());
            } catch (Exception ex) {
                a = Integer.parseInt(jTextField_opacity.getText().trim(), 16);
            }
        } catch (Exception xe) {
            xe.printStackTrace();
            return;
        }
        // JSlider clamps to its 0..255 range, and if that changes the slider's value its change
        // listener rewrites the field, e.g. "80" (hex would not be tried) moves the slider to 128
        // only if typed as "80" decimal; "300" with the slider at 100 sets 255 and the field
        // becomes "255".
        jSlider.setValue(a);
        jSlider.repaint();

        modified = true;
        checkMouseMotionListeners();
    }

    /**
     * Fires on each value change, including every step of a drag, and writes the value back to the
     * opacity field in decimal.
     */
    private void jSlider_stateChanged(ChangeEvent e) {
        int opacity = jSlider.getValue();
        jTextField_opacity.setText("" + opacity);

        modified = true;
        checkMouseMotionListeners();
    }

    public boolean isModified() {
        return modified;
    }

    /**
     * The only way the flag goes back to false; the panel itself never clears it.
     */
    public void setModified(boolean value) {
        modified = value;
    }

    /**
     * Passes a null event to each listener, so a listener registered on this panel must not
     * dereference the event it receives.
     */
    private void checkMouseMotionListeners() {
        MouseMotionListener[] mmotion = this.getMouseMotionListeners();
        if (mmotion != null) {
            for (int i = 0; i < mmotion.length; i++) {
                mmotion[i].mouseMoved(null);
            }
        }
    }
}
