/*
 * Builds a Swing panel for choosing a label style, its style type, a label function and the
 * attribute bound to each style entry. The owner calls init to supply the style manager, user,
 * data source name and attribute list, and until then the style picker cannot open. Choosing a
 * different type in the combo box, or pressing the select button, opens the style picker filtered
 * to the current type. A chosen style fills the name field and rebuilds the
 * StyleAttributeTableModel rows, while a cancelled type change puts the combo box back. The
 * lastSelectedIndex, checkTypeChange and styleSelected fields coordinate the combo box handler
 * with the picker and with programmatic selection.
 */
package oracle.mapviewer.builder.wizard.theme.geometry;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.StylePickerUtil;
import oracle.mapviewer.share.stylex.PieChartStyleModel;
import oracle.sdovis.StyleCache;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.style.Style;
import oracle.sdovis.stylex.AdvancedStyle;
import oracle.sdovis.stylex.PieChartStyle;

public class LabelPanel extends JPanel
{

  private String dataSource        = null;
  private StyleManager styleManager      = null;
  private String userName          = null;
  private ArrayList attrNames = null;
  private ArrayList styleTypes = null;

  private JLabel jLabel2 = new JLabel();
  private JButton styButton = new JButton();
  private StyleAttributeTableModel tableModel = new StyleAttributeTableModel();
  private JTable jTable1 = new JTable(tableModel);
  private JScrollPane jScrollPane1 = new JScrollPane(jTable1);
  private JLabel jLabel4 = new JLabel();
  private JComboBox typesComboBox = new JComboBox();

  private JLabel jLabel1 = new JLabel();
  private JComboBox attrComboBox = new JComboBox();
  /**
   * Index of the last accepted style type, set either programmatically or by choosing a style; a
   * cancelled picker reverts the combo box to it.
   */
  private int lastSelectedIndex = 0;
  private JLabel jLabel3 = new JLabel();
  private JTextField lbftTextField = new JTextField();
  /**
   * When false, the next type-combo event skips the style picker; setStyleType clears it before
   * selecting in code, and the combo handler sets it back to true at its end.
   */
  private boolean checkTypeChange = true;
  /**
   * Outcome of the latest picker run: false on entry and whenever the picker cannot open or
   * returns null, true only once a style was applied.
   */
  private boolean styleSelected = false;
  /**
   * Set when the picked style resolves to an AdvancedStyle and cleared on each new pick; callers
   * read it through isDummyLabel.
   */
  private boolean dummyLabel=false;
  private JTextField stylenameTxt = new JTextField();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  public LabelPanel()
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

