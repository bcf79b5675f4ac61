/*
 * Edits the rendering side of a styling rule: the feature style name, the attribute column list,
 * the query condition and, through an advanced dialog, the rule's rendering rules. setProperties
 * supplies the data source used by the style and advanced buttons, and setStylingRule loads the
 * fields and the table's column names. setStylingRule also loads the column names and rules into a
 * shared EditRenderingRulesPanel. The getters read the fields back, mapping empty text to null,
 * and getRenderingRules reads from that shared panel. The columns button reconciles the typed
 * column list with the table's columns before offering a shuttle dialog to pick them.
 */
package oracle.mapviewer.builder.theme.geometry;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.StylePickerUtil;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.builder.util.StringShuttlePanel;
import oracle.mapviewer.share.RenderingRule;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.util.Util;

/**
 * Edit panel for Generic Advanced Stylign Rule.
 */

public  class SRRenderingEditPanel extends JPanel 
{
  
  static ImageIcon editIcon = Icons.getIcon("edit16.png");
  private JLabel jLabel1        = new JLabel();
  private JLabel jLabel2        = new JLabel();
  private JLabel jLabel3        = new JLabel();
  /**
   * Holds comma-separated attribute column names; getColumns splits it, and the columns button
   * checks it against allAttributes.
   */
  private JTextField jTextField_columns = new JTextField();
  private JButton jButton_columns     = new JButton(editIcon);
  private JTextField jTextField_style   = new JTextField();
  private JButton jButton_style       = new JButton(editIcon);
  private JTextArea jTextArea_query     = new JTextArea();
  private JScrollPane scroll = new JScrollPane(jTextArea_query);
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JLabel jLabel_filler = new JLabel();

  private JButton jButton_advanced = new JButton();

  private String dataSource = null;
  private String user = null;

  /**
   * Table column names from setStylingRule; while null, the columns button does nothing.
   */
  private String[] allAttributes   = null;  
  /**
   * The current attribute column choice, seeded by setStylingRule and replaced by the columns
   * button.
   */
  private String[] attrColumns = null;

  /**
   * Kept for the whole life of this panel, so rules loaded by setStylingRule and those edited in
   * later advanced dialogs are held in one place.
   */
  private EditRenderingRulesPanel editPanel = new EditRenderingRulesPanel();
  
