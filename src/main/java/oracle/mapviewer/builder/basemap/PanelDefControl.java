/*
 * Provides a one-row toolbar of six icon buttons (add, delete, move to top, up, down and bottom)
 * that edit a separate map-themes JTable whose model is a MapThemeTableModel. Two pieces of state
 * drive it. selectedTheme, the theme name chosen elsewhere, enables the add button, and
 * selectedMapThemeIndex, the chosen map-theme row, enables the other five through
 * updateButtonStatus. setMapThemeTable must be called before any button acts, because the handlers
 * read that table's model. After each edit the handler reselects a row in the table and refreshes
 * the button states.
 */
package oracle.mapviewer.builder.basemap;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.resource.icon.Icons;

public class PanelDefControl extends JPanel
{
  private Icons icons = new Icons();
  /**
   * getResource resolves these names relative to the Icons class's package, so the gif files must
   * sit beside that class on the classpath.
   */
  private ImageIcon addIcon  = new ImageIcon(icons.getClass().getResource("addnew.gif"));
  private ImageIcon delIcon  = new ImageIcon(icons.getClass().getResource("deleterec.gif"));
  private ImageIcon topIcon  = new ImageIcon(icons.getClass().getResource("firstrec.gif"));
  private ImageIcon upIcon   = new ImageIcon(icons.getClass().getResource("prevrec.gif"));
  private ImageIcon downIcon = new ImageIcon(icons.getClass().getResource("nextrec.gif"));
  private ImageIcon endIcon  = new ImageIcon(icons.getClass().getResource("lastrec.gif"));
  private String selectedTheme = null;
  /**
   * -1 means no map-theme row is selected, and the delete handler treats it as nothing to do. The
   * move handlers pass the value to moveTheme unchecked.
   */
  private int selectedMapThemeIndex = -1;
  private JTable mapThemeTable = null;
  public  JButton jButtonAddNewTheme  = new JButton(addIcon);
  public  JButton jButtonDeleteTheme  = new JButton(delIcon);
  public  JButton jButtonMoveTopTheme = new JButton(topIcon);
  public  JButton jButtonMoveUpTheme  = new JButton(upIcon);
  public  JButton jButtonMoveDownTheme = new JButton(downIcon);
  public  JButton jButtonMoveBottomTheme = new JButton(endIcon);

  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  public PanelDefControl()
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
    // Equal minimum and maximum heights fix the panel at 20 pixels, matching the 20-pixel buttons,
    // while the width may stretch up to 2000.
    this.setSize(new Dimension(300, 20));
    this.setMinimumSize(new Dimension(300, 20));
    this.setMaximumSize(new Dimension(2000, 20));

