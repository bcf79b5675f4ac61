/*
 * Edits an ordered list of rendering rules, shown in a single-selection table backed by
 * RenderingRuleTableModel. A strip of control buttons sends add, edit, delete, top, up, down and
 * bottom commands to handlers that act on selectedRule, the row index kept from the table's
 * selection listener, or -1 when no row is selected. Add and edit build a RenderingRulePanel from
 * the user, the style manager and the column names, wrap it in an OlafDialog, and read isCancelled
 * once show returns. Those three values must therefore be set, through the constructor or the
 * setters, before either button is used. Each handler reselects the affected row and ends by
 * passing selectedRule to the button strip.
 */
package oracle.mapviewer.builder.theme.geometry;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.mapviewer.builder.control.TableRowControlButtonsPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.share.RenderingRule;

public class EditRenderingRulesPanel extends JPanel
{
  private RenderingRuleTableModel ruleModel = new RenderingRuleTableModel();
  private JTable jTableRenderingRules = new JTable(ruleModel);
  private JScrollPane jscrollPane = new JScrollPane(jTableRenderingRules);
  private TableRowControlButtonsPanel jPanelRuleControl = new TableRowControlButtonsPanel();
  
  /**
   * Updated by the selection listener on each final selection change, and also set directly by the
   * move-up and move-down handlers. It is -1 when no row is selected.
   */
  private int selectedRule = -1;
  /**
   * These three values are passed to every RenderingRulePanel. After the no-argument constructor
   * they stay null until the setters are called.
   */
  private String user = null;
  private StyleManager styMgr = null;
  private String[] allAttributes = null;
  
