/*
 * Builds a Swing wizard page where the user picks the link columns and measure columns for a
 * linear-referencing theme. The caller fills the five combo boxes through the set…Columns methods,
 * preselects saved choices through the single-column setters, and reads the results back through
 * the getters. A Point/Line radio pair chooses between one measure column and a start/end pair,
 * and every selection change goes through updateMeasureFieldsVisibility so the visible rows match
 * getFeatureType. When the wizard validates the page, wizardValidatePage warns about and cancels
 * on the first empty required selection, checking only the measure fields of the current feature
 * type.
 */
package oracle.mapviewer.builder.wizard.theme.lrs;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;

public class LRSPanelTwo extends JPanel implements WizardValidateListener {
    private JLabel  lkbaseLabel   = new JLabel();
    private JComboBox lkbaseCombo   = new JComboBox();
    private JLabel  lkjoinLabel   = new JLabel();
    private JComboBox lkjoinCombo   = new JComboBox();
    private JLabel  feattypeLabel   = new JLabel();
    private JRadioButton lineButton   = new JRadioButton();
    private JRadioButton pointButton   = new JRadioButton();
    /**
     * Holding both radio buttons in one group makes them mutually exclusive, so once jbInit
     * selects lineButton exactly one of the two is selected at any time.
     */
    private ButtonGroup     buttonGroup = new ButtonGroup();
    private JLabel  measLabel    = new JLabel();
    private JComboBox measCombo    = new JComboBox();
    private JLabel  frommeasLabel    = new JLabel();
    private JComboBox frommeasCombo    = new JComboBox();
    private JLabel  tomeasLabel    = new JLabel();
    private JComboBox tomeasCombo    = new JComboBox();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JLabel label_Filler = new JLabel();
    
