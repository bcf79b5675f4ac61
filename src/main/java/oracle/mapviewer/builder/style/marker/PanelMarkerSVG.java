/*
 * Shows an SVG marker preview and lets the user load a replacement SVG file. A load through the
 * browse button or a direct setRawSVG call parses the text and records its preferred size. It then
 * passes the rendered graphics node to the inner preview label, which scales it to fit. The inner
 * label reads the outer panel's svgNaturalSize, so a size given to setSvgNaturalSize also changes
 * how the current graphic is scaled on the next repaint. Only a successful browse sets the
 * modified flag and fires a state change to listeners.
 */
package oracle.mapviewer.builder.style.marker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.io.File;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.border.BevelBorder;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.ExtensionFilter;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.svg.SVGDomUtil;
import oracle.sdovis.util.Util;

import org.apache.batik.gvt.GraphicsNode;
import org.w3c.dom.Document;

public class PanelMarkerSVG extends ParameterPanel
{
  private static final Logger log =
    LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
  /**
   * Sits in column 0 across both grid rows, so it takes most of the panel; the button sits to its
   * right on the second row.
   */
  private PreviewLabel jLabelPreview = new PreviewLabel();
  private JButton jButtonBrowse = new JButton();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private boolean modified = false;
  /**
   * Last SVG text that parsed; getRawSVG returns it unchanged.
   */
  private String rawSVG = null;
  /**
   * Graphics tree built from the last parsed document; the preview label holds the same reference.
   */
  private GraphicsNode svgRootNode;

  /* The "intrinsic" svg width and height values.
     Null until an svg is loaded or the size is set explicitly. */
  private double[] svgNaturalSize = null;
  
