/*
 * Edits the path-labeling options of a text style: two checkboxes for smart path following and
 * straight-line-only labeling, and a text field for a pixel offset. Any user action on these
 * controls sets the panel's own modified flag and calls fireStateChanged, so listeners added
 * through addChangeListener learn of edits. The setters load values without marking the panel as
 * modified. getPathLabelingOffset turns the field text back into a whole number and reads blank or
 * unparseable text as zero.
 */
package oracle.mapviewer.builder.style.text;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.NumberFormat;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

public class PathOptionsPanel extends ParameterPanel
{

    /**
     * Set true by any checkbox click or keystroke in the offset field; cleared only through
     * setModified.
     */
    private boolean modified = false;

    private JCheckBox jCheckBoxSmartPathFollowing = new JCheckBox();
    private JCheckBox jCheckBoxStraightLineLabeling = new JCheckBox();
    private JLabel jOffsetLabel = new JLabel();
    private JTextField jOffsetTextField = new JTextField();
    private GridBagLayout gridBagLayout = new GridBagLayout();

    public PathOptionsPanel()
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

    /**
     * Lays out a two-by-two grid: both checkboxes share row 0, and the offset label and field
     * share row 1. The label's vertical weight of 1.0 gives that row the spare height, and the
     * field's internal padding of 30 pixels widens it beyond its empty preferred width.
     */
    private void jbInit() throws Exception
    {
        this.setLayout(gridBagLayout);
        this.setSize(new Dimension(386, 186));
        this.setPreferredSize(new Dimension(275, 335));
        jCheckBoxSmartPathFollowing.setText(MessagesBundle.getMessage("Checkbox_smart_path_following"));
        jCheckBoxSmartPathFollowing.setToolTipText(MessagesBundle.getMessage("Tooltip_smart_path_following"));
        jCheckBoxSmartPathFollowing.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                jCheckBoxSmartPathFollowing_actionPerformed(e);
            }
        });
        jCheckBoxStraightLineLabeling.setText(MessagesBundle.getMessage("Checkbox_straight_line_only"));
        jCheckBoxStraightLineLabeling.setToolTipText(MessagesBundle.getMessage("Tooltip_straight_line_labeling"));
        jCheckBoxStraightLineLabeling.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                jCheckBoxStraightLineLabeling_actionPerformed(e);
            }
        });
        jOffsetLabel.setText(MessagesBundle.getMessage("Label_offset"));
        jOffsetTextField.setToolTipText(MessagesBundle.getMessage("Tooltip_in_pixels"));
        jOffsetTextField.addKeyListener(new KeyListener()
        {
            @Override
            public void keyPressed(KeyEvent e)
            {
            }

            @Override
            public void keyReleased(KeyEvent e)
            {
            }

            // keyTyped fires once for each typed character, including characters the offset parser
            // later ignores, so the flag can turn true even when the parsed offset stays the same.
            @Override
            public void keyTyped(KeyEvent e)
            {
                modified = true;
                fireStateChanged();
            }
        });
        this.add(jCheckBoxSmartPathFollowing, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
            GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        this.add(jCheckBoxStraightLineLabeling, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        this.add(jOffsetLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0,
            GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        this.add(jOffsetTextField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 30, 0));
    }

    @Override
    public boolean isModified()
    {
        return modified;
    }

    @Override
    public void setModified(boolean value)
    {
        modified = value;
    }

    @Override
    public void addChangeListener(ChangeListener c)
    {
        if (c != null)
            super.addChangeListener(c);
    }

    @Override
    public void removeChangeListeners()
    {
        super.removeChangeListeners();
    }

    /**
     * JCheckBox.setSelected sends no action event, so loading a value here leaves modified as it
     * was and notifies no listener.
     */
    public void setSmartPathFollowing(boolean v)
    {
        jCheckBoxSmartPathFollowing.setSelected(v);
    }

    public boolean getSmartPathFollowing()
    {
        return jCheckBoxSmartPathFollowing.isSelected();
    }

    public void setStraightLineLabeling(boolean v)
    {
        jCheckBoxStraightLineLabeling.setSelected(v);
    }

    public boolean getStraightLineLabeling()
    {
        return jCheckBoxStraightLineLabeling.isSelected();
    }

    private void jCheckBoxSmartPathFollowing_actionPerformed(ActionEvent e)
    {
        modified = true;
        fireStateChanged();
    }

    private void jCheckBoxStraightLineLabeling_actionPerformed(ActionEvent e)
    {
        modified = true;
        fireStateChanged();
    }

    /**
     * Parses with the default locale's NumberFormat, which reads the leading number and ignores
     * trailing text. In a locale that groups with commas, "1,500" gives 1500; "12px" gives 12;
     * "3.7" gives 3 because intValue truncates. Text with no leading number throws a
     * ParseException, which is caught below, so the result falls back to 0.
     */
    public int getPathLabelingOffset()
    {
        String text = jOffsetTextField.getText();
        if(text == null || text.length() == 0)
            return 0;
        NumberFormat nf = NumberFormat.getInstance();
        try
        {
            int offset = nf.parse(text).intValue();
            return offset;
        }catch(Exception e)
        {}
        return 0;
    }

    public void setPathLabelingOffset(int offset)
    {
        // Zero is shown as an empty field, which getPathLabelingOffset reads back as 0, so both
        // cases round-trip. Nonzero values are formatted with the same locale NumberFormat that is
        // used for parsing.
        if(offset != 0)
        {
            // The flag is saved and put back so that filling the field from code leaves the
            // modified state exactly as it was.
            boolean oldvalue = modified;
            NumberFormat nf = NumberFormat.getInstance();
            jOffsetTextField.setText(nf.format(offset));
            modified = oldvalue;
        }else
            jOffsetTextField.setText("");
    }
}
