/*
 * Callback that receives a rectangle box together with an add flag.
 */
package oracle.mapviewer.builder.util;

import java.awt.geom.Rectangle2D;

public interface SelectionBoxListener
{
    public void processBox(Rectangle2D box, boolean add);
}
