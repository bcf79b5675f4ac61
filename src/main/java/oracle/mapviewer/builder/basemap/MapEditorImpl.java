/*
 * Swing panel that edits one base map: it loads a map by data source and name (or takes a
 * definition directly) and shows its name, description, custom tags, keep-order flag and theme
 * rows in a table. It rebuilds a definition, or a database row, from those widgets on demand.
 * Typing in the description, table model changes, the row buttons, the checkbox and accepted
 * dialogs all go through fireStateChanged, which sets the modified flag and notifies registered
 * ChangeListeners. updateDB writes only while that flag is set and clears it after a successful
 * write. The selected table row, tracked from selection events, is the target of the edit, delete
 * and move buttons.
 */
package oracle.mapviewer.builder.basemap;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import oracle.mapviewer.builder.basemap.definition.MapDefinition;
import oracle.mapviewer.builder.basemap.definition.MapThemeDefinition;
import oracle.mapviewer.builder.control.CustomTagsParameterPanel;
import oracle.mapviewer.builder.control.TableRowControlButtonsPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.share.util.LogFactory;

/**
 * Base map definition editor - the actual implementation
 * 
 */
public class MapEditorImpl extends JPanel implements MapEditor {
    private final static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JTextField nameTxt = new JTextField();
    private JTextField descTxt = new JTextField();
    /**
     * Definition last set through setMap or rebuilt by getCurrentMapObject; while it is null the
     * custom tags button does nothing.
     */
    MapDefinition mapDef = null;
    /**
     * Set only by setMap(String,String) and used for the database write and to fill the add-theme
     * tree, so it stays null when a map is given through setMap(String,MapDefinition) alone.
     */
    String dataSource = null;
    String mapName = null;
    boolean editable = false;
    /**
     * Set true by fireStateChanged and cleared by setMap and by a successful updateDB; updateDB
     * refuses to write while it is false.
     */
    boolean modified = false;
    MapThemeTableModel2 mapThemeModel = new MapThemeTableModel2();
    private MapTable jTableThemes = new MapTable(mapThemeModel);
    JScrollPane jScrollPaneMapThemes = new JScrollPane(jTableThemes);
    private JLabel jLabel4 = new JLabel();
    /**
     * Row index of the table selection, or -1 when nothing is selected; the edit, delete and move
     * handlers return early on -1, while add passes the value on as the insert position.
     */
    private int selectedMapTheme = -1;
    private TableRowControlButtonsPanel buttonPanel = new TableRowControlButtonsPanel();

    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    /**
     * Filled by addChangeListener, which rejects null but keeps duplicates, so a listener added
     * twice is called twice.
     */
    private Vector changeListeners = new Vector();
    private JButton customTagsButton = new JButton();
    /**
     * A single panel is reused for every custom tags dialog, so it holds the current tags between
     * dialogs and getCurrentMapObject reads them from here.
     */
    private CustomTagsParameterPanel tagsPanel = new CustomTagsParameterPanel();
    private JCheckBox keepThemesOrderBox = new JCheckBox();

