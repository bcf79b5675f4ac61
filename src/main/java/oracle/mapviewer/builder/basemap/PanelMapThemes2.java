/*
 * Shows the map's themes in a single-selection table with tall rows, plus a button panel that
 * adds, edits, deletes and reorders them. The table model holds the list: loadThemeData fills it
 * from a MapDefinition and getThemeData reads it back. Any model change sets modified, which a
 * successful load clears. Add, edit and delete work on the row the button panel reports, while the
 * four move buttons work on selectedMapTheme; the selection listener keeps both in step. After
 * each change the panel calls mouseMoved(null) on its own mouse motion listeners to tell them the
 * list changed.
 */
package oracle.mapviewer.builder.basemap;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import oracle.mapviewer.builder.basemap.definition.MapDefinition;
import oracle.mapviewer.builder.basemap.definition.MapThemeDefinition;
import oracle.mapviewer.builder.control.TableRowControlButtonsPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.OlafDialog;

public class PanelMapThemes2 extends JPanel {
    private boolean modified = false;
    MapThemeTableModel2 mapThemeModel = new MapThemeTableModel2();
    private MyTable jTableThemes = new MyTable(mapThemeModel);
    private JScrollPane jScrollPane1 = new JScrollPane();
    private TableRowControlButtonsPanel ctlPanel = new TableRowControlButtonsPanel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    /**
     * Read only when the add dialog builds its theme tree, so setDataSource must have been called
     * by then.
     */
    private String dataSource = null;
    String currentTheme = null;
    /**
     * Selected row, or -1 when none; the move buttons read it and do nothing on -1.
     */
    int selectedMapTheme = -1;
    String loadedMapName = null;

