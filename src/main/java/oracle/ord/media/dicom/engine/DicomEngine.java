/*
 * Extracts DICOM metadata from a BLOB, a BFILE or a JAI seekable stream by running
 * DicomMetadataReader, then turns the result into XML. The BLOB and BFILE variants run inside a
 * privileged block and open the server-side connection. They fill a document that starts with an
 * empty DICOM_IMAGE root and hand back an XMLType through a one-element array. They return an
 * integer status, and on failure they write a message into a second one-element array and map the
 * throwable to a DicomException code. A static flag switches conformance checking on or off and is
 * read through isConformanceCheckingEnabled.
 */
package oracle.ord.media.dicom.engine;

import com.sun.media.jai.codec.SeekableStream;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import oracle.ord.media.img.DebugPrinter;
import oracle.ord.media.io.SeekableInputStream;
import oracle.ord.media.jai.io.BfileInputStream;
import oracle.ord.media.jai.io.BlobInputStream;
import oracle.ord.media.jai.io.SeekableInputStreamAdapter;
import oracle.sql.BFILE;
import oracle.sql.BLOB;
import oracle.sql.OPAQUE;
import oracle.xdb.XMLType;
import oracle.xdb.dom.XDBDocument;

import org.w3c.dom.Document;

public class DicomEngine {
  /**
   * Process-wide switch, on by default, changed only by the two setters below.
   */
  static boolean  conformance_checking_on_ = true;

  public static boolean isConformanceCheckingEnabled()
  {
    return  conformance_checking_on_;
  }
 
  /**
   * Any positive value turns checking on, and zero or a negative value turns it off. The argument
   * comes back unchanged, so 3 enables checking and returns 3.
   */
  public static int setConformanceValidation(int ov)
  {
    if (ov > 0)
      conformance_checking_on_ = true;
    else
      conformance_checking_on_ = false;
    return ov;
  }

  public static void  setConformanceChecking(String ocv)
  {
    // Matching ignores case, so "OFF" or "On" work, and any other text leaves the flag as it was.
    // A null argument throws NullPointerException.
    if (ocv.compareToIgnoreCase("off") == 0)
      conformance_checking_on_ = false;
    if (ocv.compareToIgnoreCase("on") == 0)
      conformance_checking_on_ = true;
  }

  /**
   * Returns null instead of throwing when construction or parsing fails; the error and its stack
   * go only to the debug printer.
   */
  public static final DicomImageMetadataReader
  createImageMetadataReader(final SeekableInputStream seekableinputstream)
  {
    try
    {
      DicomMetadataReader dicommetadatareader = new 
                                    DicomMetadataReader(seekableinputstream);
      
      dicommetadatareader.parseDicomObj();
      return dicommetadatareader;
    }   
    catch (Throwable throwable)
    {  
      DebugPrinter.staticDebugPrint("Error parsing dicom!");
      DebugPrinter.staticDebugPrint(throwable);
    }

    return null;
  }

