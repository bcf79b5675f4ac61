/*
 * First page of the GeoRaster theme wizard. It collects a theme name and description, a table
 * owner, a base table, a GeoRaster column and a virtual-mosaic flag. The combo boxes cascade:
 * picking an owner reloads that owner's GeoRaster tables from the data source, and reloading or
 * picking a table reloads the GeoRaster columns of the selected table. Table names are shown
 * without an owner prefix, and "owner." is put back in front when the owner differs from the user
 * name given to the constructor. wizardValidatePage checks the inputs in a fixed order before the
 * wizard may leave the page.
 */
package oracle.mapviewer.builder.wizard.theme.georaster;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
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
 * First screen of GeoRaster Theme Wizard
 */

public class GRTPanelOne extends JPanel implements WizardValidateListener {
   /**
    * Data source name passed to the lookup helpers; while it is null, neither table list nor
    * column list is loaded.
    */
   private String dataSource = null;
   /**
    * Compared case-insensitively with the selected owner to decide whether table names need an
    * "owner." prefix.
    */
   private String userName = null;
   /**
    * Names of themes that already exist, used only for the uniqueness check; null disables that
    * check.
    */
   private String[] themeNames = null;
   // when false, base tables are not updated; default is true
   private boolean updateBaseTables = true;
   
   private JLabel jLabel2 = new JLabel();
   private JLabel jLabel5 = new JLabel();
   private JTextField nameTxt = new JTextField();
   private JTextField descTxt = new JTextField();
   private JLabel jLabel3 = new JLabel();
   private JLabel jLabel4 = new JLabel();
   /**
    * Holds bare table names (no owner prefix); the owner lives in ownerCombo.
    */
   private JComboBox basetableCombo = new JComboBox();
   private JComboBox georComboBox = new JComboBox();
   private GridBagLayout gridBagLayout1 = new GridBagLayout();
   private JLabel ownerLabel = new JLabel();
   private JComboBox ownerCombo = new JComboBox();
   /**
    * Its state is only read through isVirtualMosaic; the wizard decides what to do with it.
    */
   private JCheckBox vmBox = new JCheckBox();

