/*
 * Gathers what to export: a target file, a flag for including dependencies, and checked names in
 * four selection trees for tile layers, base maps, themes and styles. The constructor seeds the
 * theme and style trees with fixed category child nodes before jbInit builds the layout. Callers
 * then fill the trees through the add methods, which route each name list to a category label, and
 * read the result back through the getters. The select-all and unselect-all buttons act on all
 * four trees together, and the count methods sum over the same four trees.
 */
package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.util.ExtensionFilter;

/**
 * The panel to show all metadata choices and also file name for
 * exporting metadata.
 */
public 
    class ExportMetadataPanel extends JPanel
{
    private JButton    fileButton = new JButton();
    private JTextField fileTextField = new JTextField();
    /**
     * Its state is only read back through includeDependencies; this panel attaches no listener to
     * it.
     */
    private JCheckBox  depCheckBox = new JCheckBox();

    /**
     * The string passed to each tree panel matches the category label that the matching add method
     * passes to addItems, for example "Tile Layers".
     */
    private SelectionTreePanel tilelayerPanel = new SelectionTreePanel("Tile Layers");
    private SelectionTreePanel bmapPanel = new SelectionTreePanel("Base Maps");
    private SelectionTreePanel themePanel = new SelectionTreePanel("Themes");
    private SelectionTreePanel stylePanel = new SelectionTreePanel("Styles");

    private JButton    selAllButton = new JButton();
    private JButton    unselAllButton = new JButton();

    /**
     * The selected-checkbox image marks the select-all button and the plain checkbox the
     * unselect-all button.
     */
    private ImageIcon  checkboxIcon = Icons.getIcon("checkbox.gif");
    private ImageIcon  selcheckboxIcon = Icons.getIcon("selcheckbox.gif");

