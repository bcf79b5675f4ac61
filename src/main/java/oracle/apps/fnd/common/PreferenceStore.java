/*
 * Loads, edits, saves and lists a user's named preferences for one module.
 */
package oracle.apps.fnd.common;

import java.util.Enumeration;

/**
 * The preferences of a user for a module.
 */
public interface PreferenceStore
{
  void load();

  void save();

  void clear();

  String getPreference(String pPrefName);

  /**
   * pDefValue is what the lookup yields when no preference of that name is set.
   */
  String getPreference(String pPrefName, String pDefValue);

  void setPreference(String pPrefName, String pPrefValue);

  void removePreference(String pPrefName);

  Enumeration getPreferenceNames();

  int size();
}
