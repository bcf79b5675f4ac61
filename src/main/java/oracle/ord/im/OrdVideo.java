/*
 * Gives the ORDSYS.ORDVIDEO type its factory: a shared empty instance whose inherited create wraps
 * each read value in a new OrdVideo through newObject.
 */
package oracle.ord.im;

import oracle.sql.ORADataFactory;

/**
 * A value of the database type ORDSYS.ORDVIDEO.
 */
public class OrdVideo extends OrdObject
{
  public static ORADataFactory getORADataFactory()
  {
    return _factory;
  }

  OrdObject newObject()
  {
    return new OrdVideo();
  }

  private static final OrdVideo _factory = new OrdVideo();
}