  public EditRenderingRulesPanel()
  {
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public EditRenderingRulesPanel(String userName, StyleManager stymgr,
                                   String[] columns)
  {
    user = userName;
    styMgr = stymgr;
    allAttributes = columns;
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public void setUser(String user)
  {
    this.user = user;
  }
  
  public void setStyleManager(StyleManager stym)
  {
    styMgr = stym;
  }
  
  public void setAllColumns(String[] columns)
  {
    allAttributes = columns;
  }

  private void jbInit()
  {
      this.setLayout(new GridBagLayout());
      this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Rendering_rules")));
      this.setSize(new Dimension(600, 211));
      this.setPreferredSize(new Dimension(600, 350));
      // Single selection lets one index, selectedRule, describe the whole selection.
      jTableRenderingRules.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      jTableRenderingRules.getSelectionModel().
                      addListSelectionListener(new ListSelectionListener()
      {
         public void valueChanged(ListSelectionEvent e)
         {
           jTableRenderingRules_valueChanged(e);
         }
      });
      // The button strip sits in row 0 and stretches only horizontally. The table in row 1 takes
      // all extra height.
      this.add(jscrollPane,    new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
      this.add(jPanelRuleControl, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));
      jPanelRuleControl.addActionListener("add", new ActionListener() {
         public void actionPerformed( ActionEvent evt ) {
            EditRenderingRulesPanel.this.jButtonAddNewRule_actionPerformed( evt );
         }
      });    
      jPanelRuleControl.addActionListener("edit", new ActionListener() {
         public void actionPerformed( ActionEvent evt ) {
            EditRenderingRulesPanel.this.jButtonEditRule_actionPerformed( evt );
         }
      }); 
      jPanelRuleControl.addActionListener("del", new ActionListener() {
         public void actionPerformed( ActionEvent evt ) {
            EditRenderingRulesPanel.this.jButtonDeleteRule_actionPerformed( evt );
         }
      }); 
      jPanelRuleControl.addActionListener("top", new ActionListener() {
         public void actionPerformed( ActionEvent evt ) {
            EditRenderingRulesPanel.this.jButtonMoveTopRule_actionPerformed( evt );
         }
      }); 
      jPanelRuleControl.addActionListener("up", new ActionListener() {
         public void actionPerformed( ActionEvent evt ) {
            EditRenderingRulesPanel.this.jButtonMoveUpRule_actionPerformed( evt );
         }
      }); 
      jPanelRuleControl.addActionListener("down", new ActionListener() {
         public void actionPerformed( ActionEvent evt ) {
            EditRenderingRulesPanel.this.jButtonMoveDownRule_actionPerformed( evt );
         }
      }); 
      jPanelRuleControl.addActionListener("bottom", new ActionListener() {
         public void actionPerformed( ActionEvent evt ) {
            EditRenderingRulesPanel.this.jButtonMoveBottomRule_actionPerformed( evt );
         }
      });
   
      // Only columns 0, 1, 2 and 4 get a maximum width, so column 3 absorbs the remaining width.
      // The model must have at least five columns, or getColumn throws.
      jTableRenderingRules.getColumnModel().getColumn(0).setMaxWidth(100);
      jTableRenderingRules.getColumnModel().getColumn(1).setMaxWidth(90);
      jTableRenderingRules.getColumnModel().getColumn(2).setMaxWidth(90);
      jTableRenderingRules.getColumnModel().getColumn(4).setMaxWidth(100);
   }

   private void jTableRenderingRules_valueChanged(ListSelectionEvent e)
   {
      // Intermediate events during a mouse drag are skipped, so selectedRule and the button strip
      // update once per final selection.
      if (e.getValueIsAdjusting())
      {
         return;
      }
     selectedRule = jTableRenderingRules.getSelectedRow();
     updateIconsState();
   }

   void jButtonAddNewRule_actionPerformed(ActionEvent e)
   {
      RenderingRulePanel rrpanel = new RenderingRulePanel(user,
                                                           styMgr, 
                                                           allAttributes);
      OlafDialog editDialog = new OlafDialog(MessagesBundle.getMessage("Edit_render_rules"),
                                                       rrpanel);
      editDialog.setHelpTopic("srule_editor");
      editDialog.setSize(380,300);
      editDialog.show();
      if (!editDialog.isCancelled())
      {
         RenderingRule newRule = rrpanel.getRenderingRule();
         if (newRule == null)
         {
            return;
         }

         // updateRow is computed before addNewRule, so with no selection it is the row count
         // before the insert, an append. With a selection the new rule goes just below it: if row
         // 2 is selected, the new rule is written to row 3.
         int updateRow = -1;
         if (selectedRule == -1)
         {
            updateRow = ruleModel.getRowCount();
         }
         else
         {
            updateRow = selectedRule+1;
         }
         ruleModel.addNewRule(selectedRule);
         ruleModel.updateRule(updateRow, newRule);
         if (selectedRule != -1)
         {
            // Selecting the new row fires the selection listener, which moves selectedRule to it.
            // With no prior selection, the appended rule is left unselected.
            jTableRenderingRules.setRowSelectionInterval(selectedRule+1, selectedRule+1);
         }
         updateIconsState();
         editDialog.dispose();
       
      }
      else
      {
         editDialog.dispose();
      }
   }

   void jButtonEditRule_actionPerformed(ActionEvent e)
   {
      if (selectedRule == -1)
      {
         return;
      }
      RenderingRule rule = ruleModel.getRenderingRule(selectedRule);
      if (rule == null)
      {
        return;
      }
      RenderingRulePanel rrpanel = new RenderingRulePanel(user, 
                                                           styMgr, 
                                                           allAttributes);
      // The existing rule's style, scales, columns and substyle settings are copied into the
      // editor so it opens on the current values.
      rrpanel.setStyle(rule.getStyleName());  // set style info
      rrpanel.setMinScale(rule.getMinScale());
      rrpanel.setMaxScale(rule.getMaxScale());
      rrpanel.setStyleColumns(rule.getStyleColumns());
      rrpanel.setSubStyle(rule.getSubStyleName());   // set substyle info
      rrpanel.setSubStyleColumns(rule.getSubStyleColumns());
      rrpanel.setSubStyleChanges(rule.getSubStyleChangeProperty());

      // The label flags are stored as string properties. Only an explicit "true", in any case,
      // turns on the first three flags, and only an explicit "false" turns off allow-naked-points,
      // so a missing property keeps the editor's default.
      String labelalwayson = rule.getLabelProperty(RenderingRule.LABEL_ALWAYS_ON_PROPERTY); // label always on
      if (labelalwayson != null && labelalwayson.equalsIgnoreCase("true"))
      {
         rrpanel.setLabelAlwaysOn(true);
      }

      String norepetitivelabels = 
           rule.getLabelProperty(RenderingRule.NO_REPETITIVE_LABEL_PROPERTY);
      if (norepetitivelabels != null && norepetitivelabels.equalsIgnoreCase("true"))
      {
         rrpanel.setNoRepetitiveLabels(true);
      }   

      String upsidedownlabels =
           rule.getLabelProperty(RenderingRule.UPSIDE_DOWN_LABELS_PROPERTY);
      if (upsidedownlabels != null && upsidedownlabels.equalsIgnoreCase("true"))
      {
         rrpanel.setUpsideDownLabels(true);
      }

      String allownakedpoints =
           rule.getLabelProperty(RenderingRule.ALLOW_NAKED_POINTS_PROPERTY);
      if (allownakedpoints != null && allownakedpoints.equalsIgnoreCase("false"))
      {
         rrpanel.setAllowNakedPoints(false);
      }

      OlafDialog editDialog = new OlafDialog(MessagesBundle.getMessage("Edit_render_rules"),
                                                       rrpanel);
      editDialog.setHelpTopic("srule_editor");
      editDialog.setSize(380,300);
      editDialog.show();
      if (!editDialog.isCancelled())
      {
         RenderingRule sr = rrpanel.getRenderingRule();
         if (sr != null)
         {         
            // The rule is replaced in place at the selected row. A null result from the editor
            // leaves the row as it was.
            ruleModel.updateRule(selectedRule, sr);
         }
         editDialog.dispose();
       
      }
      else
      {
         editDialog.dispose();
      }   
     updateIconsState();
   }

   void jButtonDeleteRule_actionPerformed(ActionEvent e)
   {
      ruleModel.deleteRule(selectedRule);
      if (selectedRule != -1)
      {
        // Reselecting the same index selects the rule that moved up into the deleted rule's place.
        jTableRenderingRules.setRowSelectionInterval(selectedRule, selectedRule);
      }
      updateIconsState();
   }

   void jButtonMoveTopRule_actionPerformed(ActionEvent e)
   {
      if (selectedRule == -1)
      {
        return;
      }
      // The arguments true and -1 are the combination used for top. Up uses false and -1, down
      // uses false and 1, and bottom uses true and 1.
      ruleModel.moveRule(selectedRule, true, -1);
      jTableRenderingRules.setRowSelectionInterval(0, 0);
      updateIconsState();
   }

   void jButtonMoveUpRule_actionPerformed(ActionEvent e)
   {
      if (selectedRule == -1)
      {
        return;
      }
      int currentrule = selectedRule;
      ruleModel.moveRule(selectedRule, false, -1);
      // Row 0 cannot move higher, so the selection stays put. Otherwise the selection follows the
      // rule to the row above, for example from 3 to 2.
      if (currentrule != 0)
      {
        jTableRenderingRules.setRowSelectionInterval(currentrule-1, currentrule-1);
        selectedRule = currentrule-1;
      }
      updateIconsState();
   }

   void jButtonMoveDownRule_actionPerformed(ActionEvent e)
   {
      if (selectedRule == -1)
      {
        return;
      }
      int currentrule = selectedRule;
      ruleModel.moveRule(selectedRule, false, 1);
      // numRows is read after the move. When the rule was already last it stays in place, and so
      // does the selection.
      if (currentrule != ruleModel.numRows-1)
      {
        jTableRenderingRules.setRowSelectionInterval(currentrule+1, currentrule+1);
        selectedRule = currentrule+1;
      }
      updateIconsState();
   }

   void jButtonMoveBottomRule_actionPerformed(ActionEvent e)
   {
      if (selectedRule == -1)
      {
        return;
      }
      ruleModel.moveRule(selectedRule, true, 1);
      // Selecting the last row fires the selection listener, which updates selectedRule to that
      // row.
      jTableRenderingRules.setRowSelectionInterval(ruleModel.numRows -1, 
                                                   ruleModel.numRows -1);
      updateIconsState();
   }
   
   /**
    * Every handler ends here, so the button strip always receives the latest index, or -1 when no
    * row is selected.
    */
   private void updateIconsState() {
     jPanelRuleControl.setSelectedRow(selectedRule);
   }
   
   /** API part */
   public RenderingRule[] getRenderingRules()
   {
     return ruleModel.getRenderingRules();
  }
  
   public void setRenderingRules(RenderingRule[] rrules)
   {
     // Replaces the model's rules as a whole. selectedRule is not reset here; it changes only
     // through the selection listener or the move handlers.
     ruleModel.setRenderingRules(rrules);
   }
 
}
