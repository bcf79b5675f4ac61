/*
 * Lets the user choose a base marker style by name and set a starting size and an increment, each
 * spinner limited to whole numbers from 1 to 128. The name can be typed or taken from the style
 * picker, which uses the manager set by setStyleManager and the user part of the data source set
 * by setDataSource. Spinner changes, typed keys and picker selections set a dirty flag. Spinner
 * changes and typed keys also notify other code by calling mouseMoved(null) on every registered
 * mouse motion listener.
 */
package oracle.mapviewer.builder.style.advanced.variablemarker;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.StylePickerUtil;
import oracle.mapviewer.builder.util.Util;

public class MarkerPanel extends JPanel 
{
  private JLabel jLabel1 = new JLabel();
  private JTextField jTextField_markerName = new JTextField();
  private JButton jButton_marker = new JButton();
  private JLabel jLabel2 = new JLabel();
  private JSpinner jSpinner_startSize = new JSpinner();
  private JLabel jLabel3 = new JLabel();
  private JSpinner jSpinner_increment = new JSpinner();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  /**
   * Needed by the Select button, which splits it with Util.breakDownDataSrc and passes its second
   * element to the style picker, so it must be set before the button is used.
   */
  private String dataSource=null;
  /**
   * Both spinners start at 1 and step by 1 between 1 and 128. getStartingSize and getIncrement
   * cast the models back to SpinnerNumberModel, so these must stay number models.
   */
  private SpinnerModel spinModel = new SpinnerNumberModel(1, 1, 128, 1);  // (default, min, max step)
  private SpinnerModel spinModel2 = new SpinnerNumberModel(1, 1, 128, 1);  // (default, min, max step)
  private boolean modified=false;
	private StyleManager styleMgr=null;

  public MarkerPanel() {
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
	
	public void setStyleManager(StyleManager stymgr)
	{
		styleMgr=stymgr;
	}
	
	public void setDataSource(String dsrc)
	{
		dataSource=dsrc;
	}

	public void setBaseMarkerName(String name)
	{
		jTextField_markerName.setText(name);
	}
	
	public String getBaseMarkerName()
	{
		return jTextField_markerName.getText();
	}
	
	public void setStartingSize(int s)
	{
		// Setting a different value fires the spinner's change listeners, which set the dirty
		// flag. Callers that load values should reset the flag afterwards with setModified(false).
		jSpinner_startSize.getModel().setValue(new Integer(s));
	}

	public int getStartingSize()
	{
		SpinnerNumberModel mod=(SpinnerNumberModel)jSpinner_startSize.getModel();
		return mod.getNumber().intValue();
	}
	
	public void setIncrement(int inc)
	{
		jSpinner_increment.getModel().setValue(new Integer(inc));
	}

	public int getIncrement()
	{
		SpinnerNumberModel mod=(SpinnerNumberModel)jSpinner_increment.getModel();
		return mod.getNumber().intValue();
	}

  private void jbInit() throws Exception 
  {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(495, 74));
    jLabel1.setText(MessagesBundle.getMessage("Label_base_marker"));
    jButton_marker.setText(MessagesBundle.getMessage("Button_select"));
    jButton_marker.addActionListener(new ActionListener() 
		{
      public void actionPerformed(ActionEvent e) 
      {
        jButton_marker_actionPerformed(e);
      }
    });
    jLabel2.setText(MessagesBundle.getMessage("Label_starting_size"));
    jLabel3.setText(MessagesBundle.getMessage("Label_increment"));
    jSpinner_startSize.setModel(spinModel);
    jSpinner_startSize.setToolTipText("starting size of the markers (in pixel)");
    jSpinner_increment.setModel(spinModel2);
    jSpinner_increment.setToolTipText("size increment between markers");
    jSpinner_increment.addChangeListener(new ChangeListener() 
		{
      public void stateChanged(ChangeEvent e) 
      {
				// Any value change, including one made through setStartingSize or setIncrement,
				// marks the panel modified and notifies the mouse motion listeners.
				modified=true;
				checkMouseMotionListeners();
      }
    });
    jSpinner_startSize.addChangeListener(new ChangeListener() 
		{
      public void stateChanged(ChangeEvent e) 
      {
				modified=true;
				checkMouseMotionListeners();
      }
    });
    this.add(jSpinner_increment, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
      ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 40, 0));
    this.add(jLabel3, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
      ,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(12, 30, 0, 0), 0, 1));
    this.add(jSpinner_startSize, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
      ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 40, 0));
    this.add(jLabel2, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
      ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 10, 0, 0), 0, 1));
    this.add(jButton_marker, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    this.add(jTextField_markerName, new GridBagConstraints(1, 0, 3, 1, 1.0, 0.0
      ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 113, 0));
    this.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
      ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 10, 0, 0), 7, 1));
    jTextField_markerName.addKeyListener(new KeyListener() 
		{

      public void keyPressed(KeyEvent e) 
      {
      }

      public void keyReleased(KeyEvent e) 
      {
      }

      public void keyTyped(KeyEvent e) 
      {
				// Each typed character marks the panel modified, even if the resulting text ends
				// up equal to the original.
				modified=true;
				checkMouseMotionListeners();
			}
    });
  }

  private void jButton_marker_actionPerformed(ActionEvent e) 
  {		
		String[] info=Util.breakDownDataSrc(dataSource);
		String styleat=jTextField_markerName.getText();
		// The picker gets no parent component, the style manager, the user name taken from the
		// data source and a "MARKER" filter.
		String style=StylePickerUtil.callStylePicker(null,styleMgr,info[1],new String[]{"MARKER"},false);
		// A null result leaves the field untouched. A choice equal to the current text ignoring
		// case, e.g. "m.star" over "M.STAR", also changes nothing and leaves the dirty flag as it
		// was.
		if (style!=null && (styleat==null || !styleat.equalsIgnoreCase(style)))
		{
			jTextField_markerName.setText(style);
			modified=true;
		}
  }
	
	public boolean isModified()
	{
		if (modified) return true;
		else return false;
	}

	public void setModified(boolean value)
	{
		modified=value;
	}

	// notifies mouse motion listeners so they can react to a change
	private void checkMouseMotionListeners()
  {
    // Each listener receives a null event, so any listener registered here must not use its
    // argument.
    MouseMotionListener[] mmotion=getMouseMotionListeners();
    if (mmotion!=null)
      for(int i=0; i<mmotion.length; i++)
        mmotion[i].mouseMoved(null);
  }
}
