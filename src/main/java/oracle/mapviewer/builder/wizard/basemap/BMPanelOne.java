/*
 * Collects a base map's name and description in two labelled text fields. As the wizard's validate
 * listener, it refuses to leave the page when the name is blank or matches an existing map name.
 * Once validation passes, the wizard reads the entered values back through getName and
 * getDescription.
 */
package oracle.mapviewer.builder.wizard.basemap;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;

public class BMPanelOne
extends JPanel
implements WizardValidateListener
{

    /**
     * Names of maps already in the data source. When null, only the blank-name check runs.
     */
    private String[] mapNames = null;
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel5 = new JLabel();
    private JTextField nameTxt = new JTextField();
    private JTextField descTxt = new JTextField();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    public BMPanelOne(String dataSrc, String [] existingMaps)
    {
        mapNames = existingMaps;

        // A layout failure is printed and the panel is still constructed.
        try {
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void jbInit()
        throws Exception
    {
        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(425, 73));
        jLabel2.setText(MessagesBundle.getMessage("Label_name"));
        jLabel5.setText(MessagesBundle.getMessage("Label_description"));
        // Default name offered to the user; it passes validation unless a map with that name
        // already exists.
        nameTxt.setText("mapname");
        // Two-row grid with labels in column 0 and text fields in column 1. The fields have
        // weightx 1.0, so they take any extra width.
        this.add(descTxt,
                new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(5, 0, 10, 10), 53, 1));
        this.add(nameTxt,
                new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(15, 0, 0, 10), 204, 1));
        this.add(jLabel5,
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(5, 10, 10, 0), 13, 6));
        this.add(jLabel2,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(15, 10, 0, 0), 12, 6));
    }
    /**
     * Callback for the event of validation defined as WizardValidateListener
     * @param event event
     */
    public void wizardValidatePage(WizardEvent event)
    {
        // A whitespace-only name counts as empty. Cancelling the event, which must implement
        // Cancelable, keeps the wizard on this page.
        if (nameTxt.getText().trim().length() < 1)
        {
            JOptionPane.showMessageDialog(this,
                    MessagesBundle.getMessage("Undefined_basemap_name"),
                    MessagesBundle.getMessage("Warning_message"),
                    JOptionPane.WARNING_MESSAGE);
            ((Cancelable) event).cancel();
            return;
        }

        if (mapNames != null)
        {
            for (int i=0; i<mapNames.length; i++)
            {
                String map = mapNames[i];
                // The comparison ignores case and the typed name's surrounding spaces, so " World
                // " clashes with an existing "world". Each entry must be non-null, since it is the
                // receiver of equalsIgnoreCase.
                if (map.equalsIgnoreCase(nameTxt.getText().trim()))
                {
                    JOptionPane.showMessageDialog(
                            this,
                            MessagesBundle.getFormattedMessage("format_Basemap_exists", nameTxt.getText().trim()),
                            MessagesBundle.getMessage("Warning_message"),
                            JOptionPane.WARNING_MESSAGE);
                    ((Cancelable) event).cancel();
                    return;
                }
            }
        }

    }

    /**
     * Returns the map name
     * @return map name
     */
    public String getName()
    {
        // Overrides Component.getName to return the typed map name, untrimmed, rather than the
        // component's name.
        return(nameTxt.getText());
    }

    /**
     * Sets the map name
     * @param name map name
     */
    public void setName(String name)
    {
        // null is stored as an empty string, which validation then rejects as a blank name.
        if (name != null)
            nameTxt.setText(name);
        else
            nameTxt.setText("");
    }

    /**
     * Returns the description
     * @return description
     */
    public String getDescription()
    {
        return(descTxt.getText());
    }

    /**
     * Sets the description
     * @param desc description
     */
    public void setDescription(String desc)
    {
        // null is shown as an empty description; the description itself is never validated.
        if (desc != null)
            descTxt.setText(desc);
        else
            descTxt.setText("");
    }

}
