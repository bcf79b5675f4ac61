/*
 * Edits a list of collection buckets in a table and turns them back into a bucket series. setStyle
 * fills the two default-style text fields and the table model from a BucketStyle. The user then
 * adds, edits, deletes and reorders rows through the row control panel, whose selected row follows
 * the table selection. Every edit path sets the modified flag and notifies the registered change
 * listeners, and getBucketSeries converts each row into a CollectionBucket and applies the trimmed
 * default style names. setStyleManager and setStyle should run before the picker or edit buttons
 * are used, since those read styleMgr and dataSrc.
 */
package oracle.mapviewer.builder.style.advanced.bucketstyle;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

import oracle.mapviewer.builder.control.TableRowControlButtonsPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.StylePickerUtil;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.stylex.AbstractBucketStyleModel;
import oracle.mapviewer.share.stylex.BucketSeries;
import oracle.mapviewer.share.stylex.CollectionBucket;
import oracle.sdovis.stylex.BucketStyle;

public class CollectionBucketsPanel extends JPanel
{
  /**
   * Each row of the table is an eight-element Object array whose indexes match the column names
   * declared in the inner model.
   */
  private MyTableModel model = new MyTableModel();

  private JTable jTable1 = new JTable(model);

  private JScrollPane jScrollPane1 = new JScrollPane(jTable1);

  /**
   * Holds the currently selected row index, which the selection listener keeps up to date; every
   * row action handler reads the index from here rather than from the table.
   */
  private TableRowControlButtonsPanel ctrlPanel = new TableRowControlButtonsPanel();

  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  private ImageIcon icon = Icons.getIcon("bucket_collection.gif");

  private JLabel jLabel2 = new JLabel();

  private JTextField jTextField_defaultRenderStyle = new JTextField();

  private JButton jButton_browse = new JButton();

  private JLabel defLabelStyleLabel = new JLabel();

  private JTextField jTextField_defaultLabelStyle = new JTextField();

  private JButton defLabelStyleButton = new JButton();

  /**
   * Data source name set by setStyle; the picker and edit actions pass it on, so they depend on
   * setStyle having run first.
   */
  private String dataSrc = null;

  /**
   * Set by every user edit and by any table model event; only setModified clears it.
   */
  private boolean modified = false;

  private StyleManager styleMgr = null;

  /**
   * Render style name placed in new rows by addTableRow; setUseRenderStyle switches it between
   * this value and an empty string.
   */
  private String defaultStyle = "C.RED";

  /**
   * Registered ChangeListeners, notified in registration order by fireStateChanged.
   */
  private Vector changeListeners = new Vector();

  private JComboBox typeCombo = new JComboBox();

  /**
   * Selectable value types, shared by the type column's combo editor and by isValidType, so a type
   * added here becomes both choosable and accepted when loading.
   */
  private String[] types = { "string", "integer", "double", "float",
    "long", "short", "char", "date", "time", "timestamp" };

  public CollectionBucketsPanel()
  {
    // An exception during layout setup is only printed, so the panel may come up partly built.
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * sets the style manager
   * 
   * @param stymgr
   */
  public void setStyleManager(StyleManager stymgr)
  {
    this.styleMgr = stymgr;
  }

  /**
   * @remark sets buckets table
   * 
   * @param dsrc
   *        data source name
   * @param bs
   *        bucket style whose buckets fill the table
   */
  public void setStyle(String dsrc, BucketStyle bs)
  {
    this.dataSrc = dsrc;
    BucketSeries bktseries = ((AbstractBucketStyleModel) bs.getModel())
    .getBucketSeries();
    // A null default name leaves the existing text field content unchanged rather than clearing
    // it.
    if (bktseries != null) {
      if (bktseries.getDefaultRenderStyleName() != null)
        this.jTextField_defaultRenderStyle.setText(bktseries
            .getDefaultRenderStyleName());
      if (bktseries.getDefaultLabelStyleName() != null)
        this.jTextField_defaultLabelStyle.setText(bktseries
            .getDefaultLabelStyleName());
    }
    // Replacing the rows fires a table event, which the model listener turns into modified = true
    // and a change notification.
    model.populateTableModel(bs);
  }

  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(395, 311));
    this.setPreferredSize(new Dimension(320, 350));
    for (int i = 0; i < types.length; i++) {
      typeCombo.addItem(types[i]);
    }
    jTable1.setRowHeight(20);
    jTable1.getTableHeader().setReorderingAllowed(false);
    Dimension tabhdr = new Dimension(0, 20);
    jTable1.getTableHeader().setPreferredSize(tabhdr);
    jTable1.getTableHeader().setMinimumSize(tabhdr);
    jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Keeps the icon column narrow, between 15 and 30 pixels wider than the bucket icon.
    jTable1.getColumnModel().getColumn(0).setMaxWidth(icon.getIconWidth() + 30);
    jTable1.getColumnModel().getColumn(0).setMinWidth(icon.getIconWidth() + 15);

