/*
 * Lets the user pick GeoRaster objects either by ID or by a query, using two sub-panels, each
 * framed by a TitledPane whose title is a radio button. The radio buttons share a ButtonGroup, and
 * updateAttrStatus enables the sub-panel whose button is selected and disables the other, so only
 * one way of choosing is active at a time. Value getters and setters go straight to the matching
 * sub-panel whichever button is selected. The modified state and change listeners are spread over
 * this panel and both sub-panels, so an edit in either sub-panel reaches the same listeners.
 */
package oracle.mapviewer.builder.theme.georaster;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeListener;

import oracle.bali.ewt.border.TitledPane;
import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * GeoRasterSelectPanel is a panel to allow enduser to use a georaster ID to
 * specify the georaster object or use a query statement to specifysome
 * georaster objects.
 */
public class GeoRasterSelectPanel extends ParameterPanel {
    /**
     * Set by the radio-button handlers; the sub-panels keep their own flags, which isModified
     * combines with this one.
     */
    private boolean modified = false;

    private JRadioButton idRadioButton = new JRadioButton();
    private JRadioButton queryRadioButton = new JRadioButton();
    private ButtonGroup group = new ButtonGroup();

    private ArrayList rdtNames = new ArrayList();
    private GeoRasterIdRdtPanel idPanel = new GeoRasterIdRdtPanel();
    private GeoRasterQueryPanel queryPanel = new GeoRasterQueryPanel();

    /**
     * Each titled pane uses a radio button as its title, so choosing a mode and labelling its
     * section are the same control.
     */
    private TitledPane idttPanel = new TitledPane();
    private TitledPane qryttPanel = new TitledPane();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private GridBagLayout gridBagLayout2 = new GridBagLayout();
    private GridBagLayout gridBagLayout3 = new GridBagLayout();

    private JLabel label_Filler = new JLabel();

    public GeoRasterSelectPanel() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initialize this panel.
     * @throws Exception exception
     */
    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout3);
        this.setSize(new Dimension(340, 281));

        idRadioButton.setText(MessagesBundle.getMessage("Label_use_idrdt"));
        idRadioButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    idRadioButton_actionPerformed(e);
                }
            });

        queryRadioButton.setText(MessagesBundle.getMessage("Label_use_query"));
        // Query mode is the default; the updateAttrStatus call at the end of jbInit disables the
        // ID panel to match.
        queryRadioButton.setSelected(true);
        queryRadioButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    queryRadioButton_actionPerformed(e);
                }
            });
        idttPanel.setLayout(gridBagLayout1);
        qryttPanel.setLayout(gridBagLayout2);
        group.add(idRadioButton);
        group.add(queryRadioButton);
        idttPanel.setContent(idPanel);
        idttPanel.setTitle(idRadioButton);
        qryttPanel.setContent(queryPanel);
        qryttPanel.setTitle(queryRadioButton);
        // Grid rows, not the order of these add calls, set the layout: the ID pane sits in row 0
        // above the query pane in row 1.
        this.add(qryttPanel,
                 new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                                        GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.BOTH,
                                        new Insets(10, 10, 6, 10), 0, 0));
        this.add(idttPanel,
                 new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                        GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.BOTH,
                                        new Insets(10, 10, 0, 10), 0, 0));
        // The filler in row 2 takes all the spare height (weighty 1.0), which keeps both panes
        // packed at the top.
        this.add(label_Filler,
                 new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(0, 0, 0, 0), 0, 0));


        updateAttrStatus();
    }

    public GeoRasterIdRdtPanel getIdPanel() {
        return idPanel;
    }

    public GeoRasterQueryPanel getQueryPanel() {
        return queryPanel;
    }

    public String getGeoRasterId() {
        return idPanel.getGeoRasterId();
    }

    public void setGeoRasterId(String id) {
        idPanel.setGeoRasterId(id);
    }

    public void setGeoRasterIdWithRasterTable(String idrdt) {
        idPanel.setGeoRasterIdWithRasterTable(idrdt);
    }

    public void setGeoRasterIds(String[] idrdts) {
        idPanel.setGeoRasterIds(idrdts);
    }

    public String getRasterTableName() {
        return idPanel.getRasterTableName();
    }

    public String getQueryCondition() {
        return queryPanel.getQueryCondition();
    }

    public void setQueryCondition(String queryCond) {
        queryPanel.setQueryCondition(queryCond);
    }

    public boolean getAsis() {
        return queryPanel.getAsis();
    }

    public void setAsis(boolean value) {
        queryPanel.setAsis(value);
    }

    public boolean getRasterTableSelection() {
        return idPanel.getRasterTableSelection();
    }

    public void setRasterTableSelection(boolean value) {
        idPanel.setRasterTableSelection(value);
    }

    /**
     * Runs on an action event from the ID button: re-syncs which sub-panel is enabled, marks this
     * panel modified and notifies listeners.
     */
    private void idRadioButton_actionPerformed(ActionEvent e) {
        this.updateAttrStatus();
        modified = true;
        fireStateChanged();
    }

    private void queryRadioButton_actionPerformed(ActionEvent e) {
        this.updateAttrStatus();
        modified = true;
        fireStateChanged();
    }

    /**
     * After each call exactly one sub-panel is enabled: the ID panel when its button is selected,
     * otherwise the query panel.
     */
    private void updateAttrStatus() {
        if (idRadioButton.isSelected()) {
            idPanel.enableItems();
            queryPanel.disableItems();
        } else {
            idPanel.disableItems();
            queryPanel.enableItems();
        }
    }

    /**
    * GeoRasterSelectPanel.getSelectedButton returns a constant integer
     * indicating currently selected radio button.
     * @return -- 1 if the IDRDT radio button selected.
     *            2 if the query radio button selected.
     */
    public int getSelectedButton() {
        // Any state in which the ID button is not selected reports 2.
        if (idRadioButton.isSelected()) {
            return 1;
        }
        return 2;
    }

    /**
     * Set selected button to specified value
     * @param button -- 1 for the IDRDT radio button, otherwise the query
     * radio button
     */
    public void setSelectedButton(int button) {
        // setSelected fires no action event, so the radio handlers do not run; the enabled state
        // is synced directly and the saved flag is put back, so a selection made in code is not an
        // edit. Any value but 1, e.g. 0 or 2, picks the query button.
        boolean oldvalue = modified;

        if (button == 1) {
            idRadioButton.setSelected(true);
        } else {
            queryRadioButton.setSelected(true);
        }
        updateAttrStatus();
        this.modified = oldvalue;
    }

    public boolean isModified() {
        // True when this panel or either sub-panel has changed; a query edit sets only the query
        // panel's flag but still makes this return true.
        if (!modified && !idPanel.isModified() && !queryPanel.isModified()) {
            return false;
        }
        return true;
    }

    /**
     * Sets the flag on all three panels, so setModified(false) resets the whole panel tree.
     */
    public void setModified(boolean value) {
        modified = value;
        idPanel.setModified(value);
        queryPanel.setModified(value);
    }

    public void addChangeListener(ChangeListener c) {
        // A null listener is ignored. The same listener is added to both sub-panels and to this
        // panel, so it hears sub-panel edits directly as well as mode switches fired here.
        if (c == null) {
            return;
        }
        idPanel.addChangeListener(c);
        queryPanel.addChangeListener(c);
        super.addChangeListener(c);
    }

    /**
     * Mirrors addChangeListener, clearing listeners on both sub-panels as well as on this one.
     */
    public void removeChangeListeners() {
        idPanel.removeChangeListeners();
        queryPanel.removeChangeListeners();
        super.removeChangeListeners();
    }
}
