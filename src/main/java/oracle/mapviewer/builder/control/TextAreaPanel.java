/*
 * A scrollable, non-editable text area inside a 5-pixel empty border; setting its text also moves
 * the caret back to the start.
 */
package oracle.mapviewer.builder.control;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A read-only text area, the content of the dialogs that show a report.
 */
public class TextAreaPanel extends JPanel
{
  private JTextArea textArea = new JTextArea();

  public TextAreaPanel()
  {
    super(new BorderLayout());
    textArea.setEditable(false);
    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    add(new JScrollPane(textArea), BorderLayout.CENTER);
  }

  public void setTextContents(String text)
  {
    textArea.setText(text);
    // Moving the caret to 0 after replacing the text scrolls the pane back to the first line.
    textArea.setCaretPosition(0);
  }
}
