/*
 * Shows a one-row panel for entering a map center X and Y and picking a zoom level from a combo
 * box, plus a popup menu whose copy, paste and clear items move values through GlobalContext. Text
 * in the center fields is formatted and parsed with the default-locale NumberFormat capped at six
 * fraction digits, so setCenter and getCenterAndLevel read and write the same format.
 * getCenterAndLevel returns null until both fields hold text that begins with a number. The combo
 * box index serves both as the level and as the size mode read by the copy action, and
 * setNumberOfLevels rebuilds its entries.
 */
package oracle.mapviewer.builder.mapcache;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.NumberFormat;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * Raw JComboBox and ComboBoxModel types are used, so unchecked warnings from calls such as addItem
 * are suppressed for the whole class.
 */
@SuppressWarnings("unchecked")
public class MCThemes_PanelCenterXYZoom extends JPanel {

    private JLabel jLabel1 = new JLabel();

    private JTextField tfieldCX = new JTextField();
    private JLabel jLabel2 = new JLabel();
    private JTextField tfieldCY = new JTextField();
    private JComboBox cboxLevel = new JComboBox();
    private JLabel labelLevel = new JLabel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private String baseMapName;
    private String themeName;
    /**
     * Holds the copy, paste and clear items built in jbInit; pasteItem is enabled only while
     * GlobalContext holds a center X, a center Y and a size.
     */
    private JPopupMenu clipboardMenu = new JPopupMenu();
    private JMenuItem copyItem = new JMenuItem();
    private JMenuItem pasteItem = new JMenuItem();
    private JMenuItem clearItem = new JMenuItem();
    // saved scale ratio value; NaN means not set
    private double ratioScale = Double.NaN;

    /**
     * Number of entries populateLevels puts in the combo box, labelled "0" up to zoomLevels-1.
     */
    private int zoomLevels = 0;

    /**
     * Starts with one level, so the combo box holds the single entry "0" until setNumberOfLevels
     * is called; an exception from jbInit is printed and leaves the panel partly built.
     */
    public MCThemes_PanelCenterXYZoom(int levels) {
        zoomLevels = 1;
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the same combo index that getSelectedZoomLevel and getSizeMode return; JComboBox gives
     * -1 when nothing is selected.
     */
    public int getSelectedLevel() {
        return cboxLevel.getSelectedIndex();
    }

    /**
     * The count must be stored before populateLevels runs because it reads zoomLevels; for example
     * 12 gives entries "0" to "11".
     */
    public void setNumberOfLevels(int levels) {
        zoomLevels = levels;
        populateLevels();
    }

    public int getNumberOfLevels() {
        return zoomLevels;
    }

    /**
     * Sets the sizes and localized texts, lays out six components in one grid row, then builds the
     * popup menu. Only the two center fields and the combo box have weightx 1.0, so extra width
     * goes to them while the labels keep their preferred size.
     */
    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(280, 24));
        this.setMaximumSize(new Dimension(320, 28));
        this.setPreferredSize(new Dimension(280, 24));
        this.setMinimumSize(new Dimension(180, 24));
        this.setToolTipText(MessagesBundle.getMessage("Right_click_edit_center"));
        jLabel1.setText(MessagesBundle.getMessage("Map_centerx"));
        tfieldCX.setToolTipText(MessagesBundle.getMessage("Map_centerx_tooltip"));
        jLabel2.setText(MessagesBundle.getMessage("Map_centery"));
        tfieldCY.setToolTipText(MessagesBundle.getMessage("Map_centery_tooltip"));
        labelLevel.setText(MessagesBundle.getMessage("Zoom_level"));
        populateLevels();

