/*
 * Lets a user pick WMTS tile parameters from a parsed capabilities document: layer, image format,
 * style, tile matrix set, an optional top-left corner override, and dimension values.
 * setWMTSCapabilities fills the layer list, and each layer choice cascades: the matching LayerType
 * refills the matrix set, format and style combos and the dimension table, then the chosen matrix
 * set fills the corner fields from its first TileMatrix. A shared disableAction flag mutes the
 * combo listeners while lists are rebuilt in code. The modified flag, together with
 * fireStateChanged, reports edits to the enclosing wizard, and wizardValidatePage cancels the step
 * when the layer or matrix set is empty.
 */
package oracle.mapviewer.builder.theme.wmts;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.xml.bind.JAXBElement;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.lbs.wmts.v100.jaxb.Capabilities;
import oracle.lbs.wmts.v100.jaxb.ContentsType;
import oracle.lbs.wmts.v100.jaxb.DatasetDescriptionSummaryBaseType;
import oracle.lbs.wmts.v100.jaxb.LayerType;
import oracle.lbs.wmts.v100.jaxb.Style;
import oracle.lbs.wmts.v100.jaxb.TileMatrix;
import oracle.lbs.wmts.v100.jaxb.TileMatrixSet;
import oracle.lbs.wmts.v100.jaxb.TileMatrixSetLink;
import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.util.AttributeValueTablePanel;
import oracle.mapviewer.share.util.EPSG2SDO;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.util.Util;

public class WmtsAdvancedPanel extends ParameterPanel {

    private static final Logger log =
        LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

    private JLabel layerLabel = new JLabel();
    private JComboBox layerCombo = new JComboBox();

    private JLabel mtxsetidLabel = new JLabel();
    private JComboBox mtxsetidCombo = new JComboBox();

    private JCheckBox overwcornerBox = new JCheckBox();
    private JLabel topleftxLabel = new JLabel();
    private JTextField topleftxTxt = new JTextField();
    private JLabel topleftyLabel = new JLabel();
    private JTextField topleftyTxt = new JTextField();

    private JLabel formatLabel = new JLabel();
    private JComboBox formatCombo = new JComboBox();

    private JLabel styleLabel = new JLabel();
    private JComboBox styleCombo = new JComboBox();

    private JLabel labelFiller = new JLabel();
    private JButton invertAxisButton = new JButton();
    
    private JLabel dimensionsLabel = new JLabel();
    private AttributeValueTablePanel dimensionsPanel =
        new AttributeValueTablePanel();
    
        
    /**
     * Parsed capabilities that every lookup walks; null means no document, and then the lookups
     * return early or the fields are cleared.
     */
    private Capabilities WMTScapabilities = null;
    private String dataSource = null;

    /**
     * Set by every user-driven change and by the matrix-set cascade; read and reset by the
     * enclosing panel through isModified and setModified.
     */
    private boolean modified = false;

    /**
     * While true, the combo action handlers return at once, so removeAllItems and addItem calls
     * made in code do not start the layer cascade or mark the panel modified. The overwrite
     * checkbox and invert button handlers do not check it.
     */
    private boolean disableAction = false;

    public WmtsAdvancedPanel(String dsrc) {
        dataSource = dsrc;
        try {
            // Builds all components; any exception is only printed, which leaves a partly built
            // panel rather than a failed constructor.
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() {

        setLayout(new GridBagLayout());
        setSize(new Dimension(372, 280));
        layerLabel.setText(MessagesBundle.getMessage("Label_layer_name"));
        // A layer selection starts the cascade that rebuilds the matrix set, format, style and
        // dimension widgets.
        layerCombo.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    layerCombo_actionPerformed(e);
                }
            });

