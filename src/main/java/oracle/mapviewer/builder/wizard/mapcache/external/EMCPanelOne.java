/*
 * Collects the name, description and type of an external tile layer, with the name preset to
 * TL_EXTERNAL and the type chosen from four string constants. Validation rejects a blank name, or
 * one that matches an existing name in cacheNames when case and surrounding whitespace are
 * ignored. The panel also supplies default property names and values for each type. The names come
 * from a fixed switch on the type. The values come from a table of Properties keyed by the same
 * constants, built on the first value request and kept for the panel's lifetime.
 */
package oracle.mapviewer.builder.wizard.mapcache.external;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;

public class EMCPanelOne extends JPanel implements WizardValidateListener {
    private String               dataSource = null;

    /**
     * Existing names checked for duplicates; when null, the duplicate check is skipped.
     */
    private String[]             cacheNames = null;
    
    private JLabel mcnameLabel = new JLabel();
    private JTextField mcName = new JTextField();
    private JLabel mcdescLabel = new JLabel();
    private JTextField mcDescription = new JTextField();
    private JLabel mctypeLabel = new JLabel();
    private JComboBox mctypeCombo = new JComboBox();
    /**
     * These constants are both the combo box items and the keys of the default lookups, so
     * getTileLayerType returns text that matches them directly.
     */
    public static String GOOGLE_TYPE="Google Maps";
    public static String HERE_TYPE="HERE maps";
    public static String OPENSTREET_TYPE="OpenStreet Maps";
    public static String ORACLE_TYPE="Oracle Maps";
    
