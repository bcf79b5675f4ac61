package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.StylePickerUtil;

/**
 * This is a combined textfield and button to display input oracle style string.
 *
 */
public class StyleNamePanel extends JPanel {
    /**
     * Set by typing in the field or by picking a different style. Cleared at the end of jbInit and
     * by setModified. setStyleName leaves it unchanged.
     */
    private boolean modified = false;
    private StyleManager styManager = null;
    private String userName = null;
    private JLabel jLabel1 = new JLabel();
    private JTextField nameTextField = new JTextField();
    private JButton selectButton = new JButton();
    private String styleFilter[] = null;
    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    //Registered change listeners.
    private Vector changeListeners = new Vector();

    public StyleNamePanel() {
        try {
            jbInit();
            updateButtonStatus();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With a null style manager, the Select button is disabled until setStyleManager supplies one.
     */
    public StyleNamePanel(StyleManager stymgr, String user, String styleTypes[]) {
        styManager = stymgr ;
        userName = user ;
        styleFilter = styleTypes;
        
        try {
            jbInit();
            updateButtonStatus();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    //Initialize the content of the panel.
    private void jbInit() throws Exception {
        setLayout(gridBagLayout1);
        setSize(new Dimension(289, 34));
        jLabel1.setText(MessagesBundle.getMessage("Label_style"));
        nameTextField.setText("C.RED");
        selectButton.setText(MessagesBundle.getMessage("Button_select"));
        selectButton.setToolTipText(MessagesBundle.getMessage("Button_style_tooltip"));
        selectButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    selectButton_actionPerformed(e);
                }
            });
        this.add(selectButton,   new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                                                        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 24, -3));
        this.add(nameTextField,  new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                                                        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 129, 1));
        this.add(jLabel1,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                  ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 7, 6));
        nameTextField.addKeyListener(new KeyListener() {
                public void keyPressed(KeyEvent e) { }

                public void keyReleased(KeyEvent e) { }

                // Fires once for each typed key. Text set through setStyleName or the picker does
                // not pass through here.
                public void keyTyped(KeyEvent e) {
                    modified = true;
                    fireStateChanged();
                }
            });
        // The default "C.RED" text must not count as a user change.
        modified = false; //reset the modified flag.
    }
    
    /** 
     * Set the style manager for the panel
     * @param stymgr style manager used to manage the stored styles. 
     */
    public void setStyleManager(StyleManager stymgr) {
        styManager = stymgr ;
        updateButtonStatus();
    }
    
    /** 
     * Set the current user name
     * @param user oracle user name used to store the style.
     */
    public void setUserName(String user) {
        userName = user ;
    }

    /**
     * Set the style type filters. For example, to filter the IconStyle, then: 
     * String[] filter = {"IconStyle"}.
     */
    public void setStyleFilters(String[] filter) {
        styleFilter = filter;
    }

    /** 
     * Return the panel's modified status
     */
    public boolean isModified() {
        return modified;
    }

    /**
     * Set the modified status of the panel
     */
    public void setModified(boolean value) {
        modified = value;
    }

    //A simple way to enable updating the image of cursor when
    //associated object's location are changed.
    private void checkMouseMotionListeners() {
        MouseMotionListener mmotion[] = this.getMouseMotionListeners();

        if(mmotion != null)
            for(int i=0; i<mmotion.length; i++) {
                mmotion[i].mouseMoved(null);
            }
    }

    // The select button action.
    private void selectButton_actionPerformed(ActionEvent e) {
        //save previous setting.
        String oldvalue = nameTextField.getText();
        //Pop up the style picker
        String newvalue = StylePickerUtil.callStylePicker(null, styManager, userName, styleFilter);
        
        // A null result leaves the field untouched. A result that differs only in letter case is
        // not treated as a change.
        if(newvalue != null && !oldvalue.equalsIgnoreCase(newvalue)) {
            nameTextField.setText(newvalue);            
            modified = true;
            fireStateChanged();//notify the listeners.
        }
    }
    
    // Update the button status.
    private void updateButtonStatus()   {
        if(styManager == null) {
            selectButton.setEnabled(false);
        } else {
            selectButton.setEnabled(true);
        }
    }
    
    /**
     * Reset this style name panel, change the style name to the given value. 
     * @param name the new style name
     */
    public void setStyleName(String name) {
        // A null name is stored as empty text, so getStyleName returns "" for it. This neither
        // marks the panel modified nor notifies listeners.
        if(name == null) {
            nameTextField.setText("");
        } else {
            nameTextField.setText(name);
        }
    }
    
    /**
     * Get the current style name
     * @return current stored  style name
     */
    public String getStyleName() {
        return nameTextField.getText();
    }
    
    /**
     * Set the associated label field's text
     * @param text the text used for the label
     */
    public void setLabelText(String text) {
        jLabel1.setText(text);
    }
    
    /**
     * Register a change listener
     * @param c the listener to be registered
     */
    public void addChangeListener(ChangeListener c) {
        // Null is ignored. A listener added twice is notified twice per change.
        if(c != null) {
            changeListeners.add(c);
        }
    }

    /**
     * Notify the associated listeners.
     */
    public void fireStateChanged() {
        ChangeEvent e = new ChangeEvent(this);
        // Listeners are called from a snapshot array, so listeners added or cleared during a
        // callback do not affect the current pass.
        ChangeListener[] listeners =(ChangeListener[])changeListeners.toArray(new ChangeListener[changeListeners.size()]);
            
        if(listeners != null) {
            for(int i=0; i<listeners.length; i++) {
                listeners[i].stateChanged(e);
            }
        }
    }

    /**
     * Remove all the registered associated listeners
     */
    public void removeChangeListeners() {
        changeListeners.clear();
    }
}
