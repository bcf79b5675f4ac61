/*
 * Gives the ORDSYS.ORDDOC type its factory: a shared empty instance whose inherited create wraps
 * each read value in a new OrdDoc through newObject.
 */
package oracle.ord.im;

import oracle.sql.ORADataFactory;

/**
 * A value of the database type ORDSYS.ORDDOC.
 */
public class OrdDoc extends OrdObject
{
  public static ORADataFactory getORADataFactory()
  {
    return _factory;
  }

  OrdObject newObject()
  {
    return new OrdDoc();
  }

  private static final OrdDoc _factory = new OrdDoc();
}
