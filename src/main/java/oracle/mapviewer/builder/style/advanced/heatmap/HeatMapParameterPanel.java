/*
 * Swing panel that edits the parameters of a heat map style: algorithm, container theme, spot
 * radius and unit, grid sample factor, number of colour steps, alpha, and an ordered table of
 * colour stops. setStyle copies an existing HeatMapStyle into the widgets, and getHeatMapStyle
 * reads them back into a new HeatMapStyleModel. Every user edit sets the shared modified flag and
 * calls fireStateChanged, and isModified also asks the embedded radius panel. The selectedRow
 * field is the table selection that the row buttons act on. The selection listener and each button
 * handler keep it in step with the table and the control buttons panel.
 */
package oracle.mapviewer.builder.style.advanced.heatmap;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.control.SizePanel;
import oracle.mapviewer.builder.control.TableRowControlButtonsPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.advanced.piechart.PieSlicesColorEditor;
import oracle.mapviewer.builder.style.advanced.piechart.PieSlicesColorRenderer;
import oracle.mapviewer.builder.util.MapViewerMetadata;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.share.stylex.HeatMapStyleModel;
import oracle.sdovis.style.Style;
import oracle.sdovis.stylex.HeatMapStyle;

/***
 * Heat Map Advanced style panel editor
 **/
public class HeatMapParameterPanel extends ParameterPanel {
    /**
     * Holds the colour stops shown in the table. getHeatMapStyle reads it, and getTableModel hands
     * the same instance to callers.
     */
    HeatMapTableModel tableModel = new HeatMapTableModel();

    private JTable jTable1;
    private JScrollPane scrollPane;

    private JLabel numstepsLabel = new JLabel();
    private JTextField numstepsTxt = new JTextField();
    private JLabel alphaLabel = new JLabel();
    private JSpinner alphaSpinner = new JSpinner();

    /**
     * Alpha runs from 0 to 255 in steps of 1 and starts at 255. The model holds Double values, so
     * getAlpha converts them to float.
     */
    private SpinnerModel spinModel =
        new SpinnerNumberModel(255.00, //initial value
                               0.00, //min
                               255.0, //max
                               1.0); //step

    private SizePanel spotradiusPanel = new SizePanel();

    private JLabel grfctLabel = new JLabel();
    private JTextField grfctTxt = new JTextField();

    private JLabel conthemeLabel = new JLabel();
    private JTextField conthemeTxt = new JTextField();
    private JButton conthemeButton = new JButton();

    private JLabel algorithmLabel = new JLabel();
    /**
     * The order of these entries matters: setAlgorithm and getAlgorithm map index 0, 1, 2 to
     * method codes 1, 2, 3.
     */
    private JComboBox algorithmBox = new JComboBox(new String[]{ "KERNEL_ESTIMATE", "IDW", "FAST_ALPHAMAP"});    

    /**
     * Set by every edit listener in this panel. isModified also checks the spot radius panel's own
     * flag.
     */
    private boolean modified = false;

    /**
     * Row the row buttons act on, or -1 when no row is selected. It is refreshed from the table by
     * jTable1_valueChanged and set directly by each button handler after it moves or adds a row.
     */
    private int selectedRow = -1;
    private TableRowControlButtonsPanel tableControl =
        new TableRowControlButtonsPanel();

    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    private MapViewerMetadata metadata = null;
    /**
     * The table and scroll pane must exist before jbInit, because jbInit adds them to the layout
     * and registers listeners on them. If jbInit throws, the trace is printed and the panel is
     * left partly built.
     */
    public HeatMapParameterPanel() {
        super();

        jTable1 = new JTable(tableModel);
        scrollPane = new JScrollPane(jTable1);


        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a grid with labels in column 0 and fields in column 1 for rows 0 to 5. The row
     * buttons sit on row 6 and the scrolling table on row 7. It then wires all listeners and
     * finally applies default values.
     */
    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(386, 362));
        this.setPreferredSize(new Dimension(320, 200));

        spotradiusPanel.setSizeLabel(MessagesBundle.getMessage("Label_spot_radius"));
        grfctLabel.setText(MessagesBundle.getMessage("Label_grid_sample_factor"));
        grfctTxt.setToolTipText(MessagesBundle.getMessage("Textfield_heatmap_gridfactor"));
        alphaLabel.setText(MessagesBundle.getMessage("Label_alpha"));
        alphaSpinner.setToolTipText(MessagesBundle.getMessage("Textfield_heatmap_opacity"));

