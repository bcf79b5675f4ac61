/**
 * JAXB classes of the WMTS 1.0.0 capabilities document (OGC schema), with the OWS 1.1 types it
 * uses. Only the parts that the WMTS theme editors read are bound; other content is skipped.
 */
@XmlSchema(namespace = "http://www.opengis.net/wmts/1.0", elementFormDefault = XmlNsForm.QUALIFIED)
package oracle.lbs.wmts.v100.jaxb;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
