/*
 * Holds the editor for a single legend entry. The entry has a style name, a label, and an image
 * width and height in pixels. The Select button opens the shared style picker and writes the
 * chosen name into the style field. Callers fill the fields through the setters and read them back
 * through the getters. Width and height are plain integers taken from spinners.
 */
package oracle.mapviewer.builder.wizard.appbuilder;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.StylePickerUtil;

/**
 * Edits one legend entry: its style, label and the size of its image in pixels.
 */
public class LegendItemsPanel extends JPanel
{
    /**
     * Passed to the style picker together with userName each time the Select button is pressed.
     */
    private StyleManager styManager = null;
    private String userName = null;
    private JTextField styleTxt = new JTextField();
    private JButton styleButton = new JButton();
    private JTextField labelTxt = new JTextField();
    /**
     * Starts at 32, moves in steps of 1 and is kept between 1 and 1024 when the user edits it. The
     * height spinner uses the same model settings.
     */
    private JSpinner widthSpinner = new JSpinner(new SpinnerNumberModel(32, 1, 1024, 1));
    private JSpinner heightSpinner = new JSpinner(new SpinnerNumberModel(32, 1, 1024, 1));

    public LegendItemsPanel(StyleManager stymgr, String user)
    {
        styManager = stymgr;
        userName = user;
        setLayout(new GridBagLayout());
        styleButton.setText(MessagesBundle.getMessage("Button_select"));
        styleButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The null style-type argument puts no filter on the picker. A null result means
                // nothing was picked, so the current text stays as it was.
                String style = StylePickerUtil.callStylePicker(null, styManager, userName, null);
                if (style != null)
                    styleTxt.setText(style);
            }
        });
        // These message keys match the column-0 rows in order: style, label, width, height. Each
        // field below is placed in the row of its key.
        String[] labels = { "Label_style", "Label_label", "Label_width", "Label_height" };
        JLabel[] jlabels = new JLabel[labels.length];
        for (int i = 0; i < labels.length; i++)
        {
            jlabels[i] = new JLabel(MessagesBundle.getMessage(labels[i]));
            add(jlabels[i], new GridBagConstraints(0, i, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        }
        add(styleTxt, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 5), 0, 0));
        // Sits in column 2 of the style row. This is why the label field below spans two columns,
        // so that it lines up with the end of the button.
        add(styleButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 0, 0, 10), 0, 0));
        add(labelTxt, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
        // The internal x padding of 20 widens the spinner so that four-digit values fit.
        add(widthSpinner, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 20, 0));
        add(heightSpinner, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 10, 10, 10), 20, 0));
    }

    public String getStyle()
    {
        // The style is trimmed, but getLabel returns its text untrimmed, so spaces the user types
        // around a label are kept.
        return styleTxt.getText().trim();
    }

    public void setStyle(String style)
    {
        styleTxt.setText(style);
    }

    public String getLabel()
    {
        return labelTxt.getText();
    }

    public void setLabel(String label)
    {
        labelTxt.setText(label);
    }

    public int getStyleWidth()
    {
        // The spinner holds a Number, so it is cast and converted to int.
        return ((Number)widthSpinner.getValue()).intValue();
    }

    public void setStyleWidth(int width)
    {
        widthSpinner.setValue(Integer.valueOf(width));
    }

    public int getStyleHeight()
    {
        return ((Number)heightSpinner.getValue()).intValue();
    }

    public void setStyleHeight(int height)
    {
        heightSpinner.setValue(Integer.valueOf(height));
    }
}