    jButtonAddNewTheme.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButtonAddNewTheme_actionPerformed(e);
        }
      }
    );

    jButtonDeleteTheme.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButtonDeleteTheme_actionPerformed(e);
        }
      }
    );

    jButtonMoveTopTheme.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButtonMoveTopTheme_actionPerformed(e);
        }
      }
    );

    jButtonMoveUpTheme.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButtonMoveUpTheme_actionPerformed(e);
        }
      }
    );

    jButtonMoveDownTheme.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButtonMoveDownTheme_actionPerformed(e);
        }
      }
    );

    jButtonMoveBottomTheme.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButtonMoveBottomTheme_actionPerformed(e);
        }
      }
    );

    jButtonAddNewTheme.setToolTipText("Insert a new Theme");
    // Each button is held to 49x20 by equal minimum and maximum sizes.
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

    // The buttons take columns 0 to 5 of a single row with zero weights, so they keep their size
    // and stay grouped in the centre; only the last one has a 1-pixel right inset.
    this.add(jButtonAddNewTheme, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

    this.add(jButtonDeleteTheme, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

    this.add(jButtonMoveTopTheme, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

    this.add(jButtonMoveUpTheme, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

    this.add(jButtonMoveDownTheme, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));


    this.add(jButtonMoveBottomTheme, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 1), 0, 0));
    //disable buttons until a suitable theme is selected
    jButtonAddNewTheme.setEnabled(false);
    jButtonDeleteTheme.setEnabled(false);
    jButtonMoveTopTheme.setEnabled(false);
    jButtonMoveUpTheme.setEnabled(false);
    jButtonMoveDownTheme.setEnabled(false);
    jButtonMoveBottomTheme.setEnabled(false);
  }

  /**
   * Receives the theme chosen in the base-map table. A null name disables add and any other name
   * enables it, regardless of the map-theme row selection.
   */
  public void setSelectedThemeName(String name)
  {
   selectedTheme = name; //should be able to add and show
   if(name!=null)
       jButtonAddNewTheme.setEnabled(true);
   else
       jButtonAddNewTheme.setEnabled(false);
  }

  public void setMapThemeTable(JTable table)
  {
    mapThemeTable = table;
  }

  public void setSelectedMapThemeIndex(int index)
  {
     // Stores the row and at once recomputes the five row-dependent buttons.
     selectedMapThemeIndex = index; //if non-negative, can do certain actions
     updateButtonStatus();
  }

  //if selectedMapTheme is selected, need to enable the buttons
  public void updateButtonStatus(){
     // All five row-dependent buttons share one flag: enabled for any index of 0 or more, disabled
     // for -1 or any other negative value.
     boolean flag = true;
     if (selectedMapThemeIndex <0) flag = false;
     jButtonDeleteTheme.setEnabled(flag);
     jButtonMoveTopTheme.setEnabled(flag);
     jButtonMoveUpTheme.setEnabled(flag);
     jButtonMoveDownTheme.setEnabled(flag);
     jButtonMoveBottomTheme.setEnabled(flag);
  }

  void jButtonAddNewTheme_actionPerformed(ActionEvent e)
  {
    // Error check
    if (selectedTheme == null)
    {
      JOptionPane.showMessageDialog(this,
              MessagesBundle.getMessage("Empty_theme_selection"),
              MessagesBundle.getMessage("Error_message"),
              JOptionPane.ERROR_MESSAGE);
      return;
    }

    // The cast requires that the table was given a MapThemeTableModel. A false result from
    // addNewTheme stops here and leaves the selection unchanged.
    MapThemeTableModel mapThemeModel = (MapThemeTableModel)mapThemeTable.getModel();
    if (!mapThemeModel.addNewTheme(selectedMapThemeIndex, selectedTheme)) return;

    // With a map-theme row selected, the selection moves to the next row, so index 2 selects row
    // 3; with none selected, the last row is chosen, so numRows 5 selects row 4.
    if (selectedMapThemeIndex != -1)
      mapThemeTable.setRowSelectionInterval(selectedMapThemeIndex+1, selectedMapThemeIndex+1);
    else
      mapThemeTable.setRowSelectionInterval(mapThemeModel.numRows-1, mapThemeModel.numRows-1);
    updateButtonStatus();
  }

  void jButtonDeleteTheme_actionPerformed(ActionEvent e)
  {
    // Nothing is deleted when no map-theme row is selected.
    if (selectedMapThemeIndex == -1) return;

    MapThemeTableModel mapThemeModel = (MapThemeTableModel)mapThemeTable.getModel();
    int lastIndex = selectedMapThemeIndex;
    mapThemeModel.deleteTheme(selectedMapThemeIndex);

    // The next selection depends on the new row count. Deleting row 0 selects row 0, or -1 if the
    // table is now empty. Deleting the last row, for example row 4 of 5, selects the new last row
    // 3. Otherwise the same index stays selected, so deleting row 2 of 5 selects row 2.
    if(lastIndex == 0) {
        if(mapThemeModel.getRowCount() == 0)
           selectedMapThemeIndex = -1;
        else selectedMapThemeIndex = 0;
    } else {
        if(lastIndex == mapThemeModel.getRowCount())
           selectedMapThemeIndex = mapThemeModel.getRowCount() - 1;
        else
             selectedMapThemeIndex = lastIndex;
    }

    // When the table has become empty no row is selected, and the -1 stored above makes
    // updateButtonStatus disable the row buttons.
    if (selectedMapThemeIndex > -1)
      mapThemeTable.setRowSelectionInterval(selectedMapThemeIndex, selectedMapThemeIndex);
    updateButtonStatus();
  }

  void jButtonMoveTopTheme_actionPerformed(ActionEvent e)
  {
    MapThemeTableModel mapThemeModel = (MapThemeTableModel)mapThemeTable.getModel();
    // The arguments true and -1 ask moveTheme for the top position, and row 0 is then selected.
    // This handler does not assign selectedMapThemeIndex itself, so updateButtonStatus uses
    // whatever value the field holds after the reselect.
    mapThemeModel.moveTheme(selectedMapThemeIndex, true, -1);//moveTopMost
    mapThemeTable.setRowSelectionInterval(0,0);
    updateButtonStatus();
  }

  void jButtonMoveUpTheme_actionPerformed(ActionEvent e)
  {
    MapThemeTableModel mapThemeModel = (MapThemeTableModel)mapThemeTable.getModel();
    int lastIndex = selectedMapThemeIndex;
    mapThemeModel.moveTheme(selectedMapThemeIndex, false, -1) ;//moveUp
    // Row 0 cannot move higher, so selection stays at 0; from any other row the selection follows
    // one step up, so 3 selects 2.
    if (lastIndex > 0)
      mapThemeTable.setRowSelectionInterval(lastIndex - 1, lastIndex - 1);
    else
      mapThemeTable.setRowSelectionInterval(0, 0);
    updateButtonStatus();
  }

  void jButtonMoveDownTheme_actionPerformed(ActionEvent e)
  {
    MapThemeTableModel mapThemeModel = (MapThemeTableModel)mapThemeTable.getModel();
    int lastIndex = selectedMapThemeIndex;
    mapThemeModel.moveTheme(selectedMapThemeIndex, false, 1); //moveDown
    // numRows-1 is the last row index. From that row the selection stays on the last row;
    // otherwise it follows one step down, so 3 selects 4.
    if (lastIndex != mapThemeModel.numRows-1)
      mapThemeTable.setRowSelectionInterval(lastIndex+1, lastIndex+1);
    else
      mapThemeTable.setRowSelectionInterval(mapThemeModel.numRows-1, mapThemeModel.numRows-1);

    updateButtonStatus();
  }

  void jButtonMoveBottomTheme_actionPerformed(ActionEvent e)
  {
    MapThemeTableModel mapThemeModel = (MapThemeTableModel)mapThemeTable.getModel();
    // The arguments true and 1 ask moveTheme for the bottom position, and the last row is then
    // selected.
    mapThemeModel.moveTheme(selectedMapThemeIndex, true, 1);//moveBottom
    mapThemeTable.setRowSelectionInterval(mapThemeModel.numRows-1, mapThemeModel.numRows-1);
    updateButtonStatus();
  }
}
