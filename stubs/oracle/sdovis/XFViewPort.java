// Stand-in for the map rendering engine: the transform from a data window to a device window.
package oracle.sdovis;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

public class XFViewPort implements Cloneable {

  private Rectangle2D dataView;
  private Rectangle2D deviceView = new Rectangle2D.Double(0, 0, 400, 300);
  private boolean strict;

  public XFViewPort() {
  }

  public void setDataView(Rectangle2D r) { dataView = r; }
  public Rectangle2D getDataView() { return dataView; }
  public void setDeviceView(Rectangle2D r) { deviceView = r; }
  public Rectangle2D getDeviceView() { return deviceView; }

  /** Strict: both axes get the same scale, and the data view is centred on the device. */
  public void setStrict(boolean v) { strict = v; }

  /** Maps data coordinates (y up) to device coordinates (y down). */
  public AffineTransform getAffineTransform() {
    AffineTransform at = new AffineTransform();
    if (dataView == null || deviceView == null || dataView.getWidth() <= 0 && dataView.getHeight() <= 0)
      return at;
    double sx = deviceView.getWidth() / Math.max(dataView.getWidth(), 1e-12);
    double sy = deviceView.getHeight() / Math.max(dataView.getHeight(), 1e-12);
    double ox = 0, oy = 0;
    if (strict) {
      double s = Math.min(sx, sy);
      ox = (deviceView.getWidth() - dataView.getWidth() * s) / 2;
      oy = (deviceView.getHeight() - dataView.getHeight() * s) / 2;
      sx = sy = s;
    }
    at.translate(deviceView.getX() + ox, deviceView.getY() + deviceView.getHeight() - oy);
    at.scale(sx, -sy);
    at.translate(-dataView.getX(), -dataView.getY());
    return at;
  }

  public Object clone() {
    try {
      XFViewPort v = (XFViewPort) super.clone();
      v.dataView = dataView == null ? null : (Rectangle2D) dataView.clone();
      v.deviceView = deviceView == null ? null : (Rectangle2D) deviceView.clone();
      return v;
    } catch (CloneNotSupportedException e) {
      throw new InternalError(e);
    }
  }
}