        mtxsetidLabel.setText(MessagesBundle.getMessage("Label_matrixset_identifier"));
        // A matrix set selection reloads the top-left corner fields from that set's first tile
        // matrix.
        mtxsetidCombo.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    mtxsetidCombo_actionPerformed(e);
                }
            });

        overwcornerBox.setText(MessagesBundle.getMessage("Checkbox_overwrite_topleft_corner"));
        // Toggling the override switches the corner fields and the invert button between editable
        // and locked.
        overwcornerBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    overwcornerBox_actionPerformed(e);
                }
            });
        topleftxLabel.setText(MessagesBundle.getMessage("Label_top_left_x"));
        topleftyLabel.setText(MessagesBundle.getMessage("Label_top_left_y"));

        formatLabel.setText(MessagesBundle.getMessage("Label_format"));
        formatCombo.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    formatCombo_actionPerformed(e);
                }
            });
        styleLabel.setText(MessagesBundle.getMessage("Label_style"));
        styleCombo.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    styleCombo_actionPerformed(e);
                }
            });

        // Corner fields start read-only, matching the initially unchecked override box;
        // overwcornerBox_actionPerformed keeps them in step afterwards.
        topleftxTxt.setEditable(false);
        topleftyTxt.setEditable(false);
        invertAxisButton.setToolTipText(MessagesBundle.getMessage("Button_invert_axis_order_tooltip"));
        ImageIcon refreshIcon =
            Icons.getIcon("refresh.png");
        invertAxisButton.setIcon(refreshIcon);
        // Disabled until the override box is checked, so the swap only runs on values the user may
        // edit.
        invertAxisButton.setEnabled(false);
        invertAxisButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    invertAxisButton_actionPerformed(e);
                }
            });

        dimensionsLabel.setText(MessagesBundle.getMessage("Dimensions_info"));
        dimensionsPanel.getTableModel().setColumnName(0, MessagesBundle.getMessage("ID"));
        dimensionsPanel.getTableModel().setColumnName(1, MessagesBundle.getMessage("Value"));
        dimensionsPanel.getTable().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        // Only cell edits count as changes: inserts and deletes from refilling the table are
        // ignored. An UPDATE whose first row is -1 (Swing's header-row marker for a whole-table or
        // structure change) is skipped as well.
        dimensionsPanel.getTable().getModel().addTableModelListener(new TableModelListener() {
                public void tableChanged(TableModelEvent e) {
                    int firstRow = e.getFirstRow();
                    int lastRow = e.getLastRow();
                    int index = e.getColumn();

                    switch (e.getType()) {
                    case TableModelEvent.INSERT:
                        break;
                    case TableModelEvent.UPDATE:
                        if (firstRow == -1)
                            break;
                        modified = true;
                        fireStateChanged();
                        break;
                    case TableModelEvent.DELETE:
                        break;
                    }
                }
            });

        // Shows the allowed values of the selected dimension as a table tooltip. The selected row
        // is used as an index into the current layer's dimension list, which relies on
        // setDimensions having added rows in the same order as that list.
        dimensionsPanel.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    // Cleared on every selection event, so a row without listed values never shows
                    // the previous row's ranges.
                    dimensionsPanel.getTable().setToolTipText(null);
                    if (e.getValueIsAdjusting()) {
                        return;
                    }
                    int row = dimensionsPanel.getTable().getSelectedRow();
                    if (row < 0) {
                        return;
                    }
                    LayerType curlayer = getCurrentLayer();
                    if (curlayer == null) {
                        return;
                    }
                    List<oracle.lbs.wmts.v100.jaxb.Dimension> dimList = curlayer.getDimension();
                    if (dimList != null && dimList.size() > 0) {
                        oracle.lbs.wmts.v100.jaxb.Dimension dim =
                            dimList.get(row);
                        if (dim == null) {
                            return;
                        }
                        List<String> tmpList = dim.getValue();
                        if (tmpList != null && tmpList.size() > 0) {
                            // For values "a" and "b" the tooltip reads the Label_value_ranges
                            // text, a space, then "a , b".
                            String tooltip =
                                MessagesBundle.getMessage("Label_value_ranges") +
                                " " + tmpList.get(0);
                            for (int i = 1; i < tmpList.size(); i++) {
                                tooltip = tooltip + " , " + tmpList.get(i);
                            }
                            dimensionsPanel.getTable().setToolTipText(tooltip);
                        }
                    }

                }
            });
        
        // Grid rows decide the visual order, not the order of these add calls: 0 layer, 1 format,
        // 2 style, 3 matrix set, 4 override box, 5 and 6 corner x and y, 7 dimensions label, 8 the
        // table, 9 the filler.
        add(layerLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                               , GridBagConstraints.EAST, GridBagConstraints.NONE,
                                               new Insets(10, 10, 0, 0), 0, 0));

        add(layerCombo, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                                               , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                               new Insets(5, 10, 0, 0), 0, 0));

        add(mtxsetidLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                                                  , GridBagConstraints.EAST, GridBagConstraints.NONE,
                                                  new Insets(5, 10, 0, 0), 0, 0));

        add(mtxsetidCombo, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
                                                  , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                  new Insets(5, 10, 0, 0), 0, 0));

        add(overwcornerBox, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
                                                   , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                   new Insets(10, 10, 0, 0), 0, 0));

        add(topleftxLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
                                                  , GridBagConstraints.EAST, GridBagConstraints.NONE,
                                                  new Insets(5, 10, 0, 0), 0, 0));
        add(topleftxTxt, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0
                                                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                new Insets(5, 10, 0, 0), 0, 0));

        add(topleftyLabel, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
                                                  , GridBagConstraints.EAST, GridBagConstraints.NONE,
                                                  new Insets(5, 10, 0, 0), 0, 0));
        add(topleftyTxt, new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0
                                                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                new Insets(5, 10, 0, 0), 0, 0));

        // Column 2 spans rows 5 and 6, so one button sits beside both corner fields.
        add(invertAxisButton, new GridBagConstraints(2, 5, 1, 2, 0.0, 0.0
                                                     , GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                                     new Insets(5, 5, 0, 10), 0, 0));

        add(formatLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                                , GridBagConstraints.EAST, GridBagConstraints.NONE,
                                                new Insets(5, 10, 0, 0), 0, 0));

        add(formatCombo, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                                                , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                new Insets(5, 10, 0, 0), 0, 0));
        add(styleLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                               , GridBagConstraints.EAST, GridBagConstraints.NONE,
                                               new Insets(5, 10, 0, 0), 0, 0));

        add(styleCombo, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
                                               , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                               new Insets(5, 10, 0, 0), 0, 0));

        add(dimensionsLabel, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0
                                                    , GridBagConstraints.EAST, GridBagConstraints.NONE,
                                                    new Insets(15, 10, 0, 0), 0, 0));
        
        // The table spans all three columns; the internal vertical pad of 50 gives it a minimum
        // height of a few rows, and the negative top inset pulls it up under its label.
        add(dimensionsPanel, new GridBagConstraints(0, 8, 3, 1, 1.0, 0.0
                                                    , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                    new Insets(-5, 10, 0, 0), 0, 50));

        // Takes all extra vertical space (weighty 1.0), which keeps the other rows packed against
        // the top.
        add(labelFiller, new GridBagConstraints(1, 9, 1, 1, 0.0, 1.0
                                                , GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
                                                new Insets(5, 10, 0, 10), 0, 0));

        // Any key typed into a corner field marks the panel modified. The text is not parsed here;
        // parsing happens in getTopLeftCornerX and getTopLeftCornerY.
        topleftxTxt.addKeyListener(new KeyListener() {
                public void keyPressed(KeyEvent e) {
                }
                public void keyReleased(KeyEvent e) {
                }

                public void keyTyped(KeyEvent e) {
                    modified = true;
                    fireStateChanged();
                }

            });
        topleftyTxt.addKeyListener(new KeyListener() {
                public void keyPressed(KeyEvent e) {
                }
                public void keyReleased(KeyEvent e) {
                }

                public void keyTyped(KeyEvent e) {
                    modified = true;
                    fireStateChanged();
                }

            });

    }

    public void setBorderTitle(String borderTitle) {
        setBorder(BorderFactory.createTitledBorder(borderTitle));
    }

    /**
     * Checks the layer first and then the matrix set. The first empty one shows a warning and
     * cancels the wizard event, so the page cannot be left until both are chosen. The event must
     * implement Cancelable.
     */
    public void wizardValidatePage(WizardEvent event) {

        String layerName = getLayerName();
        if (layerName == null || layerName.trim().length() < 1) {
            JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Undefined_layer_name"),
                                          MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
            ((Cancelable)event).cancel();
            return;
        }

        String mtxsetId = getMatrixSetIdentifier();
        if (mtxsetId == null || mtxsetId.trim().length() < 1) {
            JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Undefined_matrixset_identifier"),
                                          MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
            ((Cancelable)event).cancel();
            return;
        }

    }

    /**
     * Returns null only when the combo has no items at all; otherwise it returns the text of the
     * selected item.
     */
    public String getLayerName() {

        if (layerCombo.getItemCount() < 1)
            return null;
        return layerCombo.getSelectedItem().toString();
    }

    /**
     * On a non-editable JComboBox a value that is not in the list is ignored. A real selection
     * change fires the layer handler, which rebuilds the dependent combos and overwrites the
     * corner fields. Callers restoring saved settings should therefore set the layer before the
     * matrix set, format, style and corner values.
     */
    public void setLayerName(String layer) {
        if (layer == null)
            return;
        layerCombo.setSelectedItem(layer);
    }

    /**
     * Rebuilds the list with listeners muted, so no cascade runs. The flag always ends false,
     * which also undoes an earlier disableActionListeners(true). The first item added to an empty
     * combo becomes the selection.
     */
    public void setLayerNames(String[] layers) {
        disableAction = true;
        layerCombo.removeAllItems();
        if (layers == null || layers.length == 0) {
            disableAction = false;
            return;
        }
        for (int i = 0; i < layers.length; i++) {
            layerCombo.addItem(layers[i]);
        }
        disableAction = false;
    }

    /**
     * Null when the combo is empty; wizardValidatePage treats that as missing.
     */
    public String getMatrixSetIdentifier() {
        if (mtxsetidCombo.getItemCount() < 1)
            return null;
        return mtxsetidCombo.getSelectedItem().toString();
    }

    public void setMatrixSetIdentifier(String mtxid) {
        if (mtxid == null)
            return;
        mtxsetidCombo.setSelectedItem(mtxid);
    }

    /**
     * Same rebuild pattern as setLayerNames: listeners muted during the refill, and the flag
     * always reset to false afterwards.
     */
    public void setMatrixSetIdentifiers(String[] msetids) {
        disableAction = true;
        mtxsetidCombo.removeAllItems();
        if (msetids == null || msetids.length == 0) {
            disableAction = false;
            return;
        }
        for (int i = 0; i < msetids.length; i++) {
            mtxsetidCombo.addItem(msetids[i]);
        }
        disableAction = false;
    }

    /**
     * NaN means either that the override is off or that the text could not be parsed. The value is
     * parsed with the default-locale NumberFormat, which reads the leading number and stops at the
     * first character it cannot use. In an English locale "1,234.5" gives 1234.5 and "12abc" gives
     * 12, while "abc" throws and yields NaN.
     */
    public double getTopLeftCornerX() {

        if (!overwcornerBox.isSelected())
            return Double.NaN;

        NumberFormat nf = NumberFormat.getInstance();
        try {
            return nf.parse(topleftxTxt.getText().trim()).doubleValue();
        } catch (Exception e) {
            return Double.NaN;
        }
    }

    /**
     * NaN clears the field. Other values are formatted for the locale, and the default instance
     * keeps at most three fraction digits, so 123.45678 shows as 123.457 and reads back rounded.
     */
    public void setTopLeftCornerX(double value) {

        if (Double.isNaN(value)) {
            topleftxTxt.setText("");
            return;
        }
        NumberFormat nf = NumberFormat.getInstance();
        topleftxTxt.setText(nf.format(value));
    }

    /**
     * Same rules as getTopLeftCornerX, applied to the y field.
     */
    public double getTopLeftCornerY() {

        if (!overwcornerBox.isSelected())
            return Double.NaN;

        NumberFormat nf = NumberFormat.getInstance();
        try {
            return nf.parse(topleftyTxt.getText().trim()).doubleValue();
        } catch (Exception e) {
            return Double.NaN;
        }
    }

    /**
     * Same formatting as setTopLeftCornerX; NaN clears the y field.
     */
    public void setTopLeftCornerY(double value) {

        if (Double.isNaN(value)) {
            topleftyTxt.setText("");
            return;
        }
        NumberFormat nf = NumberFormat.getInstance();
        topleftyTxt.setText(nf.format(value));
    }

    public boolean isTopLeftOverwriteSelected() {
        return overwcornerBox.isSelected();
    }

    /**
     * The handler is called directly because setting the box in code does not run its action
     * listener. This keeps the fields and the invert button in step, and it also marks the panel
     * modified.
     */
    public void setTopLeftOverwriteSelected(boolean selected) {
        overwcornerBox.setSelected(selected);
        overwcornerBox_actionPerformed(null);
    }

    /**
     * Unlike the other getters, an empty list yields "image/png" rather than null.
     */
    public String getFormat() {
        if (formatCombo.getItemCount() < 1)
            return "image/png";
        return formatCombo.getSelectedItem().toString();
    }

    public void setFormat(String format) {
        if (format == null)
            return;
        formatCombo.setSelectedItem(format);
    }

    /**
     * Same rebuild pattern as setLayerNames, with the flag always reset to false afterwards.
     */
    public void setFormats(String[] formats) {
        disableAction = true;
        formatCombo.removeAllItems();
        if (formats == null || formats.length == 0) {
            disableAction = false;
            return;
        }
        for (int i = 0; i < formats.length; i++) {
            formatCombo.addItem(formats[i]);
        }
        disableAction = false;
    }

    /**
     * Null when the layer lists no styles.
     */
    public String getStyle() {
        if (styleCombo.getItemCount() < 1)
            return null;
        return styleCombo.getSelectedItem().toString();
    }

    public void setStyle(String style) {
        if (style == null)
            return;
        styleCombo.setSelectedItem(style);
    }

    /**
     * Same rebuild pattern as setLayerNames, with the flag always reset to false afterwards.
     */
    public void setStyles(String[] styles) {
        disableAction = true;
        styleCombo.removeAllItems();
        if (styles == null || styles.length == 0) {
            disableAction = false;
            return;
        }
        for (int i = 0; i < styles.length; i++) {
            styleCombo.addItem(styles[i]);
        }
        disableAction = false;
    }

    /**
     * Replacing the document rebuilds every field; passing null clears them all.
     */
    public void setWMTSCapabilities(Capabilities cap) {
        WMTScapabilities = cap;
        updateUIfields();
    }

    /**
     * Fills only the layer combo with listeners muted, then unmutes and calls the layer handler
     * once, so the first layer, which was auto-selected when added, fills the dependent widgets.
     * Each dataset summary is cast to LayerType, so the contents are expected to hold only layers.
     */
    private void updateUIfields() {

        disableAction = true;
        if (WMTScapabilities == null) {
            layerCombo.removeAllItems();
            mtxsetidCombo.removeAllItems();
            formatCombo.removeAllItems();
            styleCombo.removeAllItems();
            topleftxTxt.setText("");
            topleftyTxt.setText("");
            // The dimension table is emptied here too, so no row from an earlier document is left
            // behind.
            dimensionsPanel.getTableModel().clearData();
            disableAction = false;
            return;
        }
        layerCombo.removeAllItems();

        ContentsType ct = WMTScapabilities.getContents();
        List<JAXBElement<? extends DatasetDescriptionSummaryBaseType>> ddsList =
            ct.getDatasetDescriptionSummary();
        Iterator<JAXBElement<? extends DatasetDescriptionSummaryBaseType>> ddsListIt =
            ddsList.iterator();

        while (ddsListIt.hasNext()) {
            JAXBElement<? extends DatasetDescriptionSummaryBaseType> ddsNode =
                ddsListIt.next();
            LayerType curlayer = (LayerType)ddsNode.getValue();
            String curLayerName = curlayer.getIdentifier().getValue();
            layerCombo.addItem(curLayerName);
        }
        disableAction = false;
        layerCombo_actionPerformed(null);
    }


    /**
     * Matches the selected layer name against each layer identifier, ignoring case, and returns
     * the first match. It returns null when there is no document, no selection, or no matching
     * layer.
     */
    private LayerType getCurrentLayer() {
        if (WMTScapabilities == null)
            return null;
        String layer = getLayerName();
        if (layer == null)
            return null;
        ContentsType ct = WMTScapabilities.getContents();
        List<JAXBElement<? extends DatasetDescriptionSummaryBaseType>> ddsList =
            ct.getDatasetDescriptionSummary();
        Iterator<JAXBElement<? extends DatasetDescriptionSummaryBaseType>> ddsListIt =
            ddsList.iterator();

        while (ddsListIt.hasNext()) {
            JAXBElement<? extends DatasetDescriptionSummaryBaseType> ddsNode =
                ddsListIt.next();
            LayerType curlayer = (LayerType)ddsNode.getValue();
            String curLayerName = curlayer.getIdentifier().getValue();
            if (curLayerName.equalsIgnoreCase(layer))
                return curlayer;
        }

        return null;
    }

    /**
     * Lets callers mute the combo handlers around their own batch of changes. Any of the setXxxs
     * list setters, updateUIfields or the layer handler resets the flag to false.
     */
    public void disableActionListeners(boolean disable) {
        disableAction = disable;
    }
    
    /**
     * Clears the matrix set, format, style and dimension widgets, then refills them from the
     * selected layer with listeners muted, so the auto-selection of each first item does not fire
     * their handlers. Only after unmuting does it call the matrix set handler once, which loads
     * the corner of the first matrix set and marks the panel modified.
     */
    private synchronized void layerCombo_actionPerformed(ActionEvent e) {
        if (disableAction)
            return;
        disableAction = true;

        mtxsetidCombo.removeAllItems();
        formatCombo.removeAllItems();
        styleCombo.removeAllItems();
        dimensionsPanel.getTableModel().clearData();
        LayerType curlayer = getCurrentLayer();

        // With no matching layer, the dependent widgets stay empty and the flag is restored.
        if (curlayer == null) {
            disableAction = false;
            return;
        }

        List<TileMatrixSetLink> tmsllList = curlayer.getTileMatrixSetLink();
        Iterator<TileMatrixSetLink> tmslIt = tmsllList.iterator();
        while (tmslIt.hasNext()) {
            TileMatrixSetLink tmsl = tmslIt.next();
            String tmsID = tmsl.getTileMatrixSet();
            mtxsetidCombo.addItem(tmsID);
        }

        List<String> formats = curlayer.getFormat();
        Iterator<String> fmIt = formats.iterator();
        while (fmIt.hasNext()) {
            String ft = fmIt.next();
            formatCombo.addItem(ft);
        }

        List<Style> styles = curlayer.getStyle();
        Iterator<Style> stIt = styles.iterator();
        while (stIt.hasNext()) {
            Style style = stIt.next();
            // Styles are listed by identifier; the identifier, not a display title, is what
            // getStyle returns.
            styleCombo.addItem(style.getIdentifier().getValue());
        }
        
        List<oracle.lbs.wmts.v100.jaxb.Dimension> dimList =
            curlayer.getDimension();
        String[] UIdimIDs = null;
        String[] UIdimDefaults = null;
        // Dimensions are optional. The label and table are hidden for layers without any. For each
        // dimension, its identifier and its default value become one table row.
        if (dimList != null && dimList.size() > 0) {
            setDimensionsVisible(true);
            int count = 0;
            UIdimIDs = new String[dimList.size()];
            UIdimDefaults = new String[dimList.size()];
            Iterator<oracle.lbs.wmts.v100.jaxb.Dimension> dimIt =
                dimList.iterator();
            String strID = null;
            String strDefault = null;
            List<String> tmpList = null;
            while (dimIt.hasNext()) {
                oracle.lbs.wmts.v100.jaxb.Dimension dim = dimIt.next();
                strID = dim.getIdentifier().getValue();
                strDefault = dim.getDefault();
                tmpList = dim.getValue();
                UIdimIDs[count] = strID;
                UIdimDefaults[count] = strDefault;
                count++;
            }
        } else {
            setDimensionsVisible(false);
        }
        
        disableAction = false;
        // This order matters: the corner handler returns early while disableAction is true, and
        // the table is filled only after the flag is cleared.
        mtxsetidCombo_actionPerformed(null);
        setDimensions(UIdimIDs, UIdimDefaults);        
    }

    /**
     * Runs on user selection and from the layer handler. It empties the corner fields first, so
     * they stay blank when no matrix set with that identifier, ignoring case, has any tile matrix.
     * It fills them whether or not the override box is checked, so they show the server's values
     * until the user overrides them.
     */
    private void mtxsetidCombo_actionPerformed(ActionEvent e) {

        if (disableAction)
            return;
        topleftxTxt.setText("");
        topleftyTxt.setText("");
        if (WMTScapabilities == null)
            return;
        String mtxid = getMatrixSetIdentifier();
        if (mtxid == null)
            return;

        boolean isNorthFirst = false;
        ContentsType ct = WMTScapabilities.getContents();
        List<TileMatrixSet> tmslist = ct.getTileMatrixSet();
        Iterator<TileMatrixSet> tmsitr = tmslist.iterator();
        while (tmsitr.hasNext()) {
            TileMatrixSet tms = tmsitr.next();
            if (!mtxid.equalsIgnoreCase(tms.getIdentifier().getValue()))
                continue;
            List<TileMatrix> tmlist = tms.getTileMatrix();
            Iterator<TileMatrix> tmitr = tmlist.iterator();
            // Only the first TileMatrix's top left corner is used
            if (!tmitr.hasNext())
                continue;
            // For a TopLeftCorner of [-180, 90] this sets x to -180 and y to 90.
            TileMatrix tm = tmitr.next();
            List<Double> lt = tm.getTopLeftCorner();
            if (isNorthFirst) {
                setTopLeftCornerX(lt.get(1));
                setTopLeftCornerY(lt.get(0));
            } else {
                setTopLeftCornerX(lt.get(0));
                setTopLeftCornerY(lt.get(1));
            }
            break;
        }

        // Reached whenever a document and a matrix set exist, even if no corner was found; the
        // early returns above leave the modified flag untouched.
        modified = true;
        fireStateChanged();
    }
    
    /**
     * Called both from the checkbox and directly by setTopLeftOverwriteSelected with a null event.
     * It always marks the panel modified.
     */
    private void overwcornerBox_actionPerformed(ActionEvent e) {

        if (overwcornerBox.isSelected()) {
            topleftxTxt.setEditable(true);
            topleftyTxt.setEditable(true);
            invertAxisButton.setEnabled(true);
        } else {
            topleftxTxt.setEditable(false);
            topleftyTxt.setEditable(false);
            invertAxisButton.setEnabled(false);
        }
        modified = true;
        fireStateChanged();
    }

    @Override
    public boolean isModified() {
        return modified;
    }

    @Override
    public void setModified(boolean value) {
        modified = value;
    }

    private String getSupportedSrs(String matrixSetId) {

        if (WMTScapabilities == null || matrixSetId == null)
            return null;

        String curcrs = null;
        ContentsType ct = WMTScapabilities.getContents();
        List<TileMatrixSet> tmslist = ct.getTileMatrixSet();
        Iterator<TileMatrixSet> tmsitr = tmslist.iterator();
        while (tmsitr.hasNext()) {
            TileMatrixSet tms = tmsitr.next();
            String curMSID = tms.getIdentifier().getValue();
            if (curMSID.equalsIgnoreCase(matrixSetId)) {
                curcrs = tms.getSupportedCRS();
                break;
            }
        }
        if (curcrs != null) {
            String tmpstr = curcrs.toUpperCase();
            if (tmpstr.endsWith(":CRS84")) {
                curcrs = "EPSG:4326";
            } else {
                int tmpIndex1 = tmpstr.indexOf("URN:");
                int tmpIndex2 = tmpstr.indexOf("EPSG:");
                if (tmpIndex1 >= 0 && tmpIndex2 >= 0) {
                    int lastIndex = tmpstr.lastIndexOf(":");
                    // Should verify that lastIndex+1 is an integer.
                    curcrs = "EPSG:" + tmpstr.substring(lastIndex + 1);
                }
            }
        }
        return curcrs;
    }

    private int getSRID(String srsName) {

        if (srsName == null)
            return 0;

        String strsrs = srsName;
        int srsid = 0;
        int tmpindex = strsrs.indexOf("EPSG:");
        if (tmpindex > -1) {
            String strTmp = strsrs.substring(tmpindex + 5);
            srsid = Integer.parseInt(strTmp);
            if (dataSource == null)
                return 0;
            int sdosrid = 0;
            //Convert EPSG ID to Oracle ID
            String sridmap = EPSG2SDO.EPSGtoSDO(String.valueOf(srsid));
            if (sridmap != null)
                sdosrid = Integer.parseInt(sridmap);
            else
                sdosrid = Util.EPSGsrid_To_Oraclesrid(dataSource,srsid);

            if (sdosrid <= 0) {
                if (Util.existsOracleSRID(dataSource,srsid))
                    sdosrid = srsid;
            }
            return sdosrid;
        } else {
            try {
                srsid = Integer.parseInt(strsrs);
                return srsid;
            } catch (Exception ex) {
                return srsid;
            }
        }

    }

    /**
     * Swaps the two corner values. Only reachable while the override is checked, so the getters
     * parse the text rather than return NaN for an unchecked box. If one field cannot be parsed,
     * for example x "10" and y "abc", then x is cleared and y becomes 10.
     */
    private void invertAxisButton_actionPerformed(ActionEvent e) {
        
        double tpx = getTopLeftCornerX() ;
        double tpy = getTopLeftCornerY() ;

        setTopLeftCornerX(tpy);
        setTopLeftCornerY(tpx);
    }

    /**
     * Marks user format picks as modified; rebuilds done in code are muted by disableAction.
     */
    private void formatCombo_actionPerformed(ActionEvent e) {
        if (disableAction)
            return;
        modified = true;
        fireStateChanged();
    }

    /**
     * Marks user style picks as modified; rebuilds done in code are muted by disableAction.
     */
    private void styleCombo_actionPerformed(ActionEvent e) {
        if (disableAction)
            return;
        modified = true;
        fireStateChanged();
    }

    public void setDimensionsVisible(boolean visible) {
        dimensionsLabel.setVisible(visible);
        dimensionsPanel.setVisible(visible);
    }
    /**
     * Always clears the table first. Null arrays, or arrays of different lengths, leave it empty.
     * Otherwise row i pairs ids[i] with values[i], which keeps the order the tooltip listener uses
     * for its index.
     */
    public void setDimensions(String[] ids, String[] values) {
        dimensionsPanel.getTableModel().clearData();
        
        if (ids == null || values == null)
            return;
        if (ids.length != values.length)
            return;
        for (int i = 0; i < ids.length; i++) {
            dimensionsPanel.addRow(ids[i], values[i], true);
        }
    }

    /**
     * Null rather than an empty array when there are no rows; otherwise it returns the id column
     * in row order.
     */
    public String[] getDimensionsIds() {
        int rows = dimensionsPanel.getTableModel().getRowCount();
        if (rows == 0) {
            return null;
        }
        
        String[] ids = new String[rows];
        for (int i = 0; i < rows; i++) {
            ids[i] = dimensionsPanel.getTableValue(i, 0);
        }
        return ids;        
        
    }
    /**
     * Reads column 1 in row order, so entry i lines up with getDimensionsIds entry i; null when
     * the table is empty.
     */
    public String[] getDimensionsValues() {
        int rows = dimensionsPanel.getTableModel().getRowCount();
        if (rows == 0) {
            return null;
        }
        
        String[] values = new String[rows];
        for (int i = 0; i < rows; i++) {
            values[i] = dimensionsPanel.getTableValue(i, 1);
        }
        return values;        
        
        
    }
 
    public void forceTableEndEditing(){
        dimensionsPanel.forceTableEndEditing();
    }
    
}
