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
 * This panel makes it possible to edit miscellaneous additional parameters
 * which can be used during a rendering call.
 * 
 */
public class MCRenderAttributesPanel extends ParameterPanel{

  /**
   * A static reference to a logger class to be used for logging.
   */
  private static final Logger log =
  LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
  
  /**
   * Default resolution for the UTF Grid.
   */
  public final static int UTFGRID_RESOLUTION_DEFAULT = 4;

  private JLabel titleLabel = new JLabel();
  private JLabel bgcolorLabel = new JLabel();
  private ColorIcon icon = new ColorIcon(48, 16, Color.white);
  private JTextField bgcolorValue = new JTextField();
  private JButton bgcolorButton = new JButton();
  private JLabel oobcolorLabel = new JLabel();
  private ColorIcon oobicon = new ColorIcon(48, 16, Color.white);
  private JTextField oobcolorValue = new JTextField();
  private JButton oobcolorButton = new JButton();
  private JCheckBox transpBox = new JCheckBox();
  private JCheckBox antialiasBox = new JCheckBox();
  
  /**
   * UTF Grid option check box.
   */
  private JCheckBox utfGridBox = new JCheckBox();
  
  /**
   * Label for the combo box to select UTF Grid resolution. 
   */
  private JLabel utfGridCBoxLabel = new JLabel();
  /**
   * Combo box to select UTF Grid resolution.
   */
  private JComboBox utfGridCBox = new JComboBox();
  
  private boolean modified = false;

