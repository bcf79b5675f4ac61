/*
 * Builds a small implicit VR little endian DICOM stream in memory and checks the metadata document
 * DicomEngine reads from it. element writes each attribute, and value looks up an ATTRIBUTE
 * element by its tag text.
 */
package oracle.ord.media.dicom.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.media.jai.codec.ByteArraySeekableStream;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import org.junit.jupiter.api.Test;

public class DicomEngineTest
{
  /** An implicit VR object's text attributes come out as their text, its numbers as numbers. */
  @Test
  public void implicitVRTextIsKept() throws Exception
  {
    ByteArrayOutputStream dcm = new ByteArrayOutputStream();
    // The Latin-1 name has non-ASCII letters and a trailing pad space; the space must be stripped
    // on reading.
    element(dcm, 0x0010, 0x0010, "M\u00fcller^J\u00f6rg ".getBytes(StandardCharsets.ISO_8859_1));
    // Two raw bytes that must read back as the number 4095, not as text.
    element(dcm, 0x0028, 0x0109, new byte[] { (byte)0xff, 0x0f });
    // Backslash separates the two values; the trailing pad space makes the length even and must be
    // stripped.
    element(dcm, 0x0028, 0x0030, "0.5\\0.5 ".getBytes(StandardCharsets.ISO_8859_1));
    Document doc = DicomEngine.getDicomMetadataMethod("imageGeneral",
                                                      new ByteArraySeekableStream(dcm.toByteArray()));
    assertEquals("M\u00fcller^J\u00f6rg", value(doc, "00100010"));
    assertEquals("4095", value(doc, "00280109"));
    assertEquals("0.5\\0.5", value(doc, "00280030"));
  }

  private static void element(ByteArrayOutputStream out, int group, int element, byte[] value)
  {
    // Group and element are written low byte first, followed by a four-byte length with only its
    // low two bytes set. A value must therefore be shorter than 65536 bytes.
    byte[] tag = { (byte)group, (byte)(group >> 8), (byte)element, (byte)(element >> 8),
                   (byte)value.length, (byte)(value.length >> 8), 0, 0 };
    out.write(tag, 0, tag.length);
    out.write(value, 0, value.length);
  }

  private static String value(Document doc, String tag)
  {
    // Tags are compared as eight hex digits, group then element, as in 00100010.
    NodeList attrs = doc.getDocumentElement().getElementsByTagNameNS(DicomMetadataReader.NAMESPACE,
                                                                     "ATTRIBUTE");
    for (int i = 0; i < attrs.getLength(); i++)
      if (tag.equals(((Element)attrs.item(i)).getAttribute("tag")))
        return attrs.item(i).getTextContent();
    return null;
  }
}
