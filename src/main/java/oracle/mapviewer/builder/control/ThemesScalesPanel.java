/*
 * Shows a fixed scale mode, scale type and scale value as read-only fields, and splits the given
 * themes into a non-visible list and a visible list. The split tests each theme's render or label
 * scale limits against that value. The two arrow buttons change the selected themes' decorator
 * limits so they fall on the other side of the scale, then rebuild both lists from the themes
 * instead of moving names by hand. themesMap links the names shown in the lists back to their
 * Theme objects. scaleType decides whether render limits or label limits are read and written
 * everywhere in the panel.
 */
package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.sdovis.Theme;

public class ThemesScalesPanel extends JPanel {
    /**
     * Accepted values for the scaleType argument. They are matched ignoring case, and the stored
     * and displayed value is always one of these two constants.
     */
    public static String        THEME_RENDER_SCALE       = "RENDER_SCALE";
    public static String        THEME_LABEL_SCALE        = "LABEL_SCALE";
    /**
     * Accepted values for the scaleMode argument. The mode is only displayed; no other logic in
     * this panel reads it.
     */
    public static String        RATIO_SCALE_MODE         = "RATIO";
    public static String        MAPVIEWER_NATIVE_SCALE_MODE = "MAPVIEWER_NATIVE";

    private String              dataSource               = null;
    /**
     * Live Theme objects whose decorators the arrow buttons change. A null vector leaves both
     * lists empty and the map unfilled.
     */
    private Vector<Theme>       themes                   = null;
    private String              scaleType                = THEME_RENDER_SCALE;
    private String              scaleMode                = RATIO_SCALE_MODE;
    /**
     * The scale every theme is tested against. It is assigned once in the constructor and not
     * changed afterwards.
     */
    private double              scaleValue               = Double.NaN;

    private JLabel              scmodeLabel              = new JLabel();
    private JTextField          scmodeTxt                = new JTextField();
    private JLabel              sctypeLabel              = new JLabel();
    private JTextField          sctypeTxt                = new JTextField();
    private JLabel              scvLabel                 = new JLabel();
    private JTextField          scvTxt                   = new JTextField();

    private JLabel              nonvisLabel              = new JLabel();
    private JLabel              visLabel                 = new JLabel();
    private JButton             tovisButton              = new JButton();
    private JButton             fromvisButton            = new JButton();
    /**
     * Both list models hold theme names as strings, not Theme objects, so handlers go through
     * themesMap to reach the theme.
     */
    private DefaultListModel    nonvisListModel          = new DefaultListModel();
    private JList               nonvisList               = new JList(
            nonvisListModel);
    private JScrollPane         nonvisScrollPane         = new JScrollPane(
            nonvisList);
    private DefaultListModel    visListModel             = new DefaultListModel();
    private JList               visList                  = new JList(
            visListModel);
    private JScrollPane         visScrollPane            = new JScrollPane(
            visList);

    private JButton             applyButton              = new JButton();

    private ImageIcon           nonvisIcon               = Icons
            .getIcon("prevrec.gif");
    private ImageIcon           visIcon                  = Icons
            .getIcon("nextrec.gif");

    /**
     * Name-to-theme lookup for list selections. If two themes share a name, the later one in the
     * vector replaces the earlier one here.
     */
    private Hashtable<String, Theme> themesMap           = new Hashtable<String, Theme>();

