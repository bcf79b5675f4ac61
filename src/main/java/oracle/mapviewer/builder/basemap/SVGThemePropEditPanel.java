/*
 * Panel with one checkbox that mirrors the clickable flag of a theme's decorator. setMapThemeDef
 * loads the flag and updateMapThemeDef writes it back. A user click marks the panel modified and
 * calls fireStateChanged so that listeners learn of the change.
 */
package oracle.mapviewer.builder.basemap;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;

import oracle.mapviewer.builder.basemap.definition.MapThemeDefinition;
import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * The SVG map settings of a base map's theme: whether its features can be clicked.
 */
public class SVGThemePropEditPanel extends ParameterPanel
{
    private boolean modified = false;
    private JCheckBox clickableBox = new JCheckBox();

    public SVGThemePropEditPanel()
    {
        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Svg")));
        clickableBox.setText(MessagesBundle.getMessage("Checkbox_clickable_features"));
        add(clickableBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 10), 0, 0));
        // The empty label at column 1, row 1 takes all the spare space, which keeps the checkbox
        // in the top-left corner.
        add(new JLabel(), new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        clickableBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                modified = true;
                fireStateChanged();
            }
        });
    }

    public void setMapThemeDef(MapThemeDefinition td)
    {
        // setSelected fires no ActionEvent, so loading a theme does not set modified; td and its
        // decorator must be non-null.
        clickableBox.setSelected(td.getThemeDecorator().isClickable());
    }

    public void updateMapThemeDef(MapThemeDefinition td)
    {
        td.getThemeDecorator().setClickable(clickableBox.isSelected());
    }

    public void clearBorderTitle()
    {
        // Keeps a titled border with an empty title rather than removing the border.
        setBorder(BorderFactory.createTitledBorder(""));
    }

    public boolean isModified()
    {
        return modified;
    }

    /**
     * After a click, modified stays true until a caller resets it here.
     */
    public void setModified(boolean value)
    {
        modified = value;
    }
}