  private void jbInit() throws Exception
  {
    typesComboBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        typesComboBox_actionPerformed(e);
      }
    });

    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(371, 271));
    jLabel2.setText(MessagesBundle.getMessage("Label_style_name"));
    styButton.setText(MessagesBundle.getMessage("Button_select"));
    jLabel4.setText(MessagesBundle.getMessage("Label_style_type"));

    jLabel1.setText(MessagesBundle.getMessage("Label_attributes"));
    // Column 1 is the attribute column, the only one the model lets users edit; its editor is the
    // editable attribute combo box, so users can pick a listed attribute or type another name.
    TableColumn tableColumn = jTable1.getColumnModel().getColumn(1);
    styButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        styButton_actionPerformed(e);
      }
    });

    tableColumn.setCellEditor(new DefaultCellEditor(attrComboBox));
    DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
    styButton.setToolTipText(MessagesBundle.getMessage("Button_style_tooltip"));
    attrComboBox.setEditable(true);

    tableColumn.setCellRenderer(renderer);
    renderer.setToolTipText(MessagesBundle.getMessage("Alias_attribute_tooltip"));
    stylenameTxt.setText("T.TEXT");
    jTable1.setRowHeight(20);
    lbftTextField.setText("1");
    jLabel3.setText(MessagesBundle.getMessage("Label_label_function"));


    // Adding the first item selects it and fires the combo listener, but the index matches
    // lastSelectedIndex of 0, so no picker opens.
    typesComboBox.addItem("Text");
    typesComboBox.addItem("Marker");
    typesComboBox.addItem("Advanced");
    lastSelectedIndex = 0;
    add(stylenameTxt, new GridBagConstraints(2, 1, 2, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 15, 0, 0), 130, 1));
    add(lbftTextField, new GridBagConstraints(2, 2, 2, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 15, 0, 0), 158, 1));
    add(jLabel3, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 7, 6));
    add(typesComboBox, new GridBagConstraints(2, 0, 2, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 15, 0, 0), 106, 0));
    add(jLabel4, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 20, 6));
    add(jScrollPane1, new GridBagConstraints(0, 4, 5, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 11, 11), -102, -276));
    add(styButton, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 10, 0, 11), 14, 2));
    add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 17, 6));
    add(jLabel1, new GridBagConstraints(0, 3, 3, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 10, 0, 0), 14, 1));
  }

  /**
   * Must run before the style picker can open, because styButton_actionPerformed returns early
   * while the style manager or user is null; setAttributeNames resets the table to a single row.
   */
  public void init(String dataSrc, StyleManager stymgr, String user, ArrayList attributes, ArrayList types)
  {
    dataSource  = dataSrc;
    styleManager = stymgr;
    userName   = user;
    attrNames      = attributes;
    styleTypes = types;
    setAttributeNames(attributes);
    // Reset first, so selecting Text as the first item added does not count as a type change.
    lastSelectedIndex = 0;
    typesComboBox.removeAllItems();
    typesComboBox.addItem("Text");
    typesComboBox.addItem("Marker");
    typesComboBox.addItem("Advanced");
  }

  /**
   * Reacts only to a change to a different type while checkTypeChange is set. Example: the type is
   * Text (index 0) and the user picks Marker (index 1), so the picker opens filtered to Marker; if
   * a style is chosen lastSelectedIndex becomes 1, otherwise setStyleType("Text") restores the
   * combo box without reopening the picker.
   */
  private void typesComboBox_actionPerformed(ActionEvent e){
    int index = typesComboBox.getSelectedIndex();
    if (index != -1 && index != lastSelectedIndex && checkTypeChange) {
      styButton_actionPerformed(null);
      if(!styleSelected){
        String previous = (String)typesComboBox.getItemAt(lastSelectedIndex);
        setStyleType(previous);
      }
      else {
        lastSelectedIndex = index;
      }
    }
    // Restores the flag so the next user selection is checked again, whether or not this event was
    // suppressed.
    checkTypeChange = true;
  }

  /**
   * Called from the select button and from the type handler with a null event; the event is never
   * read.
   */
  private void styButton_actionPerformed(ActionEvent e) {
    styleSelected = false;
    // Without a type, a style manager or a user the picker cannot be shown, so styleSelected stays
    // false.
    if(typesComboBox.getItemCount() == 0 || styleManager == null || userName ==null )
      return;
    String[] styleFilter = new String[1];
    styleFilter[0] = (String)typesComboBox.getSelectedItem();
    String stylename = StylePickerUtil.callStylePicker(null,styleManager,userName,styleFilter);
    // A null name means the picker was dismissed; the name field, table and dummyLabel then keep
    // their values.
    if (stylename == null) return;
    stylenameTxt.setText(stylename);
    tableModel.clearRows();
    dummyLabel =false;
    if(attrNames != null && attrNames.size() > 0){
      Style sty = null;
      // Lookup order: styles known to the style manager, then the user's own styles, then the
      // style cache of the data source named at init.
      sty = styleManager.getStyle(stylename);
      if (sty == null)
        sty = styleManager.getUserStyle(userName, stylename);

      if(sty == null){
        AbstractDBDataSource adb =
            (AbstractDBDataSource)DSManager.get(dataSource);
        if(adb != null){
          StyleCache styleCache = adb.getStyleCache();
          sty = styleCache.get(stylename);
        }
      }
      // A pie chart style gets one row per slice, each bound to the first attribute. Example:
      // three slices and attributes [POP, AREA] give three rows, all with POP; any other style
      // gets a single row named after the style.
      if(sty != null && sty instanceof PieChartStyle){
        PieChartStyle piesty = (PieChartStyle)sty;
        for(int i=0; i < piesty.getNumSlices(); i++){
          String name = ((PieChartStyleModel)piesty.getModel()).getPieSlice(i).getName();
          tableModel.addNewRow(-1,name, (String)attrNames.get(0));
        }
      }
      else tableModel.addNewRow(-1,stylename,(String)(attrNames.get(0)));
      if(sty != null && sty instanceof AdvancedStyle)
        dummyLabel =true;
    }
    else tableModel.addNewRow(-1,stylename,"");
    styleSelected = true;
  }

  /**
   * Appends a row, ignoring null input, and adds the attribute to the editor combo box in upper
   * case unless a case-insensitive match is already listed. Example: with POP listed, "pop" adds
   * nothing to the combo box, while "area" adds AREA.
   */
  public void addTableRow(String style,String attribute){
    if(style == null || attribute == null)
      return;
    tableModel.addNewRow(-1,style,attribute);
    boolean exists      =false;
    for(int i =0; i < attrComboBox.getItemCount(); i++){
      String item = (String)attrComboBox.getItemAt(i);
      if(item.equalsIgnoreCase(attribute)){
        exists = true;
        break;
      }
    }
    if(!exists) attrComboBox.addItem(attribute.toUpperCase());
  }

  public void clearTable(){
    tableModel.clearRows();
  }

  public String getStyle(){
    return stylenameTxt.getText();
  }

  public void setStyle(String style){
    stylenameTxt.setText(style);
  }

  /**
   * Returns one attribute per table row, in row order, or null when the table has no rows.
   */
  public String[] getAttributeNames(){
    return tableModel.getAttributeNames();
  }

  public String getLabelFunction(){
    return lbftTextField.getText();
  }

  public void setLabelFunction(String function){
    lbftTextField.setText(function);
  }

  /**
   * Selects the type without opening the picker and records its index as the accepted one; a null
   * type is ignored.
   */
  public void setStyleType(String type){
    if(type == null)
      return;
    checkTypeChange = false;
    typesComboBox.setSelectedItem(type);
    lastSelectedIndex = typesComboBox.getSelectedIndex();
  }

  public void enableItems(){
    stylenameTxt.setEnabled(true);
    styButton.setEnabled(true);
    jTable1.setEnabled(true);
    typesComboBox.setEnabled(true);
    lbftTextField.setEnabled(true);
  }

  public void disableItems(){
    stylenameTxt.setEnabled(false);
    styButton.setEnabled(false);
    jTable1.setEnabled(false);
    typesComboBox.setEnabled(false);
    lbftTextField.setEnabled(false);
  }

  public boolean isDummyLabel(){
    return dummyLabel;
  }

  public void setDummyLabel(boolean value){
    dummyLabel =value;
  }

  /**
   * Replaces the attribute list, refills the editor combo box from it and resets the table to one
   * row holding the current style name and the first attribute, or an empty attribute when the
   * list is empty. A null list leaves the table empty, so getAttributeNames then returns null.
   */
  public void setAttributeNames(ArrayList names)
  {
    attrNames  = names;
    tableModel.clearRows();
    attrComboBox.removeAllItems();
    if(attrNames != null){
      for(int i = 0; i < attrNames.size(); i++){
        attrComboBox.addItem(attrNames.get(i));
      }
      if(attrNames.size() > 0)
        tableModel.addNewRow(-1,stylenameTxt.getText(),(String)(attrNames.get(0)));
      else
        tableModel.addNewRow(-1,stylenameTxt.getText(),"");
    }
  }
 }
