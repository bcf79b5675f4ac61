/*
 * Pairs a message text with its number.
 */
package oracle.apps.fnd.common;

/**
 * A message text and its number, as read from FND_NEW_MESSAGES.
 */
class ResObject
{
  String mResText;
  String mResID;

  ResObject(String pResText, String pResID)
  {
    mResText = pResText;
    // A missing number is stored as "0", so mResID is never null.
    mResID = pResID == null ? "0" : pResID;
  }
}
