package oracle.mapviewer.builder.util;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.logging.Logger;

import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;

/**
 * Holds the names of base maps, cached maps, themes and styles read from one data source's
 * user_sdo_* views, grouped into one list per type. The lists are plain ArrayLists with no
 * synchronisation.
 */
public class MapViewerMetadata {
	private static final Logger log =
		LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

	/**
	 * Type strings are compared with equalsIgnoreCase in addTheme and deleteTheme, so "geometry"
	 * and "GEOMETRY" select the same list.
	 */
	public static String ANNOTATION_THEME = "ANNOTATION";
	public static String GEOMETRY_THEME = "GEOMETRY";
	public static String IMAGE_THEME = "IMAGE";
	public static String GEORASTER_THEME = "GEORASTER";
	public static String LRS_THEME = "LRS";
	public static String NETWORK_THEME = "NETWORK";
	public static String TOPOLOGY_THEME = "TOPOLOGY";
	public static String WFS_THEME = "WFS";
	public static String GEOM_CUSTOM_THEME = "GEOM_CUSTOM";  // Custom Geometry
	public static String WMS_THEME = "WMS";
	public static String WMTS_THEME = "WMTS";
	
	/**
	 * Only ADVANCED, AREA, COLOR, LINE, MARKER, TEXT and TTF have lists. addStyle returns false
	 * for every other type here, so names of bucket, chart, heat map and similar styles are never
	 * stored.
	 */
	public static String ADVANCED_STYLE = "ADVANCED";
	public static String AREA_STYLE = "AREA";
	public static String COLOR_STYLE = "COLOR";
	public static String LINE_STYLE = "LINE";
	public static String MARKER_STYLE = "MARKER";
	public static String TEXT_STYLE = "TEXT";
	public static String EQUALBUCKET_STYLE = "EQUALBUCKET";
	public static String RANGEDBUCKET_STYLE = "RANGEDBUCKET";
	public static String COLLECTIONBUCKET_STYLE = "COLLECTIONBUCKET";
	public static String EQUALCOLORSCHEME_STYLE = "EQUALCOLORSCHEME";
	public static String RANGEDCOLORSCHEME_STYLE = "RANGEDCOLORSCHEME";
	public static String VARIABLEMARKER_STYLE = "VARIABLEMARKER";
	public static String VARIABLEPIECHART_STYLE = "VARIABLEPIECHART";
	public static String PIECHART_STYLE = "PIECHART";
	public static String BARCHART_STYLE = "BARCHART";
	public static String DOTDENSITY_STYLE = "DOTDENSITY";
	public static String TRUETYPE_FONT = "TTF";
	public static String COLLECTION_STYLE = "COLLECTION";
	public static String HEATMAP_STYLE = "HEATMAP";

	/**
	 * Set by each load method before it queries, even when the query then fails; stays null until
	 * a load is given a non-null name.
	 */
	String dataSource = null;

	/**
	 * Lists keep insertion order and accept duplicates. The load methods fill them in ascending
	 * name order, as the queries sort by name.
	 */
	ArrayList basemapNames = new ArrayList();
    ArrayList cachedmapNames = new ArrayList();
    ArrayList annoThemeNames = new ArrayList();
    ArrayList customgeomThemeNames = new ArrayList();
	ArrayList geomThemeNames = new ArrayList();
	ArrayList imageThemeNames = new ArrayList();
	ArrayList georasterThemeNames = new ArrayList();
	ArrayList lrsThemeNames = new ArrayList();
	ArrayList netThemeNames = new ArrayList();
	ArrayList topoThemeNames = new ArrayList();
	ArrayList wfsThemeNames = new ArrayList();
	ArrayList wmsThemeNames = new ArrayList();
    ArrayList wmtsThemeNames = new ArrayList();

	ArrayList areaStyleNames = new ArrayList();
	ArrayList colorStyleNames = new ArrayList();
	ArrayList lineStyleNames = new ArrayList();
	ArrayList markerStyleNames = new ArrayList();
	ArrayList textStyleNames = new ArrayList();
	ArrayList advStyleNames = new ArrayList();
	ArrayList ttFontNames = new ArrayList();	// TrueType Fonts

	/**
	 * Default constructor.
	 */
	public MapViewerMetadata() {
		super();
	}

	/**
	 * Clears all the metadata.
	 */
	public void clear() {
		// Cached map names are not cleared here; only clearCachedMaps and loadCachedMaps empty
		// them.
		clearBaseMaps();
		clearThemes();
		clearStyles();
	}

	/**
	 * Clears the list of base maps.
	 */
	public void clearBaseMaps() {
		basemapNames.clear();
	}
    
    /**
     * Clears the list of cached maps.
     */
    public void clearCachedMaps() {
        cachedmapNames.clear();
    }

