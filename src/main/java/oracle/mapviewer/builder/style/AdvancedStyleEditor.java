/*
 * Builds a panel for editing an advanced style's name, description and options, with a background
 * colour for previews. Typing in the name or description field marks the editor modified and
 * notifies registered ChangeListeners through fireStateChanged. The Preview button wraps the
 * current style object in an AdvancedStylePreviewPanel inside a dialog, painted on the chosen
 * background colour. getCurrentStyleModel packs the style definition with the upper-cased name and
 * the description into a StyleRowData. For styles whose name field is read-only, a new background
 * colour is also passed on to a PreviewChangeListener.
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
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.AttributePanel;
import oracle.mapviewer.builder.control.PreviewChangeListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.preferences.PreferencesData;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.sdovis.StyleRowData;
import oracle.sdovis.style.Style;
import oracle.sdovis.stylex.AdvancedStyle;

public class AdvancedStyleEditor extends JPanel
{
  private JLabel jLabel1 = new JLabel();
  private JTextField jTextField_name = new JTextField();
  private JLabel jLabel2 = new JLabel();
  private JTextField jTextField_description = new JTextField();
  private AttributePanel optionsPanel ;
  /**
   * Set to true by any character typed into the name or description field and reset only through
   * setModified; programmatic setStyleName or setStyleDescription calls leave it unchanged.
   */
  private boolean modified = false;
  private boolean editable = false;
  private JButton previewButton = new JButton();
  private JButton backgroundButton = new JButton();
  /**
   * Background colour used for previews; the background button shows it as its text colour, so the
   * button label doubles as a swatch.
   */
  private Color buttonColor =Color.white;
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  /**
   * ChangeListener instances registered by addChangeListener, called in insertion order by
   * fireStateChanged.
   */
  private Vector changeListeners = new Vector();
  /**
   * Receives StylePreferences events when the background of a read-only-named style changes.
   */
  private PreviewChangeListener prvListener = new PreviewChangeListener();


  public AdvancedStyleEditor()
  {
    super();
    // The options panel must exist before jbInit runs, because jbInit places it in the grid.
    optionsPanel = new AttributePanel(MessagesBundle.getMessage("Label_style_options"));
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
    this.setSize(new Dimension(502, 209));
    jLabel1.setText(MessagesBundle.getMessage("Label_name"));
    jTextField_name.setToolTipText(MessagesBundle.getMessage("Textfield_stylename_tooltip"));
    jLabel2.setText(MessagesBundle.getMessage("Label_description"));
    jTextField_description.setToolTipText(MessagesBundle.getMessage("Textfield_styledescription_tooltip"));

    // Row 0 holds the name label, name field and background button, and row 1 holds the
    // description label, description field and preview button. Row 2 is the options panel spanning
    // all four columns; its weights of 1.0 give it all the spare space.
    this.add(optionsPanel,         new GridBagConstraints(0, 2, 4, 1, 1.0, 1.0
             ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
    this.add(jTextField_description,         new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0
             ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 10), 0, 0));
    this.add(jLabel2,       new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 3, 1));
    this.add(jTextField_name,             new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0
             ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 10), 0, 0));
    this.add(jLabel1,         new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
             ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 9, 1));
    this.add(previewButton,          new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 4, 2));
    this.add(backgroundButton,   new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 4, 2));

    previewButton.setActionCommand("Create Preview");
    previewButton.setToolTipText(MessagesBundle.getMessage("Button_createpreview_tooltip"));
    previewButton.setText(MessagesBundle.getMessage("Button_preview"));
    previewButton.addActionListener(new ActionListener() {
       public void actionPerformed(ActionEvent e)
       {
         previewButton_actionPerformed(e);
       }
    });
    backgroundButton.setText(MessagesBundle.getMessage("Button_background"));
    backgroundButton.setForeground(buttonColor);
    backgroundButton.setToolTipText(MessagesBundle.getMessage("Button_background_tooltip"));
    backgroundButton.addActionListener(new ActionListener() {
       public void actionPerformed(ActionEvent e)
       {
         backgroundButton_actionPerformed(e);
       }
    });
    jTextField_name.setMaximumSize(new Dimension(300, 30));
    jTextField_name.addKeyListener(
        new KeyListener()
        {
          public void keyPressed(KeyEvent e)
          {
          }

          public void keyReleased(KeyEvent e)
          {
          }

          // keyTyped fires only for keys that produce a character, so arrow or shift keys alone do
          // not mark the editor modified.
          public void keyTyped(KeyEvent e)
          {
            modified = true;
            fireStateChanged();
          }
        });
    jTextField_description.setMaximumSize(new Dimension(300, 30));
    jTextField_description.addKeyListener(
        new KeyListener()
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
             fireStateChanged();
          }
        });
  }

  /**
   * The dialog gets the current background colour and the style cast to AdvancedStyle, and it is
   * disposed once show returns.
   */
  private void previewButton_actionPerformed(ActionEvent e)
  {
    AdvancedStylePreviewPanel panel = new AdvancedStylePreviewPanel();
    panel.setBackgroundColor(buttonColor);
    panel.setStyle((AdvancedStyle) getCurrentStyleObject());
    OlafDialog editDialog = new OlafDialog(MessagesBundle.getMessage("Advanced_style_preview"), panel);
    editDialog.setSize(350,350);
    editDialog.show();
    editDialog.dispose();

  }

  public void setEditable(boolean v){

  }


  public boolean isEditable(){
    return false;
  }


  public void enableAll(boolean v){

    jTextField_name.setEnabled(v);
    jTextField_description.setEnabled(v);
  }


  public Style getCurrentStyleObject(){
     return null;
  }


  /**
   * Returns null when there is no current style object. Otherwise the name is trimmed and
   * upper-cased, so " road_1 " is stored as "ROAD_1". The description is taken as typed and the
   * definition comes from Style.getDefinition.
   */
  public StyleRowData getCurrentStyleModel()
  {
    Style style =getCurrentStyleObject();
    if (style == null)
      return null;

    String def = style.getDefinition();
    StyleRowData mod= new StyleRowData();
    mod.name = getStyleName().toUpperCase();
    mod.description = getStyleDescription();
    mod.definition = def;
    return mod;
  }


  public boolean isModified(){
    if(modified) return true;
    return false;
  }



  public void setModified(boolean v)
  {
    modified = v;
  }



  public String getStyleName(){
    return jTextField_name.getText().trim();
  }



  public void setStyleName(String name){
    if (name != null)
      jTextField_name.setText(name);
    else
      jTextField_name.setText("");
  }


  public String getStyleDescription(){
    return jTextField_description.getText();
  }


  public void setStyleDescription(String desc){
    if (desc == null)
        jTextField_description.setText("");
    else
      jTextField_description.setText(desc);
  }


  /**
   * A read-only name field is what marks a style as coming from the database, so this depends
   * entirely on the last setStyleNameEditable call.
   */
  public boolean isDBstyle(){
    if(jTextField_name.isEditable())
      return false;
    return true;
  }
  public void setStyleNameEditable(boolean value)
  {
    jTextField_name.setEditable(value);
  }



  public AttributePanel getAttributePanel(){
    return optionsPanel;
  }


  public void addChangeListener(ChangeListener c){
      if(c != null){
         changeListeners.add(c);
      }
  }



  /**
   * The listeners are copied into an array before the loop, so a listener that adds or removes
   * listeners during notification does not disturb the iteration.
   */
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
   * Returns null rather than an empty array when no listener is registered, so callers must check
   * for null.
   */
  public ChangeListener[] getChangeListeners(){
     if(changeListeners.size()<1) return null;
     return (ChangeListener[])
           changeListeners.toArray(new ChangeListener[changeListeners.size()]);
  }




  /**
   * The colour chooser opens on the current background; if it is cancelled it returns null and
   * nothing changes.
   */
  private void backgroundButton_actionPerformed(ActionEvent e)
  {
    Color c = null;
    Color fc = buttonColor;


    c = JColorChooser.showDialog(((Component) e.getSource()).getParent(),
                                 MessagesBundle.getMessage("Choose_background_color"), fc);
    if (c != null)
    {
            buttonColor = c;
            backgroundButton.setForeground(buttonColor);
            // Only styles with a read-only name are forwarded. The ChangeEvent carries the
            // StylePreferences object as its source, holding the style name and the new
            // background.
            if(isDBstyle()){
               //update preferences data in the preview panel
               PreferencesData.StylePreferences prefs = new PreferencesData.StylePreferences();
               prefs.entityName = getStyleName();
               prefs.background = c;
               prvListener.stateChanged(new ChangeEvent(prefs));
            }
    }
  }




 /**
  * A null colour is ignored, so the previous background stays in place.
  */
 public void setPreviewBackground(Color c){
    if(c!=null){
       buttonColor = c;
       backgroundButton.setForeground(buttonColor);
    }
 }

}
