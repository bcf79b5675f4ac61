// Stand-in for the map rendering engine: a layer of the map, fed by its data producer.
package oracle.sdovis;

import java.util.ArrayList;

import oracle.mapviewer.share.theme.ThemeDecorator;
import oracle.sdovis.theme.ThemeDataProducer;
import oracle.sdovis.theme.ThemeDefinition;

public abstract class Theme {

  protected String name;
  protected String dataSourceName;
  protected ThemeDefinition definition;
  protected ThemeDataProducer producer;
  protected ThemeDecorator decorator = new oracle.lbs.mapcommon.ThemeDescriptor();
  protected boolean showLabels = true;

  protected Theme(String name, String dataSourceName, ThemeDefinition definition) {
    this.name = name;
    this.dataSourceName = dataSourceName;
    this.definition = definition;
  }

  public String getName() { return name; }
  public String getDataSourceName() { return dataSourceName; }
  public void setDataSourceName(String ds) { dataSourceName = ds; }
  public ThemeDefinition getDefinition() { return definition; }

  public void setDefinition(ThemeDefinition def) {
    definition = def;
    if (def != null) {
      name = def.getName();
      dataSourceName = def.getDataSourceName();
    }
  }

  public ThemeDecorator getDecorator() { return decorator; }
  public void setDecorator(ThemeDecorator d) { decorator = d; }
  public ThemeDataProducer getProducer() { return producer; }
  public void setProducer(ThemeDataProducer p) { producer = p; }

  /** Loads the theme's features within the window (null: all); returns how many. */
  public int prepareData(java.awt.geom.Rectangle2D window, VisContext vc) throws DataException {
    return producer == null ? 0 : producer.prepareData(window, vc);
  }
  public int getSRID() { return definition == null ? 0 : definition.getSrid(); }
  public int getFetchSize() { return definition == null ? 100 : definition.getFetchSize(); }
  public void setShowLabels(boolean v) { showLabels = v; }
  public boolean isShowLabels() { return showLabels; }

  /** Whether the base map gives the theme its own scale range (its decorator), used instead of the definition's. */
  private boolean mapScales() {
    return decorator != null && !(Double.isInfinite(decorator.getMinScale()) && Double.isInfinite(decorator.getMaxScale()));
  }

  public String getScaleType() { return mapScales() ? decorator.getScaleType() : definition == null ? null : definition.getScaleType(); }
  public double getMinRenderScale() { return mapScales() ? decorator.getMinScale() : definition == null ? Double.NEGATIVE_INFINITY : definition.getMinRenderScale(); }
  public double getMaxRenderScale() { return mapScales() ? decorator.getMaxScale() : definition == null ? Double.POSITIVE_INFINITY : definition.getMaxRenderScale(); }
  public double getMinLabelScale() { return definition == null ? Double.NEGATIVE_INFINITY : definition.getMinLabelScale(); }
  public double getMaxLabelScale() { return definition == null ? Double.POSITIVE_INFINITY : definition.getMaxLabelScale(); }

  /** Whether a map at the scale shows the theme: min scale &gt;= scale &gt; max scale. */
  public boolean withinRenderScaleLimits(double scale) {
    return within(scale, getMinRenderScale(), getMaxRenderScale());
  }

  public boolean withinLabelScaleLimits(double scale) {
    return within(scale, getMinLabelScale(), getMaxLabelScale());
  }

  private static boolean within(double scale, double min, double max) {
    if (Double.isInfinite(min) && Double.isInfinite(max))
      return true;
    double hi = Math.max(min, max), lo = Math.min(min, max);
    return scale <= hi && scale > lo;
  }

  public StyledFeatureI[] getStyledFeatures() {
    return producer == null ? null : producer.getStyledFeatures();
  }

  /** The names of the styles that the theme's rules draw features with. */
  public String[] getRenderingStyles() {
    ArrayList<String> list = new ArrayList<String>();
    if (definition != null && definition.getStylingRules() != null)
      for (oracle.sdovis.style.StylingRule r : definition.getStylingRules())
        if (r.getFeatureStyleName() != null)
          list.add(r.getFeatureStyleName());
    return list.toArray(new String[0]);
  }

  /** The names of the styles that the theme's rules label features with. */
  public String[] getLabelingStyles() {
    ArrayList<String> list = new ArrayList<String>();
    if (definition != null && definition.getStylingRules() != null)
      for (oracle.sdovis.style.StylingRule r : definition.getStylingRules())
        if (r.getLabelStyleName() != null)
          list.add(r.getLabelStyleName());
    return list.toArray(new String[0]);
  }
}
