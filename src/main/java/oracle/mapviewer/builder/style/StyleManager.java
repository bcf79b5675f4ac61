/*
 * Keeps a per-user collection of map styles in a table keyed by upper-cased user name, loads those
 * styles from the database style dictionary through a named data source, draws preview icons for
 * them, and records which styles reference which. setMasterDataSource picks the data source and
 * fetches the user list. loadStyles then builds Style objects row by row, records their
 * references, caches them, resolves them and adds them with icons. References are stored as
 * base-to-target links between "OWNER:NAME" keys. When a base style is edited (styleOnEdit,
 * removeFromAllUsersStyleEditedList), materializeStyles walks those links and re-resolves each
 * dependent style against the editing user's cache.
 */
package oracle.mapviewer.builder.style;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.share.LabelingHints;
import oracle.mapviewer.share.OMSException;
import oracle.mapviewer.share.style.AreaStyleModel;
import oracle.mapviewer.share.style.StyleModel;
import oracle.mapviewer.share.style.TextStyleModel;
import oracle.mapviewer.share.style.TruetypeFont;
import oracle.mapviewer.share.stylex.AbstractBucketStyleModel;
import oracle.mapviewer.share.stylex.Bucket;
import oracle.mapviewer.share.stylex.BucketSeries;
import oracle.mapviewer.share.stylex.DotDensityStyleModel;
import oracle.mapviewer.share.stylex.VariableMarkerStyleModel;
import oracle.mapviewer.share.stylex.VariablePieChartStyleModel;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.DataException;
import oracle.sdovis.StyleCache;
import oracle.sdovis.StyleFactory;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.style.AllStyleTable;
import oracle.sdovis.style.Style;
import oracle.sdovis.style.StyleArea;
import oracle.sdovis.style.StyleText;
import oracle.sdovis.stylex.AdvancedStyle;
import oracle.sdovis.stylex.BucketStyle;
import oracle.sdovis.stylex.DotDensityStyle;
import oracle.sdovis.stylex.VariableMarkerStyle;
import oracle.sdovis.stylex.VariablePieChartStyle;

/**
 * Style Manager manage styles for all users
 */
public class StyleManager {
    private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

    private String masterDataSourceName = null; // data source name
    private String connectionName = null; // connection name
    /**
     * Filled by setMasterDataSource and grown one slot at a time by addAllSDOUser; names added
     * through addAllSDOUser are stored upper-cased.
     */
    private String[] allSDOUserNames = null; // users who have SDO schema

    // user styles: hash map key: user name value : user styles
    private Hashtable userStyles = new Hashtable(3);

    /**
     * Stays null when the ALL_SDO_STYLES table object cannot be built for the current data source.
     */
    private AllStyleTable stylesTable = null;

    /**
     * Links a referenced (base) style to each style that uses it (target), both written as
     * "USER:STYLE"; the update*Dependencies methods refill it and the delete methods purge it.
     */
    private StyleDependencyManager styleDependencies = new StyleDependencyManager();

    /**
     * The one name serves both as the data source for queries and as the connection name handed to
     * each UserStyles.
     */
    public StyleManager(String dsrcName) {
        connectionName = dsrcName;
        setMasterDataSource(dsrcName);
    }

    /**
     * connName goes to every UserStyles made by createUserStyles, while dsrcName selects the data
     * source that loadStyles queries.
     */
    public StyleManager(String dsrcName, String connName) {
        this.connectionName = connName;
        setMasterDataSource(dsrcName);
    }

    public AllStyleTable getStyleTable() {
        return stylesTable;
    }

    public String getMasterDataSourceName() {
        return masterDataSourceName;
    }

    /**
     * Returns false only for a null name. A name equal to the current one, ignoring case, returns
     * true without reloading anything. Otherwise the style table and user list are rebuilt, while
     * entries already in userStyles are left as they are.
     */
    public boolean setMasterDataSource(String dsrcName) {
        if (dsrcName == null)
            return false;
        else if (masterDataSourceName != null
                 && masterDataSourceName.equalsIgnoreCase(dsrcName))
            return true;

        masterDataSourceName = dsrcName;
        stylesTable = null;
        try {
            // A failure here is logged and leaves stylesTable null, but the method still goes on
            // to fetch user names and returns true.
            stylesTable = new AllStyleTable(dsrcName, "ALL_SDO_STYLES");
        } catch (Exception ex) {
            log.warning("Unable to start ALL_SDO_STYLES table instance");
            stylesTable = null;
        }

        // Retrieve a list of all SDO users
        allSDOUserNames = Methods.getAllSDOStyleUserNames(dsrcName);

        return true;
    }

