/*
 * Holds static helpers used across the builder. They split a data source name into connection and
 * user, look up mnemonics and styles, copy files, check and derive table names, and build a
 * one-rule geometry or topology theme from the theme wizard's three pages. Both theme builders
 * share fillThemeRule, which reads the style, label and query pages in turn, turning blank texts
 * into null. No state is kept beyond the fixed reserved-word set.
 */
package oracle.mapviewer.builder.util;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.preferences.PreferencesData;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.theme.definition.GeometryThemeDefinition;
import oracle.mapviewer.builder.theme.definition.ThemeDefinition;
import oracle.mapviewer.builder.theme.definition.TopologyThemeDefinition;
import oracle.mapviewer.builder.wizard.theme.geometry.GTPanelFour;
import oracle.mapviewer.builder.wizard.theme.geometry.GTPanelThree;
import oracle.mapviewer.builder.wizard.theme.geometry.GTPanelTwo;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.style.Style;
import oracle.sdovis.style.StyleArea;
import oracle.sdovis.style.StyleColor;
import oracle.sdovis.style.StyleLine;
import oracle.sdovis.style.StyleMarker;
import oracle.sdovis.style.StyleText;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.stylex.AdvancedStyle;

/**
 * Helpers shared by the builder's panels, wizards and navigators.
 */
public class Util
{
  /**
   * Words of the database's SQL that cannot name a table or a column.
   */
  private static final Set<String> RESERVED_WORDS = new HashSet<String>(Arrays.asList(
    "access", "add", "all", "alter", "and", "any", "as", "asc", "audit", "between", "by",
    "char", "check", "cluster", "column", "comment", "compress", "connect", "create",
    "current", "date", "decimal", "default", "delete", "desc", "distinct", "drop", "else",
    "exclusive", "exists", "file", "float", "for", "from", "grant", "group", "having",
    "identified", "immediate", "in", "increment", "index", "initial", "insert", "integer",
    "intersect", "into", "is", "level", "like", "lock", "long", "maxextents", "minus",
    "mlslabel", "mode", "modify", "noaudit", "nocompress", "not", "nowait", "null", "number",
    "of", "offline", "on", "online", "option", "or", "order", "pctfree", "prior",
    "privileges", "public", "raw", "rename", "resource", "revoke", "row", "rowid", "rownum",
    "rows", "select", "session", "set", "share", "size", "smallint", "start", "successful",
    "synonym", "sysdate", "table", "then", "to", "trigger", "uid", "union", "unique",
    "update", "user", "validate", "values", "varchar", "varchar2", "view", "whenever",
    "where", "with"));

  /**
   * The limit both checked by isValidTableName and enforced by truncation in
   * convertToValidTableName.
   */
  private static final int MAX_NAME_LENGTH = 30;

  /**
   * Splits a data source (connection) name into its connection name [0] and the user name [1]
   * it connects as: the registered data source's user, else the one of the connection's entry in
   * the preferences. Null for a null name.
   */
  public static String[] breakDownDataSrc(String dataSource)
  {
    if (dataSource == null)
      return null;
    String[] info = new String[2];
    info[0] = dataSource;
    // The registered source's own user comes first. The preferences are searched only when it is
    // not a database source or gives no user.
    DataSourceI ds = DSManager.get(dataSource);
    if (ds instanceof AbstractDBDataSource)
      info[1] = ((AbstractDBDataSource)ds).getUser();
    if (info[1] == null && GlobalContext.getPreferences() != null)
    {
      List<PreferencesData.ConnectionDescriptor> dbs =
        GlobalContext.getPreferences().getPrefData().getDBs();
      for (int i = 0; i < dbs.size(); i++)
      {
        // Connection names match regardless of case, and the first matching entry wins.
        if (dataSource.equalsIgnoreCase(dbs.get(i).name))
        {
          info[1] = dbs.get(i).userName;
          break;
        }
      }
    }
    // info[1] stays null when neither place knows the user.
    return info;
  }

  /**
   * The key code of the mnemonic letter that the Messages bundle holds under the given key.
   */
  public static int getMnemonic(String key)
  {
    String letter = MessagesBundle.getMessage(key);
    if (letter == null || letter.length() == 0)
      return 0;
    // A letter's key code equals its upper-case char value, so "o" gives 79, the code of the O
    // key. A missing or empty message gives 0, meaning no mnemonic.
    return Character.toUpperCase(letter.charAt(0));
  }

  public static void copy(File source, File target, boolean overwrite) throws IOException
  {
    // An existing target is left alone unless overwrite is set, and REPLACE_EXISTING below then
    // lets the copy replace it.
    if (target.exists() && !overwrite)
      return;
    if (target.getParentFile() != null)
      target.getParentFile().mkdirs();
    Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
  }

  public static boolean isReservedWord(String word)
  {
    // Lower-cased because the set holds lower-case words; null is never reserved.
    return word != null && RESERVED_WORDS.contains(word.toLowerCase());
  }

