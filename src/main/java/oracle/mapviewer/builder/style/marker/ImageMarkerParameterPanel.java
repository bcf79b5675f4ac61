/*
 * Lets the user define an image marker from one of two sources: a static image edited in an
 * embedded AreaPatternParameterPanel, or an image fetched by URL. The URL source has a format and
 * either a literal href or a column name. An outer radio pair picks the source and enables the
 * matching controls. An inner pair picks href versus column. Each user action sets the modified
 * flag and fires a state change: a radio click, a format choice, or a key typed in either text
 * field. The flag and the listener list are both combined with those of the embedded image panel.
 * Callers push a stored definition in through the setters and read the user's choice back through
 * the getters.
 */
package oracle.mapviewer.builder.style.marker;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.ChangeListener;

import oracle.bali.ewt.border.TitledPane;
import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.area.AreaPatternParameterPanel;

/**
 * ImageMarkerParameterPanel defines a parameter panel which is used to display
 * the information of image marker. A marker can be a defined static image or
 * dynamic image.
 */
public class ImageMarkerParameterPanel extends ParameterPanel
{
  /**
   * Covers only this panel's own URL controls and radio buttons; the embedded image panel keeps
   * its own flag, and isModified combines the two.
   */
  private boolean                  modified           = false;

  private AreaPatternParameterPanel    imagePanel = new AreaPatternParameterPanel();
  private GridBagLayout  gridBagLayout1    = new GridBagLayout();
  private JLabel       label_Filler       = new JLabel();
  private JRadioButton    imageRButton       = new JRadioButton();
  private JRadioButton       imageUrlRButton            = new JRadioButton();
  /**
   * Groups the static-image and image-URL choices, so exactly one source is selected at a time.
   */
  private ButtonGroup          buttonGroup             = new ButtonGroup();
  private TitledPane  imgPanel = new TitledPane();
  private TitledPane imgUrlPanel = new TitledPane();
  private JPanel urlPanel = new JPanel();
  private JLabel urlFormatLabel = new JLabel();
  private JComboBox urlFormatType = new JComboBox();
  private JRadioButton urlRButton = new JRadioButton();
  private JTextField urlTxt = new JTextField();
  private JRadioButton urlColumnRButton = new JRadioButton();
  private JTextField urlColumnTxt = new JTextField();
  /**
   * A second, independent group for href versus column, so choosing a sub-option never clears the
   * source choice.
   */
  private ButtonGroup urlGroup = new ButtonGroup();
    private JLabel label_Filler1 = new JLabel();