	/**
	 * Clears the list of themes.
	 */
	public void clearThemes() {
		annoThemeNames.clear();
		customgeomThemeNames.clear();
		geomThemeNames.clear();
		imageThemeNames.clear();
		georasterThemeNames.clear();
		lrsThemeNames.clear();
		netThemeNames.clear();
		topoThemeNames.clear();
		wfsThemeNames.clear();
		wmsThemeNames.clear();
        wmtsThemeNames.clear();
	}

	/**
	 * Clears the list of styles.
	 */
	public void clearStyles() {
		areaStyleNames.clear();
		colorStyleNames.clear();
		lineStyleNames.clear();
		markerStyleNames.clear();
		textStyleNames.clear();
		advStyleNames.clear();
		ttFontNames.clear();
	}

	/**
	 * Gets the data source to which it 'points'.
	 *
	 * @return    Data source (JNDI name).
	 */
	public String getDataSource() {
		return dataSource;
	}

	/**
	 * Loads all the metadata.
	 *
	 * @param  datasrc   Data source name (JNDI).
	 * @return           A boolean value, true if successful;
	 *                   otherwise, false.
	 */
	public boolean load(String datasrc) {
		// Because clear() leaves cached map names alone, a null datasrc empties the other lists
		// but keeps cached maps and the previous dataSource.
		clear();

		if (datasrc == null) {
			return false;
		}
		dataSource = datasrc;

		// Each loader opens and closes its own connection, and a failure in one leaves the other
		// lists as loaded. The result is true for any non-null datasrc, whatever the loaders
		// return.
		loadBaseMaps(datasrc);
		loadThemes(datasrc);
		loadStyles(datasrc);
        loadCachedMaps(datasrc);
		return true;
	}

	/**
	 * Loads base map metadata.
	 *
	 * @param  datasrc   Data source name (JNDI).
	 * @return           A boolean value, true if successful;
	 *                   otherwise, false.
	 */
	public boolean loadBaseMaps(String datasrc) {
		// Cleared before the null check, so a null argument also empties the list.
		clearBaseMaps();

		if (datasrc == null) {
			return false;
		}
		dataSource = datasrc;

		Connection conn = null;
		Statement st = null;
		ResultSet rs = null;

		try {
			// A data source of another class raises ClassCastException here, which the catch below
			// turns into an empty list and false.
			AbstractDBDataSource adb =
				(AbstractDBDataSource)DSManager.get(dataSource);
			conn = adb.getConnection();

			st = conn.createStatement();
			// Rows come from the database 100 at a time; this affects round trips only, not the
			// result.
			st.setFetchSize(100);

			String query = "select name from user_sdo_maps order by name";
			rs = st.executeQuery(query);
			log.info("Loading base maps...");
			log.finest("Query: " + query);

			while (rs.next()) {
				String basemap = rs.getString(1);
				basemapNames.add(basemap);
				log.finest("Base map: " + basemap);
			}
			log.info("Done.");

		} catch (Exception e) {
			// Rows added before the failure are discarded, so the list is never left partly
			// filled.
			clearBaseMaps();
			return false;

		} finally {
			// Closed in reverse order of opening. Close failures are swallowed so that one cannot
			// stop the next resource from being closed.
			if (rs != null) try { rs.close(); } catch (Exception e) {}
			if (st != null) try { st.close(); } catch (Exception e) {}
			if (conn != null) try { conn.close(); } catch (Exception e) {}
		}
		return true;
	}
    
    /**
     * Loads cached map metadata.
     * @param datasrc Data source name (JNDI).
     * @return A boolean value, true if successful; otherwise, false.
     */
    public boolean loadCachedMaps(String datasrc) {
        clearCachedMaps();

        if (datasrc == null) {
            return false;
        }
        dataSource = datasrc;

        Connection conn = null;
        Statement st = null;
        ResultSet rs = null;

        try {
            AbstractDBDataSource adb =
                (AbstractDBDataSource)DSManager.get(dataSource);
            conn = adb.getConnection();

            st = conn.createStatement();
            st.setFetchSize(100);

            String query = "select name from user_sdo_cached_maps order by name";
            rs = st.executeQuery(query);
            log.info("Loading cached maps...");
            log.finest("Query: " + query);

            while (rs.next()) {
                String cachedmap = rs.getString(1);
                cachedmapNames.add(cachedmap);
                log.finest("Cached map: " + cachedmap);
            }
            log.info("Done.");

        } catch (Exception e) {
            clearCachedMaps();
            return false;

        } finally {
            if (rs != null) try { rs.close(); } catch (Exception e) {}
            if (st != null) try { st.close(); } catch (Exception e) {}
            if (conn != null) try { conn.close(); } catch (Exception e) {}
        }
        return true;
    }

