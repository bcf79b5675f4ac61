/*
 * Edits three settings of a StylingRule: whether its query passes through with no spatial filter,
 * its order-by column and its sort direction. The order-by combo starts with a placeholder entry
 * meaning no sort column. Picking the placeholder disables the ASC and DESC buttons, and picking a
 * column enables them. The same panel also serves as a JTable cell renderer: each cell is drawn by
 * loading that row's rule into these controls and applying a striped background.
 */
package oracle.mapviewer.builder.theme.geometry;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.sdovis.style.StylingRule;

public class SRGeneralPanel extends JPanel implements TableCellRenderer {
  private JCheckBox jCheckBox_asis = new JCheckBox(); // as-is
  private JLabel jLabel1 = new JLabel();
  private JComboBox jComboBox1 = new JComboBox();
  private JRadioButton jRadioButton_ASC = new JRadioButton();
  private JRadioButton jRadioButton_desc = new JRadioButton();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private ButtonGroup btnGroup = new ButtonGroup();

  /**
   * May be null, in which case the combo holds only the placeholder.
   */
  private ArrayList attrNames = null;
  
  /**
   * Always combo item 0; getSortColumn turns it into null.
   */
  private static String nonSelected = "None Selected";

  public SRGeneralPanel() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Replaces the combo's whole item list and selects the placeholder, so call it before
   * setStylingRule.
   */
  public void setTableAttrs(ArrayList attrs)
  {
      attrNames = attrs;
      setupAttrsComboBox();
  }
  
  private void setupAttrsComboBox()
  {
      // The array holds one slot per attribute plus the placeholder. For example, three attributes
      // give four items, with the placeholder first.
      Object[] attrs = new Object[ ( (attrNames != null) ? attrNames.size() : 0)+1];
      attrs[0] = nonSelected;
      for (int i = 1; i < attrs.length; i++)
      {
        attrs[i] = (String) attrNames.get(i - 1);
      }
      jComboBox1.setModel(new DefaultComboBoxModel(attrs));
      jComboBox1.setSelectedIndex(0);
  }  

  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(154, 80));
    jCheckBox_asis.setText(MessagesBundle.getMessage("Label_no_spatial_filter"));
    jLabel1.setText(MessagesBundle.getMessage("Label_order_by"));
    jRadioButton_ASC.setText("ASC");
    jRadioButton_desc.setText("DESC");

    // populate the columns, led by the "None Selected" item
    setupAttrsComboBox();
    jComboBox1.setSelectedIndex(0);
    // Each selection change re-evaluates whether the sort-direction buttons are enabled.
    jComboBox1.addActionListener(new ActionListener() {
                                public void actionPerformed(ActionEvent e) {
                                  jComboBox1_actionPerformed(e);
                                }
                              });

    // Grouping keeps ASC and DESC exclusive. ASC is the default, and both stay disabled until a
    // sort column is chosen.
    btnGroup.add(jRadioButton_desc);
    btnGroup.add(jRadioButton_ASC);
    jRadioButton_ASC.setSelected(true);
    jRadioButton_ASC.setEnabled(false);
    jRadioButton_desc.setEnabled(false);
    // Row 0 holds the checkbox across both columns, row 1 holds the label and combo, and row 2
    // holds the ASC and DESC buttons.
    this.add(jRadioButton_desc, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                                       new Insets(7, 10, 5, 0), 0, 0));
    this.add(jRadioButton_ASC, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                                      new Insets(7, 15, 5, 0), 0, 0));
    this.add(jComboBox1, new GridBagConstraints(1, 1, 1, 1, 0.6f, 0.0
            , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                                new Insets(7, 5, 0, 5), 0, 0));
    this.add(jLabel1, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                             new Insets(9, 5, 0, 0), 0, 0));
    this.add(jCheckBox_asis, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
            , GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                                    new Insets(0, 5, 0, 0), 0, 0));
  }

  public void setStylingRule(StylingRule sr)
  {
    // sr must be non-null, since its flag is read right away.
    jCheckBox_asis.setSelected(sr.isQueryPassThrough());
    String v = sr.getOrderByColumns();
    if(v == null)
    {
      jComboBox1.setSelectedIndex(0);
    }
    else
    {
        // The buttons are enabled whenever the rule names an order-by column, even one that is not
        // among the combo's items.
        jComboBox1.setSelectedItem(v);
        jRadioButton_ASC.setEnabled(true);
        jRadioButton_desc.setEnabled(true);
        
        v = sr.getSortOrder();
        // The direction is compared case-insensitively; any value other than ASC, null included,
        // selects DESC.
        if("ASC".equalsIgnoreCase(v))
          jRadioButton_ASC.setSelected(true);
        else
          jRadioButton_desc.setSelected(true);
    }
  }

  public boolean isQueryPassThrough()
  {
    return jCheckBox_asis.isSelected();
  }

  public String getSortColumn()
  {
    String v = (String)jComboBox1.getSelectedItem();
    // Mapping the placeholder to null lets a rule with no sort column round-trip unchanged.
    return nonSelected.equals(v)?null:v;
  }

  public String getSortOrder()
  {
    // Reports a direction even when the buttons are disabled, which means ASC unless DESC was
    // chosen.
    return jRadioButton_ASC.isSelected()?"ASC":"DESC";
  }

  /**
   * c1 is the even-row stripe and cs the selected-row colour.
   */
  static Color c1 = new Color(239, 243, 255);
  static Color cs = new Color(57, 130, 222);

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected
                                                 , boolean hasFocus, int row, int column)
  {
    // The value must be a non-null StylingRule. This one panel is reused for every cell, so
    // drawing a cell overwrites whatever the controls held.
    StylingRule sr = (StylingRule)value;
    setStylingRule(sr);
    Color bg = cs;
    if(isSelected)
    {
      bg = cs;
    }
    else if(row % 2 == 0)
      bg = c1;
    else
      bg = Color.white;
    // The child controls are painted too, because they would otherwise keep their own backgrounds
    // over the stripe.
    setBackground(bg);
    jComboBox1.setBackground(bg);
    jCheckBox_asis.setBackground(bg);
    jRadioButton_ASC.setBackground(bg);
    jRadioButton_desc.setBackground(bg);
    return this;
  }

  private void jComboBox1_actionPerformed(ActionEvent e) {
    String v = (String)jComboBox1.getSelectedItem();
    // Returning to the placeholder disables the direction buttons, and the choice between them is
    // kept.
    if(nonSelected.equals(v))
    {
        jRadioButton_ASC.setEnabled(false);
        jRadioButton_desc.setEnabled(false);
    }
    else
    {
        jRadioButton_ASC.setEnabled(true);
        jRadioButton_desc.setEnabled(true);
    }
  }

  /**
   * Shows or hides the as-is checkbox.
   * @param visible - true or false
   */
  public void setAsisCheckboxVisible(boolean visible)
  {
      jCheckBox_asis.setVisible(visible);
  }
}
