/*
 * Maps the COORDLOCATION text CENTER or UPPERLEFT to constants of the same name; fromValue throws
 * IllegalArgumentException on any other text.
 */
package oracle.mapviewer.builder.wizard.importimage.georaster.v100.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "coordlocation_type")
@XmlEnum
public enum CoordlocationType
{

    CENTER,
    UPPERLEFT;

    public String value()
    {
        return name();
    }

    public static CoordlocationType fromValue(String v)
    {
        return valueOf(v);
    }

}
