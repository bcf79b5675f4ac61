/*
 * Runs StyleManager.loadStyles for one user and style type on its own thread, so style
 * representations load without blocking the caller. A missing manager is logged and ends the
 * thread.
 */
package oracle.mapviewer.builder.util;

import java.util.logging.Logger;

import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.share.util.LogFactory;

/**
* A thread to load all style representations from database repository.
*/
public
class LoadUserStylesThread extends Thread
{
  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

  StyleManager   mgrStyle = null;
  String	      userName = null;
  String            type = null;

  public
    LoadUserStylesThread( String userName, StyleManager mgrsty, String styType )
  {
    mgrStyle = mgrsty;
    this.userName = userName;
    this.type = styType;
  }

  public 
    void run()
  {
    log.info("LoadUserStyles running thread: " + Thread.currentThread().getName());
    // The manager is checked here rather than in the constructor, so a null one only produces a
    // warning when the thread runs.
    if( mgrStyle == null )
    {
	log.warning("StyleManager instance is null. Unable to load style representations.");
	return;
    }
    // userName and type pass through unchanged.
    mgrStyle.loadStyles(userName, type);
  }
      
}
