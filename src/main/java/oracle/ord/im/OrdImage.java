package oracle.ord.im;

import oracle.sql.ORADataFactory;

/**
 * A value of the database type ORDSYS.ORDIMAGE.
 */
public class OrdImage extends OrdObject
{
  public static ORADataFactory getORADataFactory()
  {
    return _factory;
  }

  OrdObject newObject()
  {
    return new OrdImage();
  }

  private static final OrdImage _factory = new OrdImage();
}