        // Components are added right to left, but gridx 0 to 5 places them as X label, X field, Y
        // label, Y field, level label, level combo.
        this.add(cboxLevel, new GridBagConstraints(5, 0, 1, 1, 1.0, 0.0, 
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                new Insets(2, 9, 0, 0), 0, 0));
        this.add(labelLevel, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, 
                GridBagConstraints.EAST, GridBagConstraints.NONE, 
                new Insets(2, 9, 0, 5), 0, 0));
        this.add(tfieldCY, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0, 
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                new Insets(2, 5, 0, 0), 0, 0));
        this.add(jLabel2, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, 
                GridBagConstraints.EAST, GridBagConstraints.NONE, 
                new Insets(2, 9, 0, 0), 0, 0));
        this.add(tfieldCX, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, 
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                new Insets(2, 5, 0, 0), 0, 0));
        this.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
                GridBagConstraints.EAST, GridBagConstraints.NONE, 
                new Insets(2, 2, 0, 0), 0, 0));

        this.addMouseListener(new MouseListener() {
            public void mouseClicked(MouseEvent e) {
            }

            public void mouseEntered(MouseEvent e) {
            }

            public void mouseExited(MouseEvent e) {
            }

            public void mousePressed(MouseEvent e) {
            }

            public void mouseReleased(MouseEvent e) {
            }
        });

        ActionListener copyAction = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // get the current center and level values and then save them
                // into global context
                double[] csize = getCenterAndLevel();
                // Nothing is copied when either field is empty or unparsable, because
                // getCenterAndLevel then returns null; its third element is the combo index, and
                // that is what goes to setMapSize.
                if (csize != null) {
                    GlobalContext.setMapCenterX(csize[0]);
                    GlobalContext.setMapCenterY(csize[1]);
                    GlobalContext.setMapSize(csize[2]);

                    // Combo index 0 stores false in isScaleSize; any other index, including -1 for
                    // no selection, stores true.
                    int meanings = getSizeMode();
                    if (meanings == 0)
                        GlobalContext.setIsScaleSize(false);
                    else
                        GlobalContext.setIsScaleSize(true);

                    GlobalContext.updatePasteItemStatus();
                }
            }
        };

        ActionListener pasteAction = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // get saved center info
                NumberFormat nf = NumberFormat.getInstance();
                // Uses the same six-digit format as setCenter, so a saved 12.3456789 pastes as
                // 12.345679 in a locale that uses a dot.
                nf.setMaximumFractionDigits(6);
                Double cx = GlobalContext.getMapCenterX();
                Double cy = GlobalContext.getMapCenterY();
                // Each field is written only when its saved value exists; the saved size and mode
                // are not applied here.
                if (cx != null)
                    tfieldCX.setText(nf.format(cx.doubleValue()));
                if (cy != null)
                    tfieldCY.setText(nf.format(cy.doubleValue()));
            }
        };

        ActionListener clearAction = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                clear();
            }
        };

        clipboardMenu.add(copyItem);
        copyItem.setText(MessagesBundle.getMessage("Copy_center_and_size"));
        copyItem.addActionListener(copyAction);

        clipboardMenu.add(pasteItem);
        pasteItem.setText(MessagesBundle.getMessage("Paste_center_and_size"));
        pasteItem.addActionListener(pasteAction);

        clipboardMenu.add(clearItem);
        clearItem.setText(MessagesBundle.getMessage("Clear_center_and_size"));
        clearItem.addActionListener(clearAction);

        // Sets the paste item's state from whatever GlobalContext already holds when the panel is
        // created.
        updatePasteItemStatus();
    }

    /*
     * appends the new level entries, then removes the previous ones
     */
    private void populateLevels() {
        // Items from index cur onward are the new ones, so removing cur-1 down to 0 drops only the
        // old entries, and going from high to low keeps each remaining index valid. For example,
        // with 3 old items and zoomLevels 5, five items are appended at 3..7, then 2, 1 and 0 are
        // removed, leaving "0".."4".
        int cur = cboxLevel.getItemCount();
        for (int i = 0; i < zoomLevels; i++)
            cboxLevel.addItem("" + i);
        for (int k = cur - 1; k >= 0; k--)
            cboxLevel.removeItemAt(k);
    }

    /**
     * Empties both center fields, so getCenterAndLevel returns null afterwards, and forgets the
     * saved ratio; the level selection is kept.
     */
    public void clear() {
        tfieldCX.setText("");
        tfieldCY.setText("");
        ratioScale = Double.NaN;
    }

    /**
     * Paste needs all three saved values; a missing size disables it even though paste writes only
     * the center fields.
     */
    public void updatePasteItemStatus() {
        Double cx = GlobalContext.getMapCenterX();
        Double cy = GlobalContext.getMapCenterY();
        Double size = GlobalContext.getMapSize();

        if (cx == null || cy == null || size == null)
            pasteItem.setEnabled(false);
        else
            pasteItem.setEnabled(true);
    }

    /**
     * Returns {x, y, level}, with level taken from the combo index, or null when either field is
     * empty or does not start with a number. NumberFormat.parse reads only the leading number, so
     * "1,250.5m" gives 1250.5 in a locale with comma grouping.
     */
    public double[] getCenterAndLevel() {
        double x;
        double y;
        double s;
        int level = cboxLevel.getSelectedIndex();
        String v = tfieldCX.getText();

        if (v == null || v.length() == 0)
            return null;
        v = tfieldCY.getText();
        if (v == null || v.length() == 0)
            return null;

        x = 0.0;
        y = 0.0;
        s = 0.0;

        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(6);
        try {
            x = nf.parse(tfieldCX.getText()).doubleValue();
            y = nf.parse(tfieldCY.getText()).doubleValue();
        } catch (java.lang.Exception ex) {
            return null;
        }
        return new double[] { x, y, level };
    }

    /**
     * NaN for either coordinate empties that field instead of formatting it; 1234567.891234 shows
     * as "1,234,567.891234" in a comma-grouping locale, and getCenterAndLevel parses that back.
     */
    public void setCenter(double x, double y) {
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(6);
        String v;
        if (Double.isNaN(x))
            v = "";
        else
            v = nf.format(x);
        tfieldCX.setText(v);
        if (Double.isNaN(y))
            v = "";
        else
            v = nf.format(y);
        tfieldCY.setText(v);
    }

    /**
     * Selects only indices below the entry count and otherwise shows a warning dialog; -1 passes
     * the check and makes JComboBox clear the selection, while lower values make it throw.
     */
    public void setSelectedLevel(int level) {
        ComboBoxModel model = cboxLevel.getModel();
        int rows = model.getSize();
        if (level < rows)
            cboxLevel.setSelectedIndex(level);
        else
            JOptionPane.showMessageDialog(this, 
                                          MessagesBundle.getMessage("Level_IndexOutOfBounds"), 
                                          MessagesBundle.getMessage("Warning_message"), 
                                          JOptionPane.WARNING_MESSAGE);
    }

    public void setBaseMapName(String bmap) {
        baseMapName = bmap;
    }

    public String getBaseMapName() {
        return baseMapName;
    }

    public void setThemeName(String theme) {
        themeName = theme;
    }

    public String getThemeName() {
        return themeName;
    }

    public String getCenterX() {
        return tfieldCX.getText();
    }

    public String getCenterY() {
        return tfieldCY.getText();
    }

    public int getSelectedZoomLevel() {
        return cboxLevel.getSelectedIndex();
    }

    /**
     * Returns the same combo index as the level; the copy action treats 0 as a non-scale size and
     * any other value as a scale.
     */
    public int getSizeMode() {
        return cboxLevel.getSelectedIndex();
    }

    /**
     * Accepts only 0 or 1; any other value leaves the selection unchanged.
     */
    public void setSizeMode(int index) {
        if (index >= 0 && index <= 1)
            cboxLevel.setSelectedIndex(index);
        else
            return;
    }

    public double getRatioScale() {
        return ratioScale;
    }

    public void setRatioScale(double scale) {
        ratioScale = scale;
    }

    /**
     * Enables or disables both center fields, their labels and the combo box together; labelLevel
     * is not included.
     */
    private void updateUIstatus(boolean status) {
        jLabel1.setEnabled(status);
        tfieldCX.setEnabled(status);
        jLabel2.setEnabled(status);
        tfieldCY.setEnabled(status);
        cboxLevel.setEnabled(status);
    }
}
