/*
 * Lists the custom spatial data providers stored in the Map Builder preferences by id, and shows
 * the selected one's class and jar file in read-only fields and its init parameters in an editable
 * attribute/value table. setProviderList must run first to supply the preferences object; until
 * then the add button stays disabled. Adding validates the dialog input, registers the provider
 * with SDataProviderMgr, seeds empty init parameters from the provider's own parameter names, then
 * records it in the preferences and saves. Removing unregisters the provider and deletes it from
 * the preferences. Saving writes the non-blank table values back to the preferences and pushes
 * them to the running provider.
 */
package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Properties;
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
import oracle.mapviewer.builder.util.AttributeValueTablePanel;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.share.ext.SDataProvider;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.SDataProviderMgr;

public class RegisterSpatialProvidersPanel extends JPanel
{
  private static final Logger log = 
    LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
  private JButton addButton = new JButton();
  private DefaultListModel listModel = new DefaultListModel();
  /**
   * Holds provider ids in the same order as the preferences' provider array, so a list index also
   * serves as an array index in updateUIfields and saveButton_actionPerformed.
   */
  private JList jList1 = new JList(listModel);
  private JScrollPane jScrollPane1 = new JScrollPane(jList1);
  private JButton removeButton = new JButton();
  private GridBagLayout gridBagLayout2 = new GridBagLayout();
  private JLabel customLabel = new JLabel();

  private JLabel prvidLabel = new JLabel();
  private JLabel prvclassLabel = new JLabel();
  private JLabel prvjarLabel = new JLabel();
  private JTextField prvidTxt = new JTextField();
  private JTextField prvclassTxt = new JTextField();
  private JTextField prvjarTxt = new JTextField();
  /**
   * Set only by setProviderList and null until then; updateUIfields disables the add button while
   * it is null.
   */
  private MapBuilderPreferences preferences = null;
  private JLabel initParamsLabel = new JLabel();
  /**
   * Editable rows for the selected provider's init parameters, which saveButton_actionPerformed
   * writes back.
   */
  private AttributeValueTablePanel attrTable = new AttributeValueTablePanel();
  /**
   * Enabled only while the selected provider has at least one init parameter.
   */
  private JButton saveButton = new JButton();

