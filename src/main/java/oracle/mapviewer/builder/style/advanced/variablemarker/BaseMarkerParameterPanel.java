/*
 * Edits the base marker of a variable marker style. A StyleNamePanel picks the marker style; it is
 * limited to the "Marker" filter and preset to "M.STAR". A Size2DPanel holds the starting size as
 * its X value and the increment as its Y value. Modified state and change listeners fan out to
 * both child panels, so an edit in either one marks this panel modified and reaches the same
 * listeners.
 */
package oracle.mapviewer.builder.style.advanced.variablemarker;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.control.Size2DPanel;
import oracle.mapviewer.builder.control.StyleNamePanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.util.Util;

public class BaseMarkerParameterPanel extends ParameterPanel 
{
  /**
   * Own dirty flag only; isModified also consults both child panels, so this flag alone does not
   * decide the result.
   */
  private boolean modified=false;
	private Size2DPanel sizePanel = new Size2DPanel();
	private StyleNamePanel stylenamePanel = new StyleNamePanel();
  private JLabel label_Filler = new JLabel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  public BaseMarkerParameterPanel() 
  {
    try 
    {
      jbInit();
    }
    catch(Exception e) 
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception 
  {
    this.setLayout(gridBagLayout1);
    this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Base_marker")));
    this.setSize(new Dimension(300, 135));
    this.setPreferredSize(new Dimension(300,135));
		
		sizePanel.setLabels(MessagesBundle.getMessage("Label_starting_size"),MessagesBundle.getMessage("Label_increment"));
		// The empty label in row 3 takes all the vertical weight (weighty 1.0), which pushes the
		// name and size rows to the top of the titled border.
		this.add(label_Filler, new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 4, 0, 0), 26, -4));
		this.add(stylenamePanel, new GridBagConstraints(0, 0, 5, 1, 1.0, 0.0, 
        GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 45, 0, 20), 0, 0));
		this.add(sizePanel, new GridBagConstraints(0, 1, 3, 2, 0.0, 0.0, 
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
		stylenamePanel.setStyleName("M.STAR");
		String[] filters = {"Marker"};
		stylenamePanel.setStyleFilters(filters);
  }

	public StyleNamePanel getStyleNamePanel()
	{
		return stylenamePanel;
	}
	
  	public void setStyleManager(StyleManager stymgr) 
	{
		stylenamePanel.setStyleManager(stymgr);
	}
	
	public void setDataSource(String dsrc) 
	{
		if (dsrc!=null)
		{
			// Only the second element of the broken-down source is used, as the user name given to
			// the style name panel. A null source leaves the previously set user name in place.
			String[] info = Util.breakDownDataSrc(dsrc);
			stylenamePanel.setUserName(info[1]);
		}
  	}

  public boolean isModified()
  {
    if (!modified && !stylenamePanel.isModified() && !sizePanel.isModified()) return false;
    else return true;
  }
  
  public void setModified(boolean value)
  {
    // Setting false clears the children too, so loading values and then calling setModified(false)
    // leaves the whole panel clean.
    modified = value;
		stylenamePanel.setModified(value);
		sizePanel.setModified(value);
  }

	public void setBaseMarkerStyle(String name)
	{
		stylenamePanel.setStyleName(name);
	}

	public String getBaseMarkerStyle()
	{
		return stylenamePanel.getStyleName();
	}

	public void setBaseMarkerStartSize(float size)
	{
		sizePanel.setXValue(size);
	}
	
	public float getBaseMarkerStartSize()
	{
		return (float)sizePanel.getXValue();
	}
	
	public void setBaseMarkerIncrement(float inc)
	{
		sizePanel.setYValue(inc);
	}
	
	public float getBaseMarkerIncrement()
	{
		return (float)sizePanel.getYValue();
	}
	
	public String getSizesUnit()
	{
		return sizePanel.getUnit();
	}

	public void setSizesUnit(String unit)
	{
		sizePanel.setUnit(unit);
	}
	public void addChangeListener(ChangeListener c)
  {
    // A null listener is ignored. Otherwise it is registered on both children and on this panel,
    // which is why removeChangeListeners has to clear all three.
    if (c==null) return;
		stylenamePanel.addChangeListener(c);
		sizePanel.addChangeListener(c);
    super.addChangeListener(c);
  }
  
  public void removeChangeListeners()
  {
			stylenamePanel.removeChangeListeners();
			sizePanel.removeChangeListeners();
      super.removeChangeListeners();
  } 
}