    public PanelMapThemes2() {
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDataSource(String ds) {
        dataSource = ds;
    }

    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(517, 326));
        jScrollPane1.getViewport().add(jTableThemes, null);
        mapThemeModel.setTable(jTableThemes);
        jTableThemes.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jTableThemes.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                jTableThemes_valueChanged(e);
            }
        });
        jTableThemes.setRowHeight(65);
        jTableThemes.getModel().addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                e.getFirstRow();
                e.getColumn();
                // This also fires while loadThemeData fills the model, so the load has to clear
                // the flag after the model is filled.
                modified = true;
            }
        });
        
        // Each string key selects one button of the control panel and routes it to the matching
        // handler below.
        ctlPanel.addActionListener("add", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonAddNewTheme_actionPerformed(e);
            }
        });
        ctlPanel.addActionListener("edit", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonEditTheme_actionPerformed(e);
            }
        });
        ctlPanel.addActionListener("del", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonDeleteTheme_actionPerformed(e);
            }
        });
        ctlPanel.addActionListener("top", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonMoveTopTheme_actionPerformed(e);
            }
        });
        ctlPanel.addActionListener("up", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonMoveUpTheme_actionPerformed(e);
            }
        });
        ctlPanel.addActionListener("down", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonMoveDownTheme_actionPerformed(e);
            }
        });
        ctlPanel.addActionListener("bottom", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonMoveBottomTheme_actionPerformed(e);
            }
        });

        // The button panel sits in row 1 below the table and stretches only horizontally, while
        // the table's scroll pane in row 0 takes all extra space.
        this.add(ctlPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.add(jScrollPane1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
    }

    void jTableThemes_valueChanged(ListSelectionEvent e) {
        // Skips the intermediate events fired while the selection is still changing, so only the
        // final row is recorded.
        if (e.getValueIsAdjusting()) {
            return;
        }
        selectedMapTheme = jTableThemes.getSelectedRow();
        // Keeps the button panel's row in step with the table, so add, edit and delete, which read
        // ctlPanel.getSelectedRow, act on this same row.
        ctlPanel.setSelectedRow(selectedMapTheme);
        System.out.println("Selected row on Map Themes: " +selectedMapTheme);
    }

    public boolean loadThemeData(MapDefinition mdef) {
        // The flag is cleared only after a successful model load, since filling the model fires
        // change events that set it.
        if (!mapThemeModel.loadThemeData(mdef)) {
            return false;
        }
        modified = false;
        return true;
    }

    public void loadThemeNames(ArrayList al) {
    }

    public MapDefinition getThemeData() {
        return mapThemeModel.getThemeData();
    }

    public JTable getThemeTable() {
        return jTableThemes;
    }
    
    public TableRowControlButtonsPanel getControlPanel() {
        return ctlPanel;
    }

    public MapThemeTableModel2 getMapThemeTableModel() {
        return mapThemeModel;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean value) {
        this.modified = value;
    }

    public int getNumberOfThemes() {
        return mapThemeModel.getNumberOfThemes();
    }

    public void jButtonAddNewTheme_actionPerformed(ActionEvent e) {
        // The insert position comes from the button panel's row, which is -1 when nothing is
        // selected.
        int idx = ctlPanel.getSelectedRow();
        
        // The names already in the map are passed, so the dialog's tree knows which themes are
        // already present.
        String[] themesIncluded = mapThemeModel.getThemeList();
        AddTheme2MapPanel panel = new AddTheme2MapPanel();
        panel.setupTree(dataSource, themesIncluded);
        OlafDialog editDialog = new OlafDialog(MessagesBundle.getMessage("Add_themes_basemap"), panel);

        editDialog.setSize(350, 550);
        editDialog.show();
        // Nothing changes when the dialog is cancelled or no theme is picked, and the dialog is
        // disposed in either case.
        if (!editDialog.isCancelled()) {
            String[] nts = panel.getSelectedThemes();
            System.out.println("selected themes: " + (nts == null ? 0 : nts.length));
            if (nts != null && nts.length > 0) {
                // insert in reverse so the themes keep their selected order at idx
                for (int i = nts.length - 1; i >= 0; i--) {
                    String name = nts[i];
                    // For example, picks A, B and C at idx 2: C goes in at 2, then B at 2 pushes C
                    // to 3, then A at 2, leaving A, B and C at rows 2 to 4.
                    mapThemeModel.addNewTheme(idx, name);
                }
                modified = true;
                checkMouseMotionListeners();
            }
        }
        editDialog.dispose();
    }

    public void jButtonEditTheme_actionPerformed(ActionEvent e) {
        int selected = ctlPanel.getSelectedRow();
        // Edit and delete need a selected row; -1 means none is selected.
        if (selected == -1) {
            return;
        }

        // The dialog edits this definition, and the result is read back from the panel after the
        // dialog closes.
        MapThemeDefinition td = mapThemeModel.getMapTheme(selected);
        MapThemePropEditPanel panel = new MapThemePropEditPanel();
        panel.setMapThemeDef(td);
        panel.setMinimumSize(new Dimension(420, 520));
        OlafDialog editDialog = new OlafDialog(MessagesBundle.getMessage("Edit_basemap_theme")
                + td.getName(), panel);
        editDialog.setSize(550, 600);

        editDialog.setHelpTopic("basemap_theme_prop");

        editDialog.show();
        if (!editDialog.isCancelled()) {
            td = panel.getMapThemeDef();
            // The row is replaced only when the edit panel reports a change, so confirming without
            // changes leaves modified untouched.
            if (panel.isModified()) {
                mapThemeModel.changeTableRow(selected, td);
                modified = true;
                checkMouseMotionListeners();
            }
        }
        editDialog.dispose();
    }

    public void jButtonDeleteTheme_actionPerformed(ActionEvent e) {
        int selected = ctlPanel.getSelectedRow();
        if (selected == -1) {
            return;
        }

        mapThemeModel.deleteTheme(selected);
        // The flag is set here directly instead of relying on a change event from the model.
        modified = true;
        checkMouseMotionListeners();
    }

    public void jButtonMoveTopTheme_actionPerformed(ActionEvent e) {
        if (selectedMapTheme == -1) {
            return;
        }
        // Top passes true with -1 and bottom passes true with 1, while up and down pass false with
        // -1 and 1.
        mapThemeModel.moveTheme(selectedMapTheme, true, -1);
        updateIconsState();
        modified = true;
        checkMouseMotionListeners();
    }

    public void jButtonMoveUpTheme_actionPerformed(ActionEvent e) {
        if (selectedMapTheme == -1) {
            return;
        }
        mapThemeModel.moveTheme(selectedMapTheme, false, -1);
        updateIconsState();
        modified = true;
        checkMouseMotionListeners();
    }

    public void jButtonMoveDownTheme_actionPerformed(ActionEvent e) {
        if (selectedMapTheme == -1) {
            return;
        }
        mapThemeModel.moveTheme(selectedMapTheme, false, 1);
        updateIconsState();
        modified = true;
        checkMouseMotionListeners();
    }

    public void jButtonMoveBottomTheme_actionPerformed(ActionEvent e) {
        if (selectedMapTheme == -1) {
            return;
        }
        mapThemeModel.moveTheme(selectedMapTheme, true, 1);
        updateIconsState();
        modified = true;
        checkMouseMotionListeners();
    }

    private void updateIconsState() {
        // Re-sends selectedMapTheme to the button panel after a move, so the panel's view of the
        // selection is refreshed for the moved row.
        ctlPanel.setSelectedRow(selectedMapTheme);
    }

    // notifies registered mouse motion listeners that the theme list changed
    private void checkMouseMotionListeners() {
        // Each listener receives a null event, so any mouse motion listener added to this panel
        // must not read from the event in mouseMoved.
        MouseMotionListener[] mmotion = this.getMouseMotionListeners();
        if (mmotion != null) {
            for (int i = 0; i < mmotion.length; i++) {
                mmotion[i].mouseMoved(null);
            }
        }
    }

}
