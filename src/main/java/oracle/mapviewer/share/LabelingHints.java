/*
 * Stores label placement hints as a map from key constants to value constants. putText turns
 * written text into the interned constant, add merges in another set, and KEYS gives the keys in
 * the order they are written.
 */
package oracle.mapviewer.share;

import java.util.HashMap;

/**
 * Hints on how a text style places labels: the alignment of multiline text,
 * of labels on oriented points and of labels along lines. Keys and values are
 * the constants below; a value read back from a definition is the same
 * constant object, so values can be compared with ==.
 */
public class LabelingHints extends HashMap<String, Object>
{
  public static final String KEY_MULTILINE_TEXT_ALIGN = "multiline-text-align";
  /**
   * Several groups share the same text, so VALUE_MULTILINE_TEXT_ALIGN_CENTER,
   * VALUE_OPOINT_HALIGN_CENTER and VALUE_LINE_HALIGN_CENTER are one object; an == test on a value
   * only tells the word, and the key tells which hint it belongs to.
   */
  public static final String VALUE_MULTILINE_TEXT_ALIGN_LEFT = "left";
  public static final String VALUE_MULTILINE_TEXT_ALIGN_CENTER = "center";
  public static final String VALUE_MULTILINE_TEXT_ALIGN_RIGHT = "right";

  public static final String KEY_OPOINT_HALIGN = "opoint-halign";
  public static final String VALUE_OPOINT_HALIGN_START = "start";
  public static final String VALUE_OPOINT_HALIGN_CENTER = "center";
  public static final String VALUE_OPOINT_HALIGN_END = "end";

  public static final String KEY_OPOINT_VALIGN = "opoint-valign";
  public static final String VALUE_OPOINT_VALIGN_TOP = "top";
  public static final String VALUE_OPOINT_VALIGN_MIDDLE = "middle";
  public static final String VALUE_OPOINT_VALIGN_BOTTOM = "bottom";

  public static final String KEY_LINE_HALIGN = "line-halign";
  public static final String VALUE_LINE_HALIGN_START = "start";
  public static final String VALUE_LINE_HALIGN_CENTER = "center";
  public static final String VALUE_LINE_HALIGN_END = "end";

  public static final String KEY_LINE_VALIGN = "line-valign";
  public static final String VALUE_LINE_VALIGN_TOP = "top";
  public static final String VALUE_LINE_VALIGN_MIDDLE = "middle";
  public static final String VALUE_LINE_VALIGN_BASELINE = "baseline";
  public static final String VALUE_LINE_VALIGN_BOTTOM = "bottom";

  /** The hint keys, in the order they are written. */
  public static final String[] KEYS = {KEY_MULTILINE_TEXT_ALIGN, KEY_OPOINT_HALIGN,
    KEY_OPOINT_VALIGN, KEY_LINE_HALIGN, KEY_LINE_VALIGN};

  public LabelingHints()
  {
  }

  /** Adds (or replaces) every hint of the given set; a null set adds nothing. */
  public void add(LabelingHints hints)
  {
    // Entries of the given set replace entries here that have the same key; keys not in the given
    // set are kept.
    if (hints != null)
      putAll(hints);
  }

  /**
   * Sets a hint from its written form. The text is turned into the value
   * constant (string constants are interned), so it compares == to it.
   */
  public void putText(String key, String text)
  {
    // A null text leaves any existing hint as it is. " Center " becomes "center", the same object
    // as the constant. Text that matches no constant is still stored, interned. A null key throws
    // NullPointerException.
    if (text != null)
      put(key.intern(), text.trim().toLowerCase().intern());
  }
}