	/**
	 * Loads theme metadata.
	 *
	 * @param  datasrc   Data source name (JNDI).
	 * @return           A boolean value, true if successful;
	 *                   otherwise, false.
	 */
	public boolean loadThemes(String datasrc) {
		clearThemes();

		if (datasrc == null) {
			return false;
		}
		dataSource = datasrc;

		Connection conn = null;
		Statement st = null;
		ResultSet rs = null;

		try {
			AbstractDBDataSource adb =
				(AbstractDBDataSource)DSManager.get(dataSource);
			conn = adb.getConnection();

			st = conn.createStatement();
			st.setFetchSize(100);

			String query = "select name, styling_rules from user_sdo_themes " +
				"order by name";
			rs = st.executeQuery(query);
			log.info("Loading themes...");
			log.finest("Query: " + query);

			while (rs.next()) {
				String theme = rs.getString(1);
				Clob stylingRules = rs.getClob(2);
				StringBuffer defStr = null;
				try {
					// JDBC CLOB positions start at 1, so this reads the whole styling rules text
					// from the first character.
					defStr =
						new StringBuffer(
							stylingRules.getSubString(1L, (int)stylingRules.
													  length()));
				} catch (SQLException e) {
					defStr = null;
				}

				String themeType = null;
				if (defStr != null) {
					themeType = Util.getThemeType(defStr.toString());
				}

				// Themes whose type is unknown or null are dropped; the false result is not
				// checked.
				addTheme(theme, themeType);
				log.finest("Theme: " + theme + "  Type: " + themeType);
			}
			log.info("Done.");

		} catch (Exception e) {
			// Clearing here also discards themes already added before the failure, so the lists
			// are either complete or empty.
			clearThemes();
			return false;

		} finally {
			if (rs != null) try { rs.close(); } catch (Exception e) {}
			if (st != null) try { st.close(); } catch (Exception e) {}
			if (conn != null) try { conn.close(); } catch (Exception e) {}
		}
		return true;
	}

	/**
	 * Loads style metadata.
	 *
	 * @param  datasrc   Data source name (JNDI).
	 * @return           A boolean value, true if successful;
	 *                   otherwise, false.
	 */
	public boolean loadStyles(String datasrc) {
		clearStyles();

		if (datasrc == null) {
			return false;
		}
		dataSource = datasrc;

		Connection conn = null;
		Statement st = null;
		ResultSet rs = null;

		try {
			AbstractDBDataSource adb =
				(AbstractDBDataSource)DSManager.get(dataSource);
			conn = adb.getConnection();

			st = conn.createStatement();
			st.setFetchSize(100);

			String query =
				"select name, type from user_sdo_styles order by name";
			rs = st.executeQuery(query);
			log.info("Loading styles...");
			log.finest("Query: " + query);

			while (rs.next()) {
				String style = rs.getString(1);
				String styleType = rs.getString(2);

				// A null type column throws here and ends in the outer catch, which clears all
				// styles. The log line below prints the type as stored, not uppercased.
				String type = styleType.toUpperCase();
				addStyle(style, type);
				log.finest("Style: " + style + "  Type: " + styleType);
			}
			log.info("Done.");

		} catch (Exception e) {
			clearStyles();
			return false;

		} finally {
			if (rs != null) try { rs.close(); } catch (Exception e) {}
			if (st != null) try { st.close(); } catch (Exception e) {}
			if (conn != null) try { conn.close(); } catch (Exception e) {}
		}
		return true;
	}

	/**
	 * Adds a base map to the metadata.
	 *
	 * @param  basemap   Base map name.
	 * @return           A boolean value, true if successful;
	 *                   otherwise, false.
	 */
	public boolean addBaseMap(String basemap) {
		if (basemap == null) {
			return false;
		}

		// Duplicates are accepted; a second add of the same name stores it twice.
		basemapNames.add(basemap);
		return true;
	}

	/**
	 * Deletes the specified base map from the metadata.
	 *
	 * @param  basemap   Base map name.
	 * @return           A boolean value, true if successful;
	 *                   otherwise, false.
	 */
	public boolean deleteBaseMap(String basemap) {
		if (basemap == null) {
			return false;
		}

		// Removal uses exact, case-sensitive equals, whereas hasBaseMap ignores case, so a name
		// that hasBaseMap finds may still not be removed here. Only the first equal entry is
		// removed.
		return basemapNames.remove(basemap);
	}
    
    /**
     * Adds a cached map to the metadata.
     * @param  cachedmap   Cached map name.
     * @return  A boolean value, true if successful; otherwise, false.
     */
    public boolean addCachedMap(String cachedmap) {
        if (cachedmap == null) {
            return false;
        }
        cachedmapNames.add(cachedmap);
        return true;
    }
    
    /**
     * Deletes the specified cached map from the metadata.
     * @param  cachedmap   Cached map name.
     * @return  A boolean value, true if successful; otherwise, false.
     */
    public boolean deleteCachedMap(String cachedmap) {
        if (cachedmap == null) {
            return false;
        }
        return cachedmapNames.remove(cachedmap);
    }

