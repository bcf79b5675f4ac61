/*
 * Lays out three labelled text fields for the threshold and the low and high values, and passes
 * their text in and out as strings. Labels sit in column 0 and fields in column 1, one pair per
 * row. Getters trim the text, and setters turn null into an empty field. No number is parsed or
 * checked here.
 */
package oracle.mapviewer.builder.theme.georaster;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * The parameters of the change threshold operation: the threshold, and the values given to the
 * cells below and above it.
 */
public class ChangeThresholdPanel extends JPanel
{
    private JTextField thresholdTxt = new JTextField();
    private JTextField lowTxt = new JTextField();
    private JTextField highTxt = new JTextField();

    public ChangeThresholdPanel()
    {
        this.setLayout(new GridBagLayout());
        // labels[i] and fields[i] share row i, so both arrays must keep the same length and order.
        String[] labels = { "Label_threshold", "Label_low_threshold", "Label_high_threshold" };
        JTextField[] fields = { thresholdTxt, lowTxt, highTxt };
        for (int i = 0; i < labels.length; i++)
        {
            this.add(new JLabel(MessagesBundle.getMessage(labels[i])),
                     new GridBagConstraints(0, i, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                            GridBagConstraints.HORIZONTAL,
                                            new Insets(5, 5, 0, 5), 0, 0));
            // Only the field column has weight 1.0, so all extra width goes to the text fields.
            this.add(fields[i],
                     new GridBagConstraints(1, i, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                            GridBagConstraints.HORIZONTAL,
                                            new Insets(5, 10, 0, 10), 0, 0));
        }
    }

    public String getThreshold()
    {
        // Trimmed, so "  5 " comes back as "5" and a blank field as "".
        return thresholdTxt.getText().trim();
    }

    public void setThreshold(String value)
    {
        thresholdTxt.setText(value == null ? "" : value);
    }

    public String getLowThreshold()
    {
        return lowTxt.getText().trim();
    }

    public void setLowThreshold(String value)
    {
        lowTxt.setText(value == null ? "" : value);
    }

    public String getHighThreshold()
    {
        return highTxt.getText().trim();
    }

    public void setHighThreshold(String value)
    {
        highTxt.setText(value == null ? "" : value);
    }
}
