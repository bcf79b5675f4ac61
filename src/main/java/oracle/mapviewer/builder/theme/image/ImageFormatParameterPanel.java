/*
 * Collects the output image format, distance unit and resolution for an image theme. The format
 * combo holds four fixed names, and the unit combo is filled from the keys of SRS.distUnitList in
 * sorted order. The resolution is a free text field, read and written in the default locale's
 * number format. Selecting in either combo or typing in the field sets the modified flag and calls
 * fireStateChanged, so listeners learn of each edit.
 */
package oracle.mapviewer.builder.theme.image;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.sdovis.SRS;

/**
 * This panel contains the image format parameters (format, unit,
 * and resolution) that the user sets for an image theme.
 */
public class ImageFormatParameterPanel extends ParameterPanel {
  private JLabel jLabel7 = new JLabel();
  private JLabel jLabel8 = new JLabel();
  private JLabel jLabel9 = new JLabel();
  private JComboBox formatCombo = new JComboBox();
  private JComboBox unitCombo = new JComboBox();
  private JTextField resTxt = new JTextField();
  boolean modified = false;
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JLabel label_Filler = new JLabel();

  //---------------------------------------------------------------------------
  // CONSTRUCTOR.
  //---------------------------------------------------------------------------
  /**
   * class constructor
   */
  public ImageFormatParameterPanel() {
    super();
    try {
      jbInit();
    }
    catch ( Exception e ) {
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
    this.setSize(new Dimension(264, 124));
    this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Image_theme_format")));
    jLabel7.setText(MessagesBundle.getMessage("Label_format"));
    jLabel8.setText(MessagesBundle.getMessage("Label_image_unit"));
    jLabel9.setText(MessagesBundle.getMessage("Label_image_resolution"));
    formatCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ImageFormatParameterPanel.this.formatCombo_actionPerformed(e);
      }
    });
    add(jLabel7, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 2, 1));
    add(jLabel8, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
        GridBagConstraints.WEST,GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 29, 1));
    add(jLabel9, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 13, 1));
    add(formatCombo, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 8), 90, 0));
    add(unitCombo, new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 8), 34, 0));
    add(resTxt, new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 7, 8), 120, 0));
    // The filler in row 3 takes all the vertical weight, holding the three label/field rows at the
    // top of the panel.
    add(label_Filler, new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

    // The listener is attached before these items are added. Adding the first item to the empty
    // combo selects it and fires an action event, so modified is already true when construction
    // ends, until setModified(false) is called.
    formatCombo.addItem("JPEG");
    formatCombo.addItem("GIF");
    formatCombo.addItem("PNG");
    formatCombo.addItem("TIFF");
   
    resTxt.addKeyListener(new KeyListener() {
      public void keyPressed(KeyEvent e) {}
      public void keyReleased(KeyEvent e) {}
      public void keyTyped(KeyEvent e) {
        modified=true;
        fireStateChanged();
      }
    });

    ArrayList units=new ArrayList();
    unitCombo.addActionListener(new java.awt.event.ActionListener() {
    public void actionPerformed(ActionEvent e) {
        unitCombo_actionPerformed(e);
      }});

    // The keys are copied into a list and sorted, so the combo shows units in a fixed natural
    // order rather than the enumeration's order.
    Enumeration e=SRS.distUnitList.keys();
    while (e.hasMoreElements()) {
      units.add(e.nextElement());
    }

    Collections.sort(units);
    for (int i=0; i<units.size(); i++) {
      unitCombo.addItem(units.get(i));
    }
  } // jbInit()

  //---------------------------------------------------------------------------
  // ACCESSOR METHODS.
  //---------------------------------------------------------------------------

  /**
   * obtain value entered into the 'format' combo box.
   */
  public String getImageFormat() {
    // Not null here, because the combo always holds the four formats and one of them is selected.
    return formatCombo.getSelectedItem().toString();
  } // getImageFormat()

  /**
   * set value in the 'format' combo box.
   */
  public void setImageFormat(String format) {
    if (format == null)    return;
    // A value not in the list leaves the selection unchanged, and matching is case-sensitive, so
    // "png" does not select "PNG".
    formatCombo.setSelectedItem(format);
  } // setImageFormat()

  public String getImageUnit() {
    return unitCombo.getSelectedItem().toString();
  }

  public void setImageUnit(String unit) {
    // A null unit falls back to "M"; other values are upper-cased first, so "km" selects "KM" if
    // that key is listed.
    if (unit == null)
      unitCombo.setSelectedItem("M");
    else
      unitCombo.setSelectedItem(unit.toUpperCase());
  }

  public String getImageResolution() {
    NumberFormat nf = NumberFormat.getInstance();
    try {
      // Reads the locale-formatted text and returns it in Java double syntax; for example,
      // "1,234.5" in a comma-grouping locale becomes "1234.5" and "2" becomes "2.0". Empty or
      // non-numeric text gives "".
      double d =nf.parse(resTxt.getText()).doubleValue();
      return String.valueOf(d);
    }
    catch (Exception e) {	}
    return "";
  }

  /**
   * Expects Double.parseDouble syntax and displays it with the default locale format, keeping all
   * fraction digits of the value.
   */
  public void setImageResolution(String res) {
    if (res == null)
      resTxt.setText("");
    else {
      NumberFormat nf = NumberFormat.getInstance();
      // Lifts the default fraction-digit limit so small values keep their precision; for example,
      // "0.000125" is shown as 0.000125 instead of being rounded to 0.
      nf.setMaximumFractionDigits(Integer.MAX_VALUE);
      try {
        // Text not in Double.parseDouble syntax throws and clears the field.
        double d =Double.parseDouble(res);
        resTxt.setText(nf.format(d));
      }
      catch (Exception e) { resTxt.setText("");
      }
    }
  }

  /**
   * Return true if the user has made any changes to the information
   * displayed within this panel.
   */
  public boolean isModified() {
    return modified;
  } // isModified()

  // setModified()
  public void setModified( boolean value ) {
    modified = value;
  }

  /**
   * triggered when user changes the entry in the format combo box.
   */
  private void formatCombo_actionPerformed(ActionEvent e) {
    // Runs for programmatic selections too, such as setImageFormat, so loading values into the
    // panel can mark it modified.
    modified = true;
    fireStateChanged();
  } // formatCombo_actionPerformed()

  private void unitCombo_actionPerformed(ActionEvent e) {
    // The same applies to unit selection, including the "M" fallback chosen in setImageUnit.
    modified  = true;
    fireStateChanged();
  }

}