    /**
     * Any exception from building the layout is printed and swallowed, so construction never fails
     * but the panel may come back only partly built.
     */
    public LRSPanelTwo() {
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Lays out a two-column grid with right-aligned labels in column 0 and horizontally stretching
     * combos in column 1, one field per row from 0 to 5.
     */
    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        
        this.setSize(new Dimension(300, 180));
        this.setPreferredSize(new Dimension(300, 180));
        this.setMaximumSize(new Dimension(350, 250));
        lkbaseLabel.setText(MessagesBundle.getMessage("Label_base_table_link_column"));
        lkjoinLabel.setText(MessagesBundle.getMessage("Label_join_table_link_column"));
        measLabel.setText(MessagesBundle.getMessage("Label_measure_column"));
        frommeasLabel.setText(MessagesBundle.getMessage("Label_start_measure_column"));
        tomeasLabel.setText(MessagesBundle.getMessage("Label_end_measure_column"));
        feattypeLabel.setText(MessagesBundle.getMessage("Label_feature_type"));
        
        lineButton.setText(MessagesBundle.getMessage("Line"));
        lineButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    lineButton_actionPerformed(e);
                }
        });
        
        pointButton.setText(MessagesBundle.getMessage("Point"));
        pointButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    pointButton_actionPerformed(e);
                }
        });
        
        // Line is the default, so getFeatureType returns 1 until the user or setFeatureType picks
        // Point.
        buttonGroup.add(pointButton);
        buttonGroup.add(lineButton);
        lineButton.setSelected(true);
        
        this.add(lkbaseLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        this.add(lkbaseCombo, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
        
        this.add(lkjoinLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        this.add(lkjoinCombo, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
        
        this.add(feattypeLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        // Both radio buttons share cell (1,2) with a WEST anchor; the line button's 70-pixel left
        // inset below pushes it to the right so the two sit side by side instead of on top of each
        // other.
        this.add(pointButton, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        this.add(lineButton, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 70, 0, 0), 0, 0));
        
        this.add(measLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        this.add(measCombo, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));

        this.add(frommeasLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        this.add(frommeasCombo, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
        
        this.add(tomeasLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        this.add(tomeasCombo, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
        
        // Needed because setSelected above does not fire the action listeners, so without this
        // call the single measure row and the start/end rows would all stay visible at start.
        updateMeasureFieldsVisibility();
    }
    
    /**
     * A selected index below zero means the combo is empty or nothing is picked. Each failure
     * shows a warning dialog, cancels the event (which is assumed to be Cancelable) and returns,
     * so only the first problem is reported and the page is not left.
     */
    public void wizardValidatePage( WizardEvent event )  {
        if (lkbaseCombo.getSelectedIndex() < 0) {
            JOptionPane.showMessageDialog(this, 
                                MessagesBundle.getMessage("Undefined_base_table_link_column"), 
                                MessagesBundle.getMessage("Warning_message"),
                                JOptionPane.WARNING_MESSAGE);
            ((Cancelable) event).cancel();
            return;
        }
        
        if (lkjoinCombo.getSelectedIndex() < 0) {
            JOptionPane.showMessageDialog(this, 
                                MessagesBundle.getMessage("Undefined_join_table_link_column"), 
                                MessagesBundle.getMessage("Warning_message"),
                                JOptionPane.WARNING_MESSAGE);
            ((Cancelable) event).cancel();
            return;
        }
        
        // Point (0) needs only the single measure column; any other type needs both start and end
        // columns. Hidden combos are never checked, so with Line selected an empty measure combo
        // does not block the page.
        int type = getFeatureType();
        if (type == 0) {
            if (measCombo.getSelectedIndex() < 0) {
                JOptionPane.showMessageDialog(this, 
                                MessagesBundle.getMessage("Undefined_join_table_measure"), 
                                MessagesBundle.getMessage("Warning_message"),
                                JOptionPane.WARNING_MESSAGE);
                ((Cancelable) event).cancel();
                return;
            }
        }
        else {
            if (frommeasCombo.getSelectedIndex() < 0) {
                JOptionPane.showMessageDialog(this, 
                                MessagesBundle.getMessage("Undefined_join_table_start_measure"), 
                                MessagesBundle.getMessage("Warning_message"),
                                JOptionPane.WARNING_MESSAGE);
                ((Cancelable) event).cancel();
                return;
            }
            
            if (tomeasCombo.getSelectedIndex() < 0) {
                JOptionPane.showMessageDialog(this, 
                                MessagesBundle.getMessage("Undefined_join_table_end_measure"), 
                                MessagesBundle.getMessage("Warning_message"),
                                JOptionPane.WARNING_MESSAGE);
                ((Cancelable) event).cancel();
                return;
            }
        }
    }
    
    /**
     * Clears the combo first so repeated calls replace the list instead of appending to it; a null
     * or empty array leaves it empty, which later fails validation. Adding to an empty combo
     * selects the first item, so for {"ID","NAME"} the combo ends up holding two entries with "ID"
     * selected.
     */
    public void setBaseTableColumns(String[] cols)
    {
        lkbaseCombo.removeAllItems();
        if (cols == null || cols.length == 0)
            return;
        for (int i = 0; i < cols.length; i++) {
            lkbaseCombo.addItem(cols[i]);
        }
    }
    
    /**
     * Same replace-then-fill rule as the base table list, applied to the join table link combo.
     */
    public void setJoinTableColumns(String[] cols)
    {
        lkjoinCombo.removeAllItems();
        if (cols == null || cols.length == 0)
            return;
        for (int i = 0; i < cols.length; i++) {
            lkjoinCombo.addItem(cols[i]);
        }
    }
    
    /**
     * Same replace-then-fill rule, for the single measure column used by point features.
     */
    public void setMeasureColumns(String[] cols) {
        measCombo.removeAllItems();
        if (cols == null || cols.length == 0)
            return;
        for (int i = 0; i < cols.length; i++) {
            measCombo.addItem(cols[i]);
        }
    }
    
    /**
     * Same replace-then-fill rule, for the start measure column used by line features.
     */
    public void setFromMeasureColumns(String[] cols) {
        frommeasCombo.removeAllItems();
        if (cols == null || cols.length == 0)
            return;
        for (int i = 0; i < cols.length; i++) {
            frommeasCombo.addItem(cols[i]);
        }
    }
    
    /**
     * Same replace-then-fill rule, for the end measure column used by line features.
     */
    public void setToMeasureColumns(String[] cols) {
        tomeasCombo.removeAllItems();
        if (cols == null || cols.length == 0)
            return;
        for (int i = 0; i < cols.length; i++) {
            tomeasCombo.addItem(cols[i]);
        }
    }
    
    /**
     * Returns null for an empty list, otherwise the text of the selected entry.
     */
    public String getBaseTableLinkColumn()
    {
        if (lkbaseCombo.getItemCount() == 0)
            return null;
        return lkbaseCombo.getSelectedItem().toString();
    }
    
    /**
     * The name is upper-cased before selecting; on this non-editable combo a value not in the list
     * is ignored, so "road_id" selects only an exact "ROAD_ID" entry and otherwise the previous
     * selection stays. A null name is ignored.
     */
    public void setBaseTableLinkColumn(String col)
    {
        if (col == null)
            return;
        lkbaseCombo.setSelectedItem(col.toUpperCase());
    }
    
    /**
     * Returns null for an empty list, otherwise the text of the selected join link entry.
     */
    public String getJoinTableLinkColumn()
    {
        if (lkjoinCombo.getItemCount() == 0)
            return null;
        return lkjoinCombo.getSelectedItem().toString();
    }
    
    /**
     * Upper-cases and selects like setBaseTableLinkColumn; names not in the list leave the
     * selection unchanged.
     */
    public void setJoinTableLinkColumn(String col)
    {
        if (col == null)
            return;
        lkjoinCombo.setSelectedItem(col.toUpperCase());
    }
    
    /**
     * Returns null for an empty list; the value is returned even while the row is hidden for line
     * features.
     */
    public String getMeasureColumn() {
        if (measCombo.getItemCount() == 0)
            return null;
        return measCombo.getSelectedItem().toString();
    }
    
    /**
     * Upper-cases and selects like the other setters; it can be called whatever the current
     * feature type is.
     */
    public void setMeasureColumn(String col)
    {
        if (col == null)
            return;
        measCombo.setSelectedItem(col.toUpperCase());
    }
    
    /**
     * Returns null for an empty list; the value is returned even while the row is hidden for point
     * features.
     */
    public String getFromMeasureColumn() {
        if (frommeasCombo.getItemCount() == 0)
            return null;
        return frommeasCombo.getSelectedItem().toString();
    }
    
    /**
     * Upper-cases and selects like the other setters; unmatched names are ignored.
     */
    public void setFromMeasureColumn(String col)
    {
        if (col == null)
            return;
        frommeasCombo.setSelectedItem(col.toUpperCase());
    }
    
    /**
     * Returns null for an empty list, otherwise the text of the selected end measure entry.
     */
    public String getToMeasureColumn() {
        if (tomeasCombo.getItemCount() == 0)
            return null;
        return tomeasCombo.getSelectedItem().toString();
    }
    
    /**
     * Upper-cases and selects like the other setters; unmatched names are ignored.
     */
    public void setToMeasureColumn(String col)
    {
        if (col == null)
            return;
        tomeasCombo.setSelectedItem(col.toUpperCase());
    }
    
    /**
     * Shows exactly one set of measure rows: the start/end pair for Line, the single measure
     * column otherwise. Callers depend on this to keep validation and display in step.
     */
    private void updateMeasureFieldsVisibility()
    {
        if (lineButton.isSelected()) {
            measLabel.setVisible(false);
            measCombo.setVisible(false);
            frommeasLabel.setVisible(true);
            frommeasCombo.setVisible(true);
            tomeasLabel.setVisible(true);
            tomeasCombo.setVisible(true);
        }
        else {
            measLabel.setVisible(true);
            measCombo.setVisible(true);
            frommeasLabel.setVisible(false);
            frommeasCombo.setVisible(false);
            tomeasLabel.setVisible(false);
            tomeasCombo.setVisible(false);
        }
    }
    
    // 1 = line feature, 0 = point feature
    public int getFeatureType()
    {
        // Reads the button state directly, so it always agrees with the rows currently shown.
        if (lineButton.isSelected()) 
            return 1;
        
        return 0;
    }
    
    /**
     * 0 selects Point; any other value, such as 1 or -1, selects Line, after which getFeatureType
     * returns 1. Visibility is refreshed here because setSelected does not fire the buttons'
     * action listeners.
     */
    public void setFeatureType(int type)
    {
        if (type == 0)
            pointButton.setSelected(true);
        else
            lineButton.setSelected(true);
        
        updateMeasureFieldsVisibility();
    }
    
    /**
     * Both radio handlers only refresh visibility; the event itself is not used.
     */
    private void lineButton_actionPerformed(ActionEvent e)
    {
        updateMeasureFieldsVisibility();
    }
    private void pointButton_actionPerformed(ActionEvent e)
    {
        updateMeasureFieldsVisibility();
    }
}