    public String getConnectionName() {
        return this.connectionName;
    }

    public String[] getAllSDOUserNames() {
        return allSDOUserNames;
    }

    /**
     * Appends an upper-cased copy unless an equal name, ignoring case, is already present. For
     * example ["MDSYS"] plus "scott" gives ["MDSYS","SCOTT"], while adding "mdsys" leaves the
     * array unchanged.
     */
    public void addAllSDOUser(String user) {
        if (user == null)
            return;

        if (allSDOUserNames == null) {
            allSDOUserNames = new String[1];
            allSDOUserNames[0] = user.toUpperCase();
        } else {
            for (int i = 0; i < allSDOUserNames.length; i++)
                if (user.equalsIgnoreCase(allSDOUserNames[i]))
                    return;

            String[] tempNames = new String[allSDOUserNames.length + 1];
            for (int i = 0; i < allSDOUserNames.length; i++)
                tempNames[i] = allSDOUserNames[i];

            tempNames[allSDOUserNames.length] = user.toUpperCase();
            allSDOUserNames = tempNames;
        }
    }

    /**
     * Returns the live table itself, so changes made by callers affect this manager directly.
     */
    public Hashtable getUserStyles() {
        return userStyles;
    }

    /**
     * The lookup key is upper-cased, so user must not be null.
     */
    public UserStyles getUserStyles(String user) {
        return (UserStyles)userStyles.get(user.toUpperCase());
    }
    /**
     * Splits a qualified name at its first colon: "SCOTT:PARK_AREA" gives owner "SCOTT" and name
     * "PARK_AREA", which getUserStyle then looks up. A name without a colon returns null.
     */
    public Style getStyle(String styleName) {
        if (styleName == null)
            return null;
        int idx = styleName.indexOf(':');
        if (idx == -1)
            return null;
        else {
            String owner = styleName.substring(0, idx);
            String sname = styleName.substring(idx + 1, styleName.length());
            return getUserStyle(owner, sname);
        }
    }

    /**
     * Empties only the per-user table; the dependency links and the user name list are kept.
     */
    public void clear() {
        userStyles.clear();
    }

    /**
     * Returns the existing entry for the upper-cased name, or creates and registers one, so
     * repeated calls for "scott" and "SCOTT" share one object.
     */
    public UserStyles createUserStyles(String user) {

        UserStyles usty = (UserStyles)userStyles.get(user.toUpperCase());
        if (usty == null) {
            usty = new UserStyles(connectionName, user);
            userStyles.put(user.toUpperCase(), usty);
        }
        return usty;
    }

    /**
     * Replaces any entry already registered under the same upper-cased user name.
     */
    public void addUserStyles(UserStyles user) {
        userStyles.put(user.getUserName().toUpperCase(), user);
    }

    /**
     * A qualified style name takes precedence over the user argument. getUserStyle("SCOTT",
     * "MDSYS:M.STAR") is served from MDSYS's styles. Bare names are upper-cased before lookup.
     */
    public Style getUserStyle(String user, String styleName) {
        if (user == null || styleName == null)
            return null;

        if (styleName.indexOf(":") >= 0)
            return getStyle(styleName);

        UserStyles usersty = (UserStyles)userStyles.get(user.toUpperCase());
        if (usersty == null)
            return null;

        return usersty.getStyle(styleName.toUpperCase());
    }

    /**
     * Returns false when nothing is registered for the user. Otherwise the entry is removed and
     * both dependency purges run for that user.
     */
    public boolean deleteUserStyles(String user) {
        if (user == null)
            return false;

        UserStyles usersty = (UserStyles)userStyles.get(user.toUpperCase());
        if (usersty == null)
            return false;

        userStyles.remove(user.toUpperCase());
        styleDependencies.removeTargetDependenciesForUser(user);
        styleDependencies.removeBaseDependenciesForUser(user);

        return true;
    }

