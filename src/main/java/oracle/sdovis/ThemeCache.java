/*
 * Caches the theme definitions of one data source under upper-cased names, backed by a ThemeTable
 * for that data source. getThemeDefinition looks only in the cache. getOrLoadThemeDefinition falls
 * back to the table and stores what it finds.
 */
package oracle.sdovis;

import java.util.Hashtable;

import oracle.sdovis.theme.ThemeDefinition;

/**
 * The theme definitions of one data source by name (upper case).
 */
public class ThemeCache {

  private final ThemeTable store;
  private final Hashtable<String, ThemeDefinition> defs = new Hashtable<String, ThemeDefinition>();

  public ThemeCache(String dataSource) {
    store = new ThemeTable(dataSource);
  }

  /** The cached definition, or null when the theme was not loaded yet. */
  public ThemeDefinition getThemeDefinition(String name) {
    return name == null ? null : defs.get(name.toUpperCase());
  }

  /** The cached definition, read from the data source's themes when not cached yet. */
  public ThemeDefinition getOrLoadThemeDefinition(String name) {
    ThemeDefinition def = getThemeDefinition(name);
    if (def == null && name != null) {
      // A theme the table lacks is not cached, so every request for it queries again.
      def = store.loadThemeDefinition(name);
      if (def != null)
        putThemeDefinition(name, def);
    }
    return def;
  }

  public void putThemeDefinition(String name, ThemeDefinition def) {
    if (name != null && def != null)
      defs.put(name.toUpperCase(), def);
  }

  public void remove(String name) {
    if (name != null)
      defs.remove(name.toUpperCase());
  }

  /** Where definitions are read from: the data source's ThemeTable. */
  public Object getThemeStore() {
    // Typed as Object, so callers must cast to ThemeTable to use it.
    return store;
  }
}
