/*
 * Collects the shapefiles for a bulk import, along with the one geometry column name used for
 * every new table. Add opens a multi-select file chooser filtered to .shp. It appends each new
 * path, skipping any path already listed, and remembers the folder for the next chooser. Remove
 * deletes the selected entries. The getters return null for an empty list or a blank column. The
 * caller can lock every control with disableItems and unlock them with enableItems.
 */
package oracle.mapviewer.builder.wizard.shapefile;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.ExtensionFilter;

/**
 * Imports several shapefiles at once, each into a new table named after its file: the files
 * chosen and the geometry column of the tables.
 */
public class MultipleFilesPanel extends JPanel
{
  private JButton addButton = new JButton();
  private JButton removeButton = new JButton();
  /**
   * Holds full path strings. The add logic keeps each path in it only once.
   */
  private DefaultListModel filesModel = new DefaultListModel();
  private JList filesList = new JList(filesModel);
  private JScrollPane scrollPane = new JScrollPane(filesList);
  private JLabel targetGeomLabel = new JLabel();
  private JTextField targetGeomTxt = new JTextField();

  public MultipleFilesPanel()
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
    this.setLayout(new GridBagLayout());
    addButton.setText(MessagesBundle.getMessage("Shapefile"));
    removeButton.setText(MessagesBundle.getMessage("Button_remove"));
    targetGeomLabel.setText(MessagesBundle.getMessage("Label_geometry_column"));
    // Pre-filled so the user can leave the default geometry column name.
    targetGeomTxt.setText("geometry");
    addButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        addButton_actionPerformed(e);
      }
    });
    removeButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // The selected values are copied out first. Removing the entries one by one therefore does
        // not shift a selection that is still being read.
        Object[] selected = filesList.getSelectedValues();
        for (int i = 0; i < selected.length; i++)
          filesModel.removeElement(selected[i]);
      }
    });
    // Spans two rows so the Add and Remove buttons stack to the right of the list.
    this.add(scrollPane, new GridBagConstraints(0, 0, 2, 2, 1.0, 1.0,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 0, 5), 0, 0));
    this.add(addButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));
    this.add(removeButton, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));
    this.add(targetGeomLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
    this.add(targetGeomTxt, new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 10), 0, 0));
  }

  /**
   * Adds the shapefiles chosen, once each.
   */
  private void addButton_actionPerformed(ActionEvent e)
  {
    // Opens in the folder used last. The same GlobalContext value is shared with other choosers.
    JFileChooser chooser = new JFileChooser(GlobalContext.getLastDirectory());
    chooser.setFileFilter(new ExtensionFilter(new String[] { "shp" }));
    chooser.setMultiSelectionEnabled(true);
    // Cancelling or closing the dialog leaves both the list and the remembered folder unchanged.
    if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
      return;
    File[] files = chooser.getSelectedFiles();
    for (int i = 0; i < files.length; i++)
    {
      // Paths are compared as strings. Picking the same file again, even in a later dialog, does
      // not add a second entry.
      if (!filesModel.contains(files[i].getPath()))
        filesModel.addElement(files[i].getPath());
    }
    // Saved only after an approved choice.
    GlobalContext.setLastDirectory(chooser.getCurrentDirectory());
  }

  /**
   * The paths of the files to import, or null when there are none.
   */
  public String[] getFileNames()
  {
    // An empty list returns null rather than an empty array, so callers must check for null.
    if (filesModel.size() == 0)
      return null;
    String[] files = new String[filesModel.size()];
    // The array keeps the order in which the files were added.
    filesModel.copyInto(files);
    return files;
  }

  /**
   * Null when blank.
   */
  public String getGeometryColumn()
  {
    String column = targetGeomTxt.getText();
    // Text made only of spaces counts as blank. Otherwise the trimmed text is returned, so "  geom
    // " gives "geom".
    if (column == null || column.trim().length() == 0)
      return null;
    return column.trim();
  }

  public void enableItems()
  {
    addButton.setEnabled(true);
    removeButton.setEnabled(true);
    filesList.setEnabled(true);
    targetGeomTxt.setEnabled(true);
  }

  public void disableItems()
  {
    addButton.setEnabled(false);
    removeButton.setEnabled(false);
    filesList.setEnabled(false);
    targetGeomTxt.setEnabled(false);
  }
}
