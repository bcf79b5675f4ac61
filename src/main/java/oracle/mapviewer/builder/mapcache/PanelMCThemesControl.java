/*
 * Provides a one-row toolbar of six icon buttons that add, delete and reorder rows in a map-theme
 * JTable whose model is an MCThemeTableModel. The owner must call setMapThemeTable before any
 * button is pressed. It also feeds the panel two pieces of state: the theme name chosen elsewhere
 * (setSelectedThemeName), which gates the add button, and the selected row index
 * (setSelectedMapThemeIndex), which gates the other five. Each handler changes the model,
 * reselects the affected row in the table, and then recomputes button states through
 * updateButtonStatus.
 */
package oracle.mapviewer.builder.mapcache;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.resource.icon.Icons;

public class PanelMCThemesControl extends JPanel
{
   /**
    * Icon files are looked up through the Icons class, so the relative names resolve against the
    * package of Icons rather than this one.
    */
   private Icons icons = new Icons();
   private ImageIcon addIcon  = new ImageIcon(icons.getClass().getResource("addnew.gif"));
   private ImageIcon delIcon  = new ImageIcon(icons.getClass().getResource("deleterec.gif"));
   private ImageIcon topIcon  = new ImageIcon(icons.getClass().getResource("firstrec.gif"));
   private ImageIcon upIcon   = new ImageIcon(icons.getClass().getResource("prevrec.gif"));
   private ImageIcon downIcon  = new ImageIcon(icons.getClass().getResource("nextrec.gif"));
   private ImageIcon endIcon  = new ImageIcon(icons.getClass().getResource("lastrec.gif"));

   /**
    * Name of the theme to insert; null keeps the add button disabled and makes the add handler
    * show an error dialog.
    */
   private String selectedTheme = null;
   /**
    * Row index in the map-theme table, with -1 meaning no row selected; add, delete and all four
    * moves operate on it.
    */
   private int selectedMapThemeIndex = -1;
   /**
    * Every handler casts this table's model to MCThemeTableModel, so the table must use that model
    * type.
    */
   private JTable mapThemeTable = null;

   public JButton jButtonAddNewTheme = new JButton(addIcon);
   public JButton jButtonDeleteTheme = new JButton(delIcon);
   public JButton jButtonMoveTopTheme = new JButton(topIcon);
   public JButton jButtonMoveUpTheme = new JButton(upIcon);
   public JButton jButtonMoveDownTheme = new JButton(downIcon);
   public JButton jButtonMoveBottomTheme = new JButton(endIcon);

   private GridBagLayout gridBagLayout1 = new GridBagLayout();