    /**
     * scaleType and scaleMode are matched ignoring case. A null or unrecognized value keeps the
     * field default: render scale and ratio mode. Any exception from jbInit is printed and
     * swallowed, leaving a panel that may be only partly built.
     */
    public ThemesScalesPanel(String datasrc, Vector<Theme> themes,
            String scaleMode, String scaleType, double scale) {
        super();
        this.dataSource = datasrc;
        this.themes = themes;
        if ((scaleType != null)
                && scaleType.equalsIgnoreCase(THEME_RENDER_SCALE)) {
            this.scaleType = THEME_RENDER_SCALE;
        } else if ((scaleType != null)
                && scaleType.equalsIgnoreCase(THEME_LABEL_SCALE)) {
            this.scaleType = THEME_LABEL_SCALE;
        }
        if ((scaleMode != null) && scaleMode.equalsIgnoreCase(RATIO_SCALE_MODE)) {
            this.scaleMode = RATIO_SCALE_MODE;
        } else if ((scaleMode != null)
                && scaleMode.equalsIgnoreCase(MAPVIEWER_NATIVE_SCALE_MODE)) {
            this.scaleMode = MAPVIEWER_NATIVE_SCALE_MODE;
        }
        this.scaleValue = scale;
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Lays out the fields, then fills the data. The map is built before the lists so that later
     * selections can be resolved, and button state is set last so it matches the freshly filled
     * lists.
     */
    private void jbInit() throws Exception {
        this.setLayout(new GridBagLayout());
        this.setSize(new Dimension(231, 362));
        scmodeLabel.setText(MessagesBundle.getMessage("Label_scale_mode"));
        scmodeTxt.setEditable(false);
        scmodeTxt.setText(this.scaleMode);
        sctypeLabel.setText(MessagesBundle.getMessage("Label_scale_type"));
        sctypeTxt.setEditable(false);
        sctypeTxt.setText(this.scaleType);
        scvLabel.setText(MessagesBundle.getMessage("Label_scale"));
        scvTxt.setText(String.valueOf(this.scaleValue));
        scvTxt.setEditable(false);
        nonvisLabel.setText(MessagesBundle.getMessage("Non_visible"));
        visLabel.setText(MessagesBundle.getMessage("Visible"));
        tovisButton.setIcon(visIcon);
        tovisButton.setPreferredSize(new Dimension(32, 32));
        tovisButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tovisButton_actionPerformed(e);
            }
        });
        fromvisButton.setIcon(nonvisIcon);
        fromvisButton.setPreferredSize(new Dimension(32, 32));
        fromvisButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fromvisButton_actionPerformed(e);
            }
        });
        nonvisList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                updateButtonStatus();
            }
        });
        visList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                updateButtonStatus();
            }
        });
        applyButton.setText(MessagesBundle.getMessage("Button_apply"));
        this.add(scmodeLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                        10, 30, 0, 0), 0, 0));
        // The same -25 left inset on all three text fields pulls them toward their labels and
        // keeps the three rows aligned with each other.
        this.add(scmodeTxt, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(10, -25, 0, 10), 0, 0));
        this.add(sctypeLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
                        30, 0, 0), 0, 0));
        this.add(sctypeTxt, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, -25, 0, 10), 0, 0));
        this.add(scvLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
                        60, 0, 0), 0, 0));
        this.add(scvTxt, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, -25, 0, 10), 0, 0));
        this.add(nonvisLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
                        10, 0, 0), 0, 0));
        this.add(nonvisScrollPane, new GridBagConstraints(0, 4, 2, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 10, 0, 10), 0, 70));
        // The negative internal padding of -18 reduces the layout size of both arrow buttons.
        this.add(tovisButton, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
                        10, 0, 0), -18, -18));
        this.add(fromvisButton, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,
                        10, 0, 10), -18, -18));
        this.add(visLabel, new GridBagConstraints(0, 6, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
                        10, 0, 10), 0, 0));
        this.add(visScrollPane, new GridBagConstraints(0, 7, 2, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 10, 5, 10), 0, 70));

        // The order matters: the lists are derived from the same themes vector that the map
        // indexes, so every listed name has a map entry.
        buildThemeMap();
        updateLists();
        updateButtonStatus();
    }

    /**
     * Clears the map and indexes the current themes by name. A null vector leaves the map empty.
     */
    private void buildThemeMap() {
        this.themesMap.clear();
        if (themes == null) {
            return;
        }
        for (int i = 0; i < themes.size(); i++) {
            Theme t = themes.get(i);
            this.themesMap.put(t.getName(), t);
        }
    }

    /**
     * Clears both models and re-sorts every theme, so the lists always mirror the current limits.
     * A theme goes to the visible list when Theme reports that scaleValue is within its render
     * limits, or within its label limits when the type is not render scale. Order follows the
     * themes vector.
     */
    private void updateLists() {
        DefaultListModel lmodel1 = (DefaultListModel) nonvisList.getModel();
        lmodel1.clear();
        DefaultListModel lmodel2 = (DefaultListModel) visList.getModel();
        lmodel2.clear();
        if (themes == null) {
            return;
        }
        for (int i = 0; i < themes.size(); i++) {
            Theme t = themes.get(i);
            if (scaleType.equalsIgnoreCase(THEME_RENDER_SCALE)) {
                if (t.withinRenderScaleLimits(scaleValue)) {
                    lmodel2.addElement(t.getName());
                } else {
                    lmodel1.addElement(t.getName());
                }
            } else {
                if (t.withinLabelScaleLimits(scaleValue)) {
                    lmodel2.addElement(t.getName());
                } else {
                    lmodel1.addElement(t.getName());
                }
            }
        }

    }

    /**
     * For each button, the selection test runs after the list-size test and overrides it, so a
     * button ends up enabled exactly when its source list has a selection. An empty list has no
     * selection, so the two tests agree in that case.
     */
    private void updateButtonStatus() {
        DefaultListModel lmodel = (DefaultListModel) nonvisList.getModel();
        if (lmodel.getSize() == 0) {
            tovisButton.setEnabled(false);
        } else {
            tovisButton.setEnabled(true);
        }
        Object[] items = nonvisList.getSelectedValues();
        if ((items == null) || (items.length == 0)) {
            tovisButton.setEnabled(false);
        } else {
            tovisButton.setEnabled(true);
        }
        DefaultListModel lmodel2 = (DefaultListModel) visList.getModel();
        if (lmodel2.getSize() == 0) {
            fromvisButton.setEnabled(false);
        } else {
            fromvisButton.setEnabled(true);
        }
        items = visList.getSelectedValues();
        if ((items == null) || (items.length == 0)) {
            fromvisButton.setEnabled(false);
        } else {
            fromvisButton.setEnabled(true);
        }
    }

    /**
     * For each selected theme: if its max is at or above the scale, the max is lowered to 90% of
     * the scale. Otherwise, if its min is below the scale, the min is raised to the scale itself.
     * Example: with scaleValue 10000 and a max of 20000, the max becomes 9000. The list the theme
     * ends up in is decided afterwards by updateLists.
     */
    private void tovisButton_actionPerformed(ActionEvent e) {
        Object[] items = nonvisList.getSelectedValues();
        if ((items == null) || (items.length == 0)) {
            return;
        } else {
            for (int i = 0; i < items.length; i++) {
                // Names come from models filled from the same themes, so the lookup finds a Theme.
                // With duplicate names it is always the last theme of that name.
                Theme t = themesMap.get((String) items[i]);
                if (scaleType.equalsIgnoreCase(THEME_RENDER_SCALE)) {
                    if (t.getMaxRenderScale() >= scaleValue) {
                        // Ten percent below the scale; for example, 10000 gives 9000. The clamp
                        // only changes anything for a negative scale value.
                        double scaleExt = scaleValue - (0.1 * scaleValue);
                        if (scaleExt < 0.0) {
                            scaleExt = 0.0;
                        }
                        t.getDecorator().setMaxScale(scaleExt);
                    } else if (t.getMinRenderScale() < scaleValue) {
                        t.getDecorator().setMinScale(scaleValue);
                    }
                } else {
                    if (t.getMaxLabelScale() >= scaleValue) {
                        double scaleExt = scaleValue - (0.1 * scaleValue);
                        if (scaleExt < 0.0) {
                            scaleExt = 0.0;
                        }
                        t.getDecorator().setLabelMaxScale(scaleExt);
                    } else if (t.getMinLabelScale() < scaleValue) {
                        t.getDecorator().setLabelMinScale(scaleValue);
                    }
                }
            }
            // The lists are rebuilt from the new limits rather than by moving names, so a theme
            // whose new limits still exclude the scale stays where it was.
            updateLists();
            updateButtonStatus();
        }
    }

    /**
     * Mirrors the other handler. A max below the scale is raised to the scale itself. Otherwise, a
     * min above the scale is lowered to 90% of the scale; for example, scaleValue 5000 with a min
     * of 8000 gives a min of 4500. Both lists and buttons are then refreshed.
     */
    private void fromvisButton_actionPerformed(ActionEvent e) {
        Object[] items = visList.getSelectedValues();
        if ((items == null) || (items.length == 0)) {
            return;
        } else {
            for (int i = 0; i < items.length; i++) {
                Theme t = this.themesMap.get((String) items[i]);
                if (scaleType.equalsIgnoreCase(THEME_RENDER_SCALE)) {
                    if (t.getMaxRenderScale() < scaleValue) {
                        t.getDecorator().setMaxScale(scaleValue);
                    } else if (t.getMinRenderScale() > scaleValue) {
                        double scaleExt = scaleValue - (0.1 * scaleValue);
                        t.getDecorator().setMinScale(scaleExt);
                    }
                } else {
                    if (t.getMaxLabelScale() < scaleValue) {
                        t.getDecorator().setLabelMaxScale(scaleValue);
                    } else if (t.getMinLabelScale() > scaleValue) {
                        double scaleExt = scaleValue - (0.1 * scaleValue);
                        t.getDecorator().setLabelMinScale(scaleExt);
                    }
                }
            }
            updateLists();
            updateButtonStatus();
        }
    }

    /**
     * Returns the Apply button, which jbInit labels but does not add to this panel's layout.
     */
    private JButton getApplyButton() {
        return applyButton;
    }

}
