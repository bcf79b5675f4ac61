/*
 * Collects bytes in a buffer and hands them to the panel when a newline arrives or flush is
 * called, so partial lines wait until they are complete.
 */
package oracle.mapviewer.builder.control;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

/**
 * Writes what a log handler prints into a message panel, a line at a time.
 */
public class MessageOutputStream extends OutputStream
{
  private MessagePanel panel = null;
  private ByteArrayOutputStream buffer = new ByteArrayOutputStream();

  public MessageOutputStream(MessagePanel panel)
  {
    this.panel = panel;
  }

  public synchronized void write(int b)
  {
    buffer.write(b);
    if (b == '\n')
      flush();
  }

  public synchronized void write(byte[] b, int off, int len)
  {
    buffer.write(b, off, len);
    // One flush sends the whole chunk, including any text after its first newline, so a chunk is
    // never split.
    for (int i = off; i < off + len; i++)
    {
      if (b[i] == '\n')
      {
        flush();
        break;
      }
    }
  }

  public synchronized void flush()
  {
    if (buffer.size() == 0)
      return;
    panel.appendText(buffer.toString());
    buffer.reset();
  }
}
