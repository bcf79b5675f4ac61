/*
 * A plain holder for one annotation text element. The package-private constructor and getters
 * serve AnnotationText.load and store, so outside the package only the location can be set.
 */
package oracle.sdovis.text;

import oracle.spatial.geometry.JGeometry;

/**
 * One element of an annotation text: its text, location, leader line and text attributes.
 */
public class AnnotationTextElement {

  private String value;
  private JGeometry location;
  private JGeometry leaderLine;
  private String textAttributes;

  public AnnotationTextElement() {
  }

  /**
   * Used by AnnotationText.load, with the values in their stored attribute order.
   */
  AnnotationTextElement(String value, JGeometry location, JGeometry leaderLine, String textAttributes) {
    this.value = value;
    this.location = location;
    this.leaderLine = leaderLine;
    this.textAttributes = textAttributes;
  }

  public void setLocation(JGeometry location) {
    this.location = location;
  }

  String getValue() { return value; }
  JGeometry getLocation() { return location; }
  JGeometry getLeaderLine() { return leaderLine; }
  String getTextAttributes() { return textAttributes; }
}
