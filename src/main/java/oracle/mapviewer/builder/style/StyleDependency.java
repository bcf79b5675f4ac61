package oracle.mapviewer.builder.style;

/**
 * This class is a class to represent the dependency between two styles.
 * 
 */
public class StyleDependency {

	/**
	 * Base style name.
	 */
	String baseStyle = null;

	/**
	 * the target style which is referencing to the basesytle.
	 */
	String targetStyle = null;

	/**
	 * the bucket' index where the target style resides in the theme.
	 */
	int targetBucket = -1;

	/**
	 * the constructor.
	 */
	public StyleDependency() {
		super();
	}

	/**
	 * set the base style.
	 * 
	 * @param style
	 *            : the base style name.
	 */
	public boolean setBaseStyle(String style) {
		// Needs an owner before ':' (index 1 or more); otherwise false is returned and the old
		// value kept. Null throws. E.g. "u1:l.road" is stored as "U1:L.ROAD".
		if (style.indexOf(':') <= 0)
			return false;
		baseStyle = style.toUpperCase();
		return true;
	}

	/**
	 * get the base style names.
	 * 
	 */
	public String getBaseStyle() {
		return baseStyle;
	}

	/**
	 * set the target style.
	 * 
	 * @param style
	 *            : target style name.
	 */
	public boolean setTargetStyle(String style) {
		// Same rule as setBaseStyle: an owner is needed before ':' and the value is stored
		// upper-cased.
		if (style.indexOf(':') <= 0)
			return false;
		targetStyle = style.toUpperCase();
		return true;
	}

	/**
	 * get the target style name.
	 * 
	 */
	public String getTargetStyle() {
		return targetStyle;
	}

	/**
	 * get the bucket' index of the target style.
	 * 
	 */
	public int getTargetBucket() {
		return targetBucket;
	}

	/**
	 * set the bucket's index.
	 * 
	 * @param index
	 *            : target style's bucket index in theme.
	 * 
	 */
	public void setTargetBucket(int index) {
		// There is no range check; -1 is the initial value.
		targetBucket = index;
	}
}
