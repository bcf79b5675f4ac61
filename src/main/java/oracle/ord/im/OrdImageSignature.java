/*
 * Gives the ORDSYS.ORDIMAGESIGNATURE type its factory: a shared empty instance whose inherited
 * create wraps each read value in a new OrdImageSignature.
 */
package oracle.ord.im;

import oracle.sql.ORADataFactory;

/**
 * A value of the database type ORDSYS.ORDIMAGESIGNATURE.
 */
public class OrdImageSignature extends OrdObject
{
  public static ORADataFactory getORADataFactory()
  {
    return _factory;
  }

  OrdObject newObject()
  {
    return new OrdImageSignature();
  }

  private static final OrdImageSignature _factory = new OrdImageSignature();
}
