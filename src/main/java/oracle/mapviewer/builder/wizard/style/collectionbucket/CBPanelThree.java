/*
 * Wizard page that shows collection bucket entries in a table, lets the user remove rows and edit
 * their style columns, and picks a default style name. setBucketItems loads the table through the
 * shared table model, pairing each item by position with a color style name given to the
 * constructor, and getTableModel exposes the rows to callers. setStyleEditorParameters decides
 * whether the two style columns are edited with a style-picker button or as plain text. checkUI
 * keeps the remove button enabled only while a table row is selected, and validation refuses to
 * continue with an empty table.
 */
package oracle.mapviewer.builder.wizard.style.collectionbucket;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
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

public class CBPanelThree extends JPanel implements WizardValidateListener
{
  private String dataSource = null;
  /**
   * The same model instance backs the table and is returned by getTableModel, so rows removed or
   * edited here are the rows callers read.
   */
  private CollectionBucketTableModel tableModel = new CollectionBucketTableModel();
  private JTable jTable1 = new JTable(tableModel);
  private JScrollPane scrollPane = new JScrollPane(jTable1);
  private JLabel jLabel2 = new JLabel();
  private JButton dfStyleButton = new JButton();
  //style support
  private StyleManager styManager = null;
  private String userName = null;
  private JTextField stynameTxt = new JTextField();
  private JButton remButton = new JButton();
  private DefaultListModel attrListModel = new DefaultListModel();
  private JList jList1 = new JList(attrListModel);
  private JLabel jLabel1 = new JLabel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  //optional
  private String[] colorStyleNames = null;

