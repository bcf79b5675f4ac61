/*
 * Collects the settings for a tile layer theme: a theme name, a map server base URL, a data
 * source, a tile layer and an SRID. The fetch button posts XML non-map requests to the server's
 * omserver endpoint. It first lists the data sources, then lists the tile layers of each one, and
 * caches the results in dsrcTileLayers and tilelayerSrid. Choosing a data source refills the tile
 * layer combo from that cache, and that handler then calls the tile layer handler, which copies
 * the cached SRID into the SRID field. setTileLayer seeds the same caches with one entry and runs
 * the same chain.
 */
package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.lbs.rest.util.RestTool;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.share.util.LogFactory;

public class TileLayerThemePanel extends JPanel {
    /**
     * Every request and response text is written to this logger at info level.
     */
    private static final Logger                log            = LogFactory
                                                                      .getLogger(LogFactory.LoggerEnum.MAPBUILDER);
    private JLabel                             nameLabel      = new JLabel();
    private JTextField                         nameTxt        = new JTextField();
    private JLabel                             mvLabel        = new JLabel();
    private JTextField                         mvField        = new JTextField();
    private JButton                            goButton       = new JButton();
    private JLabel                             dsrcLabel      = new JLabel();
    private JComboBox                          dsrcCombo      = new JComboBox();
    private JLabel                             tilelayerLabel = new JLabel();
    private JComboBox                          tilelayerCombo = new JComboBox();
    private JLabel                             sridLabel      = new JLabel();
    private JTextField                         sridTxt        = new JTextField();

    /**
     * Tile layer names per data source, filled by the fetch. A data source whose request returned
     * null or listed no layers gets no entry, so selecting it shows an empty tile layer combo.
     */
    private Hashtable<String, ArrayList<String>> dsrcTileLayers = new Hashtable<String, ArrayList<String>>();
    /**
     * SRIDs keyed as "dataSource:tileLayer". The fetch stores only positive values, and a missing
     * key is shown as 0.
     */
    private Hashtable<String, Integer>         tilelayerSrid     = new Hashtable<String, Integer>();