 /*
  * This method extracts DICOM image metadata and returns the metadata under the 
  * target namespace http://xmlns.oracle.com/ord/meta/dicomImage.
  */
  public final static int getDicomMetadata(final String oDicomopt, final BLOB blobDicomdat, 
                                           final OPAQUE[] xml_doc_out, final String[] szExDesc)
  {   
    // Unsupported options are rejected before any stream or connection is opened. The message slot
    // gets an empty string, the output gets null, and the code is DICOM_EXCEPTION_UNSUPPORTED_OPT.
    boolean bUnsupportedOption = !isOptionSupported(oDicomopt);
    if (bUnsupportedOption)
    {
      szExDesc[0] = new String("");
      xml_doc_out[0] = (OPAQUE)null;
      return DicomException.DICOM_EXCEPTION_UNSUPPORTED_OPT;
    }
    try
    {
      // connect and the stream constructor sit outside the inner try. A checked exception from
      // either arrives here as PrivilegedActionException and is handled below.
      return AccessController.doPrivileged(new PrivilegedExceptionAction<Integer>() {
          public Integer run() throws Exception {
            // Uses the default server-side connection, which XMLType.createXML needs to build the
            // result.
            Connection conn = connect();
            SeekableInputStream seekinstream = new BlobInputStream(blobDicomdat);
            try
            {
              DicomMetadataReader dicommetadatareader
                                 = new DicomMetadataReader(seekinstream);
              dicommetadatareader.parseDicomObj();
              // Gives convertToXml a document whose DICOM_IMAGE root already carries the
              // dicomImage namespace.
              oracle.xdb.dom.XDBDocument xml_doc = new oracle.xdb.dom.XDBDocument(getEmptyDicomXml());
              dicommetadatareader.convertToXml(xml_doc);
              XMLType xmlDicom = XMLType.createXML(conn, xml_doc);
              xml_doc_out[0] = xmlDicom;

              // On this path the stream is closed only after success. The catch path closes it too
              // and ignores close errors, so the parse failure decides the returned code.
              seekinstream.close();
              return DicomException.DICOM_EXCEPTION_NONE;
            }
            catch (Throwable th)
            {        
              xml_doc_out[0] = (OPAQUE)null;
              try
              {
                if (seekinstream != null)
                  seekinstream.close();
              }
              catch (Throwable thc)
              {
              }
              // Any throwable, including an Error, becomes a status code and message, and the
              // caller sees no exception.
              return runErrorHandle(th,szExDesc);
            } 
          }
        }).intValue();
    }
    catch (PrivilegedActionException pae) 
    {
      // The wrapper itself is passed rather than its cause, so getErrorCode yields
      // DICOM_EXCEPTION_INTERNAL even when the cause was a DicomException.
      return runErrorHandle(pae,szExDesc);
    }
  }

  /**
   * Same flow as the BLOB variant, but the data is read through BfileInputStream.
   */
  public final static int getDicomMetadata(final String oDicomopt, final BFILE bfileDicomdat, 
                                           final OPAQUE[] xml_doc_out, final String[] szExDesc)
  {    
    boolean bUnsupportedOption = !isOptionSupported(oDicomopt);
    if (bUnsupportedOption)
    {
      szExDesc[0] = new String("");
      xml_doc_out[0] = (OPAQUE)null;
      return DicomException.DICOM_EXCEPTION_UNSUPPORTED_OPT;
    }
    try
    {
      return AccessController.doPrivileged(new PrivilegedExceptionAction<Integer>() {
          public Integer run() throws Exception {
            Connection conn = connect();
            SeekableInputStream seekinstream = new BfileInputStream(bfileDicomdat);
            try
            {
              DicomMetadataReader dicommetadatareader
                               = new DicomMetadataReader(seekinstream);
              dicommetadatareader.parseDicomObj();
              oracle.xdb.dom.XDBDocument xml_doc = new oracle.xdb.dom.XDBDocument(getEmptyDicomXml());
              dicommetadatareader.convertToXml(xml_doc);
              XMLType xmlDicom = XMLType.createXML(conn, xml_doc);
              xml_doc_out[0] = xmlDicom;

              seekinstream.close();
              return DicomException.DICOM_EXCEPTION_NONE;
            }
            catch (Throwable th)
            {        
              xml_doc_out[0] = (OPAQUE)null;
              try
              {
                if (seekinstream != null)
                  seekinstream.close();
              }
              catch (Throwable thc)
              {
              }
              return runErrorHandle(th,szExDesc);
            } 
          }
        }).intValue();
    }
    catch (PrivilegedActionException pae) 
    {
      return runErrorHandle(pae,szExDesc);
    }
  }
  /**
   * Parses DICOM metadata from the stream and returns it as a DOM document.
   */
  public static Document getDicomMetadataMethod(final String oMediaOption,
      final SeekableStream seekablestream)
        throws DicomException
    {
       Document dicomDoc = null;
       // The option and null checks come before any reading. Unlike the LOB variants, this method
       // reports errors by throwing DicomException instead of returning a code.
       if (!isOptionSupported(oMediaOption))
         throw new DicomException("Unsupported option",
                                  DicomException.DICOM_EXCEPTION_UNSUPPORTED_OPT);
       if (seekablestream == null)
         throw new DicomException("Null SeakableStream",
                                  DicomException.DICOM_EXCEPTION_NULL_SOURCE);
       try
       {
         // The adapted stream is not closed here, so closing it is left to the caller.
         SeekableInputStream seekinstream =
            SeekableInputStreamAdapter.getSeekableInputStream(seekablestream);
         DicomMetadataReader dicommetadatareader =
                               new DicomMetadataReader(seekinstream);
         dicommetadatareader.parseDicomObj();
         dicomDoc = dicommetadatareader.convertToXml();
         return dicomDoc;
       }
       catch(Throwable e)
       {
         // Every failure is rewrapped with DICOM_EXCEPTION_INTERNAL and only its message is kept.
         // This includes a DicomException with its own code.
         throw new DicomException(e.getMessage(), DicomException.DICOM_EXCEPTION_INTERNAL);
       }
    }

