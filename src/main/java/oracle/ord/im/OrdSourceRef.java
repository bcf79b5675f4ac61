/*
 * Wraps a database REF to an ORDSYS.ORDSOURCE object so the Oracle JDBC driver can map it to and
 * from Java. A shared factory builds a wrapper for each fetched REF, and getValue and setValue
 * read and write the referenced object through that REF.
 */
package oracle.ord.im;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.jdbc.OracleTypes;
import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.sql.REF;
import oracle.sql.STRUCT;

public class OrdSourceRef implements ORAData, ORADataFactory {

  public static final String _SQL_BASETYPE = "ORDSYS.ORDSOURCE";
  public static final int _SQL_TYPECODE = OracleTypes.REF;

  REF _ref;
  /**
   * Serves only as the factory handed out below; its own _ref stays null.
   */
  private static final OrdSourceRef _OrdSourceRefFactory = new OrdSourceRef();

  public static ORADataFactory getORADataFactory() {
    return _OrdSourceRefFactory;
  }

  OrdSourceRef() {
  }

  public Datum toDatum(Connection c) throws SQLException {
    return _ref;
  }

  public ORAData create(Datum d, int sqlType)
      throws SQLException
  {
    // A null datum gives a null wrapper, not one holding a null REF; a datum that is not a REF
    // fails the cast with ClassCastException.
    if (d == null) return null;
    OrdSourceRef r = new OrdSourceRef();
    r._ref = (REF) d;
    return r;
  }

  static OrdSourceRef cast(ORAData o) throws SQLException {
    if (o == null) return null;
    try {
      // toDatum is given a null connection; any exception is rethrown as SQLException naming the
      // source class.
      return (OrdSourceRef) getORADataFactory().create(
              o.toDatum(null), OracleTypes.REF);
    } catch (Exception e) {
      throw new SQLException("Unable to convert "+o.getClass().getName()+" to OrdSourceRef: "+e.toString());
    }
  }

  OrdSource getValue()
    throws SQLException
  {
    // Fetches the referenced object as a STRUCT and lets the OrdSource factory build the Java
    // object from it.
    return (OrdSource)OrdSource.getORADataFactory().create(
      _ref.getSTRUCT(), OracleTypes.REF);
  }

  void setValue(OrdSource c)
    throws SQLException
  {
    // Converts the object using the REF's own connection, then stores the resulting STRUCT through
    // the REF.
    _ref.setValue((STRUCT) c.toDatum(_ref.getJavaSqlConnection()));
  }
}
