package oracle.mapviewer.builder.mapcache;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumn;

/**
 * Table of selected themes with a control bar above it. Rows are reordered by dragging, and
 * strings beginning with ADD_ dropped on the table insert a new theme.
 */
public class MCThemes_PanelSelectedThemes extends JPanel implements
    DragGestureListener,
    DragSourceListener,
    DropTargetListener
{
    private boolean modified = false;
    // Create new table model
    MCThemeTableModel model = new MCThemeTableModel();
    // Create new table of themes using given model
    JTable jTableThemes = new JTable(model);
    // scroll panel with the table of themes
    JScrollPane scrollPanelSelectedThemes = new JScrollPane(jTableThemes);
    // Control bar with action buttons
    MCThemes_PanelControl panelCtrlBar = new MCThemes_PanelControl();

    // Remember current theme name
    String currentTheme = null;
    /**
     * This is -1 when no theme is selected and is passed unchanged to the control bar.
     */
    int selectedTheme = -1;
    // Name of the actual map for which the themes were loaded
    String loadedMapName = null;
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JLabel label_Filler = new JLabel();

    public MCThemes_PanelSelectedThemes()
    {
        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Construct the GUI of panel using the control bar and the table of themes
     * and set up default properties
     * @throws Exception
     */
    private void jbInit() throws Exception
    {
        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(303, 178));
        jTableThemes.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jTableThemes.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                jTableThemes_valueChanged(e);
            }
        });
        jTableThemes.setRowHeight(20);
        jTableThemes.getModel().addTableModelListener(
            new TableModelListener()
            {
                public void tableChanged(TableModelEvent e)
                {
                    e.getFirstRow();
                    e.getColumn();
                    // Any change to the model marks the panel modified.
                    modified = true;
                }
            }
            );
        this.add(
            scrollPanelSelectedThemes,
            new GridBagConstraints(
                0, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.BOTH,
                new Insets(0,0,0,3),
                0, 0));
        this.add(
            panelCtrlBar,
            new GridBagConstraints(
                0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH,
                new Insets(5,0,0,0),
                0, 0));
        TableColumn nameColumn = jTableThemes.getColumnModel().getColumn(0);
        nameColumn.setPreferredWidth(150);
        // A fixed height of 20 keeps the bar one row high, while the table in row 1 takes all
        // extra space.
        this.panelCtrlBar.setMinimumSize(new Dimension(300, 20));
        this.panelCtrlBar.setMaximumSize(new Dimension(2000, 20));
        this.panelCtrlBar.setMapThemeTable(jTableThemes);
        // Construct default drag-and-drop subsystem classes and
        // link them with table
        DragSource dragSource = DragSource.getDefaultDragSource();
        dragSource.createDefaultDragGestureRecognizer(
            jTableThemes, // component where drag originates
            DnDConstants.ACTION_COPY_OR_MOVE, // actions
            this); // drag gesture listener
        new DropTarget(jTableThemes, DnDConstants.ACTION_COPY_OR_MOVE, this);
        // The scroll pane is also a drop target so drops beyond the rows are handled. drop() tells
        // the two targets apart by component.
        new DropTarget(scrollPanelSelectedThemes, DnDConstants.ACTION_COPY_OR_MOVE, this);
    }

    public void forceTableEndEditing()
    {
        // editCellAt first stops any active editor, committing its value. The invalid cell then
        // starts no new editor.
        jTableThemes.editCellAt(-1, -1);
    }

    /**
     * Store current selected row in the table and pass it to the control bar
     * @param e
     */
    void jTableThemes_valueChanged(ListSelectionEvent e)
    {
        if (e.getValueIsAdjusting())
        {
            return;
        }
        selectedTheme = jTableThemes.getSelectedRow();
        panelCtrlBar.setSelectedMapThemeIndex(selectedTheme);
    }

    public boolean loadThemeData(ArrayList<MCThemes_MapCacheTheme> themelist)
    {
        if (!model.loadThemeData(themelist))
        {
            return false;
        }
        // Mark data to be unmodified
        modified = false;
        return true;
    }

    public ArrayList<MCThemes_MapCacheTheme> getThemeData()
    {
        return model.getThemeData();
    }

    /**
     * Return panel's table
     * @return
     */
    public JTable getThemeTable()
    {
        return jTableThemes;
    }

    public MCThemes_PanelControl getControlPanel()
    {
        return panelCtrlBar;
    }
    
    public MCThemeTableModel getMapThemeTableModel()
    {
        return model;
    }

    public void dragGestureRecognized(DragGestureEvent e)
    {
        // On drag gesture, start actual drag action
        e.startDrag(
            DragSource.DefaultMoveDrop,
            new StringSelection("MOVE_" + jTableThemes.getSelectedRow()),
            this);
    }

    public void dragDropEnd(
        DragSourceDropEvent e)
    {
    }

    public void dragEnter(
        DragSourceDragEvent e)
    {
    }

    public void dragExit(
        DragSourceEvent e)
    {
    }

    public void dragOver(
        DragSourceDragEvent e)
    {
    }

    public void dropActionChanged(
        DragSourceDragEvent e)
    {
    }

    public void drop(
        DropTargetDropEvent e)
    {
        Point loc = e.getLocation();
        DataFlavor stringFlavor =
            DataFlavor.stringFlavor;
        Transferable tr = e.getTransferable();
        DropTarget target = (DropTarget)e.getSource();

        String source = null;
        try
        {
            // On failure, source stays null and the table is left unchanged.
            source = (String)tr.getTransferData(stringFlavor);
        }
        catch (Exception exp)
        {
            exp.printStackTrace();
        }
        if (source != null)
        {
            // Compute row near located point
            int r = jTableThemes.rowAtPoint(loc);
            int h = jTableThemes.getRowHeight();
            // Table bounds
            Rectangle bound = jTableThemes.getBounds();
            // Dropped on the scroll pane outside the table rows - insert at top or bottom
            if (target.getComponent() instanceof JScrollPane)
            {
                r = model.getRowCount();
                if ((r > 0) &&
                    (Math.abs(loc.getY() - bound.getMinY()) <
                     Math.abs(loc.getY() - bound.getMaxY())))
                {
                    r = 0;
                }
            }
            else if ((loc.getY() - bound.getMinY()) < h / 2)
            {
                // On first row, adjust top position
                r = 0;
            }
            else
            {
                // Estimate position to insert - above or below computed row 'r'
                if (jTableThemes.rowAtPoint(new Point((int)loc.getX(), (int)(loc.getY() - h / 2))) == r)
                {
                    // Below the middle of the row - insert after it
                    r++;
                }
                else if (jTableThemes.rowAtPoint(new Point((int)loc.getX(), (int)(loc.getY() + h / 2))) == r)
                {
                    // Above the middle of the row - leave intact
                }
            }
            if (source.startsWith("ADD_"))
            {
                // The text after the four-character ADD_ prefix is the theme name. The selection
                // moves only if the add succeeded.
                if (model.addNewThemeAt(r, source.substring(4)))
                {
                    jTableThemes.setRowSelectionInterval(r, r);
                }
                e.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
            }
            else
            {
                // Move theme to selected row
                int selectedRow = jTableThemes.getSelectedRow();
                if (selectedRow != r)
                {
                    // r is an insertion index counted before the source row is taken out, and
                    // moving down shifts the later rows up by one. Moving row 1 to index 4 gives
                    // r=3 and an offset of 2.
                    if (r > selectedRow)
                    {
                        r--;
                    }
                    // Compute actual move position
                    int movepos = r;
                    // start moving theme from selected position
                    model.moveTheme(selectedRow, false, r - selectedRow);
                    jTableThemes.setRowSelectionInterval(movepos, movepos);
                    e.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
                }
                else
                {
                    e.rejectDrop();
                }
            }
        }
        e.dropComplete(true);
    }

    public void dragEnter(
        DropTargetDragEvent e)
    {
    }

    public void dragExit(
        DropTargetEvent e)
    {
    }

    public void dragOver(
        DropTargetDragEvent e)
    {
    }

    public void dropActionChanged(
        DropTargetDragEvent e)
    {
    }

    public boolean isModified()
    {
        return modified;
    }

    public void setModified(
        boolean value)
    {
        modified = value;
    }

    /**
     * Fill the map theme table with given theme names. It is used with list
     * of themes derived from map definition on server
     * @param themeNames set of themes names to set up in the table
     * @return
     */
    public boolean loadThemeNames(ArrayList themeNames)
    {
        // Unlike loadThemeData, this does not clear modified.
        if (!model.loadThemeData(themeNames))
        {
            return false;
        }
        return true;
    }

    public int getNumberOfThemes()
    {
        return model.getNumberOfThemes();
    }
}