	/**
	 * Adds the specified theme to the metadata.
	 *
	 * @param  theme   Theme name.
	 * @param  type    Theme type.
	 * @return         A boolean value, true if successful;
	 *                 otherwise, false.
	 */
	public boolean addTheme(String theme, String type) {
		// An unrecognised type falls through every branch and returns false without recording the
		// theme.
		if ((theme == null) || (type == null)) {
			return false;
		}

		boolean status = false;
		if (type.equalsIgnoreCase(ANNOTATION_THEME)) {
			status = addAnnotationTheme(theme);

		} else if (type.equalsIgnoreCase(GEOMETRY_THEME)) {
			status = addGeometryTheme(theme);

		} else if (type.equalsIgnoreCase(IMAGE_THEME)) {
			status = addImageTheme(theme);

		} else if (type.equalsIgnoreCase(GEORASTER_THEME)) {
			status = addGeoRasterTheme(theme);

		} else if (type.equalsIgnoreCase(LRS_THEME)) {
			status = addLrsTheme(theme);

		} else if (type.equalsIgnoreCase(NETWORK_THEME)) {
			status = addNetworkTheme(theme);

		} else if (type.equalsIgnoreCase(TOPOLOGY_THEME)) {
			status = addTopologyTheme(theme);

		} else if (type.equalsIgnoreCase(WFS_THEME)) {
			status = addWfsTheme(theme);

		} else if (type.equalsIgnoreCase(GEOM_CUSTOM_THEME)) {
			status = addCustomGeometryTheme(theme);

        } else if (type.equalsIgnoreCase(WMS_THEME)) {
            status = addWmsTheme(theme);
            
		} else if (type.equalsIgnoreCase(WMTS_THEME)) {
            status = addWmtsTheme(theme);
        }

		return status;
	}

	/**
	 * Deletes the specified theme from the metadata.
	 *
	 * @param  theme   Theme name.
	 * @param  type    Theme type.
	 * @return         A boolean value, true if successful;
	 *                 otherwise, false.
	 */
	public boolean deleteTheme(String theme, String type) {
		if ((theme == null) || (type == null)) {
			return false;
		}

		boolean status = false;
		// The branch order differs from addTheme, but each type maps to the same list. Returns
		// false when the type is unknown or the name is absent, and removes only the first equal
		// entry.
		if (type.equalsIgnoreCase(ANNOTATION_THEME)) {
			status = annoThemeNames.remove(theme);

		} else if (type.equalsIgnoreCase(GEOM_CUSTOM_THEME)) {
			status = customgeomThemeNames.remove(theme);

		} else if (type.equalsIgnoreCase(GEOMETRY_THEME)) {
			status = geomThemeNames.remove(theme);

		} else if (type.equalsIgnoreCase(IMAGE_THEME)) {
			status = imageThemeNames.remove(theme);

		} else if (type.equalsIgnoreCase(GEORASTER_THEME)) {
			status = georasterThemeNames.remove(theme);

		} else if (type.equalsIgnoreCase(LRS_THEME)) {
			status = lrsThemeNames.remove(theme);

		} else if (type.equalsIgnoreCase(NETWORK_THEME)) {
			status = netThemeNames.remove(theme);

		} else if (type.equalsIgnoreCase(TOPOLOGY_THEME)) {
			status = topoThemeNames.remove(theme);

		} else if (type.equalsIgnoreCase(WFS_THEME)) {
			status = wfsThemeNames.remove(theme);

        } else if (type.equalsIgnoreCase(WMS_THEME)) {
            status = wmsThemeNames.remove(theme);
            
        } else if (type.equalsIgnoreCase(WMTS_THEME)) {
            status = wmtsThemeNames.remove(theme);
        }

		return status;
	}

	/**
	 * Adds an annotation theme to the metadata.
	 *
	 * @param  theme   Theme name.
	 * @return         A boolean value, true if successful;
	 *                 otherwise, false.
	 */
	public boolean addAnnotationTheme(String theme) {
		if (theme == null) {
			return false;
		}

		// ArrayList.add returns true, so past the null check this method always succeeds.
		return annoThemeNames.add(theme);
	}

	/**
	 * Adds a custom geometry theme to the metadata.
	 *
	 * @param  theme   Theme name.
	 * @return         A boolean value, true if successful;
	 *                 otherwise, false.
	 */
	public boolean addCustomGeometryTheme(String theme) {
		if (theme == null) {
			return false;
		}

		return customgeomThemeNames.add(theme);
	}

	/**
	 * Adds a geometry theme to the metadata.
	 *
	 * @param  theme   Theme name.
	 * @return         A boolean value, true if successful;
	 *                 otherwise, false.
	 */
	public boolean addGeometryTheme(String theme) {
		if (theme == null) {
			return false;
		}

		return geomThemeNames.add(theme);
	}

	/**
	 * Adds a GeoRaster theme to the metadata.
	 *
	 * @param  theme   Theme name.
	 * @return         A boolean value, true if successful;
	 *                 otherwise, false.
	 */
	public boolean addGeoRasterTheme(String theme) {
		if (theme == null) {
			return false;
		}

		return georasterThemeNames.add(theme);
	}

