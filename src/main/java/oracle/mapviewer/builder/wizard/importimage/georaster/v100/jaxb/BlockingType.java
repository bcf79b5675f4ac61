/*
 * Maps the XML text of the BLOCKING option to constants named exactly like that text, so value and
 * fromValue reduce to name and valueOf.
 */
package oracle.mapviewer.builder.wizard.importimage.georaster.v100.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "blocking_type")
@XmlEnum
public enum BlockingType
{

    YES,
    NO,
    OPTIMALPADDING;

    public String value()
    {
        return name();
    }

    /**
     * Matching is case-sensitive, so "yes" throws IllegalArgumentException.
     */
    public static BlockingType fromValue(String v)
    {
        return valueOf(v);
    }

}
