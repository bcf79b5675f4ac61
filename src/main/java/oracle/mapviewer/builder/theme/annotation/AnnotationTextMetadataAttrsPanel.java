/*
 * Puts a text style editor, the layout panel and an XML view in three tabs and converts between
 * their values and a textAttributes document with JAXB over the oracle.sdovis.text.jaxb package.
 * updateUI shows the given XML, or a built-in default when it is null, in the XML tab. It then
 * unmarshals that XML and pushes the result into the style and layout tabs through
 * updateAttributes. Going the other way, getCurrentAttributes collects the controls into a new
 * TextAttributesType, and getCurrentXML marshals it to formatted XML. That XML is copied into the
 * XML tab when the tab pane is clicked while the XML tab is selected. The JAXB context and its
 * unmarshaller and marshaller are kept in fields and reused after first creation. The modified
 * state lives in the two child panels.
 */
package oracle.mapviewer.builder.theme.annotation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.namespace.QName;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import oracle.mapviewer.builder.control.XMLPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.text.TextParameterPanel1;
import oracle.mapviewer.share.style.StyleUtils;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.text.jaxb.FontStyle;
import oracle.sdovis.text.jaxb.TextAttributesType;
import oracle.sdovis.text.jaxb.TextDecoration;
import oracle.sdovis.text.jaxb.TextStyle;
import oracle.sdovis.text.jaxb.Textlayout;
import oracle.sdovis.util.StringOutputStream;

/** AnnotationTextMetadataAttrsPanel
 *
 * Style, layout and xml tabs for annotation text attributes.
 */
public class AnnotationTextMetadataAttrsPanel extends JPanel {

  private static Logger log =
      LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JTabbedPane tabPane = new JTabbedPane();
  private TextParameterPanel1 style = new TextParameterPanel1();
  private AnnotationTextLayoutPanel layout = new AnnotationTextLayoutPanel();
  private XMLPanel xmlPanel = new XMLPanel();
  private JScrollPane xmlscrollPane = new JScrollPane(xmlPanel);

  /**
   * Used by updateUI whenever it receives null: 14-point Serif text with fill #ff0000 and an empty
   * layout element.
   */
  private String defaultXML =
      "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n" +
      "<textAttributes xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\n" +
      "                xsi:noNamespaceSchemaLocation=\"../../annotation_text.xsd\">\n" +
      "  <textStyle fontFamily=\"Serif\" fontSize=\"14\" fill=\"#ff0000\"/>\n" +
      "  <textlayout/>\n" +
      "</textAttributes>";

  /**
   * One context serves both directions. The constructor's updateUI call creates it together with
   * the unmarshaller, and getCurrentXML adds the marshaller on its first call.
   */
  private JAXBContext jc = null;
  private Unmarshaller unmarsh = null;
  private Marshaller marsh = null;

  boolean modified = false;


