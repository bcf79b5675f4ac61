/*
 * Turns map clicks into database lookups and keeps the results in a rowid-keyed map, which
 * paintComponent outlines over the rendered map. checkDerivedActions receives the territory tool
 * actions, converts the device point to world coordinates through pick, and runs a spatial query
 * via queryRow; the table-driven methods instead look a territory up by a column value.
 * territoryRowId is the shared marker of which picked entry is the territory: setTableGeometry
 * replaces it, removal clears it, and painting colours it. The territory theme definition must be
 * set before identifying, selecting or zooming, or those calls do nothing.
 */
package oracle.mapviewer.builder.control;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.logging.Logger;

import javax.swing.JTable;

import oracle.mapviewer.builder.theme.definition.ThemeDefinition;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.JSDOGeometry;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sql.STRUCT;

/**
 * The map of the territory editor. Besides the map, it keeps the geometries picked on it: with
 * the tool bar's add and remove actions, the source theme's features under the clicked point;
 * with its identify action, the territory under the point, which the territory table then
 * selects. Edit mode 1 builds a new territory from the picked features; in modes 2 (add) and 3
 * (subtract) the territory itself is one of the picked geometries.
 */
public class TerritoryDrawPanel extends DrawPanel
{
  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

  private JTable table = null;
  private ThemeDefinition territoryTheme = null;
  private String territoryKeyColumn = null;
  /**
   * Only setTableGeometry reads this, so changing the mode does not change a territory that was
   * already chosen.
   */
  private int editMode = 1;
  /**
   * In mode 1 this rowid is kept even though its geometry is not in selected, so the territory is
   * remembered but not drawn.
   */
  private String territoryRowId = null;
  /**
   * The picked geometries by rowid.
   */
  private Hashtable<String, JSDOGeometry> selected = new Hashtable<String, JSDOGeometry>();

  public TerritoryDrawPanel(String dataSource)
  {
    super(dataSource);
  }