  /**
   * Creates the theme control panel
   */
  public PanelMCThemesControl()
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
   * Init components
   * @throws Exception
   */
  private void jbInit() throws Exception
  {
        this.setLayout(gridBagLayout1);

        // The panel is pinned to 20 pixels high while its width can range from 300 to 2000.
        this.setSize(new Dimension(300, 20));
        this.setMinimumSize(new Dimension(300, 20));
        this.setMaximumSize(new Dimension(2000, 20));
        jButtonAddNewTheme.addActionListener(new java.awt.event.ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            jButtonAddNewTheme_actionPerformed(e);
          }
        });
        jButtonDeleteTheme.addActionListener(new java.awt.event.ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            jButtonDeleteTheme_actionPerformed(e);
          }
        });
        jButtonMoveTopTheme.addActionListener(new java.awt.event.ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            jButtonMoveTopTheme_actionPerformed(e);
          }
        });
        jButtonMoveUpTheme.addActionListener(new java.awt.event.ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            jButtonMoveUpTheme_actionPerformed(e);
          }
        });
        jButtonMoveDownTheme.addActionListener(new java.awt.event.ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            jButtonMoveDownTheme_actionPerformed(e);
          }
        });
        jButtonMoveBottomTheme.addActionListener(new java.awt.event.ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            jButtonMoveBottomTheme_actionPerformed(e);
          }
        });

        jButtonAddNewTheme.setToolTipText("Insert a new Theme");
        // Each button is fixed at 49 by 20, matching the panel height so the row does not grow
        // vertically.
        jButtonAddNewTheme.setMaximumSize(new Dimension(49, 20));
        jButtonAddNewTheme.setMinimumSize(new Dimension(49, 20));
        jButtonDeleteTheme.setToolTipText("Delete a Row");
        jButtonDeleteTheme.setMaximumSize(new Dimension(49, 20));
        jButtonDeleteTheme.setMinimumSize(new Dimension(49, 20));

        jButtonMoveTopTheme.setToolTipText("Move To Top");
        jButtonMoveTopTheme.setMaximumSize(new Dimension(49, 20));
        jButtonMoveTopTheme.setMinimumSize(new Dimension(49, 20));

        jButtonMoveUpTheme.setToolTipText("Move Up One Row");
        jButtonMoveUpTheme.setMaximumSize(new Dimension(49, 20));
        jButtonMoveUpTheme.setMinimumSize(new Dimension(49, 20));

        jButtonMoveDownTheme.setToolTipText("Move Down One Row");
        jButtonMoveDownTheme.setMaximumSize(new Dimension(49, 20));
        jButtonMoveDownTheme.setMinimumSize(new Dimension(49, 20));

        jButtonMoveBottomTheme.setToolTipText("Move To Bottom");
        jButtonMoveBottomTheme.setMaximumSize(new Dimension(49, 20));
        jButtonMoveBottomTheme.setMinimumSize(new Dimension(49, 20));
        // Buttons occupy grid columns 0 to 5 of a single row with zero weights, so they keep their
        // size and cluster in the center; only the last one gets a one-pixel right inset.
        this.add(jButtonAddNewTheme,          new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0 ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.add(jButtonDeleteTheme,          new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0 ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.add(jButtonMoveTopTheme,         new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0 ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.add(jButtonMoveUpTheme,          new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0 ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.add(jButtonMoveDownTheme,        new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0 ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        this.add(jButtonMoveBottomTheme,      new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0 ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 1), 0, 0));

    // All buttons start disabled; the setters below enable the add button for a non-null theme
    // name and the rest for a non-negative row index.
    jButtonAddNewTheme.setEnabled(false);
    jButtonDeleteTheme.setEnabled(false);
    jButtonMoveTopTheme.setEnabled(false);
    jButtonMoveUpTheme.setEnabled(false);
    jButtonMoveDownTheme.setEnabled(false);
    jButtonMoveBottomTheme.setEnabled(false);
  }

  /** Set the selected theme name which is selected in TableMapCatalogThemes
   *	
   */
  public void setSelectedThemeName(String name)
  {
    selectedTheme = name;
    if(name != null)
      jButtonAddNewTheme.setEnabled(true);
    else
      jButtonAddNewTheme.setEnabled(false);
  }

  /** Set the mapTheme table used to insert through button or delete from the method
   *	
   */
  public void setMapThemeTable(JTable table)
  {
    mapThemeTable = table;
  }

  /** Set the selected theme index in TableMapTheme 
   *	
   */
  public void setSelectedMapThemeIndex(int index)
  {
    // Storing the index and then refreshing keeps the delete and move buttons in step with the
    // table selection.
    selectedMapThemeIndex = index;
    updateButtonStatus();
  }

  /** Method used to update button enabled status
   *	
   */
  public void updateButtonStatus()
  {
    // The add button is left untouched here because only setSelectedThemeName governs it; any
    // negative index, not just -1, disables the other five.
    boolean flag = true;
    if(selectedMapThemeIndex < 0)
      flag = false;
    jButtonDeleteTheme.setEnabled(flag);
    jButtonMoveTopTheme.setEnabled(flag);
    jButtonMoveUpTheme.setEnabled(flag);
    jButtonMoveDownTheme.setEnabled(flag);
    jButtonMoveBottomTheme.setEnabled(flag);
  }

  /**
   * jButtonAddNewTheme pressed
   */
  void jButtonAddNewTheme_actionPerformed(ActionEvent e)
  {
    // if selectedTheme is null, no theme has been selected to add
    if(selectedTheme == null)
    {
      JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Empty_theme_selection"), MessagesBundle.getMessage("Error_message"), JOptionPane.ERROR_MESSAGE);
      return;
    }

    // A false result from the model means nothing was inserted, so the selection and buttons are
    // left unchanged.
    MCThemeTableModel mapThemeModel = (MCThemeTableModel)mapThemeTable.getModel();
    if(!mapThemeModel.addNewTheme(selectedMapThemeIndex, selectedTheme))
      return;
    // With a row selected, the row just below it is highlighted, e.g. selection 2 highlights row
    // 3; with none selected the last row is highlighted, numRows being read after the insert.
    if(selectedMapThemeIndex != -1)
      mapThemeTable.setRowSelectionInterval(selectedMapThemeIndex + 1, selectedMapThemeIndex + 1);
    else
      mapThemeTable.setRowSelectionInterval(mapThemeModel.numRows - 1, mapThemeModel.numRows - 1);
    updateButtonStatus();
  }

  /**
   * jButtonDeleteTheme pressed
   */
  void jButtonDeleteTheme_actionPerformed(ActionEvent e)
  {
    // Without a selected row there is nothing to delete, so the handler returns before touching
    // the model.
    if(selectedMapThemeIndex == -1)
      return;
    MCThemeTableModel mapThemeModel = (MCThemeTableModel)mapThemeTable.getModel();
    // The old index picks the next selection from the shrunken row count. With 3 rows: deleting 0
    // selects 0 (the former row 1); deleting 2 leaves 2 rows, equal to lastIndex, so row 1 is
    // selected; deleting 1 selects 1; deleting the only row gives -1.
    int lastIndex = selectedMapThemeIndex;
    mapThemeModel.deleteTheme(selectedMapThemeIndex);
    if(lastIndex == 0)
    {
      if(mapThemeModel.getRowCount() == 0)
        selectedMapThemeIndex = -1;
      else
        selectedMapThemeIndex = 0;
    }
    else if(lastIndex == mapThemeModel.getRowCount())
      selectedMapThemeIndex = mapThemeModel.getRowCount() - 1;
    else
      selectedMapThemeIndex = lastIndex;
    // Selection is set only when rows remain, since setRowSelectionInterval rejects an
    // out-of-range index; at -1 updateButtonStatus then disables the delete and move buttons.
    if(selectedMapThemeIndex > -1)
      mapThemeTable.setRowSelectionInterval(selectedMapThemeIndex, selectedMapThemeIndex);
    updateButtonStatus();
  }

  /**
   * jButtonMoveTopTheme pressed
   */
  void jButtonMoveTopTheme_actionPerformed(ActionEvent e)
  {
    MCThemeTableModel mapThemeModel = (MCThemeTableModel)mapThemeTable.getModel();
    // Arguments (index, true, -1) are passed for move-to-top, and row 0 is then selected.
    mapThemeModel.moveTheme(selectedMapThemeIndex, true, -1);
    mapThemeTable.setRowSelectionInterval(0, 0);
    updateButtonStatus();
  }

  /**
   * jButtonMoveUpTheme pressed
   */
  void jButtonMoveUpTheme_actionPerformed(ActionEvent e)
  {
    MCThemeTableModel mapThemeModel = (MCThemeTableModel)mapThemeTable.getModel();
    // The index from before the move is kept because the new selection is computed from the
    // original position.
    int lastIndex = selectedMapThemeIndex;
    mapThemeModel.moveTheme(selectedMapThemeIndex, false, -1);
    // Row 0 cannot go higher, so selection stays on row 0; otherwise it follows the row up by one,
    // e.g. 3 to 2.
    if(lastIndex > 0)
      mapThemeTable.setRowSelectionInterval(lastIndex - 1, lastIndex - 1);
    else
      mapThemeTable.setRowSelectionInterval(0, 0);
    updateButtonStatus();
  }

  /**
   * jButtonMoveDownTheme pressed
   */
  void jButtonMoveDownTheme_actionPerformed(ActionEvent e)
  {
    MCThemeTableModel mapThemeModel = (MCThemeTableModel)mapThemeTable.getModel();
    int lastIndex = selectedMapThemeIndex;
    mapThemeModel.moveTheme(selectedMapThemeIndex, false, 1);
    // The last row cannot go lower, so selection stays on it; otherwise it follows the row down by
    // one, e.g. 3 to 4 in a table of 6.
    if(lastIndex != mapThemeModel.numRows - 1)
      mapThemeTable.setRowSelectionInterval(lastIndex + 1, lastIndex + 1);
    else
      mapThemeTable.setRowSelectionInterval(mapThemeModel.numRows - 1, mapThemeModel.numRows - 1);
    updateButtonStatus();
  }

  /**
   * jButtonMoveBottomTheme pressed
   */
  void jButtonMoveBottomTheme_actionPerformed(ActionEvent e)
  {
    MCThemeTableModel mapThemeModel = (MCThemeTableModel)mapThemeTable.getModel();
    // Arguments (index, true, 1) mirror the move-to-top call, and the last row, read from numRows
    // after the move, is selected.
    mapThemeModel.moveTheme(selectedMapThemeIndex, true, 1);
    mapThemeTable.setRowSelectionInterval(mapThemeModel.numRows - 1, mapThemeModel.numRows - 1);
    updateButtonStatus();
  }

}
