/*
 * Collects the image files for a raster import as the second wizard page, from either single files
 * or whole directories. Two lists are kept, fileNames for Files mode and dirNames for Directory
 * mode. The selection-mode combo decides which list the handlers change and which one the
 * on-screen list shows. Each handler that changes a list rebuilds or edits the list model and then
 * calls updateButtonStatus to re-derive which buttons are enabled. When the page is validated,
 * getFileNames turns the active list into the final paths, scanning directories for the chosen
 * format.
 */
package oracle.mapviewer.builder.wizard.importimage;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.ExtensionFilter;

/**
 * The second panel in the Import Images to Raster Metadata Wizard.
 * It is for the user to select the files.
 * @see IIPanelOne
 * @see IIPanelThree
 * @see ImportImagesWizard
 */
public class IIPanelTwo extends JPanel implements WizardValidateListener {
   //user can select file or directory
   public static int FILE_MODE = 0;
   /**
    * Both constants are compared with selmodeCombo.getSelectedIndex(), so they must match the
    * order in which "Files" and "Directory" are added to that combo.
    */
   public static int DIRECTORY_MODE = 1;

   //"Label_format"
   private JLabel formatLabel = new JLabel();

   //"tif", "jpeg", "gif", "bmp", "png" and user defined format
   private JComboBox formatCombo = new JComboBox();

   //"Label_world_file_extension"
   private JLabel wfextLabel = new JLabel();

   //default "tfw"
   private JTextField wfextTxt = new JTextField("tfw");

   //"Label_selection"
   private JLabel selmodeLabel = new JLabel();

   //"Files" and "Directory"
   private JComboBox selmodeCombo = new JComboBox();

   //"Button_select"
   private JButton selButton = new JButton();


   //"Selected_list"
   private JLabel sellistLabel = new JLabel();

   //list model for selected files or directories
   private DefaultListModel selListModel = new DefaultListModel();

   //selected files or directories
   private JList selList = new JList(selListModel);

   /**
    * Only selList goes in the scroll pane; selListModel is the model that every handler casts back
    * from selList.getModel().
    */
   private JScrollPane scrollPane = new JScrollPane(selList);


   //"Button_remove"
   private JButton removeButton = new JButton();

   //"Button_clear_all"
   private JButton clearButton = new JButton();

   //full file names selected
   private ArrayList<String> fileNames = new ArrayList<String>();

   /**
    * Directories picked in Directory mode. They are kept apart from fileNames, so switching mode
    * and back shows each list again unchanged.
    */
   private ArrayList<String> dirNames = new ArrayList<String>();

   //"Button_view_files"
   private JButton showfilesButton = new JButton();

   /**
    * A field rather than a local so the OK button's anonymous listener can hide it; it is non-null
    * only while the dialog is being shown.
    */
   private JDialog filesDlg = null;

   private GridBagLayout gridBagLayout = new GridBagLayout();
   private JLabel label_Filler=new JLabel();
   private JLabel titleLabel = new JLabel();
   private JLabel jLabel1 = new JLabel();

   public IIPanelTwo() {
      try {
         jbInit();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   private void jbInit() throws Exception {
      this.setLayout(gridBagLayout);
      this.setSize(new Dimension(370,333 ));

     titleLabel.setText(MessagesBundle.getMessage("Data_selection"));//Data_selection
     titleLabel.setFont(new java.awt.Font("Dialog",Font.BOLD, 14));
     jLabel1.setText(MessagesBundle.getMessage("Data_selection"));
     jLabel1.setFont(new java.awt.Font("Dialog",Font.BOLD,14));
      formatLabel.setText(MessagesBundle.getMessage("Label_format"));
      formatCombo.addItem("tif");
      formatCombo.addItem("jpeg");
      formatCombo.addItem("gif");
      formatCombo.addItem("bmp");
      formatCombo.addItem("png");
      formatCombo.setEditable(true);

      wfextLabel.setText(MessagesBundle.getMessage("Label_world_file_extension"));

      selmodeLabel.setText(MessagesBundle.getMessage("Label_selection"));

      // The listener is registered before the items are added, so the first addItem, which makes
      // "Files" the selected item, already runs the handler and sets the starting button states
      // from the empty list.
      selmodeCombo.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            selmodeCombo_actionPerformed(e);
         }
      });
      // The item order fixes the indexes: "Files" is 0 (FILE_MODE) and "Directory" is 1
      // (DIRECTORY_MODE). Every selectedIndex==FILE_MODE test in this class relies on this.
      selmodeCombo.addItem("Files");
      selmodeCombo.addItem("Directory");