  /**
   * Constructor
   */
  public ImageMarkerParameterPanel()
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
    this.setBorder(BorderFactory.createTitledBorder(
            MessagesBundle.getMessage("Define_image_marker")));
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(344, 245));
    this.setPreferredSize(new Dimension(315, 190));
    buttonGroup.add(this.imageRButton);
    buttonGroup.add(this.imageUrlRButton);
    urlGroup.add(urlRButton);
    urlGroup.add(urlColumnRButton);

    // Swing fires ActionEvent only on a user click or doClick, not on setSelected, so the
    // programmatic selections below do not mark the panel modified.
    imageRButton.addActionListener( new ActionListener(){                
                public void actionPerformed(ActionEvent e) {
                imageRButton_actionPerformed(e);
                }
      });

    imageUrlRButton.addActionListener( new ActionListener(){                
                public void actionPerformed(ActionEvent e) {
                imageUrlRButton_actionPerformed(e);
                }
      });
    
    
    urlRButton.addActionListener( new ActionListener(){                
                public void actionPerformed(ActionEvent e) {
                urlRButton_actionPerformed(e);
                }
      });

    urlColumnRButton.addActionListener( new ActionListener(){                
                public void actionPerformed(ActionEvent e) {
                urlColumnRButton_actionPerformed(e);
                }
      });
    
    imageRButton.setText(MessagesBundle.getMessage("Image_marker"));
    imageUrlRButton.setText(MessagesBundle.getMessage("RadioButton_image_url"));
    imgPanel.setContent(imagePanel);
    // The radio button itself is passed as the pane's title, so the source choice sits with the
    // section it controls.
    imgPanel.setTitle(imageRButton);
    imagePanel.setBorderTitle(MessagesBundle.getMessage("Image_marker"));
    // The border title set on the image panel is discarded by this null border.
    imagePanel.setBorder(null);

    urlFormatLabel.setText(MessagesBundle.getMessage("Label_image_format"));
    urlRButton.setText(MessagesBundle.getMessage("Label_url_href"));
    urlRButton.setSelected(true);

    urlTxt.setText("http://");

    urlColumnRButton.setText(MessagesBundle.getMessage("Label_url_column"));
    urlColumnTxt.setToolTipText(MessagesBundle.getMessage("Textfield_urlcolumn_tooltip"));

    urlPanel.setLayout(new GridBagLayout());
    urlPanel.setSize(new Dimension(317, 100));

    urlFormatType.addItem("gif");
    urlFormatType.addItem("png");
    urlFormatType.addItem("jpg");
    // Editable, so the user may type a format outside the three listed, and getImageURLFormat
    // returns that text.
    urlFormatType.setEditable(true);
    urlFormatType.setToolTipText(MessagesBundle.getMessage("Combobox_marker_url"));
    // The panel starts in static-image mode with the URL format and href field disabled.
    setAsImageURL(false);
    imagePanel.setRepeatedFillsVisible(false);
    
    // The listener is added after the addItem calls; adding the first item auto-selects it and
    // fires an ActionEvent, which would otherwise mark a freshly built panel modified.
    urlFormatType.addActionListener( new ActionListener(){          
      public void actionPerformed(ActionEvent e)
      {
              urlFormatType_actionPerformed(e);
      }
    });
    
    urlPanel.add(urlFormatLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 5, 9), 0, 0));
    urlPanel.add(urlFormatType, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 5, 9), 0, 0));

    urlPanel.add(urlRButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 9), 0, 0));
    urlPanel.add(urlTxt, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 9), 0, 0));

    urlPanel.add(urlColumnRButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 9), 0, 0));
    urlPanel.add(urlColumnTxt, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 9), 0, 0));

      urlPanel.add(label_Filler1, new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0
              , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));


      imgUrlPanel.setContent(urlPanel);
    imgUrlPanel.setTitle(imageUrlRButton);
    
    // Both panes span four columns with weighty 1.0, so they split extra height equally.
    this.add(imgPanel, new GridBagConstraints(0, 0, 4, 1, 1.0, 1.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH,
            new Insets(10, 10, 5, 9), 0, 0));
    this.add(imgUrlPanel,  new GridBagConstraints(0, 1, 4, 1, 1.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 10, 5, 9), 0, 0));
    this.add(label_Filler,  new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0
    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

    // Each typed character marks the panel modified and notifies listeners; text set through
    // setImageURL or setURLColumn fires nothing.
    urlTxt.addKeyListener( new KeyListener() {
               public void keyPressed(KeyEvent e){}
               public void keyReleased(KeyEvent e){}
               public void keyTyped(KeyEvent e) {
                   modified = true;
                   ImageMarkerParameterPanel.this.fireStateChanged();
               }
               });
    urlColumnTxt.addKeyListener( new KeyListener() {
               public void keyPressed(KeyEvent e){}
               public void keyReleased(KeyEvent e){}
               public void keyTyped(KeyEvent e) {
                   modified = true;
                   ImageMarkerParameterPanel.this.fireStateChanged();
               }
               });
  }

  /**
   * Gets the image pattern parameter panel in the image marker. Then the
   * related parameters can be defined through it.
   */
  public AreaPatternParameterPanel getImagePanel()
  {

    return this.imagePanel;
  }

  /**
   * Indicates whether any parameter has been modified
   */
  public boolean isModified()
  {
    // True when either this panel's flag or the image panel's flag is set; for example, an edit
    // only inside the image pattern still reports true here.
    if (this.modified == false && this.imagePanel.isModified() == false)
    {
      return false;
    }

    return true;
  }

  public void setModified(boolean value)
  {
    this.modified = value;
    // Propagates to the image panel, so setModified(false) clears both flags and isModified then
    // returns false.
    this.imagePanel.setModified(value);
  }

  /**
   * Notifies that a state change has occurred to this listener
   */
  public void addChangeListener(ChangeListener c)
  {
      if (c == null)
    {
      return;
    }

    // Registered on both panels, so a listener hears edits made in the image pattern as well as in
    // the URL controls.
    this.imagePanel.addChangeListener(c);
    super.addChangeListener(c);
  }

  /**
   * Removes all the change listeners added to this marker parameter panel.
   */
  public void removeChangeListeners()
  {
    // Clears the listeners on both panels, matching the double registration in addChangeListener.
    this.imagePanel.removeChangeListeners();
    super.removeChangeListeners();
  }
    
  public boolean isImageUrlSelected()
  {
    return this.imageUrlRButton.isSelected();
  }
  
  public String getImageURLFormat()
  {
    // With the editable combo, this returns whatever the user typed or picked; the value comes
    // back as the String form of the selected item.
    return this.urlFormatType.getSelectedItem().toString();
  }
  
  public void setImageURLFormat(String format)
  {
    if (format == null)
      return;

    // The format is lowercased first, so "PNG" selects the listed "png"; since the combo is
    // editable, an unlisted value such as "JPEG" becomes the selection as "jpeg".
    this.urlFormatType.setSelectedItem(format.toLowerCase());
  }
  
  public void setImageURL(String url)
  {
    this.urlTxt.setText(url);
  }
  
  public String getImageURL()
  {
    return this.urlTxt.getText();
  }
  
  /**
   * Applies the same enable pattern as the two source radio handlers, but it does not set modified
   * or fire a change, so it suits loading a stored definition.
   */
  public void setAsImageURL(boolean isUrl)
  {
    if (isUrl)
    {
      this.imageUrlRButton.setSelected(true);
      this.imagePanel.setButtonEnabled(false);
      this.urlFormatType.setEnabled(true);
      this.urlTxt.setEnabled(true);
    }
    else
    {
      this.imageRButton.setSelected(true);
      this.imagePanel.setButtonEnabled(true);
      this.urlFormatType.setEnabled(false);
      this.urlTxt.setEnabled(false);
    }
  }
  private void urlFormatType_actionPerformed(ActionEvent e)
  {
    this.modified = true;
    this.fireStateChanged();
  }
  
  /**
   * The user picked the static image: the image panel's button is enabled and the URL format and
   * href field are disabled.
   */
  private void imageRButton_actionPerformed(ActionEvent e)
  {
    this.modified = true;
    this.fireStateChanged();
    
    this.imagePanel.setButtonEnabled(true);
    this.urlFormatType.setEnabled(false);
    this.urlTxt.setEnabled(false);
  }
  
  /**
   * The user picked the URL source: the reverse of imageRButton_actionPerformed.
   */
  private void imageUrlRButton_actionPerformed(ActionEvent e)
  {
    this.modified = true;
    this.fireStateChanged();
   
    this.imagePanel.setButtonEnabled(false);
    this.urlFormatType.setEnabled(true);
    this.urlTxt.setEnabled(true);
  }

  private void urlRButton_actionPerformed(ActionEvent e)
  {
    this.modified = true;
    this.fireStateChanged();
  }

  private void urlColumnRButton_actionPerformed(ActionEvent e)
  {
    this.modified = true;
    this.fireStateChanged();
  }

  public String getURLColumn()
  {
     return urlColumnTxt.getText();
  }

  public void setURLColumn(String column)
  {
    // A null column is shown as empty text, so getURLColumn then returns an empty string.
    if(column == null)
    {
        urlColumnTxt.setText("");
    }
    else
    {
       urlColumnTxt.setText(column);
    }
  }

  public void setURLSelected(boolean selected)
  {
     // Within a ButtonGroup, passing false to the selected button leaves it selected; to switch,
     // select the other button with setURLColumnSelected(true).
     urlRButton.setSelected(selected);
  }

  public boolean isURLSelected()
  {
    return urlRButton.isSelected();
  }

  public void setURLColumnSelected(boolean selected)
  {
    urlColumnRButton.setSelected(selected);
  }

  public boolean isURLColumnSelected()
  {
    return urlColumnRButton.isSelected();
  }

}