    /**
     * Null until initDefaultPropertyValues runs. It then maps each type constant to that type's
     * default property values.
     */
    private Hashtable<String, Properties> propValues=null;

    
    public EMCPanelOne(String dataSrc, String[]  existingCaches) {
        dataSource=dataSrc;
        cacheNames = existingCaches;
    
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(new GridBagLayout());
        this.setSize(new Dimension(438, 167));

        this.setLayout(new GridBagLayout());
        this.setSize(new Dimension(264, 182));
        this.setPreferredSize(new Dimension(270, 130));
        mcnameLabel.setText(MessagesBundle.getMessage("Label_name"));
        mcName.setText("TL_EXTERNAL");
    
        mcdescLabel.setText(MessagesBundle.getMessage("Label_description"));
        mctypeLabel.setText(MessagesBundle.getMessage("Label_tile_layer"));
        mctypeCombo.addItem(ORACLE_TYPE);
        mctypeCombo.addItem(GOOGLE_TYPE);
        mctypeCombo.addItem(HERE_TYPE);
        mctypeCombo.addItem(OPENSTREET_TYPE);
        // Preselecting the first constant means getTileLayerType has a selection from the start.
        mctypeCombo.setSelectedItem(ORACLE_TYPE);
        // Two-column grid: labels sit right-aligned in column 0, and fields in column 1 take all
        // extra width through weightx 1.0.
        this.add(mcnameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0,0.0,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        this.add(mcName, new GridBagConstraints(1, 0, 1, 1, 1.0,0.0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
        this.add(mcdescLabel, new GridBagConstraints(0, 1, 1, 1, 0.0,0.0,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        this.add(mcDescription, new GridBagConstraints(1, 1, 1, 1, 1.0,0.0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
        this.add(mctypeLabel, new GridBagConstraints(0, 2, 1, 1, 0.0,0.0,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        this.add(mctypeCombo, new GridBagConstraints(1, 2, 1, 1, 1.0,0.0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));

        
        // An empty label with weighty 1.0 in row 3 absorbs the spare height, keeping the three
        // rows at the top.
        this.add(new JLabel(), new GridBagConstraints(0,3,1,1,0.0,1.0,GridBagConstraints.WEST,GridBagConstraints.VERTICAL, new Insets(5,10,0,10),0,0));
    }

    public void wizardValidatePage(WizardEvent event) {
        String name = getName();
        // A name made only of whitespace counts as blank.
        if (name == null || name.trim().length()<1) {
            JOptionPane.showMessageDialog(this, 
                                          MessagesBundle.getMessage("Undefined_tilelayer_name"), 
                                          MessagesBundle.getMessage("Warning_message"), 
                                          JOptionPane.WARNING_MESSAGE);
            ((Cancelable)event).cancel();
            return;
        }
        if(cacheNames!=null) {
            for (int i = 0; i < cacheNames.length; i++) {
                String cache = cacheNames[i];
                // Only the typed name is trimmed, so "  tl_a " matches an existing "TL_A", but an
                // existing entry with its own padding would not match.
                if (cache.equalsIgnoreCase(name.trim())) {
                    JOptionPane.showMessageDialog(this, 
                                                  MessagesBundle.getFormattedMessage ("format_Tilelayer_exists", 
                                                                                      name.trim()), 
                                                  MessagesBundle.getMessage("Warning_message"), 
                                                  JOptionPane.WARNING_MESSAGE);

                    ((Cancelable)event).cancel();
                    return;
                }
            }
        }
    }

    /**
     * Returns the raw text with any surrounding whitespace; the trimming done in validation is not
     * applied here.
     */
    public String getName() {
        return mcName.getText();

    }

    public String getDescription() {
        return mcDescription.getText();
    }

    public String getTileLayerType() {
        return mctypeCombo.getSelectedItem().toString();
    }
    
    /**
     * Matches the type ignoring case. It returns null for a null or unknown type, and an empty
     * array for the fourth type, so a caller can tell "no properties" apart from "unknown type".
     */
    public String[] getDefaultPropertyNames(String tileLayerType) {
        String[] propNames=null;
        if(tileLayerType==null) {
            return propNames;
        }
        if(tileLayerType.equalsIgnoreCase(ORACLE_TYPE)) {
            propNames =new String[] {"tile_layer_name"};
        } else if(tileLayerType.equalsIgnoreCase(GOOGLE_TYPE)) {
            propNames = new String[] { "lib_url",
                                       "key",
                                       "map_type_values",
                                       "version",
                                       "map_type_visible"} ;
        } else if(tileLayerType.equalsIgnoreCase(HERE_TYPE)) {
            propNames = new String[] { "libURL",
                                       "appCode", 
                                       "appID",
                                       "mapTypeList", 
                                       "mapTypeVisible"} ;
        } else if(tileLayerType.equalsIgnoreCase(OPENSTREET_TYPE)) {
            propNames =new String[0];
        }
        return propNames;
    }

    /**
     * Unlike getDefaultPropertyNames, the Hashtable lookup is by exact key, so the type must match
     * a constant including its case. Null is returned for null arguments, an unknown type, or a
     * property with no default.
     */
    public String getDefaultPropertyValue(String tileLayerType, String property) {
        String propValue=null;
        if(tileLayerType == null || property==null) {
            return propValue;
        }
        // Builds the table on first use; later calls return at once.
        initDefaultPropertyValues();
        Properties p = propValues.get(tileLayerType);
        if(p==null) {
            return propValue;
        }
        propValue=(String)p.get(property);
        return propValue;
    }
    
    /**
     * Each Properties here holds the same keys that getDefaultPropertyNames lists for its type, so
     * pairing the two calls yields a value for every default name.
     */
    private void initDefaultPropertyValues() {
        if(propValues!=null) {
            return;
        }
        propValues=new Hashtable<String, Properties>();
        //ORACLE        
        Properties omapsP=new Properties();
        omapsP.put("tile_layer_name", "elocation_mercator.world_map");
        propValues.put(ORACLE_TYPE, omapsP);
        //GOOGLE
        Properties googleP=new Properties();
        googleP.put("lib_url", "http://maps.google.com/maps/api/js?sensor=false");
        googleP.put("key", "your Google Maps key");
        googleP.put("map_type_values", "MVGoogleTileLayer.TYPE_ROAD;MVGoogleTileLayer.TYPE_SHADED;MVGoogleTileLayer.TYPE_SATELLITE");
        googleP.put("version", "3");
        googleP.put("map_type_visible", "false");
        propValues.put(GOOGLE_TYPE, googleP);
        //HERE
        Properties hereP=new Properties();     
        hereP.put("libURL", "http://js.api.here.com/v3/3.0/");
        hereP.put("appCode", "your HERE appCode");
        hereP.put("appID", "your HERE appID");
        hereP.put("mapTypeList", "MVHereTileLayer.TYPE_NORMAL_MAP;MVHereTileLayer.TYPE_TERRAIN_MAP;MVHereTileLayer.TYPE_SATELLITE_MAP");
        hereP.put("mapTypeVisible", "false");
        propValues.put(HERE_TYPE, hereP);
        //OpenStreet
        Properties omsP=new Properties();  
        // The fourth type gets an empty Properties, so its key exists and every property lookup
        // for it yields null.
        propValues.put(OPENSTREET_TYPE, omsP);
    } 
}
