package oracle.mapviewer.builder.wizard.importimage.georaster.v100.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 
 * The format is:
 * 
 * &lt;Batch>
 * 	&lt;Command>
 * 		&lt;Source>source file 1&lt;/Source>
 * 		&lt;Format>file format of source&lt;/Format>
 * 		&lt;Target>target raster table&lt;/Target>
 * 		&lt;CreationOptionList>
 * 			&lt;DESCRIPTION>Target raster table description&lt;/DESCRIPTION>
 * 			&lt;BLOCKXSIZE>block x (width) size&lt;/BLOCKXSIZE>
 * 			&lt;BLOCKYSIZE>block y (height) size&lt;/BLOCKYSIZE>
 * 			&lt;BLOCKBSIZE>block b (band) size&lt;/BLOCKBSIZE>
 * 			&lt;SRID>srid of source&lt;/SRID>
 * 			&lt;INTERLEAVE>data organization&lt;/INTERLEAVE>
 * 			&lt;INSERT>(SDO_GEOR.INIT())&lt;/INSERT>
 * 			&lt;COMPRESS>compression type used for compressed data in blocks&lt;/COMPRESS>
 * 			&lt;BLOCKING>whether to store the raster data in blocks&lt;/BLOCKING>
 * 			&lt;QUALITY>compression quality, used when compress is JPEG-B or JPEG-F&lt;/QUALITY>
 * 			&lt;COORDLOCATION>pixel coordinate location&lt;/COORDLOCATION>
 * 		&lt;/CreationOptionList>
 * 	&lt;/Command>
 * 	...
 * &lt;/Batch>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "command"
})
@XmlRootElement(name = "Batch")
public class Batch
{

    // Bound directly to the field, so each Command element becomes one list entry in document
    // order. There is no setter, so callers add commands through getCommand().
    @XmlElement(name = "Command", required = true)
    protected List<Command> command;

    // Creates the list on first use so callers never get null, even when the XML has no Command
    // elements. The returned list is the live field, so changes to it change this Batch.
    public List<Command> getCommand()
    {
        if (command == null)
            command = new ArrayList<Command>();
        return this.command;
    }

}
