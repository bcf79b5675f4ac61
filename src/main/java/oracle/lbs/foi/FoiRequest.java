/*
 * The constructor reads all request parameters into fields once, turning blank ones into null, and
 * getThemeXML later builds XML from them.
 */
package oracle.lbs.foi;

import java.util.StringTokenizer;

import oracle.lbs.util.MPHttpServletRequest;

/**
 * A feature of interest (FOI) request for a theme: the theme and its data source, its XML
 * definition when the request gives one, the values bound to its query and the styles the
 * request defines. Parameters: theme, datasource, theme_xml, bind_values (separated by commas)
 * and dynamic_styles.
 */
public class FoiRequest
{
  public String theme = null;
  public String dataSource = null;
  /** values bound to the theme's query */
  public Object[] parameters = null;
  /** styles defined in the request (XML) */
  public String dynamicStyles = null;
  String themeXML = null;

  public FoiRequest(MPHttpServletRequest request)
  {
    theme = getString(request.getParameter("theme"));
    dataSource = getString(request.getParameter("datasource"));
    themeXML = getString(request.getParameter("theme_xml"));
    dynamicStyles = getString(request.getParameter("dynamic_styles"));
    String bindValues = request.getParameter("bind_values");
    if (bindValues != null)
    {
      // StringTokenizer skips empty tokens and each value is trimmed. So "1,,2" gives two values,
      // while "1, ,2" gives three, the middle one empty; a value of only commas gives an empty
      // array. The values stay strings.
      StringTokenizer st = new StringTokenizer(bindValues, ",");
      parameters = new Object[st.countTokens()];
      for (int i = 0; i < parameters.length; i++)
        parameters[i] = st.nextToken().trim();
    }
  }

  private static String getString(String s)
  {
    // Blank means empty after trimming: "  " becomes null, and " x " becomes x.
    if (s == null || s.trim().length() == 0)
      return null;
    return s.trim();
  }

  /**
   * Returns the XML of the theme: the definition given with the request, or else a theme element
   * that names the predefined theme.
   */
  public String getThemeXML()
  {
    if (themeXML != null)
      return themeXML;
    return "<themes><theme name=\"" + theme + "\"/></themes>";
  }
}