  public PanelMarkerSVG()
  {
    // Any exception from building the layout is printed and swallowed, which leaves a partly built
    // panel.
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  private void jbInit() throws Exception 
  {
    this.setSize(new Dimension(390, 215));
    this.setPreferredSize(new Dimension(390, 215));
    this.setBorder(BorderFactory.
                     createTitledBorder(MessagesBundle.getMessage("Svg_marker")));
    this.setLayout(gridBagLayout1);
    jLabelPreview.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
    jButtonBrowse.setText(MessagesBundle.getMessage("Button_load_svg"));
    jButtonBrowse.setToolTipText(MessagesBundle.getMessage("Button_load_svg_tooltip"));
    jButtonBrowse.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonBrowse_actionPerformed(e);
      }
    });
    this.add(jButtonBrowse, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 20, 0, 10), 0, 0));
    this.add(jLabelPreview, new GridBagConstraints(0, 0, 1, 2, 0.6, 0.6, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
  }   

  /**
   * Parsing and the size lookup run before the preview is touched. If either throws, rawSVG goes
   * back to its previous value and the tooltip is cleared, so getRawSVG never returns text that failed to parse.
   * The exception still reaches the caller.
   */
  public void setRawSVG(String rSvg) throws Exception
  {
    log.finest("Svg: " + rSvg);
    String previousSVG = rawSVG;
    rawSVG = rSvg;
    Document svgDom = null;
    try{
      svgDom = SVGDomUtil.parseSVGFromString(rawSVG);
      svgNaturalSize=SVGDomUtil.getSVGPreferredSize(svgDom);
    }catch(Exception ex){
      rawSVG = previousSVG;
      jLabelPreview.setToolTipText("");
      throw ex;
    }
    // The graphics tree is built only after parsing and the size lookup have succeeded, so a
    // failed load leaves the previous preview in place.
    svgRootNode = SVGDomUtil.getGraphicsRootNode(svgDom);
    jLabelPreview.setGraphicsNode(svgRootNode);
    jLabelPreview.repaint();
    // When the document yields no preferred size, the tooltip keeps whatever text it had before.
    if( svgNaturalSize != null )
      jLabelPreview.
        setToolTipText(MessagesBundle.getFormattedMessage("svg_marker_size", new Double(svgNaturalSize[0]), new Double(svgNaturalSize[1])));
  }
  
  public String getRawSVG()
  {
    return rawSVG;
  }

  private void jButtonBrowse_actionPerformed(ActionEvent e)
  {
    // The chooser opens in the last directory shared through the global context, and the filter is
    // given only the "svg" extension.
    JFileChooser fc = 
        new JFileChooser(GlobalContext.getLastDirectory());
    String[] filters = { "svg" };
      ExtensionFilter filter = new ExtensionFilter(filters);
      fc.setFileFilter(filter);
      int returnVal = fc.showOpenDialog(this);
      if(returnVal == JFileChooser.APPROVE_OPTION) 
      {
        File file = fc.getSelectedFile();
        try
        {
          // The bytes are decoded as UTF-8, whatever encoding the SVG itself declares.
          byte[] data = Util.readFile(file.getAbsolutePath());
          setRawSVG(new String(data, "UTF-8"));
          // Modified is set and the state change fired only after setRawSVG returns normally; a
          // parse failure skips both and shows an error dialog instead.
          modified = true;
          fireStateChanged();
        } 
        catch (Exception ex)
        {
          log.warning(ex.getMessage());
          JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Unabletoload_svg_file"), MessagesBundle.getMessage("Error_message"), JOptionPane.ERROR_MESSAGE);
        }
      }
      // Runs after an approved, cancelled or failed dialog alike, so the next chooser opens where
      // this one ended.
      GlobalContext.setLastDirectory(fc.getCurrentDirectory());
  }
  
  public boolean isModified()
  {
    return modified;
  }

  public void setModified(boolean value)
  {
    modified = value;
  }
  
  /**
   * Label that paints a light gray background, then the SVG graphics node scaled to fit and
   * centred.
   */
  class PreviewLabel extends JLabel
  {
    GraphicsNode svg = null;
    
    public PreviewLabel()
    {  
    }
    
    public void setGraphicsNode(GraphicsNode sn)
    {
      svg = sn;
      // getGraphics returns null while the label is not displayable, which is why paint returns
      // early on a null Graphics.
      update(this.getGraphics());
    }
    
    public void paint(Graphics g)
    {
      super.paint(g);
      
      //do nothing if Graphics is null
      if (g == null)
      {
        return;
      }
      
      Color bColor = Color.lightGray;
      g.setColor(bColor);
      int w = getWidth();
      int h = getHeight();
      g.fillRect(0, 0, w - 1, h - 1);
      // Scale factor f is the smaller of the two axis ratios, so the whole graphic fits. For
      // example, a 200x100 label with a 50x50 natural size gives fx=4, fy=2 and f=2, a 100x100
      // drawing. Without a natural size, svgw and svgh equal the label size, so f=1.
      if (svg != null)
      { int svgw = (svgNaturalSize != null)? (int)svgNaturalSize[0] :w;
        int svgh = (svgNaturalSize != null)? (int)svgNaturalSize[1] :h;
        double fx = (double) w / svgw;
        double fy = (double) h / svgh;
        double f  = Math.min(fx, fy);

        ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // sx and sy centre the scaled drawing, e.g. (200-100)/2 = 50 and (100-100)/2 = 0 for the
        // case above. The translation is applied before the scale, so these offsets stay in label
        // pixels while f scales the SVG's own coordinates.
        double sx = (w - svgw * f) / 2.0;
        double sy = (h - svgh * f) / 2.0;
        ((Graphics2D)g).transform(AffineTransform.getTranslateInstance(sx, sy));
        ((Graphics2D)g).transform(AffineTransform.getScaleInstance(f, f));
        svg.paint((Graphics2D)g);
      }
    }
  }//JLabel PreviewLabel

/**
 * Does not repaint; the preview uses the new size the next time it paints, and the next successful
 * setRawSVG overwrites it.
 */
public void setSvgNaturalSize(double[] svgNaturalSize)
{
  this.svgNaturalSize = svgNaturalSize;
}

public double[] getSvgNaturalSize()
{
  return svgNaturalSize;
}


}//PanelMarkerSVG
