/*
 * Keeps one user's name with a map from theme name to theme type, read through getThemeTypes or
 * getThemeType and extended through addThemeType.
 */
package oracle.mapviewer.builder.util;

import java.util.Hashtable;

public class UserThemes
{
	private String userName = null;

	/**
	 * User's themes and their types <theme name, theme type>
	 */
	private Hashtable themeTypes = null;	

	public UserThemes (String userName)
	{
		this.themeTypes = new Hashtable(5);
		this.userName   = userName;
	}

	public String getUserName()
	{
		return (userName);
	}

	public Hashtable getThemeTypes()
	{
		return (themeTypes);
	}

	public String getThemeType (String themeName)
	{
		if (themeName == null)	return (null);

		return ((String)this.themeTypes.get(themeName));
	}

	/**
	 * Returns false for a null name or type, which Hashtable cannot store; a repeated name
	 * replaces its type.
	 */
	public boolean addThemeType (String themeName, String type)
	{
		if (themeName == null || type == null)	return false;

		this.themeTypes.put(themeName, type);
		return true;
	}
}
