/*
 * Lets the user pick four zoom levels for one theme from combos that setZoomLevels fills with 0 to
 * count - 1. setZoomLevels also records the HTML5 flag, which disables the clickable and image
 * combos and makes their getters return -1. The setters must follow setZoomLevels, since these
 * combos are not editable and a level not among their items is not selected.
 */
package oracle.mapviewer.builder.wizard.appbuilder;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * The zoom levels of a feature-of-interest theme on the application page: the levels it shows
 * at, the lowest level its features are clickable at and the highest level drawn as an image.
 * The last two don't apply to an HTML5 page and read -1 there.
 */
public class FOIThemesZoomLevelsPanel extends JPanel
{
    private JLabel themeLabel = new JLabel();
    private JComboBox minCombo = new JComboBox();
    private JComboBox maxCombo = new JComboBox();
    private JComboBox minClickCombo = new JComboBox();
    private JComboBox maxImageCombo = new JComboBox();
    /**
     * Set by setZoomLevels and read by the clickable and image getters.
     */
    private boolean html5 = false;

    public FOIThemesZoomLevelsPanel()
    {
        setLayout(new GridBagLayout());
        add(themeLabel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(10, 10, 5, 10), 0, 0));
        String[] labels = { "Table_min_level", "Table_max_level", "Table_min_click_level",
          "Table_max_click_level" };
        JComboBox[] combos = { minCombo, maxCombo, minClickCombo, maxImageCombo };
        for (int i = 0; i < labels.length; i++)
        {
            add(new JLabel(MessagesBundle.getMessage(labels[i])),
                new GridBagConstraints(0, i + 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
            add(combos[i], new GridBagConstraints(1, i + 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 10, 0, 10), 0, 0));
        }
    }

    public void setThemeName(String name)
    {
        themeLabel.setText(MessagesBundle.getMessage("Label_theme") + ": " + name);
    }

    /**
     * Offers the levels 0 to count - 1.
     */
    public void setZoomLevels(int count, boolean forHtml5)
    {
        html5 = forHtml5;
        JComboBox[] combos = { minCombo, maxCombo, minClickCombo, maxImageCombo };
        for (int c = 0; c < combos.length; c++)
        {
            // Items are rebuilt on every call, so earlier selections are lost and must be set
            // again.
            combos[c].removeAllItems();
            // A count of 20 offers 0 to 19. A count of 0 leaves the combos empty, and every getter
            // then returns -1.
            for (int i = 0; i < count; i++)
                combos[c].addItem(Integer.valueOf(i));
        }
        minClickCombo.setEnabled(!forHtml5);
        maxImageCombo.setEnabled(!forHtml5);
    }

    public int getMinimumLevel()
    {
        return level(minCombo);
    }

    public void setMinimumLevel(int level)
    {
        // Boxed so it equals an item. A level outside the offered range leaves the selection
        // unchanged.
        minCombo.setSelectedItem(Integer.valueOf(level));
    }

    public int getMaximumLevel()
    {
        return level(maxCombo);
    }

    public void setMaximumLevel(int level)
    {
        maxCombo.setSelectedItem(Integer.valueOf(level));
    }

    public int getMinClickableLevel()
    {
        // -1 on an HTML5 page whatever the combo holds.
        return html5 ? -1 : level(minClickCombo);
    }

    public void setMinClickableLevel(int level)
    {
        minClickCombo.setSelectedItem(Integer.valueOf(level));
    }

    public int getMaxImageLevel()
    {
        return html5 ? -1 : level(maxImageCombo);
    }

    public void setMaxImageLevel(int level)
    {
        maxImageCombo.setSelectedItem(Integer.valueOf(level));
    }

    private static int level(JComboBox combo)
    {
        Object item = combo.getSelectedItem();
        // -1 when nothing is selected, as before setZoomLevels adds items.
        return item == null ? -1 : ((Integer)item).intValue();
    }
}
