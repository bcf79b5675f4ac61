/*
 * A Swing panel that shows a theme's styling rules in a single-selection table and lets the user
 * add, edit, delete and reorder them with a row of control buttons. The table's selection is
 * copied into selectedRule, which the button handlers read, and after each change that row is
 * passed back to the button panel. Adding opens EditStylingRuleWizard, and editing opens an
 * SREditingPanel inside an OlafDialog. Both use the data source, user, base table, style manager
 * and attribute names that callers set through the setters first. Handlers that change the
 * StylingRuleTableModel2 set the modified flag and call fireStateChanged.
 */
package oracle.mapviewer.builder.theme.geometry;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.control.TableRowControlButtonsPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.builder.wizard.edit.stylingrule.EditStylingRuleWizard;
import oracle.sdovis.style.StylingRule;

public class PanelStylingRules extends ParameterPanel
{
    
    /**
     * Set to true by the add, edit, delete and move handlers; only setModified clears it.
     */
    boolean modified = false;
    boolean initialized = false;
    StylingRuleTableModel2 ruleModel = new StylingRuleTableModel2();
    String themeType = null;
    /**
     * Index of the selected table row, or -1 when nothing is selected; the selection listener and
     * the move handlers keep it in step with the table.
     */
    int selectedRule = -1;
    String loadedThemeName = null;
    boolean underconstruction = false;
    
    StyleManager styManager = null;
    String dataSource = null;
    String baseTable = null;
    String userName = null;
    ArrayList attrNames = null;
 
    JPanel jPanelStylingRules = new JPanel(new BorderLayout());
 
    TableRowControlButtonsPanel jPanelRuleControl = new TableRowControlButtonsPanel();
    MyTable jTableStylingRules = new MyTable(ruleModel);
    JScrollPane jScrollPaneRuleTable = new JScrollPane(jTableStylingRules);
    TableColumn tableColumn = null;
    DefaultCellEditor tableCellEditor = null;
    DefaultTableCellRenderer renderer = null;
    
    
    JComboBox ruleComboBox = new JComboBox();
    JComboBox labelComboBox = new JComboBox();
    JComboBox asisComboBox = new JComboBox();
      
    

    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private GridBagLayout gridBagLayout2 = new GridBagLayout();
    /**
     * When false, the add handler refuses to create a rule once the model already holds one row.
     */
    private boolean allowMultipleRules = true;

    /**
     * Any exception from jbInit is printed rather than thrown, so the panel is still built even if
     * setup stops partway.
     */
    public PanelStylingRules()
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
        // Set basic panel attributes
        this.setLayout(gridBagLayout1);
        this.setBorder(BorderFactory.createTitledBorder(
            MessagesBundle.getMessage("Styling_rules")));
        this.setSize(new Dimension(400, 259));
        this.setPreferredSize(new Dimension(320, 350));
      
        // Set modes
        jTableStylingRules.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
       

