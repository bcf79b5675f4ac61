/*
 * Creates the annotation text attribute classes for JAXB and wraps a TextAttributesType in a
 * textAttributes element.
 */
package oracle.sdovis.text.jaxb;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * The JAXB registry of the annotation text attribute classes.
 */
@XmlRegistry
public class ObjectFactory {

  private static final QName TEXT_ATTRIBUTES = new QName("", "textAttributes");

  public ObjectFactory() {
  }

  public TextAttributesType createTextAttributesType() { return new TextAttributesType(); }
  public TextStyle createTextStyle() { return new TextStyle(); }
  public Textlayout createTextlayout() { return new Textlayout(); }

  /**
   * The element has no namespace and a null scope, so it is a global element that can be
   * marshalled or unmarshalled as the document root.
   */
  @XmlElementDecl(namespace = "", name = "textAttributes")
  public JAXBElement<TextAttributesType> createTextAttributes(TextAttributesType value) {
    return new JAXBElement<TextAttributesType>(TEXT_ATTRIBUTES, TextAttributesType.class, null, value);
  }
}
