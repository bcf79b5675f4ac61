/*
 * Renders the labeling part of a styling rule as one table cell: caption labels next to value
 * labels showing the rule's label column, label style name and label function. The table calls
 * getTableCellRendererComponent for each cell it paints, and this one panel is refilled and
 * recoloured on every call. As a result it only ever holds the rule painted last, and the getters
 * read that rule back from the label texts, giving null for an empty one.
 */
package oracle.mapviewer.builder.theme.geometry;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.sdovis.style.StylingRule;

/**
 * Table cell renderer showing the labeling part of a styling rule.
 */

public  class SRLabelingViewPanel extends JPanel
               implements TableCellRenderer 
{
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  /**
   * Value labels that are rewritten from the rule on each render; the jLabel fields are the fixed
   * captions.
   */
  private JLabel JLabel_column = new JLabel();
  private JLabel JLabel_style = new JLabel();
  private JLabel JLabel_function = new JLabel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  static ImageIcon icon = Icons.getIcon("edit16.png");
  
  public SRLabelingViewPanel()
  {
    try {
      jbInit();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(400, 87));
    jLabel1.setText(MessagesBundle.getMessage("Label_style"));
    jLabel2.setText(MessagesBundle.getMessage("Label_column1"));
    jLabel3.setText(MessagesBundle.getMessage("Label_function"));
    // Value labels go in column 1 with weightx 1.0, so they take the spare width. The rows are
    // column (0), style (1) and function (2), each beside its caption in column 0.
    this.add(JLabel_function,  
    	       new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(7, 0, 5, 5), 0, 0));
    this.add(JLabel_style,  
    		     new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
           ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(7, 0, 0, 5), 0, 0));
    this.add(JLabel_column,  
    	        new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
           ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
    this.add(jLabel3, 
    	       new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(7, 5, 5, 5), 0, 0));
    this.add(jLabel2,  
    	       new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
    this.add(jLabel1,  
    	       new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(7, 5, 0, 5), 0, 0));
  }

  public void setStylingRule(StylingRule sr)
  {
    // Every value label is overwritten on each call, with null shown as empty, so text from the
    // previously painted rule never lingers.
    String v = sr.getLabelColumn();
    JLabel_column.setText(v == null ? "" : v);
    v = sr.getLabelFunction();
    JLabel_function.setText(v == null ? "" : v);
    v = sr.getLabelStyleName();
    JLabel_style.setText(v == null ? "" : v);
  }
  
  public String getLabelColumn()
  {
    String v = JLabel_column.getText();
    return (v.length() == 0 ? null : v);
  }

  public String getStyleName()
  {
    String v = JLabel_style.getText();
    return (v.length() == 0 ? null : v);
  }

  public String getFunction()
  {
    String v = JLabel_function.getText();
    return (v.length() == 0 ? null : v);
  }

  /**
   * c1 fills unselected even rows, and cs fills selected rows whatever their index.
   */
  static Color c1 = new Color(239, 243, 255);
  static Color cs = new Color(57, 130, 222);

  public Component getTableCellRendererComponent(JTable table, 
    Object value, boolean isSelected, boolean hasFocus, int row, int column) 
  {
    // The value must be a non-null StylingRule, since the cast rejects other types and
    // setStylingRule calls methods on it.
    StylingRule sr = (StylingRule)value;
    setStylingRule(sr);
    if (isSelected) {
      this.setBackground(cs);
    } else {
      // Rows alternate colours: row 0 gets c1, row 1 white, row 2 c1 again.
      if (row % 2 == 0) {
        this.setBackground(c1);
      } else
        this.setBackground(Color.white);
    }
    // The same instance serves every cell, so the table must paint it before the next call refills
    // it.
    return this;
  }
}
