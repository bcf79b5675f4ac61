/*
 * Holds the metadata of an annotation text column, adding a text expression, text attributes and a
 * map base scale to the spatial table metadata it extends.
 */
package oracle.mapviewer.share;

/**
 * The metadata of an annotation text column: its table and column (as any
 * spatial table) with its text expression, text attributes and map base
 * scale.
 */
public class AnnotationTextMetadata extends SpatialTableMetadata
{
  private String textExpression;
  private String textAttributes;
  /**
   * Stays 0.0 until setMapBaseScale is called.
   */
  private double mapBaseScale;

  public AnnotationTextMetadata()
  {
    // The type is fixed here, so every instance reports the annotation kind without the caller
    // setting it.
    setType(ANNOTATION_TYPE);
  }

  public void setTextExpression(String textExpression)
  {
    this.textExpression = textExpression;
  }

  public void setTextAttributes(String textAttributes)
  {
    this.textAttributes = textAttributes;
  }

  public void setMapBaseScale(double mapBaseScale)
  {
    this.mapBaseScale = mapBaseScale;
  }
}