  /**
   * A table name starts with a letter, holds letters, digits, '_', '$' or '#', is at most 30
   * characters long and is not a reserved word.
   */
  public static boolean isValidTableName(String name)
  {
    if (name == null || name.length() == 0 || name.length() > MAX_NAME_LENGTH)
      return false;
    // The first character must be a letter, so the loop below checks from index 1.
    if (!Character.isLetter(name.charAt(0)))
      return false;
    for (int i = 1; i < name.length(); i++)
    {
      char c = name.charAt(i);
      if (!Character.isLetterOrDigit(c) && c != '_' && c != '$' && c != '#')
        return false;
    }
    // "ROADS_1" passes, "1ROADS" fails at its first character, and "TABLE" passes the character
    // checks but is reserved.
    return !isReservedWord(name);
  }

  /**
   * Makes a valid table name from a file name: upper case, other characters as '_', a leading
   * 'T' before a name that doesn't start with a letter, "_T" after a reserved word, cut to 30.
   */
  public static String convertToValidTableName(String name)
  {
    if (name == null)
      return null;
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < name.length(); i++)
    {
      char c = name.charAt(i);
      // Each disallowed character becomes '_', so "my roads-v2.shp" becomes "my_roads_v2_shp" and
      // then "MY_ROADS_V2_SHP".
      sb.append(Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#' ? c : '_');
    }
    // An empty name becomes "T", and one starting with a digit or '_' gets a 'T' in front, so "3d"
    // ends as "T3D".
    if (sb.length() == 0 || !Character.isLetter(sb.charAt(0)))
      sb.insert(0, 'T');
    String table = sb.toString().toUpperCase();
    // Checked after upper-casing, so "table" becomes "TABLE_T".
    if (isReservedWord(table))
      table = table + "_T";
    // Cut last, so the added 'T' and "_T" count toward the 30 characters; a 35-character result
    // keeps its first 30.
    if (table.length() > MAX_NAME_LENGTH)
      table = table.substring(0, MAX_NAME_LENGTH);
    return table;
  }

  /**
   * True for the style types a style row can hold, and for TrueType fonts.
   */
  public static boolean assertStyleOrTTF(String type)
  {
    if (type == null)
      return false;
    // Type names match regardless of case.
    String[] types = { MapViewerMetadata.AREA_STYLE, MapViewerMetadata.COLOR_STYLE,
      MapViewerMetadata.LINE_STYLE, MapViewerMetadata.MARKER_STYLE, MapViewerMetadata.TEXT_STYLE,
      MapViewerMetadata.ADVANCED_STYLE, MapViewerMetadata.TRUETYPE_FONT };
    for (int i = 0; i < types.length; i++)
      if (types[i].equalsIgnoreCase(type))
        return true;
    return false;
  }

  /**
   * The theme type that a theme's styling rules name; styling rules that name none are those of
   * a geometry theme. Null when the text is no styling rules.
   */
  public static String getThemeType(String stylingRules)
  {
    // A quick text check that keeps other text from being handed to ThemeDefinition.getThemeType.
    if (stylingRules == null || stylingRules.indexOf("styling_rules") < 0)
      return null;
    String type = ThemeDefinition.getThemeType(stylingRules);
    // When ThemeDefinition.getThemeType finds no type, the rules are taken as a geometry theme's.
    if (type == null)
      return MapViewerMetadata.GEOMETRY_THEME;
    return type;
  }

