/*
 * Lists registered language resource classes, shows the jar file of the selected one, and lets the
 * user add or remove registrations while keeping a MapBuilderPreferences object in step.
 * setResourceList must be called first: it fills the list from the preference data and supplies
 * the preferences that the add and remove handlers and updateUIfields read. The list model holds
 * only class names, and the jar shown for a selection is read from the preference array at the
 * same index, so both must stay in the same order. Adding also puts the jar file on the class
 * path, and each successful add or remove saves the preferences.
 */
package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.preferences.MapBuilderPreferences;
import oracle.mapviewer.builder.preferences.PreferencesData;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.util.ClassPathUpdate;

public class RegisterLanguageResourcesPanel extends JPanel {
  
private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

  private JButton addButton = new JButton();
  private DefaultListModel listModel = new DefaultListModel();
  private JList jList1 = new JList(listModel);
  private JScrollPane jScrollPane1 = new JScrollPane(jList1);
  private JButton removeButton = new JButton();
  private GridBagLayout gridBagLayout2 = new GridBagLayout();
  private JLabel customLabel = new JLabel();
  private JLabel prvjarLabel = new JLabel();
  private JTextField prvjarTxt = new JTextField();

  private MapBuilderPreferences preferences = null;
  
  public RegisterLanguageResourcesPanel() {
    try
      {
        jbInit();
      }
    catch (Exception ex)
      {
        ex.printStackTrace();
      }
  }

  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout2);
    this.setSize(new Dimension(350, 158));
    customLabel.setText(MessagesBundle.getMessage("Language_resources"));
    prvjarLabel.setText(MessagesBundle.getMessage("Label_jar_file"));
    // The jar field is display-only; it changes only through updateUIfields when the selection
    // changes.
    prvjarTxt.setEditable(false);

    removeButton.setText(MessagesBundle.getMessage("Button_remove"));
    removeButton.setMnemonic(getMnemonic("Button_remove_mnemonic"));
    removeButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        removeButton_actionPerformed(e);
      }
    });

    addButton.setText(MessagesBundle.getMessage("Button_add"));
    addButton.setToolTipText(MessagesBundle.getMessage("Add_connection"));
    addButton.setMnemonic(getMnemonic("Button_add_mnemonic"));
    addButton.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        addButton_actionPerformed(e);
      }
    });

    jList1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Every selection change, including those made by setSelectedIndex in this class, refreshes
    // the button states and the jar field.
    jList1.addListSelectionListener(new ListSelectionListener(){
      public void valueChanged(ListSelectionEvent e){
        updateUIfields();
      }
    });

    this.add(customLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 0, 0));
    this.add(removeButton, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
        , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 10), 0, 0));

    // Spans columns 0 and 1 and rows 1 to 4, with 70 pixels of extra internal height so several
    // entries are visible.
    this.add(jScrollPane1, new GridBagConstraints(0, 1, 2, 4, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
            new Insets(10, 10, 0, 5), 0, 70));
    this.add(addButton, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
        ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
        new Insets(10, 5, 0, 10), 0, 0));
    this.add(prvjarLabel,  new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
        ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
        new Insets(10, 10, 0, 10), 0, 0));
    // The negative left inset of 70 pulls the field leftward into space that column 0 would
    // otherwise leave beside the label.
    this.add(prvjarTxt, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0
        ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
        new Insets(10, -70, 0, 10), 0, 0));
    
    // With no preferences yet and no selection, this leaves both buttons disabled and the jar
    // field empty.
    updateUIfields();
  }

  private int getMnemonic(String item){   return Util.getMnemonic(item);  }

  public void setResourceList(MapBuilderPreferences pref)
  {
    // Clearing happens before the null checks, so a call with no preference data or no resources
    // still leaves the list empty.
    DefaultListModel lmodel  = (DefaultListModel)jList1.getModel();
    lmodel.clear();
    // Stored even when the preference data is null, which enables the add button whenever
    // updateUIfields next runs.
    this.preferences = pref;
    PreferencesData prefData  = pref.getPrefData();
    if( prefData==null ) return;
    PreferencesData.LanguageResource[] langresources = prefData.getLanguageResources();
    if( langresources==null ) return;
    if( langresources.length>0 )
    {
      for(int i=0; i<langresources.length; i++){
        lmodel.addElement(langresources[i].className);
      }
      // Selecting the first entry fires the selection listener, so the jar field shows that
      // entry's jar.
      jList1.setSelectedIndex(0);
    }
    updateUIfields();
  }
  
  private void addButton_actionPerformed(ActionEvent e)
  {
    LanguageResourcesPanel cdataPanel = new LanguageResourcesPanel();
    OlafDialog cdpDialog      = new OlafDialog(MessagesBundle.getMessage("Register_language_resource"),
                                               cdataPanel);
    cdpDialog.setHelpTopic("register_langresources");
    cdpDialog.setSize(480,240);
    // The dialog is shown again after each failed check so the user can correct the input; the
    // loop ends only on cancel or after one registration succeeds.
    while( true )
    {
      cdpDialog.show();
      if( cdpDialog.isCancelled() ) break;

      // verify full class name is defined
      String prvid = cdataPanel.getClassName();
      if( prvid==null ||
          prvid.length()==0 )
      {
        JOptionPane.showMessageDialog(this,
                                "Full class name must be defined",
                                MessagesBundle.getMessage("Warning_message"),
                                JOptionPane.WARNING_MESSAGE);
        continue;
      }

      // verify class name does not exist
      DefaultListModel lmodel  = (DefaultListModel)jList1.getModel();
      boolean exists = false;
      for(int i=0; i<lmodel.size(); i++)
      {
        String id = lmodel.get(i).toString();
        // The comparison ignores case, so "Foo" is rejected when "foo" is already listed.
        if( id.equalsIgnoreCase(prvid) )
        {
          JOptionPane.showMessageDialog(this, "Class ["+id+"] already exists",
                                        MessagesBundle.getMessage("Warning_message"),
                                        JOptionPane.WARNING_MESSAGE);
          exists = true;
          break;
        }
      }
      if( exists ) continue;

      // verify jar file is defined
      String prvjar = cdataPanel.getJarFile();
      if( prvjar==null ||
          prvjar.length()==0 )
      {
        JOptionPane.showMessageDialog(this,
                                "Resource jar file must be defined.",
                                MessagesBundle.getMessage("Warning_message"),
                                JOptionPane.WARNING_MESSAGE);
        continue;
      }
      else
      {
      
        // Add the jar file classpath
	    try
	    {
	      // If adding the jar to the class path throws, nothing is written to the preferences or
	      // the list, and the dialog reopens.
	      ClassPathUpdate.addFile(prvjar);
	    }
	    catch(Exception ex)
	    {
          JOptionPane.showMessageDialog(this,
                  "Unable to register resource.",
                  MessagesBundle.getMessage("Warning_message"),
                  JOptionPane.WARNING_MESSAGE);
          continue;
	    }
      }
      
      // Reached only after all checks pass; the entry is added to the preference data, appended
      // and selected in the list, and then saved.
      PreferencesData prefData  = preferences.getPrefData();
      
      prefData.addLanguageResource(prvid, prvjar);

      lmodel.addElement(prvid);
      jList1.setSelectedIndex(lmodel.getSize()-1);

      try
      {
        // A failure to save is swallowed, so the entry stays in the list and in memory even if it
        // was not persisted.
        preferences.savePreferences();
      }
      catch(Exception ex){}

      updateUIfields();
      break;
    }
    // Runs after either exit from the loop, releasing the dialog that was reused across retries.
    cdpDialog.dispose();
  }
 
  public String getSelectedClassName()
  {
    int index = jList1.getSelectedIndex();
    if( index==-1 ) return null;
    return jList1.getSelectedValue().toString();
  }
  
  private void removeButton_actionPerformed(ActionEvent e){
    int index = jList1.getSelectedIndex();
    if( index==-1 ) return;
    DefaultListModel lmodel  = (DefaultListModel)jList1.getModel();
    String langresource = lmodel.getElementAt(index).toString();

    // dialog to confirm removal
    String message =
        "Do you want to remove Language Resource "+langresource+"?";
    int sel =
        JOptionPane.showConfirmDialog(this, message, "Remove Language Resource",
                                      JOptionPane.YES_NO_OPTION);
    // Closing the dialog counts as a refusal, the same as No.
    if( sel==JOptionPane.CLOSED_OPTION ||
        sel==JOptionPane.NO_OPTION )
    {
      return;
    }
    else if( sel==JOptionPane.YES_OPTION )
    {
      // The index is read again after the modal confirmation, and after removal the first
      // remaining entry is selected.
      index = jList1.getSelectedIndex();
      lmodel.remove(index);
      if( lmodel.size()>0 ) jList1.setSelectedIndex(0);
      PreferencesData prefData  = preferences.getPrefData();
      // Removal from the preference data is by class name rather than by index.
      prefData.deleteLanguageResource(langresource);
      try
      {
        preferences.savePreferences();
      }
      catch(Exception ex){}

      updateUIfields();
      return;
    }
 
  }

  /**
   * The add button tracks whether preferences are set; the remove button and jar field track the
   * selection.
   */
  private void updateUIfields()
  {
    if( preferences==null )
    {
      addButton.setEnabled(false);
    }
    else
    {
      addButton.setEnabled(true);
    }

    int index = jList1.getSelectedIndex();
    if( index==-1 )
    {
      removeButton.setEnabled(false); 
      prvjarTxt.setText("");
    }
    else
    {
      removeButton.setEnabled(true);

      if( preferences==null ) return;

      PreferencesData prefData  = preferences.getPrefData();
      if( prefData!=null )
      {
        PreferencesData.LanguageResource[] langresources = prefData.getLanguageResources();
        if( langresources==null ) return;
        // The list index is used directly on the preference array, so the two must share order; a
        // null jar shows as an empty field.
        if( langresources[index].jarFile==null )
          prvjarTxt.setText("");
        else
          prvjarTxt.setText(langresources[index].jarFile);

      }
    }
  }
  
}
