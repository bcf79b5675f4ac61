package oracle.mapviewer.builder.theme;

import oracle.mapviewer.builder.theme.definition.ThemeDefinition;

/**
 * this interface defines what a theme editor must know to be used by theme manager
 */
public interface ThemeEditor {
	/*
	 * define theme object to start/create a new theme
	 */
	public void beginNewTheme();
	/*
	 * define theme name and description (string) for editing theme name/description
	 */
	public void setTheme(String themeName, String themeDesc);
	
	/*
	 * shows theme defined by the object
	 */
	public void setTheme(String themeName, ThemeDefinition def);
	/*
	 * what is the current theme
	 */
	public ThemeDefinition getCurrentThemeObject();
	/*
	 * what is the current theme (returns a theme model)
	 */
	public ThemeModel getCurrentThemeModel();	
	/**
	 * Together with setModified and isModified, this lets the theme manager track whether the
	 * editor may change its content and whether it has.
	 */
	public void setEditable(boolean value);
	
	public boolean isEditable();
	
	public void setModified(boolean value); 
	
	public boolean isModified();
	
	public boolean updateDB(); //save changes to database
	/**
	 * @return the theme name
	 */
	public String getThemeName();
	
}
