package oracle.mapviewer.builder.basemap.definition;

import oracle.mapviewer.share.theme.ThemeDecorator;

/**
 * Pairs a theme name with the decorator that holds its per-theme settings.
 */
public class MapThemeDefinition {

    private String name = null;
    private ThemeDecorator mods = null;

    public MapThemeDefinition() {
		// A fresh decorator means getDefinition can read settings before any are set.
		mods = new ThemeDecorator();
    }

    /**
     * Set the theme modifiers for this theme
     */
    public void setThemeDecorator(ThemeDecorator mods) {
        // This is not null-checked, and getDefinition dereferences it.
        this.mods = mods;
    }

    /**
     * Return the theme modifiers for this theme
     */
    public ThemeDecorator getThemeDecorator() {
        return mods;
    }

    /**
     * Set the name for this theme
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Return the name of this theme
     */
    public String getName() {
        return name;
    }
}
