/*
 * Edits how network nodes are drawn: a marker style, a pixel size, and a label style switched on
 * by a check box. The panel has no change-listener list of its own. Every user edit sets a
 * modified flag and calls mouseMoved(null) on each registered MouseMotionListener, so an owner
 * hears of changes through a mouse motion listener that tolerates a null event. enableItems and
 * disableItems switch all controls together, and the label style stays off unless its box is
 * checked.
 */
package oracle.mapviewer.builder.theme.network;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.StyleNamePanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;

/**
 * How the nodes of a network show: their marker style and size, and optionally a label style.
 * Listeners registered as mouse motion listeners get mouseMoved(null) on each change.
 */
public class NetworkNodePanel extends JPanel
{
    private boolean modified = false;
    private StyleNamePanel nodeStylePanel = null;
    private JLabel sizeLabel = new JLabel();
    /**
     * The default "8" matches the fallback value returned by getMarkerSize.
     */
    private JTextField sizeTxt = new JTextField("8");
    private JCheckBox labelCheckBox = new JCheckBox();
    private StyleNamePanel labelStylePanel = null;

    public NetworkNodePanel(StyleManager stymgr, String user)
    {
        nodeStylePanel = new StyleNamePanel(stymgr, user, new String[] { "Marker" });
        labelStylePanel = new StyleNamePanel(stymgr, user, new String[] { "Text" });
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
        setLayout(new GridBagLayout());
        nodeStylePanel.setLabelText(MessagesBundle.getMessage("Label_marker_style"));
        sizeLabel.setText(MessagesBundle.getMessage("Label_marker_size"));
        labelCheckBox.setText(MessagesBundle.getMessage("Label_label_style"));
        // The label text is empty because the check box on the row above serves as its label.
        labelStylePanel.setLabelText("");
        add(nodeStylePanel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        add(sizeLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        // With fill NONE the field gets no extra width, so ipadx 40 widens it by 40 pixels beyond
        // its preferred size.
        add(sizeTxt, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 40, 0));
        add(labelCheckBox, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
        add(labelStylePanel, new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
        add(new JLabel(), new GridBagConstraints(0, 4, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        labelCheckBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The label style stays disabled while the check box itself is disabled, even when
                // checked.
                labelStylePanel.setEnabled(labelCheckBox.isSelected() && labelCheckBox.isEnabled());
                changed();
            }
        });
        // One listener serves both style panels, so a change in either counts as an edit of this
        // panel.
        ChangeListener cl = new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                changed();
            }
        };
        nodeStylePanel.addChangeListener(cl);
        labelStylePanel.addChangeListener(cl);
        sizeTxt.addKeyListener(new KeyAdapter()
        {
            public void keyReleased(KeyEvent e)
            {
                changed();
            }
        });
    }

    private void changed()
    {
        modified = true;
        // Listeners receive a null event and must not read it. Real mouse motion over the panel
        // reaches the same listeners with a non-null event.
        MouseMotionListener[] mmotion = getMouseMotionListeners();
        for (int i = 0; i < mmotion.length; i++)
            mmotion[i].mouseMoved(null);
    }

    public boolean isModified()
    {
        return modified;
    }

    public void setModified(boolean value)
    {
        modified = value;
    }

    public String getNodeStyle()
    {
        return nodeStylePanel.getStyleName();
    }

    public void setNodeStyle(String style)
    {
        nodeStylePanel.setStyleName(style);
    }

    /**
     * The marker size in pixels; "8" when the text is no whole number.
     */
    public String getMarkerSize()
    {
        try
        {
            // The text is parsed only as a check, and the trimmed text is returned rather than the
            // int. Example: " 12 " gives "12", while "abc" or "" gives "8".
            Integer.parseInt(sizeTxt.getText().trim());
            return sizeTxt.getText().trim();
        }
        catch (Exception e)
        {
            return "8";
        }
    }

    public void setMarkerSize(String size)
    {
        // The text is not checked here and no change is signalled. Invalid text only falls back to
        // "8" when it is read back.
        sizeTxt.setText(size);
    }

    public boolean getShowLabel()
    {
        return labelCheckBox.isSelected();
    }

    public void setShowLabel(boolean show)
    {
        labelCheckBox.setSelected(show);
        // The style panel is set directly because setSelected from code fires no ActionEvent, so
        // the check box listener would not update it.
        labelStylePanel.setEnabled(show && labelCheckBox.isEnabled());
    }

    public String getLabelStyle()
    {
        return labelStylePanel.getStyleName();
    }

    public void setLabelStyle(String style)
    {
        labelStylePanel.setStyleName(style);
    }

    public void enableItems()
    {
        nodeStylePanel.setEnabled(true);
        sizeTxt.setEnabled(true);
        labelCheckBox.setEnabled(true);
        // The label style is re-enabled only if its box is checked.
        labelStylePanel.setEnabled(labelCheckBox.isSelected());
    }

    public void disableItems()
    {
        nodeStylePanel.setEnabled(false);
        sizeTxt.setEnabled(false);
        labelCheckBox.setEnabled(false);
        // Everything is switched off regardless of the check box state, and enableItems restores
        // it.
        labelStylePanel.setEnabled(false);
    }
}
