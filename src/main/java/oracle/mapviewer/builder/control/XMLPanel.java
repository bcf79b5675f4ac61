/*
 * A read-only monospaced text pane whose setText always scrolls back to the start.
 */
package oracle.mapviewer.builder.control;

import java.awt.Font;

import javax.swing.JTextPane;

/**
 * Shows the XML definition of the edited item, read-only.
 */
public class XMLPanel extends JTextPane
{
  public XMLPanel()
  {
    super();
    setEditable(false);
    setFont(new Font("Monospaced", Font.PLAIN, 12));
  }

  public void setText(String text)
  {
    super.setText(text);
    // Putting the caret at 0 opens the view on the first line.
    setCaretPosition(0);
  }
}
