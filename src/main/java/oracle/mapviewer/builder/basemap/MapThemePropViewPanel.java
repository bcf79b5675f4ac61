/*
 * Shows one map theme's scale settings as a small panel that a table can use as a cell renderer.
 * Each time a cell is drawn, getTableCellRendererComponent loads the theme's values through
 * setMapThemeDef and then colours the panel for the row. The same panel instance is restamped for
 * every cell it draws, so no per-row state is kept between calls.
 */
package oracle.mapviewer.builder.basemap;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellRenderer;

import oracle.mapviewer.builder.basemap.definition.MapThemeDefinition;
import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * A table cell renderer for theme table.
 */
public class MapThemePropViewPanel
  extends JPanel implements TableCellRenderer
{


  /**
   * If jbInit throws, the stack trace is printed and the panel is still built, possibly without
   * all of its labels or layout.
   */
  public MapThemePropViewPanel() {
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  /**
   * Lays out a two-row grid: row 0 holds the minimum-scale label, its field and the scale-mode
   * label spanning two columns; row 1 holds the maximum-scale label, its field and the "more"
   * label. The text fields take 0.65 of the spare width and the scale-mode label 0.35.
   */
  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(279, 62));
    jLabel1.setText(MessagesBundle.getMessage("Label_minimum_scale"));
    jLabel2.setText(MessagesBundle.getMessage("Label_maximum_scale"));
    jLabel3.setText(MessagesBundle.getMessage("Label_more"));
    jLabel4.setText(MessagesBundle.getMessage("Label_scale_mode")+" MAPVIEWER_NATIVE");
    this.add(jLabel3,
             new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.NONE,
                                    new Insets(10, 15, 0, 0), 0, 0));
    this.add(jLabel4,
             new GridBagConstraints(2, 0, 2, 1, 0.35, 0.0
                                    , GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(2, 15, 0, 10), 1, 0));
    this.add(jTextField_maxScale,
             new GridBagConstraints(1, 1, 1, 1, 0.65, 0.0
                                    , GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(7, 10, 0, 0), 0, 0));
    this.add(jLabel2,
             new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.NONE,
                                    new Insets(7, 10, 0, 0), 0, 0));
    this.add(jTextField_minScale,
             new GridBagConstraints(1, 0, 1, 1, 0.65, 0.0
                                    , GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(2, 10, 0, 0), 0, 0));
    this.add(jLabel1,
             new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.NONE,
                                    new Insets(2, 10, 0, 0), 0, 0));
    }

  /**
   * Infinite scale values mean the scale is unset and are shown as empty text. Finite values use
   * the default-locale NumberFormat, so 50000 may appear as "50,000".
   */
  public void setMapThemeDef(MapThemeDefinition td) {
    NumberFormat nf=NumberFormat.getInstance();
    double d=td.getThemeDecorator().getMinScale();
    String minv=Double.isInfinite(d)? "" : ""+nf.format(d);
    jTextField_minScale.setText(minv);
    d=td.getThemeDecorator().getMaxScale();
    String maxv=Double.isInfinite(d)? "" : ""+nf.format(d);
    jTextField_maxScale.setText(maxv);
    // The label scales are read only to decide the mode text; they are never displayed.
    d=td.getThemeDecorator().getLabelMaxScale();
    String maxls=Double.isInfinite(d)? "" : ""+nf.format(d);
    d=td.getThemeDecorator().getLabelMinScale();
    String minls=Double.isInfinite(d)? "" : ""+nf.format(d);
    // When all four scales are unset, MAPVIEWER_NATIVE is shown whatever the decorator's scaleType
    // holds; otherwise scaleType is shown as it stands.
    if (minv.length()==0 && maxv.length()==0
     && maxls.length()==0 && minls.length()==0)
      jLabel4.setText(MessagesBundle.getMessage("Label_scale_mode")+" "+"MAPVIEWER_NATIVE");
    else
      jLabel4.setText(MessagesBundle.getMessage("Label_scale_mode")+" "+td.getThemeDecorator().scaleType);
  }

  /**
   * Also colours both text fields so the row colour fills the whole cell. The null checks matter
   * because the superclass constructor can call this before the field initializers below have run.
   */
  public void setBackground(Color c) {
    super.setBackground(c);
    if (c!=null && jTextField_minScale!=null)
      jTextField_minScale.setBackground(c);
    if (c!=null && jTextField_maxScale!=null)
      jTextField_maxScale.setBackground(c);
  }
  
  static Color c1=new Color(239,243,255); // the background color for no-selection
  static Color cs=new Color(57,130,222);  // the background color for selection
  /**
   * value must be a MapThemeDefinition, or the cast throws. Selection takes priority; unselected
   * rows alternate, with even rows (0, 2, …) in c1 and odd rows in white.
   */
  public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {
    MapThemeDefinition td=(MapThemeDefinition)value;
    setMapThemeDef(td);
    if (isSelected)
      setBackground(cs);
    else if (row %2 ==0)
      setBackground(c1);
    else
      setBackground(Color.white);
    return this;
  }

  private JLabel jLabel1 = new JLabel();
  private JTextField jTextField_minScale = new JTextField();
  private JLabel jLabel2 = new JLabel();
  private JTextField jTextField_maxScale = new JTextField();
  private JLabel jLabel4 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();

}
