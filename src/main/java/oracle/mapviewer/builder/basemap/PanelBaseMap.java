/*
 * Shows the available theme names in a sortable single-selection table above a PanelMapThemes
 * panel, and links the two by selection and by drag and drop. Selecting a row turns the view row
 * into a model row through the sort decorator and passes that theme name to the map-themes control
 * panel. Dragging a row carries its name as an "ADD_"-prefixed string. Dropping a "MOVE_"-prefixed
 * index string onto this table deletes that row from the map-themes table model. The load,
 * read-back, modified-flag and edit-ending calls are passed straight to the map-themes panel.
 */
package oracle.mapviewer.builder.basemap;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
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

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.mapviewer.builder.basemap.definition.MapDefinition;
import oracle.mapviewer.builder.util.TableSortDecorator;

public class PanelBaseMap extends JPanel
	implements DragGestureListener, DragSourceListener,
	           DropTargetListener
{
  /**
   * Data flows from the model through the decorator to the JTable, so row numbers from the JTable
   * are view rows and must go through decorator.getRealIndex before they index the model.
   */
  ThemeTableModel    model   = new ThemeTableModel();
  final TableSortDecorator decorator = new TableSortDecorator(model);
  JTable           jTableThemeNames = new JTable(decorator);
  JScrollPane      scrollPane       = new JScrollPane(jTableThemeNames);

  PanelMapThemes   paneMapThemes   = new PanelMapThemes();
  /**
   * Set on each settled selection change and stays null until a row has been selected.
   */
  String currentTheme = null;

  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  public PanelBaseMap()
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

  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(384, 191));

    jTableThemeNames.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jTableThemeNames.getSelectionModel().addListSelectionListener
    (
      new ListSelectionListener()
      {
        public void valueChanged(ListSelectionEvent e)
        {
          jTableThemeNames_valueChanged(e);
        }
      }
    );

    jTableThemeNames.setRowHeight(20);

    // The scroll pane sits in grid row 0 and the map-themes panel in row 1, both with weight 1.0
    // so they share any extra space; the narrow side insets keep the name table narrower than the
    // panel below.
    this.add(scrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 50, 0, 50), 0, 0));
    this.add(paneMapThemes, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                 ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 0, 0, 0), 0, 0));

    scrollPane.getViewport().setBackground(Color.white);

    DragSource dragSource = DragSource.getDefaultDragSource();
    scrollPane.setBounds(new Rectangle(0, 0, 130, 172));
    // The same table is both a drag gesture source and a drop target, with this panel as the
    // listener for both roles.
    dragSource.createDefaultDragGestureRecognizer(jTableThemeNames,
                DnDConstants.ACTION_COPY_OR_MOVE, this);

    // Specify a listener to be notified of Drop-triggered
    // events on a particular component.
    new DropTarget(jTableThemeNames, DnDConstants.ACTION_COPY_OR_MOVE,
                   this);

  }

  void jTableThemeNames_valueChanged(ListSelectionEvent e)
  {
    boolean err = false;
    // Events fired while the user is still moving the selection are ignored, so the control panel
    // is updated once per settled choice.
    if (e.getValueIsAdjusting())
      return;

    int idx = jTableThemeNames.getSelectedRow();
    // A cleared selection gives -1; returning here leaves currentTheme and the control panel as
    // they were.
    if (idx < 0)  return;
    // For example, with sorting by name, view row 0 may be model row 3, and the name is then read
    // from model row 3.
    idx = decorator.getRealIndex(idx);
    currentTheme = model.getThemeName(idx);

    paneMapThemes.getControlPanel().setSelectedThemeName( currentTheme );
    if (currentTheme == null) return;
  }

  public boolean loadThemeNames(ArrayList themeNames)
  {
    return model.loadThemeNames(themeNames);
  }

  public boolean loadThemeData(MapDefinition mdef)
  {
    return paneMapThemes.loadThemeData(mdef);
  }

  public MapDefinition getThemeData()
  {
    return paneMapThemes.getThemeData();
  }

  public int getNumberOfMapThemes()
  {
    return paneMapThemes.getNumberOfThemes();
  }

  // begin drap & drop
	public void dragGestureRecognized(DragGestureEvent e) {
		// Get the theme name of the selected row and start dragging it.
		int row = jTableThemeNames.getSelectedRow();
		// No drag starts when no row is selected.
		if (row < 0) return;
		// The name comes from column 0 of the model row behind the selected view row. drop below
		// acts only on "MOVE_" payloads, so dragging a row back onto this table deletes nothing.
		String theme = (String)model.getValueAt(decorator.getRealIndex(row),0);
		e.startDrag(DragSource.DefaultMoveDrop, // cursor
                      new StringSelection("ADD_"+theme), // transferable
                      this); // drag source listener
	}


	// DragSourceListener methods ----------------------------

	public void dragDropEnd(DragSourceDropEvent e) {}
	public void dragEnter(DragSourceDragEvent e) {}
	public void dragExit(DragSourceEvent e) {}
	public void dragOver(DragSourceDragEvent e) {}
	public void dropActionChanged(DragSourceDragEvent e) {}


	// DropTargetListener methods ----------------------------

	public void drop(DropTargetDropEvent e) {
		// Get the item to be dropped as a String.
		DataFlavor stringFlavor = DataFlavor.stringFlavor;

		// The drop is accepted before the data is read, and dropComplete(true) is reported even
		// when the data cannot be read or carries no usable index.
		e.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
		Transferable tr = e.getTransferable();
		String source = null;
		try
		{
		  source = (String)tr.getTransferData(stringFlavor);
		}
		catch (Exception exp)
		{
			exp.printStackTrace();
		}


		if (source!=null && source.startsWith("MOVE_"))
		{
			int idx=-1;
			try
			{
				// The 5 skips the "MOVE_" prefix: "MOVE_3" gives 3 and deletes row 3 of the
				// map-themes model, while a non-numeric suffix leaves -1 and nothing is deleted.
				idx = Integer.parseInt(source.substring(5));
			}
			catch (Exception ex) { }

			if (idx>-1)
			{
				paneMapThemes.getMapThemeTableModel().deleteTheme(idx);
			}
		}
		// Complete the drop.
		e.dropComplete(true);
	}

	public void dragEnter(DropTargetDragEvent e) {}
	public void dragExit(DropTargetEvent e) {}
	public void dragOver(DropTargetDragEvent e) {}
	public void dropActionChanged(DropTargetDragEvent e) {}

	// end drag & drop

	// Check if data has modified
	public boolean isModified()
	{
		return paneMapThemes.isModified();
	}

	public void setModified(boolean value)
	{
		paneMapThemes.setModified(value);
	}

	public JTable getThemeTable()
	{
		return this.jTableThemeNames;
	}

	public PanelMapThemes getMapThemes()
	{
	  	return this.paneMapThemes;
	}

        // Force acceptable cell edits
        public void forceTableEndEditing()
        {
          paneMapThemes.forceTableEndEditing();
        }
}