        // Append listeners
        jTableStylingRules.getSelectionModel().addListSelectionListener( new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                jTableStylingRules_valueChanged(e);
            }
        });
        
        // Rows are 72 pixels high, much taller than the default single text line.
        jTableStylingRules.setRowHeight(72);


        jPanelRuleControl.addActionListener(
            "add", new ActionListener() { 
                public void actionPerformed(ActionEvent e) { 
                    jButtonAddNewRule_actionPerformed(e); 
                }
            }
       );
        
        jPanelRuleControl.addActionListener(
            "edit", new ActionListener() { 
                public void actionPerformed(ActionEvent e) { 
                    jButtonEditRule_actionPerformed(e); 
                }
            }
       );
       jPanelRuleControl.addActionListener(
           "del", new ActionListener() { 
               public void actionPerformed(ActionEvent e) { 
                   jButtonDeleteRule_actionPerformed(e); 
               }
           }
      );
       jPanelRuleControl.addActionListener(
           "top", new ActionListener() { 
               public void actionPerformed(ActionEvent e) { 
                   jButtonMoveTopRule_actionPerformed(e); 
               }
           }
      );
       jPanelRuleControl.addActionListener(
           "up", new ActionListener() { 
               public void actionPerformed(ActionEvent e) { 
                   jButtonMoveUpRule_actionPerformed(e); 
               }
           }
      );
       jPanelRuleControl.addActionListener(
           "down", new ActionListener() { 
               public void actionPerformed(ActionEvent e) { 
                   jButtonMoveDownRule_actionPerformed(e); 
               }
           }
      );
       jPanelRuleControl.addActionListener(
           "bottom", new ActionListener() { 
               public void actionPerformed(ActionEvent e) { 
                   jButtonMoveBottomRule_actionPerformed(e); 
               }
           }
      );
         
        // Layout components
        jTableStylingRules.setPreferredScrollableViewportSize(new Dimension(550, 175));
        jTableStylingRules.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jPanelStylingRules.setLayout(gridBagLayout2);
        // The scroll pane sits in grid row 1 with weighty 1.0, so it takes all extra vertical
        // space, while the button panel in row 0 only stretches horizontally.
        jPanelStylingRules.add(jScrollPaneRuleTable, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
          ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0,10,10,10), 0, 0));
        jPanelStylingRules.add(jPanelRuleControl, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
          ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5,10,0,10), 0, 0));
        this.add(jPanelStylingRules, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
          ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 14, 5), 2, 147));
          
        // Configure table colums
        setStyleEditorParameters(styManager, null);
        // Sets preferred widths of 100, 100 and 70 for the first three columns; the model must
        // expose at least three columns or getColumn throws.
        tableColumn = jTableStylingRules.getColumnModel().getColumn(0);
        tableColumn.setPreferredWidth(100);
        tableColumn = jTableStylingRules.getColumnModel().getColumn(1);
        tableColumn.setPreferredWidth(100);
        tableColumn = jTableStylingRules.getColumnModel().getColumn(2);
        tableColumn.setPreferredWidth(70);
           
        // Runs while selectedRule is still -1, so the button panel starts out with no row
        // selected.
        updateIconsState();
        
        underconstruction = true;
    } 
         
    public void setDataSource(String dsrcName)
    {
      dataSource = dsrcName;
    }       
       
    public void setStyleManager(StyleManager styMgr)
    {
      styManager = styMgr;
    }
    
    public void setUserName(String user)
    {
      userName = user;
    }
    
 
    public void setBaseTable(String table)
    {
      baseTable = table;
    }
    
    /**
     * Stores the names for the add and edit dialogs and also passes them to the table's
     * generalPane.
     */
    public void setAttributeNames(ArrayList names)
    {
      attrNames = names;
      jTableStylingRules.generalPane.setTableAttrs(names);
    }
    
    /**
     * Replaces both the style manager and the user name in one call; passing null for user clears
     * the name set by setUserName.
     */
    public void setStyleEditorParameters(StyleManager stymgr, String user)
    {
      styManager = stymgr;
      userName = user;
    }
     
    void jTableStylingRules_valueChanged( ListSelectionEvent e)
    {
        // Skips intermediate events while a selection is still being dragged, so only the final
        // row is recorded.
        if ( e.getValueIsAdjusting() ) return;
        selectedRule = jTableStylingRules.getSelectedRow();
        updateIconsState();
    }
    
    /**
     * Passes the current row, including -1, to the control button panel so that it follows the
     * table selection.
     */
    private void updateIconsState()
    {
        jPanelRuleControl.setSelectedRow( selectedRule );
    }
   
    /**
     * Besides emptying the model and selection, this also forgets the theme type, so the LRS check
     * in the edit handler no longer applies until setThemeType is called again.
     */
    void clearAllFields()
    {
        ruleModel.clearRuleData();
        jTableStylingRules.clearSelection();
        selectedRule = -1;
        themeType = null;
        updateIconsState();
    }
    
    
    public void setThemeType(String type)
    {
      themeType = type;
    }
    
    
    public boolean allowMultipleRules()
    {
      return allowMultipleRules;
    }
    
    
    public void allowMultipleRules(boolean rules)
    {
      allowMultipleRules = rules;
    }
   
    
    
     // EVENT HANDLERS    
     
    void jButtonAddNewRule_actionPerformed(ActionEvent e)
    {
       // Only the first rule is allowed when multiple rules are disabled; an empty model still
       // lets the wizard open.
       if ( (ruleModel.getRowCount() > 0) && (!allowMultipleRules) )
       {
         JOptionPane.showMessageDialog(this, "This theme type process just one styling rule.", 
                                       MessagesBundle.getMessage("Warning_message"),
                                       JOptionPane.WARNING_MESSAGE);
         return;               // only one rule allowed for this theme
       }
       
       EditStylingRuleWizard edtwizard = new EditStylingRuleWizard(dataSource, userName, baseTable, 
                                                                   styManager, attrNames, null);
                                                         
       // A cancelled wizard or a null rule leaves the model, selection and modified flag
       // unchanged.
       if (!edtwizard.isSuccessful())
          return;
           
       StylingRule newRule = edtwizard.getModifiedStylingRule();
       if (newRule == null)
         return;
           
        // The new rule goes right after the selected row, or at the end if none is selected. For
        // example, with row 2 selected it lands in row 3; with no selection and 4 rows it lands in
        // row 4.
        int updateRow = -1;   
        if ( selectedRule == -1) 
            updateRow = ruleModel.getRowCount();
        else
            updateRow = selectedRule + 1;
           
        // addNewRule gets the selected index, while updateRule writes the wizard's rule into the
        // computed row.
        ruleModel.addNewRule(selectedRule);
        ruleModel.updateRule(updateRow, newRule);
        // Moves the selection onto the inserted row, which keeps the next add placed after it.
        if (selectedRule != -1)
          jTableStylingRules.setRowSelectionInterval(selectedRule+1, selectedRule+1);

        updateIconsState();
        
        modified = true;
        fireStateChanged();
    }
   
    void jButtonEditRule_actionPerformed(ActionEvent e)
    {
        if (selectedRule == -1)
          return;

        // Before the editor opens, the stored rule is changed in place to be labeled and not
        // simple.
        StylingRule rule = ruleModel.getStylingRule(selectedRule);
        rule.setLabeled(true);
        rule.setIsSimpleRule(false);
        SREditingPanel panel = new SREditingPanel(dataSource, userName, baseTable, 
          null, styManager, attrNames, rule);
        // For theme type LRS, compared case-insensitively, the as-is checkbox is hidden in the
        // editor.
        if( themeType != null && themeType.equalsIgnoreCase( "LRS" ) ) {
          panel.getGeneralPanel().setAsisCheckboxVisible( false );
        }
        OlafDialog editDialog = new OlafDialog( MessagesBundle.getMessage("Edit_style_rule"), panel);
        editDialog.setHelpTopic("srule_editor");
        editDialog.setSize(635,450);
        editDialog.show( );

        // The model is updated only when the dialog was not cancelled and the panel returns a
        // rule; the dialog is disposed on both paths.
        if (!editDialog.isCancelled())
        {
          StylingRule sr = panel.getStylingRule();
          if (sr != null) {
            ruleModel.updateRule(selectedRule, sr);
            modified = true;
            fireStateChanged();
          }
          editDialog.dispose();
        }  
        else
          editDialog.dispose();
          
        updateIconsState();
    }
 
    void jButtonDeleteRule_actionPerformed(ActionEvent e)
    {
         // The current selectedRule is passed straight to the model, and afterwards the same index
         // is selected again, so the row that moves up into that position becomes selected.
         ruleModel.deleteRule(selectedRule);
         if (selectedRule != -1)
           jTableStylingRules.setRowSelectionInterval(selectedRule, selectedRule);
         updateIconsState();
         
         modified = true;
         fireStateChanged();
    }
    
    void jButtonMoveTopRule_actionPerformed(ActionEvent e)
    {
         if (selectedRule == -1) return;
         // The true flag with direction -1 moves the rule to the first row; selecting row 0 then
         // fires the selection listener, which sets selectedRule to 0.
         ruleModel.moveRule(selectedRule, true, -1);  // Move rule to the first position and swap the rules 
         jTableStylingRules.setRowSelectionInterval(0,0);
         updateIconsState();
         
         modified = true;
         fireStateChanged();
    }
    
    void jButtonMoveUpRule_actionPerformed(ActionEvent e)
    {
  
        if (selectedRule == -1)
          return;
          
         // The old index is saved first because the new selection is worked out from where the
         // rule was before the move.
         int currentrule = selectedRule;
         ruleModel.moveRule(selectedRule, false, -1);  // Swap selected rule with immediate rule
         
         // A rule already at row 0 has no row above it, so the selection and selectedRule are left
         // as they are. For example, moving up from row 3 selects row 2.
         if (currentrule != 0)
         {
           jTableStylingRules.setRowSelectionInterval(currentrule-1, currentrule-1);
           selectedRule = currentrule-1;
         }
         updateIconsState();
         
         modified = true;
         fireStateChanged();
    }
    
    void jButtonMoveDownRule_actionPerformed(ActionEvent e)
    {
        if (selectedRule == -1)
          return;
         
         int currentrule = selectedRule;
         ruleModel.moveRule(selectedRule, false, 1);  // Swap selected rule with immediate rule
         
         // This is checked against the row count after the move; a rule already in the last row
         // keeps its selection, otherwise it follows to currentrule+1.
         if (currentrule != ruleModel.numRows - 1)
         {
           jTableStylingRules.setRowSelectionInterval(currentrule+1, currentrule+1);
           selectedRule = currentrule+1;
         }
         updateIconsState();
         
         modified = true;
         fireStateChanged();
    }    

    void jButtonMoveBottomRule_actionPerformed(ActionEvent e)
    {
        if (selectedRule == -1) 
          return;
         
         // The true flag with direction 1 moves the rule to the last row, and the table then
         // selects row numRows-1.
         ruleModel.moveRule(selectedRule, true, 1);  // Move selected rule to the last position
         jTableStylingRules.setRowSelectionInterval(ruleModel.numRows-1, ruleModel.numRows-1);
        
         updateIconsState();
         
         modified = true;
         fireStateChanged();
    }

    public JTable getStylingRulesTable(){
      return jTableStylingRules;
    }
    
    public TableRowControlButtonsPanel getControlPanel(){
       return jPanelRuleControl;
    }
    
    public StylingRuleTableModel2 getStylingRuleModel(){
      return ruleModel;
    }
    
    
    /**
     * The combo box is always emptied first, so a null list leaves it with no items.
     */
    public void setRuleComboBoxValues(ArrayList values)
    {
      int i;
      ruleComboBox.removeAllItems();
      
      if (values == null) return;
      
      for (i=0; i<values.size(); i++)
        ruleComboBox.addItem(values.get(i));
    }
    
    
    /**
     * Works the same way as setRuleComboBoxValues, but fills the label combo box.
     */
    public void setLabelComboBoxValues(ArrayList values)
    {
      int i;
      labelComboBox.removeAllItems();
      
      if (values == null) return;
      
      for (i=0; i<values.size(); i++)
        labelComboBox.addItem(values.get(i));
    }
    
    
    public boolean isModified()
    {
      return modified;
    }
    
    
    /**
     * Lets callers clear the flag, for example after the rules have been loaded or saved.
     */
    public void setModified(boolean value)
    {
      modified = value;
    }

  
}
