package oracle.mapviewer.builder.wizard.json;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.StringShuttlePanel;
import oracle.sdovis.stream.SpatialSource;

/**
 * The JSPanelTwo is the second panel in the JSON export wizard.
 * 
 */
public class JSPanelTwo extends JPanel implements WizardValidateListener {

    /** The data source name **/
    private String dataSource = null;
    /** The shuttle panel for attributes selection **/
    private StringShuttlePanel shuttlePanel = null;
    /** All the attributes **/
    private String[] from = null;
    /** The selected attributes **/
    private String[] to = null;
    /** The SpatialSource object built from the selection in the first panel of the wizard **/
    private SpatialSource sptSource = null;
    private JLabel keyLabel = new JLabel();
    /** Lets the user pick a key attribute for the exported features, or N/A for none **/
    private JComboBox keyCombo = new JComboBox();
    
    /**
     * Builds the layout once. An exception from jbInit is only printed, so the panel may be left
     * with only some of its components.
     */
    public JSPanelTwo(String dataSrc) {
        this.dataSource = dataSrc;
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(new GridBagLayout());
        this.setSize(new Dimension(438, 167));
        // from and to are still null at this point, so the shuttle starts empty. setSpatialSource
        // fills it later.
        this.shuttlePanel = new StringShuttlePanel(from, to);
        this.keyLabel.setText(MessagesBundle.getMessage("Label_key_column"));
        // "N/A" is the exact text meaning no key. wizardValidatePage and the wizard compare
        // against this literal.
        this.keyCombo.addItem("N/A");
        this.add(shuttlePanel, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new
                    Insets(5, 5, 5, 5), 0, 0));
        this.add(keyLabel, new GridBagConstraints(0, 1, 1, 1, 0.0
                                                  , 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new
                                                  Insets(10, 10, 10, 0), 0, 0));
        this.add(keyCombo, new GridBagConstraints(1, 1, 1, 1, 0.0
                                                  , 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new
                                                  Insets(10, 5, 10, 10), 0, 0));
    }

    /**
     * Validates the page. The key attribute must 
     * be one of the selected attributes or N/A. If not, cancel the event.
     * @param event WizardEvent object.
     */
    public void wizardValidatePage(WizardEvent event) {
        // The combo always holds "N/A" as its first item, so a selection exists here.
        String keyAttr = keyCombo.getSelectedItem().toString();
        if (!keyAttr.equals("N/A")) {
            String[] selAttrs = shuttlePanel.getSelectedItems();
            // A key was picked but no attribute was moved across, so the page change is cancelled.
            if (selAttrs == null || selAttrs.length == 0) {
                JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Key_attr_not_selected"),
                                              MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
                ((Cancelable)event).cancel();
                return;
            }
            boolean found = false;
            for (int i=0; i < selAttrs.length; i++) {
                // The match ignores case, so key "ID" is accepted when "id" is among the selected
                // attributes.
                if (keyAttr.equalsIgnoreCase(selAttrs[i])) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Key_attr_not_selected"),
                                             MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
                ((Cancelable)event).cancel();
                return;
            }
        }
    }
    
    /**
     * Sets the spatial source object. This is used to populate the attributes of the 
     * spatial source and the key attribute choices.
     * @param source The spatial source object.
     */
    public void setSpatialSource(SpatialSource source) {
        this.sptSource = source;
        // The choices are rebuilt on every call, so keys from an earlier source do not linger.
        // "N/A" is re-added first so it is the default.
        this.keyCombo.removeAllItems();
        this.keyCombo.addItem("N/A");
        if (source == null) {
            this.shuttlePanel.setLists(null, null);
            return;
        }
        String[] attrs = source.getAttributes();
        if (attrs == null || attrs.length == 0) {
            this.shuttlePanel.setLists(null, null);
        } else {
            // All attributes start on the available side and none are selected.
            this.shuttlePanel.setLists(attrs, null);
            // Every attribute is offered as a key, not only the selected ones. wizardValidatePage
            // enforces membership.
            for (int i=0; i < attrs.length; i++) {
                this.keyCombo.addItem(attrs[i]);
            }
        }
    }

    public SpatialSource getSpatialSource() {
        return this.sptSource;
    }

    public String[] getSelectedAttributes() {
        return this.shuttlePanel.getSelectedItems();
    }

    /**
     * Returns "N/A" when no key is chosen, and callers must treat that as no key.
     */
    public String getKeyAttribute() {
        return this.keyCombo.getSelectedItem().toString();
    }

}
