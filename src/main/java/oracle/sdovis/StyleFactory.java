/*
 * Turns stored style definitions into runtime style objects. createStyleObject parses the XML into
 * a model, checks it against the row's type code and attaches any stored image to marker or area
 * models. wrap then picks the style class that matches the model's class. Anything unparsable,
 * mismatched or unrecognized ends as null, not as an exception.
 */
package oracle.sdovis;

import oracle.mapviewer.share.OMSException;
import oracle.mapviewer.share.style.AreaStyleModel;
import oracle.mapviewer.share.style.MarkerStyleModel;
import oracle.mapviewer.share.style.StyleModel;
import oracle.mapviewer.share.style.ColorStyleModel;
import oracle.mapviewer.share.style.LineStyleModel;
import oracle.mapviewer.share.style.TextStyleModel;
import oracle.mapviewer.share.stylex.BarChartStyleModel;
import oracle.mapviewer.share.stylex.BucketStyleModel;
import oracle.mapviewer.share.stylex.CollectionStyleModel;
import oracle.mapviewer.share.stylex.ColorSchemeStyleModel;
import oracle.mapviewer.share.stylex.DotDensityStyleModel;
import oracle.mapviewer.share.stylex.HeatMapStyleModel;
import oracle.mapviewer.share.stylex.PieChartStyleModel;
import oracle.mapviewer.share.stylex.VariableMarkerStyleModel;
import oracle.mapviewer.share.stylex.VariablePieChartStyleModel;
import oracle.sdovis.style.Style;
import oracle.sdovis.style.StyleArea;
import oracle.sdovis.style.StyleColor;
import oracle.sdovis.style.StyleLine;
import oracle.sdovis.style.StyleMarker;
import oracle.sdovis.style.StyleText;
import oracle.sdovis.stylex.BarChartStyle;
import oracle.sdovis.stylex.BucketStyle;
import oracle.sdovis.stylex.CollectionStyle;
import oracle.sdovis.stylex.ColorSchemeStyle;
import oracle.sdovis.stylex.DotDensityStyle;
import oracle.sdovis.stylex.HeatMapStyle;
import oracle.sdovis.stylex.PieChartStyle;
import oracle.sdovis.stylex.VariableMarkerStyle;
import oracle.sdovis.stylex.VariablePieChartStyle;

/**
 * Builds style objects from their stored rows.
 */
public class StyleFactory {

  private StyleFactory() {
  }

  /**
   * The style of a USER_SDO_STYLES row: its type code (1 color, 2 marker, 3 line, 4 area,
   * 5 text, 9 advanced), XML definition and image; null when the definition can't be read.
   */
  public static Style createStyleObject(int type, String definition, byte[] image) {
    if (definition == null)
      return null;
    StyleModel model;
    try {
      // A parse failure gives null, the same as a missing definition.
      model = StyleModel.fromXMLString(definition);
    } catch (OMSException e) {
      return null;
    }
    // A type of 0 or below skips the check. Otherwise a model whose type differs from the row's
    // code is refused; for example, row type 2 with line XML gives null.
    if (model == null || (type > 0 && model.getType() != type))
      return null;
    // The image holds a marker's picture or an area's fill pattern; for any other model it is
    // ignored.
    if (image != null) {
      if (model instanceof MarkerStyleModel)
        ((MarkerStyleModel) model).setMarkerImageBinary(image);
      else if (model instanceof AreaStyleModel)
        ((AreaStyleModel) model).setFillPatternImage(image);
    }
    return wrap(model);
  }

  /** The style object for a model. */
  public static Style wrap(StyleModel m) {
    if (m == null)
      return null;
    // The first matching instanceof wins, so the order of these tests decides which wrapper a
    // model gets when its class extends another model class.
    if (m instanceof ColorStyleModel)
      return new StyleColor((ColorStyleModel) m);
    if (m instanceof MarkerStyleModel)
      return new StyleMarker((MarkerStyleModel) m);
    if (m instanceof LineStyleModel)
      return new StyleLine((LineStyleModel) m);
    if (m instanceof AreaStyleModel)
      return new StyleArea((AreaStyleModel) m);
    if (m instanceof TextStyleModel)
      return new StyleText((TextStyleModel) m);
    // instanceof also matches subclasses. If this model extends PieChartStyleModel, testing it
    // after that check would yield a plain pie chart style.
    if (m instanceof VariablePieChartStyleModel)
      return new VariablePieChartStyle((VariablePieChartStyleModel) m);
    if (m instanceof PieChartStyleModel)
      return new PieChartStyle((PieChartStyleModel) m);
    if (m instanceof BarChartStyleModel)
      return new BarChartStyle((BarChartStyleModel) m);
    if (m instanceof VariableMarkerStyleModel)
      return new VariableMarkerStyle((VariableMarkerStyleModel) m);
    if (m instanceof ColorSchemeStyleModel)
      return new ColorSchemeStyle((ColorSchemeStyleModel) m);
    if (m instanceof CollectionStyleModel)
      return new CollectionStyle((CollectionStyleModel) m);
    if (m instanceof DotDensityStyleModel)
      return new DotDensityStyle((DotDensityStyleModel) m);
    if (m instanceof HeatMapStyleModel)
      return new HeatMapStyle((HeatMapStyleModel) m);
    if (m instanceof BucketStyleModel)
      return new BucketStyle((BucketStyleModel) m);
    // Null for a model class with no mapping here; createStyleObject passes that null on.
    return null;
  }
}
