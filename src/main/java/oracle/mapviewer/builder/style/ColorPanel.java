/*
 * Edits a colour and its opacity. A chooser button shows the RGB colour as an icon, a hex field
 * accepts "#"-prefixed text, and a slider (0-255) and a percent combo box both edit the alpha. The
 * RGB colour lives in the icon and the alpha in the slider; getColorWithOpacity recombines them.
 * User edits set the modified flag and call fireStateChanged. setColor raises settingColor, so its
 * own slider and combo updates do not count as edits.
 */
package oracle.mapviewer.builder.style;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.messages.ErrorMessagesBundle;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.share.style.StyleUtils;

public class ColorPanel extends JPanel
{
  private JLabel jLabel3 = new JLabel();
  /**
   * Holds the alpha channel, 0 (transparent) to 255 (opaque).
   */
  private JSlider jSlider = new JSlider(0, 255);
  private JButton jButton_colorChooser = new JButton();
  private JLabel jLabel_filler = new JLabel();
  /**
   * Holds the current colour without alpha; getColor reads it straight from here.
   */
  private ColorIcon icon =new ColorIcon(48,16,Color.black);
  private boolean modified =false;
  /**
   * True only while setColor runs. The slider and combo handlers still sync each other, but they
   * skip setting modified and notifying listeners.
   */
  private boolean settingColor = false;
  private JLabel jLabel5 = new JLabel();
  private JComboBox jComboBox1 = new JComboBox();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JLabel hexLabel = new JLabel();
  private JTextField hexTxt = new JTextField();
  private Vector changeListeners = new Vector();
  public ColorPanel()
  {
    super();
    try
    {
      jbInit();
    }
    catch ( Exception e )
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(255, 70));
    this.setPreferredSize(new Dimension(255, 70));
    jLabel3.setText(MessagesBundle.getMessage("Label_opacity"));
    jSlider.setValue(255);
    jSlider.setMaximumSize(new Dimension(150, 24));
    jSlider.setMinimumSize(new Dimension(120, 24));
    jSlider.addChangeListener(
        new ChangeListener()
        {
          public void stateChanged(ChangeEvent e)
          {
            jSlider_stateChanged(e);
          }
        });
    jButton_colorChooser.setIcon(icon);
    jButton_colorChooser.setVerticalTextPosition(AbstractButton.CENTER);
    jButton_colorChooser.setHorizontalTextPosition(AbstractButton.RIGHT);
    jButton_colorChooser.setToolTipText( MessagesBundle.getMessage("Button_color_tooltip") + ". RGB: 0,0,0");
    jButton_colorChooser.addActionListener(
        new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            jButton_colorChooser_actionPerformed(e);
          }
        });
    jLabel_filler.setPreferredSize(new Dimension(0,0));

    jLabel5.setText(MessagesBundle.getMessage("Label_color"));
    jComboBox1.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e)
          {
            jComboBox1_actionPerformed(e);
          }
        });

    hexLabel.setText(MessagesBundle.getMessage("Label_hexadecimal"));
    hexTxt.setToolTipText(MessagesBundle.getMessage("Textfield_hexadecimal_tooltip"));
    hexTxt.addActionListener(
        new ActionListener() {
          public void actionPerformed(ActionEvent e)
          {
            hexTxt_actionPerformed(e);
          }
        });
    this.add(jSlider,      new GridBagConstraints(2, 1, 2, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
    this.add(jLabel3,     new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST,GridBagConstraints.NONE, new Insets(10, 0, 0, 5), 0, 0));

    this.add(jButton_colorChooser,   new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add(hexLabel,              new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
    this.add(hexTxt,         new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 10), 65, 0));
    // A gridheight of 0 is GridBagConstraints.REMAINDER. Together with weighty 1.0, this filler
    // takes the extra vertical space and keeps the controls at the top.
    this.add(jLabel_filler,        new GridBagConstraints(1, 2, 1, 0, 0.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));

    this.add(jLabel5,                  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
    this.add(jComboBox1,       new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 15, 0));

    // Index i holds "(100-i)%", so index 0 is "100%" and index 100 is "0%"; updateSlider relies on
    // this order.
    for(int i=0; i<=100;i++){
       String value = (100-i)+"%";
       jComboBox1.addItem(value);
    }
    jComboBox1.setSelectedIndex(0);
    updateSlider();
    updateHexValue();
  }


  
  public Color getColor(){
    return icon.getColor();
  }

  /**
   * Recombines the icon's RGB with the slider alpha; for example icon (255,0,0) with slider 128
   * gives (255,0,0,128). Returns null when no colour is set.
   */
  public Color getColorWithOpacity() {
    Color c = icon.getColor() ;
    if(c == null) return null;
    return new Color(c.getRed(),c.getGreen(),c.getBlue(),getColorOpacity());
  }


  
  /**
   * The alpha is split off into the slider and the icon keeps an opaque copy. For example
   * (0,0,255,64) gives an icon of (0,0,255), a slider at 64 and the combo at "25%". A null colour
   * clears the icon and resets the opacity to 255.
   */
  public void setColor(Color c){
    settingColor = true;
    if(c==null)
    {
      icon.setColor(null);
      setColorOpacity(255);
      jButton_colorChooser.setToolTipText( MessagesBundle.getMessage("Button_color_tooltip") + ". RGB: null");
    }
    else
    {
      Color cl = new Color(c.getRed(),c.getGreen(),c.getBlue());
      jButton_colorChooser.setToolTipText( MessagesBundle.getMessage("Button_color_tooltip") + ". RGB: "+cl.getRed()+","+cl.getGreen()+","+cl.getBlue()
                                         );
      icon.setColor(cl);
      jButton_colorChooser.repaint();
      setColorOpacity(c.getAlpha());
    }
    settingColor = false;
    updateHexValue();
  }


  
  /**
   * The chooser's alpha is dropped and only RGB is kept, so the opacity controls stay as they
   * were.
   */
  private void jButton_colorChooser_actionPerformed(ActionEvent e)
  {
    Color c = null;
    Color fc = icon.getColor()!=null ? icon.getColor() : null;
    c = JColorChooser.showDialog(((Component) e.getSource()).getParent(),
                                 MessagesBundle.getMessage("Label_choose_color"), fc);


    if (c != null )
    {
        Color cl = new Color(c.getRed(),c.getGreen(),c.getBlue());
        jButton_colorChooser.setToolTipText( MessagesBundle.getMessage("Button_color_tooltip") + ". RGB: "+cl.getRed()+","+cl.getGreen()+","+cl.getBlue());
        icon.setColor(cl);
        jButton_colorChooser.repaint();
        modified = true;
        fireStateChanged();
        updateHexValue();
    }
  }


  
  private void updateColorButton(){
    Color c = getColor();
    if(c==null) return;
    c = new Color(c.getRed(),c.getGreen(),c.getBlue());
    icon.setColor(c);
    jButton_colorChooser.repaint();
  }


  private void jComboBox1_actionPerformed(ActionEvent e)
  {
    updateSlider();
    if (settingColor) return;
    modified = true;
    fireStateChanged();
  }



  /**
   * The division is done in integers before the 0.5 is added. Index 50 gives 50*255/100 = 127,
   * then 127.5, which is cast to 127. Index 0 gives 255.
   */
  private void updateSlider(){
    int index = jComboBox1.getSelectedIndex();
    int sdvalue = (int)((100-index)*255/100+0.5);
    jSlider.setValue(sdvalue);
  }


  
  /**
   * Maps 0-255 back to a percent with rounding: slider 127 gives 49.8+0.5 = 50.3, which selects
   * "50%", and slider 64 gives "25%".
   */
  private void updateOpacityComboBox(){
     double value = jSlider.getValue();
     int cbvalue = (int)(value/255.0*100.0+0.5);
     String cbstr = cbvalue+"%";
     jComboBox1.setSelectedItem(cbstr);
  }


  
  public int getColorOpacity(){
     return jSlider.getValue();
  }


  /**
   * Values outside 0-255 are ignored without any message.
   */
  public void setColorOpacity(int value){
     if(value>=0 && value<=255){
       jSlider.setValue(value);
       updateOpacityComboBox();
     }
  }


  /**
   * The combo is synced before the settingColor check, so the two controls agree even during
   * setColor.
   */
  private void jSlider_stateChanged(ChangeEvent e)
  {
    int value = jSlider.getValue();
    updateOpacityComboBox();
    if (settingColor) return;
    modified = true;
    fireStateChanged();
  }


  
  public boolean isModified(){
    return modified;
  }


  public void setModified(boolean value)
  {
     modified = value;
  }
  private void checkMouseMotionListeners()
  {
    MouseMotionListener[] mmotion = getMouseMotionListeners();
    if(mmotion!=null){
      for(int i=0;i<mmotion.length; i++){
        mmotion[i].mouseMoved(null);
      }
    }
  }

  /**
   * Runs when Enter is pressed in the hex field. Text without "#", or text that Color.decode
   * rejects, shows an error and restores the field from the current colour. A decoded colour
   * replaces the RGB and leaves the opacity as it was.
   */
  private void hexTxt_actionPerformed(ActionEvent e)
  {
   if (hexTxt.getText().indexOf("#")!=-1)
   {
     try
     {
       Color c = Color.decode(hexTxt.getText());
       icon.setColor(c);
       jButton_colorChooser.repaint();
       modified = true;
       fireStateChanged();
     }
     catch (Exception ex)
     {
       JOptionPane.showMessageDialog(this, ErrorMessagesBundle.getMsg("MAPVIEWER-02102"),
                                     MessagesBundle.getMessage("Error_message"),
                                     JOptionPane.ERROR_MESSAGE);
       updateHexValue ();
     }
   }
   else
   {
     JOptionPane.showMessageDialog(this, ErrorMessagesBundle.getMsg("MAPVIEWER-02102"),
                                   MessagesBundle.getMessage("Error_message"),
                                   JOptionPane.ERROR_MESSAGE);
     updateHexValue ();
   }
  }


  /**
   * An empty field means no colour is set.
   */
  private void updateHexValue()
  {
      Color c = getColor();
      if (c != null)
      {
        hexTxt.setText(StyleUtils.getHexadecimalString ( c ) );
      }
      else
      {
        hexTxt.setText ( "" );
      }
  }


  
  public void addChangeListener(ChangeListener c){
      if(c != null){
         changeListeners.add(c);
      }
  }



  public void fireStateChanged(){
      ChangeEvent e = new ChangeEvent(this);
      ChangeListener[] listeners = (ChangeListener[])
            changeListeners.toArray(new ChangeListener[changeListeners.size()]);
      if(listeners != null){
          for(int i=0; i< listeners.length; i++){
              listeners[i].stateChanged(e);
          }
      }
  }




  public void removeChangeListeners(){
      changeListeners.clear();
  }






  /**
   * Enables or disables all four editing controls together, so the panel can be shown read-only.
   */
  public void allowChanges(boolean enable){
    jButton_colorChooser.setEnabled(enable);
    hexTxt.setEnabled(enable);
    jComboBox1.setEnabled(enable);
    jSlider.setEnabled(enable);
  }
}
