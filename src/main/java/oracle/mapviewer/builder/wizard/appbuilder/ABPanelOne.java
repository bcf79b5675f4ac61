/*
 * Builds a wizard page that collects web page settings: a JavaScript API choice, a tile layer, a
 * page title, a page header and a map height. The constructor fills the tile-layer combo first and
 * then lays out the widgets. When the page is validated, it loads an HTML template resource chosen
 * by the API combo's index and keeps its text for getTemplateHTML. A missing or unreadable
 * template, or an empty tile-layer list, shows a dialog and cancels the event. The map height is
 * held as locale-formatted text in a field and parsed back to an int on demand.
 */
package oracle.mapviewer.builder.wizard.appbuilder;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.NumberFormat;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.MessagesBundle;

@SuppressWarnings({ "unchecked" })
public class ABPanelOne extends JPanel implements WizardValidateListener {
    private JLabel apiLabel = new JLabel();
    private JComboBox apiCombo = new JComboBox();
    private JLabel titleLabel = new JLabel();                
    private JLabel layerLabel = new JLabel();
    private JComboBox layerField = new JComboBox();
    private JLabel pagetitleLabel = new JLabel();
    private JTextField pagetitleField = new JTextField();
    private JLabel pageheaderLabel = new JLabel();
    private JTextField pageheaderField = new JTextField();
    private JLabel mapheightLabel = new JLabel();
    private JTextField mapheightField = new JTextField();
    // Stays empty until wizardValidatePage reads a template; each validation replaces it, so it
    // reflects the API chosen at the last validation.
    private String templateHTML = "";

    // Tile layers are loaded before jbInit, which works because every widget is created by its
    // field initializer; an exception from jbInit is only printed, so the panel may be left partly
    // built.
    public ABPanelOne(String[] tileLayers) {
        this.setTileLayers(tileLayers);
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(new GridBagLayout());
        this.setSize(new Dimension(438, 167));
        this.setPreferredSize(new Dimension(440, 170));
        apiLabel.setText(MessagesBundle.getMessage("Label_javascript_api"));
        // The item order matters: wizardValidatePage maps index 1 ("V1") to the older template and
        // any other index to the HTML5 one, and getAPI returns these strings as they are.
        apiCombo.addItem("HTML5");
        apiCombo.addItem("V1");
        titleLabel.setText(MessagesBundle.getMessage("Web_page_parameters"));
        titleLabel.setFont(new Font("Dialog", Font.BOLD, 14));
        layerLabel.setText(MessagesBundle.getMessage("Tile_layer"));
        pagetitleLabel.setText(MessagesBundle.getMessage("Label_page_title"));
        pageheaderLabel.setText(MessagesBundle.getMessage("Label_page_header"));
        mapheightLabel.setText(MessagesBundle.getMessage("Label_map_height_px"));
        // Column 0 holds labels anchored east; column 1 holds fields with weightx 1.0 that fill
        // horizontally, so extra width goes to the fields; the title spans both columns in row 0.
        this.add(titleLabel,    new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        this.add(apiLabel,      new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(20, 10, 0, 0), 0, 0));
        this.add(apiCombo,      new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(20, 10, 0, 10), 0, 0));
        this.add(layerLabel,    new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        this.add(layerField,    new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
        this.add(pagetitleLabel,new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        this.add(pagetitleField,new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
        this.add(pageheaderLabel,new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        this.add(pageheaderField,new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
        this.add(mapheightLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        this.add(mapheightField, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
        pagetitleField.setText(MessagesBundle.getMessage("Oracle_maps_application"));
        pageheaderField.setText(MessagesBundle.getMessage("Oracle_maps_sample"));
        // The default height goes through setMapHeight so the text uses the same locale format
        // that getMapHeight parses.
        this.setMapHeight(500);
    }

    @Override
    public void wizardValidatePage(WizardEvent event) {
        // Index 0 (HTML5) and any index other than 1 keep this name.
        String name = "appbuilder_template_v2.html"; // HTML5
        if (apiCombo.getSelectedIndex() == 1)
            name = "appbuilder_template.html"; 
        // A relative name resolves against this class's package, so the template must sit beside
        // the class on the classpath; null means it was not found.
        URL templateUrl = ABPanelOne.class.getResource(name);
        if (templateUrl != null){
            try {
                InputStream input = templateUrl.openStream();
                ByteArrayOutputStream bout = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                // Copies the stream in 4096-byte chunks until read returns -1 at end of stream.
                while ((n = input.read(buf)) != -1)
                    bout.write(buf, 0, n);
                byte[] data = bout.toByteArray();
                input.close();
                // new String(byte[]) decodes with the platform default charset.
                templateHTML = new String(data);
            } catch(Exception e) {
                JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
                        "Exception while reading template file ["+name+"].\n"+e.getMessage(),
                        MessagesBundle.getMessage("Error_message"), JOptionPane.ERROR_MESSAGE);
                ((Cancelable) event).cancel();
                return;
            }
        } else {
            JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
                    "Unable to access template file ["+name+"]",
                    MessagesBundle.getMessage("Error_message"), JOptionPane.ERROR_MESSAGE);
            ((Cancelable) event).cancel();
            return;
        }
        // This check runs only after a template was read; getTileLayer returns null only when the
        // combo has no items.
        if (getTileLayer() == null) {
            JOptionPane.showMessageDialog(this, 
                    MessagesBundle.getMessage("Undefined_tilelayer_name"), 
                    MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
            ((Cancelable) event).cancel();
            return;            
        }
    }

    public String getTemplateHTML() {
        return templateHTML;
    }

    public String getAPI() {
      return apiCombo.getSelectedItem().toString();
    }

    // Returns null for an empty combo; otherwise the selected item, which JComboBox sets to the
    // first item added.
    public String getTileLayer() {
        if (layerField.getItemCount() < 1)
            return null;
        return layerField.getSelectedItem().toString();
    }

    // Clearing first makes repeated calls replace the list rather than append to it; null or an
    // empty array leaves the combo empty, which later makes validation warn and cancel.
    public void setTileLayers(String[] layers) {
        layerField.removeAllItems();
        if (layers == null || layers.length == 0)
            return;
        for(int i = 0; i < layers.length; i++)
            layerField.addItem(layers[i]);
    }

    public String getPageTitle() {
        return pagetitleField.getText();
    }

    // Null is stored as empty text so the field never receives null.
    public void setPageTitle(String title) {
        if (title == null)
            pagetitleField.setText("");
        else
            pagetitleField.setText(title);
    }

    public String getPageHeader() {
        return pageheaderField.getText();
    }

    public void setPageHeader(String header) {
        if (header == null)
            pageheaderField.setText("");
        else
            pageheaderField.setText(header);
    }

    public void setMapHeight(int height) {
        // NumberFormat.getInstance uses the default locale, so in a US locale 1500 is written as
        // "1,500", which getMapHeight parses back to 1500.
        NumberFormat nf = NumberFormat.getInstance();
        mapheightField.setText(nf.format(height));
    }

    // Returns 0 for empty text or text with no leading number. Parsing stops at the first
    // character that does not fit, so "500px" gives 500, and intValue truncates, so "12.7" gives
    // 12.
    public int getMapHeight() {
        String text = mapheightField.getText();
        if (text == null || text.length() == 0)
            return 0;
        NumberFormat nf = NumberFormat.getInstance();
        try {
            Number value = nf.parse(text);
            return value.intValue();
        } catch (Exception e) {
        }
        return 0;
    }
}