  public MCRenderAttributesPanel() {
    try {
      jbInit();
    }
    catch (Exception e) {
      // A failure here is only printed, so the panel can be returned partly built.
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setLayout(new GridBagLayout());
    this.setSize(new Dimension(376, 148));
    this.setPreferredSize(new Dimension(260,100));
    titleLabel.setText(MessagesBundle.getMessage("Additional_render_parameters"));
    titleLabel.setFont(new Font("Dialog", Font.BOLD, 14));
    bgcolorLabel.setText(MessagesBundle.getMessage("Label_background_color"));
    bgcolorValue.setToolTipText(MessagesBundle.getMessage("Textfield_hexadecimal_tooltip"));
    bgcolorValue.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        bgcolorValue_actionPerformed(e);
      }
    });
    bgcolorButton.setIcon(icon);
    bgcolorButton.setVerticalTextPosition(SwingConstants.CENTER);
    bgcolorButton.setHorizontalTextPosition(SwingConstants.RIGHT);
    // The RGB suffix matches the white the icon starts with; it is rewritten only when a color is
    // picked with the button.
    bgcolorButton.setToolTipText(MessagesBundle.getMessage("Button_color_tooltip")+". RGB: 255,255,255");
    bgcolorButton.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        bgcolorButton_actionPerformed(e);
      }
    });
    oobcolorLabel.setText(MessagesBundle.getMessage("Label_outofbounds_color"));
    oobcolorValue.setToolTipText(MessagesBundle.getMessage("Textfield_hexadecimal_tooltip"));
    oobcolorValue.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        oobcolorValue_actionPerformed(e);
      }
    });
    oobcolorButton.setIcon(oobicon);
    oobcolorButton.setVerticalTextPosition(SwingConstants.CENTER);
    oobcolorButton.setHorizontalTextPosition(SwingConstants.RIGHT);
    oobcolorButton.setToolTipText(MessagesBundle.getMessage("Button_color_tooltip")+". RGB: 255,255,255");
    oobcolorButton.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        oobcolorButton_actionPerformed(e);
      }
    });
    transpBox.setText(MessagesBundle.getMessage("Checkbox_transparent_background"));
    transpBox.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          transpBox_actionPerformed(e);
        }
      });
    antialiasBox.setText(MessagesBundle.getMessage("Checkbox_antialiasing"));
    antialiasBox.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          antialiasBox_actionPerformed(e);
        }
      });
    
    // UTF Grid option checkbox and elements
  	utfGridBox.setText(MessagesBundle.getMessage("Checkbox_utfgrid"));
  	utfGridCBoxLabel.setText(
  			MessagesBundle.getMessage("Label_utfgrid_resolution"));
  	utfGridBox.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          utfGridBox_actionPerformed(e);
        }
      });
  	
    this.add(titleLabel, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(5, 10, 0, 0), 0, 0));
    this.add(transpBox, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(20, 10, 0, 0), 0, 0));
    this.add(bgcolorLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE,
            new Insets(5, 10, 0, 0), 0, 0));
    this.add(bgcolorValue, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(5, 10, 0, 5), 0, 0));
    this.add(bgcolorButton, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(5, 5, 0, 5), 0, 0));
    this.add(oobcolorLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(5, 10, 0, 0), 0, 0));
    this.add(oobcolorValue, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(5, 10, 0, 5), 0, 0));
    this.add(oobcolorButton, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(5, 5, 0, 5), 0, 0));
    this.add(antialiasBox, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(5, 10, 0, 0), 0, 0));

        this.add(utfGridBox, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 10, 0, 0), 0, 0));
        this.add(utfGridCBoxLabel, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(5, 10, 0, 0), 0, 0));
        this.add(utfGridCBox, new GridBagConstraints(2, 5, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 10, 0, 0), 0, 0));
        
        utfGridCBox.addItem("1");
        utfGridCBox.addItem("2");
        utfGridCBox.addItem("4");
        utfGridCBox.addItem("8");
        utfGridCBox.addItem("16");	 
        // Index 2 is the "4" item, which keeps the initial choice equal to
        // UTFGRID_RESOLUTION_DEFAULT.
        utfGridCBox.setSelectedIndex(2);
        
        // Starts disabled to match the unchecked UTF Grid box; utfGridBox_actionPerformed and
        // setUTFGridFlag enable it later.
        utfGridCBoxLabel.setEnabled(false);
        utfGridCBox.setEnabled(false);
        
    // Typing marks the panel modified before Enter is pressed or the text is checked. Only the
    // background field has this listener; the out-of-bounds field is marked modified only when
    // Enter is pressed.
    bgcolorValue.addKeyListener(new KeyListener()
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
    // These setters write only the text fields. The icons keep their initial white, which matches
    // "#ffffff", until Enter is pressed or a color is picked.
    setBackgroundColor("#ffffff");
    this.setOutOfDataBoundsColor("#ffffff");
    this.setAntialiasing(true);
    // Must run last so the enabled state of the background fields matches the transparent box
    // before any user toggle.
    updateBackgroundFieldsState();
  }

  /**
   * Get the color (as a hexadecimal string) for the image background.
   * @return background color
   */
  public String getBackgroundColor() {
    // Returns the raw field text, which may not yet have been checked by Color.decode.
    String bkgndcolor = bgcolorValue.getText();
    return bkgndcolor;
  }
  
  /**
   * Set the color (as a hexadecimal string) for the image background.
   * @param color a color represented by a hexadecimal string (#xxxxxx)
   */
  public void setBackgroundColor(String color) {
    // Null falls back to white, the same value jbInit sets.
    if(color==null)
      bgcolorValue.setText("#ffffff");
    else
      bgcolorValue.setText(color);
  }

  /**
   * Get the color of the area which is outside of the data bounding box
   * @return the color representing the area outside of the data bounding box as a string
   */
  public String getOutOfDataBoundsColor() {
    return oobcolorValue.getText();
  }

  /**
   * Set the color of the area which is outside of the data bounding box
   * @param color a hexadecimal string definint the color of the area outside of the data bounding box
   */
  public void setOutOfDataBoundsColor(String color) {
    // Null falls back to white, the same value jbInit sets.
    if(color==null)
      oobcolorValue.setText("#ffffff");
    else
      oobcolorValue.setText(color);
  }

  /**
   * Return whether to use transparent background (overwrites background color).
   * @return use transparent background
   */
  public boolean isTransparent() {
    return transpBox.isSelected();
  }

  /**
   * Set whether to use transparent background (overwrites background color).
   * @param tr transparent background or not
   */
  public void setTransparent(boolean tr) {
    transpBox.setSelected(tr);
  }

  /**
   * Return whether to enable antialiasing.
   * @return enable antialiasing
   */
  public boolean isAntialiasing() {
    return antialiasBox.isSelected();
  }

  
  /**
   * Return true if UTF Grid option has been selected.
   * @return true if UTF Grid option has been selected, false otherwise.
   */
  public boolean getUTFGridFlag() {
	  return utfGridBox.isSelected();
  }
  
  /**
   * Select or deselect the UTF Grid option.
   * @param b if true, select the option, if false deselect it.
   */
  public void setUTFGridFlag(boolean b) {
	  utfGridBox.setSelected(b);
	  utfGridCBox.setEnabled(b);
	  utfGridCBoxLabel.setEnabled(b);
  }
  
  /**
   * Returns the resolution selected for UTF Grid, logging a warning if the UTF Grid 
   * check box is not selected.
   * @return the selected resolution, or the default value if nothing is selected
   */
  public int getUTFGridResolution(){
	  // This only logs; the resolution is still read and returned whether or not the option is
	  // selected.
	  if(!utfGridBox.isSelected()){
		  log.warning("UTFGrid option has not been selected.");
	  }
	  int idx = utfGridCBox.getSelectedIndex();
	  // The mapping goes by index, not by item text, so it must follow the order of the items
	  // added in jbInit: 0→1, 1→2, 2→4, 3→8, 4→16. Reordering or inserting items there changes
	  // every returned value. Index -1, meaning no selection, falls to the default of 4.
	  switch(idx){
	  case 0 :
		  return 1;
	  case 1 :
		  return 2;
	  case 2 :
		  return 4;
	  case 3 :
		  return 8;
	  case 4 :
		  return 16;
	  default :
		  return UTFGRID_RESOLUTION_DEFAULT;
	  }
  }
  
  /**
   * Select the given value in the UTF Grid option combo box.
   * @param res resolution to select in the combo box.
   */
  public void setUTFGridResolution(int res){
	  // This only logs; the selection still changes while the combo box is disabled.
	  if(!utfGridBox.isSelected()){
		  log.warning("UTFGrid option has not been selected.");
	  }
	  // Only 1, 2, 4, 8 and 16 have an item; any other value leaves the current selection as it
	  // was, with no error and no warning.
	  switch(res){
	  case 1 :
		  utfGridCBox.setSelectedIndex(0);
		  break;
	  case 2 :
		  utfGridCBox.setSelectedIndex(1);
		  break;
	  case 4 :
		  utfGridCBox.setSelectedIndex(2);
		  break;
	  case 8 :
		  utfGridCBox.setSelectedIndex(3);
		  break;
	  case 16 :
		  utfGridCBox.setSelectedIndex(4);
		  break;
	  default :
		  break;
	  }
  }
  
  /**
   * Set whether to enable antialiasing.
   * @param at enable antialiasing or not
   */
  public void setAntialiasing(boolean at) {
    antialiasBox.setSelected(at);
  }

  /**
   * setTransparent does not come through here, so the background fields are re-enabled or disabled
   * only on a user click or in jbInit.
   */
  private void transpBox_actionPerformed(ActionEvent e) {
    updateBackgroundFieldsState();
    modified = true;
    fireStateChanged();
  }

  private void updateBackgroundFieldsState()
  {
    if(transpBox.isSelected())
      {
        bgcolorValue.setEnabled(false);
        bgcolorButton.setEnabled(false);
      }
    else
      {
        bgcolorValue.setEnabled(true);
        bgcolorButton.setEnabled(true);
      }
  }

  private void antialiasBox_actionPerformed(ActionEvent e) {
    modified = true;
    fireStateChanged();
  }

  /**
   * The flag is set only by user actions in this panel; the public setters never set it, so
   * loading values does not mark the panel modified.
   */
  @Override
  public boolean isModified()
  {
    return modified;
  }
  
  @Override
  public void setModified(boolean m)
  {
    modified = m;
  }
  
  private void bgcolorButton_actionPerformed(ActionEvent e) {
    Color color = null;
    Color fc = icon.getColor()!=null?icon.getColor():null;
    color = JColorChooser.showDialog(
        ((Component)e.getSource()).getParent(),
        MessagesBundle.getMessage("Label_choose_color"),fc);
    // showDialog returns null when the user cancels; nothing changes in that case and the panel
    // stays unmodified.
    if (color != null) {
      // Rebuilding from red, green and blue alone gives an opaque color, so any alpha picked in
      // the chooser is dropped.
      Color cl = new Color(color.getRed(), color.getGreen(), color.getBlue());
      bgcolorButton.setToolTipText(MessagesBundle.getMessage("Button_color_tooltip")+". RGB: "+
                             cl.getRed()+","+cl.getGreen()+","+cl.getBlue());
      icon.setColor(cl);
      bgcolorButton.repaint();
      modified = true;
      // Listeners are notified before updateHexValue rewrites the text field, so
      // getBackgroundColor still returns the previous text while fireStateChanged runs.
      fireStateChanged();
      updateHexValue();
    }    
  }

  private void oobcolorButton_actionPerformed(ActionEvent e) {
    Color color = null;
    Color fc = oobicon.getColor()!=null?oobicon.getColor():null;
    color = JColorChooser.showDialog(
        ((Component)e.getSource()).getParent(),
        MessagesBundle.getMessage("Label_choose_color"),fc);
    if (color != null) {
      Color cl = new Color(color.getRed(), color.getGreen(), color.getBlue());
      oobcolorButton.setToolTipText(MessagesBundle.getMessage("Button_color_tooltip")+". RGB: "+
                             cl.getRed()+","+cl.getGreen()+","+cl.getBlue());
      oobicon.setColor(cl);
      oobcolorButton.repaint();
      modified = true;
      // As with the background button, listeners run before the text field is rewritten, so
      // getOutOfDataBoundsColor still returns the previous text during fireStateChanged.
      fireStateChanged();
      updateOOBHexValue();
    }    
  }

  private void updateHexValue()
  {
    Color c = icon.getColor();
    // A null icon color falls back to white rather than leaving the field empty.
    if(c!=null)
      bgcolorValue.setText(StyleUtils.getHexadecimalString(c));
    else
      bgcolorValue.setText("#ffffff");
  }

  private void updateOOBHexValue()
  {
    Color c = oobicon.getColor();
    // A null icon color falls back to white rather than leaving the field empty.
    if(c!=null)
      oobcolorValue.setText(StyleUtils.getHexadecimalString(c));
    else
      oobcolorValue.setText("#ffffff");
  }


  private void bgcolorValue_actionPerformed(ActionEvent e)
  {
    // The '#' may be anywhere in the text; Color.decode then throws for a misplaced one, and the
    // catch branch handles it.
    if(bgcolorValue.getText().indexOf("#")!=-1)
    {
        try {
            Color c = Color.decode(bgcolorValue.getText());
            icon.setColor(c);
            bgcolorButton.repaint();
            modified = true;
            fireStateChanged();
        }catch(Exception ex) {
            JOptionPane.showMessageDialog(this,
                                          ErrorMessagesBundle.getMsg("MAPVIEWER-02102"),
                                          MessagesBundle.getMessage("Error_message"),
                                          JOptionPane.ERROR_MESSAGE);
            // Resets the text from the icon's color, so a bad entry reverts to the last color
            // accepted rather than staying in the field.
            updateHexValue();
        }
    }
    else
    {
        JOptionPane.showMessageDialog(this,
                                 ErrorMessagesBundle.getMsg("MAPVIEWER-02102"),
                                 MessagesBundle.getMessage("Error_message"),
                                 JOptionPane.ERROR_MESSAGE);
        // Text without '#' is rejected the same way, even if it is valid decimal or 0x hex.
        updateHexValue();
    }
  }

  private void oobcolorValue_actionPerformed(ActionEvent e)
  {
    if(oobcolorValue.getText().indexOf("#")!=-1)
    {
        try {
            Color c = Color.decode(oobcolorValue.getText());
            oobicon.setColor(c);
            oobcolorButton.repaint();
            modified = true;
            fireStateChanged();
        }catch(Exception ex) {
            JOptionPane.showMessageDialog(this,
                                          ErrorMessagesBundle.getMsg("MAPVIEWER-02102"),
                                          MessagesBundle.getMessage("Error_message"),
                                          JOptionPane.ERROR_MESSAGE);
            updateOOBHexValue();
        }
    }
    else
    {
        JOptionPane.showMessageDialog(this,
                                 ErrorMessagesBundle.getMsg("MAPVIEWER-02102"),
                                 MessagesBundle.getMessage("Error_message"),
                                 JOptionPane.ERROR_MESSAGE);
        updateOOBHexValue();
    }
  }

	/**
	 * Action events fire only on user clicks, not on setSelected. For that reason setUTFGridFlag
	 * sets the enabled state of the combo box and its label itself.
	 */
	private void utfGridBox_actionPerformed(ActionEvent e)
	{
		modified = true;
		fireStateChanged();
		
		if(utfGridBox.isSelected()){
			utfGridCBox.setEnabled(true);
			utfGridCBoxLabel.setEnabled(true);
		}
		else{
			utfGridCBox.setEnabled(false);
			utfGridCBoxLabel.setEnabled(false);
		}
	}
	
}
