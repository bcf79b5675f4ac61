/*
 * Holds a security group's ID and key, and loads one from fnd_security_groups either by ID or by
 * key. Both lookups share one static cache of up to 100 entries, with Long keys for IDs and String
 * keys for keys. A lookup caches a one-element array when a row is found and an empty array when
 * none is, so a later empty array means known to be absent, while a null from the cache means not
 * yet looked up. SQL errors return null and cache nothing, so the next call queries again.
 */
package oracle.apps.fnd.functionSecurity;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import oracle.apps.fnd.cache.AppsCache;
import oracle.apps.fnd.common.VersionInfo;
import oracle.apps.fnd.common.WebAppsContext;
import oracle.jdbc.driver.OraclePreparedStatement;

public class SecurityGroup
{
  public static final String RCS_ID = "$Header: SecurityGroup.java 115.0 2002/05/08 17:52:05 devuser noship $";
  public static final boolean RCS_ID_RECORDED = VersionInfo.recordClassVersion(RCS_ID, "oracle.apps.fnd.functionSecurity");

  private final static int SECURITY_GROUP_CACHE_SIZE = 100;

  /**
   * Shared by every instance and thread in the class loader, and keyed by both Long IDs and String
   * keys.
   */
  private static AppsCache s_securityGroupCache = new AppsCache(SECURITY_GROUP_CACHE_SIZE);

  static
  {
    s_securityGroupCache.setMaxSize(SECURITY_GROUP_CACHE_SIZE);
  }

  private long m_securityGroupID;
  private String m_securityGroupKey;

  /**
   * Package-private, so instances come only from the lookups below or other code in this package.
   */
  SecurityGroup(long securityGroupID, String securityGroupKey)
  {
    m_securityGroupID = securityGroupID;
    m_securityGroupKey = securityGroupKey;
  }

  public long getSecurityGroupID()
  {
    return m_securityGroupID;
  }

  public String getSecurityGroupKey()
  {
    return m_securityGroupKey;
  }

  /**
   * A cached one-element array returns its group, and a cached empty array returns null without
   * querying.
   */
  static SecurityGroup getSecurityGroup(
    long securityGroupID,
    Connection conn,
    WebAppsContext ctx)
  {
    SecurityGroup[] securityGroupArray =
      (SecurityGroup[]) s_securityGroupCache.get(new Long(securityGroupID), ctx);

    if (securityGroupArray != null)
    {
      if (securityGroupArray.length == 1)
      {
        return securityGroupArray[0];
      }
      else
      {
        return null;
      }
    }

    String sql = "select security_group_key from fnd_security_groups where security_group_id = :1";

    OraclePreparedStatement stmt = null;
    ResultSet rs = null;

    SecurityGroup securityGroup = null;
    try
    {
      stmt = (OraclePreparedStatement) conn.prepareStatement(sql);
      stmt.defineColumnType(1, Types.VARCHAR, 100);

      stmt.setLong(1, securityGroupID);

      rs = stmt.executeQuery();

      if (rs.next())
      {
        String securityGroupKey = rs.getString(1);
        securityGroup = new SecurityGroup(securityGroupID, securityGroupKey);
      }
    }
    catch (SQLException e)
    {
      // SWALLOW
      return null;
    }
    finally
    {
      try
      {
        if (rs != null) rs.close();
        if (stmt != null) stmt.close();
      }
      catch (SQLException e)
      {
        // SWALLOW
      }
    }

    // An empty array records that the ID has no row, so later calls skip the query.
    if (securityGroup == null)
    {
      securityGroupArray = new SecurityGroup[0];
    }
    else
    {
      securityGroupArray = new SecurityGroup[1];
      securityGroupArray[0] = securityGroup;
    }

    s_securityGroupCache.put(
      new Long(securityGroupID),
      securityGroupArray,
      ctx);

    return securityGroup;
  }

  /**
   * Same caching as the lookup by ID, keyed by the key string; the ID column is read as a number.
   */
  static SecurityGroup getSecurityGroup(
    String securityGroupKey,
    Connection conn,
    WebAppsContext ctx)
  {
    SecurityGroup[] securityGroupArray =
      (SecurityGroup[]) s_securityGroupCache.get(securityGroupKey, ctx);

    if (securityGroupArray != null)
    {
      if (securityGroupArray.length == 1)
      {
        return securityGroupArray[0];
      }
      else
      {
        return null;
      }
    }

    String sql = "select security_group_id from fnd_security_groups where security_group_key = :1";

    OraclePreparedStatement stmt = null;
    ResultSet rs = null;

    SecurityGroup securityGroup = null;
    try
    {
      stmt = (OraclePreparedStatement) conn.prepareStatement(sql);
      stmt.defineColumnType(1, Types.NUMERIC);

      stmt.setString(1, securityGroupKey);

      rs = stmt.executeQuery();

      if (rs.next())
      {
        long securityGroupID = rs.getLong(1);
        securityGroup = new SecurityGroup(securityGroupID, securityGroupKey);
      }
    }
    catch (SQLException e)
    {
      // SWALLOW
      return null;
    }
    finally
    {
      try
      {
        if (rs != null) rs.close();
        if (stmt != null) stmt.close();
      }
      catch (SQLException e)
      {
        // SWALLOW
      }
    }

    if (securityGroupKey == null)
    {
      securityGroupArray = new SecurityGroup[0];
    }
    else
    {
      securityGroupArray = new SecurityGroup[1];
      securityGroupArray[0] = securityGroup;
    }

    s_securityGroupCache.put(
      securityGroupKey,
      securityGroupArray,
      ctx);

    return securityGroup;
  }
}