  //constructor
  public CBPanelThree(String datasrc, StyleManager stymgr, String user,
                      String[] colorStyles)
  {
    dataSource = datasrc;
    styManager = stymgr;
    userName = user;
    // Color styles are matched to bucket items by array position in setBucketItems; the array may
    // be null or shorter than the item list.
    colorStyleNames = colorStyles;
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  //build ui
  private void jbInit() throws Exception
  {
    // Row 0 holds the default style label, name field and select button; row 1 the table label;
    // row 2 the table, spanning seven columns with both weights at 1.0 so it takes all spare
    // space; row 3 the remove button.
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(409, 286));
    jLabel2.setText(MessagesBundle.getMessage("Label_default_style"));
    dfStyleButton.setToolTipText(MessagesBundle.
                                 getMessage("Button_style_tooltip"));
    dfStyleButton.setText(MessagesBundle.getMessage("Button_select"));

    dfStyleButton.addActionListener(new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          dfStyleButton_actionPerformed(e);
        }
      });
    stynameTxt.setText("");
    remButton.setText(MessagesBundle.getMessage("Button_remove"));
    remButton.addActionListener(new ActionListener()
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          remButton_actionPerformed(e);
        }
      });
    jList1.setBounds(new Rectangle(10, 95, 315, 85));
    // Selection changes in either the list or the table rerun checkUI so the remove button follows
    // the current selection.
    jList1.addListSelectionListener(new ListSelectionListener()
      {
        @Override
        public void valueChanged(ListSelectionEvent e)
        {
          checkUI();
        }
      });
    jLabel1.setText(MessagesBundle.getMessage("Label_collection_values"));
    jTable1.getSelectionModel().addListSelectionListener(new ListSelectionListener()
    {
      @Override
      public void valueChanged(ListSelectionEvent e)
      {
        checkUI();
      }
    });
    this.add(jLabel1,
             new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(10, 10, 0, 0), 0, 0));
    this.add(remButton,
             new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0,
                                    GridBagConstraints.CENTER,
                                    GridBagConstraints.NONE,
                                    new Insets(5, 10, 10, 0), 0, 0));

    this.add(dfStyleButton,
             new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.CENTER,
                                    GridBagConstraints.NONE,
                                    new Insets(10, 10, 0, 10), 0, 0));
    this.add(jLabel2,
             new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(10, 10, 0, 0), 0, 0));
    this.add(scrollPane,
             new GridBagConstraints(0, 2, 7, 1, 1.0, 1.0,
                                    GridBagConstraints.CENTER,
                                    GridBagConstraints.BOTH,
                                    new Insets(5, 10, 0, 10), 0, 0));
    this.add(stynameTxt,
             new GridBagConstraints(2, 0, 3, 1, 1.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(10, 10, 0, 0), 0, 0));
    
    //initialize ui state
    checkUI();
  }

  //wizard validate
  @Override
  public void wizardValidatePage(WizardEvent event)
  {
    // Only the record count is checked; cancelling the event keeps the wizard on this page until
    // at least one bucket row exists.
    if(tableModel.getNumberOfRecords() < 1)
    {
      JOptionPane.showMessageDialog(this,
                                    MessagesBundle.
                                    getMessage("Undefined_bucket_items"),
                                    MessagesBundle.
                                    getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
      ((Cancelable)event).cancel();
      return;
    }
  }

  //sets default style
  public void setDefaultStyle(String style)
  {
    stynameTxt.setText(style);
    // A null style is shown as an empty field, so getDefaultStyleName returns an empty string
    // rather than null.
    if(style == null)
    {
      stynameTxt.setText("");
    }
    else
    {
      stynameTxt.setText(style);
    }
  }

  /**
   * Opens the style picker limited to color, line, marker and area styles; a null result leaves
   * the current default unchanged.
   */
  private void dfStyleButton_actionPerformed(ActionEvent e)
  {
    //style types allowed for features
    String[] styleFilter =
      new String[]
    {
      "Color", "Line",
      "Marker", "Area"};

    String style =
        StylePickerUtil.callStylePicker(null, styManager, userName,
                                        styleFilter);
    if(style != null)
    {
      setDefaultStyle(style);
    }
  }

  //get table model
  public CollectionBucketTableModel getTableModel()
  {
    return tableModel;
  }

  //get default style
  public String getDefaultStyleName()
  {
    // Returned as typed, without trimming.
    return stynameTxt.getText();
  }

  //set style stymgr
  public void setStyleEditorParameters(StyleManager stymgr, String user)
  {
    // jbInit installs no special editors, so until this runs the style columns use the table's
    // defaults. Columns 2 and 3 are fetched by position, so the table model must have at least
    // four columns.
    styManager = stymgr;
    userName = user;
    //style editor
    TableColumn tableColumn = null;
    //set column  - style name
    if(styManager != null)
    {
      // Column 2 takes feature styles (color, line, marker or area), chosen through a button
      // editor and drawn by a matching button renderer.
      tableColumn = jTable1.getColumnModel().getColumn(2);
      String[] featFilters =
        {
        "Color", "Line",
        "Marker", "Area"};
      tableColumn.setCellEditor(new StyleButtonEditor(styManager, user,
                                                      featFilters));
      //set effects renderer
      tableColumn.setCellRenderer(new StyleButtonRenderer());

      //set column  - style name
      tableColumn = jTable1.getColumnModel().getColumn(3);
      // Column 3 takes label styles, so its picker is limited to text and marker styles.
      String[] labelFilters =
        {
        "Text", "Marker"};
      tableColumn.setCellEditor(new StyleButtonEditor(styManager, user,
                                                      labelFilters));

      //set label renderer
      tableColumn.setCellRenderer(new StyleButtonRenderer());
    }
    else
    {
      //set  editor
      tableColumn = jTable1.getColumnModel().getColumn(2);
      // Without a style manager there is no picker, so both style columns fall back to plain text
      // editing and rendering, letting users type a style name.
      tableColumn.setCellEditor(new DefaultCellEditor(new JTextField()));
      //set  renderer
      tableColumn.setCellRenderer(new DefaultTableCellRenderer());

      //set default to label column
      tableColumn = jTable1.getColumnModel().getColumn(3);
      tableColumn.setCellEditor(new DefaultCellEditor(new JTextField()));
      //set  renderer
      tableColumn.setCellRenderer(new DefaultTableCellRenderer());
    }
  }
  
  //remove items
  private void remButton_actionPerformed(ActionEvent e)
  {
    // getSelectedRow is -1 when no row is selected; no row sorter is set on this table, so the
    // view row passed to deleteRule is also the model row.
    if(jTable1.getSelectedRow() == -1)
    {
      return;
    }
    tableModel.deleteRule(jTable1.getSelectedRow());
    // Deleting can leave no row selected, so the button state is refreshed.
    checkUI();
  }
  
  //remove all the attribute
  private void remAllButton_actionPerformed(ActionEvent e)
  {
    DefaultListModel lmodel = (DefaultListModel)jList1.getModel();
    // An empty attribute list stops with an error before any confirmation is asked.
    if(lmodel.getSize()==0)
    {
      JOptionPane.showMessageDialog(this,
                                    MessagesBundle.
                                    getMessage("Empty_attribute_list"),
                                    MessagesBundle.getMessage("Error_message"),
                                    JOptionPane.ERROR_MESSAGE);
      return;
    }
    
    String message = MessagesBundle.
    getMessage("Bucket_remove_question");

    int sel =
          JOptionPane.showConfirmDialog(this,message, "Bucket Values",
                                        JOptionPane.YES_NO_OPTION);
    // A Yes answer returns 0, the same value as OK_OPTION, so Yes proceeds while No or closing the
    // dialog returns without clearing.
    if(sel != JOptionPane.OK_OPTION)
    {
      return;
    }
    
    tableModel.clearData();
    checkUI();
  }
  
  //button status
  private void checkUI()
  {
    // Also called at the end of jbInit, where nothing is selected yet, so the button starts
    // disabled.
    if(jTable1.getSelectedRow()<0)
    {
      remButton.setEnabled(false);
    }
    else
    {
      remButton.setEnabled(true);
    }
  }

  //set items from previous steps
  public void setBucketItems(Object[] items)
  {
    // Clearing first makes each call replace the whole table; null or empty input leaves it empty,
    // which then fails page validation.
    tableModel.clearData();
    if(items == null || items.length == 0)
    {
      return;
    }
    for(int i = 0; i < items.length;i++)
    {
      // Each item must be a String, or the cast throws.
      String item = (String)items[i];
      String label = item;
      //get label, get the string before first comma
      int index = item.indexOf(",");
      // The label is the text before the first comma, while the full item stays as the value.
      // Example: "A,B,C" gives label "A"; ",X" has its comma at index 0, so its label stays ",X";
      // "Q" with no comma gives label "Q".
      if(index > 0)
      {
        label = item.substring(0,index);
      }
      //get corresponding color style
      String colorStyle = null;
      if((colorStyleNames != null) && (colorStyleNames.length >0))
      {
        // Items past the end of the color style array get null. Example: three items with two
        // color styles give the third item a null color style.
        if(colorStyleNames.length > i)
        {
          colorStyle = colorStyleNames[i];
        }
      }
      tableModel.addBucket(label, item, colorStyle);
    }    
  }

  //force table finish editing
  public void forceTableEndEditing()
  {
    // JTable.editCellAt first asks any active cell editor to stop, which commits its value, then
    // returns false for row -1 without starting a new edit; calling this before reading the model
    // keeps a half-typed value from being lost.
    jTable1.editCellAt(-1,-1);
  }
}
