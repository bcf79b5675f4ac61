/*
 * Shows read-only monospaced text in a scrolling area. setText and appendText route every change
 * to the Swing event thread, so other threads, such as a log stream, can call them.
 */
package oracle.mapviewer.builder.control;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * A tab of the message pane: the log text of the console or of one data source.
 */
public class MessagePanel extends JPanel
{
  private JTextArea textArea = new JTextArea();

  public MessagePanel()
  {
    super(new BorderLayout());
    textArea.setEditable(false);
    textArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
    add(new JScrollPane(textArea), BorderLayout.CENTER);
  }

  public void setText(final String text)
  {
    runOnEDT(new Runnable()
    {
      public void run()
      {
        textArea.setText(text);
      }
    });
  }

  public void appendText(final String text)
  {
    runOnEDT(new Runnable()
    {
      public void run()
      {
        textArea.append(text);
        // Moving the caret to the end makes the area scroll to the newest text.
        textArea.setCaretPosition(textArea.getDocument().getLength());
      }
    });
  }

  public String getText()
  {
    return textArea.getText();
  }

  private static void runOnEDT(Runnable r)
  {
    // Runs the task at once on the event thread, which keeps calls made there in order, and
    // otherwise queues it.
    if (SwingUtilities.isEventDispatchThread())
      r.run();
    else
      SwingUtilities.invokeLater(r);
  }
}
