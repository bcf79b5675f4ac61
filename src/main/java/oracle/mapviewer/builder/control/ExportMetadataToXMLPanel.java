/*
 * Gathers what to export as XML files: a target directory, a name prefix defaulting to
 * "USER_SDO_", and checked names in three selection trees for tile layers, themes and styles. The
 * constructor seeds the theme and style trees with fixed category nodes before jbInit lays out the
 * fields. Callers fill the trees through the add methods and read back the directory, prefix and
 * selections through the getters. Each tree has its own pair of select-all and unselect-all
 * buttons, and the count methods sum over the same three trees.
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
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.resource.icon.Icons;

/**
 * The panel to show all metadata choices and also directory for
 * exporting metadata to XML format files.
 */
public 
    class ExportMetadataToXMLPanel extends JPanel
{
    private JButton    directoryButton = new JButton();
    private JTextField directoryTextField = new JTextField();
    private JButton    prefixButton = new JButton();
    /**
     * Starts filled with "USER_SDO_", so unless the user clears it getPrefix returns that value.
     */
    private JTextField prefixTextField = new JTextField("USER_SDO_");

    /**
     * There is no base map tree here; only tile layers, themes and styles can be chosen.
     */
    private SelectionTreePanel tilelayerPanel = new SelectionTreePanel("Tile Layers");
    private SelectionTreePanel themePanel = new SelectionTreePanel("Themes");
    private SelectionTreePanel stylePanel = new SelectionTreePanel("Styles");

    private JButton    selAllTLButton = new JButton();
    private JButton    unselAllTLButton = new JButton();
    private JButton    selAllTHButton = new JButton();
    private JButton    unselAllTHButton = new JButton();
    private JButton    selAllSTButton = new JButton();
    private JButton    unselAllSTButton = new JButton();

    private ImageIcon  checkboxIcon = Icons.getIcon("checkbox.gif");
    private ImageIcon  selcheckboxIcon = Icons.getIcon("selcheckbox.gif");