    /**
     * Reads every style row of one owner, or only rows of one type when type is non-null, into
     * that owner's UserStyles. Returns false on null arguments or on any exception, including a
     * data source that is not database-backed. Styles added before the failure stay registered.
     */
    public boolean loadStyles(String userName, String type) {
        if (userName == null || masterDataSourceName == null) {
            log.severe("Unable to load styles. Data source and user names must not be null.");
            return false;
        }

        String query = null;

        // Check if user styles already exists
        UserStyles user = (UserStyles)userStyles.get(userName.toUpperCase());
        // The key is upper-cased here as well, so createUserStyles stores the entry under the same
        // key that lookups use.
        if (user == null)
            user = createUserStyles(userName.toUpperCase());

        String dsrc = masterDataSourceName;

        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;

        try {
            AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dsrc);
            conn = adb.getConnection();

            // On Oracle the all-users view is filtered by owner. Other products read the
            // connecting account's own view with no owner filter, so there userName only decides
            // which UserStyles receives the rows.
            if (conn.getMetaData().getDatabaseProductName().toUpperCase().indexOf("ORACLE") > -1) {
                // Descending type order runs TTF, TEXT, MARKER, LINE, COLOR, AREA, ADVANCED.
                // Composite AREA and ADVANCED rows therefore come after the line, marker and color
                // styles they may name.
                if (type == null)
                    query = "select * from all_sdo_styles where owner = :1 order by type desc, name asc";
                else
                    query =
                            "select * from all_sdo_styles where owner = :1 and type = :2 order by name";

                log.info("Query to load Sytles: " + query + " (user- " + userName.toUpperCase() +
                         "), (type- " + type + ")");

                st = conn.prepareStatement(query);
                st.setString(1, userName.toUpperCase());
                if (type != null)
                    st.setString(2, type.toUpperCase());
            } else {
                if (type == null)
                    query = "select * from user_sdo_styles order by type desc, name asc";
                else
                    query = "select * from user_sdo_styles where type = ? order by name";

                log.info("Query to load Sytles: " + query + " (user- " + userName.toUpperCase() +
                         "), (type- " + type + ")");

                st = conn.prepareStatement(query);
                if (type != null)
                    st.setString(1, type.toUpperCase());
            }
            rs = st.executeQuery();

            // mark as loading start
            log.info("Loading styles for user: " + userName + " ...");

            // The per-user or per-type status is set to 2 before the rows are read and to 3 once
            // they are all read. An exception in between leaves it at 2.
            if (type == null)
                user.setStyleLoadStatus(2);
            else
                user.setStyleLoadStatus(type, 2);

            // Rows arrive grouped by type, so a change of TYPE means the previous group is
            // complete and gets status 3. The last group is covered by the status call after the
            // loop.
            String lastType = null;
            while (rs.next()) {
                String mName = rs.getString("NAME");
                String typeName = rs.getString("TYPE");
                if (lastType == null)
                    lastType = typeName;

                if (!lastType.equalsIgnoreCase(typeName)) {
                    user.setStyleLoadStatus(lastType, 3);
                    lastType = typeName;
                }

                // Maps the dictionary type to the style code passed to StyleFactory, using the
                // same codes as the XML addStyle. 99 marks a TrueType font handled locally. Rows
                // of any other type are skipped before their columns are read.
                int mType = 0;
                if (typeName.equalsIgnoreCase("AREA"))
                    mType = 4;
                else if (typeName.equalsIgnoreCase("COLOR"))
                    mType = 1;
                else if (typeName.equalsIgnoreCase("LINE"))
                    mType = 3;
                else if (typeName.equalsIgnoreCase("MARKER"))
                    mType = 2;
                else if (typeName.equalsIgnoreCase("TEXT"))
                    mType = 5;
                else if (typeName.equalsIgnoreCase("ADVANCED"))
                    mType = 9;
                else if (typeName.equalsIgnoreCase("TTF"))
                    mType = 99;
                else
                    continue;

                String mDescription = rs.getString("DESCRIPTION");
                Clob mCLOBSVG = rs.getClob("DEFINITION");
                Blob mBLOBImage = rs.getBlob("IMAGE");

                StringBuffer mSVGData = null;
                byte[] mImageData = null;

                // Convert the CLOB and BLOB to String and byte array respectively
                try {
                    // The whole CLOB is read in one call, with its length narrowed to int. On
                    // SQLException the buffer stays null.
                    mSVGData =
                            new StringBuffer(mCLOBSVG.getSubString(1, (int)mCLOBSVG.length()));
                } catch (SQLException e) {
                    mSVGData = null;
                }

                // Image bytes are fetched only when the BLOB holds more than 4 bytes. A missing or
                // shorter BLOB leaves mImageData null.
                if (mBLOBImage != null && mBLOBImage.length() > 4) {
                    try {
                        mImageData =
                                mBLOBImage.getBytes(1, (int)mBLOBImage.length());
                    } catch (SQLException e) {
                        mImageData = null;
                    }
                }

                Style si = null;

                if (mType != 99) { // if not truetype font
                    log.finest("Creating style " + mName + " ......");
                    si =
                            StyleFactory.createStyleObject(mType, mSVGData.toString(), mImageData);

                    if (si != null) {
                        // set description
                        StyleModel model = si.getModel();
                        model.setDescription(mDescription);

                        // update style dependencies before resolve styles !!!
                        updateStyleDependencies(userName, mName, si);

                        StyleCache sc = user.getStyleCache();
                        // With no cache the style is not added to the user, although its
                        // dependency links were already recorded above.
                        if (sc != null) {
                            // Stored under both the bare and the owner-qualified upper-case name,
                            // so references written either way find it. resolveStyles runs after
                            // the puts, so it sees this style and every style loaded earlier in
                            // the loop.
                            sc.put(mName.toUpperCase(), si);
                            sc.put(userName.toUpperCase() + ":" + mName.toUpperCase(), si);
                            si.resolveStyles(sc, null);

                            // 80 by 32 is the icon size used for every style this class adds.
                            ImageIcon icon = createImageIcon(si, 80, 32);
                            user.addStyle(mName, si, icon);
                        }

                        log.finest("done.");
                    } else
                        log.warning("Failed to create style for " + mName + " definition.");

                } else {
                    log.finest("Creating Truetype font " + mName + " ......");
                    // Font bytes come from the IMAGE column. Missing bytes or bad font data raise
                    // an exception that is rethrown as DataException, which ends the whole load
                    // with false.
                    TruetypeFont ttf = new TruetypeFont();
                    ttf.setName(mName);
                    ttf.setDescription(mDescription);

                    ttf.setFontData(mImageData);
                    Font font = null;
                    try {
                        ByteArrayInputStream bais = new ByteArrayInputStream(mImageData);
                        font = Font.createFont(Font.TRUETYPE_FONT, bais);
                        ttf.setFont(font);
                        user.addTTFont(mName, ttf);

                        log.finest("done.");
                    } catch (Exception e) {
                        e.printStackTrace(System.err);
                        throw new DataException(e.getCause());
                    }
                }
            }

            // mark as loading ends
            if (type == null)
                user.setStyleLoadStatus(3);
            else
                user.setStyleLoadStatus(type, 3);

            log.info("End of user styles loading.");

        } catch (Exception ex) {
            log.severe("Exception in loadStyles: " + ex.getMessage());
            ex.printStackTrace();
            return false;
        } finally {
            // Each resource is closed in reverse order of opening and independently, so a failure
            // closing one does not skip the rest.
            if (rs != null)
                try { rs.close(); } catch (Exception ex) {
                };
            if (st != null)
                try { st.close(); } catch (Exception ex) {
                };
            if (conn != null)
                try { conn.close(); } catch (Exception ex) {
                };
        }
        return true;
    }

    /**
     * Paints a preview of one style on a white width-by-height image and wraps it in an icon. Any
     * exception while painting is swallowed, so a partly drawn or blank icon is still returned.
     * Only a null style gives null.
     */
    public static ImageIcon createImageIcon(Style sty, int width,
                                            int height) {

        if (sty == null)
            return null;

        StyleModel model = sty.getModel();

        // advanced styles get a taller icon
        if (model.getType() == StyleModel.TYPE_ADVANCED)
            height *= 4;

        // TYPE_INT_RGB has no alpha channel, which is why the background is filled white first.
        Image img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = (Graphics2D)img.getGraphics();
        // For the usual 80 by 32 request square is 32. A marker is then drawn in a 28 by 28 box at
        // (2,2).
        int square = width < height ? width : height;

        g2.setColor(Color.white);
        g2.fillRect(0, 0, width, height);

        Rectangle2D.Double rect = new Rectangle2D.Double();

        try {

            // Text styles draw "Hello World!" on a baseline at 75% of the height, 24 pixels for a
            // 32-pixel icon. Only a 16 by 16 request forces left alignment, and the saved
            // alignment hint is put back after drawing.
            if (model.getType() == StyleModel.TYPE_TEXT) {
                StyleText stytxt = (StyleText)sty;
                Object align =
                        ((TextStyleModel)stytxt.getModel()).getLabelingHint(LabelingHints.KEY_MULTILINE_TEXT_ALIGN);

                if (width == 16 && height == 16)
                    ((TextStyleModel)stytxt.getModel()).setLabelingHint(LabelingHints.KEY_MULTILINE_TEXT_ALIGN,
                                                                        LabelingHints.VALUE_MULTILINE_TEXT_ALIGN_LEFT);
                stytxt.drawString(g2, 0.0F, height * 0.75F,
                                  0.0, "Hello World!", stytxt.convertToPixelSize(null));
                ((TextStyleModel)stytxt.getModel()).setLabelingHint(LabelingHints.KEY_MULTILINE_TEXT_ALIGN,
                                                                    align);
            } else if (model.getType() == StyleModel.TYPE_MARKER) {
                double sq = square - 4;
                rect.setRect(2, 2, sq, sq);
                sty.apply(null, g2, rect, sty.convertToPixelSize(null));
            } else if (model.getType() == StyleModel.TYPE_ADVANCED) {
                // just paint a portion
                rect.setRect(2, 2, width - 4, height - 4);
                sty.apply(null, g2, rect, sty.convertToPixelSize(null));
            } else if (model.getType() == StyleModel.TYPE_LINE) {
                // Lines use the full image with no inset. Area, color and other styles use a
                // 2-pixel inset, 76 by 28 for an 80 by 32 icon.
                rect.setRect(0, 0, width, height);
                sty.apply(null, g2, rect, sty.convertToPixelSize(null));
            } else {
                rect.setRect(2, 2, width - 4, height - 4);
                sty.apply(null, g2, rect, sty.convertToPixelSize(null));
            }

        } catch (Exception ex) {

        }
        // Releases the graphics context taken from the image; the image itself stays usable by the
        // icon.
        g2.dispose();

        return new ImageIcon(img);
    }

    /**
     * Unlike addStyle with a Style argument, this adds the style and its icon without recording
     * dependency links.
     */
    private void addStyleToUser(String userName,
                                String styleName, Style sty) {
        UserStyles usersty = getUserStyles(userName);
        if (usersty == null)
            usersty = createUserStyles(userName.toUpperCase());
        ImageIcon icon = createImageIcon(sty, 80, 32);
        usersty.addStyle(styleName, sty, icon);
    }

    /**
     * Registers only a style name and type for the user, with no Style object, icon or dependency
     * links.
     */
    public boolean addStyle(String userName, String styleName, String type) {
        if (userName == null || styleName == null)
            return false;

        // Check if user styles already exists
        UserStyles user = (UserStyles)userStyles.get(userName.toUpperCase());
        if (user == null)
            user = createUserStyles(userName.toUpperCase());

        user.addStyleName(styleName, type);
        return true;
    }

    public boolean addTTFont(String userName, String styleName, TruetypeFont ttf) {
        if (userName == null || styleName == null)
            return false;

        // Check if user styles already exists
        UserStyles user = (UserStyles)userStyles.get(userName.toUpperCase());
        if (user == null)
            user = createUserStyles(userName.toUpperCase());

        user.addTTFont(styleName, ttf);
        return true;
    }

    /**
     * Records dependency links and builds the icon, but does not put the style into the user's
     * cache or resolve it, unlike loadStyles.
     */
    public boolean addStyle(String userName, String styleName,
                            Style si) {
        if (userName == null || styleName == null || si == null)
            return false;

        // Check if user styles already exists
        UserStyles user = (UserStyles)userStyles.get(userName.toUpperCase());
        if (user == null)
            user = createUserStyles(userName.toUpperCase());

        updateStyleDependencies(userName, styleName, si);
        ImageIcon icon = createImageIcon(si, 80, 32);
        user.addStyle(styleName, si, icon);

        return true;
    }

    // add a style from its XML definition
    // styleType as "AREA | COLOR | LINE | MARKER | TEXT | ADVANCED"
    public boolean addStyle(String userName, String styleName, String styleType,
                            String xmlDefinition, byte[] image) throws OMSException {
        if (userName == null || styleName == null ||
            styleType == null || xmlDefinition == null)
            return false;

        int mType = 0;
        if (styleType.equalsIgnoreCase("AREA"))
            mType = 4;
        else if (styleType.equalsIgnoreCase("COLOR"))
            mType = 1;
        else if (styleType.equalsIgnoreCase("LINE"))
            mType = 3;
        else if (styleType.equalsIgnoreCase("MARKER"))
            mType = 2;
        else if (styleType.equalsIgnoreCase("TEXT"))
            mType = 5;
        else if (styleType.equalsIgnoreCase("ADVANCED"))
            mType = 9;

        Style si = StyleFactory.createStyleObject(mType, xmlDefinition, image);
        if (si == null)
            return false;

        // Check if user styles already exists
        UserStyles user = (UserStyles)userStyles.get(userName.toUpperCase());
        if (user == null)
            user = createUserStyles(userName.toUpperCase());

        StyleCache sc = user.getStyleCache();

        sc.put(styleName.toUpperCase(), si);
        if (si instanceof StyleArea || si instanceof AdvancedStyle)
            si.resolveStyles(sc, null);

        ImageIcon icon = createImageIcon(si, 80, 32);

        user.addStyle(styleName, si, icon);
        return true;
    }
    // update a style
    public boolean updateStyle(String user, String styleName,
                               Style newStyle) {
        if (user == null || styleName == null || newStyle == null)
            return false;

        UserStyles usersty = getUserStyles(user);
        if (usersty == null)
            return false;

        ImageIcon icon = createImageIcon(newStyle, 80, 32);


        if (!usersty.updateStyle(styleName, newStyle, icon))
            return false;

        updateStyleDependencies(user, styleName, newStyle);

        String style = user + ":" + styleName;

        return true;
    }

    // update a style icon only
    public boolean updateStyleIcon(String user, String styleName,
                                   Style si) {
        if (user == null || styleName == null || si == null)
            return false;

        UserStyles usersty = getUserStyles(user);
        if (usersty == null)
            return false;

        // update the style icon
        ImageIcon icon = createImageIcon(si, 80, 32);
        usersty.updateStyle(styleName, si, icon);

        return true;
    }

    /**
     * Drops the links that name this style as a target, under the key "USER:STYLE". Links in which
     * other styles name it as a base are kept.
     */
    public void deleteUserStyle(String user, String styleName) {
        if (user == null || styleName == null)
            return;

        UserStyles usersty = (UserStyles)userStyles.get(user.toUpperCase());
        if (usersty == null)
            return;

        usersty.deleteStyle(styleName);

        String stylename = user.toUpperCase() + ":" + styleName.toUpperCase();
        styleDependencies.removeAllDependenciesForTargetStyle(stylename);
    }

    /**
     * Puts the edited style on the owner's edit list under its bare name and on every other user's
     * list as "user:styleName". For example, scott editing PARK shows as "scott:PARK" to others,
     * in the case the caller passed. A refusal from the owner's list stops everything; refusals
     * from other lists are ignored.
     */
    public boolean styleOnEdit(String user, String styleName,
                               Style style) {
        if (user == null || styleName == null || style == null)
            return false;

        UserStyles usersty = (UserStyles)userStyles.get(user.toUpperCase());
        if (usersty == null)
            return false;

        StyleCache dbcache = usersty.getStyleCache();
        if (dbcache == null)
            return false;

        // add the style to current user's style edit list
        if (!usersty.addToStyleEditedList(styleName, style))
            return false;

        // add the style to the other users' style edit lists
        // Use full name user:stylename
        Enumeration e = userStyles.elements();
        while (e.hasMoreElements()) {
            UserStyles usty = (UserStyles)e.nextElement();
            if (!usty.getUserName().equalsIgnoreCase(user))
                usty.addToStyleEditedList(user + ":" + styleName, style);
        }

        return materializeStyles(user, styleName, style);
    }

    /**
     * Re-resolves every style linked to "USER:STYLE" as its base, using the editing user's cache.
     * If the style itself is an area or advanced style, it is resolved again too and its own links
     * are re-recorded. Returns false on null arguments or when the user or its cache is missing.
     */
    public boolean materializeStyles(String user, String styleName,
                                     Style style) {
        if (user == null || styleName == null || style == null)
            return false;

        UserStyles usersty = (UserStyles)userStyles.get(user.toUpperCase());
        if (usersty == null)
            return false;

        StyleCache dbcache = usersty.getStyleCache();
        if (dbcache == null)
            return false;

        String name = user + ":" + styleName;
        Vector styDepend = styleDependencies.getBaseStyleDependencies(name.toUpperCase());

        // resolve style dependencies
        if (styDepend != null) {
            for (int i = 0; i < styDepend.size(); i++) {
                StyleDependency stydp = (StyleDependency)styDepend.get(i);
                String targetName = stydp.getTargetStyle();

                // Every target key recorded by this class has the form "USER:STYLE", so the colon
                // split gives owner and name.
                int idx = targetName.indexOf(':');
                String owner = targetName.substring(0, idx);
                String sname = targetName.substring(idx + 1, targetName.length());
                // Targets owned by the editing user are looked up by bare name, and others by full
                // name. Both are looked up in the editing user's cache, matching the two keys
                // loadStyles stores for each style.
                if (owner.equalsIgnoreCase(user)) {
                    Style sty = dbcache.get(sname);
                    if (sty != null)
                        sty.resolveStyles(dbcache, null);
                } else {
                    Style sty = dbcache.get(targetName);
                    if (sty != null)
                        sty.resolveStyles(dbcache, null);
                }
            }
        }
        // Also resolve styles for composite styles
        StyleModel model = style.getModel();
        if (model.getType() == StyleModel.TYPE_ADVANCED || model.getType() == StyleModel.TYPE_AREA) {
            // For variable marker and variable pie chart styles the base marker and each bucket's
            // render style and its name are cleared before resolveStyles runs again on the cache.
            if (style instanceof VariableMarkerStyle) {
                ((VariableMarkerStyle)style).setBaseMarkerStyle(null);
                VariableMarkerStyleModel bean = (VariableMarkerStyleModel)model;
                BucketSeries buckets = bean.getBucketSeries();
                for (int i = 0; i < buckets.size(); i++) {
                    Bucket sb = buckets.getBucket(i);
                    sb.setRenderStyle(null);
                    sb.setRenderStyleName(null);
                }

            } else if (style instanceof VariablePieChartStyle) {
                VariablePieChartStyleModel bean = (VariablePieChartStyleModel)model;
                BucketSeries buckets = bean.getBucketSeries();
                for (int i = 0; i < buckets.size(); i++) {
                    Bucket sb = buckets.getBucket(i);
                    sb.setRenderStyle(null);
                    sb.setRenderStyleName(null);
                }
            }
            style.resolveStyles(dbcache, null);

            // update style dependencies which may be added by sub-styles
            updateStyleDependencies(user, styleName, style);

        }
        return true;

    }

    // one style may depend on other styles for display,
    // so record those dependencies
    public boolean updateStyleDependencies(String userName, String styleName,
                                           Style si) {
        if (userName == null || styleName == null || si == null)
            return false;

        if (si instanceof VariableMarkerStyle) {
            VariableMarkerStyle vms = (VariableMarkerStyle)si;
            updateVariableMarkerDependencies(userName, styleName, vms);
        } else if (si instanceof BucketStyle) {
            BucketStyle bs = (BucketStyle)si;
            updateBucketStyleDependencies(userName, styleName, bs);
        } else if (si instanceof StyleArea) {
            StyleArea as = (StyleArea)si;
            updateStyleAreaDependencies(userName, styleName, as);
        } else if (si instanceof DotDensityStyle) {
            DotDensityStyle dd = (DotDensityStyle)si;
            updateDotDensityStyleDependencies(userName, styleName, dd);
        }

        return true;
    }

    // one BucketStyle may reference to more than one other styles
    private boolean updateBucketStyleDependencies(String userName, String styleName, BucketStyle bs) {
        if (userName == null || styleName == null || bs == null)
            return false;

        String stylename = userName.toUpperCase() + ":" + styleName.toUpperCase();
        styleDependencies.removeAllDependenciesForTargetStyle(stylename);

        if (bs.getNumBuckets() == 0)
            return false;

        BucketSeries bktseries = ((AbstractBucketStyleModel)bs.getModel()).getBucketSeries();
        for (int i = 0; i < bs.getNumBuckets(); i++) {
            String name = bktseries.getBucket(i).getRenderStyleName();
            if (name != null) {
                // A colon at position 0 or none at all counts as a local name and gets the owner
                // prefixed. The prefix keeps userName's case, while the target key is upper-cased.
                if (name.indexOf(':') <= 0) // reference is in local use name
                    name = userName + ":" + name;

                styleDependencies.addDependency(name, stylename, i);
            }

            name = bktseries.getBucket(i).getLabelStyleName();
            if (name != null) {
                if (name.indexOf(':') <= 0)
                    name = userName + ":" + name;

                styleDependencies.addDependency(name, stylename, -1);
            }
        }

        String defaultStyleName = bs.getDefaultStyleName();
        if (defaultStyleName != null) {
            if (defaultStyleName.indexOf(':') <= 0) // reference is in local use name
                defaultStyleName = userName + ":" + defaultStyleName;
            styleDependencies.addDependency(defaultStyleName, stylename, -1);
        }
        return true;

    }

    /**
     * Purges old links before checking the base marker, so a style without one returns false with
     * its earlier links removed.
     */
    private boolean updateVariableMarkerDependencies(String userName, String styleName,
                                                     VariableMarkerStyle vms) {
        if (userName == null || styleName == null || vms == null)
            return false;

        String stylename = userName.toUpperCase() + ":" + styleName.toUpperCase();

        // purge previous dependencies as base style name might have changed
        // it's easier just to readd later on
        styleDependencies.removeAllDependenciesForTargetStyle(stylename);

        String basemarker = vms.getBaseMarkerName();
        if (basemarker == null)
            return false;

        if (basemarker.indexOf(':') <= 0) // reference is in local use name
            basemarker = userName + ":" + basemarker;

        styleDependencies.addDependency(basemarker, stylename, -1);

        return true;
    }

    // style area may reference to others for the border
    private boolean updateStyleAreaDependencies(String userName, String styleName, StyleArea sa) {
        if (userName == null || styleName == null || sa == null)
            return false;

        String stylename = userName.toUpperCase() + ":" + styleName.toUpperCase();

        // purge previous dependencies as base style name might have changed
        // it's easier just to readd later on
        styleDependencies.removeAllDependenciesForTargetStyle(stylename);

        String lineStyleName = ((AreaStyleModel)sa.getModel()).getBorderStyleName();
        if (lineStyleName != null) {
            if (lineStyleName.indexOf(':') <= 0) // reference is in local use name
                lineStyleName = userName + ":" + lineStyleName;

            styleDependencies.addDependency(lineStyleName, stylename, -1);
        }
        return true;
    }

    // dot density style may reference a marker style
    private boolean updateDotDensityStyleDependencies(String userName,
                                                      String styleName, DotDensityStyle dd) {
        if (userName == null || styleName == null || dd == null)
            return false;

        String stylename = userName.toUpperCase() + ":" + styleName.toUpperCase();

        // purge previous dependencies as base style name might have changed
        // it's easier just to readd later on
        styleDependencies.removeAllDependenciesForTargetStyle(stylename);

        String markerStyleName = ((DotDensityStyleModel)dd.getModel()).getMarkerStyleName();
        if (markerStyleName != null) {
            if (markerStyleName.indexOf(':') <= 0) // reference is in local use name
                markerStyleName = userName + ":" + markerStyleName;

            styleDependencies.addDependency(markerStyleName, stylename, -1);
        }
        return true;
    }

    // add to style edit list , one use should only add to its style edit list
    public boolean addToUserStyleEditedList(String user, String styleName, Style style) {

        if (user == null || styleName == null || style == null)
            return false;

        UserStyles usersty = (UserStyles)userStyles.get(user.toUpperCase());
        if (usersty == null)
            return false;

        // add the style to current user's style edit list
        if (!usersty.addToStyleEditedList(styleName, style))
            return false;

        return true;
    }

    /**
     * Returns false when the user is unknown or UserStyles reports that nothing was removed.
     */
    public boolean removeFromUserStyleEditedList(String user, String styleName) {
        if (user == null || styleName == null)
            return false;

        UserStyles usersty = (UserStyles)userStyles.get(user.toUpperCase());
        if (usersty == null)
            return false;

        if (!usersty.removeFromStyleEditedList(styleName))
            return false;

        return true;
    }

    // remove the style from current user's style edit list and other users's style edit list
    // then materialize styles for the base user and the style being removed from edit list
    public boolean removeFromAllUsersStyleEditedList(String baseUser, String styleName) {

        if (baseUser == null || styleName == null)
            return false;

        UserStyles baseusersty = (UserStyles)userStyles.get(baseUser.toUpperCase());
        if (baseusersty == null)
            return false;

        // remove the style from every user's style edit list
        // other users use full name user:stylename
        Enumeration e = userStyles.elements();
        while (e.hasMoreElements()) {
            UserStyles usty = (UserStyles)e.nextElement();
            if (!usty.getUserName().equalsIgnoreCase(baseUser))
                usty.removeFromStyleEditedList(baseUser + ":" + styleName);
            else
                usty.removeFromStyleEditedList(styleName);
        }

        Style style = baseusersty.getStyle(styleName);
        if (style == null)
            return false;

        // resolve style dependencies
        return materializeStyles(baseUser, styleName, style);
    }
}