    public TileLayerThemePanel() {
        super();
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets default texts and wires the three listeners before the layout. The tile layer combo is
     * editable so a layer name can be typed rather than picked.
     */
    private void jbInit() throws Exception {
        this.setLayout(new GridBagLayout());
        this.setSize(new Dimension(472, 141));
        this.setPreferredSize(new Dimension(450, 140));
        nameLabel.setText(MessagesBundle.getMessage("Label_theme_name"));
        nameTxt.setText("TL_THEME");
        mvLabel.setText(MessagesBundle.getMessage("Label_mapviewer_server"));
        mvField.setText("http://localhost:7001/mapviewer");
        dsrcLabel.setText(MessagesBundle.getMessage("Label_data_source"));
        dsrcCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dsrcCombo_actionPerformed(e);
            }
        });
        tilelayerLabel.setText(MessagesBundle.getMessage("Label_tile_layer"));
        goButton.setText(MessagesBundle.getMessage("Button_get_tile_layers"));
        goButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                goButton_actionPerformed(e);
            }
        });
        tilelayerCombo.setEditable(true);
        tilelayerCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                tilelayerCombo_actionPerformed(e);
            }
        });
        sridLabel.setText(MessagesBundle.getMessage("Label_srid"));
        // 0 is also the value shown whenever no SRID is known for the chosen layer.
        sridTxt.setText("0");
        this.add(nameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,
                        10, 0, 10), 0, 0));
        this.add(nameTxt, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 0, 0, 0), 0, 0));
        this.add(mvLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,
                        10, 0, 10), 0, 0));
        this.add(mvField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 0, 0, 0), 0, 0));
        this.add(goButton, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5,
                        10, 0, 10), 0, 0));
        this.add(dsrcLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,
                        10, 0, 10), 0, 0));
        this.add(dsrcCombo, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 0, 0, 0), 0, 0));
        this.add(tilelayerLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,
                        10, 0, 10), 0, 0));
        this.add(tilelayerCombo, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 0, 0, 0), 0, 0));
        this.add(sridLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5,
                        10, 0, 10), 0, 0));
        this.add(sridTxt, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 0, 0, 0), 0, 0));
    }

    /**
     * Returns the trimmed URL, or null when the field is blank. setMapViewerServer(null) empties
     * the field, so this then returns null.
     */
    public String getMapViewerServer() {
        String mv = mvField.getText().trim();
        if ((mv == null) || (mv.length() == 0)) {
            return null;
        } else {
            return mv;
        }
    }

    public void setMapViewerServer(String server) {
        if (server == null) {
            this.mvField.setText("");
        } else {
            mvField.setText(server);
        }
    }

    public void setThemeNameEditable(boolean editable) {
        nameTxt.setEditable(editable);
    }

    /**
     * Returns the trimmed name, or null when blank; setThemeName(null) leads to the same null.
     */
    public String getThemeName() {
        String tn = nameTxt.getText().trim();
        if ((tn == null) || (tn.length() == 0)) {
            return null;
        } else {
            return tn;
        }
    }

    public void setThemeName(String name) {
        if (name == null) {
            nameTxt.setText("");
        } else {
            nameTxt.setText(name);
        }
    }

    /**
     * Returns the selected data source name, or null while the combo has no items, as before any
     * fetch or setTileLayer call.
     */
    public String getDataSource() {
        if (this.dsrcCombo.getItemCount() == 0) {
            return null;
        } else {
            return this.dsrcCombo.getSelectedItem().toString();
        }
    }

    /**
     * In the editable combo, typed text that matches no item leaves the selected index at -1 with
     * a non-null selected item, so the typed text is returned first. Otherwise it returns the
     * chosen item, or null when the combo is empty.
     */
    public String getTileLayer() {
        if ((tilelayerCombo.getSelectedIndex() == -1)
                && (tilelayerCombo.getSelectedItem() != null)) {
            return tilelayerCombo.getSelectedItem().toString();
        }
        if (tilelayerCombo.getItemCount() == 0) {
            return null;
        } else {
            return tilelayerCombo.getSelectedItem().toString();
        }
    }

    /**
     * Replaces both combos and both caches with a single data source and tile layer. The call is
     * ignored when either name is null. Unlike the fetch, it stores the SRID whatever its value.
     */
    public void setTileLayer(String dsrc, String tlayer, int srid) {
        if ((dsrc == null) || (tlayer == null)) {
            return;
        }
        dsrcCombo.removeAllItems();
        tilelayerCombo.removeAllItems();
        dsrcTileLayers.clear();
        tilelayerSrid.clear();
        dsrcCombo.addItem(dsrc);
        tilelayerCombo.addItem(tlayer);
        setSRID(srid);
        ArrayList<String> tlayers = new ArrayList<String>();
        tlayers.add(tlayer);
        dsrcTileLayers.put(dsrc, tlayers);
        tilelayerSrid.put(dsrc + ":" + tlayer, new Integer(srid));
        // Refills the tile layer combo from the seeded map and reloads the SRID from
        // tilelayerSrid, the same path a user selection takes.
        dsrcCombo_actionPerformed(null);
    }

    /**
     * Clearing all state first means a failed request leaves empty combos and SRID 0, not results
     * from an earlier fetch.
     */
    private void goButton_actionPerformed(ActionEvent e) {
        this.dsrcCombo.removeAllItems();
        tilelayerCombo.removeAllItems();
        dsrcTileLayers.clear();
        tilelayerSrid.clear();
        setSRID(0);
        String dsrcReq =
            "<?xml version=\"1.0\" standalone=\"yes\"?>\n"
                + " <non_map_request>\n" + "   <list_data_sources />\n"
                + " </non_map_request> ";
        log.info("Data sources request:\n" + dsrcReq);
        String datasources = issueHttpRequest(dsrcReq);
        if (datasources == null) {
            JOptionPane.showMessageDialog(this,
                    "Unable to get MapViewer information.", MessagesBundle
                            .getMessage("Warning_message"),
                    JOptionPane.WARNING_MESSAGE);
            return;
        }
        log.info("Data sources response:\n" + datasources);
        // pull each data source name out of the response text
        int idx = 0;
        // Each name is cut out by plain text search. For <map_data_source name="MVDEMO" ...>, the
        // name starts 23 characters after the tag start (the length of the prefix) and ends at the
        // next quote, giving MVDEMO.
        idx = datasources.indexOf("<map_data_source name=\"");
        while (idx > 0) {
            int idx2 = datasources.indexOf("\"", idx + 24);
            String dsrc = datasources.substring(idx + 23, idx2);
            if (dsrc != null) {
                dsrcCombo.addItem(dsrc);
            }
            // Dropping the text up to the closing quote lets the next indexOf find the following
            // tag.
            datasources = datasources.substring(idx2 + 1);
            idx = datasources.indexOf("<map_data_source name=\"");
        }
        if (dsrcCombo.getItemCount() > 0) {
            // One tile layer request per data source, with the name inserted into the data_source
            // attribute. The tile layer names are cut out the same way, with an 18-character
            // prefix.
            for (int i = 0; i < dsrcCombo.getItemCount(); i++) {
                String dsrc = dsrcCombo.getItemAt(i).toString();
                String tlReq =
                    "<?xml version=\"1.0\" standalone=\"yes\"?>\n"
                        + " <non_map_request>\n" + "   <list_tile_layers data_source=\""
                        + dsrc + "\"/>\n" + " </non_map_request> ";
                log.info("Tile layers request:\n" + tlReq);
                String tilelayers = issueHttpRequest(tlReq);
                if (tilelayers != null) {
                    log.info("Tile layer response:\n" + tilelayers);
                    ArrayList<String> tlayers = new ArrayList<String>();
                    idx = tilelayers.indexOf("<tile_layer name=\"");
                    while (idx > 0) {
                        int idx2 = tilelayers.indexOf("\"", idx + 19);
                        String tl = tilelayers.substring(idx + 18, idx2);
                        if (tl != null) {
                            tlayers.add(tl);
                        }
                        // The SRID is looked up in the first srid attribute after this layer's
                        // name. An unparseable value falls back to 0 and is not stored.
                        int srid = 0;
                        int sridIdxStart = tilelayers.indexOf("srid=\"", idx2);
                        if (sridIdxStart > -1) {
                            int sridIdxEnd = tilelayers.indexOf("\"", sridIdxStart + 7);
                            String sridStr = tilelayers.substring(sridIdxStart+6, sridIdxEnd);
                            if (sridStr != null) {
                                try {
                                    srid = Integer.parseInt(sridStr);
                                } catch (Exception ex) {
                                    srid = 0;
                                }
                            }
                        }
                        tilelayers = tilelayers.substring(idx2 + 1);
                        // idx is now relative to the shortened text, so in the text searched for
                        // the srid the next tag sat at idx + idx2 + 1. Example: idx2 = 40 and the
                        // next tag at 30 in the shortened text puts it at 71. A srid attribute
                        // found at 50 is kept; one found at 80 belongs to the next layer and is
                        // skipped.
                        idx = tilelayers.indexOf("<tile_layer name=\"");
                        // keep the srid only if it belongs to this tile layer, not the next one
                        if ((tl != null) && (sridIdxStart > -1)
                                && (srid > 0)
                                && ((idx == -1) || (sridIdxStart < (idx + idx2)))) {
                            tilelayerSrid.put(dsrc + ":" + tl, new Integer(
                                    srid));
                        }
                    }
                    // Only non-empty lists are cached, so a data source that returned no layers
                    // has no entry.
                    if (tlayers.size() > 0) {
                        dsrcTileLayers.put(dsrc, tlayers);
                    }
                }
            }
            // Adding the first item to the empty combo already selected it and fired this handler
            // while the cache was still empty. Calling it again fills the tile layers now that
            // every data source has been queried.
            dsrcCombo_actionPerformed(null);
        }
    }

    /**
     * Returns early while the combo is empty, which also covers the events fired by
     * removeAllItems. Otherwise it refills the tile layers of the selected source and then updates
     * the SRID.
     */
    private void dsrcCombo_actionPerformed(ActionEvent e) {
        if (dsrcCombo.getItemCount() == 0) {
            return;
        }
        String dsrc = dsrcCombo.getSelectedItem().toString();
        ArrayList tlayers = (ArrayList) dsrcTileLayers.get(dsrc);
        tilelayerCombo.removeAllItems();
        if (tlayers != null) {
            for (int i = 0; i < tlayers.size(); i++) {
                tilelayerCombo.addItem(tlayers.get(i));
            }
        }
        tilelayerCombo_actionPerformed(null);
    }

    /**
     * Does nothing when no list item is selected, including while the editable combo holds typed
     * text, so the SRID field keeps its value. A layer with no cached SRID resets the field to 0.
     */
    private void tilelayerCombo_actionPerformed(ActionEvent e) {
        if ((tilelayerCombo.getSelectedIndex() == -1)
                || (tilelayerCombo.getItemCount() == 0)) {
            return;
        }
        String dsrc = dsrcCombo.getSelectedItem().toString();
        String tlayer = tilelayerCombo.getSelectedItem().toString();
        Integer srid = tilelayerSrid.get(dsrc + ":" + tlayer);
        if (srid != null) {
            setSRID(srid.intValue());
        } else {
            setSRID(0);
        }
    }

    private String issueHttpRequest(String request) {
        if ((request == null) || (request.trim().length() == 0)) {
            log.warning("Request is null.");
            return null;
        }
        String mvURL = this.mvField.getText().trim();
        if (mvURL.length() == 0) {
            log.warning("MapViewer URL must be defined.");
            return null;
        }
        mvURL = mvURL + "/omserver";
        String xmlResponse = null;
        RestTool rt = new RestTool();
        rt.setUrl(mvURL);
        rt.setXmlRequestData(request);
        xmlResponse = rt.postPublicXMLResource();
        return xmlResponse;
    }

    /**
     * Parses with the default-locale NumberFormat, so text written by setSRID with grouping, such
     * as "8,307" in an English locale, reads back as 8307. Parsing stops at the first character it
     * cannot use, so "12abc" gives 12, and intValue drops any fraction. Blank or unparseable text
     * gives 0.
     */
    public int getSRID() {
        String text = sridTxt.getText();
        if ((text == null) || (text.length() == 0)) {
            return 0;
        }
        NumberFormat nf = NumberFormat.getInstance();
        try {
            int id = nf.parse(text).intValue();
            return id;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Formats with the default locale, so grouping separators appear; 8307 shows as "8,307" in an
     * English locale. getSRID reads that form back correctly.
     */
    public void setSRID(int srid) {
        NumberFormat nf = NumberFormat.getInstance();
        sridTxt.setText(nf.format(srid));
    }
}
