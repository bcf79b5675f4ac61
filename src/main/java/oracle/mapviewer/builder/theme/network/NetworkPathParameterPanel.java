/*
 * Edits how a network theme's paths are displayed. A single-selection table lists each path's id,
 * style and show flag, and a check-box titled panel holds the label text style. Callers fill the
 * table with addPath and setPathStyles, and read the shown paths back through getVisibleIds and
 * getVisibleStyles. The edit button opens a dialog for the selected row and writes any change back
 * into the table model. Table model events, accepted edits and the sub-panels' own flags all feed
 * isModified, and change listeners are shared with both sub-panels.
 */
package oracle.mapviewer.builder.theme.network;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import oracle.mapviewer.builder.control.CheckBoxTitledPanel;
import oracle.mapviewer.builder.control.EditorMouseMotionListener;
import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.control.StyleNamePanel;
import oracle.mapviewer.builder.control.TableRowControlButtonsPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.util.OlafDialog;

public class NetworkPathParameterPanel extends ParameterPanel
{
  /**
   * Set by every table model event and by accepted edits, and cleared at the end of jbInit and by
   * setModified; isModified also checks the sub-panels' flags.
   */
  private boolean modified = false;

  private StyleManager styManager = null;
  private String userName = null;
  private NetworkPathTableModel pathtableModel =
    new NetworkPathTableModel();

  private JTable pathTable = new JTable(pathtableModel);

  private JScrollPane jScrollPane2 = new JScrollPane(pathTable);
  private TableRowControlButtonsPanel jPanelRuleControl =
    new TableRowControlButtonsPanel();

  /**
   * Index of the selected table row, or -1 when none is selected; the edit handler does nothing
   * while it is -1.
   */
  private int selectedRow = -1;

  private JLabel jLabel1 = new JLabel();
  private StyleNamePanel labelPanel = new StyleNamePanel();
  private CheckBoxTitledPanel jPanel1 = new CheckBoxTitledPanel(null);
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JLabel label_Filler = new JLabel();

