/*
 * Lets the user pick a fill-pattern image. A load button opens the shared image file chooser,
 * reads the file's bytes and shows a preview capped at 50 pixels on each side, beside a
 * repeat-fills check box. The raw bytes are the value callers read back, while image holds the
 * decoded Image used for the preview. Loading a file or toggling repeat marks the panel modified
 * and fires a change event, and loading also tells ImageLoadListeners the capped size.
 */
package oracle.mapviewer.builder.style.area;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.marker.ImageLoadEvent;
import oracle.mapviewer.builder.style.marker.ImageLoadListener;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.util.ImageUtils;
import oracle.sdovis.util.Util;

/** fill pattern image selection panel
 *
 */
public class AreaPatternParameterPanel  extends ParameterPanel {
  private static final Logger log =
    LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);  
  private JLabel jLabelImage = new JLabel();
  private JButton jButtonName = new JButton();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  /**
   * Set by loading or toggling repeat and cleared only through setModified; the setters below
   * leave it alone.
   */
  private boolean modified = false;
  /**
   * The bytes returned by getRawImage and stored with the style; image is decoded from them.
   */
  private byte[] rawImage = null;
  private Image    image;
  private JCheckBox  repeatFills = new JCheckBox(MessagesBundle.getMessage("Checkbox_repeated_fills"),true);
  private JLabel label_Filler = new JLabel();
  /**
   * One event object is created on first use and reused, with its width and height overwritten on
   * each notification.
   */
  ImageLoadEvent event = null;
  
  public AreaPatternParameterPanel() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout1);
    this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Label_pattern")));
    this.setSize(new Dimension(223, 131));
    this.setMaximumSize(new Dimension(350, 350));
    jLabelImage.setSize(new Dimension(75, 75));
    jLabelImage.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
    jLabelImage.setBounds(new Rectangle(31, 41, 75, 75));
    jButtonName.setText(MessagesBundle.getMessage("Button_load_image"));
    jButtonName.addActionListener(new java.awt.event.ActionListener() {
      @Override
	public void actionPerformed(ActionEvent e) {
        jButtonName_actionPerformed(e);
      }
    });

    this.repeatFills.addActionListener(new java.awt.event.ActionListener() {
      @Override
	public void actionPerformed(ActionEvent e) {
        repeatFills_actionPerformed(e);
      }
    });

    
    this.add(jButtonName,
                        new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                       ,GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(10, 0, 5, 10), 0, 0));
    this.add(jLabelImage,
                        new GridBagConstraints(0, 0, 1, 2, 1.0, 1.0
                       ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 15, 5, 10), 0, 0));

    this.add(this.repeatFills,
                        new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0
                       ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0));
     
    this.add(label_Filler,
                    new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0
                   ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                         
                         
  }
  
  public void addImageLoadListener(ImageLoadListener l) {
    listenerList.add(ImageLoadListener.class, l);
  }

  public void removeImageLoadListener(ImageLoadListener l) {
    listenerList.remove(ImageLoadListener.class, l);
  }

  protected void fireImageLoaded(int w, int h ) {
    Object[] listeners = listenerList.getListenerList();
    // The listener list holds pairs of class and listener, walked from the end; only
    // ImageLoadListener entries are called.
    for (int i = listeners.length-2; i>=0; i-=2) {
      if (listeners[i]== ImageLoadListener.class) {
        if (event == null)
          event = new ImageLoadEvent(this);
        event.setWidth(w);
        event.setHeight(h);
        ((ImageLoadListener)listeners[i+1]).imageLoaded(event);
      }
    }
  }

  public void setBorderTitle(String title ){
    // A null title keeps the current border.
    if( title==null )
      return;
    setBorder(BorderFactory.createTitledBorder(title));
  }

  /**
   * Null clears both the image and the preview. Otherwise the bytes are decoded with Toolkit, and
   * ImageUtils.waitForImage is called before setImage reads the size.
   */
  public void setRawImage(byte[]  rimg){
    rawImage = rimg;
    Image img = null;
    if (rimg != null) {
      img = Toolkit.getDefaultToolkit().createImage(rawImage);
      ImageUtils.waitForImage(img);
      ImageUtils.removeImageFromTracker(img);
    }
    setImage (img);
  }
  
  public byte[] getRawImage(){
    return this.rawImage;
  }
  
  public void setImage(Image img){
    this.image=img;
    if (image == null)
      jLabelImage.setIcon(null);
    else{
      int width = this.image.getWidth(null);
      int height = this.image.getHeight(null);
      // Each side is capped on its own, without keeping the aspect ratio: 120×30 becomes 50×30,
      // while 40×40 is shown unscaled. A size not yet known (-1) also counts as no larger than 50.
      if (width <= 50 && height <= 50)
        jLabelImage.setIcon(new ImageIcon(this.image));
      else {
        if (width > 50)
          width = 50;
        if (height > 50)
          height = 50;

        Image newImg = this.image.getScaledInstance(width, height, Image.SCALE_DEFAULT);
        jLabelImage.setIcon(new ImageIcon(newImg));
      }
    }
    jLabelImage.setVerticalAlignment(SwingConstants.CENTER);
    jLabelImage.setHorizontalAlignment(SwingConstants.CENTER);    
  }
  
  public Image getImage(){
    return this.image;
  }

  private void jButtonName_actionPerformed(ActionEvent e) {
    // Only an approved choice is read. Any exception is printed and skips the later steps, and if
    // reading fails the previous raw image stays.
    JFileChooser fc = GlobalContext.getImageFileChooser();
    int returnVal = fc.showDialog(GlobalContext.getMainApplication(),
                                  MessagesBundle.getMessage("Select_message"));
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      File file = fc.getSelectedFile();
      log.info("File selected: " + file.getAbsolutePath());
      try {
        byte[] img = Util.readFile(file.getAbsolutePath());
        setRawImage(img);
        
        modified =true;
        this.fireStateChanged();
        // Listeners receive the same capped size as the preview; for example, a 64×32 file is
        // reported as 50×32.
        int width = this.image.getWidth(null);
        int height = this.image.getHeight(null);
        if (width > 50)
          width = 50;
        if (height > 50)
          height = 50;
        fireImageLoaded( width,  height );
      }
      catch (Exception ex) {
        ex.printStackTrace(System.err);
      }
    }
  }
  
  private void repeatFills_actionPerformed(ActionEvent e){
      // Any toggle marks the panel modified, even one that brings back the earlier state.
      modified =true;
      this.fireStateChanged();
  }

  @Override
  public boolean isModified() {
    return modified;
  }

  @Override
  public void setModified( boolean value ){
    modified= value;  
  }
  
  public void setButtonEnabled(boolean enabled) {
    this.jButtonName.setEnabled(enabled);
  }
  
  public void setRepeatFills(boolean repeat){
     // Setting the box through code fires no action event, so the panel is not marked modified.
     this.repeatFills.setSelected( repeat );
  }
  
  public boolean getRepeatFills(){
     return this.repeatFills.isSelected();
  }
  
  public void setRepeatedFillsVisible( boolean visible){
      this.repeatFills.setVisible(visible);
  }
}
