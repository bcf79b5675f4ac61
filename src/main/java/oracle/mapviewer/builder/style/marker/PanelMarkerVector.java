/*
 * Edits a vector marker as a shape type, a comma-separated coordinate list, and stroke and fill
 * colours. Four radio buttons in one group choose polygon, polyline, circle or rectangle, which
 * getVectorMarkerType and setVectorMarkerType map to the codes 1 to 4. Each choice swaps the
 * coordinate area's tooltip to describe the values that shape expects. Choosing a shape or typing
 * in the coordinate area sets the modified flag, then calls mouseMoved(null) on every mouse-motion
 * listener registered on this panel as its change notification. isModified and setModified combine
 * and spread the flag across this panel and both colour panels.
 */
package oracle.mapviewer.builder.style.marker;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.ColorPanel;
import oracle.sdovis.util.Util;

public class PanelMarkerVector extends JPanel 
{
  private JRadioButton jRadioButtonPolygon = new JRadioButton();
  private JRadioButton jRadioButtonPolyline = new JRadioButton();
  private JRadioButton jRadioButtonCircle = new JRadioButton();
  private JRadioButton jRadioButtonRect = new JRadioButton();
  private JLabel jLabel1 = new JLabel();
  private JTextArea jTextAreaVector = new JTextArea();
  private JSeparator jSeparator1 = new JSeparator();
  private ColorPanel colorPanelStroke = new ColorPanel();
  private ColorPanel colorPanelFill = new ColorPanel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  /**
   * Wraps the coordinate text area so that long coordinate lists scroll instead of growing the
   * panel.
   */
  private JScrollPane scrollPane1 = new JScrollPane(jTextAreaVector);
  private ButtonGroup buttonGroup = new ButtonGroup();
  /**
   * Panel-level flag only; the colour panels keep their own flags, which isModified also checks.
   */
  private boolean modified = false;
  
