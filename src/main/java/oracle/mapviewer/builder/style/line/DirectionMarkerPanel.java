/*
 * Edits the direction markers of a line style: whether several markers are drawn, the unidirection
 * and bidirection marker style names, the marker position along the line, and the marker size with
 * its unit. Callers load values through the setters and read them back through the getters. The
 * position is kept as text, shown in the locale's number format in the field and passed in and out
 * as a plain Java decimal string. The panel's modified flag is combined with those of the two
 * style name panels and the size panel, and change listeners are registered on all of them.
 */
package oracle.mapviewer.builder.style.line;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.NumberFormat;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.control.SizePanel;
import oracle.mapviewer.builder.control.StyleNamePanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.share.SizeDefinition;

/**a panel allow user to set marker position, marker size, multiple marker or not
 *
 */
public class DirectionMarkerPanel extends ParameterPanel
{
  /**
   * Raised by typing in the position field or by toggling the multiple-markers box; the sub-panels
   * track their own edits.
   */
  private boolean modified = false;
  private JLabel jLabel2 = new JLabel();
  private JTextField posTextField = new JTextField();
  private SizePanel  mksize = new SizePanel();
  private StyleNamePanel jPanel1 = new StyleNamePanel();
  private StyleNamePanel jPanel2 = new StyleNamePanel();
  private JCheckBox multimarkerCheckBox = new JCheckBox();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JLabel label_Filler = new JLabel();   
  