    public ExportMetadataPanel()
    {
        // Category labels for the theme tree; addThemes receives a theme type from the caller, and
        // these labels are the ones available in that tree.
        String []      items = new String[] {"Annotation", "Custom Geometry", "Geometry", "GeoRaster", "Image", "LRS",
                "Network", "Topology", "WFS", "WMS", "WMTS"};

        themePanel.getSelectionTree().setChildNodes(items);

        // Reusing the local array for the style categories is fine because setChildNodes has
        // already been called with the theme list.
        items = new String[] {"Advanced", "Area", "Color", "Line", "Marker", "Text", "Truetype Font"};
        stylePanel.getSelectionTree().setChildNodes(items);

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
        // Both a current size of 662 by 311 and a preferred size of 700 by 300 are set; layout
        // managers of a containing window go by the preferred size.
        this.setSize(new Dimension(662, 311));
        this.setPreferredSize(new Dimension(700, 300));
        this.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));

        fileButton.setText(MessagesBundle.getMessage("Button_file"));
        fileButton.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                fileButton_actionPerformed(e);
            }
        });

        depCheckBox.setText(MessagesBundle.getMessage("Checkbox_export_dependencies"));

        selAllButton.setIcon(selcheckboxIcon);
        selAllButton.setToolTipText(MessagesBundle.getMessage("Select_all_metadata"));
        selAllButton.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                selAllButton_actionPerformed(e);
            }
        });
        unselAllButton.setIcon(checkboxIcon);
        unselAllButton.setToolTipText(MessagesBundle.getMessage("Unselect_all_metadata"));
        unselAllButton.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                unselAllButton_actionPerformed(e);
            }
        });

        // Row 0 holds the file button in column 0, the path field spanning columns 1 and 2 (the
        // only one of the four that widens), and the dependency checkbox in column 3.
        this.add(fileTextField,   new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
        this.add(fileButton,   new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        this.add(depCheckBox,   new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        // Both buttons occupy cell (1,2) and are anchored WEST; left insets of 10 and 70 place
        // them side by side above the base map tree instead of overlapping.
        this.add(selAllButton,   new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        this.add(unselAllButton,   new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 70, 0, 0), 0, 0));
        // Row 3 holds the four trees, each with weight 1.0, so they share the width equally and
        // take up all the extra height.
        this.add(tilelayerPanel,   new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 5), 0, 0));
        this.add(bmapPanel,   new GridBagConstraints(1, 3, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 5, 10, 5), 0, 0));
        this.add(themePanel,   new GridBagConstraints(2, 3, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 5, 10, 5), 0, 0));
        this.add(stylePanel,   new GridBagConstraints(3, 3, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 5, 10, 10), 0, 0));

    }

    private void fileButton_actionPerformed(ActionEvent e)
    {
        // Opens in the directory remembered by GlobalContext so repeated exports start where the
        // user last browsed.
        JFileChooser        chooser = new JFileChooser(GlobalContext.getLastDirectory());
        String[]            filters = new String[] {"dat"};
        // Only files with the "dat" extension are offered, though the user can still type any name
        // in the text field.
        ExtensionFilter     filter = new ExtensionFilter(filters);
        chooser.setFileFilter(filter);
        int                 returnVal = chooser.showOpenDialog(this);
        // Cancelling or closing the dialog leaves both the path field and the remembered directory
        // unchanged.
        if(returnVal == JFileChooser.APPROVE_OPTION)
        {
            fileTextField.setText(chooser.getSelectedFile().getPath());
            // Stores the directory being browsed, which other dialogs using GlobalContext then
            // start from.
            GlobalContext.setLastDirectory(chooser.getCurrentDirectory());
        }
    }

    /**
     * Get the file name
     * @return file name
     */
    public String getFileName()
    {
        // Trimming means a field holding only spaces counts as empty, so callers get null rather
        // than a blank name.
        String                name = fileTextField.getText().trim();

        if (name == null || name.length() == 0)
            return null;
        else
            return name;
    }

    /**
     * Test if user has selected to include dependencies
     * @return true if user wants this
     */
    public boolean includeDependencies()
    {
        return depCheckBox.isSelected();
    }

    /**
     * Get the list of selected tile layers.
     * @return tile layer names
     */
    public String [] getSelectedTileLayers()
    {
        return tilelayerPanel.getSelectionTree().getSelectedItems();
    }

    /**
     * Get the list of selected base maps.
     * @return base map names
     */
    public String [] getSelectedBaseMaps()
    {
        return bmapPanel.getSelectionTree().getSelectedItems();
    }

    /**
     * Get list of selected themes.
     * @return theme names
     */
    public String [] getSelectedThemes()
    {
        return themePanel.getSelectionTree().getSelectedItems();
    }

    /**
     * Get list of selected styles.
     * @return style names
     */
    public String [] getSelectedStyles()
    {
        return stylePanel.getSelectionTree().getSelectedItems();
    }

    /**
     * Add tile layers to the selection panel
     * @param tl
     * @param selected
     */
    public void addTileLayers(String [] tl, boolean selected)
    {
        // Tile layers all go under one fixed label, while themes and styles take a caller-supplied
        // type so names land under their category node.
        tilelayerPanel.getSelectionTree().addItems("Tile Layers", tl, selected);
    }

    /**
     * Add base maps to the selection panel
     * @param bm
     * @param selected
     */
    public void addBaseMaps(String [] bm, boolean selected)
    {
        bmapPanel.getSelectionTree().addItems("Base Maps", bm, selected);
    }

    /**
     * Add themes to the selection panel
     * @param themeType 
     * @param th
     * @param selected
     */
    public void addThemes(String themeType, String [] th, boolean selected)
    {
        themePanel.getSelectionTree().addItems(themeType, th, selected);
    }

    /**
     * Add styles to the selection panel
     * @param styleType
     * @param sty
     * @param selected
     */
    public void addStyles(String styleType, String [] sty, boolean selected)
    {
        stylePanel.getSelectionTree().addItems(styleType, sty, selected);
    }

    /**
     * Get total number of items in this panel.
     * @return the total
     */
    public int getNumberOfItems()
    {
        // Adds up whatever each tree reports as its item count, across all four trees.
        int               total = 0;
        total += tilelayerPanel.getSelectionTree().getNumberOfItems();
        total += bmapPanel.getSelectionTree().getNumberOfItems();
        total += themePanel.getSelectionTree().getNumberOfItems();
        total += stylePanel.getSelectionTree().getNumberOfItems();
        return total;

    }

    /**
     * Get number of selected items
     * @return the total number
     */
    public int getNumberOfSelectedItems()
    {
        // A tree that returns null for its selections adds nothing; for example 2 tile layers,
        // null for base maps, 3 themes and an empty style array give a total of 5.
        int               total = 0;
        String []         tlayers = getSelectedTileLayers();
        if (tlayers != null) total += tlayers.length;
        String []         bmaps = getSelectedBaseMaps();
        if (bmaps != null) total += bmaps.length;
        String []         themes = getSelectedThemes();
        if (themes != null) total += themes.length;
        String []         styles = getSelectedStyles();
        if (styles != null) total += styles.length;
        return total;
    }

    private void selAllButton_actionPerformed(ActionEvent e)
    {
        // Selects every item in all four trees at once, unlike the XML export panel, which has one
        // button pair per tree.
        tilelayerPanel.getSelectionTree().selectAllItems();
        bmapPanel.getSelectionTree().selectAllItems();
        themePanel.getSelectionTree().selectAllItems();
        stylePanel.getSelectionTree().selectAllItems();
    }

    private void unselAllButton_actionPerformed(ActionEvent e)
    {
        tilelayerPanel.getSelectionTree().unselectAllItems();
        bmapPanel.getSelectionTree().unselectAllItems();
        themePanel.getSelectionTree().unselectAllItems();
        stylePanel.getSelectionTree().unselectAllItems();
    }

}
