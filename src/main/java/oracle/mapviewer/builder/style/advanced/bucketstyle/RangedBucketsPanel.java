/*
 * A Swing panel for editing the ranged buckets of a bucket style. setStyle copies the style's
 * default render and label style names into two text fields and loads one table row per bucket
 * into the inner table model. The row-control buttons act on the row the selection listener last
 * recorded, and the style pickers and edit dialog fill in names and bounds. getBucketSeries turns
 * the rows back into a new series. Every edit path sets the shared modified flag and notifies the
 * registered change listeners. setStyleManager and setStyle should come first, since the pickers
 * and the edit dialog read styleMgr and dataSrc.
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
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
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
import oracle.mapviewer.share.stylex.RangedBucket;
import oracle.sdovis.stylex.BucketStyle;

public class RangedBucketsPanel extends JPanel
{
  /**
   * Holds the rows shown by jTable1. The panel's handlers change rows only through this model, so
   * the table sees each change as a model event.
   */
  private MyTableModel model = new MyTableModel();
  private JTable jTable1 = new JTable(model);
  private JScrollPane jScrollPane1 = new JScrollPane(jTable1);
  private TableRowControlButtonsPanel ctrlPanel = new TableRowControlButtonsPanel();
  private GridBagLayout gridBagLayout1 =  new GridBagLayout();
  private ImageIcon icon = Icons.getIcon("bucket_ranged.gif");
  private JLabel jLabel2 = new JLabel();
  private JTextField jTextField_defaultRenderStyle = new JTextField();
  private JButton jButton_browse = new JButton();
  /**
   * Comes from setStyle. The picker handlers split it with Util.breakDownDataSrc and pass the
   * second element to the style picker.
   */
  private String dataSrc = null;
  /**
   * Set to true by every edit path, including table model events, typing, picks, adds, moves and
   * deletes. Only setModified sets it back to false.
   */
  private boolean modified = false;
  private StyleManager styleMgr = null;
  private JLabel defLabelStyleLabel = new JLabel();
  private JTextField jTextField_defaultLabelStyle = new JTextField();
  private JButton defLabelStyleButton = new JButton();
  /**
   * Raw Vector of ChangeListener objects. Duplicates are kept, so a listener added twice is
   * notified twice.
   */
  private Vector changeListeners = new Vector();
  
  /**
   * Any exception from building the components is printed, not rethrown, so the panel can still be
   * constructed with a partial layout.
   */
  public RangedBucketsPanel()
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
  
  public void setStyleManager(StyleManager stymgr)
  {
    styleMgr = stymgr;
  }
  
  /**
   * The model must be an AbstractBucketStyleModel, or the cast throws ClassCastException. A null
   * default name leaves whatever text the field already held. The table is refilled in every case.
   */
  public void setStyle(String dataSrc, BucketStyle bs)
  {
    this.dataSrc = dataSrc;
    BucketSeries bktseries = ((AbstractBucketStyleModel)bs.getModel()).getBucketSeries();
    if (bktseries != null)
    {
      if (bktseries.getDefaultRenderStyleName() != null)
      {
        jTextField_defaultRenderStyle.setText(bktseries.getDefaultRenderStyleName());
      }
      if (bktseries.getDefaultLabelStyleName() != null)
      {
        jTextField_defaultLabelStyle.setText(bktseries.getDefaultLabelStyleName());
      }
    }
    model.populateTableModel(bs);
  }
  
  /**
   * Builds the layout: the two default-style rows, then the control panel, then the table. It also
   * wires the listeners that keep ctrlPanel's selection and the modified flag current.
   */
  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(377, 301));
    this.setPreferredSize(new Dimension(320, 350));

    jTable1.setRowHeight(20);
    jTable1.getTableHeader().setReorderingAllowed(false);
    jTable1.getTableHeader().setPreferredSize(new Dimension(0, 20));
    jTable1.getTableHeader().setMinimumSize(new Dimension(0, 20));
    jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Column 0 only shows the icon, so its width is bounded by the icon's width. For a 16-pixel
    // icon this gives a minimum of 31 and a maximum of 46.
    jTable1.getColumnModel().getColumn(0).setMaxWidth(icon.getIconWidth()+30);
    jTable1.getColumnModel().getColumn(0).setMinWidth(icon.getIconWidth()+15);
    ListSelectionModel rowSM = jTable1.getSelectionModel();
    jScrollPane1.setPreferredSize(new Dimension(270, 270));
    jButton_browse.addActionListener (new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButton_browse_actionPerformed(e);
      }
    });
    // Copies the table selection into ctrlPanel, which the row buttons read from. Adjusting events
    // are skipped, so only the final selection is recorded. Selection is single, so the minimum
    // index is the selected row, and an empty selection becomes -1.
    rowSM.addListSelectionListener(new ListSelectionListener() 
    {
      public void valueChanged(ListSelectionEvent e) 
      {
        if (e.getValueIsAdjusting()) 
        {
            return;
        }
        ListSelectionModel lsm = (ListSelectionModel)e.getSource();
        if (lsm.isSelectionEmpty()) 
        {
          ctrlPanel.setSelectedRow(-1);
        } 
        else
        {
          int selectedRow = lsm.getMinSelectionIndex();
          ctrlPanel.setSelectedRow(selectedRow);
        } 
      } 
    });
    // Every model event sets the modified flag and notifies listeners. This includes the
    // data-changed event from populateTableModel and the delete/insert pair from a row move.
    jTable1.getModel().addTableModelListener(new TableModelListener()
    {
      public void tableChanged(TableModelEvent e)
      {
        int first = e.getFirstRow();
        int col = e.getColumn();
        modified = true;
        fireStateChanged();
      }
    });
    setupTableRowControls();
    // TableColumn clamps the preferred width between the minimum and maximum set above, so 20 is
    // raised to the icon width plus 15.
    jTable1.getColumnModel().getColumn(0).setPreferredWidth(20);
    jButton_browse.setText(MessagesBundle.getMessage("Button_select"));
    jLabel2.setText(MessagesBundle.getMessage("Label_default_rendering_style"));
    defLabelStyleLabel.setText(MessagesBundle.getMessage("Label_default_labeling_style"));
    defLabelStyleButton.setText(MessagesBundle.getMessage("Button_select"));
    defLabelStyleButton.addActionListener (new java.awt.event.ActionListener() 
    {
      public void actionPerformed(ActionEvent e)
      {
        defLabelStyleButton_actionPerformed(e);
      }
    });
    // Rows 0 and 1 hold label, field and button. Only the text fields have horizontal weight, so
    // they take the extra width.
    this.add(jLabel2, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    this.add(jTextField_defaultRenderStyle, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
    this.add(jButton_browse, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 27, 0));
    this.add(defLabelStyleLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
           ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(jTextField_defaultLabelStyle, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
           ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
    this.add(defLabelStyleButton, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
           ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 27, 0));
    this.add(ctrlPanel, new GridBagConstraints(0, 2, 3, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
    // The scroll pane is the only component with vertical weight, so it takes all extra height.
    this.add(jScrollPane1, new GridBagConstraints(0, 3, 3, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 10, 10), 0, 0));
    
    // keyTyped fires once per typed character, and each one marks the panel modified. setText does
    // not raise key events, so the picker handlers set the flag themselves.
    jTextField_defaultRenderStyle.addKeyListener(new KeyListener()
    {
      public void keyTyped (java.awt.event.KeyEvent e)
      {
        modified = true;
        fireStateChanged();
      }
      public void keyPressed (KeyEvent e) {}
      public void keyReleased (java.awt.event.KeyEvent e)
      {
        
      }
    });
    
    jTextField_defaultLabelStyle.addKeyListener(new KeyListener()
    {
      public void keyTyped (java.awt.event.KeyEvent e)
      {
        modified = true;
        fireStateChanged();
      }
      public void keyPressed (KeyEvent e) {}
      public void keyReleased (java.awt.event.KeyEvent e)
      {
        
      }
    });
  }
  
  /**
   * ctrlPanel dispatches each button by the command names registered here. Each handler reads
   * ctrlPanel's recorded selected row.
   */
  private void setupTableRowControls()
  {
    ctrlPanel.addActionListener ("add", new ActionListener () {
      public void actionPerformed (ActionEvent e) {
        jButtonAddNew_actionPerformed (e);
      }
    });
    ctrlPanel.addActionListener ("edit", new ActionListener () {
      public void actionPerformed (ActionEvent e) {
        jButtonEdit_actionPerformed (e);
      }
    });
    ctrlPanel.addActionListener ("del", new ActionListener () {
      public void actionPerformed (ActionEvent e) {
        jButtonDelete_actionPerformed (e);
      }
    });
    ctrlPanel.addActionListener ("top", new ActionListener () {
      public void actionPerformed (ActionEvent e) {
        jButtonMoveTop_actionPerformed (e);
      }
    });
    ctrlPanel.addActionListener ("up", new ActionListener () {
      public void actionPerformed (ActionEvent e) {
        jButtonMoveUp_actionPerformed (e);
      }
    });
    ctrlPanel.addActionListener ("down", new ActionListener () {
      public void actionPerformed (ActionEvent e) {
        jButtonMoveDown_actionPerformed (e);
      }
    });
    ctrlPanel.addActionListener ("bottom", new ActionListener () {
      public void actionPerformed (ActionEvent e) {
        jButtonMoveBottom_actionPerformed (e);
      }
    });   
  }
  
  private void jButtonAddNew_actionPerformed (ActionEvent e) 
  {
    // With -1, addTableRow appends the new row at the end instead of placing it after the selected
    // row.
    model.addTableRow(-1);
    modified = true;
    fireStateChanged();
  }
  
  /**
   * Builds a RangedBucket from the selected row and edits it in a RangedBucketEditPanel. The row
   * is replaced only when the dialog was not cancelled and the edit panel reports a change. The
   * dialog is disposed in every case.
   */
  private void jButtonEdit_actionPerformed (ActionEvent e)
  {
    int selected = ctrlPanel.getSelectedRow();
    if (selected == -1) // not selected
    { 
      return;
    }
    RangedBucket sbucket = model.getStyledBucketForRow(selected);
    RangedBucketEditPanel panel = new RangedBucketEditPanel(); 
    panel.setStyleManager(styleMgr);
    panel.setStyledBucket(sbucket, dataSrc);
    OlafDialog editDialog = new OlafDialog(
                    MessagesBundle.getMessage("Edit_ranged_bucket"), panel);
    editDialog.setSize(450,300);
    editDialog.show();
    if (!editDialog.isCancelled()) 
    {
      sbucket = panel.getStyledBucket();
      if (panel.isModified())
      {
        model.changeTableRow(selected, sbucket);
        modified = true;
        fireStateChanged();
      }
    } 
    editDialog.dispose();
  }
  
  private void jButtonDelete_actionPerformed (ActionEvent e) 
  {
    int selected = ctrlPanel.getSelectedRow();
    if (selected == -1) // not selected
    {return;
    }
    model.deleteTableRow(selected);
    modified = true;
    fireStateChanged();
  }  
  
  private void jButtonMoveTop_actionPerformed (ActionEvent e) 
  {
    int selected = ctrlPanel.getSelectedRow();
    if (selected == -1) // not selected
    {
      return;
    }
    // Arguments true and -1 mean jump to the top; the three handlers below use false/-1 for up,
    // false/1 for down and true/1 for bottom.
    model.moveTableRow(selected, true, -1);
    modified = true;
    fireStateChanged();
  }
  
  private void jButtonMoveUp_actionPerformed (ActionEvent e) 
  {
    int selected = ctrlPanel.getSelectedRow();
    if (selected == -1) // not selected
    {
      return;
    }
    model.moveTableRow(selected, false, -1);
    modified = true;
    fireStateChanged();
  }
  
  private void jButtonMoveDown_actionPerformed (ActionEvent e) 
  {
    int selected = ctrlPanel.getSelectedRow();
    if (selected == -1) // not selected
    {
      return;
    }
    model.moveTableRow(selected, false, 1);
    modified = true;
    fireStateChanged();
  }
  
  private void jButtonMoveBottom_actionPerformed (ActionEvent e) 
  {
    int selected = ctrlPanel.getSelectedRow();
    if (selected == -1) // not selected
    {
      return;
    }
    model.moveTableRow(selected, true, 1);
    modified = true;
    fireStateChanged();
  }
  
  /**
   * The default names are trimmed and applied only when they are not blank. For example, "  S1 "
   * becomes "S1", while an all-space field leaves the series without a default.
   */
  public BucketSeries getBucketSeries()
  {
    BucketSeries bs = model.getBucketSeries();
    if (bs == null)
    {
      return null;
    }
    String defaultStyle = getDefaultStyleName();
    if (defaultStyle != null && defaultStyle.trim().length() > 0)
    {
      bs.setDefaultRenderStyleName(defaultStyle.trim());
    }
    String defaultLabelStyle = getDefaultLabelStyleName();
    if (defaultLabelStyle != null && defaultLabelStyle.trim().length() > 0)
    {
      bs.setDefaultLabelStyleName(defaultLabelStyle.trim());
    }
    return bs;
  }
  
  public String getDefaultStyleName()
  {
    return jTextField_defaultRenderStyle.getText();
  }
  
  /**
   * The picker is limited to COLOR, LINE, AREA and MARKER styles. A null result, such as when
   * nothing is picked, leaves the field and the modified flag unchanged.
   */
  private void jButton_browse_actionPerformed (ActionEvent e) 
  {
    String [] info = Util.breakDownDataSrc(dataSrc);
    String style = StylePickerUtil.callStylePicker(null, styleMgr, info[1]
                                      , new String [] {"COLOR", "LINE", "AREA", "MARKER"}, true);
    if (style != null)
    {
      jTextField_defaultRenderStyle.setText(style);
      modified = true;
      fireStateChanged();
    }
  }
  
  public String getDefaultLabelStyleName()
  {
    return jTextField_defaultLabelStyle.getText();
  }
  
  /**
   * Same flow as the render-style picker, but limited to TEXT and MARKER styles.
   */
  private void defLabelStyleButton_actionPerformed (ActionEvent e) 
  {
    String[] info = Util.breakDownDataSrc(dataSrc);
    String style = StylePickerUtil.callStylePicker(null, styleMgr, info[1]
                                      , new String [] {"TEXT", "MARKER"}, true);
    if (style != null)
    {
      jTextField_defaultLabelStyle.setText(style);
      modified = true;
      fireStateChanged();
    }
  }
  
  
  /**
   * Each row is an Object[6] of icon, low bound, high bound, render style name, label style name
   * and display name. A null bound means that end is open, and an empty string means a name is
   * unset.
   */
  class MyTableModel extends AbstractTableModel
  {
    /**
     * Column 0 has an empty header because it only shows the bucket icon.
     */
    private String[] columnNames = {"", 
                              MessagesBundle.getMessage("Table_low_value"),
                              MessagesBundle.getMessage("Table_high_value"),
                              MessagesBundle.getMessage("Table_feature_style"),
                              MessagesBundle.getMessage("Table_label_style"),
                              MessagesBundle.getMessage("Table_display_name")};
    private Vector data = new Vector();

    public int getColumnCount () 
    {
      return columnNames.length;
    }

    public int getRowCount ()
    {
      return data.size();
    }

    public String getColumnName (int col)
    {
      return columnNames[col];
    }

    public Object getValueAt (int row, int col)
    {
      Object[] d = (Object[]) data.get(row);
      return d != null ? d[col] : null;
    }

    /**
     * Declaring columns 1 and 2 as Double makes JTable use its number renderer and editor for the
     * bounds.
     */
    public Class getColumnClass(int c)
    {
      switch (c)
      {
        case 0:
          return ImageIcon.class;
        case 1:
        case 2:
          return Double.class;
        case 3:
        case 4:
          return String.class;
        case 5:
          return String.class;
        default:
          return String.class;
      }
    }
    
    /**
     * Every column except the icon column can be edited in place.
     */
    public boolean isCellEditable(int row, int col)
    {
      if (col < 1) 
      { return false;
      } 
      return true;
    }
    
    /**
     * For the bound columns, a value that is not a Double shows an error dialog and leaves the
     * cell unchanged. A null value passes the cast and clears the bound.
     */
    public void setValueAt(Object value, int row, int col)
    {
      Object[] d = (Object[]) data.get(row);
      if (col == 1 || col == 2)
      {
        try
        {
          Double d1 = (Double)value;
        }
        catch (Exception e)
        {
          String message = MessagesBundle.getMessage("Non_numeric_value");
          JOptionPane.showMessageDialog(null, message, "error", JOptionPane.ERROR_MESSAGE);
          return;
        }
      }
      d[col] = value;
      // The cell event reaches the panel's table model listener, which marks the panel modified.
      fireTableCellUpdated(row, col);
    }
    
    /**
     * Replaces all rows with the buckets of bs. The table event clears the selection, marks the
     * panel modified and notifies the change listeners.
     */
    public void populateTableModel(BucketStyle bs)
    {
      if (data != null && data.size() > 0) data.clear();
      
      BucketSeries bktseries = ((AbstractBucketStyleModel)bs.getModel()).getBucketSeries();
      Object [] row = null;
      // The loop count comes from bs.getNumBuckets(), while the buckets are read from the series
      // by index.
      for (int i=0; i<bs.getNumBuckets(); i++) 
      {
        RangedBucket rb = (RangedBucket)bktseries.getBucket(i);
        
        Double lowv = null;
        if (rb.getLowerBoundValue()!=null && rb.getLowerBoundValue().getValue()!=null)
        {
          // The bound is converted through its text form. For example, a value whose text is "10"
          // becomes 10.0, while text that is not a number throws NumberFormatException.
          lowv  = Double.valueOf(rb.getLowerBoundValue().getValue().toString());
        }
        Double highv = null;
        if (rb.getUpperBoundValue()!=null && rb.getUpperBoundValue().getValue()!=null)
        {
          highv = Double.valueOf(rb.getUpperBoundValue().getValue().toString());
        }
        // Null style and label names are stored as empty strings. Null bounds stay null, so they
        // display as blank cells.
        row = new Object [] 
                    {
                     icon, lowv, highv, 
                     rb.getRenderStyleName() == null ? "" : rb.getRenderStyleName(),
                     rb.getLabelStyleName() == null ? "" : rb.getLabelStyleName(), 
                     rb.getBucketLabel() == null ? "" : rb.getBucketLabel()
                    };
        data.add(row);
      }
      fireTableDataChanged();
    }
    
    /**
     * When topBottom is true the row jumps to an end; otherwise it moves one place. An offset of
     * -1 moves it upward and 1 downward. Moving toward an edge the row already sits on does
     * nothing. Example with 5 rows: moving row 3 up removes it and reinserts it at 2; moving row 2
     * to the bottom removes it and reinserts it at index 4, the new end.
     */
    public void moveTableRow (int idx, boolean topBottom, int offset)
    {
      int numRows = getRowCount();
      if ((idx == 0 && topBottom && offset == -1) 
              || (idx == numRows-1 && topBottom && offset == 1)
              || (idx == 0 && !topBottom && offset == -1) 
              || (idx == numRows-1 && !topBottom && offset == 1))
      {
        return;
      }
      Object[] tr = (Object[]) data.remove(idx);
      fireTableRowsDeleted(idx, idx);
      
      if (topBottom)
      {
        if (offset == -1)
        {
          data.insertElementAt(tr, 0);
          fireTableRowsInserted(0, 0);
          idx = 0;
        } 
        else 
        {
          // After the removal the vector holds numRows-1 elements, so inserting at numRows-1
          // appends the row.
          data.insertElementAt(tr, numRows-1);
          fireTableRowsInserted(numRows-1, numRows-1);
          idx = numRows-1;
        }
      } 
      else 
      {
        data.insertElementAt (tr, idx+offset);
        fireTableRowsInserted(idx+offset, idx+offset);
        idx = idx+offset;
      }
    
      // Reselecting the moved row fires the selection listener, so ctrlPanel follows the row to
      // its new index.
      jTable1.setRowSelectionInterval(idx, idx);
    }

    /**
     * -1 appends; any other index inserts after that row. The new row has open bounds and empty
     * names, which getStyledBucketForRow later turns into an unbounded bucket.
     */
    public void addTableRow (int idx)
    {
      Object[] row = new Object[]
                            {
                              icon, 
                              null, 
                              null, 
                              "", 
                              "", 
                              ""
                            };
      if (idx == -1)
      {
        data.add(row);
        fireTableRowsInserted(data.size()-1, data.size()-1);
      } 
      else 
      {
        data.insertElementAt(row,idx+1);
        fireTableRowsInserted(idx+1, idx+1);
      }
    }

    /**
     * The index must be a valid row; otherwise Vector throws ArrayIndexOutOfBoundsException.
     */
    public void deleteTableRow (int idx)
    {
      data.removeElementAt(idx);
      fireTableRowsDeleted(idx, idx);
    }

    public Object[] getTableRow (int idx)
    {
      return (Object[]) data.get(idx);
    }

    /**
     * Overwrites the existing row array in place and keeps its icon. Bounds are converted as in
     * populateTableModel, and missing bounds or names are reset to null or "".
     */
    public void changeTableRow (int idx, RangedBucket rb)
    {
      Object [] row = (Object [])data.get (idx);
      if (rb.getLowerBoundValue()!=null && rb.getLowerBoundValue().getValue()!=null)
      {
        row [1] = Double.valueOf(rb.getLowerBoundValue().getValue().toString());
      } 
      else 
      {
        row[1] = null;
      }
      if (rb.getUpperBoundValue()!=null && rb.getUpperBoundValue().getValue()!=null)
      { 
        row [2] = Double.valueOf(rb.getUpperBoundValue().getValue().toString());
      } 
      else 
      {
        row[2] = null;
      }
      row [5] = rb.getBucketLabel() == null ? "" : rb.getBucketLabel();
      row [3] = rb.getRenderStyleName() == null ? "" : rb.getRenderStyleName();
      row [4] = rb.getLabelStyleName() == null ? "" : rb.getLabelStyleName();
      fireTableRowsUpdated(idx, idx); 
    }
    
    /**
     * Builds a new series with scheme 1 and one bucket per row, in table order, so the row order
     * becomes the bucket order.
     */
    public BucketSeries getBucketSeries()
    {
      BucketSeries buckets = new BucketSeries();
      buckets.setScheme(1);
      RangedBucket rb;
      for (int i=0; i<data.size(); i++) 
      {
        rb = getStyledBucketForRow(i);
        buckets.add(rb);
      }
      return buckets;
    }

    /**
     * A null low bound becomes negative infinity and a null high bound positive infinity. For
     * example, the row (null, 10.0) yields a bucket from negative infinity to 10. The bucket's
     * name is the row index as text, for example "3" for row 3. Empty names become null.
     */
    public RangedBucket getStyledBucketForRow (int idx)
    {
      Object [] row = (Object [])data.get (idx);
      Double low = null;
      Double high = null;
      if (row[1] == null) low = new Double(Double.NEGATIVE_INFINITY);
      else 
      {
        try
        {
          low = (Double)row[1];
        }
        catch (Exception e) 
        {
          //should not happen
          System.out.println("RangedBucketsPanel.getStyledBucketForRow: " + e.getMessage());
          low = new Double(Double.NEGATIVE_INFINITY);
        }
      }
      if (row[2] == null) high = new Double(Double.POSITIVE_INFINITY);
      else 
      {
        try 
        {
          high = (Double)row[2];
        } 
        catch (Exception e) 
        {
          //should not happen
          System.out.println("RangedBucketsPanel.getStyledBucketForRow: " + e.getMessage());
          high = new Double(Double.POSITIVE_INFINITY);
        }
      }
      
      Field lowf = new Field().setDouble(low);
      Field highf = new Field().setDouble(high);
      RangedBucket rb = new RangedBucket(""+idx, lowf, highf);
      String l = (String)row[5];
      if (l == null || l.length() == 0) 
      {
        rb.setBucketLabel(null);
      } 
      else 
      {
        rb.setBucketLabel(l);
      }

      String v = (String)row[3];
      if (v == null || v.length() == 0) 
      {
        v = null; 
      }
      rb.setRenderStyleName(v);
      String v2 = (String)row[4];
      if (v2 == null || v2.length() == 0) 
      {
        v2 = null;
      }
      rb.setLabelStyleName(v2);
      
      return rb;
    }
  }
  
  public boolean isModified()
  {
    return modified;
  }
  
  /**
   * Only this method clears the flag; no edit path in the panel does.
   */
  public void setModified(boolean value)
  {
    modified = value;
  }
  
  // Sends a synthetic mouse-moved notification to the registered motion listeners
  private void checkMouseMotionListeners() 
  {
    MouseMotionListener[] mmotion = getMouseMotionListeners();
    if (mmotion != null) 
    {
      for (int i=0; i<mmotion.length; i++) 
      {
      // Each listener receives a null event, so a listener that reads the event would throw
      // NullPointerException.
      mmotion[i] .mouseMoved(null);
      }
    }
  }
  
  /**
   * A null listener is ignored.
   */
  public void addChangeListener (ChangeListener c)
  {
    if (c != null) 
    {
      changeListeners.add(c);
    }
  }
  
  /**
   * The source of the event is this panel. Listeners are copied to an array first, so a listener
   * that adds or removes listeners during notification does not change the current round.
   */
  public void fireStateChanged()
  {
    ChangeEvent e = new ChangeEvent(this);
    ChangeListener[] listeners = (ChangeListener[])changeListeners.toArray(new ChangeListener[changeListeners.size()]);
    if (listeners != null)
    {
      for (int i=0; i<listeners.length; i++)
      {  
        listeners[i].stateChanged (e);
      }
    }
  }
  
  /**
   * Removes every registered listener at once; there is no way to remove a single one.
   */
  public void removeChangeListeners ()
  {
    changeListeners.clear();
  }
  
  /**
   * Returns null rather than an empty array when no listener is registered, so callers must check
   * for null.
   */
  public ChangeListener[] getChangeListeners()
  {
    if (changeListeners.size() < 1) 
    {
      return null;
    } 
    else 
    {  
      return (ChangeListener[])changeListeners.toArray(new ChangeListener[changeListeners.size()]);
    } 
  }
  
  
}