  private static boolean isOptionSupported(String opt)
  {
    // Accepts only the exact, case-sensitive string "imageGeneral", so null or "ImageGeneral" are
    // rejected.
    return (opt != null && opt.equals("imageGeneral"));
  }

  private static Connection connect() throws SQLException
  {
    return DriverManager.getConnection("jdbc:oracle:kprb:");
  }
  
  private static int runErrorHandle(Throwable th,String[] szExDesc)
  {
    // Stores the message, which may be null, in the caller's slot, while the full stack trace goes
    // to the debug printer.
    szExDesc[0] = th.getMessage();
    String  szStk = getStackTrace(th);
    DebugPrinter.staticDebugPrint(szStk);
    return getErrorCode(th);
  }

  /**
   * RuntimeExceptions, and DicomExceptions whose getException() returns a RuntimeException, map to
   * DICOM_EXCEPTION_INTERNAL. Other DicomExceptions keep their own code, and anything else, such
   * as an IOException or an Error, is also internal.
   */
  private static int getErrorCode(Throwable th)
  {
    if ((th instanceof RuntimeException))
    {
      return DicomException.DICOM_EXCEPTION_INTERNAL;
    }
    if ((th instanceof DicomException))
    {
      DicomException de = (DicomException)th;
      if ((de.getException() instanceof RuntimeException))
      {
        return DicomException.DICOM_EXCEPTION_INTERNAL;
      }
      return de.getErrorCode();
    }
    return DicomException.DICOM_EXCEPTION_INTERNAL;
  }

  private static String getStackTrace(Throwable th)
  {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    PrintWriter pw = new PrintWriter(baos);
    th.printStackTrace(pw);
    // PrintWriter buffers its output, so the flush is needed before the bytes are read. toString
    // then decodes them with the platform default charset.
    pw.flush();
    return baos.toString();
  }

  private static String getEmptyDicomXml() 
  {
    try 
    {
      // The root element declares the dicomImage default namespace and the XML Schema instance
      // prefix, and the catch branch returns the same markup.
      return new String(new byte[0], "UTF-8")
               + "<?xml version = '1.0' encoding = 'UTF-8'?>"
               + "<DICOM_IMAGE xmlns=\"http://xmlns.oracle.com/ord/meta/dicomImage\""
               + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
               + "</DICOM_IMAGE>";
    } catch (java.io.UnsupportedEncodingException e) 
    {
      return new String("<?xml version = '1.0' encoding = 'UTF-8'?>"
             + "<DICOM_IMAGE xmlns=\"http://xmlns.oracle.com/ord/meta/dicomImage\""
             + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
             + "</DICOM_IMAGE>");
    }   
  }
}
