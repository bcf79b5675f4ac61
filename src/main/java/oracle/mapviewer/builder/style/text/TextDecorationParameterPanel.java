/*
 * Lets the user pick a text decoration from four fixed choices in a combo box, shown beside a
 * sample icon. The text of the chosen item is what getTextDecoration returns and what
 * setTextDecoration expects, matched after upper-casing. Every action event from the combo box
 * sets the modified flag and calls fireStateChanged. The enable and disable methods lock or unlock
 * the combo.
 */
package oracle.mapviewer.builder.style.text;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.resource.icon.Icons;

public class TextDecorationParameterPanel extends ParameterPanel
{
    private boolean modified = false;

    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JLabel label_Filler = new JLabel();
    private JLabel textdecorLabel = new JLabel();
    private JComboBox textdecorCombo = new JComboBox();
    private ImageIcon icon = Icons.getIcon("textdecor.gif");
    private JLabel iconLabel = new JLabel();

    public TextDecorationParameterPanel()
    {
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(297, 199));
        this.setPreferredSize(new Dimension(275, 335));
        textdecorLabel.setText(MessagesBundle.getMessage("Label_decoration"));
        textdecorCombo.setToolTipText(MessagesBundle.getMessage("Combobox_textdecoration_tooltip"));
        // The listener is attached before the items are added. JComboBox selects the first item
        // added to an empty list and sends an action event, so building the list already reaches
        // textdecorCombo_actionPerformed.
        textdecorCombo.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                textdecorCombo_actionPerformed(e);
            }
        });
        textdecorCombo.addItem("NONE");
        textdecorCombo.addItem("UNDERLINE");
        textdecorCombo.addItem("LINETHROUGH");
        textdecorCombo.addItem("OVERLINE");
        iconLabel.setText("");
        iconLabel.setIcon(icon);
        this.add(textdecorLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
            GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        this.add(textdecorCombo, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 80, 0));
        this.add(iconLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(10, 10, 0, 10), 0, 0));
        // The filler takes all spare height in row 2, which keeps the label, combo and icon at the
        // top.
        this.add(label_Filler, new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0, GridBagConstraints.WEST,
            GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
    }

    @Override
    public boolean isModified()
    {
        if (modified)
            return true;
        return false;
    }

    @Override
    public void setModified(boolean value)
    {
        modified = value;
    }

    public String getTextDecoration()
    {
        return textdecorCombo.getSelectedItem().toString();
    }

    /**
     * A null argument leaves the selection unchanged. Input is upper-cased first, so "underline"
     * selects UNDERLINE. A string not in the list leaves the current item selected, because the
     * combo is not editable. JComboBox.setSelectedItem sends an action event, so loading a value
     * through this method also sets modified and fires a state change.
     */
    public void setTextDecoration(String decoration)
    {
        if (decoration == null)
            return;
        textdecorCombo.setSelectedItem(decoration.toUpperCase());
    }

    private void textdecorCombo_actionPerformed(ActionEvent e)
    {
        modified = true;
        fireStateChanged();
    }

    public void enableTextDecoration()
    {
        textdecorCombo.setEnabled(true);
    }

    public void disableTextDecoration()
    {
        textdecorCombo.setEnabled(false);
    }
}
