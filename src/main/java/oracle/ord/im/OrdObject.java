/*
 * Base of the ORDSYS media wrappers: each subclass keeps one empty static instance as its
 * ORADataFactory, create wraps a read STRUCT in a fresh subclass object made by newObject, and
 * toDatum hands that same STRUCT back unchanged.
 */
package oracle.ord.im;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.sql.Datum;
import oracle.sql.ORAData;
import oracle.sql.ORADataFactory;
import oracle.sql.STRUCT;

/**
 * A media object read from the database: it keeps the object value (its attributes) as read, and
 * writes it back as it is.
 */
abstract class OrdObject implements ORAData, ORADataFactory
{
  public Datum toDatum(Connection conn) throws SQLException
  {
    return _struct;
  }

  public ORAData create(Datum d, int sqlType) throws SQLException
  {
    // A SQL NULL stays null rather than becoming an empty wrapper.
    if (d == null)
      return null;
    OrdObject o = newObject();
    // Any Datum other than a STRUCT fails this cast.
    o._struct = (STRUCT)d;
    return o;
  }

  abstract OrdObject newObject();

  /**
   * @return the object value as read
   */
  STRUCT getStruct()
  {
    return _struct;
  }

  /**
   * Null in the static factory instances; set only by create on the objects it makes.
   */
  private STRUCT _struct;
}
