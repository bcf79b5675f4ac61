package oracle.mapviewer.builder.wizard.theme.network;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.Methods;

/**
 * First page of the network theme wizard. It holds the theme name and description, the network
 * owner and network model, and the base table and geometry column looked up for that model.
 */
public class NTPanelOne extends JPanel implements WizardValidateListener
{
  private String dataSource = null;
  private String[] themeNames = null; // for validating new Theme Name
  private String userName = null;
  /**
   * While false, owner changes leave the network combo and its fields untouched. It is set through
   * updateNetworks(boolean).
   */
  private boolean updateNetworks = true;

  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel5 = new JLabel();
  private JTextField nameTxt = new JTextField();
  private JTextField descTxt = new JTextField();

  private JLabel basetableLabel = new JLabel();
  private JLabel geomcolumnLabel = new JLabel();
  private JTextField basetableTxt = new JTextField();
  private JTextField geomTxt = new JTextField();
  private JLabel netnameLabel = new JLabel();
  private JComboBox netnameCombo = new JComboBox();
  private JLabel jLabel7 = new JLabel();
  private JTextField netlevelTxt = new JTextField();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JLabel ownerLabel = new JLabel();
  private JComboBox ownerCombo = new JComboBox();

  public NTPanelOne(String dataSrc, String user, String[] existingThemes)
  {
      dataSource = dataSrc;
      userName = user;
      themeNames = existingThemes;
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
    this.setSize(new Dimension(438, 176));
    jLabel2.setText(MessagesBundle.getMessage("Label_name"));
    jLabel5.setText(MessagesBundle.getMessage("Label_description"));
    // Default theme name. Validation still rejects it if an existing theme has the same name,
    // ignoring case.
    nameTxt.setText("nettheme");
    basetableLabel.setText(MessagesBundle.getMessage("Label_base_table"));
    geomcolumnLabel.setText(MessagesBundle.getMessage("Label_geometry_column"));
    basetableTxt.setEditable(false);
    geomTxt.setEditable(false);
    netnameLabel.setText(MessagesBundle.getMessage("Label_network_name"));
    jLabel7.setText(MessagesBundle.getMessage("Label_network_level"));
    // Shown only. getNetworkLevel returns 1 regardless of this field.
    netlevelTxt.setText("1");
    netlevelTxt.setEditable(false);
    ownerLabel.setText(MessagesBundle.getMessage("Label_network_owner"));
    // Fires on owner selection changes and reloads the network names.
    ownerCombo.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        updateNetworks();
      }
    });
    netnameCombo.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        updateNetworkItems();
      }
    });
    // Rows are 0 name, 1 description, 2 owner, 3 network, 4 base table, 5 geometry column and 6
    // level. Column 0 holds the labels and column 1 the fields, which alone take extra width.
    this.add(netlevelTxt, new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(5, 5, 10, 10), 0, 0));
    this.add(jLabel7, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(5, 10, 10, 0), 0, 0));
    this.add(ownerCombo, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(5, 5, 0, 10), 0, 0));
    this.add(ownerLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 10, 0, 0), 0, 0));
    this.add(netnameCombo, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
        new Insets(5, 5, 0, 10), 0, 0));
    this.add(netnameLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE,
        new Insets(5, 10, 0, 0), 0, 0));
    this.add(geomTxt, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(5, 5, 0, 10), 0, 0));
    this.add(basetableTxt, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(5, 5, 0, 10), 0, 0));
    this.add(geomcolumnLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(5, 10, 0, 0), 0, 0));
    this.add(basetableLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(5, 10, 0, 0), 0, 0));
    this.add(descTxt, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(5, 5, 0, 10), 0, 0));
    this.add(nameTxt, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(10, 5, 0, 10), 0, 0));
    this.add(jLabel5, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(5, 10, 0, 0), 0, 0));
    this.add(jLabel2, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(10, 10, 0, 0), 0, 0));
  }

  /**
   * Checks run in this order. The first failure shows a warning, cancels the event and stops. The
   * event must implement Cancelable, or the cast throws.
   */
  public void wizardValidatePage(WizardEvent event)
  {
      // Check given name is valid
      if( nameTxt.getText().trim().length() < 1 )
      {
          JOptionPane.showMessageDialog(this,
              MessagesBundle.getMessage("Undefined_theme_name"),
              MessagesBundle.getMessage("Warning_message"),
              JOptionPane.WARNING_MESSAGE);
          ((Cancelable)event).cancel();
          return;
      }

      // Check the new name is unique
      if(themeNames != null)
      {
          for(int i = 0; i < themeNames.length; i++)
          {
              String theme = themeNames[i];
              // The comparison is trimmed and ignores case, so " Roads " clashes with an existing
              // "ROADS".
              if( theme.equalsIgnoreCase(nameTxt.getText().trim()) )
              {
                  JOptionPane.showMessageDialog(this,
                  MessagesBundle.getFormattedMessage("format_Theme_exists",
                  nameTxt.getText().trim()),  // formatted message
                  MessagesBundle.getMessage("Warning_message"),
                  JOptionPane.WARNING_MESSAGE);
                  ((Cancelable)event).cancel();
                  return;
              }
          }
      }

      // -1 means nothing is selected, as with an empty network combo.
      if( netnameCombo.getSelectedIndex() < 0 )
      {
          JOptionPane.showMessageDialog(this,
          MessagesBundle.getMessage("Undefined_network_name"),
          MessagesBundle.getMessage("Warning_message"),
          JOptionPane.WARNING_MESSAGE);
          ((Cancelable)event).cancel();
          return;
      }

      // Base table and geometry column are read-only and filled only by updateNetworkItems, so an
      // empty field means no link table was found.
      if( basetableTxt.getText().trim().length() < 1 )
      {
          JOptionPane.showMessageDialog(this,
          MessagesBundle.getMessage("Undefined_base_table"),
          MessagesBundle.getMessage("Warning_message"),
          JOptionPane.WARNING_MESSAGE);
          ((Cancelable)event).cancel();
          return;
      }

      if( geomTxt.getText().trim().length() < 1 )
      {
          JOptionPane.showMessageDialog(this,
          MessagesBundle.getMessage("Select_spatial_column"),
          MessagesBundle.getMessage("Warning_message"),
          JOptionPane.WARNING_MESSAGE);
          ((Cancelable)event).cancel();
          return;
      }
  }

  //////////////////////////////////////////////////////
  // Get/Set methods
  //////////////////////////////////////////////////////

      // DEFINITION TAG: THEME (PARENT TAG)
  /**
  * Description: Name of the network theme.
  */
  public String getName()
  {
      // Overrides Component.getName, so the component's name is the theme name text. setName
      // likewise overrides Component.setName.
      return nameTxt.getText();
  }
  public void setName(String name)
  {
      if(name != null)
          nameTxt.setText(name);
      else
          nameTxt.setText("");
  }

  /**
  * Description: Textual description of the theme.
  */
  public String getDescription()
  {
      return descTxt.getText();
  }
  public void setDescription(String desc)
  {
      if(desc != null)
          descTxt.setText(desc);
      else
          descTxt.setText("");
  }

  //////////////////////////////////////////////////////
  // Get/Set methods handling NETWORK TAG
  //////////////////////////////////////////////////////

  /**
  * Select the given owner in the network-owner-names combo.
  * @param owner The network owner name.
  */
  public void setOwner(String owner)
  {
      if( owner == null ) return;

      // Nothing to do when no owners are loaded or the owner is already selected, ignoring case.
      if( ownerCombo.getItemCount() < 1 ||
          ownerCombo.getSelectedItem().toString().equalsIgnoreCase(owner) )
              return; // No action

      // A non-editable combo ignores items not in its list, so an unknown owner leaves the
      // selection as it was.
      ownerCombo.setSelectedItem(owner);
      updateNetworks();  // update Network-Model-Name combo
  }

  /**
  * Description: The owner of the network model on which the network theme is built,
  * taken from the selected item of the network-owner-names combo.
  */
  public String getOwner()
  {
      // If there is no owner values in the combo, return null;
      if( ownerCombo.getItemCount() == 0 ) return null;

      // return the select item of the combo.
      return (String)ownerCombo.getSelectedItem();
  }

  /**
  * Set values to the network-owner-names combo.
  * @param owners The list of network owner names.
  */
  public void setOwners(String[] owners)
  {
      ownerCombo.removeAllItems();

      if(owners == null )
          return;

      // Add given network owner names to the combo
      for (int i = 0; i < owners.length; i++) {
        ownerCombo.addItem(owners[i]);
      }

      // Refreshes the networks for whatever owner ended up selected after loading.
      updateNetworks(); // update Network-Model-Name combo
  }

  /**
  * Update the network names combo according to the selected network owner.
  * This method is automatically invoked once the network owners-combo is changed.
  */
  public void updateNetworks()
  {
      // Skip the update while it is switched off through updateNetworks(boolean).
      if( !updateNetworks ) return;

      // Cleared before the early returns, so disconnected mode or no owner leaves the network
      // combo empty.
      netnameCombo.removeAllItems();

      if( dataSource == null ) // this is in the disconnected mode
          return;

      String owner = getOwner();
      if( owner == null )
          return;

      // Else, get network names.
      String[] nets = Methods.getNetworkModelNames(dataSource, owner);
      setNetworkNames(nets);
  }

  /**
  * Description: The name of the table containing the network link data to be
  * styled as the network theme.
  */
  public String getBaseTable()
  {
      return basetableTxt.getText();
  }
  public void setBaseTable(String table)
  {
      basetableTxt.setText(table);
  }

  /**
  * Description: The name of the geometry column in the Link table.
  */
  public void setGeometryColumn(String column)
  {
      geomTxt.setText(column);
  }
  public String getGeometryColumn()
  {
      return geomTxt.getText();
  }

  /**
  * Description: The name of the Oracle spatial network model on which this
  * theme is to be built. If the network model is not the owner's network, then
  * the name must be qualified with the name of the owner in the form
  * <b>ownername.networkname</b>.
  */
  public String getNetworkName()
  {
      if( netnameCombo.getItemCount() == 0 )
          return null;

      String  nt = netnameCombo.getSelectedItem().toString();
      if( nt == null )
          return null;

      String owner = getOwner();
      // Another owner's networks are qualified. Owner "OWNER2", user "USER1" and network "ROADS"
      // give "OWNER2.ROADS". The check ignores case.
      if( !owner.equalsIgnoreCase(userName) ) // then have to add the owner name
              nt = owner + "." + nt;
      return nt;
  }
  public void setNetworkName(String name)
  {
      if(name == null) return;

      // The combo holds bare names, so an owner prefix is dropped: "OWNER2.ROADS" selects "ROADS".
      String nt = name.toUpperCase();     // Change to upper-case to match NetworkNames
      int index = name.indexOf(".");
      if( index > -1 )
          nt = name.substring(index+1, name.length());

      netnameCombo.setSelectedItem(nt);
      // Reloads the base table and geometry column for the newly selected network.
      updateNetworkItems();
  }

  /**
  * Description: Set network model names to the network combo.
  */
  public void setNetworkNames(String[] nets)
  {
      netnameCombo.removeAllItems();

      if(nets == null) return;

      for(int i = 0; i < nets.length; i++)
      {
          // Combo entries are bare names. getNetworkName adds the owner back when needed.
          String nt = nets[i].toUpperCase(); // upper-case the Network name
          int index = nets[i].indexOf(".");  // remove the owner name before add to combo
          if( index > -1 )
              nt = nets[i].substring(index+1, nets[i].length());
          netnameCombo.addItem(nt);
      }

      updateNetworkItems();
  }

  /**
  * Description: Level that will be associated with this theme; always 1.
  */
  public int getNetworkLevel()
  {
      return 1;
  }

  /**
  * Update base-table, geom-column attributes
  * according to selected network.
  */
  public void updateNetworkItems()
  {
      // In disconnected mode the base table and geometry fields are left as they are.
      if( dataSource == null ) return;
      if( netnameCombo.getItemCount() == 0 ) return;

      String network  = netnameCombo.getSelectedItem().toString();
      if( network == null )
          return;

      // Cleared first so that a failed lookup leaves both fields empty, which wizardValidatePage
      // then rejects.
      basetableTxt.setText("");
      geomTxt.setText("");

      // If in the connected mode
      //    get its value from the selected item of the combo.
      String owner = getOwner();
      String nt = network;
      if( !owner.equalsIgnoreCase(userName) ) // then have to add the owner name
              nt = owner + "." + network;

      // Entry 0 is the link table and entry 1 its geometry column.
      String[] names = Methods.getNetworkLinkTableAndColumnName(dataSource, nt);
      if( names != null )
      {
          basetableTxt.setText(names[0]);
          geomTxt.setText(names[1]);
      }
  }

  /**
  * Set whether to update network components when the parent combo has been changed.
  */
  public void updateNetworks(boolean update)
  {
      // Only the no-argument updateNetworks checks this flag. setNetworkNames and
      // updateNetworkItems still run.
      updateNetworks = update;
  }

} /* Class: NTPanelOne */
