/*
 * A Swing parameter panel collects the settings of a map-cache tile layer: coordinate system
 * (SRID), map bounds, tile DPI, meters per unit, scale range and number of zoom levels. The values
 * can be typed by the user, copied from a predefined template class chosen by name, or read from
 * the XML definition of an existing tile layer that is fetched through the named data source.
 * Getters parse the fields with the default-locale NumberFormat and return NaN or 0 on empty or
 * bad input, and most setters format with the same NumberFormat so values round-trip. The panel
 * expects to sit directly inside an MCThemes_PanelBoundsAndScales, whose scales table it fills or
 * clears together with its own fields. Picking a new SRID in the selection dialog can reproject
 * the bounds over a database connection.
 */
package oracle.mapviewer.builder.mapcache;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.geom.Rectangle2D;
import java.sql.Connection;
import java.text.NumberFormat;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import oracle.lbs.mapcache.util.Util;
import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.builder.util.SRIDPanel;
import oracle.mapviewer.builder.wizard.mapcache.MapCacheWizard;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;

public class MCThemes_PanelBounds extends ParameterPanel
{
	
	  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

	/**
	 * Name passed to DSManager and the util calls to reach the database; convertMapBounds returns
	 * null at once when it is null.
	 */
	private String dataSource = null;
    private JLabel sridLabel = new JLabel();
    private JTextField sridField = new JTextField();
    private JButton sridButton = new JButton();    
    private JButton mpuButton = new JButton();
    private JLabel xminLabel = new JLabel();
    private JTextField xminField = new JTextField();
    private JLabel yminLabel = new JLabel();
    private JTextField yminField = new JTextField();
    private JLabel xmaxLabel = new JLabel();
    private JTextField xmaxField = new JTextField();
    private JLabel ymaxLabel = new JLabel();
    private JTextField ymaxField = new JTextField();
    private JButton btnClear = new JButton();
    private JButton btnFromPredefinedTileLayers = new JButton();
    private JButton btnFromExistingTileLayers = new JButton();
    private JComboBox cboxFromPredefinedTileLayers = new JComboBox();
    private JComboBox cboxFromExistingTileLayers = new JComboBox();

    /**
     * Set only by typing in one of the four bound fields or by an SRID change in the dialog; the
     * set* methods leave it untouched, so filling values from code does not mark the panel
     * modified.
     */
    private boolean modified = false;

    /**
     * Created on the first SRID button click and reused for later clicks, with its SRID list
     * reloaded each time.
     */
    private SRIDPanel sridPanel = null;
    private JLabel labelDPI = new JLabel();
    private JComboBox cboxDPI = new JComboBox();
    private JLabel labelMPU = new JLabel();
    private JTextField tFieldMPU = new JTextField();
    private JLabel labelMinScale = new JLabel();
    private JTextField tFieldMinScale = new JTextField();
    private JLabel labelMaxScale = new JLabel();
    private JTextField tFieldMaxScale = new JTextField();
    private JLabel labelLevels = new JLabel();
    private JTextField tFieldLevels = new JTextField();
    /**
     * Kept in the same order as the items of cboxFromExistingTileLayers, so the combo's selected
     * index picks the matching name here.
     */
    private String [] tlNames = null;
    /**
     * Kept in the same order as the items of cboxFromPredefinedTileLayers, so the selected index
     * is also the index into this array.
     */
    private String [] templateNames = null;

    /**
     * Filled by populateFromExisting and read by extractScales when it has to compute the scale
     * series itself, so they keep the last parsed values across calls.
     */
    double minScale = 0.0d;
    double maxScale = 0.0d;
    int zoomLevels = 0;

