/*
 * Holds one Command element of a batch: the source file, its format, the target raster table and
 * optional creation options. JAXB reads and writes it through the fields directly, and propOrder
 * fixes the order in which the four child elements are written.
 */
package oracle.mapviewer.builder.wizard.importimage.georaster.v100.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "source",
    "format",
    "target",
    "creationOptionList"
})
@XmlRootElement(name = "Command")
public class Command
{

    // Source, Format and Target are required by the schema. CreationOptionList may be absent,
    // which leaves creationOptionList null, so callers must check it before reading any option.
    @XmlElement(name = "Source", required = true)
    protected String source;
    @XmlElement(name = "Format", required = true)
    protected String format;
    @XmlElement(name = "Target", required = true)
    protected String target;
    @XmlElement(name = "CreationOptionList")
    protected CreationOptionType creationOptionList;

    public String getSource()
    {
        return source;
    }

    public void setSource(String value)
    {
        this.source = value;
    }

    public String getFormat()
    {
        return format;
    }

    public void setFormat(String value)
    {
        this.format = value;
    }

    public String getTarget()
    {
        return target;
    }

    public void setTarget(String value)
    {
        this.target = value;
    }

    public CreationOptionType getCreationOptionList()
    {
        return creationOptionList;
    }

    public void setCreationOptionList(CreationOptionType value)
    {
        this.creationOptionList = value;
    }

}