	/**
	 * Adds an image theme to the metadata.
	 *
	 * @param  theme   Theme name.
	 * @return         A boolean value, true if successful;
	 *                 otherwise, false.
	 */
	public boolean addImageTheme(String theme) {
		if (theme == null) {
			return false;
		}

		return imageThemeNames.add(theme);
	}

	/**
	 * Adds an LRS theme to the metadata.
	 *
	 * @param  theme   Theme name.
	 * @return         A boolean value, true if successful;
	 *                 otherwise, false.
	 */
	public boolean addLrsTheme(String theme) {
		if (theme == null) {
			return false;
		}

		return lrsThemeNames.add(theme);
	}

	/**
	 * Adds a network theme to the metadata.
	 *
	 * @param  theme   Theme name.
	 * @return         A boolean value, true if successful;
	 *                 otherwise, false.
	 */
	public boolean addNetworkTheme(String theme) {
		if (theme == null) {
			return false;
		}

		return netThemeNames.add(theme);
	}

	/**
	 * Adds a topology theme to the metadata.
	 *
	 * @param  theme   Theme name.
	 * @return         A boolean value, true if successful;
	 *                 otherwise, false.
	 */
	public boolean addTopologyTheme(String theme) {
		if (theme == null) {
			return false;
		}

		return topoThemeNames.add(theme);
	}

	/**
	 * Adds a web feature service theme to the metadata.
	 *
	 * @param  theme   Theme name.
	 * @return         A boolean value, true if successful;
	 *                 otherwise, false.
	 */
	public boolean addWfsTheme(String theme) {
		if (theme == null) {
			return false;
		}

		return wfsThemeNames.add(theme);
	}

	/**
	 * Adds a web map service theme to the metadata.
	 *
	 * @param  theme   Theme name.
	 * @return         A boolean value, true if successful;
	 *                 otherwise, false.
	 */
	public boolean addWmsTheme(String theme) {
		if (theme == null) {
			return false;
		}

		return wmsThemeNames.add(theme);
	}
    
    /**
     * Adds a web map tile service theme to the metadata.
     * 
     * @param  theme   Theme name.
     * @return         A boolean value, true if successful;
     *                 otherwise, false.
     */
    public boolean addWmtsTheme(String theme) {
        if (theme == null) {
            return false;
        }
        
        return wmtsThemeNames.add(theme);
    }

	/**
	 * Adds the specified style metadata to the list.
	 *
	 * @param  style   Style name.
	 * @param  type    Style type.
	 * @return         A boolean value, true if successful;
	 *                 otherwise, false.
	 */
	public boolean addStyle(String style, String type) {
		if ((style == null) || (type == null)) {
			return false;
		}

		// TTF entries go to the font list, which getStyles and hasStyle never read; getTTFonts and
		// hasFont are the only readers.
		if (type.equalsIgnoreCase(AREA_STYLE)) {
			areaStyleNames.add(style);

		} else if (type.equalsIgnoreCase(COLOR_STYLE)) {
			colorStyleNames.add(style);

		} else if (type.equalsIgnoreCase(LINE_STYLE)) {
			lineStyleNames.add(style);

		} else if (type.equalsIgnoreCase(MARKER_STYLE)) {
			markerStyleNames.add(style);

		} else if (type.equalsIgnoreCase(TEXT_STYLE)) {
			textStyleNames.add(style);

		} else if (type.equalsIgnoreCase(ADVANCED_STYLE)) {
			advStyleNames.add(style);

		} else if (type.equalsIgnoreCase(TRUETYPE_FONT)) {
			ttFontNames.add(style);

		} else
            return false;

		return true;
	}

	/**
	 * Deletes the specified style metadata from the list.
	 *
	 * @param  style   Style name.
	 * @param  type    Style type.
	 * @return         A boolean value, true if successful;
	 *                 otherwise, false.
	 */
	public boolean deleteStyle(String style, String type) {
		if ((style == null) || (type == null)) {
			return false;
		}

		// Returns true for any recognised type even when the name was not in the list. It returns
		// false only for null arguments or an unknown type.
		if (type.equalsIgnoreCase(AREA_STYLE)) {
			areaStyleNames.remove(style);

		} else if (type.equalsIgnoreCase(COLOR_STYLE)) {
			colorStyleNames.remove(style);

		} else if (type.equalsIgnoreCase(LINE_STYLE)) {
			lineStyleNames.remove(style);

		} else if (type.equalsIgnoreCase(MARKER_STYLE)) {
			markerStyleNames.remove(style);

		} else if (type.equalsIgnoreCase(TEXT_STYLE)) {
			textStyleNames.remove(style);

		} else if (type.equalsIgnoreCase(ADVANCED_STYLE)) {
			advStyleNames.remove(style);

		} else if (type.equalsIgnoreCase(TRUETYPE_FONT)) {
			ttFontNames.remove(style);

		} else
            return false;

		return true;
	}

