package oracle.mapviewer.builder.style.marker;

import java.util.EventListener;

/**
* This listener will be called when the image loading
* was done. The event carries the results.
*/
public interface ImageLoadListener extends EventListener
{
  /**
   * Implementations receive the load results through evt.
   */
  public void imageLoaded(ImageLoadEvent evt);  
}
