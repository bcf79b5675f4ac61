/*
 * Reads a DICOM stream element by element from the start of its data set and stops at the pixel
 * data, whose value offset and encapsulation it records. parseDicomObj must run first: it fills
 * the element list that convertToXml and every getter read, and sets the VR and byte-order flags
 * that _element, _skipSequence and _decode rely on. The file meta group (group 0x0002) is always
 * read explicit VR little endian; once another group appears, the transfer syntax it named
 * switches the reader to implicit VR or to big endian for the rest. Sequences are read through so
 * the position stays right, but the elements nested in them are not listed.
 */
package oracle.ord.media.dicom.engine;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import oracle.ord.media.io.SeekableInputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Parses the data elements of a DICOM object (with or without its 128-byte preamble and "DICM"
 * prefix; implicit or explicit VR, little or big endian, as its transfer syntax says) up to the
 * pixel data, and gives them as XML or as the attributes of its image.
 */
public class DicomMetadataReader implements DicomImageMetadataReader
{
  /**
   * The namespace of the DICOM_IMAGE and ATTRIBUTE elements that convertToXml creates.
   */
  public static final String NAMESPACE = "http://xmlns.oracle.com/ord/meta/dicomImage";

  public DicomMetadataReader(SeekableInputStream in)
  {
    // The stream is kept, not copied, and parsing moves its position.
    _in = in;
  }

  public void parseDicomObj() throws IOException
  {
    // Clears earlier results so that parsing twice does not list elements twice.
    _elements.clear();
    long start = 0;
    // Only a stream of at least 132 bytes can hold the 128-byte preamble and the four-byte prefix;
    // shorter ones are read from byte 0.
    if (_in.length() >= 132)
    {
      byte[] prefix = new byte[4];
      _in.seek(128);
      _in.readFully(prefix, 0, 4);
      if ("DICM".equals(new String(prefix, StandardCharsets.ISO_8859_1)))
        start = 132;
    }
    // Seeking is needed because the prefix check moved the position.
    _in.seek(start);
    // the file meta group is explicit VR little endian; without it, the VR is guessed
    _explicit = _looksExplicit(start);
    // Byte order starts little endian and can only change once the file meta group ends.
    _bigEndian = false;
    String syntax = null;
    boolean metaDone = false;
    while (_in.getFilePointer() < _in.length())
    {
      long pos = _in.getFilePointer();
      // While still in the meta group, or for a little-endian object, the group is read little
      // endian; only after the switch to big endian is it read big endian.
      int group = _u16(metaDone && _bigEndian);
      // The first group other than 0x0002 ends the meta group, and the transfer syntax read so far
      // takes effect here, before this element is parsed.
      if (!metaDone && group != 0x0002)
      {
        metaDone = true;
        if (syntax != null)
        {
          // With no transfer syntax element, the guess from _looksExplicit stays and the byte
          // order stays little endian.
          _explicit = !syntax.equals("1.2.840.10008.1.2");
          _bigEndian = syntax.equals("1.2.840.10008.1.2.2");
        }
        if (_bigEndian)
        {
          // The group number was read little endian before the switch was known, so it is read
          // again big endian: bytes 00 08 give 0x0800 the first time and 0x0008 the second.
          _in.seek(pos);
          group = _u16(true);
        }
      }
      DataElement e = _element(group);
      // Remembers the transfer syntax UID text; it is applied only when the meta group ends.
      if (e.tag == 0x00020010)
        syntax = e.value;
      if (e.tag == 0x7fe00010)
      {
        // Stops at the pixel data, leaving the stream at the start of its value; elements after it
        // are not parsed, and the pixel data element itself is not listed.
        _pixelOffset = e.offset;
        // An undefined length (all ones, kept as -1) marks encapsulated pixel data.
        _encapsulated = e.length == -1;
        return;
      }
      // Sequence elements are listed too, with a null value.
      _elements.add(e);
    }
  }

  /**
   * @return a new document, its DICOM_IMAGE element holding the attributes
   */
  public Document convertToXml() throws ParserConfigurationException
  {
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    // Namespace awareness keeps the namespace of the elements created with createElementNS.
    f.setNamespaceAware(true);
    Document doc = f.newDocumentBuilder().newDocument();
    doc.appendChild(doc.createElementNS(NAMESPACE, "DICOM_IMAGE"));
    convertToXml(doc);
    return doc;
  }

