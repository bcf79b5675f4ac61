/*
 * Provides a row of six icon buttons that add, delete and reorder rows of a theme table whose
 * model must be an MCThemeTableModel. Callers supply the table with setMapThemeTable, the theme to
 * insert with setSelectedThemeName and the current row with setSelectedMapThemeIndex, and these
 * values decide which buttons are enabled. Each handler calls the model, sets the table's row
 * selection to where the affected row ended up, then refreshes the button states. The table must
 * be set before any handler runs, since every handler except the guarded add and delete paths
 * dereferences it.
 */
package oracle.mapviewer.builder.mapcache;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.resource.icon.Icons;

public class MCThemes_PanelControl extends JPanel {
    /**
     * Used only to locate the GIF icons, which getResource resolves relative to the Icons class's
     * package.
     */
    private Icons icons = new Icons();
    private ImageIcon addIcon = new ImageIcon(icons.getClass().getResource("addnew.gif"));
    private ImageIcon delIcon = new ImageIcon(icons.getClass().getResource("deleterec.gif"));
    private ImageIcon topIcon = new ImageIcon(icons.getClass().getResource("firstrec.gif"));
    private ImageIcon upIcon = new ImageIcon(icons.getClass().getResource("prevrec.gif"));
    private ImageIcon downIcon = new ImageIcon(icons.getClass().getResource("nextrec.gif"));
    private ImageIcon endIcon = new ImageIcon(icons.getClass().getResource("lastrec.gif"));

    /**
     * Theme name inserted by the add button; null keeps that button disabled.
     */
    private String selectedTheme = null;
    /**
     * Selected table row as reported by the caller; -1 means none and disables the delete and move
     * buttons. Only the delete handler changes it itself.
     */
    private int selectedMapThemeIndex = -1;
    private JTable mapThemeTable = null;

