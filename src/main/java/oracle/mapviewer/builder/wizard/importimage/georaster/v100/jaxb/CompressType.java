/*
 * Maps the XML text of the COMPRESS option to constants. The JPEG texts contain a hyphen, which
 * Java names cannot, so each constant keeps its text in value.
 */
package oracle.mapviewer.builder.wizard.importimage.georaster.v100.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "compress_type")
@XmlEnum
public enum CompressType
{

    @XmlEnumValue("JPEG-F")
    JPEG_F("JPEG-F"),
    @XmlEnumValue("JPEG-B")
    JPEG_B("JPEG-B"),
    DEFLATE("DEFLATE"),
    NONE("NONE");
    private final String value;

    CompressType(String v)
    {
        value = v;
    }

    public String value()
    {
        return value;
    }

    /**
     * Searches by exact text. For example, "jpeg-f" fails, and null input also throws
     * IllegalArgumentException because no value equals null.
     */
    public static CompressType fromValue(String v)
    {
        for (CompressType c : CompressType.values())
        {
            if (c.value.equals(v))
            {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
