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
  private double mapBaseScale;

  public AnnotationTextMetadata()
  {
    setType(ANNOTATION_TYPE);
  }

  public String getTextExpression()
  {
    return textExpression;
  }

  public void setTextExpression(String textExpression)
  {
    this.textExpression = textExpression;
  }

  public String getTextAttributes()
  {
    return textAttributes;
  }

  public void setTextAttributes(String textAttributes)
  {
    this.textAttributes = textAttributes;
  }

  public double getMapBaseScale()
  {
    return mapBaseScale;
  }

  public void setMapBaseScale(double mapBaseScale)
  {
    this.mapBaseScale = mapBaseScale;
  }
}