    public MapEditorImpl() {
        try {
            // Layout errors are printed, not thrown, so the constructor still returns when setup
            // fails part way.
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(429, 271));
        this.setPreferredSize(new Dimension(500, 300));
        jLabel1.setText(MessagesBundle.getMessage("Label_map_name"));
        jLabel2.setText(MessagesBundle.getMessage("Label_description"));
        nameTxt.setEditable(false);
        mapThemeModel.setTable(this.jTableThemes);
        this.customTagsButton.setText(MessagesBundle.getMessage("Custom_tags"));
        this.customTagsButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                customTagsButton_actionPerformed(e);
            }
        });
        this.keepThemesOrderBox.setText(MessagesBundle.getMessage("Checkbox_keep_themes_rendering_order"));
        this.keepThemesOrderBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                keepThemesOrderBox_actionPerformed(e);
            }
        });
        // Grid rows: 0 title, 1 name, 2 description, 3 custom tags button and keep-order box, 4
        // row buttons, 5 to 6 the theme table, which alone takes extra vertical space (weighty
        // 1.0).
        this.add(buttonPanel, new GridBagConstraints(0, 4, 5, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
        this.add(jLabel4, new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 34, 5));
        this.add(jScrollPaneMapThemes, new GridBagConstraints(0, 5, 5, 2, 1.0, 1.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(0, 10, 10, 10), 0, 0));
        this.add(descTxt, new GridBagConstraints(1, 2, 4, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
        this.add(nameTxt, new GridBagConstraints(1, 1, 4, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
        this.add(jLabel2, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        this.add(jLabel1, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        this.add(customTagsButton, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        this.add(keepThemesOrderBox, new GridBagConstraints(1, 3, 4, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
        jLabel4.setFont(new java.awt.Font("Tahoma", Font.BOLD, 12));
        jLabel4.setText(MessagesBundle.getMessage("Base_map_parameters"));
        // Each command name of the row button panel is routed to its handler; add and edit open
        // dialogs, the others act on the selected row directly.
        buttonPanel.addActionListener("add",
                new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        addButton_actionPerformed(e);
                    }
                });
        buttonPanel.addActionListener("edit",
                new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        editButton_actionPerformed(e);
                    }
                });
        buttonPanel.addActionListener("del",
                new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        deleteButton_actionPerformed(e);
                    }
                });

        buttonPanel.addActionListener("top",
                new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        topButton_actionPerformed(e);
                    }
                });
        buttonPanel.addActionListener("up",
                new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        upButton_actionPerformed(e);
                    }
                });
        buttonPanel.addActionListener("down",
                new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        downButton_actionPerformed(e);
                    }
                });
        buttonPanel.addActionListener("bottom",
                new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        bottomButton_actionPerformed(e);
                    }
                });
        this.jTableThemes.setBounds(new Rectangle(85, 90, 350, 140));
        nameTxt.setMaximumSize(new Dimension(400, 30));
        descTxt.setMaximumSize(new Dimension(400, 30));
        // Marks the map modified on every keyTyped event, so a typed key counts as a change
        // whether or not the text ends up different.
        descTxt.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent e) {
            }

            public void keyReleased(KeyEvent e) {
            }

            public void keyTyped(KeyEvent e) {
                fireStateChanged();
            }
        });
        // Single selection lets one index, selectedMapTheme, stand for the whole selection.
        jTableThemes.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Updates wait until the selection stops adjusting, then refresh selectedMapTheme and the
        // button states.
        jTableThemes.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                jTableThemes_valueChanged(e);
            }

        });
        // Rows are 65 pixels tall to fit the style panel MapTable renders in column 1.
        jTableThemes.setRowHeight(65);
        jTableThemes.getColumnModel().getColumn(0).setPreferredWidth(150);
        jTableThemes.getColumnModel().getColumn(0).setMaxWidth(250);
        // Any model change marks the map modified; setMap clears modified only after loading the
        // model, so a reload that fires this listener does not leave the map marked modified.
        jTableThemes.getModel().addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                e.getFirstRow();
                e.getColumn();
                fireStateChanged();
            }
        });
        // Hands the button panel the initial selection of -1.
        updateButtonStatus();
    }

    public void beginNewMap() {
    }

    /*
     * set map from datasource and name associated with the map, the caller
     * would call this if it knows the mapname and datasource
     * 
     * @name name of map
     * 
     * @see MapEditor#setMap(String,String)
     */
    public void setMap(String dataSrc, String mapname) {
        MapDefinition _map = null;
        boolean _editable = this.editable;

        // A null result returns early and leaves the editor showing whatever map it held before.
        MapModel mapModel = Methods.getMap(dataSrc, mapname);
        if (mapModel == null)
            return;
        _map = new MapDefinition(mapModel.definition);
        nameTxt.setText(mapname);
        // A null description keeps whatever text the field already held.
        if (mapModel.description != null)
            descTxt.setText(mapModel.description);

        keepThemesOrderBox.setSelected(_map.getKeepThemesOrder());

        // Stored before delegating so later add and write actions use the source this map came
        // from.
        this.dataSource = dataSrc;
        this.setMap(mapname, _map);

    }

    /**
     * sets the basemap definition
     * 
     * @param name
     *            name of base map
     * @param mdef
     *            map definition object
     */
    public void setMap(String name, MapDefinition mdef) {
        // This overload does not touch the name, description or keep-order widgets; only the other
        // overload fills them.
        mapName = name;
        mapDef = mdef;
        this.mapThemeModel.loadThemeData(mdef);
        modified = false;
        // mdef must not be null, since its custom tags are read after the model is loaded.
        tagsPanel.setCustomTags(mapDef.getCustomTagValues());
    }

    /*
     * Return the current map definition object
     * 
     * @see MapEditor#getCurrentMapObject()
     */
    public MapDefinition getCurrentMapObject() {
        // check to see if the information contained is valid
        MapDefinition newMap = mapThemeModel.getThemeData();
        // When the model yields no definition, null is returned and mapDef keeps its previous
        // value.
        if (newMap == null)
            return null;
        // The model's definition replaces mapDef, then the tags and the keep-order flag are copied
        // onto it from the widgets.
        mapDef = newMap;
        mapDef.setCustomTags(tagsPanel.getCustomTags());
        mapDef.setKeepThemesOrder(keepThemesOrderBox.isSelected());

        return mapDef;

    }

    // this maps to the basemap object in the database
    /*
     * @see MapEditor#getCurrentMapModel()
     */
    public MapModel getCurrentMapModel() {
        MapModel mod;

        // Called for its side effect on mapDef; if the model gives null, mapDef still holds the
        // previous definition, so null comes back here only when no definition was ever set.
        this.getCurrentMapObject();
        if (mapDef == null)
            return null;
        String def = mapDef.getDefinition();

        mod = new MapModel();

        // Names are stored upper-cased, e.g. a field reading apac_map gives APAC_MAP.
        mod.name = nameTxt.getText().toUpperCase();
        mod.description = this.descTxt.getText();
        mod.definition = def;

        return mod;
    }

    /*
     * @see MapEditor#setEditable(boolean)
     */
    public void setEditable(boolean v) {
        this.editable = v;
    }

    /*
     * Always reports the editor as not editable
     * 
     * @see MapEditor#isEditable()
     */
    public boolean isEditable() {
        return false;
    }

    /*
     * @see MapEditor#isModified()
     */
    public boolean isModified() {
        if (modified == true)
            return true;
        return false;
    }

    public void setModified(boolean value) {
        modified = value;
    }

    public String getMapName() {
        return mapName;
    }

    /*
     * Attempts to update the DB with map data.
     * 
     * @see MapEditor#updateDB()
     */
    public boolean updateDB() {
        // An unmodified map returns false without a write; false is also the result when the
        // definition cannot be rebuilt or the write fails.
        if (this.isModified() == false) {
            log.warning("Map definition has not been modified.");
            return false;
        }

        mapDef = getCurrentMapObject();
        if (mapDef == null) {
            log.warning("unable to get current map definition.");
            return false;
        }

        // Writes with the data source and name captured by setMap and the description as typed;
        // the name field is not read here.
        boolean update = Methods.updateBaseMap
                (dataSource, mapName, descTxt.getText(), mapDef.getDefinition());

        if (update) {
            log.info("Write of " + mapName + " definition was successful.");
            // Only a successful write clears the flag, so after a failure the map stays modified
            // and can be written again.
            setModified(false);
        }
        else {
            log.info("Write of " + mapName + " definition was not successful.");
        }

        return update;

    }

    private void topButton_actionPerformed(ActionEvent e) {
        if (selectedMapTheme == -1) {
            return;
        }
        // Top and bottom pass true with direction -1 and 1; up and down pass false with the same
        // directions.
        mapThemeModel.moveTheme(selectedMapTheme, true, -1);
        fireStateChanged();
    }

    private void upButton_actionPerformed(ActionEvent e) {
        if (selectedMapTheme == -1)
            return;
        mapThemeModel.moveTheme(selectedMapTheme, false, -1);
        fireStateChanged();

    }

    private void downButton_actionPerformed(ActionEvent e) {
        if (selectedMapTheme == -1)
            return;
        mapThemeModel.moveTheme(selectedMapTheme, false, 1);
        fireStateChanged();

    }

    private void bottomButton_actionPerformed(ActionEvent e) {
        if (selectedMapTheme == -1) {
            return;
        }
        mapThemeModel.moveTheme(selectedMapTheme, true, 1);
        fireStateChanged();
    }

    private void addButton_actionPerformed(ActionEvent e) {
        int idx = selectedMapTheme;
        String[] nts;
        String name;

        // The names already in the map go to the picker tree along with the data source.
        String[] themesIncluded = this.mapThemeModel.getThemeList();

        AddTheme2MapPanel panel = new AddTheme2MapPanel();
        panel.setupTree(dataSource, themesIncluded);

        OlafDialog editDialog = new OlafDialog(
                MessagesBundle.getMessage("Add_themes_basemap"),
                panel);
        editDialog.setSize(350, 550);
        editDialog.show();
        // Cancelling, or accepting with nothing picked, leaves the model untouched and the map
        // unmodified.
        if (!editDialog.isCancelled()) {
            nts = panel.getSelectedThemes();
            if (nts == null || nts.length <= 0) {
                //nothing is selected..nothing is modified..
            }
            else {
                // inserted in reverse so they end up in selection order at idx
                for (int i = nts.length - 1; i >= 0; i--) {
                    name = nts[i];
                    // For picks A, B, C at row 2: C goes in at 2, then B at 2 moves C to 3, then A
                    // at 2, giving A, B, C in rows 2 to 4; with no selection the value -1 is
                    // passed for every insert.
                    mapThemeModel.addNewTheme(idx, name);
                }
                fireStateChanged();
            }
        }
        editDialog.dispose();
        // Rows may have shifted under the selection, so the button states are refreshed.
        updateButtonStatus();

    }

    private void deleteButton_actionPerformed(ActionEvent e) {
        int selected = selectedMapTheme;
        if (selected == -1) {
            return;
        }

        mapThemeModel.deleteTheme(selected);
        fireStateChanged();

    }

    private void editButton_actionPerformed(ActionEvent e) {
        int selected = selectedMapTheme;
        if (selected == -1)
            return;

        // Only an accepted dialog whose panel reports a change writes the row back.
        MapThemeDefinition td = mapThemeModel.getMapTheme(selected);
        MapThemePropEditPanel1 panel = new MapThemePropEditPanel1();
        panel.setMapThemeDef(td);
        OlafDialog editDialog = new OlafDialog(
                MessagesBundle.getMessage("Edit_basemap_theme") + " " + td.getName(),
                panel);
        editDialog.setSize(560, 395);
        editDialog.setHelpTopic("basemap_theme_prop");
        editDialog.show();
        if (!editDialog.isCancelled()) {
            td = panel.getMapThemeDef();
            if (panel.isModified()) {
                mapThemeModel.changeTableRow(selected, td);
                fireStateChanged();
            }
        }
        editDialog.dispose();
        updateButtonStatus();

    }

    private void jTableThemes_valueChanged(ListSelectionEvent e) {
        if (e.getValueIsAdjusting()) {
            return;
        }
        // getSelectedRow gives -1 once the selection is cleared, which the row handlers treat as
        // no selection.
        selectedMapTheme = jTableThemes.getSelectedRow();
        updateButtonStatus();
    }

    private void updateButtonStatus() {
        buttonPanel.setSelectedRow(selectedMapTheme);
    }

    public void addChangeListener(ChangeListener c) {
        if (c != null) {
            changeListeners.add(c);
        }
    }

    public void fireStateChanged() {
        // Set before notifying, so listeners that call isModified already see true.
        modified = true;
        updateButtonStatus();
        ChangeEvent e = new ChangeEvent(this);
        // The listeners are copied to an array first, so one that registers another listener
        // during the call does not disturb this loop.
        ChangeListener[] listeners =
            (ChangeListener[])changeListeners.toArray(new ChangeListener[changeListeners.size()]);
        if (listeners != null) {
            for (int i = 0; i < listeners.length; i++) {
                listeners[i].stateChanged(e);
            }
        }
    }

    private void customTagsButton_actionPerformed(ActionEvent e) {

        if (this.mapDef == null)
            return;

        // Cleared first so isModified afterwards reflects only edits made in this dialog.
        tagsPanel.setModified(false);
        // copy kept to restore the tags if the dialog is cancelled
        Hashtable customcopy = (Hashtable)tagsPanel.getCustomTags().clone();

        OlafDialog editDialog = new OlafDialog(MessagesBundle.getMessage("Edit_custom_tags"),
                tagsPanel);
        editDialog.setSize(450, 500);
        editDialog.show();

        if (!editDialog.isCancelled()) {
            if (tagsPanel.isModified()) {
                fireStateChanged();
            }
        }
        else {
            // Cancel restores the copy taken before the dialog, undoing edits the shared panel
            // would otherwise keep.
            tagsPanel.setCustomTags(customcopy);
        }

        editDialog.dispose();
    }

    private void keepThemesOrderBox_actionPerformed(ActionEvent e) {
        // Each click counts as a change, even one that toggles back to the loaded value.
        fireStateChanged();
    }
}