  /**
   * Adds an ATTRIBUTE element for each attribute with a text or number value to the document
   * element: its tag (8 hex digits) and VR as attributes, its value as text.
   */
  public void convertToXml(Document doc)
  {
    // The document must already have a document element, since the ATTRIBUTE elements go straight
    // under it.
    Element root = doc.getDocumentElement();
    for (DataElement e : _elements)
    {
      // Binary, sequence and item elements have a null value and are skipped; an empty string
      // value is still written.
      if (e.value == null)
        continue;
      Element a = doc.createElementNS(NAMESPACE, "ATTRIBUTE");
      // The tag prints as eight upper-case hex digits, so group 0x0028 element 0x0010 becomes
      // 00280010.
      a.setAttribute("tag", String.format("%08X", e.tag));
      a.setAttribute("vr", e.vr);
      a.appendChild(doc.createTextNode(e.value));
      root.appendChild(a);
    }
  }

  public int getRows()
  {
    return _int(0x00280010, 0);
  }

  public int getColumns()
  {
    return _int(0x00280011, 0);
  }

  public int getSamplesPerPixel()
  {
    return _int(0x00280002, 1);
  }

  public int getBitsAllocated()
  {
    return _int(0x00280100, 8);
  }

  public int getBitsStored()
  {
    // Falls back to getBitsAllocated, which is itself 8 when absent.
    return _int(0x00280101, getBitsAllocated());
  }

  public int getPixelRepresentation()
  {
    return _int(0x00280103, 0);
  }

  public int getPlanarConfiguration()
  {
    return _int(0x00280006, 0);
  }

  public String getPhotometricInterpretation()
  {
    String p = _value(0x00280004);
    return (p == null) ? "MONOCHROME2" : p;
  }

  public int getNumberOfFrames()
  {
    return _int(0x00280008, 1);
  }

  public long getPixelDataOffset()
  {
    // Still -1 when parseDicomObj found no pixel data or has not run.
    return _pixelOffset;
  }

  public boolean isPixelDataEncapsulated()
  {
    return _encapsulated;
  }

  public boolean isBigEndian()
  {
    return _bigEndian;
  }

  private String _value(int tag)
  {
    // The first element with the tag wins; lookup is a linear scan of the list.
    for (DataElement e : _elements)
      if (e.tag == tag)
        return e.value;
    return null;
  }

  private int _int(int tag, int dflt)
  {
    String v = _value(tag);
    if (v == null || v.isEmpty())
      return dflt;
    try
    {
      // Multi-valued text is split on the backslash and the first value used, so 512\512 gives
      // 512; a value that is not an integer falls back to dflt.
      return Integer.parseInt(v.split("\\\\")[0].trim());
    }
    catch (NumberFormatException e)
    {
      return dflt;
    }
  }

  /**
   * Whether the element at the position has a VR: two upper-case letters after its tag.
   */
  private boolean _looksExplicit(long pos) throws IOException
  {
    byte[] b = new byte[6];
    // A stream too short for a tag, a VR and a length is taken as explicit.
    if (_in.length() < pos + 6)
      return true;
    // Reads from the current position, which the caller has already set to pos; the seek
    // afterwards puts it back there.
    _in.readFully(b, 0, 6);
    _in.seek(pos);
    // In explicit VR, bytes 4 and 5 are the two-letter VR, such as US.
    return Character.isUpperCase(b[4]) && Character.isUpperCase(b[5]);
  }