	/**
	 * Determines if the specified base map exists in the metadata.
	 *
	 * @param  basemap   Name of base map.
	 * @return           A boolean value, true if it exists;
	 *                   otherwise, false.
	 */
	public boolean hasBaseMap(String basemap) {
		if (basemap == null) {
			return false;
		}

		// getBaseMaps returns null rather than an empty array when no base maps are held.
		String[] names = getBaseMaps();
		if (names == null) {
			return false;
		}

		for (int i = 0; i < names.length; i++) {
			if (basemap.equalsIgnoreCase(names[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Determines if the specified theme exists in the metadata.
	 *
	 * @param  theme   Name of theme.
	 * @return         A boolean value, true if it exists;
	 *                 otherwise, false.
	 */
	public boolean hasTheme(String theme) {
		if (theme == null) {
			return false;
		}

		// Searches the combined list of every theme type, so a match says nothing about which type
		// the theme has.
		String[] names = getThemes();
		if (names == null) {
			return false;
		}

		for (int i = 0; i < names.length; i++) {
			if (theme.equalsIgnoreCase(names[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Determines if the specified style exists in the metadata.
	 *
	 * @param  style   Name of style.
	 * @return         A boolean value, true if it exists;
	 *                 otherwise, false.
	 */
	public boolean hasStyle(String style) {
		if (style == null) {
			return false;
		}

		// Font names are not part of getStyles, so a TTF name gives false here.
		String[] names = getStyles();
		if (names == null) {
			return false;
		}

		for (int i = 0; i < names.length; i++) {
			if (style.equalsIgnoreCase(names[i])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Determine if the specified font exists in the metadata
	 * @param font Name of font
	 * @return A boolean value, true if it exists
	 */
	public boolean hasFont(String font) {
		if (font == null) {
			return false;
		}
		// Reads the font list directly, matching names without regard to case.
		for (int i = 0; i < ttFontNames.size(); i++) {
			String fname = (String)ttFontNames.get(i);
			if (font.equalsIgnoreCase(fname)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Gets the base map names from the metadata.
	 *
	 * @return   List of base map names.
	 */
	public String[] getBaseMaps() {
		// Returns null, not an empty array, when the list is empty, so callers must test for null.
		// The array is a new copy, so changing it leaves the list as it was.
		if (basemapNames.size() == 0) {
			return null;
		}

		String[] names
			= (String[])basemapNames.toArray(new String[basemapNames.size()]);
		return names;
	}
    
    /**
     * Gets the cached map names from the metadata.
     * @return   List of cached map names.
     */
    public String[] getCachedMaps() {
        if (cachedmapNames.size() == 0) {
            return null;
        }
        
        String[] names
            = (String[])cachedmapNames.toArray(new String[cachedmapNames.size()]);
        return names;
    }

	/**
	 * Gets the theme names from the metadata.
	 *
	 * @return    List of theme names.
	 */
	public String[] getThemes() {
		// Two passes: first sum the sizes of the per-type arrays, skipping nulls, then copy them
		// into one array of that size. Order is by type as listed below, then insertion order
		// within a type. For example, 2 annotation and 3 geometry themes and nothing else give
		// total 5, with annotation names at indices 0-1 and geometry names at 2-4.
		int total = 0;
		String[] annothemes = getAnnotationThemes();
		if (annothemes != null) {
			total += annothemes.length;
		}
		String[] customgeomthemes = getCustomGeometryThemes();
		if (customgeomthemes != null) {
			total += customgeomthemes.length;
		}
		String[] geomthemes = getGeometryThemes();
		if (geomthemes != null) {
			total += geomthemes.length;
		}
		String[] georthemes = getGeoRasterThemes();
		if (georthemes != null) {
			total += georthemes.length;
		}
		String[] imgthemes = getImageThemes();
		if (imgthemes != null) {
			total += imgthemes.length;
		}
		String[] lrsthemes = getLrsThemes();
		if (lrsthemes != null) {
			total += lrsthemes.length;
		}
		String[] netthemes = getNetworkThemes();
		if (netthemes != null) {
			total += netthemes.length;
		}
		String[] topothemes = getTopologyThemes();
		if (topothemes != null) {
			total += topothemes.length;
		}
		String[] wfsthemes = getWfsThemes();
		if (wfsthemes != null) {
			total += wfsthemes.length;
		}
		String[] wmsthemes = getWmsThemes();
		if (wmsthemes != null) {
			total += wmsthemes.length;
		}
        String[] wmtsthemes = getWmtsThemes();
        if (wmtsthemes != null) {
            total += wmtsthemes.length;
        }

		// No themes of any type yields null, as the per-type getters do.
		if (total == 0) {
			return null;
		}

		String[] names = new String[total];

		int pos = 0;
		if (annothemes != null) {
			for (int i = 0; i < annothemes.length; i++) {
				names[pos] = annothemes[i];
				pos++;
			}
		}
		if (customgeomthemes != null) {
			for (int i = 0; i < customgeomthemes.length; i++) {
				names[pos] = customgeomthemes[i];
				pos++;
			}
		}
		if (geomthemes != null) {
			for (int i = 0; i < geomthemes.length; i++) {
				names[pos] = geomthemes[i];
				pos++;
			}
		}
		if (georthemes != null) {
			for (int i = 0; i < georthemes.length; i++) {
				names[pos] = georthemes[i];
				pos++;
			}
		}
		if (imgthemes != null) {
			for (int i = 0; i < imgthemes.length; i++) {
				names[pos] = imgthemes[i];
				pos++;
			}
		}
		if (lrsthemes != null) {
			for (int i = 0; i < lrsthemes.length; i++) {
				names[pos] = lrsthemes[i];
				pos++;
			}
		}
		if (netthemes != null) {
			for (int i = 0; i < netthemes.length; i++) {
				names[pos] = netthemes[i];
				pos++;
			}
		}
		if (topothemes != null) {
			for (int i = 0; i < topothemes.length; i++) {
				names[pos] = topothemes[i];
				pos++;
			}
		}
		if (wfsthemes != null) {
			for (int i = 0; i < wfsthemes.length; i++) {
				names[pos] = wfsthemes[i];
				pos++;
			}
		}
		if (wmsthemes != null) {
			for (int i = 0; i < wmsthemes.length; i++) {
				names[pos] = wmsthemes[i];
				pos++;
			}
		}
        if (wmtsthemes != null) {
            for (int i = 0; i < wmtsthemes.length; i++) {
                names[pos] = wmtsthemes[i];
                pos++;
            }
        }
		return names;
	}

	/**
	 * Gets the annotation theme names from the metadata.
	 *
	 * @return    List of annotation theme names.
	 */
	public String[] getAnnotationThemes() {
		if (annoThemeNames.size() == 0) {
			return null;
		}

		String[] names =
			(String[])annoThemeNames.toArray(new String[annoThemeNames.size()]);
		return names;
	}

	/**
	 * Gets the custom geometry theme names from the metadata.
	 *
	 * @return    List of custom geometry theme names.
	 */
	public String[] getCustomGeometryThemes() {
		if (customgeomThemeNames.size() == 0) {
			return null;
		}

		String[] names =
			(String[])customgeomThemeNames.toArray(new String[customgeomThemeNames.
												  size()]);
		return names;
	}

	/**
	 * Gets the geometry theme names from the metadata.
	 *
	 * @return    List of geometry theme names.
	 */
	public String[] getGeometryThemes() {
		if (geomThemeNames.size() == 0) {
			return null;
		}

		String[] names =
			(String[])geomThemeNames.toArray(new String[geomThemeNames.size()]);
		return names;
	}

	/**
	 * Gets the image theme names from the metadata.
	 *
	 * @return    List of image theme names.
	 */
	public String[] getImageThemes() {
		if (imageThemeNames.size() == 0) {
			return null;
		}

		String[] names =
			(String[])imageThemeNames.toArray(new String[imageThemeNames.
													 size()]);
		return names;
	}

	/**
	 * Gets the GeoRaster theme names from the metadata.
	 *
	 * @return    List of GeoRaster theme names.
	 */
	public String[] getGeoRasterThemes() {
		if (georasterThemeNames.size() == 0) {
			return null;
		}

		String[] names =
			(String[])georasterThemeNames.toArray(new String[georasterThemeNames.
													 size()]);
		return names;
	}

	/**
	 * Gets the LRS theme names from the metadata.
	 *
	 * @return    List of LRS theme names.
	 */
	public String[] getLrsThemes() {
		if (lrsThemeNames.size() == 0) {
			return null;
		}

		String[] names =
			(String[])lrsThemeNames.toArray(new String[lrsThemeNames.size()]);
		return names;
	}

	/**
	 * Gets the network theme names from the metadata.
	 *
	 * @return    List of network theme names.
	 */
	public String[] getNetworkThemes() {
		if (netThemeNames.size() == 0) {
			return null;
		}

		String[] names =
			(String[])netThemeNames.toArray(new String[netThemeNames.size()]);
		return names;
	}

	/**
	 * Gets the topology theme names from the metadata.
	 *
	 * @return    List of topology theme names.
	 */
	public String[] getTopologyThemes() {
		if (topoThemeNames.size() == 0) {
			return null;
		}

		String[] names =
			(String[])topoThemeNames.toArray(new String[topoThemeNames.size()]);
		return names;
	}

	/**
	 * Gets the web feature service theme names from the metadata.
	 *
	 * @return    List of web feature service theme names.
	 */
	public String[] getWfsThemes() {
		if (wfsThemeNames.size() == 0) {
			return null;
		}

		String[] names =
			(String[])wfsThemeNames.toArray(new String[wfsThemeNames.size()]);
		return names;
	}

	/**
	 * Gets the web map service theme names from the metadata.
	 *
	 * @return    List of web map service theme names.
	 */
	public String[] getWmsThemes() {
		if (wmsThemeNames.size() == 0) {
			return null;
		}

		String[] names =
			(String[])wmsThemeNames.toArray(new String[wmsThemeNames.size()]);
		return names;
	}
    
    /**
     * Gets the web map tile service theme names from the metadata.
     * 
     * @return  List of web map tile service theme names.
     */
    public String[] getWmtsThemes() {
        if (wmtsThemeNames.size() == 0) {
            return null;
        }
        
        String[] names =
            (String[])wmtsThemeNames.toArray(new String[wmtsThemeNames.size()]);
        return names;
    }
    
	/**
	 * Retrieve a list of all named styles
	 *
	 * @return List of style names, or null if there are none.
	 */
	public String[] getStyles() {
		// Same two-pass merge as getThemes, over advanced, area, color, line, marker and text
		// styles; TrueType fonts are left out. For instance, 1 advanced and 4 line styles give 5
		// names, with the advanced one at index 0.
		int total = 0;
		String[] advstyles = getAdvancedStyles();
		if (advstyles != null) {
			total += advstyles.length;
		}
		String[] areastyles = getAreaStyles();
		if (areastyles != null) {
			total += areastyles.length;
		}
		String[] colorstyles = getColorStyles();
		if (colorstyles != null) {
			total += colorstyles.length;
		}
		String[] linestyles = getLineStyles();
		if (linestyles != null) {
			total += linestyles.length;
		}
		String[] markerstyles = getMarkerStyles();
		if (markerstyles != null) {
			total += markerstyles.length;
		}
		String[] textstyles = getTextStyles();
		if (textstyles != null) {
			total += textstyles.length;
		}

		// No styles of the six merged types yields null, even when TrueType fonts are held.
		if (total == 0) {
			return null;
		}

		String[] names = new String[total];

		int pos = 0;
		if (advstyles != null) {
			for (int i = 0; i < advstyles.length; i++) {
				names[pos] = advstyles[i];
				pos++;
			}
		}
		if (areastyles != null) {
			for (int i = 0; i < areastyles.length; i++) {
				names[pos] = areastyles[i];
				pos++;
			}
		}
		if (colorstyles != null) {
			for (int i = 0; i < colorstyles.length; i++) {
				names[pos] = colorstyles[i];
				pos++;
			}
		}
		if (linestyles != null) {
			for (int i = 0; i < linestyles.length; i++) {
				names[pos] = linestyles[i];
				pos++;
			}
		}
		if (markerstyles != null) {
			for (int i = 0; i < markerstyles.length; i++) {
				names[pos] = markerstyles[i];
				pos++;
			}
		}
		if (textstyles != null) {
			for (int i = 0; i < textstyles.length; i++) {
				names[pos] = textstyles[i];
				pos++;
			}
		}
		return names;
	}

	/**
	 * Retrieve a list of polygon styles
	 */
	public String[] getAreaStyles() {
		if (areaStyleNames.size() == 0) {
			return null;
		}

		String[] names =
			(String[])areaStyleNames.toArray(new String[areaStyleNames.size()]);
		return names;
	}

	/**
	 * Retrieve a list of color field styles
	 */
	public String[] getColorStyles() {
		if (colorStyleNames.size() == 0) {
			return null;
		}

		String[] names =
			(String[])colorStyleNames.toArray(new String[colorStyleNames.
														 size()]);
		return names;
	}

	/**
	 * Retrieve a list of line styles
	 */
	public String[] getLineStyles() {
		if (lineStyleNames.size() == 0) {
			return null;
		}

		String[] names =
			(String[])lineStyleNames.toArray(new String[lineStyleNames.size()]);
		return names;
	}

	/**
	 * Retrive a list of markers
	 */
	public String[] getMarkerStyles() {
		if (markerStyleNames.size() == 0) {
			return null;
		}

		String[] names =
			(String[])markerStyleNames.toArray(new String[markerStyleNames.
														  size()]);
		return names;
	}

	/**
	 * Retrieve a list of text styles
	 */
	public String[] getTextStyles() {
		if (textStyleNames.size() == 0) {
			return null;
		}

		String[] names =
			(String[])textStyleNames.toArray(new String[textStyleNames.size()]);
		return names;
	}

	/**
	 * Retrieve a list of truetype fonts
	 */
	public String[] getTTFonts() {
		if (ttFontNames.size() == 0) {
			return null;
		}

		String[] names =
			(String[])ttFontNames.toArray(new String[ttFontNames.size()]);
		return names;
	}

	/**
	 * Return a list of Advanced FeatureStyles in the MapViewer Metatdata
	 *
	 * @return String List of advanced featurestyle styles
	 */
	public String[] getAdvancedStyles() {
		// Copies element by element into a new array; the result is the same as toArray gives in
		// the other getters.
		int total = advStyleNames.size();

		if (total == 0) {
			return null;
		}
		String[] names = new String[total];
		int pos = 0;
		if (advStyleNames.size() > 0) {
			for (int i = 0; i < advStyleNames.size(); i++) {
				names[pos] = ((String)advStyleNames.get(i));
				pos++;
			}
		}
		return names;
	}
}
