package oracle.mapviewer.builder.style;

import java.util.EventListener;

/**
 * Listener for Style Change events.
 */

public interface StyleChangeListener extends EventListener{

	/**
	 * Receives the editor whose style changed.
	 */
	public void StyleChanged(StyleEditor targetStyle);
}