  /**
   * Lets the user pick attributes among the columns, with the current comma separated selection
   * preset. Returns the new selection, or the current one when the dialog is cancelled.
   */
  public static String selectAttributes(String[] columns, String current)
  {
    AttributeSelectionDialog dlg = new AttributeSelectionDialog();
    dlg.setAttributes(columns);
    if (current != null && current.trim().length() > 0)
    {
      // Splits the current selection at commas and trims each name, so "A, B" presets A and B.
      StringTokenizer st = new StringTokenizer(current, ",");
      String[] selected = new String[st.countTokens()];
      for (int i = 0; i < selected.length; i++)
        selected[i] = st.nextToken().trim();
      dlg.setSelectedAttributes(selected);
    }
    dlg.setVisible(true);
    // A false close status counts as cancelled and returns the current text unchanged.
    if (!dlg.getCloseStatus())
      return current;
    String[] attrs = dlg.getSelectedAttributes();
    // A null selection gives an empty string, never null.
    if (attrs == null)
      return "";
    // Joined by commas without spaces, so A and B give "A,B".
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < attrs.length; i++)
    {
      if (i > 0)
        sb.append(",");
      sb.append(attrs[i]);
    }
    return sb.toString();
  }

  /**
   * The type of a style as the navigator names it: "Advanced", "Area", "Color", "Line", "Marker"
   * or "Text"; null for another kind of style.
   */
  public static String getStyleType(Style style)
  {
    // Tested in this order, and the first matching type wins.
    if (style instanceof AdvancedStyle)
      return "Advanced";
    if (style instanceof StyleArea)
      return "Area";
    if (style instanceof StyleColor)
      return "Color";
    if (style instanceof StyleLine)
      return "Line";
    if (style instanceof StyleMarker)
      return "Marker";
    if (style instanceof StyleText)
      return "Text";
    return null;
  }

  /**
   * The style of the given name (NAME or OWNER:NAME) as the user sees it: from the style manager,
   * else from the data source's style cache.
   */
  public static Style getStyle(String name, StyleManager stymgr, String user, String dataSrc)
  {
    if (name == null)
      return null;
    Style style = null;
    // The style manager's view for the user comes first. The data source's style cache is used
    // when there is no manager or it returns no style.
    if (stymgr != null)
      style = stymgr.getUserStyle(user, name);
    if (style == null && dataSrc != null && DSManager.getStyleCache(dataSrc) != null)
      style = DSManager.getStyleCache(dataSrc).get(name);
    return style;
  }

  /**
   * The color as the style definitions write it, "#RRGGBB".
   */
  public static String toHexadecimal(Color color)
  {
    // Each component is written as two upper-case hex digits, so Color(255, 128, 0) gives
    // "#FF8000". Alpha is dropped.
    return String.format("#%02X%02X%02X", color.getRed(), color.getGreen(), color.getBlue());
  }

  /**
   * A geometry theme with the one styling rule that the theme wizard's pages set: the feature
   * style and its attributes, the label style, column and function, and the query condition.
   */
  public static GeometryThemeDefinition getGeometryThemeDefinition(GTPanelTwo styles,
                                                                   GTPanelThree labels,
                                                                   GTPanelFour query)
  {
    GeometryThemeDefinition theme = new GeometryThemeDefinition();
    fillThemeRule(theme, styles, labels, query);
    return theme;
  }

  /**
   * A topology theme with the one styling rule that the theme wizard's pages set, as
   * getGeometryThemeDefinition.
   */
  public static TopologyThemeDefinition getTopologyThemeDefinition(GTPanelTwo styles,
                                                                   GTPanelThree labels,
                                                                   GTPanelFour query)
  {
    TopologyThemeDefinition theme = new TopologyThemeDefinition();
    fillThemeRule(theme, styles, labels, query);
    return theme;
  }

  /**
   * Builds one non-simple styling rule from the three wizard pages and sets it, with the table
   * alias, as the theme's only rule. Blank texts become null through trimToNull and so are left
   * unset or set as null.
   */
  private static void fillThemeRule(ThemeDefinition theme, GTPanelTwo styles,
                                    GTPanelThree labels, GTPanelFour query)
  {
    StylingRule rule = new StylingRule();
    rule.setIsSimpleRule(false);
    rule.setFeatureStyleName(trimToNull(styles.getStyle()));
    String[] attrs = styles.getAttributeNames();
    // Feature attribute columns are set only when the style page names some.
    if (attrs != null && attrs.length > 0)
      rule.setAttributeColumns(attrs);

    String labelStyle = trimToNull(labels.getStyle());
    // Labels need both the page's label-style flag and a non-blank style name; otherwise the rule
    // is marked unlabeled.
    if (labels.getHasLabelStyle() && labelStyle != null)
    {
      rule.setLabeled(true);
      rule.setLabelStyleName(labelStyle);
      String[] labelAttrs = labels.getAttributeNames();
      if (labelAttrs != null && labelAttrs.length > 0)
      {
        // An advanced label style takes its values from attribute columns; another style shows
        // the one label column.
        if (labels.getLabelPanel().isDummyLabel())
        {
          // Label attributes become the attribute columns only when the style page gave none, so
          // the feature style's columns are never replaced.
          if (attrs == null || attrs.length == 0)
            rule.setAttributeColumns(labelAttrs);
        }
        else
          rule.setLabelColumn(labelAttrs[0]);
      }
      String function = trimToNull(labels.getLabelFunction());
      if (function != null)
        rule.setLabelFunction(function);
    }
    else
      rule.setLabeled(false);

    String condition = trimToNull(query.getCondition());
    // The pass-through flag is set only together with a condition; without one, neither is set.
    if (condition != null)
    {
      rule.setFeatureCond(condition);
      rule.setIsQueryPassThrough(query.isPassThrough());
    }
    // A blank alias is set as null.
    theme.setTableAlias(trimToNull(query.getTableAlias()));
    theme.setStylingRules(new StylingRule[] { rule });
  }

  private static String trimToNull(String value)
  {
    // Null and whitespace-only text both give null; other text comes back trimmed, so " L.RED "
    // gives "L.RED".
    if (value == null || value.trim().length() == 0)
      return null;
    return value.trim();
  }
}
