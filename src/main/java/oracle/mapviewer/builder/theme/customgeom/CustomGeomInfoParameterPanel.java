/*
 * Shows three read-only text fields, for the spatial provider, base table and geometry column,
 * each beside a localized label in a titled grid. Callers fill the fields through the setters and
 * read them back through the getters. A key typed in any field sets the shared modified flag and
 * calls fireStateChanged, so listeners of the parent ParameterPanel learn of the change. The
 * setters never touch that flag, so it stays set until setModified(false) is called.
 */
package oracle.mapviewer.builder.theme.customgeom;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * Displays the provider, base table and geometry column of a custom
 * geometry theme.
 */
public class CustomGeomInfoParameterPanel extends ParameterPanel {
    private JLabel jLabel3 = new JLabel();
    private JLabel jLabel4 = new JLabel();
    private JLabel jLabel5 = new JLabel();
    private JTextField basetableTxt = new JTextField();
    private JTextField geomTxt = new JTextField();
    private JTextField providerTxt = new JTextField();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    /**
     * Set by any typed key in the three fields and cleared only through setModified; the text
     * setters leave it unchanged.
     */
    private boolean modified = false;
    private JLabel label_Filler = new JLabel();

    /**
     * Layout errors are printed, not rethrown, so the panel is still created even if it is
     * incomplete.
     */
    public CustomGeomInfoParameterPanel() {
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Lays out a two-column grid with labels in column 0, aligned east and not stretched, and
     * fields in column 1 with weightx 1.0 filling horizontally, so only the fields grow when the
     * panel widens. The row order is provider (0), base table (1), geometry column (2).
     */
    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(239, 129));
        this.setPreferredSize(new Dimension(240, 160));
        this.setMaximumSize(new Dimension(350, 250));
        this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Customgeom_theme_info")));
        jLabel3.setText(MessagesBundle.getMessage("Label_base_table"));
        jLabel4.setText(MessagesBundle.getMessage("Label_spatial_column"));
        jLabel5.setText(MessagesBundle.getMessage("Label_spatial_provider"));
        basetableTxt.setEditable(false);
        geomTxt.setEditable(false);
        providerTxt.setEditable(false);
        this.add(geomTxt, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
                                                 , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 10), 0, 0));
        this.add(basetableTxt, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                                                      , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
        this.add(providerTxt, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                                                     , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
        this.add(jLabel4, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                                 , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 5, 0), 0, 0));
        this.add(jLabel3, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                                 , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        this.add(jLabel5, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                 , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        // The empty filler in row 3 takes weighty 1.0, so all extra height goes below the fields
        // and the three rows stay packed at the top.
        this.add(label_Filler, new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0
                                                      , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        basetableTxt.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent e) {
            }

            public void keyReleased(KeyEvent e) {
            }

            // Only keyTyped reacts, since pressed and released are no-ops, so each typed character
            // marks the panel modified and fires one state change.
            public void keyTyped(KeyEvent e) {
                modified = true;
                fireStateChanged();
            }
        });
        geomTxt.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent e) {
            }

            public void keyReleased(KeyEvent e) {
            }

            public void keyTyped(KeyEvent e) {
                modified = true;
                fireStateChanged();
            }
        });
        providerTxt.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent e) {
            }

            public void keyReleased(KeyEvent e) {
            }

            public void keyTyped(KeyEvent e) {
                modified = true;
                fireStateChanged();
            }
        });
    }

    public String getProvider() {
        return providerTxt.getText();
    }

    /**
     * A null argument sets the text to empty instead, so setProvider(null) followed by
     * getProvider() gives an empty string; the base table and geometry setters behave the same
     * way.
     */
    public void setProvider(String prov) {
        if (prov == null)
            providerTxt.setText("");
        else
            providerTxt.setText(prov);
    }

    public String getBaseTable() {
        return basetableTxt.getText();
    }

    public void setBaseTable(String table) {
        if (table == null)
            basetableTxt.setText("");
        else
            basetableTxt.setText(table);
    }

    public String getGeometryColumn() {
        return geomTxt.getText();
    }

    public void setGeometryColumn(String geom) {
        if (geom == null)
            geomTxt.setText("");
        else
            geomTxt.setText(geom);
    }

    public boolean getModified() {
        return modified;
    }

    public void setModified(boolean value) {
        modified = value;
    }
}
