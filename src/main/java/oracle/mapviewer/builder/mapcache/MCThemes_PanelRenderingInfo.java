/*
 * Lets the user edit rendering options: transparency, background and out-of-data-bounds colors,
 * antialiasing, and a UTFGrid flag with a resolution. Each color is held twice, as hex text in a
 * field and as a ColorIcon swatch on a button. Picking from the color chooser writes the swatch
 * and then the text. Pressing Enter in a field decodes the text into the swatch, and bad input
 * restores the text from the swatch. Every user edit sets the modified flag and calls
 * fireStateChanged, while the public setters only change widgets and neither set the flag nor
 * notify.
 */
package oracle.mapviewer.builder.mapcache;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.ErrorMessagesBundle;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.ColorIcon;
import oracle.mapviewer.share.style.StyleUtils;
import oracle.mapviewer.share.util.LogFactory;

/**
 * This class is responsible for displaying and capturing the 
 * rendering info information from the user.
 */
public class MCThemes_PanelRenderingInfo extends ParameterPanel {

    /**
     * Used only to warn when the UTFGrid resolution is read or set while the UTFGrid box is
     * unchecked.
     */
    private static final Logger log =
        LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

    /**
     * Returned when the combo box has no recognized selection. It equals the "4" entry at index 2
     * that jbInit preselects.
     */
    public static final int UTFGRID_RESOLUTION_DEFAULT = 4;
    private JLabel titleLabel = new JLabel();
    private JLabel bgcolorLabel = new JLabel();
    /**
     * Background swatch. It starts white, matching the "#ffffff" preset and the button's initial
     * 255,255,255 tooltip.
     */
    private ColorIcon icon = new ColorIcon(48, 16, Color.white);
    private JTextField bgcolorValue = new JTextField();
    private JButton bgcolorButton = new JButton();
    private JLabel oobcolorLabel = new JLabel();
    /**
     * Out-of-bounds swatch, starting white like the background one.
     */
    private ColorIcon oobicon = new ColorIcon(48, 16, Color.white);
    private JTextField oobcolorValue = new JTextField();
    private JButton oobcolorButton = new JButton();
    private JCheckBox transpBox = new JCheckBox();
    private JCheckBox antialiasBox = new JCheckBox();
    private JCheckBox utfGridBox = new JCheckBox();
    private JLabel utfGridCBoxLabel = new JLabel();
    /**
     * Holds the strings "1" to "16" in powers of two. The resolution getter and setter convert by
     * index, never by the item text.
     */
    private JComboBox utfGridCBox = new JComboBox();
    /**
     * Set by any user edit and cleared only through setModified.
     */
    private boolean modified = false;

