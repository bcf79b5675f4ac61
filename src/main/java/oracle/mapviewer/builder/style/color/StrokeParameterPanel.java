/*
 * ParameterPanel that puts a StrokePanel under a titled border and passes style loading, modified
 * tracking and change listeners through to it. setStyle copies a StyleColor's stroke width and
 * stroke color into the inner panel, and isModified and setModified only read and write the inner
 * panel's flag.
 */
package oracle.mapviewer.builder.style.color;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StrokePanel;
import oracle.sdovis.style.Style;
import oracle.sdovis.style.StyleColor;

public class StrokeParameterPanel extends ParameterPanel
{

   private JLabel jLabel_filler = new JLabel();
   private StrokePanel strokePanel = new StrokePanel();
   
   private GridBagLayout gridBagLayout1 = new GridBagLayout();
  

   public StrokeParameterPanel()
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
      
      this.setLayout(gridBagLayout1);
      setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Label_stroke")));
      this.setSize(new Dimension(350, 146));
      this.setMaximumSize(new Dimension(350, 200));
      jLabel_filler.setPreferredSize(new Dimension(0, 0));
      // The StrokePanel spans both columns of row 0 and takes all spare space. The zero-size
      // filler in row 1 adds only its insets and internal padding below it.
      this.add(strokePanel, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0
            , GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 10, 0, 10), 0, 0));
      
      this.add(jLabel_filler, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 49, 0, 0), 60, 5));
      
   }
   
   
   /**
    * Set Border Title
    * @param title String
    */
   public void setBorderTitle(String title)
   {
      // A null title keeps the current border instead of clearing it.
      if(title == null)
      {
          return;
      }
      setBorder(BorderFactory.createTitledBorder(title));
   }
   
   /**
    * Get StrokePanel
    * @return StrokePanel
    */
   public StrokePanel getStrokePanel()
   {
      return strokePanel;
   }
   
   
   /**
    * Is modified
    * @return boolean
    */
   public boolean isModified()
   {
      // Only the inner StrokePanel's state counts; this panel keeps no flag of its own.
      return strokePanel.isModified();
   }


   /**
    * Set modified
    * @param value boolean
    */
   public void setModified(boolean value)
   {
      strokePanel.setModified(value);
   }
   
   
   /**
    * Set Style
    * @param style Style
    */
   public void setStyle(Style style)
   {
       // Null styles and styles that are not StyleColor are ignored, so the inner panel keeps its
       // previous values.
       if (style == null) 
       {
           return;
       }
       if(!(style instanceof StyleColor))
       {
           return;
       }
       
       float strokeWidth = ((StyleColor)style).getStrokeWidth();
       strokePanel.setStrokeWidth(strokeWidth);
       
       strokePanel.getColorPanel().setColor(((StyleColor)style).getStrokeColor());
   }
   
   public void addChangeListener(ChangeListener c)
   {
       // Null listeners are ignored; others are registered on both the inner StrokePanel and this
       // panel, so one listener can hear from either.
       if(c == null)
       {
           return;
       }
       strokePanel.addChangeListener(c);
       super.addChangeListener(c);
   }
   
   
   public void removeChangeListeners()
   {
       // Clears listeners at both levels, matching addChangeListener.
       strokePanel.removeChangeListeners();
       super.removeChangeListeners();
   }

}