   /**
    * constructor
    * @param dataSrc
    * @param user
    * @param existingThemes
    */
   public GRTPanelOne(String dataSrc, String user, String[] existingThemes) {
      this.dataSource = dataSrc;
      this.userName = user;
      this.themeNames = existingThemes;
      // Layout or message lookup failures are printed and swallowed, so the panel is still built,
      // possibly incomplete.
      try {
         jbInit();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * initialization
    * @throws Exception
    */
   private void jbInit() throws Exception {
      this.setLayout(gridBagLayout1);
      this.setSize(new Dimension(427, 164));
      jLabel2.setText(MessagesBundle.getMessage("Label_name"));
      jLabel5.setText(MessagesBundle.getMessage("Label_description"));
      // Default theme name offered to the user; validation still rejects it if a theme of that
      // name exists.
      nameTxt.setText("geortheme");
      jLabel3.setText(MessagesBundle.getMessage("Label_base_table"));
      jLabel4.setText(MessagesBundle.getMessage("Label_georaster_column"));
      this.ownerLabel.setText(MessagesBundle.getMessage("Label_table_owner"));
      // Owner changes drive the cascade: new owner, new table list, and through setBaseTables, new
      // column list.
      ownerCombo.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            updateBaseTables();
         }
      });
      // A table change refills the GeoRaster column list for the newly selected table.
      this.basetableCombo.addActionListener(new ActionListener() {
       public void actionPerformed(ActionEvent e) {
          updateGeoRasterColumns();
       }
      });
      this.vmBox.setText(MessagesBundle.getMessage("CheckBox_virtual_mosaic"));
      this.add(vmBox, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));
      this.add(georComboBox, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));
      this.add(basetableCombo, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));
      this.add(jLabel4, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
      this.add(jLabel3, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
      this.add(ownerLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
      this.add(ownerCombo, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));
      this.add(descTxt, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));
      this.add(nameTxt, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 10), 0, 0));
      this.add(jLabel5, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
      this.add(jLabel2, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
   }

   /**
    * Implements wizardValidatePage in WizardValidateListener
    *
    * Validates user input and shows message dialog when validation fails
    *
    * @param event
    */
   public void wizardValidatePage(WizardEvent event) {
      // Checks run in order (name present, name unique, table chosen, column chosen, spatial
      // index), and each failure up to the column check stops at the first problem and cancels the
      // page change.
      if (nameTxt.getText().trim().length() < 1) {
         JOptionPane.showMessageDialog(this,
                 MessagesBundle.getMessage("Undefined_theme_name"),
                 MessagesBundle.getMessage("Warning_message"),
                 JOptionPane.WARNING_MESSAGE);
         ((Cancelable)event).cancel();
         return;
      }
      // check name uniqueness
      if (this.themeNames != null) {
        for (int i = 0; i < themeNames.length; i++) {
           String theme = this.themeNames[i];
           // Comparison trims the typed name and ignores case, so " Roads " clashes with an
           // existing "ROADS".
           if (theme.equalsIgnoreCase(nameTxt.getText().trim())) {
              JOptionPane.showMessageDialog(this,
                          MessagesBundle.getFormattedMessage("format_Theme_exists", 
                               nameTxt.getText().trim()),
                          MessagesBundle.getMessage("Warning_message"),
                          JOptionPane.WARNING_MESSAGE);
              ((Cancelable)event).cancel();
              return;
            } 
        }
      }
      // check undefined base table
      if (this.basetableCombo.getSelectedIndex() < 0) {
         // A selected index below zero means no table is selected, for example when the owner has
         // no GeoRaster tables.
         JOptionPane.showMessageDialog(this,
                 MessagesBundle.getMessage("Undefined_base_table"),
                 MessagesBundle.getMessage("Warning_message"),
                 JOptionPane.WARNING_MESSAGE);
         ((Cancelable)event).cancel();
         return;
      }
      
      // check undefined georaster column
      if (this.georComboBox.getSelectedIndex() < 0) {
         JOptionPane.showMessageDialog(this,
             MessagesBundle.getMessage("Select_georaster_column"),
             MessagesBundle.getMessage("Warning_message"),
             JOptionPane.WARNING_MESSAGE);
         ((Cancelable)event).cancel();
         return;
      }
      // show message dialog if no spatial index 
      
      String table = this.basetableCombo.getSelectedItem().toString();
      String column = this.georComboBox.getSelectedItem().toString();
      // Looks for a spatial index on the column's SPATIALEXTENT attribute, e.g. column RASTER
      // gives "RASTER.SPATIALEXTENT".
      if (Methods.getSpatialIndex(this.dataSource, table, column+".SPATIALEXTENT") == null) {
         JOptionPane.showMessageDialog(this,
                 MessagesBundle.getFormattedMessage("no_spatial_index", table, 
                                                    column + ".SPATIALEXTENT") + "\n" +
                 MessagesBundle.getMessage("Wizard_geor_spatialextent"),
                 MessagesBundle.getMessage("Warning_message"), 
                 JOptionPane.WARNING_MESSAGE);
        // Missing index only warns: the event is not cancelled, so the user can still continue to
        // the next page.
        return;
      }
      
   }

   /**
    * returns geoRaster theme name
    * @return
    */
   public String getName() {
      return this.nameTxt.getText();
   }

   /**
    * sets geoRaster theme name
    * @param name
    */
   public void setName(String name) {
      // Null clears the field rather than leaving the previous name in place.
      if (name != null) {
         this.nameTxt.setText(name);
      } else {
         this.nameTxt.setText("");
      }
   }

   /**
    * returns geoRaster theme description
    * @return
    */
   public String getDescription() {
      return this.descTxt.getText();
   }

   /**
    * sets geoRaster theme description
    * @param desc
    */
   public void setDescription(String desc) {
      if (desc != null) {
         this.descTxt.setText(desc);
      } else {
         this.descTxt.setText("");
      }
   }

   /**
    * sets table owner name
    * @param owner name
    */
   public void setOwner(String owner) {
      if (owner == null)
         return;
      // Does nothing if the list is empty or the owner already selected (case-insensitive), which
      // avoids reloading tables needlessly.
      if (this.ownerCombo.getItemCount() >= 1 &&
          !this.ownerCombo.getSelectedItem().toString().equalsIgnoreCase(owner)) {
         // Selecting the owner triggers the combo's listener; updateBaseTables is then called
         // explicitly as well.
         this.ownerCombo.setSelectedItem(owner);
         // call updateBaseTables();
         updateBaseTables();
         return;
      }
   }

   /**
    * returns owner name of selected table
    * @return owner name
    */
   public String getOwner() {
      // Null signals "no owners loaded", which makes updateBaseTables stop early.
      if (this.ownerCombo.getItemCount() == 0)
         return null;
      return (String)this.ownerCombo.getSelectedItem();
   }

   /**
    * sets owner names in owner list
    * @param owners
    */
   public void setOwners(String[] owners) {
      // The old owners are cleared even when null is passed, leaving the list empty.
      this.ownerCombo.removeAllItems();
      if (owners == null)
         return;
      for (int i = 0; i < owners.length; i++) {
        this.ownerCombo.addItem(owners[i]);
      }
      // call updateBaseTables();
      updateBaseTables();
    }

   /**
    * returns basetable name. If user is not the owner, owner name is
    * part of table name as owner.tablename
    *
    * @return table name
    */
   public String getBaseTable() {
      // Returns null when no table is loaded or selected.
      if (this.basetableCombo.getItemCount() == 0)
         return null;
      String bt = (String)this.basetableCombo.getSelectedItem();
      if (bt == null)
         return null;
      String owner = this.getOwner();
      // Example: owner "GEO" and user "APP" give "GEO.IMAGES"; owner "app" and user "APP" give
      // just "IMAGES".
      if (!owner.equalsIgnoreCase(userName)) {
         bt = owner + "." + bt;
      }
      return bt;
   }

   /**
    * set selected base table
    * if not user's table, its table name has the owner name in the format: owner.table
    *
    * @param table
    */
   public void setBaseTable(String table) {
      if (table == null)
         return;
      // Without a dot the name is upper-cased; with one, the part after the first dot is kept as
      // given, e.g. "GEO.Images" becomes "Images".
      String tb = table.toUpperCase();
      int index = table.indexOf(".");
      if (index > -1) {
         tb = table.substring(index+1, table.length());
      }
      // Selects by value, so the name must match an entry in the list as stored by setBaseTables.
      this.basetableCombo.setSelectedItem(tb);
      // call updateGeoRasterColumns
      updateGeoRasterColumns();
   }

   /**
    * sets list of base table names
    *
    * @param tables
    */
   public void setBaseTables(String[] tables) {
      // Same prefix stripping as setBaseTable, so the entries match later selections: "geo.IMAGES"
      // is stored as "IMAGES", "images" as "IMAGES".
      this.basetableCombo.removeAllItems();
      if (tables == null)
         return;
      for (int i = 0; i < tables.length; i++) {
         String tb = tables[i].toUpperCase();
         int index = tables[i].indexOf(".");
         if (index > -1) {
           tb = tables[i].substring(index+1, tables[i].length());
         }
         // Once the list is filled, the columns are reloaded for whichever table is now selected.
         this.basetableCombo.addItem(tb);
      }
      //call updateGeoRasterColumns
      updateGeoRasterColumns();
   }

   /**
    * sets the georaster columns in a table
    * @param names
    */
   public void setGeoRasterColumns(String[] names) {
      // Cleared first so a null or empty array leaves no stale columns from the previous table.
      this.georComboBox.removeAllItems();
      if (names == null)
         return;
      for (int i = 0; i < names.length; i++) {
         this.georComboBox.addItem(names[i]);
      }
   }

   /**
    * returns georaster column name
    *
    * @return georaster column name
    */
   public String getGeoRasterColumn() {
      // Null means no columns are loaded; otherwise the selected entry's text.
      if (this.georComboBox.getItemCount() == 0)
        return null;
      return this.georComboBox.getSelectedItem().toString();
   }

   /**
    * update base tables
    * 
    */
   public void updateBaseTables() {
      // While the flag is off, owner changes leave the table list and column list untouched.
      if (!updateBaseTables)
        return; // false, not to update
      // The list is emptied before the null checks, so with no data source or owner it stays
      // empty.
      this.basetableCombo.removeAllItems();
      if (this.dataSource == null)
        return;
      String owner = getOwner();
      if (owner == null)
         return;
      // Fetches the tables for the owner and hands them to setBaseTables, which in turn refreshes
      // the columns.
      String[] tables = Methods.getGeoRasterTableNames(dataSource, owner);
      this.setBaseTables(tables);
   }
   
   /**
    * update geoRaster columns
    * 
    */
   public void updateGeoRasterColumns() {
      // Cleared first so the column list never shows columns of a previously selected table.
      this.georComboBox.removeAllItems();

      if (this.dataSource == null)
        return;

      if (this.basetableCombo.getItemCount() == 0)
        return;

      String baseTable = this.basetableCombo.getSelectedItem().toString();
      if (baseTable == null)
        return;
      
      String owner = this.getOwner();
      String tb = baseTable;
      // The same owner prefix rule as getBaseTable is applied so the lookup targets the right
      // schema.
      if (!owner.equalsIgnoreCase(userName)) {
        tb = owner + "." + baseTable;
      }
      String[] names = Methods.getGeoRasterColumns(this.dataSource, tb);
      this.setGeoRasterColumns(names);
   }

   /**
    * updateBaseTables
    *
    * @param update
    */
   public void updateBaseTables(boolean update) {
       // Toggles the flag read by updateBaseTables().
       this.updateBaseTables = update;
   }
   
   /**
    * Reads the virtual-mosaic check box.
    */
   public boolean isVirtualMosaic() {
      return this.vmBox.isSelected();
   }
   
}