  /**
   * Reads one element after its group number; sequences and items are read through but kept
   * out of the list.
   */
  private DataElement _element(int group) throws IOException
  {
    DataElement e = new DataElement();
    // Meta group elements are always little endian, whatever the transfer syntax says.
    boolean big = _bigEndian && group != 0x0002;
    int element = _u16(big);
    e.tag = (group << 16) | element;
    // Meta group elements are also always explicit VR.
    boolean explicit = _explicit || group == 0x0002;
    long length;
    // Item and delimiter tags in group 0xFFFE have no VR, only a 4-byte length.
    if (group == 0xfffe)
    {
      e.vr = "";
      length = _u32(big);
    }
    else if (explicit)
    {
      byte[] vr = new byte[2];
      _in.readFully(vr, 0, 2);
      e.vr = new String(vr, StandardCharsets.ISO_8859_1);
      // These VRs have two reserved bytes after the VR and a 4-byte length; all others have a
      // 2-byte length.
      if (_LONG_VRS.contains(e.vr))
      {
        _u16(big);
        length = _u32(big);
      }
      else
        length = _u16(big);
    }
    else
    {
      // Implicit VR puts no VR in the stream, so one is chosen from the tag, and the length is
      // always 4 bytes.
      e.vr = _implicitVR(e.tag);
      length = _u32(big);
    }
    // The all-ones length means undefined and is kept as -1; any other 32-bit length stays
    // non-negative in the long.
    e.length = (length == 0xffffffffL) ? -1 : length;
    // The offset is where the value starts, just after the header.
    e.offset = _in.getFilePointer();
    // The pixel data value is left unread, with the stream at its start, for parseDicomObj to
    // record.
    if (e.tag == 0x7fe00010)
      return e;
    // A sequence, or any other value of undefined length, is read through to its end and comes
    // back with a null value.
    if (e.vr.equals("SQ") || (e.length == -1 && group != 0xfffe))
    {
      _skipSequence(e.length);
      return e;
    }
    if (group == 0xfffe)
    {
      // An item header's value is skipped by seeking; a zero or undefined length leaves the stream
      // where it is.
      if (e.length > 0)
        _in.seek(e.offset + e.length);
      return e;
    }
    // A value running past the stream end fails here, before the buffer is allocated: a length of
    // 1000 at offset 900 in a 1500-byte stream throws.
    if (e.length < 0 || e.offset + e.length > _in.length())
      throw new IOException("DICOM element " + String.format("%08X", e.tag) + " runs past the end");
    byte[] data = new byte[(int)e.length];
    _in.readFully(data, 0, data.length);
    // Decoding uses the element's own byte order and VR mode, so meta group values decode little
    // endian even in a big-endian object.
    e.value = _decode(e.vr, data, big, explicit);
    return e;
  }

  /**
   * Reads through the items of a sequence (or an undefined-length value) to its end.
   */
  private void _skipSequence(long length) throws IOException
  {
    // An undefined-length sequence has no end position, so it runs until its delimiter or the end
    // of the stream.
    long end = (length < 0) ? Long.MAX_VALUE : _in.getFilePointer() + length;
    while (_in.getFilePointer() < end && _in.getFilePointer() < _in.length())
    {
      int group = _u16(_bigEndian);
      if (group == 0xfffe)
      {
        int element = _u16(_bigEndian);
        long itemLength = _u32(_bigEndian);
        // The sequence delimiter ends an undefined-length sequence.
        if (element == 0xe0dd)
          return;
        // An item of undefined length is read element by element up to its item delimiter; a
        // defined-length item is skipped whole by seeking.
        if (itemLength == 0xffffffffL)
          _skipItem();
        else
          _in.seek(_in.getFilePointer() + itemLength);
        continue;
      }
      // Anything else is parsed as an element and dropped, so it is never listed.
      _element(group);
    }
  }

  /**
   * Reads the elements of an undefined-length item up to its delimiter.
   */
  private void _skipItem() throws IOException
  {
    while (_in.getFilePointer() < _in.length())
    {
      int group = _u16(_bigEndian);
      if (group == 0xfffe)
      {
        int element = _u16(_bigEndian);
        _u32(_bigEndian);
        // The item delimiter ends the item; any other group 0xFFFE header is passed over and
        // reading goes on.
        if (element == 0xe00d)
          return;
        continue;
      }
      _element(group);
    }
  }

