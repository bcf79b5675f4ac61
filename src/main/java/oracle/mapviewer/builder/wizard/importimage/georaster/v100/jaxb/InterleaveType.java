/*
 * Lists the accepted INTERLEAVE texts, both word forms and three-letter forms; fromValue throws
 * IllegalArgumentException on any other text.
 */
package oracle.mapviewer.builder.wizard.importimage.georaster.v100.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "interleave_type")
@XmlEnum
public enum InterleaveType
{

    BAND,
    LINE,
    PIXEL,
    BSQ,
    BIP,
    BIL;

    public String value()
    {
        return name();
    }

    public static InterleaveType fromValue(String v)
    {
        return valueOf(v);
    }

}