    public MCThemes_PanelRenderingInfo() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void jbInit() throws Exception {
        this.setLayout(new GridBagLayout());
        this.setSize(new Dimension(452, 156));
        titleLabel.setText(MessagesBundle.getMessage("Additional_render_parameters"));
        titleLabel.setFont(new Font("Dialog", Font.BOLD, 14));
        bgcolorLabel.setText(MessagesBundle.getMessage("Label_background_color"));
        bgcolorValue.setToolTipText(MessagesBundle.getMessage("Textfield_hexadecimal_tooltip"));
        // Fires only on Enter, so typing alone does not change the swatch.
        bgcolorValue.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MCThemes_PanelRenderingInfo.this.bgcolorValue_actionPerformed(e);
            }
        });
        bgcolorButton.setIcon(icon);
        bgcolorButton.setVerticalTextPosition(SwingConstants.CENTER);
        bgcolorButton.setHorizontalTextPosition(SwingConstants.RIGHT);
        // The tooltip starts at white to match the swatch. A chooser pick rewrites it with the
        // chosen RGB values, but a typed hex value does not.
        bgcolorButton.setToolTipText(MessagesBundle.getMessage("Button_color_tooltip") + ". RGB: 255,255,255");
        bgcolorButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MCThemes_PanelRenderingInfo.this.bgcolorButton_actionPerformed(e);
            }
        });
        oobcolorLabel.setText(MessagesBundle.getMessage("Label_outofbounds_color"));
        oobcolorValue.setToolTipText(MessagesBundle.getMessage("Textfield_hexadecimal_tooltip"));
        oobcolorValue.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MCThemes_PanelRenderingInfo.this.oobcolorValue_actionPerformed(e);
            }
        });
        oobcolorButton.setIcon(oobicon);
        oobcolorButton.setVerticalTextPosition(SwingConstants.CENTER);
        oobcolorButton.setHorizontalTextPosition(SwingConstants.RIGHT);
        oobcolorButton.setToolTipText(MessagesBundle.getMessage("Button_color_tooltip") + ". RGB: 255,255,255");
        oobcolorButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MCThemes_PanelRenderingInfo.this.oobcolorButton_actionPerformed(e);
            }
        });
        transpBox.setText(MessagesBundle.getMessage("Checkbox_transparent_background"));
        transpBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MCThemes_PanelRenderingInfo.this.transpBox_actionPerformed(e);
            }
        });
        antialiasBox.setText(MessagesBundle.getMessage("Checkbox_antialiasing"));
        antialiasBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MCThemes_PanelRenderingInfo.this.antialiasBox_actionPerformed(e);
            }
        });
        utfGridBox.setText(MessagesBundle.getMessage("Checkbox_utfgrid"));
        utfGridCBoxLabel.setText(MessagesBundle.getMessage("Label_utfgrid_resolution"));
        utfGridBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MCThemes_PanelRenderingInfo.this.utfGridBox_actionPerformed(e);
            }
        });
        // Column 0 holds labels and checkboxes. Column 1 holds the hex fields, which take the
        // extra width through weightx 1. Column 2 holds the color buttons and the resolution
        // combo. Rows run: title, transparency, background, out-of-bounds, antialiasing, UTFGrid.
        this.add(titleLabel, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0
                                                    , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
                10, 0, 0), 0, 0));
        this.add(transpBox, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                                   , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20,
                10, 0, 0), 0, 0));
        this.add(bgcolorLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                                      , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,
                10, 0, 0), 0, 0));
        this.add(bgcolorValue, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
                                                      , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                          new Insets(5, 10, 0, 5), 0, 0));
        this.add(bgcolorButton, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
                                                       , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                          new Insets(5, 5, 0, 5), 0, 0));
        this.add(oobcolorLabel,
                 new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                          new Insets(5, 10, 0, 0), 0, 0));
        this.add(oobcolorValue, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
                                                       , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                          new Insets(5, 10, 0, 5), 0, 0));
        this.add(oobcolorButton, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
                                                        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                          new Insets(5, 5, 0, 5), 0, 0));
        this.add(antialiasBox, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                                                      , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
                10, 0, 0), 0, 0));
        this.add(utfGridBox, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
                                                    , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
                10, 0, 0), 0, 0));
        this.add(utfGridCBoxLabel, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0
                                                          , GridBagConstraints.EAST, GridBagConstraints.NONE,
                          new Insets(5, 10, 0, 0), 0, 0));
        this.add(utfGridCBox, new GridBagConstraints(2, 5, 1, 1, 1.0, 0.0
                                                     , GridBagConstraints.WEST, GridBagConstraints.NONE,
                          new Insets(5, 10, 0, 0), 0, 0));
        // The order of these five items is relied on by getUTFGridResolution and
        // setUTFGridResolution, which map index i to 2 to the power i (index 3 gives 8).
        utfGridCBox.addItem("1");
        utfGridCBox.addItem("2");
        utfGridCBox.addItem("4");
        utfGridCBox.addItem("8");
        utfGridCBox.addItem("16");
        utfGridCBox.setSelectedIndex(2);
        // Disabled to match the UTFGrid box, which starts unchecked; utfGridBox_actionPerformed
        // enables them.
        utfGridCBoxLabel.setEnabled(false);
        utfGridCBox.setEnabled(false);
        // Only the background field marks the panel modified on each typed character, before Enter
        // commits the text. The out-of-bounds field reports changes only through its action
        // handler.
        bgcolorValue.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent e) {
            }
            public void keyReleased(KeyEvent e) {
            }
            public void keyTyped(KeyEvent e) {
                modified = true;
                fireStateChanged();
            }
        });
        // set preset values
        setBackgroundColor("#ffffff");
        setOutOfDataBoundsColor("#ffffff");
        // Antialiasing starts on, while transparency and UTFGrid start off.
        setAntialiasing(true);
        // Runs after the presets so the background inputs start enabled, since the transparent box
        // starts unchecked.
        updateBackgroundFieldsState();
    }
    
    /**
     * Returns the rendering background color in hexadecimal, 
     * in the format: #RRGGBB
     */
    public String getBackgroundColor() {
        return bgcolorValue.getText();    
    }
    
    /**
     * Returns the rendering "out of data bounds" color in
     * hexadecimal format: #RRGGBB   
     */
    public String getOutOfDataBoundsColor() {
        return oobcolorValue.getText();    
    }
    
    /**
     * Sets the color to be used for the background in hexadecimal format: #RRGGBB.
     * @param color
     */
    public void setBackgroundColor(String color) {
        // Null resets the text to white. Any other string, valid or not, is stored as is, and the
        // swatch stays unchanged until Enter is pressed in the field.
        if(color == null)
            bgcolorValue.setText("#ffffff");
        else
            bgcolorValue.setText(color);
    }
    
    /**
     * Sets the color to be used for "out of data bounds" in hexadecimal format: #RRGGBB.
     * @param color
     */
    public void setOutOfDataBoundsColor(String color) {
        // Same rule as setBackgroundColor, applied to the out-of-bounds field.
        if(color == null)
            oobcolorValue.setText("#ffffff");
        else
            oobcolorValue.setText(color);
    }
    
    /**
     * Returns true if the user has chosen to use a transparent background
     * for the rendering.
     * @return 
     */
    public boolean isTransparent() {
        return transpBox.isSelected();
    }
    
    /**
     * Sets whether to use a transparent background for the MapCache rendering. 
     * @param transparent 
     */
    public void setTransparent(boolean transparent) {
        // setSelected fires no ActionEvent, so the background inputs keep their enabled state and
        // the panel is not marked modified.
        transpBox.setSelected(transparent);
    }
    
    /**
     * Returns true if the user has chosen to use antialiasing for the 
     * MapCache renderings. 
     * @return 
     */    
    public boolean isAntialiasing() {
        return antialiasBox.isSelected();
    }
    
    /**
     * Returns the state of the utfgrid checkbox.
     * @return 
     */    
    public boolean getUTFGridFlag() {
        return utfGridBox.isSelected();
    }
    
    /**
     * Returns the selected utfgrid resolution.
     * @return 
     */    
    public int getUTFGridResolution() {
        // This check only warns; the resolution is still returned while UTFGrid is off.
        if(!utfGridBox.isSelected()) {
            log.warning("UTFGrid option has not been selected.");
        }
        int idx = utfGridCBox.getSelectedIndex();
        // Index i yields 2 to the power i. An index of -1 (no selection) or any other unlisted
        // index falls to the default of 4.
        switch(idx) {
            case 0:return 1;
            case 1:return 2;
            case 2:return 4;
            case 3:return 8;
            case 4:return 16;
            default: return UTFGRID_RESOLUTION_DEFAULT;
        }
    }
    
    /**
     * Sets the selected utfgrid resolution.
     * @param resolution 
     */
     public void setUTFGridResolution(int resolution) {
        // This check only warns, and the selection is still changed while UTFGrid is off.
        if(!utfGridBox.isSelected()) {
            log.warning("UTFGrid option has not been selected.");
        }
        
        // Only 1, 2, 4, 8 and 16 are accepted; any other value, such as 3 or 0, leaves the current
        // selection unchanged. No listener is attached to the combo box, so nothing is marked
        // modified.
        switch(resolution) {
            case 1:utfGridCBox.setSelectedIndex(0); break;
            case 2:utfGridCBox.setSelectedIndex(1); break;
            case 4:utfGridCBox.setSelectedIndex(2); break;
            case 8:utfGridCBox.setSelectedIndex(3); break;
            case 16:utfGridCBox.setSelectedIndex(4); break;
            default: break;
        }
    }
    
    /**
     * Sets whether to use antialiasing for the MapCache renderings. 
     * @param antialiasing 
     */
    public void setAntialiasing(boolean antialiasing) {
        antialiasBox.setSelected(antialiasing);
    }
    
    /**
     * Refreshes the enabled state first, so the background inputs match the box before listeners
     * are notified.
     */
    private void transpBox_actionPerformed(ActionEvent e) {
        updateBackgroundFieldsState();
        modified = true;
        fireStateChanged();
    }
    
    private void updateBackgroundFieldsState() {
        // Only the background inputs depend on transparency; the out-of-bounds inputs stay enabled
        // either way.
        if(transpBox.isSelected()) {    
            bgcolorValue.setEnabled(false);
            bgcolorButton.setEnabled(false);
        } else {
            bgcolorValue.setEnabled(true);
            bgcolorButton.setEnabled(true);
        }
    }

    private void antialiasBox_actionPerformed(ActionEvent e) {
        modified = true;
        fireStateChanged();
    }
    
    private void utfGridBox_actionPerformed(ActionEvent e){
        modified = true;
        fireStateChanged();
        
        // Enabling follows the box's new state, so the resolution can be changed only while
        // UTFGrid is on.
        if(utfGridBox.isSelected()) {
            utfGridCBox.setEnabled(true);
            utfGridCBoxLabel.setEnabled(true);
        }
        else {
            utfGridCBox.setEnabled(false);
            utfGridCBoxLabel.setEnabled(false);
        }
    }
    
    public boolean isModified() {
        return modified;    
    }
    
    /**
     * Stores the flag with no notification, so clearing it after the values are consumed does not
     * fire a state change.
     */
    public void setModified(boolean value) {
       modified = value;    
    }
    
    private void bgcolorButton_actionPerformed(ActionEvent e) {
        Color c = null;
        // The current swatch color becomes the chooser's initial selection.
        Color fc = icon.getColor() != null ? icon.getColor() : null;
        c = 
            JColorChooser.showDialog(((Component)e.getSource()).getParent(), MessagesBundle.getMessage("Label_choose_color"), fc);
        
        // A null result means the dialog was cancelled, and nothing changes.
        if (c != null) {
            // Rebuilding from red, green and blue drops any alpha, so the stored color is opaque.
            // Example: picking orange sets the tooltip to "RGB: 255,128,0".
            Color cl = new Color(c.getRed(), c.getGreen(), c.getBlue());
            bgcolorButton.setToolTipText(MessagesBundle.getMessage("Button_color_tooltip") + ". RGB: " +
                                       cl.getRed() + "," + cl.getGreen() + "," +
                                       cl.getBlue()); 
            
            icon.setColor(cl);
            bgcolorButton.repaint();
            
            modified = true;
            fireStateChanged();
            // The hex text is derived from the swatch, so the field and the swatch agree after a
            // pick.
            updateHexValue();
        }
    }
    
    private void oobcolorButton_actionPerformed(ActionEvent e) {
        Color c = null;
        Color fc = oobicon.getColor() != null ? oobicon.getColor() : null;
        c = 
            JColorChooser.showDialog(((Component)e.getSource()).getParent(), MessagesBundle.getMessage("Label_choose_color"), fc);
        
        // Same cancel handling, opaque rebuild and tooltip update as the background picker,
        // applied to the out-of-bounds swatch.
        if (c != null) {
            Color cl = new Color(c.getRed(), c.getGreen(), c.getBlue());
            oobcolorButton.setToolTipText(MessagesBundle.getMessage("Button_color_tooltip") + ". RGB: " +
                                       cl.getRed() + "," + cl.getGreen() + "," +
                                       cl.getBlue()); 
            
            oobicon.setColor(cl);
            oobcolorButton.repaint();
            
            modified = true;
            fireStateChanged();
            updateOOBHexValue();
        }
    }
    
    private void updateHexValue() {
        // Serves both after a pick and to undo a rejected entry, restoring the field from the
        // swatch.
        Color c = icon.getColor();
        if (c != null)        
            bgcolorValue.setText(StyleUtils.getHexadecimalString(c));
        else // no color set: fall back to white
            bgcolorValue.setText("#ffffff");
    }
    
    private void updateOOBHexValue() {
        Color c = oobicon.getColor();
        if (c != null)        
            oobcolorValue.setText(StyleUtils.getHexadecimalString(c));
        else // no color set: fall back to white
            oobcolorValue.setText("#ffffff");
    }    
    
    private void bgcolorValue_actionPerformed(ActionEvent e) {
        // The text must contain a '#' somewhere before decoding, so forms such as "0xff8000",
        // which Color.decode accepts, are rejected here. Example: "#ff8000" decodes to red 255,
        // green 128, blue 0.
        if(bgcolorValue.getText().indexOf("#") != -1 ) {
            try {
                // Text such as "#gg0000" or "a#1" passes the '#' check but makes Color.decode
                // throw NumberFormatException, which lands in the catch below.
                Color c = Color.decode(bgcolorValue.getText());
                icon.setColor(c);
                bgcolorButton.repaint();
                modified = true;
                fireStateChanged();
            } catch (Exception ex) {
                // The error is shown and the field is reset from the swatch, so an invalid entry
                // never reaches the swatch or the modified flag.
                JOptionPane.showMessageDialog(this,
                                              ErrorMessagesBundle.getMsg("MAPVIEWER-02102"), 
                                              MessagesBundle.getMessage("Error_message"),   
                                              JOptionPane.ERROR_MESSAGE);
                updateHexValue();
            }       
        } else {
            JOptionPane.showMessageDialog(this,
                                          ErrorMessagesBundle.getMsg("MAPVIEWER-02102"),
                                          MessagesBundle.getMessage("Error_message"),   
                                          JOptionPane.ERROR_MESSAGE);
            
            updateHexValue();
        }
    }
    
    private void oobcolorValue_actionPerformed(ActionEvent e) {
        // Same '#' check, decoding and recovery as the background field, applied to the
        // out-of-bounds field and its swatch.
        if(oobcolorValue.getText().indexOf("#") != -1 ) {
            try {
                Color c = Color.decode(oobcolorValue.getText());
                oobicon.setColor(c);
                oobcolorButton.repaint();
                modified = true;
                fireStateChanged();
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(this,
                                              ErrorMessagesBundle.getMsg("MAPVIEWER-02102"), 
                                              MessagesBundle.getMessage("Error_message"),   
                                              JOptionPane.ERROR_MESSAGE);
                  updateOOBHexValue();
              }       
          } else {
              JOptionPane.showMessageDialog(this,
                                            ErrorMessagesBundle.getMsg("MAPVIEWER-02102"),
                                            MessagesBundle.getMessage("Error_message"),   
                                            JOptionPane.ERROR_MESSAGE);
              
              updateOOBHexValue();
          }
    }
    
  }