  public PanelMarkerVector()
  {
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
    this.setBorder(BorderFactory.createTitledBorder("Vector Marker"));
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(520, 304));
    jRadioButtonPolygon.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jRadioButtonPolygon_actionPerformed(e);
      }
    });
    jRadioButtonPolyline.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jRadioButtonPolyline_actionPerformed(e);
      }
    });
    jRadioButtonCircle.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jRadioButtonCircle_actionPerformed(e);
      }
    });
    jRadioButtonRect.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jRadioButtonRect_actionPerformed(e);
      }
    });
    scrollPane1.setToolTipText("null");
    // Grouping makes selecting one shape deselect the others, so getVectorMarkerType finds at most
    // one selected button; polygon starts selected.
    buttonGroup.add(jRadioButtonPolygon);
    buttonGroup.add(jRadioButtonPolyline);
    buttonGroup.add(jRadioButtonCircle);
    buttonGroup.add(jRadioButtonRect);
    jRadioButtonPolygon.setText(MessagesBundle.getMessage("Polygon"));
    jRadioButtonPolygon.setSelected(true);
    jRadioButtonPolyline.setText(MessagesBundle.getMessage("Polyline"));
    jRadioButtonCircle.setText(MessagesBundle.getMessage("Circle"));
    jRadioButtonRect.setText(MessagesBundle.getMessage("Rectangle"));
    jLabel1.setText(MessagesBundle.getMessage("Label_coordinates"));
    jTextAreaVector.setText("0");
    colorPanelStroke.setBorder(BorderFactory.createTitledBorder("Stroke Color"));
    colorPanelFill.setBorder(BorderFactory.createTitledBorder("Fill Color"));
    this.add(colorPanelFill, new GridBagConstraints(0, 7, 2, 1, 1.0, 0.1, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(10, 20, 10, 0), 0, 0));
    this.add(colorPanelStroke, new GridBagConstraints(0, 6, 2, 1, 1.0, 0.1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 20, 0, 0), 0, 0));
    this.add(jSeparator1, new GridBagConstraints(0, 5, 2, 0, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 20, 0, 10), 480, 2));
    this.add(scrollPane1,    new GridBagConstraints(1, 1, 1, 4, 1.0, 0.4, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 15, 10, 10), 0, 80));
    this.add(jLabel1,  new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 0, 0), 0, 0));
    this.add(jRadioButtonRect,   new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    this.add(jRadioButtonCircle,   new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    this.add(jRadioButtonPolyline,   new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    this.add(jRadioButtonPolygon,  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    // Only keyTyped marks the panel as changed, so key presses and releases that produce no typed
    // character leave the flag alone.
    jTextAreaVector.addKeyListener(new KeyListener()
    {
      public void keyPressed(KeyEvent e)
      {
      }
      public void keyReleased(KeyEvent e)
      {
      }
      public void keyTyped(KeyEvent e)
      {
        modified = true;
        checkMouseMotionListeners();
      }
    });
  }   
  
  /**
   * Each shape handler sets the tooltip, then the flag, then notifies, in that order, so listeners
   * already see isModified return true.
   */
  private void jRadioButtonPolygon_actionPerformed(ActionEvent e)
  {
    jTextAreaVector.setToolTipText("polygon coordinates: x1,y1,x2,y2,...xk,yk,...x1,y1");
    modified = true;
    checkMouseMotionListeners();
  }
  
  private void jRadioButtonPolyline_actionPerformed(ActionEvent e)
  {
    jTextAreaVector.setToolTipText("polyline coordinates: x1,y1,x2,y2,...xk,yk");
    modified = true;
    checkMouseMotionListeners();
  }
  
  private void jRadioButtonCircle_actionPerformed(ActionEvent e)
  {
    jTextAreaVector.setToolTipText("circle: radius");
    modified = true;
    checkMouseMotionListeners();
  }
  
  private void jRadioButtonRect_actionPerformed(ActionEvent e)
  {
    jTextAreaVector.setToolTipText("rectangle coordinates: 0,0,width,height");
    modified = true;
    checkMouseMotionListeners();
  }

  // 1 = polygon, 2 = polyline, 3 = circle, 4 = rectangle, 0 = none
  public int getVectorMarkerType()
  {
    // Buttons are checked in order, and 0 results only when none of the four is selected.
    if( jRadioButtonPolygon.isSelected() )
      return 1;
    else
    if( jRadioButtonPolyline.isSelected() )
      return 2;
    else
    if( jRadioButtonCircle.isSelected() )
      return 3;
    else
    if( jRadioButtonRect.isSelected() )
      return 4;
    return 0;
  }

  public void setVectorMarkerType(int type)
  {
    // Any other code, 0 included, leaves the selection unchanged. setSelected fires no action
    // event, so the tooltip and modified flag stay as they were.
    switch( type )
    {
    case 1:
      jRadioButtonPolygon.setSelected(true);
      break;
    case 2:
      jRadioButtonPolyline.setSelected(true);
      break;
    case 3:
      jRadioButtonCircle.setSelected(true);
      break;
    case 4:
      jRadioButtonRect.setSelected(true);
      break;
    }
  }

  public double[] getCoordinates()
  {
    // The text is trimmed first, so leading and trailing whitespace and newlines never reach
    // Util.convert, which does the splitting and parsing.
    String cs = jTextAreaVector.getText();
    cs = cs.trim();
    double[] coords = Util.convert(cs);
    return coords;
  }

  public void setCoordinates(double[] c)
  {
    // A null or empty array clears the area rather than writing a placeholder.
    if( c == null || c.length == 0 )
      jTextAreaVector.setText("");
    else
    {
      // Joins the values with commas and no spaces using Java's double formatting; for example,
      // {0, 0, 10, 5} becomes "0.0,0.0,10.0,5.0". Setting the text fires no key event, so the
      // modified flag is untouched.
      StringBuffer sb = new StringBuffer();
      sb.append("" + c[0]);
      for( int i = 1; i < c.length; i++ )
        sb.append(","+c[i]);
      jTextAreaVector.setText(sb.toString());
    }
  }

  public void setStrokeColor(Color c)
  {
    colorPanelStroke.setColor(c);
  }

  public void setFillColor(Color c)
  {
    colorPanelFill.setColor(c);
  }

  public Color getStrokeColor()
  {
    return colorPanelStroke.getColor();
  }

  public Color getFillColor()
  {
    return colorPanelFill.getColor();
  }
  
  public boolean isModified()
  {
    // True when any of the three flags is set, so a colour change alone counts as a modification.
    if (modified == true ||
        colorPanelFill.isModified() == true ||
        colorPanelStroke.isModified() == true)
      return true;
    else
      return false;
  }
  
  public void setModified(boolean value)
  {
    // Sets all three flags together, so isModified afterwards returns exactly the value given.
    modified = value;
    colorPanelFill.setModified(value);
    colorPanelStroke.setModified(value);
  }
  
  //notify mouse motion listeners of a change
  private void checkMouseMotionListeners()
  {
    // Each listener receives a null event, so a listener added to this panel must not use the
    // event's fields. An empty listener array leaves the loop with nothing to do.
    MouseMotionListener[] mmotion = getMouseMotionListeners();
    if( mmotion != null )
      for(int i=0; i<mmotion.length; i++) 
        mmotion[i].mouseMoved(null);
  }

  /**
   * Returns the live colour panel, so changes made through it show in this editor and in
   * isModified.
   */
  public ColorPanel getStrokeColorPanel()
  {
    return colorPanelStroke;
  }

  public ColorPanel getFillColorPanel()
  {
    return colorPanelFill;
  }
}