  /**
   * The territory tool bar's clear button empties the picked geometries.
   */
  public void setToolPanel(MapNavigationToolBar tpane)
  {
    super.setToolPanel(tpane);
    if (tpane instanceof TerritoryToolBar)
    {
      ((TerritoryToolBar)tpane).addActionListener4Button(TerritoryToolBar.CLEARGEOM,
        new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            clearSelectedGeometries();
            repaint();
          }
        });
    }
  }

  public void setTable(JTable table)
  {
    this.table = table;
  }

  public void setTerritoryThemeDefinition(ThemeDefinition theme)
  {
    territoryTheme = theme;
    // The edit buttons are usable only while a territory theme is set.
    if (toolPane instanceof TerritoryToolBar)
      ((TerritoryToolBar)toolPane).setEditButtonsEnabled(theme != null);
  }

  public void setTerritoryKeyColumn(String column)
  {
    territoryKeyColumn = column;
  }

  public void setEditMode(int mode)
  {
    editMode = mode;
  }

  /**
   * Returns the live map rather than a copy, so changes made through it show on the next paint.
   */
  public Hashtable getSelectedGeometries()
  {
    return selected;
  }

  public void clearSelectedGeometries()
  {
    selected.clear();
    territoryRowId = null;
  }

  /**
   * The rowid of the territory being edited, or null.
   */
  public String getTerritoryRowId()
  {
    return territoryRowId;
  }

  /**
   * Makes the territory whose column holds the value the one edited; outside mode 1 it joins the
   * picked geometries in place of the previous one.
   */
  public void setTableGeometry(String column, String value)
  {
    if (territoryTheme == null || value == null)
      return;
    Object[] row = queryTerritory(column, value);
    if (row == null)
      return;
    // Dropping the previous territory first keeps at most one territory entry in the picked set.
    if (territoryRowId != null)
      selected.remove(territoryRowId);
    territoryRowId = (String)row[0];
    if (editMode != 1)
      selected.put(territoryRowId, (JSDOGeometry)row[1]);
  }

  /**
   * Forgets the territory's geometry, which its table row no longer holds as it was.
   */
  public void removeTerritoryFromCache(String rowid)
  {
    if (rowid == null)
      return;
    selected.remove(rowid);
    if (rowid.equals(territoryRowId))
      territoryRowId = null;
    clearCachedGeometries();
  }

  /**
   * Shows the whole territory whose column holds the value.
   */
  public void zoomToTerritoryGeometry(String column, String value)
  {
    if (territoryTheme == null || value == null)
      return;
    Object[] row = queryTerritory(column, value);
    if (row == null)
      return;
    double[] mbr = ((JSDOGeometry)row[1]).getMBR();
    // The MBR holds all minimums and then all maximums, so d is the dimension count; for a 2D box
    // [0, 0, 10, 4], d = 2, size = max(10, 4) * 1.1 = 11 and the centre is (5, 2). A point has no
    // extent, so it gets size 1.0.
    int d = mbr.length / 2;
    double size = Math.max(mbr[d] - mbr[0], mbr[d + 1] - mbr[1]) * 1.1;
    setCenterAndSize((mbr[0] + mbr[d]) / 2, (mbr[1] + mbr[d + 1]) / 2,
                     size > 0 ? size : 1.0);
    run();
  }

  /**
   * Returns true for the three territory actions even when nothing was picked, and false for any
   * other action.
   */
  protected boolean checkDerivedActions(int x, int y, String act)
  {
    if (TerritoryToolBar.IDENTIFYGEOM.equals(act))
    {
      Object[] row = pick(territoryTheme, x, y);
      if (row == null)
        return true;
      // Looks the territory up again by its rowid, so the same replacement rules apply as for a
      // choice made in the table.
      setTableGeometry("rowid", (String)row[0]);
      selectTableRow((String)row[0]);
      return true;
    }
    if (TerritoryToolBar.ADDGEOM.equals(act))
    {
      Object[] row = pick(themeDef, x, y);
      if (row != null)
        selected.put((String)row[0], (JSDOGeometry)row[1]);
      return true;
    }
    if (TerritoryToolBar.REMOVEGEOM.equals(act))
    {
      Object[] row = pick(themeDef, x, y);
      // The territory itself cannot be removed this way; only picked features can.
      if (row != null && !row[0].equals(territoryRowId))
        selected.remove(row[0]);
      return true;
    }
    return false;
  }

  /**
   * Outlines the picked geometries over the map, the territory in red.
   */
  public void paintComponent(Graphics g)
  {
    super.paintComponent(g);
    if (mapMaker == null || selected.isEmpty() || mapMaker.getQueryWindow() == null)
      return;
    Rectangle2D qw = mapMaker.getQueryWindow();
    if (qw.getWidth() <= 0 || qw.getHeight() <= 0)
      return;
    // World to device: x' = (x - minX) * sx and y' = (maxY - y) * sy, which flips y; with minX 0,
    // maxY 100 and sx = sy = 2, the world point (50, 80) lands at (100, 40).
    double sx = mapMaker.getDeviceWidth() / qw.getWidth();
    double sy = mapMaker.getDeviceHeight() / qw.getHeight();
    AffineTransform xform = new AffineTransform(sx, 0, 0, -sy, -qw.getMinX() * sx,
                                                qw.getMaxY() * sy);
    // Drawing on a copy keeps the stroke, colour and translation from leaking into other painting,
    // and the copy is disposed at the end.
    Graphics2D g2 = (Graphics2D)g.create();
    g2.translate(getInsets().left, getInsets().top);
    g2.setStroke(new BasicStroke(2f));
    for (Enumeration<String> e = selected.keys(); e.hasMoreElements(); )
    {
      String rowid = e.nextElement();
      Shape shape = selected.get(rowid).createShape(xform, true);
      if (shape == null)
        continue;
      g2.setColor(rowid.equals(territoryRowId) ? Color.red : Color.blue);
      g2.draw(shape);
    }
    g2.dispose();
  }

  private void selectTableRow(String rowid)
  {
    if (table == null)
      return;
    // Matches the text in column 0 against the rowid; the first match is selected and scrolled
    // into view, and no match leaves the selection unchanged.
    for (int i = 0; i < table.getRowCount(); i++)
    {
      Object v = table.getValueAt(i, 0);
      if (v != null && v.toString().equals(rowid))
      {
        table.setRowSelectionInterval(i, i);
        table.scrollRectToVisible(table.getCellRect(i, 0, true));
        return;
      }
    }
  }

  /**
   * The rowid and geometry of the theme's feature at the device point, or null.
   */
  private Object[] pick(ThemeDefinition theme, int x, int y)
  {
    if (theme == null || mapMaker == null)
      return null;
    double[] world = new double[2];
    // A failed inverse mapping gives no world point, so nothing is picked.
    if (!mapMaker.inverse(new int[] { x, y }, world))
      return null;
    String col = theme.getSpatialColumn();
    // Finds features that interact with a point at the clicked location in the theme's SRID; only
    // the first row the query returns is used, so among overlapping features one of them wins.
    String sql = "select rowid, t." + col + " from " + theme.getBaseTable() + " t where " +
      "sdo_relate(t." + col + ", sdo_geometry(2001, ?, sdo_point_type(?, ?, null), null, null)," +
      " 'mask=anyinteract') = 'TRUE'";
    return queryRow(sql, new Object[] { Integer.valueOf(theme.getSrid()),
                                        Double.valueOf(world[0]), Double.valueOf(world[1]) });
  }

  /**
   * The rowid and geometry of the territory whose column holds the value, or null.
   */
  private Object[] queryTerritory(String column, String value)
  {
    String col = territoryTheme.getSpatialColumn();
    // The column name goes into the SQL text, while the value is bound as a parameter.
    String sql = "select rowid, t." + col + " from " + territoryTheme.getBaseTable() +
      " t where t." + column + " = ?";
    return queryRow(sql, new Object[] { value });
  }

  private Object[] queryRow(String sql, Object[] params)
  {
    Connection conn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try
    {
      AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(dataSource);
      conn = adb.getConnection();
      st = conn.prepareStatement(sql);
      for (int i = 0; i < params.length; i++)
        st.setObject(i + 1, params[i]);
      rs = st.executeQuery();
      if (!rs.next())
        return null;
      // Column 1 is the rowid as text, and column 2 is the geometry object converted to a
      // JSDOGeometry.
      return new Object[] { rs.getString(1), JSDOGeometry.loadFromDB((STRUCT)rs.getObject(2)) };
    }
    catch (Exception e)
    {
      // Any failure, including a failed cast of the data source or the geometry, is logged and
      // reported as no row.
      log.warning("Unable to read the geometry: " + e.getMessage());
      return null;
    }
    finally
    {
      if (rs != null)
        try { rs.close(); } catch (Exception e) { }
      if (st != null)
        try { st.close(); } catch (Exception e) { }
      if (conn != null)
        try { conn.close(); } catch (Exception e) { }
    }
  }
}
