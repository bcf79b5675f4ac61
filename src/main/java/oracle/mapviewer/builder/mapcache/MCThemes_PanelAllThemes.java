/*
 * Shows a sortable table of all theme names above an embedded selected-themes panel and links the
 * two. Selecting a row passes its name to that panel's control panel. Dragging a row sends "ADD_"
 * plus the theme name. A drop on this table whose text starts with "MOVE_" deletes the row it
 * names from the selected themes. Loading, reading, counting and the modified flag are passed on
 * to the selected-themes panel; theme names go to this panel's own model.
 */
package oracle.mapviewer.builder.mapcache;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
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

import oracle.mapviewer.builder.basemap.ThemeTableModel;
import oracle.mapviewer.builder.util.TableSortDecorator;

public class MCThemes_PanelAllThemes extends JPanel
  implements DragGestureListener, DragSourceListener, DropTargetListener
{
  ThemeTableModel model = new ThemeTableModel();
  /**
   * The JTable shows the sorted decorator, so view row numbers must go through
   * decorator.getRealIndex before the model is read.
   */
  final TableSortDecorator decorator = new TableSortDecorator(model);
  JTable jTableThemeNames = new JTable(decorator);
  JScrollPane scrollPane = new JScrollPane(jTableThemeNames);
  /**
   * Owns the chosen themes; most data calls on this panel go to it.
   */
  MCThemes_PanelSelectedThemes panelSelectedThemes = new MCThemes_PanelSelectedThemes();
  String currentTheme = null;
  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  public MCThemes_PanelAllThemes()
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

  public MCThemes_PanelSelectedThemes getPanelSelectedThemes()
  {
    return this.panelSelectedThemes;
  }

  public ArrayList getSelectedThemes()
  {
    // Reads from this panel's own table model, not from the selected-themes panel.
    return model.getThemes();
  }
  private void jbInit() throws Exception
  {
    setLayout(gridBagLayout1);
    setSize(new Dimension(541, 391));
    // Single selection lets getSelectedRow name the one row that is shown or dragged.
    jTableThemeNames.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jTableThemeNames.getSelectionModel().addListSelectionListener(new
      ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e)
      {
        jTableThemeNames_valueChanged(e);
      }
    });
    jTableThemeNames.setRowHeight(20);
    // The negative internal padding of -304 lowers the scroll pane's minimum width.
    add(scrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
      ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), -304, 0));
    add(panelSelectedThemes, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
      ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(20, 0, 0, 0), 0, 0));
    scrollPane.getViewport().setBackground(Color.white);

		// add drag and drop capability for themes table
    DragSource dragSource = DragSource.getDefaultDragSource();
    // With this panel as the listener, a drag gesture on the table calls dragGestureRecognized.
    dragSource.createDefaultDragGestureRecognizer(
      jTableThemeNames,
      DnDConstants.ACTION_COPY_OR_MOVE,
      this);
    // The table is also a drop target, so themes dragged back from the selected table land here.
    new DropTarget(jTableThemeNames, DnDConstants.ACTION_COPY_OR_MOVE, this);
   }

   void jTableThemeNames_valueChanged(ListSelectionEvent e) 
   {
    boolean err = false;
    int idx;

    // Acts only once the selection settles, not on each intermediate event.
    if(e.getValueIsAdjusting()) 
		{
      return;
    }

    idx = jTableThemeNames.getSelectedRow();
		// -1 means the selection was cleared.
		if (idx < 0)
		  return;

    idx = this.decorator.getRealIndex(idx);
		currentTheme = this.model.getThemeName(idx);
    // The name is passed before the null check, so a null name also reaches the control panel.
    this.panelSelectedThemes.getControlPanel().setSelectedThemeName(currentTheme);
		if (currentTheme == null)
		  return;
  }
  
  public boolean loadThemeNames(ArrayList themeNames)
  {    
    return model.loadThemeNames(themeNames);
  }
    
  public boolean loadThemeData(ArrayList<MCThemes_MapCacheTheme> themelist)
  {
    return panelSelectedThemes.loadThemeData(themelist);
  }

  public ArrayList<MCThemes_MapCacheTheme> getThemeData()
  {
    return panelSelectedThemes.getThemeData();
  }

  public int getNumberOfMapThemes()
  {
    return panelSelectedThemes.getNumberOfThemes();
  }
  
  // Implementing drag and drop capability
  public void dragGestureRecognized(DragGestureEvent e) 
  {
    // The drag uses the current selection, not the drag point; with no selection no drag starts.
    int idx = this.jTableThemeNames.getSelectedRow();
    if (idx < 0)
      return;
    String theme = (String)this.model.getValueAt(this.decorator.getRealIndex(idx), 0);
    // The "ADD_" prefix marks the text as a theme to add, unlike the "MOVE_" text handled in drop.
    e.startDrag(DragSource.DefaultMoveDrop, new StringSelection("ADD_"+theme), this);
  }
  
  public void dragDropEnd(DragSourceDropEvent e) 
  {
  }
  
  public void dragEnter(DragSourceDragEvent e) 
  {
  }
  
  public void dragExit(DragSourceEvent e) 
  {
  }
  
  public void dragOver(DragSourceDragEvent e) 
  {
  }
  
  public void dropActionChanged(DragSourceDragEvent e) 
  {
  }
  
  public void drop(DropTargetDropEvent e) 
  {
    
    DataFlavor stringFlavor = DataFlavor.stringFlavor;
    // The drop is accepted before the transferable is read.
    e.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
    Transferable tr = e.getTransferable();
    String source = null;
    try
    {
      // If the text cannot be read, source stays null and the drop only completes.
      source = (String)tr.getTransferData(stringFlavor);
    }
    catch(Exception exp)
    {
      exp.printStackTrace();
    }
 
    // A theme dragged back from the selected themes table is removed from it
    if (source!=null && source.startsWith("MOVE_"))
    {
      int idx = -1;
      // The row index follows the 5-character "MOVE_" prefix: "MOVE_3" deletes row 3 of the
      // selected themes. A non-numeric suffix leaves idx at -1, so nothing is removed.
      try { idx = Integer.parseInt(source.substring(5)); } catch(Exception e1) {}
      if (idx > -1)
        this.panelSelectedThemes.getMapThemeTableModel().deleteTheme(idx);
    }
    // Success is reported even when no row was removed.
    e.dropComplete(true);
  }

  public void dragEnter(DropTargetDragEvent e) 
  {
  }
  public void dragExit(DropTargetEvent e) 
  {
  }
  public void dragOver(DropTargetDragEvent e) 
  {
  }
  public void dropActionChanged(DropTargetDragEvent e) 
  {
  }

  /**
   * The modified state lives only in the selected-themes panel.
   */
  public boolean isModified()
  {
    return this.panelSelectedThemes.isModified();
  }

  public void setModified(boolean value)
  {
    this.panelSelectedThemes.setModified(value);
  }
  
  public JTable getThemeTable()
  {
    return this.jTableThemeNames;
  }
  /**
   * Returns the same object as getPanelSelectedThemes.
   */
  public MCThemes_PanelSelectedThemes getSeletecThemes()
  {
    return this.panelSelectedThemes;
  }

  public void forceTableEndEditing()
  {
    this.panelSelectedThemes.forceTableEndEditing();
  }

  public int getNumberOfSelectedThemes()
  {
    // Gives the same count as getNumberOfMapThemes.
    return this.panelSelectedThemes.getNumberOfThemes();
  }

}
