/*
 * Lets the user give an area style an image pattern. The load button opens the shared image file
 * chooser, reads the chosen file's bytes and shows them as a preview in a bordered label.
 * setRawImage keeps the bytes and decodes them into an Image, while setImage alone only changes
 * the preview, so getRawImage and getImage can differ after a direct setImage call. The gradient
 * option is disabled, and edits set a modified flag and call checkMouseMotionListeners to signal
 * registered listeners.
 */
package oracle.mapviewer.builder.style.area;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseMotionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.sdovis.util.ImageUtils;
import oracle.sdovis.util.Util;

public class PanelPattern extends JPanel
{
  private JRadioButton jRadioButtonImage = new JRadioButton();
  private JRadioButton jRadioButtonGradient = new JRadioButton();
  private JLabel jLabelImage = new JLabel();
  private JButton jButtonName = new JButton();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private boolean modified = false;
  /**
   * Bytes of the last loaded image, or null until setRawImage is called.
   */
  private byte[] rawImage = null;
  private Image image;

  public PanelPattern()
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
    this.setBorder(BorderFactory.createTitledBorder("Pattern"));
    this.setSize(new Dimension(500, 147));
    this.setPreferredSize(new Dimension(500, 160));
    jRadioButtonImage.setText(MessagesBundle.getMessage("RadioButton_image_based"));
    jRadioButtonImage.setSelected(true);
    jRadioButtonImage.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jRadioButtonImage_actionPerformed(e);
      }
    });
    jRadioButtonGradient.setText(MessagesBundle.getMessage("RadioButton_gradient"));
    jRadioButtonGradient.setEnabled(false);
    jLabelImage.setMaximumSize(new Dimension(150, 150));
    jLabelImage.setMinimumSize(new Dimension(45, 45));
    jLabelImage.setSize(new Dimension(75, 75));
    jLabelImage.setPreferredSize(new Dimension(75, 75));
    jLabelImage.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
    jButtonName.setText(MessagesBundle.getMessage("Button_load_image"));
    jButtonName.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonName_actionPerformed(e);
      }
    });
    this.add(jButtonName, new GridBagConstraints(3, 1, 1, 1, 0.2f, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 10, 10), 8, 12));
    // The preview spans rows 0 and 1 in column 2 and fills its cell, and the load button sits to
    // its right on row 1.
    this.add(jLabelImage, new GridBagConstraints(2, 0, 1, 2, 0.4f, 0.6f, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 5, 10), 0, 0));
    this.add(jRadioButtonGradient, new GridBagConstraints(0, 1, 1, 1, 0.1f, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 15, 0, 0), 32, 0));
    this.add(jRadioButtonImage, new GridBagConstraints(0, 0, 1, 1, 0.1f, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 15, 10, 0), 32, 0));
  }

  /**
   * Reselects the image radio, the only enabled choice, and counts the click as an edit.
   */
  private void jRadioButtonImage_actionPerformed(ActionEvent e)
  {
    System.out.println("image based button clicked.");
    jRadioButtonImage.setSelected(true);
    modified = true;        
    checkMouseMotionListeners();
  }

  /**
   * Stores the bytes before decoding them. It then builds an Image with Toolkit.createImage, which
   * loads asynchronously, passes it through ImageUtils.waitForImage and removeImageFromTracker,
   * and shows it through setImage. The modified flag is not set here; the load button does that
   * itself.
   */
  public void setRawImage(byte[] rimg)
  {
    rawImage = rimg;
    
    Image img = Toolkit.getDefaultToolkit().createImage(rawImage);
    ImageUtils.waitForImage(img);
    ImageUtils.removeImageFromTracker(img);

    setImage(img);
  }

  public byte[] getRawImage()
  {
    return rawImage;
  }

  /**
   * Wraps the image in an ImageIcon and centers it in the label; rawImage is not changed.
   */
  public void setImage(Image img)
  {
    image = img;
    jLabelImage.setIcon(new ImageIcon(image));
    jLabelImage.setVerticalAlignment(SwingConstants.CENTER);
    jLabelImage.setHorizontalAlignment(SwingConstants.CENTER);
  }

  public Image getImage()
  {
    return image;
  }

  /**
   * Only an approved choice loads anything; cancelling leaves the image and the flag alone. If
   * reading or decoding throws, the trace goes to standard error and modified stays unset, though
   * setRawImage may already have stored the new bytes.
   */
  private void jButtonName_actionPerformed(ActionEvent e)
  {
    JFileChooser fc = GlobalContext.getImageFileChooser();
    int returnVal = fc.showDialog(GlobalContext.getMainApplication(),
      MessagesBundle.getMessage("Select_message"));
    if (returnVal == JFileChooser.APPROVE_OPTION)
    {
      File file = fc.getSelectedFile();
      System.out.println("file selected: " + file.getAbsolutePath());
      try
      {
        byte[] img = Util.readFile(file.getAbsolutePath());
        setRawImage(img);
        modified = true;
        checkMouseMotionListeners();
      }
      catch (Exception ex)
      {
        ex.printStackTrace(System.err);
      }
    }
  }

  /**
   * Reports only this panel's own flag; there are no child panels to combine.
   */
  public boolean isModified()
  {
    return modified;
  }

  public void setModified(boolean value)
  {
    modified = value;
  }

  // notifies registered mouse motion listeners of a change via a synthetic move
  private void checkMouseMotionListeners()
  {
    MouseMotionListener[] mmotion = this.getMouseMotionListeners();
    if (mmotion != null)
    {
      // Each listener gets mouseMoved with a null event, so it can use the call only as a change
      // signal.
      for (int i=0; i<mmotion.length; i++)
        mmotion[i].mouseMoved(null);
    }    
  }
}
