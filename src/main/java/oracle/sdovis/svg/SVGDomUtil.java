/*
 * Turns an SVG document into a Batik graphics tree for drawing marker images. getGraphicsRootNode
 * makes a root composite node and gives it the viewBox mapping. It then walks the DOM through
 * build, which merges presentation attributes and style declarations into an inherited map, turns
 * each basic shape or path into a ShapeNode with fill and stroke painters, and nests transformed
 * containers as child composites. The private helpers parse lengths with units, number lists,
 * colours, transform lists and path data, and all of them use the NUMBER pattern to pull numbers
 * out of free-form text.
 */
package oracle.sdovis.svg;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.sdovis.util.XMLDOMParser;

import org.apache.batik.gvt.CompositeGraphicsNode;
import org.apache.batik.gvt.CompositeShapePainter;
import org.apache.batik.gvt.FillShapePainter;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.gvt.ShapeNode;
import org.apache.batik.gvt.StrokeShapePainter;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * SVG marker images: parses an SVG document and builds the graphics tree that draws it (the
 * basic shapes and paths, with their fill, stroke and transforms).
 */
public class SVGDomUtil {

  /**
   * Matches one decimal number with an optional sign, fraction and exponent, so "-1.5e3" is one
   * match and "10-5" yields 10 and -5; commas and spaces between matches are skipped.
   */
  private static final Pattern NUMBER = Pattern.compile("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?");

  private SVGDomUtil() {
  }

  public static Document parseSVGFromString(String svg) {
    return XMLDOMParser.parseToDoc(svg);
  }

  /** The width and height of the root element (or of its viewBox), or null when it has none. */
  public static double[] getSVGPreferredSize(Document doc) {
    Element root = doc.getDocumentElement();
    // getAttribute gives an empty string for an absent attribute, so the length checks test
    // presence. Percent sizes depend on a container not known here, so they fall through to the
    // viewBox. Example: width="2in" and height="1in" give {192, 96}.
    String w = root.getAttribute("width"), h = root.getAttribute("height");
    if (w.length() > 0 && h.length() > 0 && !w.endsWith("%") && !h.endsWith("%"))
      return new double[] { length(w), length(h) };
    // A viewBox needs exactly four numbers: "0 0 200 100" gives {200, 100}, and a missing or
    // malformed one gives null.
    double[] vb = numbers(root.getAttribute("viewBox"));
    return vb.length == 4 ? new double[] { vb[2], vb[3] } : null;
  }

  /** The graphics tree of the document. */
  public static GraphicsNode getGraphicsRootNode(Document doc) {
    Element root = doc.getDocumentElement();
    CompositeGraphicsNode node = new CompositeGraphicsNode();
    double[] vb = numbers(root.getAttribute("viewBox"));
    if (vb.length == 4) {
      double[] size = getSVGPreferredSize(doc);
      AffineTransform vt = new AffineTransform();
      if (size != null && vb[2] > 0 && vb[3] > 0) {
        // Uniform scale with centring: width 100, height 50 and viewBox 0 0 200 200 give s =
        // min(0.5, 0.25) = 0.25 and an offset of (25, 0), so the 50-unit-wide image sits in the
        // middle.
        double s = Math.min(size[0] / vb[2], size[1] / vb[3]);
        vt.translate((size[0] - vb[2] * s) / 2, (size[1] - vb[3] * s) / 2);
        vt.scale(s, s);
      }
      // Called last, so it acts first on points: the viewBox origin moves to zero before scaling
      // and centring. Without a usable size, this shift is the whole transform.
      vt.translate(-vb[0], -vb[1]);
      node.setTransform(vt);
    }
    // The root goes through build too, so its own style attributes reach every descendant and a
    // transform on it becomes a nested group.
    build(root, node, new HashMap<String, String>());
    return node;
  }