  public SRRenderingEditPanel()
  {
    try {
      jbInit();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(379, 204));
    jLabel1.setText(MessagesBundle.getMessage("Label_attribute_columns"));
    jLabel2.setText(MessagesBundle.getMessage("Label_render_style"));
    jLabel3.setText(MessagesBundle.getMessage("Label_query_condition"));
    jButton_columns.setMargin(new Insets(1, 10, 1, 10));
    jButton_columns.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e) {
        jButton_columns_actionPerformed(e);
      }
    });
    jButton_style.setMargin(new Insets(1, 10, 1, 10));
    jButton_style.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e) {
        jButton_style_actionPerformed(e);
      }
    });

    jButton_advanced.setText(MessagesBundle.getMessage("Button_advanced"));
    jButton_advanced.setEnabled(true);
    jButton_advanced.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e) {
        jButton_advanced_actionPerformed(e);
      }
    });
    
    // The query area spans columns 1 and 2 and rows 2 and 3 with both weights at 1.0, so it takes
    // the spare width and height. The padding of 250 by 42 gives it a minimum size.
    this.add(scroll,  
    	       new GridBagConstraints(1, 2, 2, 2, 1.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 5, 9, 10), 250, 42));
    this.add(jButton_style,  new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 10), 0, 0));
    this.add(jTextField_style,  new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 10), 128, 0));
    this.add(jButton_columns,  new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 10), 0, 0));
    this.add(jTextField_columns,  new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 10), 128, 0));
    this.add(jLabel3,  new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 1));
    this.add(jLabel2,  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
    this.add(jLabel1,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
    // The advanced button takes row 4, and the filler in row 5 absorbs whatever height the query
    // area leaves.
    this.add(jButton_advanced,  new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 5, 10), 0, 0));
    this.add(jLabel_filler, new GridBagConstraints(1, 5, 1, 1, 0.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
  }

  public void setProperties(String dsrc, String user) 
  {
    this.dataSource = dsrc;
    this.user = user;
  }
  
  public void setStylingRule(StylingRule sr, String[] tableColumns)
  {
    this.allAttributes = tableColumns;
    
    String v = sr.getFeatureStyleName();
    jTextField_style.setText(v == null ? "" : v);
    v = sr.getAttributeColumns();
    jTextField_columns.setText(v == null ? "" : v);
    this.attrColumns = sr.getAttributeColumnsAsArray();
    v = sr.getFeatureCond();
    jTextArea_query.setText(v == null ? "" : v);
    // Each load replaces the shared panel's column list and rules, so rules from a previously
    // loaded rule do not carry over.
    this.editPanel.setAllColumns(this.allAttributes);
    this.editPanel.setRenderingRules(sr.getRenderingRules());
  }
  
  public String getFeatureStyleName()
  {
  	String v = jTextField_style.getText();
    return (v.length() == 0 ? null : v);
  }

  public String[] getColumns()
  {
    // Splits with the imported sdovis Util: for example "A,B" gives {"A","B"}, and empty text
    // gives null.
    String v = jTextField_columns.getText();
    if (v.length() == 0)
      return null;
    ArrayList al = Util.splitBy(v, ",");
    String[] cs = new String[al.size()];
    for (int i=0; i<al.size(); i++) {
      cs[i] = (String)al.get(i);
    }
    return cs;
  }
  
  public String getQueryCondition()
  {
    String v = jTextArea_query.getText();
    return (v.length() == 0 ? null : v);
  }

  private void jButton_columns_actionPerformed(ActionEvent e)
  {
      String[] from = allAttributes;
      if (from == null) {
        return;
      }
      // The typed names are checked first. A name is kept only if it equals an entry of
      // allAttributes (case-sensitive), once each, in typed order. For example, with columns
      // {A,B,C}, the text "B,X,B" yields {B}.
      String colNames = jTextField_columns.getText();
      ArrayList al = Util.splitBy(colNames, ",");
      if ((al != null) && (al.size() >= 1)) {
        String[] columnNames =
                (String[])al.toArray(new String[al.size()]);

        ArrayList validNames = new ArrayList();
        for (int i=0; i<columnNames.length; i++) {
          // verify valid column
          for (int k=0; k<from.length; k++) {
            if (!from[k].equals(columnNames[i])) {
              continue;
            }
            if (!validNames.contains(columnNames[i])) {
              validNames.add(columnNames[i]);
            }
            break;
          }
        }
        if (validNames.size() > 0)
          attrColumns =
                (String[])validNames.toArray(new String[validNames.size()]);
        else
          attrColumns = null;
      } else {
        attrColumns = null;
      }

      // The chosen names are removed from the available list, compared ignoring case. With {A,B,C}
      // and {B}, the array has 3-1 = 2 slots and ends as {A,C}.
      String[] to    = attrColumns;
      if (to != null) {
        String[] filtered = new String[from.length - to.length];
        int k = 0;
        for (int i=0; i<from.length; i++) {
          String v = from[i];
          boolean flag = false;
          for (int j=0; j<to.length; j++)
            if (v.equalsIgnoreCase(to[j])) {
              flag = true;
            }
          if (!flag)
            filtered[k++] = v;
        }
        from = filtered;
      }
      // The left side lists the columns still available and the right side those already chosen.
      StringShuttlePanel shuttle = new StringShuttlePanel(from, to);
      OlafDialog editDialog = new OlafDialog(
                                  MessagesBundle.getMessage("Attribute_selection")
                                  ,shuttle);
      editDialog.setHelpTopic("attribute_selection");
      editDialog.setSize(450, 320);
      editDialog.show();
      // The result is read once show returns. A cancel keeps the validated attrColumns and leaves
      // the field text untouched.
      if (!editDialog.isCancelled()) {
        attrColumns = shuttle.getSelectedItems();
        if ((attrColumns != null) && (attrColumns.length > 0)) {
          // The selection is joined with commas: for example {A,C} gives "A,C". An empty selection
          // clears the field.
          String v = attrColumns[0];
          for (int i=1; i<attrColumns.length; i++) {
            v += "," + attrColumns[i];
          }
          jTextField_columns.setText(v);
        } else {
          jTextField_columns.setText("");
        }
      }
      editDialog.dispose();
  }
  
  private void jButton_style_actionPerformed(ActionEvent e)
  {
     // Fully qualified because the imported Util is the sdovis one. Its second part names the
     // source for the picker, which here accepts six style types, unlike the labeling panel's
     // three.
     String[] info = oracle.mapviewer.builder.util.Util.breakDownDataSrc(dataSource);
     StyleManager styManager = 
             GlobalContext.getMapViewerNavigator().getStyleManager();

     String style = StylePickerUtil.callStylePicker( 
                           null
                          ,styManager
                          ,info[1]
                          ,new String[] { "COLOR", "MARKER", "LINE", "AREA", "ADVANCED", "TEXT" });
     if (style != null)
       jTextField_style.setText(style);
  }
  
  private void jButton_advanced_actionPerformed(ActionEvent e)
  {
    String[] info = oracle.mapviewer.builder.util.Util.breakDownDataSrc(dataSource);
    StyleManager styManager = 
           GlobalContext.getMapViewerNavigator().getStyleManager();
    
    // The user part, style manager and columns are set again before each opening, so the dialog
    // reflects the latest setProperties and setStylingRule calls.
    editPanel.setUser(info[1]);
    editPanel.setStyleManager(styManager);
    editPanel.setAllColumns(allAttributes);
    
    OlafDialog editDialog = new OlafDialog( 
                              MessagesBundle.getMessage("Edit_render_rules")
                             ,editPanel);  
    editDialog.setHelpTopic("srule_editor");
    editDialog.setSize(670, 450);
    RenderingRule[] savedRules = editPanel.getRenderingRules();
    editDialog.show();                  
                                  
    // On cancel editPanel gets back the rules it held before the dialog opened. Whatever
    // editPanel holds afterwards is what getRenderingRules returns.
    if (!editDialog.isCancelled()) {                            
    	editDialog.dispose();  
    } else {
      editPanel.setRenderingRules(savedRules);
      editDialog.dispose();
    }
  }
  
  public RenderingRule[] getRenderingRules()
  {
  	return editPanel.getRenderingRules();
  }

  /**
   * Only the button is hidden; getRenderingRules still returns the rules loaded by setStylingRule.
   */
  public void setAdvancedButtonVisible(boolean visible)
  {
    jButton_advanced.setVisible(visible);
  }
}
