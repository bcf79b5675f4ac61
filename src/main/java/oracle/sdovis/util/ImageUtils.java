/*
 * Blocks until an AWT image has loaded, using one shared MediaTracker whose calls are serialized
 * on the tracker itself; every image is registered under ID 0.
 */
package oracle.sdovis.util;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;

/**
 * Waits for AWT images to finish loading.
 */
public class ImageUtils {

  /**
   * A MediaTracker needs a component to observe images, and this empty anonymous one serves as
   * that component.
   */
  private static final Component component = new Component() { };
  private static final MediaTracker tracker = new MediaTracker(component);

  private ImageUtils() {
  }

  public static void waitForImage(Image img) {
    synchronized (tracker) {
      // Images stay registered after loading; waitForID(0) waits on every image still registered,
      // so callers drop finished ones with removeImageFromTracker.
      tracker.addImage(img, 0);
      try {
        tracker.waitForID(0);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }
  }

  public static void removeImageFromTracker(Image img) {
    synchronized (tracker) {
      tracker.removeImage(img);
    }
  }
}