  /**
   * Style values cascade through the map: each element copies what it inherited, so its own values
   * never leak to siblings or to its parent.
   */
  private static void build(Element e, CompositeGraphicsNode parent, Map<String, String> inherited) {
    Map<String, String> st = new HashMap<String, String>(inherited);
    // Attributes are read first and style declarations after, so style="fill:red" wins over
    // fill="blue" on the same element.
    for (String a : new String[] { "fill", "stroke", "stroke-width", "fill-opacity", "stroke-opacity", "opacity" })
      if (e.hasAttribute(a))
        st.put(a, e.getAttribute(a));
    // An absent style is the empty string, which splits into one piece with no colon and adds
    // nothing; a declaration that starts with a colon is skipped too.
    for (String decl : e.getAttribute("style").split(";")) {
      int c = decl.indexOf(':');
      if (c > 0)
        st.put(decl.substring(0, c).trim(), decl.substring(c + 1).trim());
    }
    // getLocalName is null when the parser is not namespace-aware, so the plain tag name is used
    // instead.
    String tag = e.getLocalName() != null ? e.getLocalName() : e.getTagName();
    Shape shape = null;
    switch (tag) {
      case "rect":
        shape = new Rectangle2D.Double(num(e, "x"), num(e, "y"), num(e, "width"), num(e, "height"));
        break;
      case "circle":
        // Example: cx=10, cy=10 and r=5 give a box at (5, 5) of size 10 by 10.
        double r = num(e, "r");
        shape = new Ellipse2D.Double(num(e, "cx") - r, num(e, "cy") - r, 2 * r, 2 * r);
        break;
      case "ellipse":
        double rx = num(e, "rx"), ry = num(e, "ry");
        shape = new Ellipse2D.Double(num(e, "cx") - rx, num(e, "cy") - ry, 2 * rx, 2 * ry);
        break;
      case "line":
        shape = new Line2D.Double(num(e, "x1"), num(e, "y1"), num(e, "x2"), num(e, "y2"));
        break;
      case "polyline":
      case "polygon":
        double[] p = numbers(e.getAttribute("points"));
        Path2D.Double path = new Path2D.Double();
        // Points are read in pairs and a trailing odd value is dropped: "0,0 10,0 10,10" moves to
        // (0,0) and draws to (10,0) and (10,10), and a polygon then closes back to the start.
        for (int i = 0; i + 1 < p.length; i += 2)
          if (i == 0)
            path.moveTo(p[i], p[i + 1]);
          else
            path.lineTo(p[i], p[i + 1]);
        if (tag.equals("polygon"))
          path.closePath();
        shape = path;
        break;
      case "path":
        shape = path(e.getAttribute("d"));
        break;
      // Other tags, such as g or svg, draw nothing themselves and only pass style and transform to
      // their children.
      default:
        break;
    }
    // Parsed before the branch so it can serve either a shape node or a container group.
    AffineTransform at = transform(e.getAttribute("transform"));
    if (shape != null) {
      ShapeNode sn = new ShapeNode();
      sn.setShape(shape);
      CompositeShapePainter painter = new CompositeShapePainter(shape);
      // Fill is black when no element up the tree sets it; "none" gives null, so no fill painter
      // is added.
      Color fill = color(st.get("fill"), st.get("fill-opacity"), st.get("opacity"), Color.black);
      if (fill != null) {
        FillShapePainter fp = new FillShapePainter(shape);
        fp.setPaint(fill);
        painter.addShapePainter(fp);
      }
      // Stroke has no default, so a shape gets an outline only when some element sets stroke.
      Color stroke = color(st.get("stroke"), st.get("stroke-opacity"), st.get("opacity"), null);
      if (stroke != null) {
        StrokeShapePainter sp = new StrokeShapePainter(shape);
        sp.setPaint(stroke);
        // "2px" gives 2 and "1pt" about 1.33; without stroke-width the width is 1.
        sp.setStroke(new BasicStroke(st.containsKey("stroke-width") ? (float) length(st.get("stroke-width")) : 1f));
        painter.addShapePainter(sp);
      }
      sn.setShapePainter(painter);
      if (at != null)
        sn.setTransform(at);
      parent.add(sn);
      // A shape element returns here, so its children are never built.
      return;
    }
    // A container without a transform adds its children straight to parent, so no empty group is
    // made.
    CompositeGraphicsNode group = parent;
    if (at != null) {
      group = new CompositeGraphicsNode();
      group.setTransform(at);
      parent.add(group);
    }
    // Only element children recurse, text and comments are skipped, and defs subtrees are never
    // drawn; children inherit the merged map st.
    for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
      if (n instanceof Element && !"defs".equals(n.getNodeName()))
        build((Element) n, group, st);
  }

  private static double num(Element e, String attr) {
    String v = e.getAttribute(attr);
    return v.length() == 0 ? 0 : length(v);
  }