  public RegisterSpatialProvidersPanel()
  {
    try
    {
      // Any exception while building the UI is printed and the constructor still returns, possibly
      // with a partly built panel.
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout2);
    this.setSize(new Dimension(350, 370));
    customLabel.setText(MessagesBundle.getMessage("Custom_data_providers"));
    prvidLabel.setText(MessagesBundle.getMessage("Label_id"));
    prvclassLabel.setText(MessagesBundle.getMessage("Label_class"));
    prvjarLabel.setText(MessagesBundle.getMessage("Label_jar_file"));
    // These fields only mirror the selected entry, and removeButton_actionPerformed reads the
    // class name back from prvclassTxt.
    prvidTxt.setEditable(false);
    prvclassTxt.setEditable(false);
    prvjarTxt.setEditable(false);
    initParamsLabel.setText(MessagesBundle.getMessage("Init Parameters"));

    removeButton.setText(MessagesBundle.getMessage("Button_remove"));
    // The mnemonic key code is looked up from a message key through Util.getMnemonic.
    removeButton.setMnemonic(getMnemonic("Button_remove_mnemonic"));
    removeButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          removeButton_actionPerformed(e);
        }
      });
    addButton.setText(MessagesBundle.getMessage("Button_add"));
    addButton.setToolTipText(MessagesBundle.getMessage("Add_connection"));
    addButton.setMnemonic(getMnemonic("Button_add_mnemonic"));
    addButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          addButton_actionPerformed(e);
        }
      });
    saveButton.setText(MessagesBundle.getMessage("Save"));
    saveButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        saveButton_actionPerformed(e);
      }
    });

    jList1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Every selection change, including those caused by setSelectedIndex and by removing rows,
    // refreshes the buttons, fields and parameter table.
    jList1.addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e)
      {
        updateUIfields();
      }
    });

    this.add(customLabel,
             new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.NONE, new Insets(5, 10, 0,
                                                                          10), 0, 0));

    this.add(removeButton,
             new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.NONE, new Insets(5, 5, 0,
                                                                          10), 0, 0));
    // The list spans columns 0–1 and rows 1–4, beside the add button (row 1) and remove button
    // (row 2) in column 2; an ipady of 70 adds 70 pixels to its preferred height.
    this.add(jScrollPane1,
             new GridBagConstraints(0, 1, 2, 4, 1.0, 0.0, GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(10, 10, 0, 5), 0, 70));
    this.add(addButton,
              new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                     GridBagConstraints.NONE,
                                     new Insets(10, 5, 0, 10), 0, 0));
    this.add(prvidLabel,
        new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                GridBagConstraints.NONE, new Insets(10, 10, 0,
                                                                    10), 0, 0));
    this.add(prvclassLabel,
        new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                               GridBagConstraints.NONE, new Insets(10, 10, 0, 10),
                               0, 0));
    this.add(prvjarLabel,
        new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                               GridBagConstraints.NONE, new Insets(10, 10, 0, 10),
                               0, 0));
    // The left inset of -80 shifts each text field 80 pixels left, into the space of the label
    // column.
    this.add(prvidTxt,
         new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                                GridBagConstraints.HORIZONTAL,
                                new Insets(10, -80, 0, 10), 0, 0));
    this.add(prvclassTxt,
         new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                                GridBagConstraints.HORIZONTAL,
                                new Insets(10, -80, 0, 10), 0, 0));
    this.add(prvjarTxt,
         new GridBagConstraints(1, 7, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                                GridBagConstraints.HORIZONTAL,
                                new Insets(10, -80, 0, 10), 0, 0));
    this.add(initParamsLabel,
            new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.NONE, new Insets(10, 10, 0,
                                                                          10), 0, 0));

    // The table spans columns 0–1 and rows 9–12, with the save button beside its top in column 2,
    // row 9.
    this.add(attrTable, 
             new GridBagConstraints(0, 9, 2, 4, 1.0, 0.0,
                  GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                  new Insets(0, 0, 0, 0), 0, 70));

    this.add(saveButton,
              new GridBagConstraints(2, 9, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                     GridBagConstraints.NONE,
                                     new Insets(10, 5, 0, 10), 0, 0));
    // At construction preferences is null and nothing is selected, so this disables every button
    // and clears the fields and table.
    updateUIfields();
  }  

  private int getMnemonic( String item )
  {
    return Util.getMnemonic( item );
  }

  /**
   * Replaces the list with the ids from pref and selects the first; pref must be non-null. With no
   * preference data it returns before any refresh. With a null provider array it refreshes against
   * the now empty list, which clears the fields.
   */
  public void setProviderList(MapBuilderPreferences pref)
  {
    DefaultListModel lmodel = (DefaultListModel)jList1.getModel();
    lmodel.clear();
    preferences=pref;
    PreferencesData prefData = pref.getPrefData();
    if(prefData == null)
        return;
    PreferencesData.SpatialProvider[] providers = prefData.getSpatialProviders();
    if( null == providers)
    {
      updateUIfields();
      return;
    }
    if (providers.length > 0)
    {
      for (int i = 0; i < providers.length; i++)
      {
        lmodel.addElement(providers[i].id);
      }
      jList1.setSelectedIndex(0);
    }
    updateUIfields();
  }


  /**
   * Shows the registration dialog until the user cancels or one provider is registered. Each
   * invalid entry shows a warning and shows the same dialog and panel again. Checks run in order:
   * id present, id not already listed (ignoring case, so "ProvA" clashes with "prova"), class
   * present, jar present, then registration.
   */
  private void
  addButton_actionPerformed(ActionEvent e)
  {
    CustomDataProvidersPanel cdataPanel = 
      new CustomDataProvidersPanel();
    OlafDialog cdpDialog = 
      new OlafDialog(MessagesBundle.getMessage("Register_spatial_provider"),
                     cdataPanel);
    cdpDialog.setHelpTopic("register_sproviders");
    cdpDialog.setSize(480, 240);
    while(true)
    {
      cdpDialog.show();
      if( cdpDialog.isCancelled() == true )
        break;
      String prvid = cdataPanel.getProviderId();
      if( prvid == null || prvid.length() == 0 )
      {
        JOptionPane.showMessageDialog(this,
                                      "Provider Id must be defined" ,
                                      MessagesBundle.getMessage("Warning_message"),
                                      JOptionPane.WARNING_MESSAGE);
        continue; 
      }
      DefaultListModel lmodel = (DefaultListModel)jList1.getModel();
      boolean duplicate = false;
      for (int i = 0; i < lmodel.size(); i ++)
      {
        String id = lmodel.get(i).toString();
        if( id.equalsIgnoreCase(prvid))
        {
          JOptionPane.showMessageDialog(this,
                                        "Provider Id already exists" ,
                                        MessagesBundle.getMessage("Warning_message"),
                                        JOptionPane.WARNING_MESSAGE);
          duplicate = true;
          break;
        }
      }
      if (duplicate)
        continue;
      String prvclass = cdataPanel.getClassName();
      if(prvclass==null || prvclass.length() == 0)
      {
        JOptionPane.showMessageDialog(this,
                                      "Provider class name must be defined" ,
                                      MessagesBundle.getMessage("Warning_message"),
                                      JOptionPane.WARNING_MESSAGE);
        continue;
      }
      String prvjar  = cdataPanel.getJarFile();
      if(prvjar==null || prvjar.length() == 0)
      {
        JOptionPane.showMessageDialog(this,
                                      "Provider jar file must be defined" ,
                                      MessagesBundle.getMessage("Warning_message"),
                                      JOptionPane.WARNING_MESSAGE);
        continue;
      }
      // A false result keeps the dialog loop going without touching the preferences or the list.
      if( ! SDataProviderMgr.registerProvider(prvid,prvclass,prvjar,null))
      {
        JOptionPane.showMessageDialog(this,
                                      "Unable to register provider." ,
                                      MessagesBundle.getMessage("Warning_message"),
                                      JOptionPane.WARNING_MESSAGE);
        continue;
        
      }
  
      // Init Params
      Properties init = null;
      // Asks the newly registered provider for its parameter names and maps each to an empty
      // string. For example, names {"url","user"} give init {url="", user=""}. With no instance,
      // or with no names, init stays null.
      SDataProvider dataProvider = SDataProviderMgr.getProviderInstance (prvid);
      if(dataProvider != null)
      {
        String [] initParams = dataProvider.getInitParameterNames();
        if(initParams != null && initParams.length > 0)
        {
          init = new Properties();
          for( int i = 0 ; i < initParams.length ; i ++)
          {
            init.put(initParams[i],"");
          }
        }
      }  
       
      // preferences is non-null here because the add button is enabled only after setProviderList
      // has stored it.
      PreferencesData prefData = preferences.getPrefData();
      prefData.addSpatialProvider(prvid, prvclass, prvjar, init);
      lmodel.addElement(prvid);
      jList1.setSelectedIndex(lmodel.getSize()-1);
      // Save failures are ignored; the in-memory preferences and the list keep the new provider
      // either way.
      try { preferences.savePreferences(); } catch (Exception se){}
      updateUIfields();
      break;
    }
    cdpDialog.dispose();
  }
  /**
   * Removes the selected provider after a yes/no confirmation; closing the window counts as No.
   * The class name is read from its field before the row is removed, because removal fires the
   * selection listener, which rewrites that field. The preferences entry is then deleted by id and
   * class.
   */
  private void
  removeButton_actionPerformed(ActionEvent e)
  {
    int index = jList1.getSelectedIndex();
    if (index == -1) return;
    DefaultListModel lmodel = (DefaultListModel)jList1.getModel();
    String provider = lmodel.getElementAt( index ).toString();
    String prvclass =  prvclassTxt.getText().trim();
    String message = "Do you want to remove Spatial Provider " + provider + "?";
    int sel =
      JOptionPane.showConfirmDialog(this, message,
                                    "Remove Spatial Provider",
                                    JOptionPane.YES_NO_OPTION);
    if( sel == JOptionPane.NO_OPTION || sel == JOptionPane.CLOSED_OPTION )
      return;
    if(sel == JOptionPane.YES_OPTION)
    {
      SDataProviderMgr.removeProvider(provider );
      index = jList1.getSelectedIndex();
      lmodel.remove(index);
      // After removal the selection moves to the first row, or to none when the list is empty.
      if (lmodel.size() > 0)
      {
        jList1.setSelectedIndex(0);
      }
      PreferencesData prefData = preferences.getPrefData();
      prefData.deleteSpatialProvider(provider, prvclass);
      try { preferences.savePreferences(); } catch (Exception se){}
      updateUIfields();
    }
  }

  /**
   * Enables add only when preferences are set and remove only when a row is selected. It fills the
   * fields and parameter table from the provider at the selected index, or clears them when
   * nothing is selected. With a selection but no preferences, data or array, it returns and leaves
   * the fields as they were.
   */
  private void updateUIfields()
  {
    if(  preferences == null )
    {
      this.addButton.setEnabled(false);
    }
    else
    {
      this.addButton.setEnabled(true);
    }
    int index = jList1.getSelectedIndex();
    //// Save/Remove Button enable
    if(index == -1)
    {
      this.removeButton.setEnabled(false);
      this.saveButton.setEnabled(false);
      this.prvidTxt.setText("");
      this.prvclassTxt.setText("");
      this.prvjarTxt.setText("");   
      this.attrTable.getTableModel().clearData();
    }
    else
    {
      this.removeButton.setEnabled(true);
      // Save starts disabled and is turned on only when the selected provider has init parameters
      // to edit.
      this.saveButton.setEnabled(false);
      if(  preferences == null )
        return;
      PreferencesData prefData = preferences.getPrefData();
      if(prefData != null)
      {
        PreferencesData.SpatialProvider[] providers = 
          prefData.getSpatialProviders();
        if( null == providers)
          return;
        this.prvidTxt.setText(providers[index].id);
        this.prvclassTxt.setText(providers[index].className);
        // A provider stored without a jar file shows as empty text.
        if(providers[index].jarFile == null)
          this.prvjarTxt.setText("");  
        else
          this.prvjarTxt.setText(providers[index].jarFile);
        this.attrTable.getTableModel().clearData();
        Properties init = providers[index].initParams;
        if( init != null && init.size() > 0)
        {
          // Collects the property names into an array, then adds one row per name. For example,
          // {url="", user=""} fills keys[0] and keys[1] and adds two rows. Row order follows the
          // Properties enumeration, which is not insertion order.
          String [] keys = new String [init.size()];
          int k=0;
          Enumeration e = init.propertyNames();
          while (e.hasMoreElements())
          { 
            keys[k] =(String)e.nextElement();
            k++;
          }
          for (int j = 0 ; j < init.size(); j ++)
            attrTable.getTableModel().addNewRecord(keys[j], (String)init.get(keys[j]), true);
          this.saveButton.setEnabled(true);
        }   
      }
    }
  }  
  /**
   * Builds a new Properties from the table rows, skipping rows whose value is null or blank. For
   * example, rows url="abc" and user=" " give {url=abc}. It then replaces the selected provider's
   * whole parameter set with it, so blank parameters drop out of the preferences. A selection
   * exists here because save is enabled only with one.
   */
  private void saveButton_actionPerformed(ActionEvent e)
  {
    if (attrTable.getTableModel().getRowCount() < 1)
      return;
    Properties init = new Properties();
    for (int i = 0; i < attrTable.getTableModel().getRowCount(); i ++)
    {
      String attr  = attrTable.getAttributeName(i);
      String value = attrTable.getAttributeValue(i);
      if( value==null || value.trim().length()==0)
       continue;
      init.put(attr,value);
    }
    
    int index = jList1.getSelectedIndex();
    if(  preferences != null )
    {
      PreferencesData prefData = preferences.getPrefData();
      if(prefData != null)
      {
        PreferencesData.SpatialProvider[] providers = 
          prefData.getSpatialProviders();
        if( null == providers)
          return;
        providers[index].initParams =init;
        // Save failures are ignored; the provider still receives the new properties on the next
        // line.
        try { preferences.savePreferences(); } catch (Exception se){}
        
        // Pushes the same properties to the registered provider, so it uses the new values without
        // being registered again.
        SDataProviderMgr.setProviderInitProperties(providers[index].id, init);
      }
    }

  }

}
