/*
 * Holds a label above a text field, the label linked to the field, and gives callers read and
 * write access to the field's text.
 */
package oracle.mapviewer.builder.util;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A labelled text field, the content of the dialogs that ask for one value such as a new name.
 */
public class TextFieldPanel extends JPanel
{
  private JLabel label = new JLabel();
  private JTextField textField = new JTextField();

  public TextFieldPanel(String labelText)
  {
    super(new GridBagLayout());
    label.setText(labelText);
    label.setLabelFor(textField);
    add(label, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                      GridBagConstraints.NONE, new Insets(10, 10, 5, 10), 0, 0));
    // Weight 1.0 with horizontal fill lets the field take the panel's width while the label keeps
    // its own size.
    add(textField, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                          GridBagConstraints.HORIZONTAL,
                                          new Insets(0, 10, 10, 10), 0, 0));
  }

  public String getTextFieldValue()
  {
    return textField.getText();
  }

  public void setTextFieldValue(String value)
  {
    textField.setText(value);
  }
}