  /**
   * Scales the first number to user units at 96 per inch: "2in" gives 192, "10mm" about 37.8 and
   * "12pt" 16. Text with no number gives 0, and any other unit, such as px or %, leaves the number
   * as it is.
   */
  private static double length(String v) {
    Matcher m = NUMBER.matcher(v);
    if (!m.find())
      return 0;
    double d = Double.parseDouble(m.group());
    String unit = v.substring(m.end()).trim();
    switch (unit) {
      case "in": return d * 96;
      case "cm": return d * 96 / 2.54;
      case "mm": return d * 96 / 25.4;
      case "pt": return d * 96 / 72;
      default: return d;
    }
  }

  /**
   * Returns every number in s, in order; null, or text with no numbers, gives an empty array, and
   * callers test for that by length.
   */
  private static double[] numbers(String s) {
    if (s == null)
      return new double[0];
    Matcher m = NUMBER.matcher(s);
    java.util.ArrayList<Double> l = new java.util.ArrayList<Double>();
    while (m.find())
      l.add(Double.parseDouble(m.group()));
    double[] r = new double[l.size()];
    for (int i = 0; i < r.length; i++)
      r[i] = l.get(i);
    return r;
  }

  /** A colour of a paint value (none, #rgb, #rrggbb, rgb(...) or a basic name). */
  private static Color color(String v, String opacity, String groupOpacity, Color dflt) {
    Color c;
    if (v == null)
      c = dflt;
    else {
      v = v.trim();
      if (v.equals("none"))
        return null;
      // A three-digit hex colour doubles each digit, so "#f80" becomes "ff8800".
      if (v.startsWith("#") && v.length() == 4)
        c = new Color(Integer.parseInt("" + v.charAt(1) + v.charAt(1) + v.charAt(2) + v.charAt(2) +
                                       v.charAt(3) + v.charAt(3), 16));
      else if (v.startsWith("#"))
        c = new Color(Integer.parseInt(v.substring(1, 7), 16));
      else if (v.startsWith("rgb")) {
        double[] n = numbers(v);
        // The first three numbers of rgb(...) are the channels, as in "rgb(255, 128, 0)".
        c = new Color((int) n[0], (int) n[1], (int) n[2]);
      } else {
        switch (v.toLowerCase()) {
          case "black": c = Color.black; break;
          case "white": c = Color.white; break;
          case "red": c = Color.red; break;
          // green is 0,128,0 as in SVG, not the 0,255,0 of Color.green.
          case "green": c = new Color(0, 128, 0); break;
          case "blue": c = Color.blue; break;
          case "yellow": c = Color.yellow; break;
          case "gray": case "grey": c = Color.gray; break;
          case "orange": c = Color.orange; break;
          // An unknown name falls back to dflt, so fill becomes black and stroke is left out.
          default: c = dflt;
        }
      }
    }
    if (c == null)
      return null;
    // The paint's own opacity is multiplied by the nearest opacity in the inherited map: 0.5 and
    // 0.5 give a = 0.25, so alpha is round(63.75) = 64.
    double a = 1;
    if (opacity != null)
      a *= Double.parseDouble(opacity.trim());
    if (groupOpacity != null)
      a *= Double.parseDouble(groupOpacity.trim());
    // A product of 1 or more keeps the colour opaque.
    return a >= 1 ? c : new Color(c.getRed(), c.getGreen(), c.getBlue(), (int) Math.round(a * 255));
  }

  /** The transform attribute: translate, scale, rotate and matrix, applied in order. */
  private static AffineTransform transform(String t) {
    // An absent attribute comes in as the empty string, so blank is treated like null and no
    // transform is set.
    if (t == null || t.trim().length() == 0)
      return null;
    AffineTransform at = new AffineTransform();
    Matcher m = Pattern.compile("(\\w+)\\s*\\(([^)]*)\\)").matcher(t);
    // Each function is appended on the right, so for "translate(10) scale(2)" a point is scaled
    // first and then shifted: (1,1) goes to (12,2). Unknown functions such as skewX are ignored,
    // and a list in which none is recognised still gives the identity, not null.
    while (m.find()) {
      double[] a = numbers(m.group(2));
      switch (m.group(1)) {
        // translate with one number moves along x only; scale with one number scales both axes
        // alike.
        case "translate": at.translate(a[0], a.length > 1 ? a[1] : 0); break;
        case "scale": at.scale(a[0], a.length > 1 ? a[1] : a[0]); break;
        case "rotate":
          // Angles are in degrees; with three numbers the rotation is about the point (a[1],
          // a[2]).
          if (a.length == 3)
            at.rotate(Math.toRadians(a[0]), a[1], a[2]);
          else
            at.rotate(Math.toRadians(a[0]));
          break;
        // SVG matrix(a b c d e f) lists its values in the same order as this AffineTransform
        // constructor takes them.
        case "matrix": at.concatenate(new AffineTransform(a[0], a[1], a[2], a[3], a[4], a[5])); break;
        default: break;
      }
    }
    return at;
  }

