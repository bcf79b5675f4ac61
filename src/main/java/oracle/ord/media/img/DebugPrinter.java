/*
 * Sends debug messages and exceptions to the shared "oracle.ord.media" logger at FINE level, so
 * they are dropped unless that logger lets FINE records through.
 */
package oracle.ord.media.img;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Debug output of the media classes, written to their logger at FINE level.
 */
public final class DebugPrinter
{
  private DebugPrinter()
  {
  }

  public static void staticDebugPrint(String message)
  {
    log.fine(message);
  }

  public static void staticDebugPrint(Throwable error)
  {
    log.log(Level.FINE, String.valueOf(error), error);
  }

  private static final Logger log = Logger.getLogger("oracle.ord.media");
}
