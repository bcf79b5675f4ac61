/*
 * Wizard page where the user enters ranged buckets in a five-column table and picks a default
 * style name in a text field. The bucket data lives in a RangedBucketTableModel that callers reach
 * through getTableModel. Style columns 3 and 4 keep the table's default editors until
 * setStyleEditorParameters installs editors for them. The page refuses to let the wizard move on
 * while the model has no rows. Callers should run forceTableEndEditing before reading the model,
 * so that a cell still being typed is committed.
 */
package oracle.mapviewer.builder.wizard.style.rangedbucket;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleButtonEditor;
import oracle.mapviewer.builder.style.StyleButtonRenderer;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.StylePickerUtil;

public class RBPanelTwo extends JPanel
  implements WizardValidateListener
{
  private RangedBucketTableModel tableModel = new RangedBucketTableModel();
  private JTable jTable1 = new JTable(tableModel);
  private JScrollPane scrollPane = new JScrollPane(jTable1);
  private JLabel jLabel2 = new JLabel();
  private JButton dfStyleButton = new JButton();
  private StyleManager styManager = null;
  private String userName = null;
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JTextField styleTxt = new JTextField();
  
  /**
   * Keeps the manager and user for the default-style picker; an exception from jbInit is printed
   * and the panel is still returned, possibly without its widgets.
   */
  public RBPanelTwo(StyleManager stymgr, String user)
  {
    styManager = stymgr;
    userName = user;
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
    this.setSize(new Dimension(456, 211));
    jLabel2.setText(MessagesBundle.getMessage("Label_default_style"));
    dfStyleButton.setText(MessagesBundle.getMessage("Button_select"));
    dfStyleButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          RBPanelTwo.this.dfStyleButton_actionPerformed(e);
        }
      });
    // Row 0 holds the label, a text field that takes the spare width, and the select button; row 1
    // holds the table.
    add(dfStyleButton,
        new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                               GridBagConstraints.NONE,
                               new Insets(5, 10, 0, 54), 0, 0));
    add(jLabel2,
        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                               GridBagConstraints.NONE,
                               new Insets(5, 10, 0, 0), 0, 0));
    // The table spans five grid columns and takes extra space both ways; the negative internal
    // padding lowers its preferred width by 17 and height by 276 pixels.
    add(scrollPane,
        new GridBagConstraints(0, 1, 5, 1, 1.0, 1.0,
                               GridBagConstraints.CENTER,
                               GridBagConstraints.BOTH,
                               new Insets(15, 10, 10, 10), -17, -276));
    add(styleTxt,
        new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(5, 10, 0, 10), 0, 0));
  }
    
  /**
   * With an empty table it warns and cancels the validate event, which keeps the wizard on this
   * page.
   */
  public void wizardValidatePage(WizardEvent event)
  {
    if(tableModel.getRowCount() < 1)
    {
      JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Undefined_bucket_items"),
                                    MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
      ((Cancelable)event).cancel();
      return;
    }
  }  
  
  /**
   * A null style shows as an empty field, which getDefaultStyleName turns back into null.
   */
  public void setDefaultStyle(String style)
  {
    if(style == null)
      styleTxt.setText("");
    else
      styleTxt.setText(style);
  }
  
  /**
   * The picker offers only color, line, marker and area styles and uses the manager and user last
   * set by the constructor or setStyleEditorParameters; a null result leaves the field as it was.
   */
  private void dfStyleButton_actionPerformed(ActionEvent e)
  {
    String []styleFilter = {"Color", "Line", "Marker", "Area"};
    String style = StylePickerUtil.callStylePicker(null, styManager, userName, styleFilter);
    if(style != null)
    {
      styleTxt.setText(style);
    }
  }
  
  public RangedBucketTableModel getTableModel()
  {
    return tableModel;
  }
 
  /**
   * Whitespace-only text counts as no default and gives null; otherwise the text is trimmed, so "
   * S1 " returns "S1".
   */
  public String getDefaultStyleName()
  {
    if(styleTxt.getText().trim().length() == 0)
      return null;
    else
      return styleTxt.getText().trim();
  }
  
  /**
   * Also replaces the manager and user that the default-style button uses.
   */
  public void setStyleEditorParameters(StyleManager stymgr, String user)
  {
    styManager = stymgr;
    userName = user;
    TableColumn tableColumn = null;
    // With a manager, column 3 (feature style) accepts color, line, marker and area styles and
    // column 4 (label style) only text and marker styles, both chosen through a picker button;
    // without one, both fall back to plain text editing and rendering.
    if(styManager != null)
    {
    // set up style cell editor
      tableColumn = jTable1.getColumnModel().getColumn(3);
      String[] featFilters = {"Color", "Line", "Marker", "Area"};
      tableColumn.setCellEditor(new StyleButtonEditor(styManager, user, featFilters));
      tableColumn.setCellRenderer(new StyleButtonRenderer());
      // set up label style cell editor
      tableColumn = jTable1.getColumnModel().getColumn(4);
      String[] labelFilters = {"Text", "Marker"};
      tableColumn.setCellEditor(new StyleButtonEditor(styManager, user, labelFilters));
      tableColumn.setCellRenderer(new StyleButtonRenderer());
    }else
    {
      tableColumn = jTable1.getColumnModel().getColumn(3);
      tableColumn.setCellEditor(new DefaultCellEditor(new JTextField()));
      tableColumn.setCellRenderer(new DefaultTableCellRenderer());
      tableColumn = jTable1.getColumnModel().getColumn(4);
      tableColumn.setCellEditor(new DefaultCellEditor(new JTextField()));
      tableColumn.setCellRenderer(new DefaultTableCellRenderer());
    }
  }
  
  public void forceTableEndEditing()
  {
     // JTable.editCellAt first stops any active editor, which writes its value into the model,
     // then rejects the out-of-range cell, so no new editor opens.
     jTable1.editCellAt(-1,-1);
  } 
}