    /**
     * Both arrays must be non-null, because jbInit loops over their lengths to fill the combos;
     * any exception from building the UI is printed and the panel stays partly built.
     */
    public MCThemes_PanelBounds(String dsrc,
                                String[] templates,
                                String[] tls)
    {
        dataSource = dsrc;
        tlNames = tls;
        templateNames = templates;
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sets the labels from the message bundle, wires each button to its handler and lays out a
     * grid of 13 rows: two template rows, SRID, the four bounds, DPI, MPU, minimum and maximum
     * scale, zoom levels and the clear button.
     */
    private void jbInit() throws Exception
    {
        setLayout(new GridBagLayout());
        this.setSize(new Dimension(537, 366));
        this.setPreferredSize(new Dimension(325, 170));

        sridLabel.setText(MessagesBundle.getMessage("Label_srid"));
        sridButton.setText(MessagesBundle.getMessage("Button_select"));
        sridButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event)
            {
                sridButton_actionPerformed(event);
            }
        });

        mpuButton.setText(MessagesBundle.getMessage("Get_From_DB"));
        mpuButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event)
            {
                mpuButton_actionPerformed(event);
            }
        });

        xminLabel.setText(MessagesBundle.getMessage("Label_x_min"));

        yminLabel.setText(MessagesBundle.getMessage("Label_y_min"));

        xmaxLabel.setText(MessagesBundle.getMessage("Label_x_max"));

        ymaxLabel.setText(MessagesBundle.getMessage("Label_y_max"));

        labelDPI.setText(MessagesBundle.getMessage("Label_dpi"));
        labelMPU.setText(MessagesBundle.getMessage("Label_mpu"));
        labelMinScale.setText(MessagesBundle.getMessage("Label_minimum_scale"));
        labelMaxScale.setText(MessagesBundle.getMessage("Label_maximum_scale"));
        labelLevels.setText(MessagesBundle.getMessage("Label_number_zoom_levels"));
        btnClear.setText(MessagesBundle.getMessage("Button_update_clear"));
        btnFromPredefinedTileLayers.setText(MessagesBundle.getMessage("Button_update_from_predefined"));
        btnFromExistingTileLayers.setText(MessagesBundle.getMessage("Button_update_from_existing"));

        btnClear.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event)
            {
                btnClear_actionPerformed(event);
            }
        });

        btnFromExistingTileLayers.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event)
            {
                btnFromExistingTileLayer_actionPerformed(event);
            }
        });

        btnFromPredefinedTileLayers.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event)
            {
                btnFromPredefinedTileLayer_actionPerformed(event);
            }
        });

        // Editable so a DPI not in the list can be typed; the two entries are preset choices and
        // setDPI replaces the one at index 0.
        cboxDPI.setEditable(true);
        cboxDPI.addItem("96.0");
        cboxDPI.addItem("90.7142857");
        tFieldMPU.setEditable(true);


        add(btnFromPredefinedTileLayers,
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                   GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        add(cboxFromPredefinedTileLayers,
            new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
        add(btnFromExistingTileLayers,
            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                   GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        add(cboxFromExistingTileLayers,
            new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
        add(sridLabel,
            new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                   GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        // The SRID and MPU fields take only column 1 so their buttons fit in column 2; the other
        // fields span both columns.
        add(sridField,
            new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 100, 0));
        add(sridButton,
            new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.NONE, new Insets(5, 0, 0, 10), 0, 0));
        add(xminLabel,
            new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                   GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        add(xminField,
            new GridBagConstraints(1, 3, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
        add(yminLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                   GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        add(yminField,
            new GridBagConstraints(1, 4, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
        add(xmaxLabel,
            new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                   GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        add(xmaxField,
            new GridBagConstraints(1, 5, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
        add(ymaxLabel,
            new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                   GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        add(ymaxField,
            new GridBagConstraints(1, 6, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
        add(labelDPI,
            new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                   GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        add(cboxDPI,
            new GridBagConstraints(1, 7, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
        add(labelMPU,
            new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                   GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        add(tFieldMPU,
            new GridBagConstraints(1, 8, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
        add(mpuButton,
            new GridBagConstraints(2, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.NONE, new Insets(5, 0, 0, 10), 0, 0));
        add(labelMinScale,
            new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                   GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        add(tFieldMinScale,
            new GridBagConstraints(1, 9, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
        add(labelMaxScale,
            new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                   GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        add(tFieldMaxScale,
            new GridBagConstraints(1, 10, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
        add(labelLevels,
            new GridBagConstraints(0, 11, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                   GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        add(tFieldLevels,
            new GridBagConstraints(1, 11, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
        add(btnClear,
            new GridBagConstraints(1, 12, 2, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                   GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));


        // Only the four bound fields report typing; edits to SRID, DPI, MPU, scales or levels do
        // not set the modified flag.
        addKeyListener(xminField);
        addKeyListener(yminField);
        addKeyListener(xmaxField);
        addKeyListener(ymaxField);

        // Runs last, after the combos are in the layout; the combo order then matches the arrays,
        // which the two "update from" handlers rely on.
        addPredefinedTilelayerSchemeNames(templateNames);
        addExistingTileLayerNames(tlNames);
    }

    /**
     * Returns 0 for an empty field or text that cannot be parsed. NumberFormat reads grouping
     * separators and stops at the first character it cannot use, so in a locale with comma
     * grouping "32,633" gives 32633, "12abc" gives 12 and "12.7" is cut to 12 by intValue.
     */
    public int getSRID()
    {
        String value = sridField.getText();
        if (value == null || value.length() == 0)
            return 0;

        NumberFormat nf = NumberFormat.getInstance();
        try
        {
            int id = nf.parse(value).intValue();
            return id;
        }
        catch (Exception e)
        {
        }
        return 0;
    }

    /**
     * Formats with grouping, e.g. 32633 becomes "32,633" in a locale with comma grouping, which
     * getSRID parses back to 32633.
     */
    public void setSRID(int srid)
    {
        NumberFormat nf = NumberFormat.getInstance();
        sridField.setText(nf.format(srid));
    }

    public double getXMin()
    {
        String text = xminField.getText();
        return getDoubleValue(text);
    }

    /**
     * Shared parser for the decimal fields: an empty or null string, or text with no leading
     * number, yields Double.NaN, which callers such as the SRID handler test with Double.isNaN.
     */
    private double getDoubleValue(String text)
    {
        if (text == null || text.length() == 0)
            return Double.NaN;

        NumberFormat nf = NumberFormat.getInstance();
        try
        {
            double value = nf.parse(text).doubleValue();
            return value;
        }
        catch (Exception e)
        {
        }
        return Double.NaN;
    }

    public double getYMin()
    {
        String text = yminField.getText();
        return getDoubleValue(text);
    }

    /**
     * The editable combo hands back either a listed entry or the typed text as the selected item,
     * and both are parsed the same way.
     */
    public double getDPI()
    {
        String str = (String)cboxDPI.getSelectedItem();
        return getDoubleValue(str);
    }

    /**
     * setMPU and the MPU button write this field without locale grouping, and the NumberFormat
     * parse still reads such plain decimals.
     */
    public double getMPU()
    {
        String text = tFieldMPU.getText();
        return getDoubleValue(text);
    }

    public double getYMax()
    {
        String text = ymaxField.getText();
        return getDoubleValue(text);
    }

    public double getXMax()
    {
        String text = xmaxField.getText();
        return getDoubleValue(text);
    }

    /**
     * Same rules as getSRID: 0 for empty or unparsable text, a fractional value truncated toward
     * zero.
     */
    private int getIntegerValue(String text)
    {
        if (text == null || text.length() == 0)
            return 0;

        NumberFormat nf = NumberFormat.getInstance();
        try
        {
            int srid = nf.parse(text).intValue();
            return srid;
        }
        catch (Exception e)
        {
        }
        return 0;
    }

    public int getZoomLevels()
    {
        String text = tFieldLevels.getText();
        return getIntegerValue(text);
    }

    public double getMinScale()
    {
        String text = tFieldMinScale.getText();
        return getDoubleValue(text);
    }

    public double getMaxScale()
    {
        String text = tFieldMaxScale.getText();
        return getDoubleValue(text);
    }

    /**
     * Reports the flag set by typing in the bounds fields or by an SRID change.
     */
    @Override
    public boolean isModified()
    {
        return modified;
    }

    @Override
    public void setModified(boolean m)
    {
        modified = m;
    }

    /**
     * Only keyTyped reacts; each typed character sets the flag and notifies listeners through
     * fireStateChanged.
     */
    private void addKeyListener(JTextField field)
    {
        field.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent e)
            {
            }

            public void keyReleased(KeyEvent e)
            {
            }

            public void keyTyped(KeyEvent e)
            {
                modified = true;
                fireStateChanged();
            }
        });
    }

    /**
     * Matches the template name case-insensitively against MapCacheWizard.predefinedTemplate and
     * picks the template class by the index where it matches, so the order of that array must
     * match the switch below.
     */
    private void PopulateFromPredefined(String template)
    {
        MCThemes_Predefined tm = null;
        boolean found = false;
        for (int i = 0; i < MapCacheWizard.predefinedTemplate.length; i++)
        {
            if (MapCacheWizard.predefinedTemplate[i].equalsIgnoreCase(template))
            {
                // Only indices 0 to 4 have a class; a match at a higher index leaves tm null and
                // found false, so the search goes on and, if nothing else matches, no field
                // changes.
                switch (i)
                {
                    case 0:
                        tm = new MCThemes_Predefined_WorldMercator();
                        found = true;
                        break;
                    case 1:
                        tm = new MCThemes_Predefined_GoogleMapsCompatible();
                        found = true;
                        break;
                    case 2:
                        tm = new MCThemes_Predefined_GoogleCRS84Quad();
                        found = true;
                        break;
                    case 3:
                        tm = new MCThemes_Predefined_GlobalCRS84Scale();
                        found = true;
                        break;
                    case 4:
                        tm = new MCThemes_Predefined_GlobalCRS84Pixel();
                        found = true;
                        break;
                    default:
                        break;
                }
            }
            if (found)
                break;
        }
        // Copies every value from the template, including the min and max scale via setScales,
        // then sends the same scales array to the sibling scales table.
        if (tm != null)
        {
            setXMin(tm.getMinX());
            setYMin(tm.getMinY());
            setXMax(tm.getMaxX());
            setYMax(tm.getMaxY());
            setSRID(tm.getSRID());
            setMPU(tm.getMPU());
            setDPI(tm.getDPI());
            setLevels(tm.getNumberOfLevels());
            setScales(tm.getScales());
            // The cast assumes the direct parent is an MCThemes_PanelBoundsAndScales; any other
            // parent would throw ClassCastException here.
            MCThemes_PanelBoundsAndScales parent =
                (MCThemes_PanelBoundsAndScales)getParent();
            parent.getPanelScales().populateTable(tm.getScales());
        }
    }

    /**
     * The combo items were added in templateNames order, so the selected index selects the
     * matching name.
     */
    private void btnFromPredefinedTileLayer_actionPerformed(ActionEvent e)
    {
        int index = cboxFromPredefinedTileLayers.getSelectedIndex();
        String strTLName = templateNames[index];
        PopulateFromPredefined(strTLName);
    }

    /**
     * Empties SRID, bounds, scales and level count and clears the parent's scales table; DPI and
     * MPU keep their values.
     */
    private void clearData()
    {
        sridField.setText("");
        xminField.setText("");
        xmaxField.setText("");
        yminField.setText("");
        ymaxField.setText("");
        tFieldMinScale.setText("");
        tFieldMaxScale.setText("");
        tFieldLevels.setText("");
        MCThemes_PanelBoundsAndScales parent =
            (MCThemes_PanelBoundsAndScales)getParent();
        parent.getPanelScales().clearTable();
    }

    /**
     * Reads attribute values by plain string search, not an XML parser: each attribute is looked
     * for at or after the position of its element tag, taking the first match and the text up to
     * the next double quote.
     */
    private void populateFromExisting(String xml)
    {
        // With no coordinate_system tag the bounds and SRID are left unchanged.
        int coordIndex = xml.indexOf("<coordinate_system");
        if (coordIndex > -1)
        {
            String strSRID = "";
            int sridStart = xml.indexOf("srid=\"", coordIndex);
            if (sridStart > -1)
            {
                int sridEnd = xml.indexOf("\"", sridStart + "srid=\"".length());
                if (sridEnd > -1)
                {
                    strSRID =
                            xml.substring(sridStart + "srid=\"".length(), sridEnd);
                }
            }
            String strMinX = "";
            int minXindexStart = xml.indexOf("minX=\"", coordIndex);
            if (minXindexStart > -1)
            {
                int minXindexEnd =
                    xml.indexOf("\"", minXindexStart + "minX=\"".length());
                if (minXindexEnd > -1)
                {
                    strMinX =
                            xml.substring(minXindexStart + "minX=\"".length(), minXindexEnd);
                }
            }
            String strMaxX = "";
            int maxXindexStart = xml.indexOf("maxX=\"", coordIndex);
            if (maxXindexStart > -1)
            {
                int maxXindexEnd =
                    xml.indexOf("\"", maxXindexStart + "maxX=\"".length());
                if (maxXindexEnd > -1)
                {
                    strMaxX =
                            xml.substring(maxXindexStart + "maxX=\"".length(), maxXindexEnd);
                }
            }
            String strMinY = "";
            int minYindexStart = xml.indexOf("minY=\"", coordIndex);
            if (minYindexStart > -1)
            {
                int minYindexEnd =
                    xml.indexOf("\"", minYindexStart + "minY=\"".length());
                if (minYindexEnd > -1)
                {
                    strMinY =
                            xml.substring(minYindexStart + "minY=\"".length(), minYindexEnd);
                }
            }
            String strMaxY = "";
            int maxYindexStart = xml.indexOf("maxY=\"", coordIndex);
            if (maxYindexStart > -1)
            {
                int maxYindexEnd =
                    xml.indexOf("\"", maxYindexStart + "maxY=\"".length());
                if (maxYindexEnd > -1)
                {
                    strMaxY =
                            xml.substring(maxYindexStart + "maxY=\"".length(), maxYindexEnd);
                }
            }
            // One try covers all five values, so if any attribute is missing (empty string) or
            // unparsable, none of SRID and bounds is set.
            try
            {
                int srid = Integer.parseInt(strSRID);
                double xmin = Double.parseDouble(strMinX);
                double xmax = Double.parseDouble(strMaxX);
                double ymin = Double.parseDouble(strMinY);
                double ymax = Double.parseDouble(strMaxY);
                setSRID(srid);
                setXMin(xmin);
                setYMin(ymin);
                setXMax(xmax);
                setYMax(ymax);
            }
            catch (Exception e)
            {
            }
        }

        // DPI is parsed on its own, so a bad DPI value does not stop the MPU and zoom level parts
        // below.
        int dpiIdx = xml.indexOf("<tile_dpi");
        if (dpiIdx > -1)
        {
            String strDPI = "";
            int dpiStart = xml.indexOf("value=\"", dpiIdx);
            if (dpiStart > -1)
            {
                int dpiEnd = xml.indexOf("\"", dpiStart + "value=\"".length());
                if (dpiEnd > -1)
                {
                    strDPI =
                            xml.substring(dpiStart + "value=\"".length(), dpiEnd);
                }
            }
            try
            {
                double dpi = Double.parseDouble(strDPI);
                setDPI(dpi);
            }
            catch (Exception e)
            {
            }
        }

        // Same pattern as DPI, searching for the value attribute after the meters-per-unit tag.
        int mpuIdx = xml.indexOf("<tile_meters_per_unit");
        if (mpuIdx > -1)
        {
            String strMPU = "";
            int mpuStart = xml.indexOf("value=\"", mpuIdx);
            if (mpuStart > -1)
            {
                int mpuEnd = xml.indexOf("\"", mpuStart + "value=\"".length());
                if (mpuEnd > -1)
                {
                    strMPU =
                            xml.substring(mpuStart + "value=\"".length(), mpuEnd);
                }
            }
            try
            {
                double mpu = Double.parseDouble(strMPU);
                setMPU(mpu);
            }
            catch (Exception e)
            {
            }
        }

        // Levels, minimum scale and maximum scale each have their own try, so one bad attribute
        // does not block the others.
        int zlevelsIndex = xml.indexOf("<zoom_levels");
        if (zlevelsIndex > -1)
        {
            String strLevels = "";
            int start = xml.indexOf("levels=\"", zlevelsIndex);
            int end = -1;
            if (start > -1)
            {
                end = xml.indexOf("\"", start + "levels=\"".length());
                if (end > -1)
                    strLevels =
                            xml.substring(start + "levels=\"".length(), end);
            }
            try
            {
                // Stored in the field as well as shown, because extractScales uses zoomLevels when
                // it computes the scales itself; on a parse error the field keeps its previous
                // value.
                zoomLevels = Integer.parseInt(strLevels);
                setLevels(zoomLevels);
            }
            catch (Exception e)
            {
            }
            String strMinScale = "";
            start = xml.indexOf("min_scale=\"", zlevelsIndex);
            if (start > -1)
            {
                end = xml.indexOf("\"", start + "min_scale=\"".length());
                if (end > -1)
                {
                    strMinScale =
                            xml.substring(start + "min_scale=\"".length(), end);
                }
            }
            try
            {
                // Like zoomLevels, minScale and maxScale are kept in fields for the fallback in
                // extractScales.
                minScale = Double.parseDouble(strMinScale);
                setMinScale(minScale);
            }
            catch (Exception e)
            {
            }
            String strMaxScale = "";
            start = xml.indexOf("max_scale=\"", zlevelsIndex);
            if (start > -1)
            {
                end = xml.indexOf("\"", start + "max_scale=\"".length());
                if (end > -1)
                {
                    strMaxScale =
                            xml.substring(start + "max_scale=\"".length(), end);
                }
            }
            try
            {
                maxScale = Double.parseDouble(strMaxScale);
                setMaxScale(maxScale);
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * The four bound setters format with the default-locale NumberFormat, which getDoubleValue
     * parses back.
     */
    public void setXMin(double xmin)
    {
        NumberFormat nf = NumberFormat.getInstance();
        xminField.setText(nf.format(xmin));
    }

    public void setXMax(double xmax)
    {
        NumberFormat nf = NumberFormat.getInstance();
        xmaxField.setText(nf.format(xmax));
    }

    public void setYMin(double ymin)
    {
        NumberFormat nf = NumberFormat.getInstance();
        yminField.setText(nf.format(ymin));
    }

    public void setYMax(double ymax)
    {
        NumberFormat nf = NumberFormat.getInstance();
        ymaxField.setText(nf.format(ymax));
    }

    /**
     * Replaces the entry at index 0 with the formatted value and selects it; the other preset
     * entry stays at index 1, so the combo keeps two entries.
     */
    public void setDPI(double dpi)
    {
        cboxDPI.removeItemAt(0);
        NumberFormat nf = NumberFormat.getInstance();
        cboxDPI.insertItemAt(nf.format(dpi), 0);
        cboxDPI.setSelectedIndex(0);
    }

    /**
     * Writes the plain decimal string of the double, e.g. 1.0 becomes "1.0", without locale
     * grouping.
     */
    public void setMPU(double mpu)
    {
        tFieldMPU.setText(String.valueOf(mpu));
    }

    public void setMinScale(double val)
    {
        NumberFormat nf = NumberFormat.getInstance();
        tFieldMinScale.setText(nf.format(val));
    }

    public void setMaxScale(double val)
    {
        NumberFormat nf = NumberFormat.getInstance();
        tFieldMaxScale.setText(nf.format(val));
    }

    public void setLevels(int levels)
    {
        NumberFormat nf = NumberFormat.getInstance();
        tFieldLevels.setText(nf.format(levels));
    }
    /**
     * Expects the scales ordered from largest to smallest: for {1000000, 500000, 250000} the
     * maximum scale field gets 1,000,000 and the minimum scale field gets 250,000.
     */
    public void setScales(double[] scales)
    {
        NumberFormat nf = NumberFormat.getInstance();
        setMinScale(scales[scales.length - 1]);
        setMaxScale(scales[0]);
    }

    private void btnClear_actionPerformed(ActionEvent e)
    {
        clearData();
    }

  /**
   * Returns one scale per zoom level read from the zoom_level elements of the XML, null when there
   * is no zoom_levels tag or no positive level count, or a series computed by Util.calcScaleSeries
   * when a level's scale cannot be found.
   */
  private double[] extractScales(String xml) {
    double[] scales = null;
    int levels = 0;
    boolean succeed = true;

    int zlevelsIndex = xml.indexOf("<zoom_levels");
    if (zlevelsIndex > -1) {
      String strLevels = "";
      // The offset 12 skips the length of the "<zoom_levels" tag name before looking for the
      // levels attribute.
      int start = xml.indexOf("levels=\"", zlevelsIndex + 12);
      int end = -1;
      if (start > -1) {
        end = xml.indexOf("\"", start + "levels=\"".length());
        if (end > -1)
          strLevels = xml.substring(start + "levels=\"".length(), end);
        else {
          log.warning("Failed to retrieve zoom levels.");
          return scales;
        }
      }
      try {
        levels = Integer.parseInt(strLevels);
      }
      catch (Exception e) {
      }
      // Covers a missing, unparsable, zero or negative level count.
      if (levels <= 0)
        return scales;
      scales = new double[levels];
      // end is the closing quote of the levels attribute here, so the search for the first
      // zoom_level element starts after it.
      start = end;
      for (int i = 0; i < levels; i++) {
        // Each pass moves start forward past the previous scale value, so the i-th zoom_level
        // found after the count fills scales[i].
        start = xml.indexOf("<zoom_level ", start);
        if (start < 0) {
          log.warning("Failed to retrieve scale for level: " + i);
          succeed = false;
          break;
        }
        start = xml.indexOf("scale=\"", start);
        if (start > -1) {
          String str = "";
          end = xml.indexOf("\"", start + "scale=\"".length());
          if (end > -1) {
            str = xml.substring(start + "scale=\"".length(), end);
            scales[i] = Double.parseDouble(str);
            start = end;
          }
          else {
            log.warning("Failed to retrieve scale for level: " + i);
            succeed = false;
            break;
          }
        }
        else {
          log.warning("Failed to retrieve scale for level: " + i);
          succeed = false;
          break;
        }
      }
    }
    // The fallback uses the minScale, maxScale and zoomLevels fields, which only hold this
    // definition's values if populateFromExisting ran on the same XML first.
    if (!succeed) {
      log.info("Scales are to be calculated from minimum scale and maximum scale");
      scales = Util.calcScaleSeries(minScale, maxScale, zoomLevels);
    }
    else{
      log.info("Scales are retrieved.");
    }
    return scales;
  }

    /**
     * Fetches the stored definition for the selected tile layer, fills the fields from it, then
     * fills the parent's scales table; populateFromExisting must run before extractScales so the
     * fallback scale calculation sees the new scale range and level count.
     */
    private void btnFromExistingTileLayer_actionPerformed(ActionEvent e)
    {
        int index = cboxFromExistingTileLayers.getSelectedIndex();
        String tName = tlNames[index];
        String strTLDef = Methods.getMapCacheDefinition(dataSource, tName);
        populateFromExisting(strTLDef);
        double [] scales = extractScales(strTLDef);
        MCThemes_PanelBoundsAndScales parent =
            (MCThemes_PanelBoundsAndScales)getParent();
        parent.getPanelScales().populateTable(scales);
    }

    /**
     * Returns the bounds reprojected between the two SRIDs as {minX, minY, maxX, maxY}, or null
     * when there is no data source or rectangle or when any step throws.
     */
    private double[] convertMapBounds(Rectangle2D rect,
                                         int fromSRID,
                                         int toSRID)
    {
        if (dataSource == null || rect == null)
            return null;
        Connection conn = null;
        try
        {
            AbstractDBDataSource adb =
                (AbstractDBDataSource)DSManager.get(dataSource);
            conn = adb.getConnection();
            // Turns the rectangle into corner form, e.g. x=10, y=20, width=5, height=8 gives {10,
            // 20, 15, 28}.
            double[] inMBR=new double[4];
            inMBR[0]=rect.getX();
            inMBR[1]=rect.getY();
            inMBR[2]=rect.getX()+rect.getWidth();
            inMBR[3]=rect.getY()+rect.getHeight();
            double[] outMBR = oracle.sdovis.util.Util.convertMBR(inMBR,fromSRID,toSRID,conn);
            return outMBR;
        }
        catch (Exception e)
        {
        }
        finally
        {
            // The connection is closed whether the conversion returned or threw, and a failure to
            // close is ignored.
            if (conn != null)
                try
                {
                    conn.close();
                }
                catch (Exception e)
                {
                }
        }
        return null;
    }


    /**
     * Adds the names in array order, which keeps combo indices aligned with templateNames.
     */
    private void addPredefinedTilelayerSchemeNames(String[] templateNames)
    {
        for (int i = 0; i < templateNames.length; i++)
            cboxFromPredefinedTileLayers.addItem(templateNames[i]);
    }

    /**
     * Adds the names in array order, which keeps combo indices aligned with tlNames.
     */
    private void addExistingTileLayerNames(String[] tlNames)
    {
        for (int i = 0; i < tlNames.length; i++)
            cboxFromExistingTileLayers.addItem(tlNames[i]);
    }

    /**
     * Shows the SRID selection dialog; when the user confirms a different SRID and a previous one
     * was set, it marks the panel modified and tries to reproject the current bounds into the new
     * SRID.
     */
    private void sridButton_actionPerformed(ActionEvent e)
    {
        if (sridPanel == null)
            sridPanel = new SRIDPanel();
        OlafDialog sridDialog =
            new OlafDialog(MessagesBundle.getMessage("Select_srid"),
                           sridPanel);
        // Read before the dialog opens so the old SRID is still known after setSRID writes the new
        // one.
        long currentSRID = getSRID();
        sridPanel.loadSRIDs(dataSource);
        sridDialog.setHelpTopic("srid_selection");
        sridDialog.setSize(450, 350);
        sridDialog.show();
        if (!sridDialog.isCancelled() &&
            sridPanel.getSelectedSRID() != null)
        {
            setSRID((int)Long.parseLong(sridPanel.getSelectedSRID()));
            // A previous value of 0 means the field was empty or unparsable, so the new SRID is
            // just stored with no conversion and no modified flag; choosing the same SRID also
            // changes nothing.
            if (currentSRID != 0L && getSRID() != currentSRID)
            {
                modified = true;
                fireStateChanged();
                // All four bounds must parse to numbers to build a rectangle; otherwise the new
                // SRID is kept and the bounds are left as they are.
                if (Double.isNaN(getXMin()) ||
                    Double.isNaN(getYMin()) ||
                    Double.isNaN(getXMax()) ||
                    Double.isNaN(getYMax()))
                    return;
                Rectangle2D rect =
                    new Rectangle2D.Double(getXMin(), getYMin(),
                                           getXMax() - getXMin(),
                                           getYMax() - getYMin());
                // On success the four returned values replace the bounds in minX, minY, maxX, maxY
                // order; on null the user gets a warning and the old bounds stay.
                double[] outMBR = convertMapBounds(rect,(int)currentSRID,getSRID());
                if (outMBR == null)
                {
                    JOptionPane.showMessageDialog(this,
                                                  "Unable to convert map bounds from SRID " +
                                                  currentSRID + " to SRID " +
                                                  getSRID(),
                                                  MessagesBundle.getMessage("Warning_message"),
                                                  JOptionPane.WARNING_MESSAGE);
                }
                else
                {
                    setXMin(outMBR[0]);
                    setYMin(outMBR[1]);
                    setXMax(outMBR[2]);
                    setYMax(outMBR[3]);
                }
            }
        }
        sridDialog.dispose();
    }

    /**
     * Gets the well-known text of the coordinate system for the current SRID from the data source
     * and extracts the meters-per-unit value from it; if either step returns nothing, a warning
     * asks the user to enter the value and the field stays unchanged.
     */
    private void mpuButton_actionPerformed(ActionEvent e)
    {
        int srid = getSRID();
        String wkt = oracle.sdovis.util.Util.getWKText(dataSource,srid);
        if(wkt == null || wkt.length() == 0){
            JOptionPane.showMessageDialog(this,
                                          "WKText was not retrieved from database. Please determine the value and enter it in the field.",
                                          MessagesBundle.getMessage("Warning_message"),
                                          JOptionPane.WARNING_MESSAGE);
            return;
        }
        String mpu = oracle.sdovis.util.Util.getMPUFromWKTest(wkt);
        if(mpu == null || mpu.length() == 0){
            JOptionPane.showMessageDialog(this,
                                          "Failed to retriev meters-per-unit. Please determine the value and enter it in the field.",
                                          MessagesBundle.getMessage("Warning_message"),
                                          JOptionPane.WARNING_MESSAGE);
            return;
        }
        // Stores the extracted text as returned, without reformatting.
        tFieldMPU.setText(mpu);
    }
}