  private static String _decode(String vr, byte[] d, boolean big, boolean explicit)
  {
    // An implicit VR element whose VR is unknown is kept only when its bytes read as text.
    if (!explicit && vr.equals("UN"))
    {
      // an implicit VR value of unknown type is kept when it reads as text
      for (byte c : d)
        if ((c >= 0 && c < 0x20 && c != 0 && c != '\t' && c != '\n' && c != '\r') || c == 0x7f)
          return null;
      // NUL padding turns into spaces and both ends are trimmed.
      return new String(d, StandardCharsets.ISO_8859_1).replace('\0', ' ').trim();
    }
    StringBuilder sb = new StringBuilder();
    int size;
    switch (vr)
    {
      // Numeric VRs set the sample size in bytes for the loop below.
      case "US": case "SS": size = 2; break;
      case "UL": case "SL": case "FL": size = 4; break;
      case "FD": size = 8; break;
      case "OB": case "OW": case "OF": case "OD": case "OL": case "UN": case "OV": case "SV":
      case "UV": case "AT":
        // Binary VRs give no text value.
        return null;
      default:
        // All other VRs are text: decoded as ISO-8859-1, NULs turned to spaces, then trimmed.
        return new String(d, StandardCharsets.ISO_8859_1).replace('\0', ' ').trim();
    }
    // Only whole samples are decoded; a trailing partial sample is dropped.
    for (int i = 0; i + size <= d.length; i += size)
    {
      long v = 0;
      for (int k = 0; k < size; k++)
        v |= (long)(d[i + (big ? k : size - 1 - k)] & 0xff) << (8 * (size - 1 - k));
      if (sb.length() > 0)
        sb.append('\\');
      switch (vr)
      {
        // Signed VRs narrow the unsigned bits so the sign comes back: SS bytes FF FF give -1 in
        // either byte order.
        case "SS": sb.append((short)v); break;
        case "SL": sb.append((int)v); break;
        case "FL": sb.append(Float.intBitsToFloat((int)v)); break;
        case "FD": sb.append(Double.longBitsToDouble(v)); break;
        // US and UL print as unsigned, since v was built in a long.
        default: sb.append(v); break;
      }
    }
    return sb.toString();
  }

  /**
   * The VR of an element in an implicit VR object: the image pixel module's numbers are US, the
   * others unknown (UN).
   */
  private static String _implicitVR(int tag)
  {
    // Only group 0x0028 elements below 0x1000 that are not in this list are taken as US.
    if ((tag >>> 16) == 0x0028 && (tag & 0xffff) < 0x1000 && !List.of(0x0004, 0x0008, 0x0030,
        0x0031, 0x0032, 0x0034, 0x0040, 0x0050, 0x0051, 0x005f, 0x0060, 0x0061, 0x0062, 0x0063,
        0x0065, 0x0090, 0x0300, 0x0301, 0x0302, 0x0303, 0x0304, 0x0400, 0x0401, 0x0403, 0x0700,
        0x0701, 0x0a02, 0x0a04).contains(tag & 0xffff))
      return "US";
    // Pixel data gets OW here.
    if (tag == 0x7fe00010)
      return "OW";
    // Everything else is UN, which _decode keeps only when it reads as text.
    return "UN";
  }

  private int _u16(boolean big) throws IOException
  {
    int a = _in.read(), b = _in.read();
    // At the end of the stream read gives -1 for every byte, so checking b alone catches both a
    // missing first and a missing second byte.
    if (b < 0)
      throw new java.io.EOFException();
    // Bytes 28 00 give 0x0028 little endian and 0x2800 big endian.
    return big ? ((a << 8) | b) : (a | (b << 8));
  }

  private long _u32(boolean big) throws IOException
  {
    byte[] b = new byte[4];
    _in.readFully(b, 0, 4);
    // The top byte is widened with 0xffL so a set high bit stays positive, which lets an all-ones
    // length equal 0xffffffffL.
    if (big)
      return ((b[0] & 0xffL) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
    return ((b[3] & 0xffL) << 24) | ((b[2] & 0xff) << 16) | ((b[1] & 0xff) << 8) | (b[0] & 0xff);
  }

  /**
   * VRs whose explicit header has two reserved bytes and a 4-byte length.
   */
  private static final List<String> _LONG_VRS =
    List.of("OB", "OW", "OF", "SQ", "UT", "UN", "OD", "OL", "UC", "UR", "OV", "SV", "UV");

  private static class DataElement
  {
    /**
     * Group in the high 16 bits, element in the low 16.
     */
    int tag;
    String vr;
    /**
     * -1 for an undefined length.
     */
    long length;
    long offset;
    /**
     * Null for binary, sequence and item elements, which convertToXml then skips.
     */
    String value;
  }

  private final SeekableInputStream _in;
  private final List<DataElement> _elements = new ArrayList<>();
  /**
   * Overwritten by parseDicomObj from its guess and then from the transfer syntax; consulted only
   * for groups other than 0x0002.
   */
  private boolean _explicit = true;
  private boolean _bigEndian;
  /**
   * Starts at -1 and is set only when the pixel data element is reached.
   */
  private long _pixelOffset = -1;
  private boolean _encapsulated;
}
