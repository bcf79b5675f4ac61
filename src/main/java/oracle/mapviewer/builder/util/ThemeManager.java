package oracle.mapviewer.builder.util;

import java.util.Hashtable;

/**
 * 
 * ThemeManager holds the UserThemes of each user for one connection.
 */
public class ThemeManager 
{
  // constructor params
  private String        connName = null;

  // real data members
  private Hashtable     userThemes = null;

  /** constructor
   * 
   * @param   connName         connection name
   */
  public ThemeManager(String connName)
  {
    // Keys are user names and values are UserThemes, one entry per user of this connection.
    userThemes = new Hashtable(10);
    this.connName = connName;
  }

  /** getConnectionName
   * 
   */
  public String getConnectionName()
  {
    return connName;
  }
 
  /** getUserThemes
   * 
   */
  public Hashtable getUserThemes()
  {
    // This returns the live table, so changes made by a caller affect this manager.
    return userThemes;
  }

  /** getUserThemes
   * 
   */
  public UserThemes 
               getUserThemes(String user)
  {
    // Hashtable does not accept null keys, so a null user returns null before the lookup.
    if (user == null) return null;
    return (UserThemes) userThemes.get(user);
  }

  /**
   * addUserThemes
   *
   * @param    user
   * @param    themes
   */
  public boolean 
   addUserThemes(String user, UserThemes themes)
  {
    if (user == null || themes == null) return false;
    // An existing entry for the same user is replaced.
    userThemes.put(user, themes);
    return true;
  }

} // END: class ThemeManager
