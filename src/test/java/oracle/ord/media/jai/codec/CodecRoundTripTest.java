/*
 * Checks several image codecs by encoding an image in memory and decoding it back. roundTrip
 * registers the codec, encodes through ImageCodec by format name, checks that the codec recognizes
 * the bytes, and decodes them. assertSameRGB then compares the sizes and every pixel. A PICT test
 * checks that a row too wide for the encoder is refused.
 */
package oracle.ord.media.jai.codec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.media.jai.codec.ByteArraySeekableStream;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncodeParam;
import com.sun.media.jai.codec.SeekableStream;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.jupiter.api.Test;

/**
 * Each codec recognizes what its own encoder wrote and decodes it into the same pixels.
 */
public class CodecRoundTripTest
{
  @Test
  public void ppmKeepsColors() throws Exception
  {
    BufferedImage im = colors();
    // Variant 6 is the binary PPM form.
    BufferedImage back = roundTrip(new PPMCodec(), im, new PNMEncodeParam(6));
    assertSameRGB(im, back);
    // the plain text variant reads back the same
    assertSameRGB(im, roundTrip(new PPMCodec(), im, new PNMEncodeParam(3)));
  }

  @Test
  public void targaKeepsColorsAndAlpha() throws Exception
  {
    BufferedImage im = new BufferedImage(5, 3, BufferedImage.TYPE_4BYTE_ABGR);
    for (int y = 0; y < 3; y++)
      for (int x = 0; x < 5; x++)
        im.setRGB(x, y, ((40 * x + 20 * y) << 24) | (x * 50 << 16) | (y * 90 << 8) | 7);
    assertSameRGB(im, roundTrip(new TGAFCodec(), im, null));
  }

  @Test
  public void wbmpKeepsBlackAndWhite() throws Exception
  {
    // a width that is not a multiple of 8 pads every row
    BufferedImage im = new BufferedImage(11, 4, BufferedImage.TYPE_BYTE_BINARY);
    for (int y = 0; y < 4; y++)
      for (int x = 0; x < 11; x++)
        im.setRGB(x, y, ((x + y) % 3 == 0) ? 0xffffffff : 0xff000000);
    assertSameRGB(im, roundTrip(new WBMPCodec(), im, null));
  }

  @Test
  public void pictRefusesRowsItsRowBytesCannotHold()
  {
    // 4096 pixels of 4 bytes need 16384 row bytes, past the 14 bits PICT has for them
    BufferedImage im = new BufferedImage(4096, 1, BufferedImage.TYPE_3BYTE_BGR);
    // The encoder, given a null parameter, must throw IOException for the over-wide row.
    assertThrows(IOException.class,
                 () -> new PICTImageEncoder(new ByteArrayOutputStream(), null).encode(im));
  }

  private static BufferedImage roundTrip(ImageCodec codec, BufferedImage im,
                                         ImageEncodeParam param) throws Exception
  {
    // Registering makes the codec findable by its format name for the encoder and decoder lookups
    // below.
    ImageCodec.registerCodec(codec);
    String name = codec.getFormatName();
    // The codec must accept this image and parameter before any encoding is tried.
    assertTrue(codec.canEncodeImage(im, param));
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageCodec.createImageEncoder(name, out, param).encode(im);
    SeekableStream in = new ByteArraySeekableStream(out.toByteArray());
    assertTrue(codec.isFormatRecognized(in));
    RenderedImage back = ImageCodec.createImageDecoder(name, in, null).decodeAsRenderedImage();
    // The decoders here are expected to return a BufferedImage; any other image fails with
    // ClassCastException.
    return (BufferedImage)back;
  }

  private static BufferedImage colors()
  {
    BufferedImage im = new BufferedImage(7, 4, BufferedImage.TYPE_3BYTE_BGR);
    for (int y = 0; y < 4; y++)
      for (int x = 0; x < 7; x++)
        im.setRGB(x, y, (x * 36 << 16) | (y * 80 << 8) | ((x * y * 13) & 0xff));
    return im;
  }

  private static void assertSameRGB(BufferedImage expected, BufferedImage actual)
  {
    // Sizes are compared first so the pixel loop cannot read out of bounds. Pixels are compared as
    // ARGB ints, and a failure names the pixel's position.
    assertEquals(expected.getWidth(), actual.getWidth());
    assertEquals(expected.getHeight(), actual.getHeight());
    for (int y = 0; y < expected.getHeight(); y++)
      for (int x = 0; x < expected.getWidth(); x++)
        assertEquals(expected.getRGB(x, y), actual.getRGB(x, y), "pixel " + x + "," + y);
  }
}
