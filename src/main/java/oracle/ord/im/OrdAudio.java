/*
 * Gives the ORDSYS.ORDAUDIO type its factory: a shared empty instance whose inherited create wraps
 * each read value in a new OrdAudio through newObject.
 */
package oracle.ord.im;

import oracle.sql.ORADataFactory;

/**
 * A value of the database type ORDSYS.ORDAUDIO.
 */
public class OrdAudio extends OrdObject
{
  public static ORADataFactory getORADataFactory()
  {
    return _factory;
  }

  OrdObject newObject()
  {
    return new OrdAudio();
  }

  private static final OrdAudio _factory = new OrdAudio();
}