  /**
   * The tabs are built first so that updateUI has panels to fill. A null xml loads defaultXML.
   */
  public AnnotationTextMetadataAttrsPanel(String xml) {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    updateUI(xml);
  }

  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(354, 203));
    this.setPreferredSize(new Dimension(275, 335));

    // The order in which tabs are added fixes their indices. The XML tab becomes index 2, the
    // value tabPane_mouseClicked checks for.
    tabPane.add("Style", style);
    tabPane.add("Layout", layout);
    tabPane.add(MessagesBundle.getMessage("Xml_tab"), xmlscrollPane);


    this.add(tabPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                                             , GridBagConstraints.NORTHWEST,
                                             GridBagConstraints.BOTH,
                                             new Insets(5, 5, 5, 5), 0, 0));

    //Tab switches are detected with a mouse listener.
    tabPane.addMouseListener(new MouseAdapter() {
          public void mouseClicked(MouseEvent e) {
            tabPane_mouseClicked(e);
          }
        });
  }

  /**
   * Disabling the tab pane stops tab switching, and the two editors disable their own controls.
   */
  public void allowChanges(boolean enable) {
    tabPane.setEnabled(enable);
    style.allowChanges(enable);
    layout.allowChanges(enable);
  }

  /**
   * Update the UI style , layout and xml tabs.
   * @param xml
   */
  public void updateUI(String xml) {
    TextAttributesType txtattrs = null;

    // The XML tab is filled before parsing. If unmarshalling fails, it shows the new text while
    // the style and layout tabs keep their previous values.
    String xmlattrs = xml;
    if (xml == null)
      xmlattrs = defaultXML;

    //xml tab
    xmlPanel.setText(xmlattrs);

    //style tab
    try {
      // Created only once. Later calls reuse the same context and unmarshaller.
      if (jc == null) {
        jc = JAXBContext.newInstance("oracle.sdovis.text.jaxb");

        unmarsh = jc.createUnmarshaller();
      }
      StringBuffer xmlStr = new StringBuffer(xmlattrs);
      XMLInputFactory xif = XMLInputFactory.newFactory();
      // Parsing goes through a StAX reader with external entity support switched off, so external
      // entities declared in the document are not resolved.
      xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
      XMLStreamReader xsr =
        xif.createXMLStreamReader(new ByteArrayInputStream(xmlStr.toString().getBytes()));

      // The unmarshalled root arrives wrapped in a JAXBElement whose value is the
      // TextAttributesType. A parse, cast or mapping failure ends in the catch block, which only
      // logs.
      JAXBElement jaxbEl = (JAXBElement)unmarsh.unmarshal(xsr);

      txtattrs = (TextAttributesType)jaxbEl.getValue();
      updateAttributes(txtattrs);
    }
    catch (Exception e) {
      log.severe(e.getMessage());
      e.printStackTrace();
      log.info("Unable to unmarshal attributes.");
    }
  }

  /**
   * Update the style and layout panel with attributes.
   * @param txtattrs object representing the xml.
   */
  public void updateAttributes(TextAttributesType txtattrs) {
    // A null object leaves both tabs unchanged.
    if (txtattrs == null)
      return;

    //update style tab
    style.getFontPanel().setStyleFontName(txtattrs.getTextStyle().getFontFamily());
    style.getFontPanel().setStyleFontSize(txtattrs.getTextStyle().getFontSize());

    // Bold is ticked when the weight is "bold" or "400", ignoring case. Any other weight clears
    // it.
    if (txtattrs.getTextStyle().getFontWeight().equalsIgnoreCase("bold") ||
        txtattrs.getTextStyle().getFontWeight().equalsIgnoreCase("400"))
      style.getFontPanel().setBoldSelected(true);
    else
      style.getFontPanel().setBoldSelected(false);

    // Italic follows the FontStyle constant's name: it is ticked only when that name equals
    // "italics" ignoring case.
    if (txtattrs.getTextStyle().getFontStyle().name().equalsIgnoreCase("italics"))
      style.getFontPanel().setItalicSelected(true);
    else
      style.getFontPanel().setItalicSelected(false);

    // The fill is looked up with StyleUtils.getColor first, then getColorFromRGB, and falls back
    // to black when both return null.
    String fillColor = txtattrs.getTextStyle().getFill();
    Color fcolor = StyleUtils.getColor(fillColor);
    if (fcolor == null) {
      fcolor = StyleUtils.getColorFromRGB(fillColor);
      if (fcolor == null)
        fcolor = Color.black;
    }

    style.getColorPanel().setColor(fcolor);
    // Opacity is scaled to 0 to 255 and truncated, so 0.5 becomes 127.
    style.getColorPanel().setColorOpacity((int)(txtattrs.getTextStyle().getFillOpacity() * 255));

    // The same two lookups as for the fill, but without a black fallback: a null result is passed
    // to the stroke colour panel. This mirrors getCurrentAttributes, which writes "none" when
    // there is no stroke colour.
    String strokeColor = txtattrs.getTextStyle().getStroke();
    Color scolor = StyleUtils.getColor(strokeColor);
    if (scolor == null)
      scolor = StyleUtils.getColorFromRGB(strokeColor);

    style.getStrokePanel().getColorPanel().setColor(scolor);
    style.getStrokePanel().getColorPanel().setColorOpacity((int)(txtattrs.getTextStyle().getStrokeOpacity() * 255));
    style.getStrokePanel().setStrokeWidth(txtattrs.getTextStyle().getStrokeWidth());
    // The enum name is upper-cased and its underscores removed, so LINE_THROUGH is shown as
    // "LINETHROUGH". That string maps back through getDecoration's case-insensitive "LineThrough"
    // test.
    style.getOtherAttrPanel().setTextDecoration(txtattrs.getTextStyle().getTextDecoration().name().toUpperCase().replaceAll("_", ""));

    try {
      // Spacing is stored as a string. A null or non-numeric value makes parseFloat throw, and the
      // field is set to 0.0.
      float ltspc = Float.parseFloat(txtattrs.getTextStyle().getLetterSpacing());
      style.getOtherAttrPanel().setLetterSpacing(ltspc);
    }
    catch (Exception e) {
      style.getOtherAttrPanel().setLetterSpacing(0.0f);
    }

    try {
      float wdspc = Float.parseFloat(txtattrs.getTextStyle().getWordSpacing());
      style.getOtherAttrPanel().setWordSpacing(wdspc);
    }
    catch (Exception e) {
      style.getOtherAttrPanel().setWordSpacing(0.0f);
    }

    //update layout tab.
    if (txtattrs.getTextlayout().getHorizontalAlignment() != null)
      layout.setHorizontalAlignment(txtattrs.getTextlayout().getHorizontalAlignment().
                                     toUpperCase());
    // Each alignment is applied only when present. The layout panel ignores values not in its
    // lists, so a missing or unknown attribute keeps the previous selection.
    if (txtattrs.getTextlayout().getVerticalAlignment() != null)
      layout.setVerticalAlignment(txtattrs.getTextlayout().getVerticalAlignment().
                                   toUpperCase());
    if (txtattrs.getTextlayout().getMultilineJustification() != null)
      layout.setMultilineJustification(txtattrs.getTextlayout().getMultilineJustification().
                                       toUpperCase());

    // A negative spacing is shown as "0" by the layout panel.
    layout.setMultilineSpacing(txtattrs.getTextlayout().getMultilineSpacing());

  }

  /**
   * Gets the attributes from style and layout
   * @return the attributes.
   */
  public TextAttributesType getCurrentAttributes() {

    // The style and layout children are created up front because every following line writes
    // through their getters.
    TextAttributesType txtattrs = new TextAttributesType();

    txtattrs.setTextStyle(new TextStyle());
    txtattrs.setTextlayout(new Textlayout());

    txtattrs.getTextStyle().setFontFamily(style.getFontPanel().getStyleFontName());
    txtattrs.getTextStyle().setFontSize(style.getFontPanel().getStyleFontSize());

    // A weight is assigned only when bold is ticked. Otherwise this method sets none.
    if (style.getFontPanel().isBoldSelected())
      txtattrs.getTextStyle().setFontWeight("bold");

    if (style.getFontPanel().isItalicSelected())
      txtattrs.getTextStyle().setFontStyle(FontStyle.ITALICS);

    // With no fill colour the fill is written as the name "black". Otherwise it is written as
    // StyleUtils' hexadecimal string.
    Color fc = style.getColorPanel().getColor();
    if (fc == null)
      txtattrs.getTextStyle().setFill("black");
    else
      txtattrs.getTextStyle().setFill(StyleUtils.getHexadecimalString(fc));

    // This is the inverse of the scaling in updateAttributes. 127 becomes about 0.498, so a stored
    // 0.5 comes back slightly lower after one round trip.
    txtattrs.getTextStyle().setFillOpacity((float)style.getColorPanel().getColorOpacity() / 255);

    Color sc = style.getStrokePanel().getColorPanel().getColor();

    //With no stroke color the stroke is written as "none".
    if (sc == null) {
      txtattrs.getTextStyle().setStroke("none");
    }
    else {
      // Stroke opacity and width are written only in this branch, when a stroke colour exists.
      txtattrs.getTextStyle().setStroke(StyleUtils.getHexadecimalString(sc));

      txtattrs.getTextStyle().
          setStrokeOpacity((float)style.getStrokePanel().getColorPanel().
                           getColorOpacity() / 255);
      txtattrs.getTextStyle().
          setStrokeWidth(style.getStrokePanel().getStrokeWidth());
    }

    // The decoration panel's string is mapped to the enum by getDecoration.
    txtattrs.getTextStyle().
        setTextDecoration(getDecoration(style.getOtherAttrPanel().getTextDecoration()));
    txtattrs.getTextStyle().
        setLetterSpacing(String.valueOf(style.getOtherAttrPanel().getLetterSpacing()));
    txtattrs.getTextStyle().
        setWordSpacing(String.valueOf(style.getOtherAttrPanel().getWordSpacing()));

    // The layout getters return list items, which are already upper case. Upper-casing again keeps
    // the output in upper case.
    txtattrs.getTextlayout().
        setHorizontalAlignment(layout.getHorizontalAlignment().toUpperCase());
    txtattrs.getTextlayout().
        setVerticalAlignment(layout.getVerticalAlignment().toUpperCase());
    txtattrs.getTextlayout().
        setMultilineJustification(layout.getMultilineJustification().toUpperCase());

    // The layout panel returns 0.0 for empty, unparsable or negative text.
    txtattrs.getTextlayout().setMultilineSpacing(layout.getMultilineSpacing());

    return txtattrs;
  }

  /**
   * Gets the Current xml from the currently choosen attrs.
   * @return current xml
   */
  public String getCurrentXML() {
    // The attributes are rebuilt from the controls on every call. An empty string is returned if
    // marshalling fails.
    TextAttributesType txtattrs = this.getCurrentAttributes();
    String xml = "";

    try {
      // The marshaller is created on whichever path finds it missing, with indented output.
      if (jc == null) {
        jc = JAXBContext.newInstance("oracle.sdovis.text.jaxb");
        marsh = jc.createMarshaller();
        marsh.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, new Boolean(true));
      }
      else if (marsh == null) {
        marsh = jc.createMarshaller();
        marsh.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, new Boolean(true));
      }

      // TextAttributesType is wrapped in a JAXBElement named textAttributes. The null namespace
      // means no namespace, which matches the unqualified root of defaultXML.
      StringOutputStream attrstream = new StringOutputStream(null);
      marsh.marshal(new JAXBElement(new QName(null, "textAttributes"), TextAttributesType.class, txtattrs),
                    attrstream);
      xml = attrstream.getString();

    }
    catch (Exception ex) {
      ex.printStackTrace();
      log.info("Unable to marshal attributes.");

    }
    return xml;
  }

  //Once the xml tab is clicked update the xml component with current style and layout values.
  private void tabPane_mouseClicked(MouseEvent e) {
    // Pressing a tab header selects it before the click event arrives. Clicking the XML tab
    // therefore finds index 2 and regenerates its text, while clicks on the other tabs change
    // nothing here.
    int index = tabPane.getSelectedIndex();

    if (index == 2) {
      xmlPanel.setText(this.getCurrentXML());
    }
  }

  /**
   * Names are matched ignoring case, so "LINETHROUGH" gives LINE_THROUGH. A null input returns
   * null, and any unrecognised string gives NONE.
   */
  private TextDecoration getDecoration(String decor) {
    if (decor == null)
      return null;
    else if (decor.equalsIgnoreCase("Underline"))
      return TextDecoration.UNDERLINE;
    else if (decor.equalsIgnoreCase("LineThrough"))
      return TextDecoration.LINE_THROUGH;
    else if (decor.equalsIgnoreCase("OverLine"))
      return TextDecoration.OVERLINE;
    else
      return TextDecoration.NONE;
  }

  /**
   * The panel counts as modified if either the style or the layout panel reports a change.
   */
  public boolean isModified() {
    if (style.isModified() || layout.isModified()) {
      return true;
    }
    else
      return false;
  }

  /**
   * Both children get the same value, so setModified(false) after loading clears the flags their
   * listeners set.
   */
  public void setModified(boolean value) {
    style.setModified(value);
    layout.setModified(value);
  }

}