  public NetworkPathParameterPanel(StyleManager stymgr, String user)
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
    // Grid rows: 0 holds the row control buttons, 1 the table, which takes the spare height, 2 the
    // label caption beside the check box panel spanning rows 2 and 3, and 4 an empty filler that
    // also takes vertical weight.
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(326, 200));
    this.setPreferredSize(new Dimension(330, 200));
    this.setMinimumSize(new Dimension(310, 195));
    this.setBorder(BorderFactory.createTitledBorder(
      MessagesBundle.getMessage("Network_paths")));
    pathTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    pathTable.getSelectionModel().addListSelectionListener(
      new ListSelectionListener()
      {
        public void valueChanged(ListSelectionEvent e)
        {
          pathTable_valueChanged(e);
        }
      });
    
    // Any change to the table data, including rows appended by addPath and updates from
    // setPathStyle, marks the panel modified and notifies change listeners.
    pathTable.getModel().addTableModelListener(
      new javax.swing.event.TableModelListener()
      {
        public void tableChanged(javax.swing.event.TableModelEvent e)
        {
          int firstrow = e.getFirstRow();
          int col = e.getColumn();
          modified = true;
          fireStateChanged();
        }
      });

    jPanel1.setContent(labelPanel);

    jLabel1.setText(MessagesBundle.getMessage("Label_label"));
    this.add(jLabel1,
             new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(10, 10, 0, 0), 6,
                                    1));
    this.add(jPanel1,
             new GridBagConstraints(1, 2, 1, 2, 1.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.BOTH,
                                    new Insets(10, 0, 0, 10), 0,
                                    10));
    this.add(jPanelRuleControl,
             new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(0, 10, 0, 10), 0, 0));
    this.add(jScrollPane2,
             new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                    GridBagConstraints.BOTH,
                                    new Insets(0, 10, 0, 10), 0, 0));
    this.add(label_Filler,
             new GridBagConstraints(0, 4, 1, 1, 0.0, 1.0, GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(0, 0, 0, 0), 0, 0));

    /**
     * add action listener
     */
    jPanelRuleControl.addActionListener(
                            "edit",
                            new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
           jButtonEditRule_actionPerformed(e);
        }
      });

    labelPanel.setStyleManager(styManager);
    labelPanel.setUserName(userName);
    String[] labelFilter = new String[]{"Text"};
    labelPanel.setStyleFilters(labelFilter);
    jPanelRuleControl.setEditMode(true);
    jPanelRuleControl.setSelectedRow(-1);

    // Clears the flag so that building the panel does not count as an edit.
    modified = false;
  }

  /**
   * Called when table row selection changes.
   */
  void pathTable_valueChanged(ListSelectionEvent e)
  {
    // Skips events fired while the selection is still adjusting, so the row is recorded once per
    // change; getSelectedRow gives -1 when the selection is cleared.
    if (e.getValueIsAdjusting()) return;
    selectedRow = pathTable.getSelectedRow();
    jPanelRuleControl.setSelectedRow(selectedRow);
  }

  void jButtonEditRule_actionPerformed(ActionEvent e)
  {
    if (selectedRow == -1) return;
    String pathid = pathtableModel.getValueAt(selectedRow, 0).toString();
    // A null style is handed to the dialog and compared afterwards as an empty string.
    String styname = "";
    if (pathtableModel.getValueAt(selectedRow, 1) != null)
      styname = pathtableModel.getValueAt(selectedRow, 1).toString();
    boolean show = ((Boolean) pathtableModel.getValueAt(selectedRow, 2)).
      booleanValue();

    NetworkPathIdAttributes panel =
      new NetworkPathIdAttributes(styManager, userName);

    panel.setPathId(pathid);
    panel.setPathStyle(styname);
    panel.setVisibility(show);

    OlafDialog editDialog = new OlafDialog(MessagesBundle.getMessage(
      "Edit_network_path"), panel);
    editDialog.setSize(350, 250);
    editDialog.show();

    // Only an accepted dialog can update the row; it is written when the style differs ignoring
    // case or the show flag changed, for example true to false with the same style. The dialog is
    // disposed on both branches.
    if (!editDialog.isCancelled())
    {
     
      String style = panel.getPathStyle();
      boolean vis = panel.getVisibility();
      
      if (style != null && !style.equalsIgnoreCase(styname) || 
          show != vis)
      {
        pathtableModel.setPathStyle(pathid, style, vis);
        modified = true;
        fireStateChanged();
      }

      editDialog.dispose();
    }
    else
      editDialog.dispose();
  }

  public void addPath(String id, String style, boolean show)
  {
     pathtableModel.addNewPath(-1, id, style, show);
  }

  /**
   * Shown ids in table order, or null when none is shown; index i matches index i of
   * getVisibleStyles.
   */
  public String[] getVisibleIds()
  {
     return pathtableModel.getVisibleIds();
  }

  public String[] getVisibleStyles()
  {
     return pathtableModel.getVisibleStyles();
  }

  /**
   * Marks each id as shown with the style at the same index; an id past the end of styles gets
   * null, which setPathStyle ignores, so that row stays as it was. Ids match ignoring case and
   * unknown ids are skipped.
   */
  public void setPathStyles(String[] ids, String[] styles)
  {
    if (ids == null) return;
    
    for (int i=0; i<ids.length; i++)
    {
      if (styles.length > i)
      pathtableModel.setPathStyle(ids[i], styles[i], true);
      else
      pathtableModel.setPathStyle(ids[i], null, true);
    }
  }

  public String getLabelStyle()
  {
    return labelPanel.getStyleName();
  }

  public void setLabelStyle(String style)
  {   
     labelPanel.setStyleName(style);
  }

  public boolean getShowLabel()
  {
     return jPanel1.isSelected();
  }

  public void setShowLabel(boolean status)
  {
     // Restores this panel's own flag after the check box is set from code; jPanel1's flag is
     // still consulted by isModified.
     boolean oldvalue = modified;
     jPanel1.setSelected(status);
     modified =  oldvalue;
  }

  public boolean isModified()
  {
    if (modified || labelPanel.isModified() || jPanel1.isModified())
      return true;

    return false;
  }

  public void setModified(boolean value)
  {
    modified = value;

    labelPanel.setModified(value);
    jPanel1.setModified(value);
  }

  public void addEditorMouseMotionListener(EditorMouseMotionListener listener)
  {
     if (listener == null) return;
    
     jPanel1.addMouseMotionListener(listener);
     labelPanel.addMouseMotionListener(listener);
  }

  /**
   * Registers the listener on both sub-panels and on this panel, so edits to the label section and
   * to the table reach the same listener; removeChangeListeners clears all three.
   */
  public void addChangeListener(ChangeListener c)
  {
    if (c == null) return;
    
    jPanel1.addChangeListener(c);
    labelPanel.addChangeListener(c);
        
    super.addChangeListener(c);
  }

  public void removeChangeListeners()
  {
    jPanel1.removeChangeListeners();
    labelPanel.removeChangeListeners();
    
    super.removeChangeListeners();
  }
}
