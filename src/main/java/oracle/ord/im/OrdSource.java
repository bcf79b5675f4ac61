/*
 * Gives the ORDSYS.ORDSOURCE type its factory: a shared empty instance whose inherited create
 * wraps each read value in a new OrdSource through newObject.
 */
package oracle.ord.im;

import oracle.sql.ORADataFactory;

/**
 * A value of the database type ORDSYS.ORDSOURCE.
 */
public class OrdSource extends OrdObject
{
  public static ORADataFactory getORADataFactory()
  {
    return _factory;
  }

  OrdObject newObject()
  {
    return new OrdSource();
  }

  private static final OrdSource _factory = new OrdSource();
}
