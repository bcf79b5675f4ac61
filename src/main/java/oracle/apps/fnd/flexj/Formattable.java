/*
 * Each value set format implements this interface once; CharacterFormat and DateFormat keep the
 * stored form as text and convert only in toValue, toDisplay and the SQL strings. The value and
 * display SQL fragments are concatenated into larger statements, which is why they end with a
 * space.
 */
package oracle.apps.fnd.flexj;

import oracle.apps.fnd.common.ErrorStack;

/**
 * The format of the values of a value set: how a value is checked, converted between its stored
 * (canonical) and displayed forms, and read from a table column in SQL.
 */
interface Formattable
{
  /** SQL giving the column's value in canonical form, followed by a space. */
  String getValueSQL(TableColumn column);

  /** SQL giving the column's value in displayed form, followed by a space. */
  String getDisplaySQL(TableColumn column);

  /** SQL true when value lies between min and max (canonical expressions; a null bound is open). */
  String getBetweenSQL(String value, String min, String max);

  /**
   * False when the text breaks the format; the implementations here add a message to errorStack
   * when one is given.
   */
  boolean isFormatValid(String value, ErrorStack errorStack);

  /**
   * False when the value lies outside the bounds; in the implementations here a missing bound is
   * open.
   */
  boolean isValueInRange(String value, ErrorStack errorStack);

  /** The displayed form of a canonical value. */
  String toDisplay(String value);

  /** The canonical form of a displayed value, or null when it can't be read. */
  String toValue(String display, ErrorStack errorStack);
}