    public ExportMetadataToXMLPanel()
    {
        // Category labels for the theme tree; addThemes routes names to one of these through the
        // caller's theme type.
        String []      items = new String[] {"Annotation", "Custom Geometry", "Geometry", "GeoRaster", "Image", "LRS",
                "Network", "Topology", "WFS", "WMS", "WMTS"};

        themePanel.getSelectionTree().setChildNodes(items);

        // Style categories go into the style tree after the theme list has already been handed to
        // setChildNodes.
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
        this.setSize(new Dimension(662, 311));
        this.setPreferredSize(new Dimension(700, 300));
        this.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));

        // The directory button's handler opens a chooser limited to directories.
        directoryButton.setText(MessagesBundle.getMessage("Button_file_dir"));
        directoryButton.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                fileButton_actionPerformed(e);
            }
        });

        // Given a label only; no listener is attached, so it sits beside the prefix field like a
        // caption.
        prefixButton.setText(MessagesBundle.getMessage("Button_file_prefix"));

        // Each tree gets a select-all button with the selected-checkbox image and an unselect-all
        // button with the plain one, wired to handlers that touch only that tree.
        selAllTLButton.setIcon(selcheckboxIcon);
        selAllTLButton.setToolTipText(MessagesBundle.getMessage("Select_all_tilelayer_metadata"));
        selAllTLButton.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                selAllTLButton_actionPerformed(e);
            }
        });
        unselAllTLButton.setIcon(checkboxIcon);
        unselAllTLButton.setToolTipText(MessagesBundle.getMessage("Unselect_all_tilelayer_metadata"));
        unselAllTLButton.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                unselAllTLButton_actionPerformed(e);
            }
        });

        selAllTHButton.setIcon(selcheckboxIcon);
        selAllTHButton.setToolTipText(MessagesBundle.getMessage("Select_all_theme_metadata"));
        selAllTHButton.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                selAllTHButton_actionPerformed(e);
            }
        });
        unselAllTHButton.setIcon(checkboxIcon);
        unselAllTHButton.setToolTipText(MessagesBundle.getMessage("Unselect_all_theme_metadata"));
        unselAllTHButton.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                unselAllTHButton_actionPerformed(e);
            }
        });

        selAllSTButton.setIcon(selcheckboxIcon);
        selAllSTButton.setToolTipText(MessagesBundle.getMessage("Select_all_tilelayer_metadata"));
        selAllSTButton.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                selAllSTButton_actionPerformed(e);
            }
        });
        unselAllSTButton.setIcon(checkboxIcon);
        unselAllSTButton.setToolTipText(MessagesBundle.getMessage("Unselect_all_style_metadata"));
        unselAllSTButton.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                unselAllSTButton_actionPerformed(e);
            }
        });

        // Rows 0 and 1 pair a button in column 0 with a text field spanning columns 1 and 2; only
        // the fields widen.
        this.add(directoryButton,   new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        this.add(directoryTextField,   new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
        this.add(prefixButton,   new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        this.add(prefixTextField,   new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
        // Each button pair shares the grid cell above its tree; left insets of 15 or 10 versus 70
        // set the two buttons side by side instead of stacking them.
        this.add(selAllTLButton,   new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 15, 0, 0), 0, 0));
        this.add(unselAllTLButton,   new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 70, 0, 0), 0, 0));
        this.add(selAllTHButton,   new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 10, 0, 0), 0, 0));
        this.add(unselAllTHButton,   new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 70, 0, 0), 0, 0));
        this.add(selAllSTButton,   new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 10, 0, 0), 0, 0));
        this.add(unselAllSTButton,   new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 70, 0, 0), 0, 0));
        // Row 3 holds the three trees, each with weight 1.0, so they split the width equally and
        // take the spare height.
        this.add(tilelayerPanel,   new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 10, 5), 0, 0));
        this.add(themePanel,   new GridBagConstraints(1, 3, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 10, 5), 0, 0));
        this.add(stylePanel,   new GridBagConstraints(2, 3, 1, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 10, 10), 0, 0));

    }

    private void fileButton_actionPerformed(ActionEvent e)
    {
        // Opens in the directory remembered by GlobalContext, the same value the file-based export
        // panel reads and writes.
        JFileChooser        chooser = new JFileChooser(GlobalContext.getLastDirectory());

        // Only directories can be picked, and no extension filter is set because the output is a
        // folder rather than a single file.
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        int                 returnVal = chooser.showOpenDialog(this);
        if(returnVal == JFileChooser.APPROVE_OPTION)
        {
            String              path;

            // The chosen directory goes into the text field, while the directory being browsed,
            // which is usually its parent, is what gets remembered.
            path = chooser.getSelectedFile().getPath();
            directoryTextField.setText(path);
            GlobalContext.setLastDirectory(chooser.getCurrentDirectory());
        }
    }

    /**
     * Get the directory name
     * @return directory name
     */
    public String getFolderName()
    {
        // Trimming means a field holding only spaces yields null, the same as an empty field.
        String                dir = directoryTextField.getText().trim();

        if (dir == null || dir.length() == 0)
            return null;
        else
            return dir;
    }

    /**
     * Get the prefix
     * @return prefix
     */
    public String getPrefix()
    {
        // Unlike getFolderName, a blank prefix comes back as an empty string rather than null, so
        // callers can concatenate it without a check.
        String                prefix = prefixTextField.getText().trim();

        if (prefix == null || prefix.length() == 0)
            return "";
        else
            return prefix;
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
        // Tile layers go under the fixed label "Tile Layers", while themes and styles go under a
        // caller-supplied category.
        tilelayerPanel.getSelectionTree().addItems("Tile Layers", tl, selected);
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
        // Sums the item counts of the three trees; base maps are not part of this panel.
        int               total = 0;
        total += tilelayerPanel.getSelectionTree().getNumberOfItems();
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
        // A null selection array counts as zero; for example 1 tile layer, 4 themes and null
        // styles give 5.
        int               total = 0;
        String []         tlayers = getSelectedTileLayers();
        if (tlayers != null) total += tlayers.length;
        String []         themes = getSelectedThemes();
        if (themes != null) total += themes.length;
        String []         styles = getSelectedStyles();
        if (styles != null) total += styles.length;
        return total;
    }

    /**
     * The select and unselect handlers each touch a single tree, so selections in the other two
     * trees stay as they are.
     */
    private void selAllTLButton_actionPerformed(ActionEvent e)
    {
        tilelayerPanel.getSelectionTree().selectAllItems();
    }

    private void unselAllTLButton_actionPerformed(ActionEvent e)
    {
        tilelayerPanel.getSelectionTree().unselectAllItems();
    }

    private void selAllTHButton_actionPerformed(ActionEvent e)
    {
        themePanel.getSelectionTree().selectAllItems();
    }

    private void unselAllTHButton_actionPerformed(ActionEvent e)
    {
        themePanel.getSelectionTree().unselectAllItems();
    }

    private void selAllSTButton_actionPerformed(ActionEvent e)
    {
        stylePanel.getSelectionTree().selectAllItems();
    }

    private void unselAllSTButton_actionPerformed(ActionEvent e)
    {
        stylePanel.getSelectionTree().unselectAllItems();
    }

}
