/*
 * Lets the user view a fixed table of EPSG-to-SDO SRID pairs and edit a second, custom table of
 * such pairs for one data source. The constructor fills the left list and epsg_sdo_ids from
 * hardcoded pairs, then lists the custom pairs the caller passed in, and only then builds the
 * layout. Add validates the two typed numbers, optionally checks the SDO SRID against the
 * database, rejects an EPSG code already in either table, and appends the pair to both the custom
 * list and temp_epsg_sdo_ids. Remove deletes selected entries from both, parsing the key back out
 * of the shared "epsg <-> sdo" display text.
 */
package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.sdovis.util.Util;

/**
 * This panel is used to add and remove the the srid mapping between EPSG codes 
 * and Oracle SRIDs. 
 */
public class SrsMappingPanel extends JPanel {
    private JLabel jLabel2 = new JLabel();
    private JTextField epsgTxt = new JTextField();
    private JLabel jLabel6 = new JLabel();
    private JTextField sdoTxt = new JTextField();
    private DefaultListModel predListModel = new DefaultListModel();
    private JList predList = new JList(predListModel);
    private JScrollPane predListPane = new JScrollPane(predList);
    private DefaultListModel customListModel = new DefaultListModel();
    private JList customList = new JList(customListModel);
    private JScrollPane customListPane = new JScrollPane(customList);
    private JLabel jLabel4 = new JLabel();
    private JLabel jLabel5 = new JLabel();
    private JButton addButton = new JButton();
    private JButton removeButton = new JButton();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    /**
     * Custom EPSG-to-SDO pairs, with keys and values both held as decimal strings. The constructor
     * keeps the caller's own Hashtable object, so adds and removes made here show up in it; when
     * the caller passes null, the first Add creates a table the caller does not hold.
     */
    private Hashtable temp_epsg_sdo_ids = null;
    /**
     * Filled only by populatePredefinedMappings and read by Add to reject EPSG codes that already
     * have a built-in pair.
     */
    private Hashtable epsg_sdo_ids = new Hashtable(); // predefined (built-in) mappings
    /**
     * Data source name used for the database SRID check in Add; null skips that check entirely.
     */
    private String dataSource = null;
    
