/*
 * Holds the PNM variant an encoder should write, checked on every set so only 0 to 6 can be
 * stored.
 */
package oracle.ord.media.jai.codec;

import com.sun.media.jai.codec.ImageEncodeParam;

/**
 * Which PNM variant to write: the number n of its "Pn" magic (1 to 3 plain text, 4 to 6 raw
 * bytes; 1 and 4 bitmap, 2 and 5 graymap, 3 and 6 pixmap). 0 picks a raw variant from the image.
 */
public class PNMEncodeParam implements ImageEncodeParam
{
  public PNMEncodeParam()
  {
  }

  public PNMEncodeParam(int variant)
  {
    setVariant(variant);
  }

  public int getVariant()
  {
    return _variant;
  }

  public void setVariant(int variant)
  {
    if (variant < 0 || variant > 6)
      throw new IllegalArgumentException("PNM variant " + variant);
    _variant = variant;
  }

  /**
   * Starts at 0, so the no-argument constructor leaves the choice to the encoder.
   */
  private int _variant;
}