  /** The shape of path data: M, L, H, V, C, S, Q, T, Z (absolute and relative); arcs as lines. */
  private static Shape path(String d) {
    Path2D.Double p = new Path2D.Double();
    // Each match is one command letter with its argument text up to the next command letter.
    Matcher m = Pattern.compile("([MmLlHhVvCcSsQqTtAaZz])([^MmLlHhVvCcSsQqTtAaZz]*)").matcher(d);
    // x, y is the current point, sx, sy is the start of the subpath for Z, and cx, cy is the last
    // control point, which S reflects. After a command that is not a curve, cx, cy is the current
    // point, so a following S starts with no bend.
    double x = 0, y = 0, sx = 0, sy = 0, cx = 0, cy = 0;
    while (m.find()) {
      char c = m.group(1).charAt(0);
      boolean rel = Character.isLowerCase(c);
      double[] a = numbers(m.group(2));
      switch (Character.toUpperCase(c)) {
        case 'M':
          // Coordinate pairs after the first become lines; only the first pair starts a new
          // subpath.
          for (int i = 0; i + 1 < a.length; i += 2) {
            x = rel ? x + a[i] : a[i];
            y = rel ? y + a[i + 1] : a[i + 1];
            if (i == 0) {
              p.moveTo(x, y);
              sx = x;
              sy = y;
            } else
              p.lineTo(x, y);
          }
          cx = x; cy = y;
          break;
        case 'L':
        // T is drawn as a straight line to its end point.
        case 'T':
          for (int i = 0; i + 1 < a.length; i += 2) {
            x = rel ? x + a[i] : a[i];
            y = rel ? y + a[i + 1] : a[i + 1];
            p.lineTo(x, y);
          }
          cx = x; cy = y;
          break;
        case 'H':
          for (double v : a) {
            x = rel ? x + v : v;
            p.lineTo(x, y);
          }
          cx = x; cy = y;
          break;
        case 'V':
          for (double v : a) {
            y = rel ? y + v : v;
            p.lineTo(x, y);
          }
          cx = x; cy = y;
          break;
        case 'C':
          for (int i = 0; i + 5 < a.length; i += 6) {
            // A relative segment is offset from the current point at that segment, so chained
            // relative curves each start where the last ended.
            double ox = rel ? x : 0, oy = rel ? y : 0;
            p.curveTo(ox + a[i], oy + a[i + 1], ox + a[i + 2], oy + a[i + 3], ox + a[i + 4], oy + a[i + 5]);
            cx = ox + a[i + 2]; cy = oy + a[i + 3];
            x = ox + a[i + 4]; y = oy + a[i + 5];
          }
          break;
        case 'S':
          for (int i = 0; i + 3 < a.length; i += 4) {
            double ox = rel ? x : 0, oy = rel ? y : 0;
            // The first control point reflects the previous one: after a curve that ends at (10,0)
            // with second control (8,2), it is (12,-2).
            p.curveTo(2 * x - cx, 2 * y - cy, ox + a[i], oy + a[i + 1], ox + a[i + 2], oy + a[i + 3]);
            cx = ox + a[i]; cy = oy + a[i + 1];
            x = ox + a[i + 2]; y = oy + a[i + 3];
          }
          break;
        case 'Q':
          for (int i = 0; i + 3 < a.length; i += 4) {
            double ox = rel ? x : 0, oy = rel ? y : 0;
            p.quadTo(ox + a[i], oy + a[i + 1], ox + a[i + 2], oy + a[i + 3]);
            cx = ox + a[i]; cy = oy + a[i + 1];
            x = ox + a[i + 2]; y = oy + a[i + 3];
          }
          break;
        case 'A':
          // An arc takes seven numbers; only the end point, the last two numbers, is used, joined
          // by a straight line.
          for (int i = 0; i + 6 < a.length; i += 7) {
            x = rel ? x + a[i + 5] : a[i + 5];
            y = rel ? y + a[i + 6] : a[i + 6];
            p.lineTo(x, y);
          }
          cx = x; cy = y;
          break;
        case 'Z':
          p.closePath();
          // Z moves the current point back to the subpath start, so relative commands after it
          // count from there.
          x = sx; y = sy;
          cx = x; cy = y;
          break;
        default:
          break;
      }
    }
    return p;
  }
}
