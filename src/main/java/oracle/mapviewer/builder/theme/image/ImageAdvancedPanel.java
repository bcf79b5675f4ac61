package oracle.mapviewer.builder.theme.image;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.theme.georaster.GeoRasterQueryPanel;

/**
 * This class includes panel fields for user to enter the query
 * for the values in each band of a GeoRaster source,
 * or to enter the fetch size.
 */
public class ImageAdvancedPanel extends ParameterPanel {

  /**
   * Its modified flag and change listeners are managed together with this panel's own.
   */
  private GeoRasterQueryPanel queryPanel=new GeoRasterQueryPanel();
  private JLabel fetchsizeLabel=new JLabel();
  private JTextField fetchsizeTextField=new JTextField();
  private boolean modified=false;
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JLabel label_Filler=new JLabel();

  /** 
   * class constructor
   */
  public ImageAdvancedPanel() {
    super();
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  //---------------------------------------------------------------------------
  // USER INTERFACE.
  //---------------------------------------------------------------------------
  /**
   * create user interface components for this panel.
   */
  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(261, 200));
    this.setMaximumSize(new Dimension(320, 140));
    this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Advanced_parameters")));
    fetchsizeLabel.setText(MessagesBundle.getMessage("Label_fetch_size"));
    // The query panel covers rows 0-4 across both columns, which puts the fetch size on row 5.
    add(queryPanel, new GridBagConstraints(0, 0, 2, 5, 1.0, 0.0,
        GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
    add(fetchsizeLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
        GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    add(fetchsizeTextField, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 55, 0));
    // The empty label takes all extra vertical space (weighty 1.0) and keeps the fields at the
    // top.
    add(label_Filler,   new GridBagConstraints(0, 6, 1, 1, 0.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

    // Any typed key marks the panel modified, even one that leaves the text unchanged. Changes
    // that do not come from typed keys are not detected.
    fetchsizeTextField.addKeyListener(new KeyListener() {
      public void keyPressed(KeyEvent e) {}
      public void keyReleased(KeyEvent e) {}
      public void keyTyped(KeyEvent e) {
        modified=true;
        fireStateChanged();
      }
    });
  } // jbInit()

  //---------------------------------------------------------------------------
  // ACCESSOR METHODS.
  //---------------------------------------------------------------------------

  /**
   * enter fetch size into text field
   */
  public void setFetchSize(int size) {
    NumberFormat nf = NumberFormat.getInstance();
    // A size below 1 is shown as the default 100.
    if (size < 1)
      fetchsizeTextField.setText(nf.format(100));
    else
      fetchsizeTextField.setText(nf.format(size));
  }

  /**
   * Obtain fetch size from text field
   */
  public int getFetchSize() {
    NumberFormat nf = NumberFormat.getInstance();
    try {
      // Empty text, unparsable text or a value below 1 all give 100, so the result is always at
      // least 1.
      int size =nf.parse(fetchsizeTextField.getText()).intValue();
      if (size < 1)  return 100;
      return size;
    }
    catch (Exception e) {}
    return 100;
  }

  /**
   * Return true if the user had made any changes to the information
   * displayed within this panel.
   */
  public boolean isModified() {
    // True if either this panel or its query panel has changes.
    if (modified || queryPanel.isModified()) return true;
    return false;
  } // isModified()

  /*
   * set to indicate if panel has been modified
   */
  public void setModified(boolean value) {
    modified = value;
    queryPanel.setModified(value);
  }

  public GeoRasterQueryPanel getQueryPanel() {
    return queryPanel;
  }

  /*
   * Add object c as a state change listener for this panel
   * and its query panel.
   */
  public void addChangeListener(ChangeListener c) {
    // A null listener is ignored. Registering it on both panels lets query panel changes reach it
    // directly.
    if (c == null)  return;
    queryPanel.addChangeListener(c);
    super.addChangeListener(c);
  }

  /*
   * Remove any change listeners associated with this panel.
   */
  public void removeChangeListeners() {
    queryPanel.removeChangeListeners();
    super.removeChangeListeners();
  }
 
} // end ImageAdvancedPanel
