/*
 * Edits a marker's width and height with two number spinners whose models accept values from -1 to
 * 256 in steps of 1, starting at 1. A user change in either spinner sets the modified flag and
 * fires a state change to the panel's listeners. setMarkerWidth, setMarkerHeight and setMarkerSize
 * load values without leaving the panel marked modified, by saving and restoring the flag around
 * each set. keepAspectRatio tracks the checkbox state.
 */
package oracle.mapviewer.builder.style.marker;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

public class PanelSize extends ParameterPanel 
{
  private boolean modified = false;
  private JLabel jLabel1 = new JLabel();
  private JSpinner jSpinnerWidth = new JSpinner();
  private JLabel jLabel2 = new JLabel();
  private JSpinner jSpinnerHeight = new JSpinner();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  /**
   * Mirrors the checkbox and is updated only from its action listener.
   */
  private boolean keepAspectRatio = false;
  /**
   * Initial value 1.0, minimum -1.0, maximum 256.0, step 1.0; the spinner arrows stop at these
   * bounds.
   */
  private SpinnerModel spinModelH =
       new SpinnerNumberModel(1.0, -1.0, 256.0, 1.0);
  private SpinnerModel spinModelW =
       new SpinnerNumberModel(1.0, -1.0, 256.0, 1.0);
  /**
   * Takes the vertical weight in row 3, so the rows above stay packed at the top.
   */
  private JLabel jLabelFiller = new JLabel();
  private JCheckBox jCheckBoxKeepRatio = new JCheckBox();
  
  public PanelSize()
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
    this.setSize(new Dimension(260, 137));
    this.setBorder(
      BorderFactory.createTitledBorder(MessagesBundle.getMessage("Size_text")));
      jLabel1.setText(MessagesBundle.getMessage("Label_width"));
    jLabel2.setText(MessagesBundle.getMessage("Label_height"));
    jCheckBoxKeepRatio.setSelected(keepAspectRatio);
    this.add(jSpinnerHeight, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 10, 10), 0, 0));
    this.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 10, 0), 0, 0));
    this.add(jSpinnerWidth, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
    this.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 0), 0, 0));
    this.add(jLabelFiller, new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
    // The flag is set before fireStateChanged, so listeners that query isModified during the event
    // already see true.
    spinModelH.addChangeListener(new ChangeListener()
      {
        public void stateChanged(ChangeEvent e)
        {
          modified = true;
          fireStateChanged();          
          if (keepAspectRatio == true)
          {
          }
        }
    });
    jSpinnerHeight.setModel(spinModelH);
    spinModelW.addChangeListener(new ChangeListener()
      {
        public void stateChanged(ChangeEvent e)
        {
          modified = true;
          fireStateChanged();
          if (keepAspectRatio == true)
          {
          }
        }
    }); 
    jCheckBoxKeepRatio.setText("Keep aspect ratio");
    jCheckBoxKeepRatio.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jCheckBoxKeepRatio_actionPerformed(e);
      }
    });
    jSpinnerWidth.setModel(spinModelW);
  }

  public boolean isModified()
  {
    return modified;
  }

  public void setModified(boolean value)
  {
    modified = value;
  }
  
  public void setMarkerWidth(float width)
  {
    // The spinner's change listener sets modified to true whenever the value actually changes.
    // Restoring the saved flag undoes that, but listeners have still been sent the state change.
    // For example, 2.5f is stored as Double 2.5.
    boolean oldvalue = modified;
    jSpinnerWidth.setValue(new Double(width));
    modified = oldvalue;
  }
  
  public void setMarkerHeight(float height)
  {
    boolean oldvalue = modified;
    jSpinnerHeight.setValue(new Double(height));
    modified = oldvalue;
  }
  
  public void setMarkerSize(int w, int h)
  { 
    boolean oldvalue = modified;
    // The ints are widened to Double to match the number model, and setting a value equal to the
    // current one fires no change event.
    jSpinnerWidth.setValue(new Double(w));
    jSpinnerHeight.setValue(new Double(h));
    modified = oldvalue;
  }
  
  public float getMarkerWidth()
  {
    // The model holds Doubles, so the value is narrowed to float on return; for example, 3.0 comes
    // back as 3.0f.
    SpinnerNumberModel mod = (SpinnerNumberModel)jSpinnerWidth.getModel();
    float pWidth = mod.getNumber().floatValue();  
    return pWidth;
  }
  
  public float getMarkerHeight()
  {
    SpinnerNumberModel mod = (SpinnerNumberModel)jSpinnerHeight.getModel();
    float pHeight = mod.getNumber().floatValue();
    return pHeight;
  }
  
  private void jCheckBoxKeepRatio_actionPerformed(ActionEvent e)
  {
    // Records the checkbox state for the spinner listeners to read.
    keepAspectRatio = jCheckBoxKeepRatio.isSelected();
  }
}
