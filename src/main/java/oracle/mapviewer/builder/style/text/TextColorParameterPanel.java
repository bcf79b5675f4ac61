/*
 * Edits the colors of a text style: a fill color that is always shown, and a background color
 * whose editor is locked and unlocked by a checkbox placed in its titled pane's header. Each color
 * is edited by a FillParameterPanel. This panel adds its own modified flag for the checkbox and
 * forwards modified state and change listeners to both color panels, so one listener hears fill
 * edits, background edits and checkbox clicks. Callers read the colors through the two panel
 * getters and the checkbox state through isBackgroundColorSelected.
 */
package oracle.mapviewer.builder.style.text;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.event.ChangeListener;

import oracle.bali.ewt.border.TitledPane;
import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.color.FillParameterPanel;

public class TextColorParameterPanel extends ParameterPanel
{
    /**
     * Tracks only checkbox clicks; color edits are tracked by the two FillParameterPanel
     * instances.
     */
    private boolean modified = false;
    private JLabel label_Filler = new JLabel();
    private FillParameterPanel fillColorPanel = new FillParameterPanel();
    private FillParameterPanel backColorPanel = new FillParameterPanel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JLabel fillColorLabel = new JLabel();
    private TitledPane fillColorTitledPanel = new TitledPane();
    private JCheckBox backColorCheckBox = new JCheckBox();
    private TitledPane backColorTitledPanel = new TitledPane();

    public TextColorParameterPanel()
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
        this.setSize(new Dimension(304, 262));
        this.setPreferredSize(new Dimension(320, 380));
        fillColorPanel.setBorderTitle(MessagesBundle.getMessage("Label_fill_color"));
        backColorPanel.setBorderTitle(MessagesBundle.getMessage("Background_color"));
        // Inner borders are dropped; the heading for each color comes from the TitledPane title
        // set below.
        fillColorPanel.setBorder(null);
        backColorPanel.setBorder(null);
        fillColorLabel.setText(MessagesBundle.getMessage("Label_fill_color"));
        backColorCheckBox.setText(MessagesBundle.getMessage("Background_color"));
        backColorCheckBox.setSelected(false);
        fillColorTitledPanel.setTitle(fillColorLabel);
        fillColorTitledPanel.setContent(fillColorPanel);
        backColorTitledPanel.setTitle(backColorCheckBox);
        backColorTitledPanel.setContent(backColorPanel);
        // A click locks or unlocks the background color editor to match the new checkbox state,
        // then marks the panel modified and notifies listeners.
        backColorCheckBox.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                backColorPanel.getColorPanel().allowChanges(backColorCheckBox.isSelected());
                modified = true;
                fireStateChanged();
            }
        });
        // Red is the starting background color until a caller loads another one.
        backColorPanel.getColorPanel().setColor(Color.red);
        // Grid rows, not the order of the add calls, decide placement: fill is in row 0,
        // background in row 1, and the zero-weight filler in row 2.
        this.add(backColorTitledPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
        this.add(fillColorTitledPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 10, 0, 10), 0, 0));
        this.add(label_Filler, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    }

    @Override
    public boolean isModified()
    {
        if (modified || fillColorPanel.isModified() || backColorPanel.isModified())
            return true;
        return false;
    }

    @Override
    public void setModified(boolean value)
    {
        modified = value;
        fillColorPanel.setModified(value);
        backColorPanel.setModified(value);
    }

    public FillParameterPanel getFillColorPanel()
    {
        return fillColorPanel;
    }

    public FillParameterPanel getBackgroundColorPanel()
    {
        return backColorPanel;
    }

    @Override
    public void addChangeListener(ChangeListener c)
    {
        if (c == null)
            return;
        fillColorPanel.addChangeListener(c);
        backColorPanel.addChangeListener(c);
        super.addChangeListener(c);
    }

    @Override
    public void removeChangeListeners()
    {
        fillColorPanel.removeChangeListeners();
        backColorPanel.removeChangeListeners();
        super.removeChangeListeners();
    }

    /**
     * Selecting the checkbox from code raises no action event, so this sets the editor lock
     * directly and leaves the modified flag and listeners untouched.
     */
    public void setBackgroundColorSelected(boolean selected)
    {
        backColorCheckBox.setSelected(selected);
        backColorPanel.getColorPanel().allowChanges(selected);
    }

    public boolean isBackgroundColorSelected()
    {
        return backColorCheckBox.isSelected();
    }

    /**
     * Sets the checkbox's enabled state and the editor lock from the same argument, whether or not
     * the box is checked. A later click or setBackgroundColorSelected call sets the lock from the
     * checkbox state again.
     */
    public void enableBackgroundColor(boolean enable)
    {
        backColorCheckBox.setEnabled(enable);
        backColorPanel.getColorPanel().allowChanges(enable);
    }
}
