/*
 * Groups the path options, vertical alignment and horizontal alignment panels as three tabs inside
 * one titled border, and presents them to callers as a single ParameterPanel. Modified state,
 * change listeners and listener removal are forwarded to all three sub-panels, so a listener added
 * here hears edits made on any tab. Alignment settings travel as LabelingHints, while the path
 * options pass straight through to PathOptionsPanel by their own getters and setters.
 */
package oracle.mapviewer.builder.style.text;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.share.LabelingHints;

public class PathTextParameterPanel extends ParameterPanel
{
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private PathOptionsPanel pathPanel = new PathOptionsPanel();
    private VerticalAlignParameterPanel valignPanel = new VerticalAlignParameterPanel();
    private HorizontalAlignParameterPanel halignPanel = new HorizontalAlignParameterPanel();
    private JTabbedPane tabPane = new JTabbedPane();

    public PathTextParameterPanel()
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
        this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Label_path_options")));
        this.setSize(new Dimension(407, 303));
        this.setPreferredSize(new Dimension(400, 300));

        tabPane.add(MessagesBundle.getMessage("Path_options"), pathPanel);
        tabPane.add(MessagesBundle.getMessage("Vertical_alignment"), valignPanel);
        tabPane.add(MessagesBundle.getMessage("Horizontal_alignment"), halignPanel);

        this.add(tabPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Holds no flag of its own: it reports modified when any tab does, and setModified below sets
     * or clears all three together.
     */
    @Override
    public boolean isModified()
    {
        return (valignPanel.isModified() || halignPanel.isModified() || pathPanel.isModified());
    }

    @Override
    public void setModified(boolean value)
    {
        pathPanel.setModified(value);
        valignPanel.setModified(value);
        halignPanel.setModified(value);
    }

    /**
     * Each non-null listener is registered on every sub-panel as well as on this panel, because
     * each edit fires its change event from the sub-panel that owns the control.
     */
    @Override
    public void addChangeListener(ChangeListener c)
    {
        if (c != null)
        {
            pathPanel.addChangeListener(c);
            valignPanel.addChangeListener(c);
            halignPanel.addChangeListener(c);
            super.addChangeListener(c);
        }
    }

    @Override
    public void removeChangeListeners()
    {
        pathPanel.removeChangeListeners();
        halignPanel.removeChangeListeners();
        valignPanel.removeChangeListeners();
        super.removeChangeListeners();
    }

    /**
     * The same hints object is handed to both alignment panels. The path options are not part of
     * it and must be set through their own setters.
     */
    public void setLabelingHints(LabelingHints hints)
    {
        valignPanel.setLabelingHints(hints);
        halignPanel.setLabelingHints(hints);
    }

    /**
     * Merges the horizontal hints into the object returned by the vertical panel and returns that
     * object, so the result carries both alignments.
     */
    public LabelingHints getLabelingHints()
    {
        LabelingHints thints = valignPanel.getLabelingHints();
        thints.add(halignPanel.getLabelingHints());
        return thints;
    }

    public void setSmartPathFollowing(boolean v)
    {
        pathPanel.setSmartPathFollowing(v);
    }

    public boolean getSmartPathFollowing()
    {
        return pathPanel.getSmartPathFollowing();
    }

    public void setStraightLineLabeling(boolean v)
    {
        pathPanel.setStraightLineLabeling(v);
    }

    public boolean getStraightLineLabeling()
    {
        return pathPanel.getStraightLineLabeling();
    }

    public void setPathLabelingOffset(int offset)
    {
        pathPanel.setPathLabelingOffset(offset);
    }

    public int getPathLabelingOffset()
    {
        return pathPanel.getPathLabelingOffset();
    }
}
