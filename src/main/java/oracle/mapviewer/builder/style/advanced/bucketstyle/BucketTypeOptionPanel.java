/*
 * Offers a three-way radio choice of bucket type (equal range, variable range or collection) and
 * owns the bucketing parameter panel, which it registers as its parameter panel. A button press is
 * treated as a click on this panel, marks the panel modified and rechecks mouse-motion listeners.
 * The setAs methods pick one type from outside and disable the other two buttons, so a loaded
 * style's type cannot be changed with them.
 */
package oracle.mapviewer.builder.style.advanced.bucketstyle;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import oracle.mapviewer.builder.control.OptionPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

public class BucketTypeOptionPanel extends OptionPanel {
    private JLabel jLabel1 = new JLabel();
    private JRadioButton equalRadioButton = new JRadioButton();
    private JRadioButton rangedRadioButton = new JRadioButton();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    /**
     * Makes the three buttons mutually exclusive, so selecting one deselects the others.
     */
    private ButtonGroup buttonGroup = new ButtonGroup();
    /**
     * Created together with this panel; the editor reaches it through getParameterPanel or
     * getBucketingPanel.
     */
    private BucketingParameterPanel bucketPanel = 
        new BucketingParameterPanel();
    private JRadioButton collRadioButton = new JRadioButton();
    
    
    /**
     * The panel listens to its own mouse events, and the parameter panel is added before jbInit
     * builds the buttons.
     */
    public BucketTypeOptionPanel(String name) {
        super(name);
        super.addMouseListener(this);
        
        addParameterPanel(bucketPanel);
        

        try {
            jbInit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Lays out one column: the label on row 0, equal range on row 1, variable range on row 2 and
     * collection on row 3, with equal range selected by default.
     */
    private void jbInit() {

        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(139, 91));
        this.setMaximumSize(new Dimension(180, 120));
        this.setMinimumSize(new Dimension(120, 110));
        jLabel1.setText(MessagesBundle.getMessage("Label_bucket_type"));
        equalRadioButton.setText(MessagesBundle.getMessage("Label_equal_range"));
        equalRadioButton.setSelected(true);
        // Each button's listener runs the same three steps in this order: forward the press as a
        // click, flag the panel modified, then recheck mouse-motion listeners.
        equalRadioButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    equalRadioButton_actionPerformed(e);
                    setModified(true);
                    checkMouseMotionListeners();
                }
            });
        rangedRadioButton.setText(MessagesBundle.getMessage("Label_variable_range"));
        rangedRadioButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    rangedRadioButton_actionPerformed(e);
                    setModified(true);
                    checkMouseMotionListeners();
                }
            });
        collRadioButton.setText(MessagesBundle.getMessage("Label_collection"));
        collRadioButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    rangedRadioButton_actionPerformed(e);
                    setModified(true);
                    checkMouseMotionListeners();
                }
            });

        this.add(rangedRadioButton, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0
                                                           , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 20, 0, 0), 13, 0));
        this.add(equalRadioButton, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
                                                          , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 5, -3));
        this.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                                                 ,GridBagConstraints.NORTHWEST
                                                 , GridBagConstraints.BOTH, new Insets(5, 10, 5, 0), 0, 0));
        this.add(collRadioButton, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                                                          , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 20, 5, 0), 0, 0));
        buttonGroup.add(equalRadioButton);
        buttonGroup.add(rangedRadioButton);
        buttonGroup.add(collRadioButton);
    }
  
    /**
     * Passes null as the event, so mouseClicked must work without one.
     */
    private void equalRadioButton_actionPerformed(ActionEvent e) {       
            this.mouseClicked(null);
    }
    
    private void rangedRadioButton_actionPerformed(ActionEvent e) {
          this.mouseClicked(null);
    }
    
    private void collRadioButton_actionPerformed(ActionEvent e) {
        this.mouseClicked(null);
    }

    /**
     * Selects the equal range button and disables the other two buttons.
     */ 
    public void setAsEqualInterval(){
    	// The chosen button is re-enabled first because an earlier setAs call for another type may
    	// have disabled it.
    	equalRadioButton.setEnabled(true);
    	equalRadioButton.setSelected(true);
    	rangedRadioButton.setEnabled(false);
       	collRadioButton.setEnabled(false);
    }
    
    /**
     * Selects the ranged button and disables the other two buttons.
     */    
    public void setAsRangedInterval(){
    	rangedRadioButton.setEnabled(true);
    	rangedRadioButton.setSelected(true);      
    	equalRadioButton.setEnabled(false);
    	collRadioButton.setEnabled(false);
    }

    /**
     * Selects the collection button and disables the other two, in the same way as the two methods
     * above.
     */
    public void setAsCollection() {
       	collRadioButton.setEnabled(true);
       	collRadioButton.setSelected(true);       	
       	rangedRadioButton.setEnabled(false);
       	equalRadioButton.setEnabled(false);
    }

    /**
     * These read the button state directly, so they reflect the last setAs call or the last press.
     */
    public boolean isEqualIntervalSelected() {
    	return equalRadioButton.isSelected();
    }
    
    public boolean isRangedIntervalSelected() {
    	return rangedRadioButton.isSelected();
    }
    
    public boolean isCollectionSelected() {
    	return collRadioButton.isSelected();
    }
    
    /**
     * Returns the same panel that the constructor registered with addParameterPanel.
     */
    public BucketingParameterPanel getBucketingPanel() {
    	return this.bucketPanel;
    }
}