    // set up the combo box for type
    jTable1.getColumnModel().getColumn(7).setCellEditor(
        new DefaultCellEditor(typeCombo));
    jTable1.getColumnModel().getColumn(7).setCellRenderer(
        new DefaultTableCellRenderer());

    // Any model event, including the full refresh from populateTableModel and each move's delete
    // and insert pair, marks the panel modified and notifies listeners.
    jTable1.getModel().addTableModelListener(new TableModelListener() {
      public void tableChanged(TableModelEvent e)
      {
        modified = true;
        fireStateChanged();
      }
    });
    ListSelectionModel rowSM = jTable1.getSelectionModel();
    rowSM.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e)
      {
        // Ignore extra messages.
        if (e.getValueIsAdjusting())
          return;
        ListSelectionModel lsm = (ListSelectionModel) e.getSource();
        // With single selection the minimum index is the one selected row; an empty selection is
        // passed on as -1, which every row handler treats as nothing to act on.
        if (lsm.isSelectionEmpty()) {
          ctrlPanel.setSelectedRow(-1);
        } else {
          int selectedRow = lsm.getMinSelectionIndex();
          ctrlPanel.setSelectedRow(selectedRow);
        }
      }
    });
    jButton_browse.setText(MessagesBundle
        .getMessage("Button_select"));
    jButton_browse.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        jButton_browse_actionPerformed(e);
      }
    });
    jLabel2.setText(MessagesBundle
        .getMessage("Label_default_rendering_style"));
    defLabelStyleLabel.setText(MessagesBundle
        .getMessage("Label_default_labeling_style"));

    defLabelStyleButton.setText(MessagesBundle
        .getMessage("Button_select"));
    defLabelStyleButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        defLabelStyleButton_actionPerformed(e);
      }
    });

    setupTableRowControls();

    jTable1.getColumnModel().getColumn(0).setPreferredWidth(20);

    // Rows 0 and 1 each hold a label, a stretching text field and a select button for the default
    // render and label styles; row 2 spans the control buttons and row 3 gives the table all spare
    // space.
    this.add(jLabel2, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    this.add(jTextField_defaultRenderStyle, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
    this.add(jButton_browse, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 27, 0));
    this.add(defLabelStyleLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(jTextField_defaultLabelStyle, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
    this.add(defLabelStyleButton, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 27, 0));
    this.add(ctrlPanel, new GridBagConstraints(0, 2, 3, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));

    jScrollPane1.getViewport().add(jTable1, null);
    this.add(jScrollPane1, new GridBagConstraints(0, 3, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 10, 10), 0, 0));

    // Only keyTyped marks a change here; text set through setText, as in setStyle or the picker
    // buttons, does not reach this listener, so the picker paths set the flag themselves.
    jTextField_defaultRenderStyle.addKeyListener(new KeyListener() {
      public void keyPressed(KeyEvent e)
      {
      }

      public void keyReleased(KeyEvent e)
      {
      }

      public void keyTyped(KeyEvent e)
      {
        modified = true;
        fireStateChanged();
      }
    });

    jTextField_defaultLabelStyle.addKeyListener(new KeyListener() {
      public void keyPressed(KeyEvent e)
      {
      }

      public void keyReleased(KeyEvent e)
      {
      }

      public void keyTyped(KeyEvent e)
      {
        modified = true;
        fireStateChanged();
      }
    });

  }

  private void setupTableRowControls()
  {
    // Routes each row control command name to the handler for that action.
    ctrlPanel.addActionListener("add",
        new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        jButtonAddNew_actionPerformed(e);
      }
    });
    ctrlPanel.addActionListener("edit",
        new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        jButtonEdit_actionPerformed(e);
      }
    });
    ctrlPanel.addActionListener("del",
        new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        jButtonDelete_actionPerformed(e);
      }
    });
    ctrlPanel.addActionListener("top",
        new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        jButtonMoveTop_actionPerformed(e);
      }
    });
    ctrlPanel.addActionListener("up",
        new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        jButtonMoveUp_actionPerformed(e);
      }
    });
    ctrlPanel.addActionListener("down",
        new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        jButtonMoveDown_actionPerformed(e);
      }
    });
    ctrlPanel.addActionListener(
        "bottom",
        new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        jButtonMoveBottom_actionPerformed(e);
      }
    });
  }

  private void jButtonAddNew_actionPerformed(ActionEvent e)
  {
    // Passing -1 appends the new row at the end instead of inserting it after a given row.
    model.addTableRow(-1);
    modified = true;
    fireStateChanged();
  }

  /**
   * Builds a fresh CollectionBucket from the selected row and hands it to the edit panel, so the
   * table stays untouched until the result is copied back.
   */
  private void jButtonEdit_actionPerformed(ActionEvent e)
  {
    int selected = ctrlPanel.getSelectedRow();
    if (selected == -1)
      return;
    CollectionBucket sbucket = model.getStyledBucketForRow(selected);
    CollectionBucketEditPanel panel = new CollectionBucketEditPanel();
    panel.setStyleManager(styleMgr);
    panel.setStyledBucket(sbucket, dataSrc);
    OlafDialog editDialog = new OlafDialog(MessagesBundle
        .getMessage("Edit_collection_bucket"), panel);
    editDialog.setSize(450, 440);
    editDialog.show();
    // The row is rewritten only when the dialog was not cancelled and the panel reports a change;
    // in every case the dialog is disposed afterwards.
    if (editDialog.isCancelled() == false) {
      sbucket = panel.getStyledBucket();
      if (panel.isModified() == true) {
        model.changeTableRow(selected, sbucket);
        modified = true;
        fireStateChanged();
      }
    }
    editDialog.dispose();
  }

  private void jButtonDelete_actionPerformed(ActionEvent e)
  {
    int selected = ctrlPanel.getSelectedRow();
    if (selected == -1)
      return;
    model.deleteTableRow(selected);
    modified = true;
    fireStateChanged();
  }

  private void jButtonMoveTop_actionPerformed(ActionEvent e)
  {
    int selected = ctrlPanel.getSelectedRow();
    if (selected == -1)
      return;
    // true with -1 means move to the top; moveTableRow ignores the call when the row is already
    // first.
    model.moveTableRow(selected, true, -1);
    modified = true;
    fireStateChanged();
  }

  private void jButtonMoveUp_actionPerformed(ActionEvent e)
  {
    int selected = ctrlPanel.getSelectedRow();
    if (selected == -1)
      return;
    // false with -1 moves the row one place up.
    model.moveTableRow(selected, false, -1);
    modified = true;
    fireStateChanged();
  }

  private void jButtonMoveDown_actionPerformed(ActionEvent e)
  {
    int selected = ctrlPanel.getSelectedRow();
    if (selected == -1)
      return;
    // false with +1 moves the row one place down.
    model.moveTableRow(selected, false, 1);
    modified = true;
    fireStateChanged();
  }

  private void jButtonMoveBottom_actionPerformed(ActionEvent e)
  {
    int selected = ctrlPanel.getSelectedRow();
    if (selected == -1)
      return;
    // true with +1 means move to the bottom; a row already last is left in place.
    model.moveTableRow(selected, true, 1);
    modified = true;
    fireStateChanged();
  }

  /**
   * @remark gets all the styles the user specified
   * 
   * @return BucketSeries
   */
  public BucketSeries getBucketSeries()
  {
    // The local defaultStyle holds the render style text field, not the new-row default kept in
    // the field of the same name.
    BucketSeries bs = model.getBucketSeries();
    if (bs == null)
      return null;
    String defaultStyle = getDefaultStyleName();
    // Blank or whitespace-only text leaves the series' default unset; otherwise the trimmed name
    // is stored, so " abc " becomes "abc".
    if (defaultStyle != null && defaultStyle.trim().length() > 0)
      bs.setDefaultRenderStyleName(defaultStyle.trim());
    String defaultLabelStyle = getDefaultLabelStyleName();
    if (defaultLabelStyle != null && defaultLabelStyle.trim().length() > 0)
      bs.setDefaultLabelStyleName(defaultLabelStyle.trim());
    return bs;
  }

  /**
   * @remark gets the style users specified as the default style
   * 
   * @return String
   */
  public String getDefaultStyleName()
  {
    return this.jTextField_defaultRenderStyle.getText();
  }

  private void jButton_browse_actionPerformed(ActionEvent e)
  {
    // The second part of the broken-down data source name is passed to the picker, which offers
    // only color, line, area and marker styles; a null result leaves the field and the flag as
    // they are.
    String[] info = Util.breakDownDataSrc(dataSrc);
    String style = StylePickerUtil.callStylePicker(null, styleMgr, info[1],
        new String[] { "COLOR",
        "LINE", "AREA",
        "MARKER" }, true);
    if (style != null) {
      this.jTextField_defaultRenderStyle.setText(style);
      this.modified = true;
      fireStateChanged();
    }
  }

  /**
   * gets bucket label style
   * 
   * @return String
   */
  public String getDefaultLabelStyleName()
  {
    return this.jTextField_defaultLabelStyle.getText();
  }

  private void defLabelStyleButton_actionPerformed(ActionEvent e)
  {
    String[] info = Util.breakDownDataSrc(dataSrc);
    // Label defaults may be chosen only from text and marker styles; a null result changes
    // nothing.
    String style = StylePickerUtil.callStylePicker(null, styleMgr, info[1],
        new String[] { "TEXT",
        "MARKER" }, true);
    if (style != null) {
      this.jTextField_defaultLabelStyle.setText(style);
      this.modified = true;
      fireStateChanged();
    }
  }

  /**
   * a customizable default style to use
   * 
   * @param use
   */
  public void setUseRenderStyle(boolean use)
  {
    if (use) {
      defaultStyle = "C.RED";
    } else {
      defaultStyle = "";
    }
  }

  /**
   * Table model over the row Vector; getValueAt and setValueAt read and write the row arrays
   * directly, and the conversion methods translate between rows and CollectionBucket objects.
   */
  class MyTableModel extends AbstractTableModel
  {
    private String[] columnNames = {
        "",
        MessagesBundle
        .getMessage("Table_values"),
        MessagesBundle
        .getMessage("Table_feature_style"),
        MessagesBundle
        .getMessage("Table_label_style"),
        MessagesBundle
        .getMessage("Table_display_name"),
        MessagesBundle
        .getMessage("Table_keep_whitespace"),
        MessagesBundle
        .getMessage("Table_delimiter"),
        MessagesBundle
        .getMessage("Table_type") };

    private Vector data = new Vector();

    public MyTableModel()
    {
    }

    public int getColumnCount()
    {
      return columnNames.length;
    }

    public int getRowCount()
    {
      return data.size();
    }

    public String getColumnName(int col)
    {
      return columnNames[col];
    }

    public Object getValueAt(int row, int col)
    {
      // Columns past the known ones read as null instead of indexing past the row array.
      if (col >= columnNames.length)
        return null;

      Object[] rowd = (Object[]) data.get(row);
      return rowd[col];
    }

    public Class getColumnClass(int c)
    {
      // Column 0 shows the icon and column 5 renders as a check box through its Boolean class; all
      // other columns are plain strings.
      switch (c) {
      case 0:
        return ImageIcon.class;
      case 1:
      case 2:
        return String.class;
      case 3:
      case 4:
        return String.class;
      case 5:
        return Boolean.class;
      case 6:
        return String.class;
      default:
        return String.class;
      }
    }

    /**
     * checks to see if user typed a valid type
     * 
     * @param tp, type value
     * @return true if type is found in the list of select-able type
     */
    public boolean isValidType(String tp)
    {
      // The comparison ignores case, so "INTEGER" is valid; callers lowercase the name afterwards
      // to match the combo entries.
      if (tp == null)
        return false;
      for (int i = 0; i < types.length; i++) {
        if (tp.equalsIgnoreCase(types[i]))
          return true;
      }
      return false;
    }

    public boolean isCellEditable(int row, int col)
    {
      // Only the icon column is read-only.
      if (col < 1)
        return false;
      return true;
    }

    public void setValueAt(Object value, int row, int col)
    {
      Object[] d = (Object[]) data.get(row);
      // Writes straight into the row array without validation; typed values are checked only when
      // the row is converted to a bucket.
      d[col] = value;
      fireTableCellUpdated(row, col);
    }

    /**
     * Note that bucket values are not parsed/validated
     * 
     * @param bs
     */
    public void populateTableModel(BucketStyle bs)
    {
      // Each bucket in the style is cast to CollectionBucket, so every bucket must be a collection
      // bucket.
      data.clear();

      BucketSeries bktseries = ((AbstractBucketStyleModel) bs.getModel())
      .getBucketSeries();
      for (int i = 0; i < bs.getNumBuckets(); i++) {
        CollectionBucket cb = (CollectionBucket) bktseries.getBucket(i);
        Field[] members = cb.getMembersAsArray();
        String del = cb.getDelimiter();
        if (del == null)
          del = ",";
        // Joins member values with the bucket's delimiter, comma by default: members 1, 2, 3 with
        // delimiter ";" give "1;2;3".
        String sv = "";
        for (int k = 0; k < members.length; k++) {
          sv += members[k].getValue().toString();
          if (k < members.length - 1)
            sv += del;
        }
        String lbl = cb.getBucketLabel();
        // An empty label is stored as null, matching how getStyledBucketForRow reads a blank label
        // cell.
        if (lbl != null && lbl.length() == 0)
          lbl = null;
        String type = cb.getType();
        // Missing or unknown types fall back to string, and the stored name is lowercased so it
        // matches a combo entry.
        if (type == null || !isValidType(type))
          type = "string";
        Object[] row = { icon, sv, cb.getRenderStyleName(),
            cb.getLabelStyleName(), lbl,
            new Boolean(cb.getKeepWhiteSpace()), del,
            type.toLowerCase() };
        data.add(row);
      }
      fireTableDataChanged();
    }

    /**
     * topBottom: first, last move: only limited to one move
     * 
     * @param idx
     * @param topBottom
     * @param offset +/- 1, -1=move up 1, +1=move down 1
     */
    public void moveTableRow(int idx, boolean topBottom, int offset)
    {
      // Moves past either end return at once; with 4 rows, moving row 0 up or to the top, or row 3
      // down or to the bottom, does nothing.
      int numRows = getRowCount();
      if ((idx == 0 && topBottom && offset == -1)
          || (idx == (numRows - 1) && topBottom && offset == 1)
          || (idx == 0 && !topBottom && offset == -1)
          || (idx == (numRows - 1) && !topBottom && offset == 1))
        return;
      // The row is removed first, so idx + offset indexes the shortened list: with 4 rows, moving
      // row 2 up removes it and inserts it at 1.
      Object[] tr = (Object[]) data.remove(idx);
      fireTableRowsDeleted(idx, idx);
      if (topBottom) {
        if (offset == -1) // top
        {
          data.insertElementAt(tr, 0);
          fireTableRowsInserted(0, 0);
          idx = 0;
        } else // bottom
        {
          // After removal only numRows - 1 rows remain, so inserting at numRows - 1 appends; with
          // 4 rows, moving row 1 to the bottom puts it at index 3.
          data.insertElementAt(tr, numRows - 1);
          fireTableRowsInserted(numRows - 1, numRows - 1);
          idx = (numRows - 1);
        }
      } else {
        data.insertElementAt(tr, idx + offset);
        fireTableRowsInserted(idx + offset, idx + offset);
        idx = idx + offset;
      }
      // Reselecting the moved row triggers the selection listener, which updates the control panel
      // so repeated moves follow the same row.
      jTable1.setRowSelectionInterval(idx, idx);
    }

    /**
     * @remark Creates a new empty row. If the idx is specified, the row will
     * be inserted after idx. If the idx is -1 (unspecified), the row will be
     * appended
     * 
     * @param idx
     */
    public void addTableRow(int idx)
    {
      // New rows start, in column order, with value "0", the panel's defaultStyle, an empty label
      // style and display name, whitespace kept, comma delimiter and type string.
      Object[] row = { icon, "0", defaultStyle, "", "", new Boolean(true),
          ",", "string" };
      if (idx == -1) {
        data.add(row);
        fireTableRowsInserted(data.size() - 1, data.size() - 1);
      } else {
        // A given idx inserts after that row, so idx 2 puts the new row at index 3.
        data.insertElementAt(row, idx + 1);
        fireTableRowsInserted(idx + 1, idx + 1);
      }
    }

    /**
     * @remark Removes the row specified by index
     * 
     * @param idx
     */
    public void deleteTableRow(int idx)
    {
      data.removeElementAt(idx);
      fireTableRowsDeleted(idx, idx);
    }

    public Object[] getTableRow(int idx)
    {
      return (Object[]) data.get(idx);
    }

    /**
     * @remark copies the specified bucket to the row at the specified index
     * 
     * @param idx
     * @param cb
     */
    public void changeTableRow(int idx, CollectionBucket cb)
    {
      // Updates the existing row array in place with the same conversion as populateTableModel,
      // except that null style names become empty strings.
      Object[] row = (Object[]) data.get(idx);
      Field[] members = cb.getMembersAsArray();
      String del = cb.getDelimiter();
      if (del == null)
        del = ",";

      String sv = "";
      for (int k = 0; k < members.length; k++) {
        sv += members[k].getValue().toString();
        if (k < members.length - 1)
          sv += del;
      }

      String lbl = cb.getBucketLabel();
      if (lbl != null && lbl.length() == 0)
        lbl = null;
      String type = cb.getType();
      if (type == null || !isValidType(type))
        type = "string";
      row[1] = sv;
      row[2] = cb.getRenderStyleName() == null ? "" : cb
        .getRenderStyleName();
      row[3] = cb.getLabelStyleName() == null ? "" : cb.getLabelStyleName();
      row[4] = lbl;
      row[5] = new Boolean(cb.getKeepWhiteSpace());
      row[6] = del;
      row[7] = type.toLowerCase();
      fireTableRowsUpdated(idx, idx);
    }

    /**
     * Builds a bucket from each table row and collects them in a series
     * 
     * @return BucketSeries holding one collection bucket per row
     */
    public BucketSeries getBucketSeries()
    {
      BucketSeries buckets = new BucketSeries();

      buckets.setScheme(1);
      for (int i = 0; i < data.size(); ++i) {
        // Rows are converted in table order, so the bucket order follows the user's arrangement.
        CollectionBucket rb = getStyledBucketForRow(i);
        buckets.add(rb);
      }
      return buckets;
    }

    /**
     * Converts one row back into a bucket; returns null when the values cell is null or when
     * splitting it by the row's delimiter yields null.
     */
    public CollectionBucket getStyledBucketForRow(int idx)
    {
      Object[] row = (Object[]) data.get(idx);
      if (row[1] == null)
        return null;
      ArrayList al = oracle.sdovis.util.Util.splitBy((String) row[1],
          (String) row[6]);
      if (al == null)
        return null;
      String type = (String) row[7];
      if (type == null)
        type = "string";
      ArrayList members = null;
      // When the split yields no parts, the whole values cell becomes a single member.
      if (al.size() > 0) {
        members = new ArrayList(al.size());
        Field f = null;
        for (int i = 0; i < al.size(); i++) {
          String sv = al.get(i).toString();
          // A value starting with #DEFAULT#, in any case, becomes exactly "#DEFAULT#" as an
          // untyped Field, so "#default#abc" turns into "#DEFAULT#"; other values are created with
          // the row's type.
          if (sv.toUpperCase().indexOf("#DEFAULT#") == 0) {
            sv = "#DEFAULT#";
            f = new Field(sv);
            members.add(f);
          } else {
            f = Field.createField(sv, type);
            members.add(f);
          }

        }
      } else {
        members = new ArrayList(1);
        Field f = null;
        String sv = (String) row[1];
        if (sv.toUpperCase().indexOf("#DEFAULT#") == 0) {
          sv = "#DEFAULT#";
          f = new Field(sv);
          members.add(f);
        } else {
          f = Field.createField(sv, type);
          members.add(f);
        }
      }
      // Empty display name, render style and label style cells are all written to the bucket as
      // null.
      CollectionBucket cb = new CollectionBucket("", members);
      String l = (String) row[4];
      if (l == null || l.length() == 0)
        cb.setBucketLabel(null);
      else
        cb.setBucketLabel(l);
      // The delimiter and the raw type cell are copied unchanged; the fallback to string applies
      // only when creating members.
      cb.setKeepWhiteSpace(((Boolean) row[5]).booleanValue());
      cb.setDelimiter((String) row[6]);
      cb.setType((String) row[7]);
      String v = (String) row[2];
      if (v == null || v.length() == 0)
        v = null;
      cb.setRenderStyleName(v);
      String v2 = (String) row[3];
      if (v2 == null || v2.length() == 0)
        v2 = null;
      cb.setLabelStyleName(v2);
      return cb;
    }

  } // inner class

  /**
   * gets modification state
   * 
   * @return if modified, true
   */
  public boolean isModified()
  {
    return this.modified;
  }

  /**
   * 
   * @param modified
   */
  public void setModified(boolean modified)
  {
    // Lets the owner clear the flag, for example after the table refresh in setStyle has set it.
    this.modified = modified;
  }

  private void checkMouseMotionListeners()
  {
    MouseMotionListener[] mmotion = this.getMouseMotionListeners();
    if (mmotion != null)
      for (int i = 0; i < mmotion.length; i++)
        mmotion[i].mouseMoved(null);
  }

  public void addChangeListener(ChangeListener c)
  {
    // Null listeners are ignored; a listener added twice is kept twice and notified twice.
    if (c != null)
      changeListeners.add(c);
  }

  public void fireStateChanged()
  {
    ChangeEvent e = new ChangeEvent(this);
    // Notification runs over an array snapshot, so a listener that adds or removes listeners does
    // not disturb the loop.
    ChangeListener[] listeners = (ChangeListener[]) changeListeners
    .toArray(new ChangeListener[changeListeners.size()]);
    if (listeners != null)
      for (int i = 0; i < listeners.length; i++)
        listeners[i].stateChanged(e);
  }

  public void removeChangeListeners()
  {
    changeListeners.clear();
  }

  public ChangeListener[] getChangeListeners()
  {
    // Returns null, not an empty array, when no listener is registered.
    if (changeListeners.size() < 1)
      return null;
    return (ChangeListener[]) changeListeners
    .toArray(new ChangeListener[changeListeners.size()]);
  }

}
