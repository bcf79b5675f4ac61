/*
 * Collects the map server, data source, first center, zoom level, SRID and the HTML file to write
 * for a generated application. Fields sit in a label and field grid, and the file field shares its
 * row with a browse button. The getters parse the text on each call: parseDouble and parseInt
 * return NaN or Integer.MIN_VALUE on failure, and wizardValidatePage uses those values to reject
 * the page.
 */
package oracle.mapviewer.builder.wizard.appbuilder;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.ExtensionFilter;

/**
 * The last parameters of the application page: the map server and data source that serve it,
 * the map's first center, zoom level and SRID, and the HTML file to write.
 */
public class ABPanelFive extends JPanel implements WizardValidateListener
{
    private ApplicationBuilderWizard wizard = null;
    private JTextField serverTxt = new JTextField();
    private JTextField dsrcTxt = new JTextField();
    /**
     * The number fields start with values that parse, so an untouched page passes validation once
     * a file is named.
     */
    private JTextField centerXTxt = new JTextField("0.0");
    private JTextField centerYTxt = new JTextField("0.0");
    private JTextField zoomTxt = new JTextField("0");
    private JTextField sridTxt = new JTextField("0");
    private JTextField fileTxt = new JTextField();
    private JButton fileButton = new JButton();

    public ABPanelFive()
    {
        setLayout(new GridBagLayout());
        String[] labels = { "Label_mapviewer_server", "Label_data_source", "Label_center_x",
          "Label_center_y", "Label_zoom_level", "Label_srid", "Label_html_file" };
        Component[] fields = { serverTxt, dsrcTxt, centerXTxt, centerYTxt, zoomTxt, sridTxt,
          fileTxt };
        for (int i = 0; i < labels.length; i++)
        {
            add(new JLabel(MessagesBundle.getMessage(labels[i])),
                new GridBagConstraints(0, i, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
            // Every field but the last spans columns 1 and 2. The file field takes only column 1
            // so the browse button fits beside it in column 2.
            add(fields[i], new GridBagConstraints(1, i, i == labels.length - 1 ? 1 : 2, 1, 1.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 10, 0, 10), 0, 0));
        }
        fileButton.setText(MessagesBundle.getMessage("Button_browse"));
        add(fileButton, new GridBagConstraints(2, labels.length - 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 10), 0, 0));
        fileButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Opens in the builder's last used directory and records the new one only on
                // approval, so cancelling changes neither that directory nor the field.
                JFileChooser chooser = new JFileChooser(GlobalContext.getLastDirectory());
                chooser.setFileFilter(new ExtensionFilter(new String[] { "html", "htm" }));
                if (chooser.showSaveDialog(ABPanelFive.this) == JFileChooser.APPROVE_OPTION)
                {
                    // The path is taken as chosen; no extension is added.
                    fileTxt.setText(chooser.getSelectedFile().getPath());
                    GlobalContext.setLastDirectory(chooser.getCurrentDirectory());
                }
            }
        });
    }

    public void setWizard(ApplicationBuilderWizard wizard)
    {
        this.wizard = wizard;
    }

    /**
     * The page needs a file to write, and numbers for the center, zoom level and SRID.
     */
    public void wizardValidatePage(WizardEvent event)
    {
        String message = null;
        // Checks run in order and only the first problem is reported, so a blank file name is
        // reported before any bad number.
        if (fileTxt.getText().trim().length() == 0)
            message = MessagesBundle.getMessage("Undefined_file_name");
        else if (Double.isNaN(getCenterX()) || Double.isNaN(getCenterY()) ||
                 parseInt(zoomTxt.getText()) == Integer.MIN_VALUE ||
                 parseInt(sridTxt.getText()) == Integer.MIN_VALUE)
            message = MessagesBundle.getMessage("Invalid_value");
        if (message != null)
        {
            // Cancelling the event keeps the wizard on this page after the warning is dismissed.
            JOptionPane.showMessageDialog(this, message,
                                          MessagesBundle.getMessage("Warning_message"),
                                          JOptionPane.WARNING_MESSAGE);
            ((Cancelable)event).cancel();
        }
    }

    public String getMapViewerServer()
    {
        return serverTxt.getText().trim();
    }

    public void setMapViewerServer(String server)
    {
        serverTxt.setText(server);
    }

    public String getMapViewerDataSource()
    {
        return dsrcTxt.getText().trim();
    }

    public void setMapViewerDataSource(String dsrc)
    {
        dsrcTxt.setText(dsrc);
    }

    public double getCenterX()
    {
        return parseDouble(centerXTxt.getText());
    }

    public void setCenterX(double x)
    {
        // Large values are written in exponent form, such as "1.5E7", which parseDouble reads
        // back.
        centerXTxt.setText(String.valueOf(x));
    }

    public double getCenterY()
    {
        return parseDouble(centerYTxt.getText());
    }

    public void setCenterY(double y)
    {
        centerYTxt.setText(String.valueOf(y));
    }

    public int getZoomLevel()
    {
        return parseInt(zoomTxt.getText());
    }

    public void setZoomLevel(int level)
    {
        zoomTxt.setText(String.valueOf(level));
    }

    public int getSrid()
    {
        return parseInt(sridTxt.getText());
    }

    public void setSrid(int srid)
    {
        sridTxt.setText(String.valueOf(srid));
    }

    public String getFileToSave()
    {
        return fileTxt.getText().trim();
    }

    private static double parseDouble(String text)
    {
        try
        {
            // Any failure gives NaN. The text "NaN" also parses to NaN, so validation rejects it
            // the same way.
            return Double.parseDouble(text.trim());
        }
        catch (Exception e)
        {
            return Double.NaN;
        }
    }

    private static int parseInt(String text)
    {
        try
        {
            // Surrounding spaces are ignored, so "12 " gives 12, while "1.5" fails and gives
            // Integer.MIN_VALUE.
            return Integer.parseInt(text.trim());
        }
        catch (Exception e)
        {
            return Integer.MIN_VALUE;
        }
    }
}