      selButton.setText(MessagesBundle.getMessage("Button_select"));
      selButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            selButton_actionPerformed(e);
         }
      });

      sellistLabel.setText(MessagesBundle.getMessage("Selected_list"));

      selList.addListSelectionListener(new ListSelectionListener() {
         public void valueChanged(ListSelectionEvent e) {
            updateButtonStatus();
         }
      });

      removeButton.setText(MessagesBundle.getMessage("Button_remove"));
      removeButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            removeButton_actionPerformed(e);
         }
      });

      clearButton.setText(MessagesBundle.getMessage("Button_clear_all"));
      clearButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            clearButton_actionPerformed(e);
         }
      });

      showfilesButton.setText(MessagesBundle.getMessage("Button_view_files"));
      showfilesButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            showfilesButton_actionPerformed(e);
         }
      });
      // Layout rows: 0 title, 1 format, 2 world file extension, 3 selection mode plus Select
      // button, 4-6 the list with View Files in the right column, 7 Remove and Clear All.
      this.add(formatLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
      this.add(formatCombo, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
      this.add(wfextLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
      this.add(wfextTxt, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
      this.add(selmodeLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
      this.add(selmodeCombo, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
      this.add(selButton, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 10), 0, 0));
      this.add(sellistLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
      this.add(scrollPane, new GridBagConstraints(0, 5, 2, 2, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 0, 10), 0, 0));
      this.add(removeButton, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 10, 10), 0, 0));
      this.add(showfilesButton, new GridBagConstraints(2, 6, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 10, 10), 0, 0));
      this.add(clearButton, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 10,10 ), 0, 0));
   this.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
           ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(30, 10, 10, 0), 0, 0));
   }

   /**
    * Implements WizardValidateListener
    */
   public void wizardValidatePage(WizardEvent event) {
      // Validation stops at the first failure and cancels the page change, so the user cannot move
      // on without a non-blank extension and at least one image path.
      String wfext = getWorldFileExtension();
      if (wfext==null || wfext.trim().length()<1) {
         JOptionPane.showMessageDialog(this, "Undefined world file extension",
                                 MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
         ((Cancelable)event).cancel();
         return;
      }
      // In Directory mode this call scans the directories, so a directory with no file of the
      // chosen format counts as no files at all.
      String[] files = getFileNames();
      if (files==null || files.length==0) {
         JOptionPane.showMessageDialog(this, "There are no files to import",
                                 MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
         ((Cancelable)event).cancel();
         return;
      }
   }

   //event handler for select button
   private void selButton_actionPerformed(ActionEvent e) {
      JFileChooser chooser = new JFileChooser(GlobalContext.getLastDirectory());
      // The extension filter applies only in Files mode; it lists "tiff" as well as "tif", so
      // files ending in .tiff can be picked here even when the format is "tif".
      String[] filters = {"tif", "tiff", "jpeg", "gif", "bmp", "png"};
      ExtensionFilter filter = new ExtensionFilter(filters);

      chooser.setMultiSelectionEnabled(true);
      if (selmodeCombo.getSelectedIndex()==FILE_MODE) {
         chooser.setFileFilter(filter);
         chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
      }
      else {
         chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      }

      int returnVal = chooser.showOpenDialog(this);
      if(returnVal == JFileChooser.APPROVE_OPTION) {
         File[] files = chooser.getSelectedFiles();
         ArrayList<String> names=null;
         // Paths are appended without a duplicate check, so choosing the same file or directory
         // twice lists it twice.
         if (selmodeCombo.getSelectedIndex()==FILE_MODE)
            names = fileNames;
         else
            names=dirNames;
         if (files!=null && files.length>0) {
            for (int i=0; i<files.length; i++) {
               names.add(files[i].getPath());
            }
         }
         // Called with a null event just to rebuild the shown list from the updated names list and
         // refresh the buttons; the handler never reads its event.
         this.selmodeCombo_actionPerformed(null);
         GlobalContext.setLastDirectory(chooser.getCurrentDirectory());
      }
   }

   //event handler for remove button
   private void removeButton_actionPerformed(ActionEvent e) {
      DefaultListModel lmodel = (DefaultListModel) selList.getModel();
      // Each selected value is a String path that was copied from fileNames or dirNames when the
      // model was rebuilt.
      Object[] items = selList.getSelectedValues();

      if (items==null || items.length==0)
         return;

      for (int i=0; i<items.length; i++) {
         // Both removeElement and ArrayList.remove(Object) drop only the first equal entry. The
         // Object-typed argument picks remove(Object), not remove(int), so the model and the
         // backing list stay in step even with duplicates.
         lmodel.removeElement(items[i]);
         if (selmodeCombo.getSelectedIndex()==FILE_MODE)
            fileNames.remove(items[i]);
         else
            dirNames.remove(items[i]);
      }

      updateButtonStatus();
   }

   //event handler for clear button
   private void clearButton_actionPerformed(ActionEvent e) {
      DefaultListModel lmodel = (DefaultListModel) selList.getModel();
      lmodel.clear();
      // Only the active mode's list is emptied; the other mode's selections survive and come back
      // when the mode is switched.
      if (selmodeCombo.getSelectedIndex()==FILE_MODE)
            fileNames.clear();
         else
            dirNames.clear();

      updateButtonStatus();
   }

   //event handler for selection mode change
   private void selmodeCombo_actionPerformed(ActionEvent e) {
      ArrayList<String> names=null;
      if (selmodeCombo.getSelectedIndex()==FILE_MODE)
         names = fileNames;
      else
         names=dirNames;
      DefaultListModel lmodel = (DefaultListModel) selList.getModel();
      // The model is cleared and refilled in list order, so the on-screen list always mirrors the
      // names list of the current mode.
      lmodel.clear();

      for (int i=0; i<names.size(); i++) {
         String name = names.get(i);
         lmodel.addElement(name);
      }

      updateButtonStatus();
   }

   //event handler for list item change
   private void updateButtonStatus() {
      DefaultListModel lmodel = (DefaultListModel) selList.getModel();
      // With an empty list nothing can be removed, cleared or viewed, so all three buttons are
      // turned off before any selection is checked.
      if (lmodel.getSize()==0) {
         removeButton.setEnabled(false);
         clearButton.setEnabled(false);
         showfilesButton.setEnabled(false);
         return;
      }
      else
         clearButton.setEnabled(true);

      Object[] items=null;
      items = selList.getSelectedValues();
      if (items==null || items.length==0) {
         removeButton.setEnabled(false);
         showfilesButton.setEnabled(false);
         return;
      }

      removeButton.setEnabled(true);

      // View Files only makes sense for one directory: it is enabled in Directory mode with
      // exactly one item selected, and stays off in Files mode or for a multi-selection.
      if (selmodeCombo.getSelectedIndex()==FILE_MODE)
         showfilesButton.setEnabled(false);
      else {
         if (items.length==1)
            showfilesButton.setEnabled(true);
         else
            showfilesButton.setEnabled(false);
      }
   }

   /**
    * Whether to include sub-directory.
    * Currently always false.
    */
   public boolean includeSubDirectories()
   {
      return false;
   }

   /**
    * Get full names of the images to import.
    * This is independent of getDirectoryFileNames(String).
    */
   public String[] getFileNames() {
      ArrayList<String> names=null;
      // In Files mode the stored paths are returned as they are, and the format combo is ignored.
      if (selmodeCombo.getSelectedIndex()==FILE_MODE)
         names = fileNames;
      else {
         //wildcard file filter
         names = new ArrayList<String>();
         // The combo is editable, so this can be a typed value as well as one of the five preset
         // formats.
         String ext = formatCombo.getSelectedItem().toString();
         for (int i=0; i<dirNames.size(); i++) {
            File f = new File(dirNames.get(i));
            // Entries that are no longer directories, or were never directories, are skipped
            // quietly instead of failing validation.
            if (f==null || !f.isDirectory())
               continue;
            try {
               File[] files = f.listFiles();
               if (files!=null && files.length>0) {
                  for (int j=0; j<files.length; j++) {
                     // Only the direct children are scanned; subdirectories are skipped, not
                     // descended into, which matches includeSubDirectories returning false.
                     if (files[j].isDirectory())
                        continue;
                     String fn = files[j].getPath();
                     // The match is a case-sensitive suffix test: with format "tif",
                     // "C:\img\a.tif" is kept but "a.TIF" and "a.tiff" are not.
                     if (fn.endsWith("."+ext))
                        names.add(fn);
                  }
               }
            }
            catch (Exception e) {}
         }
      }
      // An empty result is returned as null rather than an empty array; callers such as
      // wizardValidatePage test for both.
      if (names==null || names.size()==0)
         return null;
      else
         return names.toArray(new String[names.size()]);
   }

   /**
    * Get full names of the images of a directory with a wildcard.
    * This is independent of getFileNames().
    */
   public String[] getDirectoryFileNames(String dir) {
      if (dir==null)
         return null;

      // Unlike getFileNames, this checks for a blank format and returns null for it instead of
      // matching names ending in a bare ".".
      String ext = formatCombo.getSelectedItem().toString();
      if (ext==null || ext.trim().length()==0)
         return null;

      ArrayList<String> names = new ArrayList<String>();

      File f = new File(dir);
      // The File constructor never returns null, so only the isDirectory test can reject the path
      // here.
      if (f==null || !f.isDirectory())
         return null;
      try {
         File[] files = f.listFiles();
         if (files!=null && files.length>0) {
            for (int j=0; j<files.length; j++) {
               if (files[j].isDirectory())
                  continue;
               String fn = files[j].getPath();
               if (fn.endsWith("."+ext))
                  names.add(fn);
            }
         }
      }
      catch (Exception e) {}

      if (names==null || names.size()==0)
         return null;
      else
         return names.toArray(new String[names.size()]);
   }

   /**
    * FILE or DIRECTORY
    */
   public int getSelectionMode() {
      // The index lines up with FILE_MODE and DIRECTORY_MODE because of the order the combo items
      // were added.
      return selmodeCombo.getSelectedIndex();
   }

   /**
    * get user selected format
    */
   public String getFormat() {
      return formatCombo.getSelectedItem().toString();
   }

   /**
    * get user selected worldfile extension
    */
   public String getWorldFileExtension() {
      // Blank or all-space input becomes null, which is the value wizardValidatePage tests to
      // reject the page.
      String ext = wfextTxt.getText().trim();
      if (ext.length()==0)
         return null;
      else
         return ext;
   }

   /**
    * Clear All and Remove are re-derived from the list contents and selection instead of being
    * switched on blindly. This mirrors updateButtonStatus, except that the View Files button is
    * left as it is.
    */
   public void enableItems() {
      formatCombo.setEnabled(true);
      wfextTxt.setEnabled(true);
      selmodeCombo.setEnabled(true);
      selList.setEnabled(true);
      selButton.setEnabled(true);

      DefaultListModel lmodel = (DefaultListModel) selList.getModel();
      if (lmodel.getSize()>0)
         clearButton.setEnabled(true);
      else
         clearButton.setEnabled(false);

      Object[] items = selList.getSelectedValues();
      if (items==null || items.length==0)
         removeButton.setEnabled(false);
      else
         removeButton.setEnabled(true);
   }

   public void disableItems() {
      formatCombo.setEnabled(false);
      formatCombo.setEnabled(false);
      wfextTxt.setEnabled(false);
      selmodeCombo.setEnabled(false);
      selList.setEnabled(false);
      selButton.setEnabled(false);
      removeButton.setEnabled(false);
      clearButton.setEnabled(false);
   }

   //event handler for show files button
   private void showfilesButton_actionPerformed(ActionEvent e) {
      if (selmodeCombo.getSelectedIndex()==FILE_MODE)
         return;
      Object[] items = selList.getSelectedValues();
      // This repeats the rule from updateButtonStatus, so the handler does nothing unless exactly
      // one directory is selected in Directory mode.
      if (items==null || items.length!=1)
         return;
      String dir=items[0].toString();
      String[] files = getDirectoryFileNames(dir);
      if (files==null || files.length<=0) {
         JOptionPane.showMessageDialog(this, "There are no files with format ["+getFormat()+"] at directory "+items[0].toString(),
                          MessagesBundle.getMessage("Warning_message"),
                          JOptionPane.WARNING_MESSAGE);
         return;
      }
      DefaultListModel listModel = new DefaultListModel();
      JList list = new JList(listModel);
      JScrollPane scrollP = new JScrollPane(list);
      for (int i=0; i<files.length; i++) {
         // Only the file name part is shown. The last "/" is tried first, then the last "\", so
         // "C:\img\a.tif" shows as "a.tif", and a path with neither separator is shown whole.
         int idx = files[i].lastIndexOf("/");
         if (idx==-1)
            idx = files[i].lastIndexOf("\\");
         if (idx==-1)
            listModel.addElement(files[i]);
         else
            listModel.addElement(files[i].substring(idx+1, files[i].length()));
      }

      // The dialog is modal, so setVisible(true) at the end blocks until the OK button hides it.
      filesDlg = new JDialog(GlobalContext.getMainApplication(), "File Names", true);
      filesDlg.getContentPane().setLayout(new GridBagLayout());
      filesDlg.setSize(260,260);
      filesDlg.setLocationRelativeTo(null);

      JButton apply = new JButton("OK");
      apply.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            filesDlg.setVisible(false);
         }
      });

      filesDlg.getContentPane().add(scrollP, new GridBagConstraints(0, 0, 3, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
      filesDlg.getContentPane().add(apply, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 10, 10), 0, 0));

      filesDlg.setVisible(true);
      // Runs only after the modal dialog has been hidden by OK; disposing it and clearing the
      // field frees the dialog, and each click builds a fresh one.
      filesDlg.dispose();
      filesDlg =null;
   }
}
