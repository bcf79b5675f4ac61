/*
 * Wraps a Size2DPanel in a titled panel for entering a dot's width, height and unit. Dot width and
 * height map to the Size2DPanel's X and Y values and are narrowed to float. The panel counts as
 * modified when its own flag or the inner panel's flag is set. setModified sets both flags, and
 * change listeners are registered on both panels.
 */
package oracle.mapviewer.builder.style.advanced.dotdensity;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.control.Size2DPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

public class DotDensitySizeParameterPanel extends ParameterPanel {

      /**
       * A local modified flag, combined with the size panel's flag in isModified.
       */
      private boolean modified = false;
      private Size2DPanel sizePanel = new Size2DPanel();
      private GridBagLayout gridBagLayout1 = new GridBagLayout();
      private JLabel label_Filler = new JLabel();
      private JLabel label_FillerX = new JLabel();
      
      public DotDensitySizeParameterPanel() {
  
        try {
          jbInit();
        } catch(Exception e) {
          e.printStackTrace();
        }
      }

      private void jbInit() throws Exception {
        setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Define_dot_size")));
        setLayout(gridBagLayout1);
        setSize(new Dimension(144, 93));
        setMaximumSize(new Dimension(350, 350));
        
        sizePanel.setLabels(MessagesBundle.getMessage("Label_dot_width"),
							MessagesBundle.getMessage("Label_dot_height"));
        this.add(sizePanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        // This filler takes all the horizontal weight, keeping the size panel pinned to the left.
        this.add(label_FillerX, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // This filler in row 2 takes all the vertical weight, keeping the size panel at the top.
        this.add(label_Filler, new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        
      }

      public boolean isModified() {
        if(!modified && !sizePanel.isModified())
          return false;
        
        return true;
      }

      /**
       * Sets the same value on both flags, so clearing it also clears the inner panel's flag.
       */
      public void setModified(boolean value) {
        modified = value;
        sizePanel.setModified(value);
      }
 
      
   	public void setDotWidth(float width){
   		sizePanel.setXValue(width);
   	}
  
   	public void setDotHeight(float height){
   		sizePanel.setYValue(height);
	}
    public void setDotUnit(String unit){
    	   	sizePanel.setUnit(unit); 
   	}
  
  	/**
  	 * Casts the Size2DPanel X value to float.
  	 */
  	public float getDotWidth(){
		return (float)sizePanel.getXValue();
	}
  
   	public float getDotHeight(){
		return (float)sizePanel.getYValue();
   	}
   	
   	public String getDotUnit(){
		return sizePanel.getUnit();
    }
    
    /**
     * A null listener is ignored. Other listeners are registered on both the size panel and this
     * panel.
     */
    public void addChangeListener(ChangeListener c) {
           if(c == null) return;
      
           sizePanel.addChangeListener(c);
    
           super.addChangeListener(c);
     }

      public void removeChangeListeners() {
           sizePanel.removeChangeListeners();
           super.removeChangeListeners();  
      } 


    }
