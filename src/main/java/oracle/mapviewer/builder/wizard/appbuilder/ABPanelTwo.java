package oracle.mapviewer.builder.wizard.appbuilder;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.StylePickerUtil;

/**
 * The map controls of the application page: where the navigation panel sits, the overview map,
 * the scale bar, a copyright note and the line style of the measure tool. An HTML5 page has no
 * overview map.
 */
public class ABPanelTwo extends JPanel implements WizardValidateListener
{
    private StyleManager styManager = null;
    private String userName = null;
    private JComboBox naviCombo = new JComboBox(new String[] { "EAST", "WEST" });
    private JCheckBox overviewBox = new JCheckBox();
    private JCheckBox scaleBarBox = new JCheckBox();
    private JCheckBox copyrightBox = new JCheckBox();
    private JTextField copyrightTxt = new JTextField();
    /**
     * Starts with a default line style name, kept unless the user picks or types another.
     */
    private JTextField lineStyleTxt = new JTextField("L.RED");
    private JButton lineStyleButton = new JButton();

    public ABPanelTwo(StyleManager stymgr, String user)
    {
        styManager = stymgr;
        userName = user;
        setLayout(new GridBagLayout());
        overviewBox.setText(MessagesBundle.getMessage("Checkbox_overview_map"));
        scaleBarBox.setText(MessagesBundle.getMessage("Show_scale_bar"));
        copyrightBox.setText(MessagesBundle.getMessage("Checkbox_copyright_note"));
        lineStyleButton.setText(MessagesBundle.getMessage("Button_select"));
        // The scale bar starts selected and the note field disabled until its box is ticked.
        scaleBarBox.setSelected(true);
        copyrightTxt.setEnabled(false);
        copyrightBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Keeps the field's enabled state in step with the box; unticking keeps any typed
                // note.
                copyrightTxt.setEnabled(copyrightBox.isSelected());
            }
        });
        lineStyleButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Only line styles are offered. A null result leaves the current text in place.
                String style = StylePickerUtil.callStylePicker(null, styManager, userName,
                                                               new String[] { "Line" });
                if (style != null)
                    lineStyleTxt.setText(style);
            }
        });
        add(new JLabel(MessagesBundle.getMessage("Label_navigation_panel")),
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        // Spans columns 1 and 2 without fill, so the combo keeps its own width.
        add(naviCombo, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
        add(overviewBox, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 0, 0));
        add(scaleBarBox, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 0, 0));
        add(copyrightBox, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        add(copyrightTxt, new GridBagConstraints(1, 3, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
        add(new JLabel(MessagesBundle.getMessage("Label_measure_tool_style")),
            new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 10, 10, 0), 0, 0));
        // The style field fills column 1 and the select button sits beside it in column 2.
        add(lineStyleTxt, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(5, 10, 10, 5), 0, 0));
        add(lineStyleButton, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 10, 10), 0, 0));
    }

    /**
     * Every map control is optional.
     */
    public void wizardValidatePage(WizardEvent event)
    {
    }

    public void forHtml5(boolean html5)
    {
        // Clearing the box as well makes isOverviewMapSelected read false for an HTML5 page.
        // Switching back enables the box again but does not restore the earlier choice.
        overviewBox.setEnabled(!html5);
        if (html5)
            overviewBox.setSelected(false);
    }

    /**
     * "EAST" or "WEST".
     */
    public String getNavigationPanelLocation()
    {
        return (String)naviCombo.getSelectedItem();
    }

    public boolean isOverviewMapSelected()
    {
        return overviewBox.isSelected();
    }

    public boolean isScaleBarSelected()
    {
        return scaleBarBox.isSelected();
    }

    public boolean isCopyrightNoteSelected()
    {
        return copyrightBox.isSelected();
    }

    public String getCopyrightNote()
    {
        // Returned untrimmed and whatever the box's state; isCopyrightNoteSelected tells whether
        // the note applies.
        return copyrightTxt.getText();
    }

    public String getMeasureToolLineStyle()
    {
        // Trimmed, so a name typed with spaces still matches the picker's style names.
        return lineStyleTxt.getText().trim();
    }
}