  public DirectionMarkerPanel()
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
    this.setSize(new Dimension(260, 167));
    jLabel2.setText(MessagesBundle.getMessage("Label_position"));
    posTextField.setText("0.5");
    posTextField.setToolTipText(
      MessagesBundle.getMessage("Textfield_markerposition_tooltip"));
    mksize.setSizeLabel(MessagesBundle.getMessage("Label_size"));
    mksize.setSizeValue(8d);
    multimarkerCheckBox.setText(MessagesBundle.getMessage("Label_multiple_markers"));
    multimarkerCheckBox.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        multimarkerCheckBox_actionPerformed(e);
      }
    });
    jPanel1.setLabelText(MessagesBundle.getMessage("Label_unidirection_style"));
    jPanel2.setLabelText(MessagesBundle.getMessage("Label_bidirection_style"));
    this.add(jPanel1, new GridBagConstraints(0, 1, 4, 1, 1.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 12, 0, 10), 0, 0));
    this.add(jPanel2, new GridBagConstraints(0, 2, 4, 1, 1.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 19, 0, 10), 0, 0));
    this.add(mksize, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 60, 11, 0), 0, 0));
    // The negative left inset pulls the field leftward, toward its label in the first column.
    this.add(posTextField, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, -22, 0, 0), 25, 0));
    this.add(jLabel2, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 37, 0, 0), 0, 0));
    this.add(multimarkerCheckBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    this.add(label_Filler, new GridBagConstraints(0, 5, 1, 1, 0.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    posTextField.addKeyListener( new KeyListener()
    {
      public void keyPressed(KeyEvent e)
      {
      }

      public void keyReleased(KeyEvent e)
      {
      }

      // Each typed character marks the panel modified and notifies listeners; text changed without
      // key events does not.
      public void keyTyped(KeyEvent e)
      {
        DirectionMarkerPanel.this.modified = true;
        fireStateChanged();
      }
    });

  }

  /**
   * set the marker position on the line
   * @param pos String
   */
  public void setMarkerPosition(String pos)
  {
    // The input is parsed with Double.parseDouble, which always expects a '.' decimal point, and
    // shown in the default locale's format; with a comma-decimal locale "0.25" appears as "0,25".
    // The default format keeps at most three fraction digits, so "0.12345" shows as "0.123". Null
    // or unparsable input is caught, and the field shows 0.5.
    NumberFormat nf = NumberFormat.getInstance();
    try
    {
      double value = Double.parseDouble( pos );
      posTextField.setText( nf.format( value ) );
    }
    catch(Exception nfe)
    {
      double v = 0.5;
      posTextField.setText( nf.format(v) );
    }
  }

  /**
   * get the marker position on the line
   * @return String
   */
  public String getMarkerPosition()
  {
    // Reverses setMarkerPosition: the field is parsed in the locale's format and returned as a
    // Java decimal string, so "0,25" under a comma-decimal locale gives "0.25". NumberFormat.parse
    // reads the leading number only, so in a '.'-decimal locale "0.3x" gives "0.3". Text with no
    // leading number falls back to "0.5".
    NumberFormat nf = NumberFormat.getInstance();
    try
    {
      double d = nf.parse( posTextField.getText() ).doubleValue();
      return String.valueOf(d);
    }
    catch(Exception nfe)
    {
    }
    return "0.5";
  }

  /**
   * get the marker size
   * @return double
   */
  public double getMarkerSize()
  {
    return mksize.getSizeValue();
  }

  /**
   * set the unitized marker size
   * @param size SizeDefinition
   */
  public void setMarkerSize(SizeDefinition size)
  {
    // A null size leaves both the value and the unit unchanged.
    if ( size == null )
      return;
    mksize.setSizeValue( size.getValue() );
    mksize.setUnit( size.getUnit() );
  }

  /**
   * get the marker size unit
   * @return String
   */
  public String getMarkerUnit()
  {
    return mksize.getUnit();
  }

  /**
   * get marker with size unit information
   * @return SizeDefinition
   */
  public SizeDefinition getMarkerSizeWithUnit()
  {
    // Builds a new SizeDefinition from the size panel's current value and unit on each call.
    return new SizeDefinition(mksize.getSizeValue(), mksize.getUnit());
  }

  /**
   * get the unidirection marker style select panel
   * @return StyleNamePanel
   */
  public StyleNamePanel getStyleNamePanel()
  {
    return jPanel1;
  }

  /**
   * get the bidirection marker style panel
   * @return StyleNamePanel
   */
  public StyleNamePanel getBiDirectionStyleNamePanel()
  {
    return jPanel2;
  }

  /**
   * set multiple markers or single marker
   * @param value boolean
   */
  public void setMultipleMarkers( boolean value )
  {
    // Setting the box from code does not fire its action listener, so the modified flag is left as
    // it was.
    multimarkerCheckBox.setSelected(value);
  }

  /**
   * get the flag of the multiple markers
   * @return boolean
   */
  public boolean getMultipleMarkers()
  {
    return multimarkerCheckBox.isSelected();
  }

  /**
   * True if this panel, either style name panel or the size panel reports a change.
   */
  public boolean isModified()
  {
    if(  modified == false && this.jPanel1.isModified() == false &&
       this.jPanel2.isModified() == false && this.mksize.isModified() == false)
      return false;
    return true;
  }

  /**
   * Applies the same flag to all three sub-panels, so isModified then returns exactly this value.
   */
  public void setModified(boolean value)
  {
    this.modified = value;
    this.jPanel1.setModified( value );
    this.jPanel2.setModified( value );
    this.mksize.setModified( value );
  }

  private void multimarkerCheckBox_actionPerformed(ActionEvent e)
  {
   this.modified = true;
   fireStateChanged();
  }

  /**
   * A null listener is ignored; otherwise it is also registered on the two style name panels and
   * the size panel, so their edits reach it.
   */
  public void addChangeListener(ChangeListener c)
  {
    if( c == null )
      return;
    this.jPanel1.addChangeListener(c);
    this.jPanel2.addChangeListener(c);
    this.mksize.addChangeListener(c);
    super.addChangeListener(c);
  }

  /**
   * Mirrors addChangeListener by clearing the sub-panels' listeners as well.
   */
  public void removeChangeListeners()
  {
    this.jPanel1.removeChangeListeners();
    this.jPanel2.removeChangeListeners();
    this.mksize.removeChangeListeners();
    super.removeChangeListeners();
  }
}