        numstepsLabel.setText(MessagesBundle.getMessage("Label_number_color_steps"));    
        numstepsTxt.setToolTipText(MessagesBundle.getMessage("Textfield_heatmap_steps"));  
        algorithmLabel.setText(MessagesBundle.getMessage("Label_heatmap_algorithm"));  
        algorithmBox.setToolTipText(MessagesBundle.getMessage("TIP_heatmap_algorithm"));

        scrollPane.setToolTipText(MessagesBundle.getMessage("Textfield_heatmap_colors"));
        
        conthemeLabel.setText(MessagesBundle.getMessage("Label_container_theme"));
        conthemeButton.setText(MessagesBundle.getMessage("Button_select"));
        conthemeTxt.setToolTipText(MessagesBundle.getMessage("Textfield_heatmap_theme"));
        
        conthemeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                conthemeButton_actionPerformed(e);
            }
        });
        
        // The listener goes on the model before setModel, so any alpha change, whether typed,
        // stepped or set through setAlpha, marks the panel modified.
        spinModel.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                modified = true;
                fireStateChanged();
            }
        });
                                                                        
        alphaSpinner.setModel(spinModel);
        
        // Only the theme text field stretches horizontally and only the table takes extra vertical
        // space. The other fields get a fixed extra width of 100 through ipadx.
        add(algorithmLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));               
        add(algorithmBox, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 100, 0));
        add(conthemeLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));               
        add(conthemeTxt, new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
        add(conthemeButton, new GridBagConstraints(2, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 0, 0));
        add(spotradiusPanel, new GridBagConstraints(0, 2, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 20, 0, 0), 0, 0));
        add(grfctLabel, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));    
        add(grfctTxt, new GridBagConstraints(1, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 100, 0));
        add(numstepsLabel, new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));               
        add(numstepsTxt, new GridBagConstraints(1, 4, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 100, 0));
        add(alphaLabel, new GridBagConstraints(0, 5, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        add(alphaSpinner, new GridBagConstraints(1, 5, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        add(tableControl, new GridBagConstraints(0, 6, 3, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
                                                
        add(scrollPane, new GridBagConstraints(0, 7, 3, 2, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 10, 10), 0, 0));
        // Colour cells are drawn and edited with the pie chart slice colour renderer and editor.
        jTable1.setDefaultRenderer(Color.class,
                                   new PieSlicesColorRenderer(true));
        jTable1.setDefaultEditor(Color.class, new PieSlicesColorEditor());
        jTable1.setSelectionMode(
            DefaultListSelectionModel.SINGLE_SELECTION);
        
        jTable1.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                jTable1_valueChanged(e);
            }
        });
        // Every table model change, including those made by the row buttons and by setStyle, marks
        // the panel modified. setStyle restores the previous flag when it has finished loading.
        jTable1.getModel().addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                int row = e.getFirstRow();
                int col = e.getColumn();
                modified = true;
                fireStateChanged();
            }
        });

        tableControl.addActionListener("add", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonAddColor_actionPerformed(e);
            }
        });

        tableControl.addActionListener("edit", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonEditColor_actionPerformed(e);
            }
        });

        tableControl.addActionListener("del", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonDeleteColor_actionPerformed(e);
            }
        });

        tableControl.addActionListener("top", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonMoveTopColor_actionPerformed(e);
            }
        });

        tableControl.addActionListener("up", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonMoveUpColor_actionPerformed(e);
            }
        });

        tableControl.addActionListener("down", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonMoveDownColor_actionPerformed(e);
            }
        });

        tableControl.addActionListener("bottom", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonMoveBottomColor_actionPerformed(e);
            }
        });

        this.setBorder(BorderFactory.createTitledBorder("Heat Map Parameters"));
        
        jTable1.setSize(new java.awt.Dimension(396, 254));
 
        // Only keystrokes mark the text fields modified. Text set through setNumberOfSteps,
        // setGridSampleFactor or setContainerTheme does not fire these listeners.
        numstepsTxt.addKeyListener(new KeyListener() {
            public void keyTyped(KeyEvent e) {
                modified = true;
                fireStateChanged();
            }
            public void keyPressed(KeyEvent e) {
            }
            public void keyReleased(KeyEvent e) {
            }
        });
        grfctTxt.addKeyListener(new KeyListener() {
            public void keyTyped(KeyEvent e) {
                modified = true;
                fireStateChanged();
            }
            public void keyPressed(KeyEvent e) {
            }
            public void keyReleased(KeyEvent e) {
            }
        });
        conthemeTxt.addKeyListener(new KeyListener() {
            public void keyTyped(KeyEvent e) {
                modified = true;
                fireStateChanged();
            }
            public void keyPressed(KeyEvent e) {
            }
            public void keyReleased(KeyEvent e) {
            }
        });
        // The default algorithm is selected before the combo listener is added, so the initial
        // selection cannot reach jComboBoxAlgorithm_actionPerformed.
        setAlgorithm(1);
        algorithmBox.addActionListener(new ActionListener() { 
            public void actionPerformed(ActionEvent e) { 
                jComboBoxAlgorithm_actionPerformed(e);
            } 
        });
                
        // These defaults are applied after the listeners exist. setAlpha fires the spinner
        // listener only if the value actually differs from the current 255.0.
        setAlpha(255);
        setSpotLightRadius(5);
        setNumberOfSteps(256);
        setGridSampleFactor(2.5);
    }
    
    /**
     * Source of the geometry theme names for the theme chooser. While it is null, the select
     * button does nothing.
     */
    public void setMetadata(MapViewerMetadata mvMeta) {
        metadata = mvMeta;
    }
    
    /**
     * The event is ignored, so setStyle can call this with null just to copy the table's current
     * selection, or -1, into selectedRow and the buttons panel.
     */
    private void jTable1_valueChanged(ListSelectionEvent e) {
        selectedRow = jTable1.getSelectedRow();
        tableControl.setSelectedRow(selectedRow);
    }

    public HeatMapTableModel getTableModel() {
        return tableModel;
    }

    /**
     * Sets style to panel.
     * @param sty New style.
     */
    public void setStyle(Style sty) {
        // The setters below and the added rows all trigger listeners that set modified. Saving the
        // flag and restoring it at the end keeps a loaded style from counting as a user edit.
        boolean oldvalue =
            modified;   // revert back the value since we are not changing the panel as a result of setting the style.

        // A null or non-heat-map style leaves the panel untouched, including its existing colour
        // stops.
        if (sty == null) return;
        if (!(sty instanceof HeatMapStyle))
            return;

        HeatMapStyle style = (HeatMapStyle)sty;
        // The cast assumes a heat map style always carries a HeatMapStyleModel.
        HeatMapStyleModel styleModel = (HeatMapStyleModel)style.getModel();
        // Old stops are cleared first, so the table holds only the loaded style's stops, in array
        // order.
        tableModel.clearData();
        setContainerTheme(styleModel.getContainerThemeName());
        setSpotLightRadius(styleModel.getSpotLightRadius());
        setSpotLightRadiusUnit(styleModel.getSpotLightRadiusUnit());
        setGridSampleFactor(styleModel.getGridSampleFactor());
        setAlgorithm(styleModel.getMethod());
        setNumberOfSteps(styleModel.getNumSteps());
        setAlpha(styleModel.getAlpha());

        // A null or empty stop array leaves the table empty after the clear.
        java.awt.Color[] colorStops = styleModel.getColorStops();
        if (colorStops != null && colorStops.length > 0){
            for(int i=0; i<colorStops.length; i++){
                // Each stop is added with the same -1 index argument that the add button passes.
                tableModel.addHeatColor(-1, colorStops[i]);
            }
        }
        // The rows were replaced, so selectedRow and the control buttons are resynchronised with
        // the table's current selection.
        jTable1_valueChanged(null);
        // setModified also resets the radius panel's flag to the saved value.
        setModified(oldvalue);

    }

    /**
     * if the parameters of the panel is changed, need call this method to get an updated style
     * @return heat map style with updated parameters
     */
    public HeatMapStyle getHeatMapStyle() {
        // A new model is built from the current widget values on every call, so the result
        // reflects edits made since the last call. Unparsable text fields fall back to the
        // defaults in their getters.
        HeatMapStyle style = null;

        HeatMapStyleModel model = new HeatMapStyleModel();
        model.setContainerThemeName(getContainerTheme());
        model.setSpotLightRadius(getSpotLightRadius());
        model.setSpotLightRadiusUnit(getSpotLightRadiusUnit());
        model.setGridSampleFactor(getGridSampleFactor());
        model.setNumSteps(getNumberOfSteps());
        // The float alpha is truncated, for example 127.9 becomes 127. The spinner's step of 1
        // normally keeps it whole.
        model.setAlpha((int)getAlpha());
        model.setColorStops(tableModel.getHeatColors());
        model.setMethod(getAlgorithm());

        style = new HeatMapStyle(model);
        return style;
    }

    public int getNumberOfColors() {
        return tableModel.getNumberOfRecords();
    }

    /**
     * Returns if there was a modification in GUI.
     * @return Returns true if modified, false otherwise.
     */
    public boolean isModified() {
        // True if this panel or the embedded radius panel recorded a change.
        if (modified || spotradiusPanel.isModified())
            return true;
        else
            return false;
    }

    /**
     * Sets both flags together, so clearing here also clears the radius panel's own flag.
     */
    public void setModified(boolean v) {
        modified = v;
        spotradiusPanel.setModified(v);
    }
    
    // parameter value setter and getters
    
    public void setSpotLightRadius(double radius) {
        spotradiusPanel.setSizeValue(radius);
    }

    public double getSpotLightRadius() {
        return spotradiusPanel.getSizeValue();
    }

    public String getSpotLightRadiusUnit() {
        return spotradiusPanel.getUnit();
    }

    public void setSpotLightRadiusUnit(String unit) {
        spotradiusPanel.setUnit(unit);
    }

    public float getAlpha() {
        // The spinner model holds Doubles, so getNumber is converted to float here.
        return ((SpinnerNumberModel)alphaSpinner.getModel()).getNumber().floatValue();
    }
         
    /**
     * setValue on the spinner model fires its change listener only when the value differs, which
     * then marks the panel modified.
     */
    public void setAlpha(float alpha) {
        ((SpinnerNumberModel)alphaSpinner.getModel()).setValue(new Double(alpha)); 
    }

    public double getGridSampleFactor() {
        // Parsing follows the default locale's number format, so a grouping separator is accepted.
        // Text that does not start with a number, such as an empty field, yields 2.5.
        NumberFormat nf = NumberFormat.getInstance();
        try {
            double d = nf.parse(grfctTxt.getText()).doubleValue();
            return d;
        } catch (Exception e) {
            return 2.5;
        }
    }

    public void setGridSampleFactor(double factor) {
         
        NumberFormat nf = NumberFormat.getInstance();
        try {
            // Factors below 1 are clamped, so 0.5 is shown as 1.
            if(factor < 1){
                grfctTxt.setText(nf.format(1.0));
            }
            else{
                grfctTxt.setText(nf.format(factor));
            }
        } catch (Exception e) {
            grfctTxt.setText(nf.format(2.5));
        }

        
    }
    
    public int getNumberOfSteps() {
      // The locale-aware parse is truncated to int, so 12.7 gives 12. Empty or non-numeric text
      // gives 250.
      NumberFormat nf = NumberFormat.getInstance();
      try {
          int d = nf.parse(numstepsTxt.getText()).intValue();
          return d;
      } catch (Exception e) {
          return 250;
      }
    }

    public void setNumberOfSteps(int steps) {
         
        // The formatter may insert grouping, for example 1000 becomes "1,000" in an English
        // locale. getNumberOfSteps parses that back to 1000 under the same locale.
        NumberFormat nf = NumberFormat.getInstance();
        try {
            numstepsTxt.setText(nf.format(steps));
        } catch (Exception e) {
            numstepsTxt.setText("200");
        }    
    }

    /**
     * A null theme becomes empty text, which getContainerTheme turns back into null.
     */
    public void setContainerTheme(String theme) {
        if (theme == null) {
            conthemeTxt.setText("");
        } else {
            conthemeTxt.setText(theme);
        }
    }

    /**
     * Gets the container theme name entered by the user.
     * @return Container Theme Name
     */
    public String getContainerTheme() {
        // Blank or whitespace-only text is reported as null and anything else is trimmed, so "
        // roads " gives "roads".
        String theme = conthemeTxt.getText();

        if (theme == null || theme.trim().length() == 0)
            return null;

        return theme.trim();
    }

    /**
     * The new stop starts as black and becomes the selected row. The model change marks the panel
     * modified through the table model listener.
     */
    void jButtonAddColor_actionPerformed(ActionEvent e) {
        tableModel.addHeatColor(-1, Color.black);
        selectedRow = tableModel.getNumberOfRecords() - 1;
        jTable1.setRowSelectionInterval(selectedRow, selectedRow);
        tableControl.setSelectedRow(selectedRow);
    }

    /**
     * With no selection the handler does nothing. The chooser is parented to the clicked button's
     * container and starts from the selected stop's colour. A cancelled chooser returns null and
     * nothing changes; otherwise the colour is written to column 1 of the table model.
     */
    void jButtonEditColor_actionPerformed(ActionEvent e) {
        if (selectedRow == -1)
            return;
        Color[] colors = tableModel.getHeatColors();
        if (colors == null)
            return;

        Color c = null;
        String title = "Heat Map Color";
        c = JColorChooser.showDialog(((java.awt.Component)e.getSource()).getParent(), 
                                     title, colors[selectedRow]);
        if (c != null) {
            tableModel.setValueAt(c, selectedRow, 1);
        }
    }

    void jButtonDeleteColor_actionPerformed(ActionEvent e) {
        if (selectedRow != -1) {
            // Deletion is refused when exactly two stops remain, and a warning is shown instead.
            if(tableModel.getNumberOfRecords() == 2){
                JOptionPane.showMessageDialog(GlobalContext.getMainApplication(), 
                                      MessagesBundle.getMessage("Heatmap_minimum_color"), 
                                      MessagesBundle.getMessage("Warning_message"), 
                                      JOptionPane.WARNING_MESSAGE);
                return;
            }
            int currentRow = selectedRow;
            tableModel.deleteHeatColor(selectedRow);
            // Chooses the next selection after the delete. With 4 rows, deleting row 3 leaves 3
            // rows and selects row 2. Deleting row 1 selects row 1, now the stop that was below
            // it. Deleting row 0 keeps row 0 unless the table became empty.
            if (currentRow == 0) { // deleted the first color
                if (tableModel.getNumberOfRecords() == 0)
                    selectedRow = -1;
              
            } else if ( currentRow == tableModel.getNumberOfRecords()){ // deleted last color
                selectedRow = tableModel.getNumberOfRecords() - 1; 
            } else  { // delete other colors
                selectedRow = currentRow;
            }
            
            if(selectedRow != -1){
                jTable1.setRowSelectionInterval(selectedRow, selectedRow);
            }
            
        }

        // The buttons panel is updated even when nothing was selected, so it reflects -1 in that
        // case.
        tableControl.setSelectedRow(selectedRow);
    }

    /**
     * Passing true with -1 to the model moves the stop to the front, and row 0 is then selected.
     */
    void jButtonMoveTopColor_actionPerformed(ActionEvent e) {
        if (selectedRow == -1)
            return;

        tableModel.moveHeatColor(selectedRow, true, -1);
        jTable1.setRowSelectionInterval(0, 0);
        selectedRow = 0;

        tableControl.setSelectedRow(selectedRow);
    }

    void jButtonMoveDownColor_actionPerformed(ActionEvent e) {
        if (selectedRow == -1)
            return;

        // The selection follows the moved stop. With 3 rows, row 0 moves to 1, while row 2,
        // already last, stays selected at 2.
        int currentRow = selectedRow;
        tableModel.moveHeatColor(selectedRow, false, 1);
        if (currentRow != tableModel.getNumberOfRecords() - 1){
            jTable1.setRowSelectionInterval(currentRow + 1, currentRow + 1);
            selectedRow = currentRow + 1;
        } else{
            jTable1.setRowSelectionInterval(currentRow, currentRow);
            selectedRow = currentRow;
        }
        

        tableControl.setSelectedRow(selectedRow);
    }

    void jButtonMoveUpColor_actionPerformed(ActionEvent e) {
        if (selectedRow == -1)
            return;

        // The selection follows the moved stop one row up. Row 0 cannot move up, so it stays
        // selected.
        int currentRow = selectedRow;
        tableModel.moveHeatColor(selectedRow, false, -1);
        if( currentRow != 0 ){
            jTable1.setRowSelectionInterval(currentRow - 1, currentRow - 1);
            selectedRow = currentRow - 1;            
        } else{
            jTable1.setRowSelectionInterval(0, 0);
            selectedRow = 0;
        }
        
        tableControl.setSelectedRow(selectedRow);
    }

    void jButtonMoveBottomColor_actionPerformed(ActionEvent e) {
        if (selectedRow == -1)
            return;
        
        // Passing true with 1 to the model moves the stop to the end, and the last row is then
        // selected. With a single row, that row is row 0.
        tableModel.moveHeatColor(selectedRow, true, 1); 
        if( tableModel.getNumberOfRecords()> 1){
            jTable1.setRowSelectionInterval(tableModel.getNumberOfRecords() - 1, tableModel.getNumberOfRecords() - 1);
            selectedRow = tableModel.getNumberOfRecords() - 1;
        }else{
            jTable1.setRowSelectionInterval(0, 0);
            selectedRow = 0;
        }           
        
        tableControl.setSelectedRow(selectedRow);
    }

    public TableRowControlButtonsPanel getControlButtonsPanel() {
        return tableControl;
    }
    
    /**
     * The listener is registered on both the radius panel and this panel, so radius edits reach it
     * directly. A null listener is ignored.
     */
    public void addChangeListener(ChangeListener c) {
        if (c == null) return;
        spotradiusPanel.addChangeListener(c);
        super.addChangeListener(c);
    }

    /**
     * Clears listeners on both panels, mirroring addChangeListener.
     */
    public void removeChangeListeners() {
        spotradiusPanel.removeChangeListeners();
        super.removeChangeListeners();
    }
    
    /**
     * Lists the metadata's geometry themes in a single-selection list and shows it in a dialog.
     * The selection is read as soon as setVisible returns. Only the first selected theme is used,
     * and it marks the panel modified.
     */
    private void conthemeButton_actionPerformed(ActionEvent e) {
        if (metadata == null) return;   
        String[] themes = metadata.getGeometryThemes(); 
        DefaultListModel lmodel = new DefaultListModel();
        JList jList1 = new JList(lmodel);                      
        if (themes != null) {
            lmodel.clear();
            for (int i = 0; i < themes.length; i++) {
                lmodel.addElement(themes[i]);                
            }
        }
        jList1.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
        JScrollPane scrollPane1 = new JScrollPane(jList1);
        
        JPanel themePanel = new JPanel();
        themePanel.setLayout(new GridBagLayout());        
        themePanel.setSize(new Dimension(263, 127));
        themePanel.setPreferredSize(new java.awt.Dimension(270, 130));        
        themePanel.add(new JLabel("Geometry Themes"), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        themePanel.add(scrollPane1, new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
        OlafDialog themeDlg = new OlafDialog(MessagesBundle.getMessage("Select_theme"),
                                              themePanel);        
        themeDlg.setSize(450, 300);
        
        themeDlg.setVisible(true);
                
        if (!themeDlg.isCancelled()) {
            Object[] items = jList1.getSelectedValues();
            if (items == null || items.length == 0)
                return;
            setContainerTheme(items[0].toString());
            modified = true;
            fireStateChanged(); 
        }
        themeDlg.dispose();                                                                    
    }
    
    /**
     * Fires for user choices and for setAlgorithm calls made after construction. setStyle restores
     * the modified flag after its own call.
     */
    void jComboBoxAlgorithm_actionPerformed(ActionEvent e) {
        modified = true;
        fireStateChanged(); 
    } 
    
    // method codes 1, 2 and 3 map to combo box indices 0, 1 and 2
    public void setAlgorithm(int heatmapMethod) {
        // Codes other than 1, 2 and 3 leave the current selection unchanged.
        if (heatmapMethod == 1) { 
            algorithmBox.setSelectedIndex(0);
        } else if (heatmapMethod == 2) { 
            algorithmBox.setSelectedIndex(1); 
        } else if (heatmapMethod == 3) { 
            algorithmBox.setSelectedIndex(2); 
        } 
    }
 
    public int getAlgorithm() {
        // Reverses setAlgorithm. If no index is selected (-1), this falls through to method code
        // 1.
        if (algorithmBox.getSelectedIndex() == 0) 
            return 1; 
        else if (algorithmBox.getSelectedIndex() == 1) 
            return 2;
        else if (algorithmBox.getSelectedIndex() == 2) 
            return 3;
        return 1;
    }
}
