/*
 * Exposes the image pixel module values and the pixel data position of a parsed DICOM object, so a
 * decoder can size, order and locate the samples without knowing how the metadata was read.
 */
package oracle.ord.media.dicom.engine;

/**
 * What a parsed DICOM object tells of its image: the attributes of the image pixel module and
 * where the pixel data lies.
 */
public interface DicomImageMetadataReader
{
  int getRows();

  int getColumns();

  int getSamplesPerPixel();

  int getBitsAllocated();

  int getBitsStored();

  /**
   * @return 0 for unsigned samples, 1 for two's complement
   */
  int getPixelRepresentation();

  /**
   * @return 0 when the samples of a pixel follow one another, 1 when each sample has its plane
   */
  int getPlanarConfiguration();

  String getPhotometricInterpretation();

  int getNumberOfFrames();

  /**
   * @return the offset of the pixel data in the stream, or -1 when there is none
   */
  long getPixelDataOffset();

  /**
   * @return whether the pixel data is encapsulated (compressed), as fragments of undefined length
   */
  boolean isPixelDataEncapsulated();

  /**
   * Gives the byte order of the data set after the file meta group, which decides how multi-byte
   * pixel samples are read.
   */
  boolean isBigEndian();
}
