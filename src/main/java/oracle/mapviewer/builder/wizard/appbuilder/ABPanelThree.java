/*
 * Builds a wizard page where the user makes an ordered table of FOI themes, held in a
 * ThemeTableModel, from a list of data source themes. Add opens a dialog on that list and appends
 * a row for each chosen theme, with default zoom levels that depend on isForHtml5 and zoomLevels.
 * Edit opens a FOIThemesZoomLevelsPanel to change a row's four level columns. Delete and the four
 * move buttons change rows. The selectedRow field mirrors the table selection and is passed to the
 * button panel after each change, so the caller should set zoomLevels and the HTML5 flag before
 * rows are added.
 */
package oracle.mapviewer.builder.wizard.appbuilder;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.control.TableRowControlButtonsPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.OlafDialog;

@SuppressWarnings({ "unchecked" })
public class ABPanelThree extends JPanel implements WizardValidateListener {
    private JLabel titleLabel = new JLabel();
    private ThemeTableModel tableModel = new ThemeTableModel();
    private JTable jTable1 = new JTable(tableModel);
    private JScrollPane scrollPane = new JScrollPane(jTable1);
    // -1 means no row is selected; it is set by the table's selection listener and by each button
    // handler.
    private int selectedRow = -1;
    private TableRowControlButtonsPanel tableControl = 
        new TableRowControlButtonsPanel();
    // The label and the theme list are created once and placed into a fresh dialog panel on each
    // Add; adding a Swing component to a new parent removes it from the old one.
    private JLabel jLabel1 = new JLabel();
    private DefaultListModel attrListModel = new DefaultListModel();
    private JList jList1 = new JList(attrListModel);
    private JScrollPane scrollPane1 = new JScrollPane(jList1);
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    // Drives the default maximum level (zoomLevels - 1) and the V1 defaults for new rows, and is
    // passed to the edit panel.
    private int zoomLevels = 10;
    private boolean isForHtml5 = false;

