/*
 * Wizard page that collects a new style's name, an optional description, a read-only base table
 * and a base column picked from a drop-down, and will not let the wizard move on while the input
 * is incomplete. The caller builds it with the existing style names, fills the table field and the
 * column list through the setters, and reads the entries back through the getters. On validation,
 * wizardValidatePage checks the name and then the column, and cancels the event at the first
 * failure, so each attempt shows at most one warning.
 */
package oracle.mapviewer.builder.wizard.style.collectionbucket;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * This wizard page captures the style name, base table and columns
 * for the theming definition.It also takes a description 
 * 
 */

public class CBPanelOne extends JPanel implements WizardValidateListener
{
  //user input data
  private String dataSource = null;
  private String spatialTable = null;
  private String lastBaseAttribute = null;
  /**
   * Names already in use; a new name matching any of them, ignoring case and surrounding spaces,
   * is rejected. Every entry must be non-null, because each is dereferenced during validation.
   */
  private String[] styleNames = null;
  
  //UI components
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private JLabel jLabel4 = new JLabel();
  private JTextField nameTxt = new JTextField();
  private JTextField basetableTxt = new JTextField();
  private JComboBox basecolComboBox = new JComboBox();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JLabel jLabel6 = new JLabel();
  private JTextField descTxt = new JTextField();

  /**
   * Only the style names take part in validation; the table text field is filled through
   * setBaseTable, not from baseTable.
   */
  public CBPanelOne(String dataSrc, String baseTable, String [] existingStyles)
  {
    dataSource = dataSrc;
    spatialTable = baseTable;
    styleNames = existingStyles;
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      // A failure while building the components is printed and swallowed, so construction still
      // completes.
      e.printStackTrace();
    }
  }

  /**
   ** 
   ** Initialize UI 
   *  
   * @throws Exception exception
   */
  private void jbInit() throws Exception
  {
    // Two-column grid: labels sit in column 0 and fields in column 1, and rows 0 to 3 hold name,
    // description, base table and base column in that order. Fields in column 1 carry a horizontal
    // weight of 1.0, so they take any extra width while the labels keep their preferred size.
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(352, 129));
    jLabel2.setText(MessagesBundle.getMessage("Label_style_name"));
    jLabel3.setText(MessagesBundle.getMessage("Label_base_table"));
    jLabel4.setText(MessagesBundle.getMessage("Label_base_column"));
    // The table is shown for reference but cannot be edited on this page.
    basetableTxt.setEditable(false);
    jLabel6.setText(MessagesBundle.getMessage("Label_description"));
    descTxt.setBounds(new Rectangle(95, 61, 220, 19));
    this.add(basecolComboBox,
             new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(5, 10, 0, 10), 0, 0));
    this.add(basetableTxt,
             new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(5, 10, 0, 10), 0, 0));
    this.add(nameTxt,
             new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(10, 10, 0, 10), 0, 0));
    this.add(jLabel4,
             new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(5, 10, 0, 0), 0, 0));
    this.add(jLabel3,
             new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(5, 10, 0, 0), 0, 0));
    this.add(jLabel2,
             new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(10, 10, 0, 0), 0, 0));
    this.add(jLabel6,
             new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(5, 10, 0, 0), 0, 0));
    // Although its own weight is 0.0, the description field still stretches with HORIZONTAL fill,
    // because the other column-1 fields give that column its extra width.
    this.add(descTxt,
             new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(5, 10, 0, 10), 0, 0));
  }
  
  /**
   ** 
   ** Callback method to validate contents of this wizard
   ** 
   *  
   * @param event wizard event
   */
  @Override
  public void wizardValidatePage(WizardEvent event)
  {
    //style name validation
    if(nameTxt.getText().trim().length() < 1)
    {
      // Trimming first means a name made only of spaces, such as "   ", has length 0 and is
      // refused.
      JOptionPane.showMessageDialog(this,
                                    MessagesBundle.
                                    getMessage("Undefined_style_name"),
                                    MessagesBundle.
                                    getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
      ((Cancelable)event).cancel();
      // The cancel call above needs the wizard's event to implement Cancelable; cancelling keeps
      // the wizard on this page, and returning here skips the later checks so only one warning
      // appears.
      return;
    }
    
    if(styleNames != null)
    {
      for(int i = 0; i < styleNames.length;i++)
      {
        String style = styleNames[i];
        // Example: an existing "Roads" matches an entered " roads ", because the input is trimmed
        // and the comparison ignores case.
        if(style.equalsIgnoreCase(nameTxt.getText().trim()))
        {
          JOptionPane.showMessageDialog(this,
                                        MessagesBundle.
                                        getFormattedMessage("format_Style_exists", 
                                                            nameTxt.getText().trim()),
                                        MessagesBundle.
                                        getMessage("Warning_message"),
                                        JOptionPane.WARNING_MESSAGE);
          ((Cancelable)event).cancel();
          return;
        }
      }
    }
    
    //column validation
    Object obj = basecolComboBox.getSelectedItem();
    // With the default combo box model, adding the first item selects it, so a null selection here
    // mainly means the column list is empty, for instance after setBaseColumns(null).
    if(obj == null)
    {
      JOptionPane.showMessageDialog(this,
                                    MessagesBundle.
                                    getMessage("Undefined_base_column"),
                                    MessagesBundle.
                                    getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
      ((Cancelable)event).cancel();
      return;
    }
  }

  /**
   ** 
   ** Sets the style name into UI
   ** 
   *  
   * @param name style name
   */
  public void setStyleName(String name)
  {
    nameTxt.setText(name);
  }
  
  /**
   ** 
   ** Sets the base table into UI
   ** 
   *  
   * @param name base table
   */
  public void setBaseTable(String name)
  {
    basetableTxt.setText(name);
  }
  
  /**
   ** 
   ** Returns base table
   ** 
   *  
   * @return base table
   */
  public String getBaseTable()
  {
    return basetableTxt.getText().trim();
  }
  
  /**
   ** 
   ** Sets base columns
   ** 
   *  
   * @param columns base columns
   */
  public void setBaseColumns(String[] columns)
  {
    // Clearing first makes each call replace the list rather than extend it; a null array leaves
    // the list empty, which then fails validation.
    basecolComboBox.removeAllItems();
    if(columns == null)
    {
      return;
    }
    for(int i = 0; i < columns.length; i++)
    {
      basecolComboBox.addItem(columns[i]);
    }
  }

  /**
   ** 
   ** Adds a new column name
   ** 
   *  
   * @param name column name
   */
  public void addBaseColumn(String name)
  {
    // Appends without checking for duplicates.
    basecolComboBox.addItem(name);
  }

  /**
   ** 
   ** Returns selected base column
   ** 
   *  
   * @return selected base column
   */
  public String getBaseColumn()
  {
    // Items are only ever added as String values, so the cast holds; the result is null when no
    // column is selected.
    return (String)basecolComboBox.getSelectedItem();
  }

  /**
   ** 
   ** Returns style name
   ** 
   *  
   * @return style name
   */
  public String getStyleName()
  {
    // Trimmed the same way as in validation, so the returned name is exactly the one checked
    // against the existing names.
    return nameTxt.getText().trim();
  }
  
  /**
   ** 
   ** Returns style description
   ** 
   *  
   * @return style description
   */
  public String getDescription()
  {
    // Unlike the name, the description is returned untrimmed and may be empty.
    return descTxt.getText();
  }
}
