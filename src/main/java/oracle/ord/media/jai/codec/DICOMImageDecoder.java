/*
 * Decodes uncompressed DICOM pixel data one frame per page. A DicomImageMetadataReader built once
 * from the stream gives the size, frame count, sample layout and pixel data offset. Each call
 * seeks to one frame, reads it whole and copies it into an RGB or gray BufferedImage. The checks
 * at the start of decodeAsRenderedImage reject data that cannot be drawn before any pixel bytes
 * are read.
 */
package oracle.ord.media.jai.codec;

import com.sun.media.jai.codec.ImageDecodeParam;
import com.sun.media.jai.codec.ImageDecoderImpl;
import com.sun.media.jai.codec.SeekableStream;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;

import java.io.IOException;

import oracle.ord.media.dicom.engine.DicomEngine;
import oracle.ord.media.dicom.engine.DicomImageMetadataReader;
import oracle.ord.media.jai.io.SeekableInputStreamAdapter;

/**
 * Reads the frames of a DICOM image with native (uncompressed) pixel data: gray (MONOCHROME1 or
 * MONOCHROME2, 8 or 16 bits) or RGB (8 bits, by pixel or by plane). Each frame is a page.
 */
public class DICOMImageDecoder extends ImageDecoderImpl
{
  public DICOMImageDecoder(SeekableStream input, ImageDecodeParam param)
  {
    super(input, param);
  }

  public int getNumPages() throws IOException
  {
    return _metadata().getNumberOfFrames();
  }

  public RenderedImage decodeAsRenderedImage(int page) throws IOException
  {
    DicomImageMetadataReader md = _metadata();
    int rows = md.getRows(), columns = md.getColumns();
    int samples = md.getSamplesPerPixel(), bits = md.getBitsAllocated();
    String photometric = md.getPhotometricInterpretation();
    if (md.getPixelDataOffset() < 0)
      throw new IOException("DICOM object without pixel data");
    if (md.isPixelDataEncapsulated())
      throw new IOException("Compressed DICOM pixel data is not supported");
    if (page < 0 || page >= md.getNumberOfFrames())
      throw new IOException("No frame " + page);
    if (rows <= 0 || columns <= 0)
      throw new IOException("Bad DICOM image size");
    boolean gray = samples == 1 && photometric.startsWith("MONOCHROME");
    boolean rgb = samples == 3 && photometric.equals("RGB") && bits == 8;
    if (!(gray && (bits == 8 || bits == 16)) && !rgb)
      throw new IOException("Unsupported DICOM pixels: " + samples + " x " + bits + " bits, "
                            + photometric);

    int bytes = bits / 8;
    // Frames are stored back to back after the pixel data offset; for example, a 512 x 512 16-bit
    // gray frame is 524288 bytes, so frame 2 starts 1048576 bytes in.
    int frameSize = rows * columns * samples * bytes;
    byte[] data = new byte[frameSize];
    input.seek(md.getPixelDataOffset() + (long)page * frameSize);
    input.readFully(data);

    if (rgb)
    {
      BufferedImage im = new BufferedImage(columns, rows, BufferedImage.TYPE_INT_RGB);
      // Planar configuration 1 stores all red values, then all green, then all blue; otherwise the
      // values are interleaved R, G, B for each pixel.
      boolean planar = md.getPlanarConfiguration() == 1;
      int plane = rows * columns;
      for (int i = 0; i < plane; i++)
      {
        int r, g, b;
        if (planar)
        {
          r = data[i] & 0xff;
          g = data[plane + i] & 0xff;
          b = data[2 * plane + i] & 0xff;
        }
        else
        {
          r = data[3 * i] & 0xff;
          g = data[3 * i + 1] & 0xff;
          b = data[3 * i + 2] & 0xff;
        }
        // Pixel i lies at column i % columns of row i / columns.
        im.setRGB(i % columns, i / columns, 0xff000000 | (r << 16) | (g << 8) | b);
      }
      return im;
    }

    int stored = Math.min(md.getBitsStored(), bits);
    // Only the stored bits count: with 12 stored bits, max is 4095 and the higher bits are masked
    // off.
    int max = (1 << stored) - 1;
    boolean signed = md.getPixelRepresentation() == 1;
    boolean inverted = photometric.equals("MONOCHROME1");
    BufferedImage im = new BufferedImage(columns, rows,
      (bits == 8) ? BufferedImage.TYPE_BYTE_GRAY : BufferedImage.TYPE_USHORT_GRAY);
    WritableRaster raster = im.getRaster();
    for (int i = 0; i < rows * columns; i++)
    {
      int v;
      if (bytes == 1)
        v = data[i] & 0xff;
      else if (md.isBigEndian())
        v = ((data[2 * i] & 0xff) << 8) | (data[2 * i + 1] & 0xff);
      else
        v = (data[2 * i] & 0xff) | ((data[2 * i + 1] & 0xff) << 8);
      v &= max;
      if (signed)
        v ^= 1 << (stored - 1);         // two's complement to offset binary
      if (inverted)
        v = max - v;
      // Values are not rescaled, so 12-bit data fills only 0 to 4095 of a 16-bit gray raster.
      raster.setSample(i % columns, i / columns, 0, v);
    }
    return im;
  }

  private DicomImageMetadataReader _metadata() throws IOException
  {
    // The reader is made once and kept, so getNumPages and every page share it; seeking to 0 first
    // lets it read from the start.
    if (_metadata == null)
    {
      input.seek(0);
      _metadata = DicomEngine.createImageMetadataReader(
        SeekableInputStreamAdapter.getSeekableInputStream(input));
      if (_metadata == null)
        throw new IOException("Not a readable DICOM object");
    }
    return _metadata;
  }

  private DicomImageMetadataReader _metadata;
}