    // The list model exists from its field initializer, so themes can be loaded before the layout
    // is built.
    public ABPanelThree(String[] themes) {
        this.setDataSourceThemes(themes);        
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(387, 236));
        this.setPreferredSize(new Dimension(320, 180));
        jLabel1.setText(MessagesBundle.getMessage("Data_source_themes"));
        jLabel1.setFont(new Font("Dialog", Font.BOLD, 14));
        titleLabel.setText(MessagesBundle.getMessage("Select_foi_themes"));
        titleLabel.setFont(new Font("Dialog", Font.BOLD, 14));
        this.add(titleLabel,    new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 5), 0, 0));
        this.add(tableControl,  new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
        this.add(scrollPane,    new GridBagConstraints(0, 2, 2, 3, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 0, 10), 0, 0));
        // Single selection keeps selectedRow a single index that every handler can use.
        jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jTable1.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e){
                jTable1_valueChanged(e);
            }
        });             
        jTable1.getModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
            }
        });
        tableControl.addActionListener("add", new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                jButtonAddNewStyle_actionPerformed(e);
             }
          });
        tableControl.addActionListener("edit", new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                jButtonEditStyle_actionPerformed(e);
             }
          });
        tableControl.addActionListener("del", new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                jButtonDeleteStyle_actionPerformed(e);
             }
          });
        tableControl.addActionListener("top", new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                jButtonMoveTopStyle_actionPerformed(e);
             }
          });
        tableControl.addActionListener("up", new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                jButtonMoveUpStyle_actionPerformed(e);
             }
          });
        tableControl.addActionListener("down", new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                jButtonMoveDownStyle_actionPerformed(e);
             }
          });
        tableControl.addActionListener("bottom", new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                jButtonMoveBottomStyle_actionPerformed(e);
            }
          });                
        // Edit starts disabled and is enabled only while a row is selected.
        tableControl.getButton("edit").setEnabled(false);
    }

    @Override
    public void wizardValidatePage(WizardEvent event) {
        // With no rows, the page validates without further work; this method never cancels the
        // event.
        if (tableModel.getRowCount() < 1) {
            return;
        }
        // JTable.editCellAt first asks any active cell editor to stop, which commits a value still
        // being typed to the model; the invalid cell (-1, -1) means no new editor starts.
        jTable1.editCellAt(-1, -1);
    }

    // Clears the list, then adds the themes in array order; null or an empty array leaves the list
    // empty.
    public void setDataSourceThemes(String[] themes) {
        DefaultListModel listModel = (DefaultListModel)jList1.getModel();
        listModel.clear();
        if (themes == null || themes.length == 0)
            return;
        for(int i = 0; i < themes.length; i++) {
          listModel.addElement(themes[i]);
        }
    }

    // Keeps selectedRow, the button panel and the Edit button in step with the table; a cleared
    // selection gives -1 and disables Edit.
    private void jTable1_valueChanged(ListSelectionEvent e) {
        selectedRow = jTable1.getSelectedRow();
        tableControl.setSelectedRow(selectedRow);
        if (selectedRow < 0) {
            tableControl.getButton("edit").setEnabled(false);
        } else {
            tableControl.getButton("edit").setEnabled(true);
        }
    }

    public ThemeTableModel getTableModel() {
      return tableModel;
    }

    void jButtonAddNewStyle_actionPerformed(ActionEvent e) {
        // Clearing the list first keeps earlier picks from being added again.
        jList1.clearSelection();
        JPanel themePanel = new JPanel();
        themePanel.setLayout(new GridBagLayout());
        themePanel.setSize(new Dimension(263, 127));
        themePanel.setPreferredSize(new Dimension(270, 130));
        themePanel.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        themePanel.add(scrollPane1, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
        OlafDialog themeDlg = new OlafDialog(MessagesBundle.getMessage("Select_themes"), themePanel);
        themeDlg.setHelpTopic("appbuilder_wizard");
        themeDlg.setSize(450, 300);
        themeDlg.setVisible(true);
        // Rows are added only when the dialog is confirmed with at least one theme selected.
        if (!themeDlg.isCancelled()) {
            Object[] items = jList1.getSelectedValues();
            if (items == null || items.length == 0) {
                return;
            }
            for(int i = 0; i < items.length; i++) {
                // With zoomLevels 10, a V1 row gets min 0, max 9, min clickable (10 - 1) / 2 = 4
                // and max image 4 - 1 = 3; an HTML5 row gets min 0, max 9 and -1 for the last two
                // columns.
                if (!isForHtml5) { // V1
                    tableModel.addRow((String)items[i], new Integer(0), new Integer(zoomLevels -1),
                        new Integer((zoomLevels -1)/2), new Integer((zoomLevels -1)/2).intValue() - 1);
                } else {
                    tableModel.addRow((String)items[i], new Integer(0), new Integer(zoomLevels -1), 
                            new Integer(-1), new Integer(-1));
                }
            }
            // Selects the last added row; setRowSelectionInterval also fires the selection
            // listener, which enables Edit.
            selectedRow = tableModel.getRowCount()-1;
            jTable1.setRowSelectionInterval(selectedRow, selectedRow);
            tableControl.setSelectedRow(selectedRow);
        }
        themeDlg.dispose();
    }

    void jButtonEditStyle_actionPerformed(ActionEvent e) {
        if (selectedRow < 0) {
            return;
        }
        // Columns 1 to 4 hold the min, max, min clickable and max image levels as Integer values,
        // which the casts below require.
        FOIThemesZoomLevelsPanel foitPanel = new FOIThemesZoomLevelsPanel();
        foitPanel.setThemeName(tableModel.getValueAt(selectedRow, 0).toString());
        foitPanel.setZoomLevels(zoomLevels, isForHtml5);
        int minlevel = ((Integer)tableModel.getValueAt(selectedRow, 1)).intValue();
        int maxlevel = ((Integer)tableModel.getValueAt(selectedRow, 2)).intValue();
        int minclicklevel = ((Integer)tableModel.getValueAt(selectedRow, 3)).intValue();
        int maximglevel = ((Integer)tableModel.getValueAt(selectedRow, 4)).intValue();
        foitPanel.setMinimumLevel(minlevel);
        foitPanel.setMaximumLevel(maxlevel);
        foitPanel.setMinClickableLevel(minclicklevel);
        foitPanel.setMaxImageLevel(maximglevel);
        OlafDialog themeDlg = new OlafDialog(MessagesBundle.getMessage("Foi_theme_zoom_levels"), foitPanel);
        themeDlg.setHelpTopic("appbuilder_wizard");
        themeDlg.setSize(400, 240);
        themeDlg.setVisible(true);
        // The row keeps its values unless the dialog is confirmed; on confirm all four columns are
        // overwritten from the panel.
        if (!themeDlg.isCancelled()) {
            minlevel = foitPanel.getMinimumLevel();
            maxlevel = foitPanel.getMaximumLevel();
            minclicklevel = foitPanel.getMinClickableLevel();
            maximglevel = foitPanel.getMaxImageLevel();
            tableModel.setValueAt(new Integer(minlevel), selectedRow, 1);
            tableModel.setValueAt(new Integer(maxlevel), selectedRow, 2);
            tableModel.setValueAt(new Integer(minclicklevel), selectedRow, 3);
            tableModel.setValueAt(new Integer(maximglevel), selectedRow, 4);
        }
        themeDlg.dispose();
    }

    void jButtonDeleteStyle_actionPerformed(ActionEvent e) {
        if (selectedRow != -1) {
            // The index is saved before removal so the branches below compare against the row that
            // was deleted.
            int currentRow = selectedRow;
            tableModel.removeRow(selectedRow);
            // Deleting row 0 keeps row 0 selected if rows remain and sets -1 if the table is
            // empty. With 3 rows, deleting row 2 leaves 2 rows, so it selects row 1; deleting row
            // 1 keeps index 1, which now holds the former row 2.
            if (currentRow == 0) {
                if (tableModel.getRowCount() == 0) {
                   selectedRow = -1;
                }
            } else if (currentRow == tableModel.getRowCount()) {
                selectedRow = tableModel.getRowCount() - 1;
            } else {
                selectedRow = currentRow;
            }
            if (selectedRow > -1) {
                jTable1.setRowSelectionInterval(selectedRow, selectedRow);
            }
        }
        // The button panel and Edit state are refreshed even when nothing was selected.
        tableControl.setSelectedRow(selectedRow);
        if (selectedRow < 0) {
            tableControl.getButton("edit").setEnabled(false);
        } else {
            tableControl.getButton("edit").setEnabled(true);
        }
    }

    void jButtonMoveTopStyle_actionPerformed(ActionEvent e) {
        if (selectedRow == -1) {
            return;
        }
        // The flag true with -1 is used for a move to the top; the handler then selects row 0,
        // where the moved row is expected.
        tableModel.moveRow(selectedRow, true, -1);
        jTable1.setRowSelectionInterval(0, 0);
        selectedRow = 0;
        tableControl.setSelectedRow(selectedRow);
    }

    void jButtonMoveDownStyle_actionPerformed(ActionEvent e) {
        if (selectedRow == -1) {
            return;
        }
        int currentRow = selectedRow;
        tableModel.moveRow(selectedRow, false, 1);
        // The selection follows the row one step down unless it was already last. With 4 rows, row
        // 1 moves to 2, while row 3 stays selected at 3.
        if (currentRow != tableModel.getRowCount()-1) {
            jTable1.setRowSelectionInterval(currentRow+1, currentRow+1);
            selectedRow = currentRow+1;
        } else {
            jTable1.setRowSelectionInterval(currentRow, currentRow);
            selectedRow = currentRow;
        }
        tableControl.setSelectedRow(selectedRow);
    }

    void jButtonMoveUpStyle_actionPerformed(ActionEvent e) {
        if (selectedRow == -1) {
            return;
        }
        int currentRow = selectedRow;
        tableModel.moveRow(selectedRow, false, -1);
        // The selection follows the row one step up; row 0 stays selected at 0.
        if (currentRow != 0) {
            jTable1.setRowSelectionInterval(currentRow-1, currentRow-1);
            selectedRow = currentRow-1;
        } else {
            jTable1.setRowSelectionInterval(0, 0);
            selectedRow = 0;
        }
        tableControl.setSelectedRow(selectedRow);
    }

    void jButtonMoveBottomStyle_actionPerformed(ActionEvent e) {
      if (selectedRow == -1) {
        return;
      }
      // The flag true with 1 is used for a move to the bottom, after which the last row is
      // selected; with one row that row is index 0.
      tableModel.moveRow(selectedRow, true, 1);
      if (tableModel.getRowCount() > 1) {
        jTable1.setRowSelectionInterval(tableModel.getRowCount()-1, tableModel.getRowCount()-1);
        selectedRow = tableModel.getRowCount()-1;
      } else {
        jTable1.setRowSelectionInterval(0, 0);
        selectedRow = 0;
      }
      tableControl.setSelectedRow(selectedRow);
    }    

    public TableRowControlButtonsPanel getControlButtonsPanel() {
        return this.tableControl;
    }

    // Returns null rather than an empty array when there are no rows; otherwise the theme names
    // from column 0, in table order.
    public String[] getFOIthemes() {
        if (tableModel.getRowCount() < 1)
            return null;
        String[] themes = new String[tableModel.getRowCount()];        
        for (int i = 0; i < tableModel.getRowCount(); i++) {
            themes[i] = (String) tableModel.getValueAt(i, 0);
        }
        return themes;
    }

    // Values below 1 are ignored; a new value affects only rows added later and later edit
    // dialogs.
    public void setZoomLevels(int level) {
        if (level < 1)
            return;
        this.zoomLevels = level; 
    }

    // Only the flag changes; existing rows keep the defaults they were given when added.
    public void forHtml5(boolean flag) {
        if (this.isForHtml5 == flag) {
            return;
        }
        this.isForHtml5 = flag;
    }
}
