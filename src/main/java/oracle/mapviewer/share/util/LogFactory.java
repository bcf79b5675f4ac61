/*
 * Maps each component in the enum to a fixed logger name and hands out the java.util.logging
 * logger of that name. Repeated calls for the same component get the logger the LogManager holds
 * for that name, so levels and handlers set on it apply to every caller.
 */
package oracle.mapviewer.share.util;

import java.util.logging.Logger;

/**
 * Hands out the named loggers of the map components. Each component logs
 * through a java.util.logging logger of its own name; no name is the parent
 * of another, so a record is written once by each handler it reaches.
 */
public class LogFactory
{
  /** The components that log, each with the name of its logger. */
  public enum LoggerEnum
  {
    MAPBUILDER("oracle.mapviewer.builder"),
    MAPEDITOR("oracle.mapviewer.editor"),
    MAPVIEWER("oracle.mapviewer.server"),
    MAPCACHE_SERVER("oracle.lbs.mapcache"),
    SDOVIS("oracle.sdovis"),
    SDOEDIT("oracle.sdoedit");

    /**
     * Fixed per constant; changing it moves that component's records to a different logger and its
     * configuration.
     */
    private final String loggerName;

    LoggerEnum(String loggerName)
    {
      this.loggerName = loggerName;
    }

    public String getLoggerName()
    {
      return loggerName;
    }
  }

  private LogFactory()
  {
  }

  public static Logger getLogger(LoggerEnum which)
  {
    // Looks the logger up by name on every call rather than caching it, so configuration made
    // through the LogManager for these names takes effect here.
    return Logger.getLogger(which.getLoggerName());
  }
}
