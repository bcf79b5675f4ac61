/*
 * Collects an image theme's format, distance unit and resolution. The format list is four fixed
 * entries. The unit list is the sorted keys of SRS.distUnitList, with "M" selected. The resolution
 * is kept as locale-formatted text, which getImageResolution and setImageResolution convert to and
 * from plain Double strings. wizardValidatePage requires a format and a resolution that parses as
 * a number, and cancels the wizard event at the first failure.
 */
package oracle.mapviewer.builder.wizard.theme.image;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.sdovis.SRS;

public class ITPanelTwo extends JPanel
       implements
		WizardValidateListener
{
  private JLabel jLabel5 = new JLabel();
  private JComboBox unitCombo = new JComboBox();
  private JLabel jLabel3 = new JLabel();
  private JLabel jLabel4 = new JLabel();
  private JTextField resTxt = new JTextField();
  private JComboBox formatComboBox = new JComboBox();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  // -----------------------------
	// constructor
	// -----------------------------
  public ITPanelTwo()
  {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    setLayout(gridBagLayout1);
		setSize(new Dimension(441, 100));
    jLabel5.setText(MessagesBundle.getMessage("Label_image_unit"));
    jLabel3.setText(MessagesBundle.getMessage("Label_image_resolution"));
    jLabel4.setText(MessagesBundle.getMessage("Label_image_format"));
    // The default value of 1 passes both resolution checks.
    resTxt.setText("1");
    add(formatComboBox, 
				new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, 
						GridBagConstraints.HORIZONTAL, 
						new Insets(10, 10, 0, 16), 0, 0));
    add(resTxt, 
				new GridBagConstraints( 1, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, 
						GridBagConstraints.HORIZONTAL, 
						new Insets(5, 10, 19, 16), 0, 0));
    add(jLabel4, 
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, 
						GridBagConstraints.NONE, 
						new Insets(10, 10, 0, 0), 0, 0));
    add(jLabel3, 
				new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, 
						GridBagConstraints.NONE, 
						new Insets(5, 10, 19, 0), 0, 0));
    add(unitCombo, 
				new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, 
						GridBagConstraints.HORIZONTAL, 
						new Insets(5, 10, 0, 16), 0, 0));
    add(jLabel5, 
				new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, 
						GridBagConstraints.NONE, 
						new Insets(5, 10, 0, 0), 0, 0));

    // set default values
    formatComboBox.addItem("JPEG");
    formatComboBox.addItem("GIF");
    formatComboBox.addItem("PNG");
    formatComboBox.addItem("TIFF");
    // Keys are sorted so the list is alphabetical; Collections.sort needs them to be mutually
    // comparable.
    ArrayList units = new ArrayList();
    for (Enumeration e =SRS.distUnitList.keys();e.hasMoreElements();)
        units.add(e.nextElement());

    Collections.sort(units);
    for (int i =0; i < units.size(); i++)
        unitCombo.addItem(units.get(i));
    // If "M" is not among the keys the call does nothing, and the first unit added stays selected.
    unitCombo.setSelectedItem("M");
  }

	// -----------------------------
	// wizardValidatePage
	// -----------------------------
	public void wizardValidatePage(WizardEvent event)
	{
		// Checks run in this order: format selected, resolution not blank, resolution numeric.
		// Each failure shows one warning, cancels the event through Cancelable, and returns.
		if (formatComboBox.getSelectedIndex() < 0)
		{
      JOptionPane.showMessageDialog(this,
      MessagesBundle.getMessage("Select_image_format"),
      MessagesBundle.getMessage("Warning_message"),
      JOptionPane.WARNING_MESSAGE);
      ((Cancelable)event).cancel();
      return;
		}

		if (resTxt.getText().trim().length() < 1)
		{
      JOptionPane.showMessageDialog(this,
      MessagesBundle.getMessage("Undefined_image_resolution"),
      MessagesBundle.getMessage("Warning_message"),
      JOptionPane.WARNING_MESSAGE);
      ((Cancelable)event).cancel();
      return;
		}

    try
    {
        NumberFormat nf = NumberFormat.getInstance();
        // NumberFormat.parse reads a leading number and ignores the rest. "1.5x" passes and "x1"
        // fails; in an English locale "1,5" is read as 15 because the comma is taken as a grouping
        // separator.
        nf.parse(resTxt.getText()).doubleValue();
    }
    catch (Exception ex)
    {
        JOptionPane.showMessageDialog(this,
          MessagesBundle.getMessage("Numeric_image_resolution"),
          MessagesBundle.getMessage("Warning_message"),
          JOptionPane.WARNING_MESSAGE);
          ((Cancelable)event).cancel();
          return;
    }
   	}

	// -----------------------------
	// getImageUnit
	// -----------------------------
	public String getImageUnit()
	{ return unitCombo.getSelectedItem().toString(); }

	// -----------------------------
	// setImageUnit
	// -----------------------------
	public void setImageUnit(String unit)
	{ 
   // Null restores the default "M". Upper-casing lets "m" match the key. A value that matches no
   // item leaves the current selection as it is.
   if (unit == null)
       unitCombo.setSelectedItem("M");
   else
        unitCombo.setSelectedItem(unit.toUpperCase());
  }


	// -----------------------------
	// getImageResolution
	// -----------------------------
	public String getImageResolution()
	{ 
    NumberFormat nf = NumberFormat.getInstance();
    try
    {
        // Converts the locale text to Double.toString form: "1,000.5" in an English locale gives
        // "1000.5". Text that cannot be parsed gives "".
        double d = nf.parse(resTxt.getText()).doubleValue();
        return String.valueOf(d);
    }
    catch (Exception e)
    {
        return "";
    }
  }

	// -----------------------------
	// setImageResolution
	// -----------------------------
	public void setImageResolution(String res)
	{ 
    if (res == null)
      resTxt.setText("");
    else
    {
      NumberFormat nf = NumberFormat.getInstance();
      try
      {
          // The input must use Java decimal syntax, and it is shown in locale form. The default
          // NumberFormat keeps at most three fraction digits, so "0.12345" is shown as "0.123".
          // Bad input clears the field.
          double d = Double.parseDouble(res);
          resTxt.setText(nf.format(d));
      }
      catch (Exception e)
      {
          resTxt.setText("");
      }
    }
  }

  // -------------------------------
  // getImageFormat
  // -------------------------------
  public String getImageFormat()
  {
      // Returns the selected format name, which is one of the four entries added in jbInit.
      return formatComboBox.getSelectedItem().toString();
  }
}
