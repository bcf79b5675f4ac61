/*
 * Holds, unchanged, the object name, five key values and grantee given to the constructor, for
 * reading through the getters and for printing through toString.
 */
package oracle.apps.fnd.functionSecurity;

/**
 * The data a function is asked for under Data Security: an object, the primary key values of
 * one of its instances (up to five) and the user the grants are checked for.
 */
public class DataContext
{
  private String m_objectName;
  /**
   * Always five slots; keys the caller passes as null stay null, and the getters read slots 0 to 4
   * as PK1 to PK5.
   */
  private String[] m_pk = new String[5];
  private String m_granteeName;

  public DataContext(String objectName, String pk1, String pk2, String pk3, String pk4,
                     String pk5, String granteeName)
  {
    m_objectName = objectName;
    m_pk[0] = pk1;
    m_pk[1] = pk2;
    m_pk[2] = pk3;
    m_pk[3] = pk4;
    m_pk[4] = pk5;
    m_granteeName = granteeName;
  }

  public String getObjectName() { return m_objectName; }
  public String getPK1() { return m_pk[0]; }
  public String getPK2() { return m_pk[1]; }
  public String getPK3() { return m_pk[2]; }
  public String getPK4() { return m_pk[3]; }
  public String getPK5() { return m_pk[4]; }
  public String getGranteeName() { return m_granteeName; }

  /**
   * The object, keys and grantee separated by tabs; two data contexts with the same values give
   * the same text.
   */
  public String toString()
  {
    // A null object, key or grantee prints as the text null, so object X with only pk1 = 1 and
    // grantee G gives X, 1, four times null, then G, each joined by a tab.
    StringBuffer sb = new StringBuffer(String.valueOf(m_objectName));
    for (int i = 0; i < m_pk.length; i++)
      sb.append("\t").append(m_pk[i]);
    return sb.append("\t").append(m_granteeName).toString();
  }
}
