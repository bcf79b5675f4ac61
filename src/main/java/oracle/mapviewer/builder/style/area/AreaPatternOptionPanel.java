/*
 * Lets the user choose how an area is filled, through three grouped radio buttons: color, image,
 * or a gradient choice that is shown but disabled. The panel owns a pattern-image parameter panel
 * and a fill-color parameter panel, both registered with the superclass, and getParameterPanel
 * returns the one that matches the selected button. The isIMGpattern flag records the mode apart
 * from the button state. setAsFillColor and setAsFillPattern set both, while the button handlers
 * accept a switch only when the panel is active and otherwise put the button back.
 */
package oracle.mapviewer.builder.style.area;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import oracle.mapviewer.builder.control.OptionPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.color.FillParameterPanel;

public class AreaPatternOptionPanel extends OptionPanel {
  private JLabel jLabel1 = new JLabel();
  private JRadioButton imgRadioButton = new JRadioButton();
  private JRadioButton colorRadioButton = new JRadioButton();
  private JRadioButton gradRadioButton= new JRadioButton ();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private ButtonGroup buttonGroup = new ButtonGroup();
  private AreaPatternParameterPanel apatPanel= new AreaPatternParameterPanel();
  private FillParameterPanel fillPanel= new FillParameterPanel();
  
  /**
   * The mode flag read by isImagePattern; AreaEditor relies on it, not on the buttons, when it
   * builds a style.
   */
  private boolean isIMGpattern=false;

  /**
   * The panel is its own mouse listener, and both parameter panels are registered before the
   * layout is built.
   */
  public AreaPatternOptionPanel(String name) {
      super( name );
      super.addMouseListener(this);
      this.addParameterPanel( this.apatPanel );
      this.addParameterPanel( this.fillPanel );
    try {
     
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() {

    setLayout(gridBagLayout1);
    setSize(new Dimension(115, 81));
    setMaximumSize(new Dimension(180, 110));
    jLabel1.setText(MessagesBundle.getMessage("Label_fill_pattern"));
    imgRadioButton.setText(MessagesBundle.getMessage("Image"));
    imgRadioButton.addActionListener(new java.awt.event.ActionListener() {
      @Override
	public void actionPerformed(ActionEvent e) {
        imgRadioButton_actionPerformed(e);
      }
    });
    this.colorRadioButton.setText( MessagesBundle.getMessage("Color"));
    // Color is the starting selection, which matches isIMGpattern starting false.
    this.colorRadioButton.setSelected(true);
    colorRadioButton.addActionListener(new java.awt.event.ActionListener() {
      @Override
	public void actionPerformed(ActionEvent e) {
        colorRadioButton_actionPerformed(e);
      }
    });
    gradRadioButton.setText( MessagesBundle.getMessage("Label_gradient") );
    // The gradient button cannot be chosen, so getParameterPanel returns null only if neither the
    // image nor the color button is selected.
    gradRadioButton.setEnabled(false);

    gradRadioButton.setBounds(new Rectangle(35, 72, 80, 20));
    this.add(gradRadioButton , 
                    new GridBagConstraints(0, 3, 3, 1, 0.0, 0.0
                         ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 29, 5, 0), 0, 0));


    this.add(colorRadioButton, 
                    new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
                         ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 29, 0, 0), 0, 0));

    this.add(imgRadioButton, 
                    new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
                         ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 29, 0, 0), 0, 0));
    
    this.add(jLabel1, 
                    new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                         ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 0), 0, 0));
    
    buttonGroup.add(colorRadioButton);
    buttonGroup.add(imgRadioButton);
    buttonGroup.add(gradRadioButton);
  }
  
  @Override
public JPanel getParameterPanel(){
     if( this.imgRadioButton.isSelected() ){
          return this.apatPanel;
     }
     else if (this.colorRadioButton.isSelected()){
         return this.fillPanel;
     }
     else 
         return null;
  }
  
  /**
   * Selecting through code neither fires the button's action listener nor marks the panel
   * modified.
   */
  public void setAsFillColor(){
      this.colorRadioButton.setSelected(true);
      this.isIMGpattern=false;
  }
  
  public void setAsFillPattern(){
      this.imgRadioButton.setSelected(true);       
      this.isIMGpattern=true;
  }
  
  public boolean isImagePattern(){
      return this.isIMGpattern;
  }
  
  public AreaPatternParameterPanel getAreaPatternParameterPanel(){
       return this.apatPanel;
  }
  
  public FillParameterPanel getFillParameterPanel(){
       return this.fillPanel;
  }
  
  /**
   * When the panel is active, it marks itself modified only on a real switch from color to image,
   * then fires a change and records image mode. When it is inactive, a panel in color mode selects
   * the color button again. In both cases the click is then passed to the panel's own mouse
   * handler.
   */
  private void imgRadioButton_actionPerformed(ActionEvent e) {
    if( this.isActive()){
           if( !isIMGpattern){
                setModified(true);
               }
           this.fireStateChanged();       
           isIMGpattern=true;  
    }
    else {
        if( !isIMGpattern){
            this.colorRadioButton.setSelected(true);
        }
    }
    this.mouseClicked(null);
  }
  
  /**
   * The same as the image handler in reverse: it marks itself modified only on a switch from image
   * to color, and when inactive it selects the image button again if the mode is image.
   */
  private void colorRadioButton_actionPerformed(ActionEvent e) {
      if( this.isActive() ){
          if( isIMGpattern ){
                            setModified(true);
                      }
        this.fireStateChanged();
        isIMGpattern=false;
      }
      else{
          if( isIMGpattern ){
              this.imgRadioButton.setSelected(true);
          }
      }
       this.mouseClicked(null);
  }
}
