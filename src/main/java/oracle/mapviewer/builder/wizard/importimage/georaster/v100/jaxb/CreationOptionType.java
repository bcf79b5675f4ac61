/*
 * Holds the creation options of one Command. Field access means JAXB fills the fields directly,
 * and the upper-case getters and setters only expose them. The empty propOrder lets the child
 * elements appear in any order. Block sizes, SRID and NBITS are BigInteger, QUALITY is Integer,
 * and the enumerated options use the enums of this package.
 */
package oracle.mapviewer.builder.wizard.importimage.georaster.v100.jaxb;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "creation_option_type", propOrder = {})
public class CreationOptionType
{

    // The defaultValue entries follow XML Schema element defaults. They fill in an element that is
    // present but empty, while an option missing from the XML leaves its field null, so callers
    // need their own fallback.
    @XmlElement(name = "DESCRIPTION", defaultValue = "(RASTER MDSYS.SDO_GEORASTER)")
    protected String description;
    @XmlElement(name = "BLOCKXSIZE", defaultValue = "512")
    protected BigInteger blockxsize;
    @XmlElement(name = "BLOCKYSIZE", defaultValue = "512")
    protected BigInteger blockysize;
    @XmlElement(name = "BLOCKBSIZE", defaultValue = "1")
    protected BigInteger blockbsize;
    @XmlElement(name = "SRID", defaultValue = "0")
    protected BigInteger srid;
    @XmlElement(name = "INTERLEAVE", defaultValue = "BAND")
    protected InterleaveType interleave;
    @XmlElement(name = "INSERT", defaultValue = "(SDO_GEOR.INIT())")
    protected String insert;
    @XmlElement(name = "COMPRESS", defaultValue = "NONE")
    protected CompressType compress;
    @XmlElement(name = "BLOCKING", defaultValue = "YES")
    protected BlockingType blocking;
    // Per the documented batch format, QUALITY matters only when COMPRESS is JPEG-B or JPEG-F, yet
    // nothing in this class ties the two fields together.
    @XmlElement(name = "QUALITY", defaultValue = "75")
    protected Integer quality;
    // NBITS is the only option without a defaultValue.
    @XmlElement(name = "NBITS")
    protected BigInteger nbits;
    @XmlElement(name = "COORDLOCATION", defaultValue = "CENTER")
    protected CoordlocationType coordlocation;

    public String getDESCRIPTION()
    {
        return description;
    }

    public void setDESCRIPTION(String value)
    {
        this.description = value;
    }

    public BigInteger getBLOCKXSIZE()
    {
        return blockxsize;
    }

    public void setBLOCKXSIZE(BigInteger value)
    {
        this.blockxsize = value;
    }

    public BigInteger getBLOCKYSIZE()
    {
        return blockysize;
    }

    public void setBLOCKYSIZE(BigInteger value)
    {
        this.blockysize = value;
    }

    public BigInteger getBLOCKBSIZE()
    {
        return blockbsize;
    }

    public void setBLOCKBSIZE(BigInteger value)
    {
        this.blockbsize = value;
    }

    public BigInteger getSRID()
    {
        return srid;
    }

    public void setSRID(BigInteger value)
    {
        this.srid = value;
    }

    public InterleaveType getINTERLEAVE()
    {
        return interleave;
    }

    public void setINTERLEAVE(InterleaveType value)
    {
        this.interleave = value;
    }

    public String getINSERT()
    {
        return insert;
    }

    public void setINSERT(String value)
    {
        this.insert = value;
    }

    public CompressType getCOMPRESS()
    {
        return compress;
    }

    public void setCOMPRESS(CompressType value)
    {
        this.compress = value;
    }

    public BlockingType getBLOCKING()
    {
        return blocking;
    }

    public void setBLOCKING(BlockingType value)
    {
        this.blocking = value;
    }

    public Integer getQUALITY()
    {
        return quality;
    }

    public void setQUALITY(Integer value)
    {
        this.quality = value;
    }

    public BigInteger getNBITS()
    {
        return nbits;
    }

    public void setNBITS(BigInteger value)
    {
        this.nbits = value;
    }

    public CoordlocationType getCOORDLOCATION()
    {
        return coordlocation;
    }

    public void setCOORDLOCATION(CoordlocationType value)
    {
        this.coordlocation = value;
    }

}
