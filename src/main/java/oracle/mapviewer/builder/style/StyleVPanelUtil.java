/*
 * Checks values typed into the style-editing panels and turns text into numbers, showing a modal
 * error dialog through popupError whenever a check or parse fails. The check methods return false
 * after reporting, and the parsing methods return null after reporting, so a caller tests the
 * result and stops. The range validators take a Vector of SeqRecord whose low and high are
 * non-null, with NEGATIVE_INFINITY and POSITIVE_INFINITY standing for an empty end. They allow at
 * most one empty end on each side and no two overlapping ranges. All members are static and share
 * no state.
 */
package oracle.mapviewer.builder.style;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;

import oracle.mapviewer.builder.util.SeqRecord;
import oracle.sdovis.util.Util;

/**
 * Utility class with validation and dialog helpers for the style panels.
 */
public class StyleVPanelUtil
{
  /**
   * Pop up an error message.
   */
  public static void popupError(String message)
  {
    // With a null parent the dialog belongs to no panel window, and the modal call blocks the
    // calling thread until the user dismisses it.
    JOptionPane.showMessageDialog(null, message,
      "error", JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Popup an OK Cancel option dialog box
   *
   * @param message the message to be displayed in the dialog box
   * @return the index of the chosen option, or JOptionPane.CLOSED_OPTION
   */
  public static int popupOKCancelOption(String message)
  {
    Object[] options = { "OK", "CANCEL" };
    // The result is the index into options, so 0 means OK and 1 means CANCEL, or
    // JOptionPane.CLOSED_OPTION (-1) if the window is closed; options[0] makes OK the initially
    // selected button.
    int option = JOptionPane.showOptionDialog(null, message,
      "Warning", JOptionPane.DEFAULT_OPTION,
      JOptionPane.WARNING_MESSAGE,
      null, options, options[0]);

    return option;
  }

  /**
   * A label made only of whitespace counts as empty; unlike checkLabelInTableRow, a null label
   * throws NullPointerException from trim().
   */
  public static boolean checkLabelInAttr(String label, int row)
  {
    if (label.trim().equals(""))
    {
      // row is zero-based, so row 0 is reported to the user as "row 1"; every row message in this
      // class adds 1 the same way.
      popupError("The label attribute in row " + (row + 1)
        + " is empty.");
      return false;
    }
    else
      return true;
  }

  public static boolean checkValuesInAttr(String values, int row)
  {
    if (values.trim().equals(""))
    {
      popupError("The values attribute in row " + (row + 1)
        + " is empty.");
      return false;
    }
    else
      return true;
  }

  public static boolean checkStyleInAttr(String style,
                                         Vector definedStyles,
                                         int row)
  {
    // The lookup is an exact equals against the trimmed, upper-cased name, so " roads " matches
    // only if definedStyles holds "ROADS".
    if (!definedStyles.contains(style.trim().toUpperCase()))
    {
      popupError("The style attribute in row " + (row + 1) +
        " is not defined in the styles metadata table.");
      return false;
    }
    else
      return true;
  }

  public static boolean checkLowHighInAttrs(Double low, Double high, int row)
  {
    // Equal bounds are rejected too: low 5.0 with high 5.0 fails, because the range must have
    // positive width.
    if (low.doubleValue() >= high.doubleValue())
    {
      popupError("Invalid low '" + low.doubleValue() + "' and high '" +
         high.doubleValue() + "' values found in row " + (row + 1) +
         " in the definition.");
      return false;
    }
    else
      return true;
  }

  public static boolean checkLowHighInDefinition(Double low, Double high)
  {
    if (low.doubleValue() >= high.doubleValue())
    {
      popupError("Invalid low '" + low.doubleValue() + "' and high '" +
         high.doubleValue() + "' values found in the definition.");
      return false;
    }
    else
      return true;
  }

  public static boolean checkNumBucketsInDefinition(Integer value)
  {
    // Zero and negative counts are rejected, so the smallest accepted nbuckets is 1.
    if (value.intValue() <= 0)
    {
      popupError("Invalid nbuckets value '" + value.intValue() +
        "' found in the definition");
      return false;
    }
    else
      return true;
  }

  public static boolean checkStartSizeInDefinition(Integer value)
  {
    // Same rule as nbuckets: startsize must be at least 1.
    if (value.intValue() <= 0)
    {
      popupError("Invalid startsize value '" + value.intValue() +
        "' found in the definition");
      return false;
    }
    else
      return true;
  }

  public static boolean checkIncrementInDefinition(Integer value)
  {
    // Same rule again: an increment of 0 would never change the size, so it must be at least 1.
    if (value.intValue() <= 0)
    {
      popupError("Invalid increment value '" + value.intValue() +
        "' found in the definition");
      return false;
    }
    else
      return true;
  }

  /**
   * Returns a normalized copy of styleNames, with each name trimmed, upper-cased and joined by
   * commas with no spaces, or null after a dialog if the count differs from numBuckets or any name
   * is undefined. For numBuckets 2, the pieces "red" and " Blue" come back as "RED,BLUE".
   */
  public static String checkStyleNamesInDefinition(Integer numBuckets,
    String styleNames, Vector definedStyles)
  {
    String [] styles = null;

    // parse the style names and store in styles array
    ArrayList al = Util.splitBy(styleNames, ",");
    styles = (String[])al.toArray(new String[al.size()]);

    // The count check runs before any name lookup, so a wrong count is reported even if the names
    // are also bad.
    if (numBuckets.intValue() != styles.length)
    {
      popupError("The number of styles in style names (" + styles.length +
                 ") is not the same\nas the number of buckets specified (" +
                 numBuckets.intValue() + ").");
      return null;
    }

    // Store the definedStyles in a table
    Hashtable hashtable = new Hashtable();
    for (int i = 0; i < definedStyles.size(); i++)
    {
      // Only the presence of a key matters; the stored index is never read. Keys are stored as
      // given, so only upper-case entries in definedStyles can match the upper-cased lookups
      // below.
      hashtable.put((String)definedStyles.elementAt(i), new Integer(i));
    }

    for (int i = 0; i < styles.length; i++)
    {
       // Checking stops at the first undefined name, so the user sees at most one such error per
       // call.
       Integer n = (Integer)hashtable.get(styles[i].toUpperCase().trim());
       if (n == null)
       {
         popupError("The style '" + styles[i] +
           "' in stylenames is not defined in the styles metadata table.");
         return null;
       }
    }

    // the styles in stylenames is correct
    // get all the styles and make them upper case
    // connect with ','
    StringBuffer sb = new StringBuffer(styles[0].toUpperCase().trim());

    if (styles.length > 1)
    {
      // Each later piece is prefixed by a comma, so a single style yields just its own name with
      // no separator.
      for (int i = 1; i < styles.length; i++)
        sb.append(",").append(styles[i].toUpperCase().trim());
    }
    return sb.toString();
  }

  public static Double getDoubleFromText(String value)
  {
    Double temp = null;
    try
    {
      // Double parsing ignores surrounding whitespace, so no trim is needed here; a failed parse
      // leaves temp null, which is the caller's signal.
      temp = new Double(value);
    }
    catch (java.lang.NumberFormatException ex)
    {
      popupError("A real value is required.");
    }
    return temp;
  }

  public static Integer getSeqFromAttr(String value, int row)
  {
    Integer temp = null;
    try
    {
      // Unlike the Double parser, Integer parsing rejects surrounding spaces, which is why the
      // value is trimmed first.
      temp = new Integer(value.trim());
    }
    catch (java.lang.NumberFormatException ex)
    {
      popupError("Invalid value '" + value + "' for the seq attribute "+
         "found in row " + (row + 1) + ".");
    }
    return temp;
  }

  public static Integer getNumBucketFromAttr(String value, int row)
  {
    Integer temp = null;
    try
    {
      temp = new Integer(value.trim());
    }
    catch (java.lang.NumberFormatException ex)
    {
      popupError("Invalid value '" + value + "' for the nbuckets attribute " +
         "found in row " + (row + 1) + ".");
    }
    return temp;
  }

  public static Double getLowFromAttr(String value, int row)
  {
    Double temp = null;
    try
    {
      // Returns null after the dialog when the text is not a number; the bounds are not checked
      // here, and checkLowHighInAttrs does that later.
      temp = new Double(value.trim());
    }
    catch (java.lang.NumberFormatException ex)
    {
      popupError("Invalid value '" + value + "' for the low attribute " +
         "found in row " + (row + 1) + ".");
    }
    return temp;
  }

  public static Double getHighFromAttr(String value, int row)
  {
    Double temp = null;
    try
    {
      temp = new Double(value.trim());
    }
    catch (java.lang.NumberFormatException ex)
    {
      popupError("Invalid value '" + value + "' for the high attribute " +
         "found in row " + (row + 1) + ".");
    }
    return temp;
  }

  public static Integer getIntFromText(String value)
  {
    Integer temp = null;
    try
    {
      // The value is not trimmed, so " 5" fails to parse and raises the dialog, while
      // getSeqFromAttr would accept it.
      temp = new Integer(value);
    }
    catch (java.lang.NumberFormatException ex)
    {
      popupError("An integer value is required.");
    }
    return temp;
  }

  public static Double getLowFromCell(Object value, Double high,
    int row, int col)
  {
    Double low;
    try {
      // The cell object is parsed through its toString form, so a Double or a String cell both
      // work.
      low = new Double(value.toString());
    } catch (NumberFormatException e) {
      popupError("Invalid low value '" + value.toString() + "' found in "+
                 "row " + (row + 1) + ".\nThe low value should be a double "+
                 "number.\nThe low value will be set to null.");
      low = null;
    }
    // The ordering check runs only when both bounds are known. With high 5.0 and a cell of "10",
    // the result is null; with high null, any number is accepted.
    if (high != null && low != null &&
        high.doubleValue() <= low.doubleValue()) {
      popupError("Invalid low value '" + value.toString() + "' found in "+
                 "row " + (row + 1) + ".\nThe low value should be less than "+
                 "the high value.\nIt will be set to null.");
      low = null;
    }
    return low;
  }

  public static Double getHighFromCell(Object value, Double low,
    int row, int col)
  {
    // Mirror of getLowFromCell: a bad number, or a value not above a known low, gives null. For
    // example, low 3.0 with a cell of "3" is rejected because the test uses <=.
    Double high;
    try {
      high = new Double(value.toString());
    } catch (NumberFormatException e) {
      popupError("Invalid high value '" + value.toString() + "' found in "+
                 "row " + (row + 1) + ".\nThe high value should be a double "+
                 "number.\nIt will be set to null.");
      high = null;
    }
    if (high != null && low != null &&
        high.doubleValue() <= low.doubleValue()) {
      popupError("Invalid high value '" + value.toString() + "' found in "+
                 "row " + (row + 1) + ".\nThe high value should be "+
                 "greater than the low value.\nIt will be set to null.");
      high = null;
    }

    return high;
  }

  public static boolean checkLabelInTableRow(String label, int row)
  {
    // Unlike the Attr checks, null is accepted here and reported as a missing value rather than
    // throwing.
    if (label == null || label.trim().equals(""))
    {
      popupError("A value for the label column in row " +
        (row + 1) + " is required.");
      return false;
    }
    return true;
  }

  public static boolean checkLowHighInTableRow(Double low, Double high, int row)
  {
    // One null bound is allowed and means an open-ended range; only a row with both bounds missing
    // is rejected.
    if (low == null && high == null)
    {
      popupError("Empty low and high values are found in row " +
                 (row + 1) + ".\nAt least one value is required.");
      return false;
    }
    return true;
  }

  public static boolean checkStyleInTableRow(String style, int row)
  {
    if (style == null || style.trim().equals(""))
    {
      popupError("A value for the Style column in row " +
        (row + 1) + " is required.");
      return false;
    }
    return true;
  }

  public static boolean checkValuesInTableRow(String values, int row)
  {
    if (values == null || values.trim().equals(""))
    {
      popupError("A value for the Values column in row " +
        (row + 1) + " is required.");
      return false;
    }
    return true;
  }

  /**
   * Reports every problem it finds, which may mean several dialogs, and returns false if any
   * occurred. validateLowHighInTable instead stops at the first.
   */
  public static boolean validateLowHighInAttrs(Vector seqRecords)
  {
    boolean err = false;

    // Check multiple emptyvalues for low and high
    int cnt = 0;
    for (int i = 0; i < seqRecords.size(); i++)
    {
       // Counts the records whose low is the open-ended marker; more than one such record is an
       // error.
       if (((SeqRecord)seqRecords.elementAt(i)).low.doubleValue() ==
            Double.NEGATIVE_INFINITY)
         cnt++;
    }

    if (cnt > 1)
    {
      popupError("More then one empty values for the low attribute " +
        "in the definition.");
      err = true;
    }

    cnt = 0;
    for (int i = 0; i < seqRecords.size(); i++)
    {
       if (((SeqRecord)seqRecords.elementAt(i)).high.doubleValue() ==
            Double.POSITIVE_INFINITY)
         cnt++;
    }

    if (cnt > 1)
    {
      popupError("More then one empty values for the high attribute " +
        "in the definition.");
      err = true;
    }

    // Check if the entries of the definition overlap each other
    for (int i = 0; i < seqRecords.size(); i++)
    {
      // Every pair (i, j) with j after i is compared, so the order of the records does not affect
      // whether an overlap is found. "Previous" in the message means earlier in the Vector.
      SeqRecord lastSeqRecord = (SeqRecord)seqRecords.elementAt(i);
      for (int j = i + 1; j < seqRecords.size(); j++)
      {
        SeqRecord seqRecord = (SeqRecord)seqRecords.elementAt(j);
        // Ranges are treated as touching, not overlapping, when one's high equals the other's low:
        // (0,10) and (10,20) pass, while (0,10) and (5,15) fail because neither 10 <= 5 nor 0 >=
        // 15 holds.
        if (!((lastSeqRecord.high.doubleValue() <=
             seqRecord.low.doubleValue()) ||
             (lastSeqRecord.low.doubleValue() >=
             seqRecord.high.doubleValue())))
        {

          popupError("The range value (" + seqRecord.low + ", " +
            seqRecord.high + ") in row " + (seqRecord.row + 1) +
            " overlapped with\nthe previous range value(" + lastSeqRecord.low +
            ", " + lastSeqRecord.high + ") in row " +
            (lastSeqRecord.row + 1) + ".");
          err = true;
        }
      }
    }

    return !err;
  }

  /**
   * Applies the same three checks as validateLowHighInAttrs with table-column wording, but returns
   * false at the first failure, so only one dialog is ever shown.
   */
  public static boolean validateLowHighInTable(Vector seqRecords)
  {
    // Check multiple emptyvalues for low and high
    int cnt = 0;
    for (int i = 0; i < seqRecords.size(); i++)
    {
       if (((SeqRecord)seqRecords.elementAt(i)).low.doubleValue() ==
            Double.NEGATIVE_INFINITY)
         cnt++;
    }

    if (cnt > 1)
    {
      popupError("There are more then one empty values in the low column.");
      return false;
    }

    cnt = 0;
    for (int i = 0; i < seqRecords.size(); i++)
    {
       if (((SeqRecord)seqRecords.elementAt(i)).high.doubleValue() ==
          Double.POSITIVE_INFINITY)
         cnt++;
    }

    if (cnt > 1)
    {
      popupError("There are more then one empty values in the high column.");
      return false;
    }

    // Check if the entries of the definition overlap each other
    for (int i = 0; i < seqRecords.size(); i++)
    {
      SeqRecord lastSeqRecord = (SeqRecord)seqRecords.elementAt(i);
      for (int j = i + 1; j < seqRecords.size(); j++)
      {
        SeqRecord seqRecord = (SeqRecord)seqRecords.elementAt(j);
        // Same boundary rule as the Attr version: equal endpoints are allowed, and any shared
        // interior is an overlap.
        if (!((lastSeqRecord.high.doubleValue() <=
             seqRecord.low.doubleValue()) ||
             (lastSeqRecord.low.doubleValue() >=
             seqRecord.high.doubleValue())))
        {

          popupError("The range value (" + seqRecord.low + ", " +
            seqRecord.high + ") in row " + (seqRecord.row + 1) +
            " overlapped with\nthe previous range value(" + lastSeqRecord.low +
            ", " + lastSeqRecord.high + ") in row " +
            (lastSeqRecord.row + 1) + ".");
          return false;
        }
      }
    }

    return true;
  }

  // Replaces '>' and '<' with their XML entities, one at a time, recursively
  public static String normalizeInternalEntities(String st)
  {
    String temp1 = null;
    String temp2 = null;
    StringBuffer sb = null;
    int idx;

    // '>' is always handled before '<'. Each call replaces exactly one bracket, so a string with n
    // brackets takes n + 1 calls.
    if ((idx = st.indexOf(">")) != -1)
    {
      temp1 = new String(">");
      temp2 = new String("&gt;");
    }
    else if ((idx = st.indexOf("<")) != -1)
    {
      temp1 = new String("<");
      temp2 = new String("&lt;");
    }

    if (temp1 == null)
      return st;

    sb = new StringBuffer(st);
    // The one-character bracket at idx is replaced by its four-character entity, which contains no
    // bracket, so it is never matched again.
    sb.replace(idx, idx + 1, temp2);

    // For "a<b>c" the calls give "a<b&gt;c", then "a&lt;b&gt;c", and the last call returns it
    // unchanged. '&' itself is never escaped.
    return normalizeInternalEntities(sb.toString());
  }
}
