/*
 * Lays out the choices for importing or exporting map metadata. A button picks a .dat file path
 * into a text field. Four check boxes for styles, themes, base maps and tile layers start
 * selected, and a box for overwriting existing metadata starts unselected. Labels come from
 * MessagesBundle. Callers switch categories on or off with enableItems and read the choices back
 * through the getters; the panel itself starts no import or export.
 */
package oracle.mapviewer.builder.util;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.MessagesBundle;

public class ImpExpMetadataPanel
    extends JPanel {

    private JCheckBox styleCheckBox = new JCheckBox();
    private JCheckBox themeCheckBox = new JCheckBox();
    private JCheckBox mapCheckBox = new JCheckBox();
    private JCheckBox tlayerCheckBox = new JCheckBox();
    private JButton fileButton = new JButton();
    private JTextField fileTextField = new JTextField();
    private JCheckBox overwriteCheckBox = new JCheckBox();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    public ImpExpMetadataPanel() {
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {

        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(290, 171));
        styleCheckBox.setText(MessagesBundle.getMessage("Styles"));
        styleCheckBox.setSelected(true);
        themeCheckBox.setText(MessagesBundle.getMessage("Themes"));
        themeCheckBox.setSelected(true);
        mapCheckBox.setText(MessagesBundle.getMessage("Base_maps"));
        mapCheckBox.setSelected(true);
        tlayerCheckBox.setText(MessagesBundle.getMessage("Tile_layers"));
        tlayerCheckBox.setSelected(true);
        overwriteCheckBox.setText(MessagesBundle.getMessage("Overwrite_existing_metadata"));
        overwriteCheckBox.setSelected(false);
        fileButton.setText(MessagesBundle.getMessage("Button_file"));
        fileButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fileButton_actionPerformed(e);
            }
        });

        // The file button and text field share row 0, with the field spanning columns 1 to 4 and
        // taking the extra width; the check boxes stack below in column 1, rows 1 to 5.
        this.add(fileTextField, new GridBagConstraints(1, 0, 4, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 183, 0));
        this.add(fileButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 2, -2));
        this.add(mapCheckBox, new GridBagConstraints(1, 3, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 1, 2));
        this.add(themeCheckBox, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 5, 2));
        this.add(styleCheckBox, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 8, 2));
        this.add(tlayerCheckBox, new GridBagConstraints(1, 4, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 1, 2));
        this.add(overwriteCheckBox, new GridBagConstraints(1, 5, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 1, 2));

    }

    /**
     * The chooser opens in the directory remembered in GlobalContext and shows only files that
     * pass an ExtensionFilter built for the dat extension.
     */
    private void fileButton_actionPerformed(ActionEvent e) {
        JFileChooser chooser = new JFileChooser(GlobalContext.getLastDirectory());
        String[] filters = { "dat" };
        ExtensionFilter filter = new ExtensionFilter(filters);

        chooser.setFileFilter(filter);
        int returnVal = chooser.showOpenDialog(this);
        // Cancel or an error leaves both the text field and the remembered directory unchanged. On
        // approval the path is shown and its directory is saved, so the next chooser opens there.
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            fileTextField.setText(chooser.getSelectedFile().getPath());
            GlobalContext.setLastDirectory(chooser.getCurrentDirectory());
        }

    }

    /**
     * Trimmed, so a field holding only spaces yields an empty name; the field is editable, so the
     * path may also be typed by hand.
     */
    public String getFileName() {
        return fileTextField.getText().trim();
    }

    /**
     * Only enables or disables the four category boxes and keeps their selected state. A disabled
     * box can still report isSelected as true, so each category has both an enabled and a selected
     * getter.
     */
    public void enableItems(boolean styles,
                            boolean themes,
                            boolean basemaps,
                            boolean tilelayers) {
        styleCheckBox.setEnabled(styles);
        themeCheckBox.setEnabled(themes);
        mapCheckBox.setEnabled(basemaps);
        tlayerCheckBox.setEnabled(tilelayers);
    }

    public boolean isStyleEnabled() {
        return styleCheckBox.isEnabled();
    }

    public boolean isStyleSelected() {
        return styleCheckBox.isSelected();
    }

    public boolean isThemeEnabled() {
        return themeCheckBox.isEnabled();
    }

    public boolean isThemeSelected() {
        return themeCheckBox.isSelected();
    }

    public boolean isBaseMapEnabled() {
        return mapCheckBox.isEnabled();
    }

    public boolean isBaseMapSelected() {
        return mapCheckBox.isSelected();
    }

    public boolean isTileLayerEnabled() {
        return tlayerCheckBox.isEnabled();
    }

    public boolean isTileLayerSelected() {
        return tlayerCheckBox.isSelected();
    }

    /**
     * Read from the overwrite box, which enableItems never touches.
     */
    public boolean overwriteMetadata() {
        return overwriteCheckBox.isSelected();
    }
}
