// Stand-in for GDAL's raster band: the data type of one band of an image.
package org.gdal.gdal;

import java.awt.image.DataBuffer;

public class Band {
  private final int dataBufferType;

  Band(int dataBufferType) {
    this.dataBufferType = dataBufferType;
  }

  /** GDAL's data type code: 1 byte, 2 unsigned 16 bits, 3 signed 16 bits, 5 signed 32 bits, 6 float, 7 double. */
  public int GetRasterDataType() {
    switch (dataBufferType) {
    case DataBuffer.TYPE_BYTE:
      return 1;
    case DataBuffer.TYPE_USHORT:
      return 2;
    case DataBuffer.TYPE_SHORT:
      return 3;
    case DataBuffer.TYPE_INT:
      return 5;
    case DataBuffer.TYPE_FLOAT:
      return 6;
    case DataBuffer.TYPE_DOUBLE:
      return 7;
    // Java buffers have no unsigned 32-bit type, so GDAL's code 4 never comes back here. Any type
    // not handled above gives 0, which is GDAL's code for an unknown type.
    default:
      return 0;
    }
  }
}
