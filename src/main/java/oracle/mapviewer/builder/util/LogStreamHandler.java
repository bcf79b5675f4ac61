/*
 * Extends StreamHandler only to flush the stream after every record; StreamHandler otherwise
 * buffers its output until flush or close.
 */
package oracle.mapviewer.builder.util;

import java.io.OutputStream;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;
import java.util.logging.StreamHandler;

/**
 * A log handler writing to a stream, flushed after each record so that the message panel it
 * feeds shows every record at once.
 */
public class LogStreamHandler extends StreamHandler
{
  public LogStreamHandler(OutputStream out, Formatter formatter)
  {
    super(out, formatter);
  }

  public synchronized void publish(LogRecord record)
  {
    super.publish(record);
    // Flushes inside the synchronized publish, so each record is written in full before the next
    // one starts.
    flush();
  }
}