    /**
     *  Create a SRS map panel for specified datasource. 
     */
    public SrsMappingPanel(String datasource, Hashtable mappings) {
        dataSource = datasource;
        temp_epsg_sdo_ids = mappings;
        // The list models are created with the fields, so both lists can be filled before jbInit
        // adds them to the panel.
        populatePredefinedMappings();
        populateCustomMappings();
        
        try {
            // Layout failures are printed and swallowed, so the panel is still constructed,
            // possibly with components missing.
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Places components on a grid: column 0 holds the predefined list, column 1 the custom list,
     * column 2 the field labels and buttons, and column 3 the text fields, with the list titles in
     * row 0.
     */
    private void jbInit() throws Exception {
        setLayout(gridBagLayout1);
        setSize(new Dimension(331, 207));
        jLabel2.setText(MessagesBundle.getMessage("Label_epsg"));
        jLabel6.setText(MessagesBundle.getMessage("Label_sdo"));
        // Selection changes in the custom list only toggle the Remove button; no other state
        // depends on them.
        customList.addListSelectionListener(new ListSelectionListener () {
                public void valueChanged(ListSelectionEvent e) {
                    updateButtonStatus();
                }
            });

        jLabel4.setText(MessagesBundle.getMessage("Predefined_mappings"));
        jLabel5.setText(MessagesBundle.getMessage("Custom_mappings"));
        addButton.setText(MessagesBundle.getMessage("Button_add"));
        addButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    addButton_actionPerformed(e);
                }
            });
        removeButton.setText(MessagesBundle.getMessage("Button_remove"));
        removeButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    removeButton_actionPerformed(e);
                }
            });
        this.add(removeButton,  new GridBagConstraints(2, 4, 4, 1, 0.0, 0.0
                                                       ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        this.add(addButton,  new GridBagConstraints(2, 3, 3, 1, 0.0, 0.0
                                                    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        this.add(jLabel5,  new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                                  ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 21, 1));
        this.add(jLabel4,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                  ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 10, 1));
        // Both lists span rows 1 to 5 and take all spare space; the negative ipadx values shrink
        // their preferred width below the scroll pane's own.
        this.add(customListPane,  new GridBagConstraints(1, 1, 1, 5, 1.0, 1.0
                                                         ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 10, 0), -153, 40));
        this.add(predListPane,  new GridBagConstraints(0, 1, 1, 5, 1.0, 1.0
                                                       ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 10, 0), -148, 40));
        this.add(epsgTxt,  new GridBagConstraints(3, 1, 3, 1, 1.0, 0.0
                                                  ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 38, 0));
        this.add(jLabel2,  new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
                                                  ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 6, 6));
        this.add(jLabel6,  new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
                                                  ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 5, 1));
        this.add(sdoTxt,  new GridBagConstraints(3, 2, 3, 1, 1.0, 0.0
                                                 ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 5), 38, 0));
        // Runs once here so Remove starts disabled, since nothing is selected yet.
        updateButtonStatus();
    }

    /**
     * Return the current user stored mappings. 
     */
    public String[] getSelectedAttributes() {
        // Returns every custom entry, selected or not, as its display text such as "4202 <->
        // 81920"; when there are none it returns null rather than an empty array, so callers must
        // check for null.
        DefaultListModel lmodel = (DefaultListModel) customList.getModel();
        
        if(lmodel.isEmpty()) {
            return null;
        }

        String names[] = new String[lmodel.getSize()];

        for(int i = 0 ; i < lmodel.getSize(); i++) {
            names[i] = lmodel.getElementAt(i).toString();
        }

        return names;
    }

    // Event handling for the "Add" button.
    private void addButton_actionPerformed(ActionEvent e) {
        int epsg = 0, sdo = 0;
        try {
            // Both fields must parse as int; blank text, decimals or values beyond int range
            // throw, and a single error dialog covers either field. Parsing normalizes the key, so
            // typing "0042" is checked and stored as "42".
            epsg = Integer.parseInt(epsgTxt.getText());
            sdo = Integer.parseInt(sdoTxt.getText());            
        } catch(Exception ex) {
            JOptionPane.showMessageDialog(null,
                                          MessagesBundle.getMessage("Invalid_srid_value"),
                                          MessagesBundle.getMessage("Error_message"),
                                          JOptionPane.ERROR_MESSAGE);
            return; 
        }
        
        // Check if SDO SRID exists in the database
        if(dataSource != null && 
           !Util.existsOracleSRID(dataSource, sdo)) {
            // Reached only when a data source is set and the database lookup reports the SRID
            // absent; nothing is added.
            JOptionPane.showMessageDialog(null,
                                          MessagesBundle.getMessage("Invalid_oracle_srid"),
                                          MessagesBundle.getMessage("Error_message"),
                                          JOptionPane.ERROR_MESSAGE);             
            return; 
        }
        
        //Check if predefined list already has the given EPSG code
        if(epsg_sdo_ids.get(""+epsg) != null) {
            // Built-in keys take precedence: an EPSG code in the predefined table cannot be
            // remapped through the custom list.
            JOptionPane.showMessageDialog(null,
                                          "EPSG code already on predefined list.",
                                          MessagesBundle.getMessage("Error_message"),
                                          JOptionPane.ERROR_MESSAGE); 
            return; 
        }
        
        //Check if custom list already has the given EPSG code
        if(temp_epsg_sdo_ids == null) {
            // Created lazily so the duplicate check and put below also work when the constructor
            // received null.
            temp_epsg_sdo_ids = new Hashtable();
        }
        if(temp_epsg_sdo_ids.get(""+epsg) != null) {
            JOptionPane.showMessageDialog(null,
                                          "EPSG code already on custom list.",
                                          MessagesBundle.getMessage("Error_message"),
                                          JOptionPane.ERROR_MESSAGE); 
            return; 
        }                 

        DefaultListModel   lmodel = (DefaultListModel)customList.getModel();
        // The display string and the map entry are added together; Remove relies on the " <-> "
        // separator to recover the key, so this format must match the one built in
        // populateCustomMappings and parsed in Remove.
        lmodel.addElement(""+epsg+" <-> "+sdo);
        temp_epsg_sdo_ids.put(""+epsg, ""+sdo);
        // The new entry is not selected, so this leaves Remove disabled unless a prior selection
        // remains.
        updateButtonStatus();
    }


    //Event handling for the "Remove" button.
    private void removeButton_actionPerformed(ActionEvent e) { 
        // JList returns an empty array rather than null when nothing is selected, so the loop then
        // simply does nothing.
        Object[] sel = customList.getSelectedValues();
                        
        if(sel == null) {
            return;
        }
        
        DefaultListModel selattrModel = (DefaultListModel)customList.getModel();
        
        for(int i=0; i<sel.length; i++) {
            // removeElement drops the first equal entry; EPSG keys are unique in the custom list,
            // so there is only one.
            selattrModel.removeElement(sel[i]);
            //Remove corresponding entry in temp_epsg_sdo_ids too
            int index = ((String)sel[i]).indexOf(" <-> ");
            // The key is the text before the separator: "4202 <-> 81920" gives index 4 and key
            // "4202", matching the map key stored by Add.
            String epsg = ((String)sel[i]).substring(0, index); 
            temp_epsg_sdo_ids.remove(""+epsg);
        }

        // The removed entries were the selection, so this normally disables Remove again.
        updateButtonStatus();
    }
    
    // Update the button status. 
    private void updateButtonStatus() {
        Object[] sel = customList.getSelectedValues();
        // Add is always enabled; only Remove depends on state, being on exactly when at least one
        // custom entry is selected.
        addButton.setEnabled(true);

        if(sel != null && sel.length > 0) {
            removeButton.setEnabled(true);
        } else {
            removeButton.setEnabled(false);
        }
    }        
    
    //Hardcode the predefined mappings.
    private void populatePredefinedMappings() {
        // Each pair is written both to epsg_sdo_ids, which Add checks for duplicates, and to the
        // left list as "epsg <-> sdo" text; a new pair needs both lines. Clearing first means a
        // second call would not duplicate list rows, while repeated puts just overwrite equal
        // keys.
        DefaultListModel lmodel = (DefaultListModel)predList.getModel();        
        lmodel.clear();
        epsg_sdo_ids.put("4202", "81920");
        lmodel.addElement("4202 <-> 81920");

        epsg_sdo_ids.put("4203", "81921");
        lmodel.addElement("4203 <-> 81921");

        epsg_sdo_ids.put("4267", "8260");
        lmodel.addElement("4267 <-> 8260");

        epsg_sdo_ids.put("4269", "8265");
        lmodel.addElement("4269 <-> 8265");

        epsg_sdo_ids.put("4326", "8307");
        lmodel.addElement("4326 <-> 8307");

        // Rows appear in the left list in exactly this call order, unlike the custom list whose
        // order comes from the Hashtable.
        epsg_sdo_ids.put("20248", "81922");
        lmodel.addElement("20248 <-> 81922");

        epsg_sdo_ids.put("20249", "81924");
        lmodel.addElement("20249 <-> 81924");

        epsg_sdo_ids.put("20250", "81926");
        lmodel.addElement("20250 <-> 81926");

        epsg_sdo_ids.put("20251", "81928");
        lmodel.addElement("20251 <-> 81928");

        epsg_sdo_ids.put("20252", "81930");
        lmodel.addElement("20252 <-> 81930");

        epsg_sdo_ids.put("20253", "81932");
        lmodel.addElement("20253 <-> 81932");

        epsg_sdo_ids.put("20254", "81934");
        lmodel.addElement("20254 <-> 81934");

        epsg_sdo_ids.put("20255", "81936");
        lmodel.addElement("20255 <-> 81936");

        epsg_sdo_ids.put("20256", "81938");
        lmodel.addElement("20256 <-> 81938");

        epsg_sdo_ids.put("20257", "81940");
        lmodel.addElement("20257 <-> 81940");

        epsg_sdo_ids.put("20258", "81942");
        lmodel.addElement("20258 <-> 81942");

        epsg_sdo_ids.put("20348", "81923");
        lmodel.addElement("20348 <-> 81923");

        epsg_sdo_ids.put("20349", "81925");
        lmodel.addElement("20349 <-> 81925");

        epsg_sdo_ids.put("20350", "81927");
        lmodel.addElement("20350 <-> 81927");

        epsg_sdo_ids.put("20351", "81929");
        lmodel.addElement("20351 <-> 81929");

        epsg_sdo_ids.put("20352", "81931");
        lmodel.addElement("20352 <-> 81931");

        epsg_sdo_ids.put("20353", "81933");
        lmodel.addElement("20353 <-> 81933");

        epsg_sdo_ids.put("20354", "81935");
        lmodel.addElement("20354 <-> 81935");

        epsg_sdo_ids.put("20355", "81937");
        lmodel.addElement("20355 <-> 81937");

        epsg_sdo_ids.put("20356", "81939");
        lmodel.addElement("20356 <-> 81939");

        epsg_sdo_ids.put("20357", "81941");
        lmodel.addElement("20357 <-> 81941");

        epsg_sdo_ids.put("20358", "81943");
        lmodel.addElement("20358 <-> 81943");

        // Keys here are not contiguous with the previous block; only the codes listed get a
        // built-in pair.
        epsg_sdo_ids.put("23028", "82323");
        lmodel.addElement("23028 <-> 82323");

        epsg_sdo_ids.put("23029", "82328");
        lmodel.addElement("23029 <-> 82328");

        epsg_sdo_ids.put("23030", "82337");
        lmodel.addElement("23030 <-> 82337");

        epsg_sdo_ids.put("23031", "82340");
        lmodel.addElement("23031 <-> 82340");

        epsg_sdo_ids.put("23032", "82343");
        lmodel.addElement("23032 <-> 82343");

        epsg_sdo_ids.put("23033", "82346");
        lmodel.addElement("23033 <-> 82346");

        epsg_sdo_ids.put("23034", "82349");
        lmodel.addElement("23034 <-> 82349");

        epsg_sdo_ids.put("23035", "82352");
        lmodel.addElement("23035 <-> 82352");

        epsg_sdo_ids.put("23036", "82355");
        lmodel.addElement("23036 <-> 82355");

        epsg_sdo_ids.put("23037", "82358");
        lmodel.addElement("23037 <-> 82358");

        epsg_sdo_ids.put("23038", "82361");
        lmodel.addElement("23038 <-> 82361");
    }

    //Populate the custom mappings.
    private void populateCustomMappings() {
        DefaultListModel lmodel = (DefaultListModel)customList.getModel();        
        // Cleared first so the list is rebuilt from the table rather than appended to.
        lmodel.clear();
        
        // A null table leaves the custom list empty; Add creates the table later if needed.
        if(temp_epsg_sdo_ids == null) {
            return ;
        }
        
        // Hashtable key order is not insertion order, so the custom list may show pairs in a
        // different order than they were put into the caller's table.
        Enumeration e = temp_epsg_sdo_ids.keys();

        while ( e.hasMoreElements() ) {
            // The casts require every key and value to be a String, as Add stores them; other
            // types in the caller's table would throw ClassCastException here.
            String epsg = (String)e.nextElement();
            String sdo = (String)temp_epsg_sdo_ids.get(epsg);
            lmodel.addElement(""+epsg+" <-> "+sdo);
        }
    }   
}