    public JButton jButtonAddNewTheme = new JButton(addIcon);
    public JButton jButtonDeleteTheme = new JButton(delIcon);
    public JButton jButtonMoveTopTheme = new JButton(topIcon);
    public JButton jButtonMoveUpTheme = new JButton(upIcon);
    public JButton jButtonMoveDownTheme = new JButton(downIcon);
    public JButton jButtonMoveBottomTheme = new JButton(endIcon);

    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    public MCThemes_PanelControl() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fixes the panel height at 20 and places the buttons in grid columns 0 to 5 with zero
     * weights, so they keep their size and cluster in the middle of a wider panel.
     */
    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(300, 20));
        this.setMinimumSize(new Dimension(300, 20));
        this.setMaximumSize(new Dimension(2000, 20));

        jButtonAddNewTheme.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jButtonAddNewTheme_actionPerformed(e);
                    }
                });

        jButtonDeleteTheme.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jButtonDeleteTheme_actionPerformed(e);
                    }
                });

        jButtonMoveTopTheme.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jButtonMoveTopTheme_actionPerformed(e);
                    }
                });

        jButtonMoveUpTheme.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jButtonMoveUpTheme_actionPerformed(e);
                    }
                });

        jButtonMoveDownTheme.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jButtonMoveDownTheme_actionPerformed(e);
                    }
                });

        jButtonMoveBottomTheme.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        jButtonMoveBottomTheme_actionPerformed(e);
                    }
                });

        // Each button is held to 49x20; six of them total 294 pixels, within the panel's 300-pixel
        // minimum width.
        jButtonAddNewTheme.setToolTipText("Insert a new Theme");
        jButtonAddNewTheme.setMaximumSize(new Dimension(49, 20));
        jButtonAddNewTheme.setMinimumSize(new Dimension(49, 20));
        jButtonDeleteTheme.setToolTipText("Delete a Row");
        jButtonDeleteTheme.setMaximumSize(new Dimension(49, 20));
        jButtonDeleteTheme.setMinimumSize(new Dimension(49, 20));
        jButtonMoveTopTheme.setToolTipText("Move To Top");
        jButtonMoveTopTheme.setMaximumSize(new Dimension(49, 20));
        jButtonMoveTopTheme.setMinimumSize(new Dimension(49, 20));
        jButtonMoveUpTheme.setToolTipText("Move Up One Row");
        jButtonMoveUpTheme.setMaximumSize(new Dimension(49, 20));
        jButtonMoveUpTheme.setMinimumSize(new Dimension(49, 20));
        jButtonMoveDownTheme.setToolTipText("Move Down One Row");
        jButtonMoveDownTheme.setMaximumSize(new Dimension(49, 20));
        jButtonMoveDownTheme.setMinimumSize(new Dimension(49, 20));
        jButtonMoveBottomTheme.setToolTipText("Move To Bottom");
        jButtonMoveBottomTheme.setMaximumSize(new Dimension(49, 20));
        jButtonMoveBottomTheme.setMinimumSize(new Dimension(49, 20));
        this.add(jButtonAddNewTheme,
                 new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.CENTER,
                                        GridBagConstraints.NONE,
                                        new Insets(0, 0, 0, 0), 0, 0));
        this.add(jButtonDeleteTheme,
                 new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.CENTER,
                                        GridBagConstraints.NONE,
                                        new Insets(0, 0, 0, 0), 0, 0));
        this.add(jButtonMoveTopTheme,
                 new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.CENTER,
                                        GridBagConstraints.NONE,
                                        new Insets(0, 0, 0, 0), 0, 0));
        this.add(jButtonMoveUpTheme,
                 new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.CENTER,
                                        GridBagConstraints.NONE,
                                        new Insets(0, 0, 0, 0), 0, 0));
        this.add(jButtonMoveDownTheme,
                 new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.CENTER,
                                        GridBagConstraints.NONE,
                                        new Insets(0, 0, 0, 0), 0, 0));
        this.add(jButtonMoveBottomTheme,
                 new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.CENTER,
                                        GridBagConstraints.NONE,
                                        new Insets(0, 0, 0, 1), 0, 0));

        // All buttons start disabled; setSelectedThemeName enables add, and
        // setSelectedMapThemeIndex enables the rest.
        jButtonAddNewTheme.setEnabled(false);
        jButtonDeleteTheme.setEnabled(false);
        jButtonMoveTopTheme.setEnabled(false);
        jButtonMoveUpTheme.setEnabled(false);
        jButtonMoveDownTheme.setEnabled(false);
        jButtonMoveBottomTheme.setEnabled(false);
    }

    /**
     * Any non-null name, even an empty one, enables the add button.
     */
    public void setSelectedThemeName(String name) {
        selectedTheme = name;

        if (name != null)
            jButtonAddNewTheme.setEnabled(true);
        else
            jButtonAddNewTheme.setEnabled(false);
    }

    public void setMapThemeTable(JTable table) {
        mapThemeTable = table;
    }

    /**
     * Stores the row and immediately refreshes the delete and move buttons; the add button depends
     * only on the theme name.
     */
    public void setSelectedMapThemeIndex(int index) {
        selectedMapThemeIndex = index;

        updateButtonStatus();
    }

    /**
     * A negative index disables delete, top, up, down and bottom together; no first-row or
     * last-row check is made, so up stays enabled on row 0.
     */
    public void updateButtonStatus() {
        boolean flag = true;
        if (selectedMapThemeIndex < 0)
            flag = false;

        jButtonDeleteTheme.setEnabled(flag);
        jButtonMoveTopTheme.setEnabled(flag);
        jButtonMoveUpTheme.setEnabled(flag);
        jButtonMoveDownTheme.setEnabled(flag);
        jButtonMoveBottomTheme.setEnabled(flag);
    }

    /**
     * Shows an error and stops when no theme name is set, and stops quietly when the model's
     * addNewTheme returns false. Otherwise it selects the row after the current one (row 3 leads
     * to row 4), or the model's last row when nothing was selected.
     */
    void jButtonAddNewTheme_actionPerformed(ActionEvent e) {
        if (selectedTheme == null) {
            JOptionPane.showMessageDialog(this, 
                                          MessagesBundle.getMessage("Empty_theme_selection"), 
                                          MessagesBundle.getMessage("Error_message"), 
                                          JOptionPane.ERROR_MESSAGE);
            return;
        }
        
        MCThemeTableModel mapThemeModel = (MCThemeTableModel)mapThemeTable.getModel();
        if (!mapThemeModel.addNewTheme(selectedMapThemeIndex, selectedTheme)) {
            return;
        }

        if (selectedMapThemeIndex != -1) {
            mapThemeTable.setRowSelectionInterval(selectedMapThemeIndex + 1,
                                                  selectedMapThemeIndex + 1);
        } else {
            mapThemeTable.setRowSelectionInterval(mapThemeModel.numRows - 1,
                                                  mapThemeModel.numRows - 1);
        }

        updateButtonStatus();
    }

    /**
     * Deletes the current row and picks the next selection itself. From the first row the
     * selection stays at 0, or becomes -1 if the table is now empty; from the old last row it
     * moves to the new last row; otherwise it keeps the same index, which now holds the following
     * row. For example, deleting row 4 of 5 leaves 4 rows and selects row 3.
     */
    void jButtonDeleteTheme_actionPerformed(ActionEvent e) {
        if (selectedMapThemeIndex == -1) {
            return;
        }

        MCThemeTableModel mapThemeModel = (MCThemeTableModel)mapThemeTable.getModel();
        int lastIndex = selectedMapThemeIndex;
        mapThemeModel.deleteTheme(selectedMapThemeIndex);
        
        if (lastIndex == 0) {
            if (mapThemeModel.getRowCount() == 0) {
                selectedMapThemeIndex = -1;
            } else {
                selectedMapThemeIndex = 0;
            }
        } else if (lastIndex == mapThemeModel.getRowCount()) {
            selectedMapThemeIndex = mapThemeModel.getRowCount() - 1;
        } else {
            selectedMapThemeIndex = lastIndex;
        }
        
        // With -1, no row is selected and updateButtonStatus disables the delete and move buttons.
        if (selectedMapThemeIndex > -1) {
            mapThemeTable.setRowSelectionInterval(selectedMapThemeIndex, selectedMapThemeIndex);
        }
        
        updateButtonStatus();
    }

    /**
     * The true/-1 pair is what this class passes for move-to-top, after which row 0 is selected;
     * selectedMapThemeIndex is left for the caller to update.
     */
    void jButtonMoveTopTheme_actionPerformed(ActionEvent e) {
        MCThemeTableModel mapThemeModel = (MCThemeTableModel)mapThemeTable.getModel();
        mapThemeModel.moveTheme(selectedMapThemeIndex, true, -1);
        mapThemeTable.setRowSelectionInterval(0, 0);

        updateButtonStatus();
    }

    /**
     * Follows the row one step up: a row at index 3 ends up selected at 2, while row 0 stays
     * selected at 0.
     */
    void jButtonMoveUpTheme_actionPerformed(ActionEvent e) {
        MCThemeTableModel mapThemeModel = (MCThemeTableModel)mapThemeTable.getModel();
        
        int lastIndex = selectedMapThemeIndex;
        mapThemeModel.moveTheme(selectedMapThemeIndex, false, -1);

        if (lastIndex > 0) {
            mapThemeTable.setRowSelectionInterval(lastIndex - 1, lastIndex - 1);
        } else {
            mapThemeTable.setRowSelectionInterval(0, 0);
        }

        updateButtonStatus();
    }

    /**
     * Follows the row one step down: row 2 of 5 is then selected at 3, while the last row, index
     * numRows-1, stays selected where it is.
     */
    void jButtonMoveDownTheme_actionPerformed(ActionEvent e) {
        MCThemeTableModel mapThemeModel = (MCThemeTableModel)mapThemeTable.getModel();
        int lastIndex = selectedMapThemeIndex;
        mapThemeModel.moveTheme(selectedMapThemeIndex, false, 1);

        if (lastIndex != mapThemeModel.numRows - 1) {
            mapThemeTable.setRowSelectionInterval(lastIndex + 1, lastIndex + 1);
        } else {
            mapThemeTable.setRowSelectionInterval(mapThemeModel.numRows - 1,
                                                  mapThemeModel.numRows - 1);
        }

        updateButtonStatus();
    }

    /**
     * The true/1 pair is what this class passes for move-to-bottom, after which the model's last
     * row, numRows-1, is selected.
     */
    void jButtonMoveBottomTheme_actionPerformed(ActionEvent e) {
        MCThemeTableModel mapThemeModel = (MCThemeTableModel)mapThemeTable.getModel();
        mapThemeModel.moveTheme(selectedMapThemeIndex, true, 1);
        mapThemeTable.setRowSelectionInterval(mapThemeModel.numRows - 1,
                                              mapThemeModel.numRows - 1);

        updateButtonStatus();
    }
}
