/*
 * Shows one styling rule as three caption-and-value rows (attribute columns, feature style,
 * feature query) and can serve as a table cell renderer for rule rows. setStylingRule copies the
 * rule's fields into the value labels, and the getters read those labels back, turning empty text
 * into null. The renderer reuses this single panel for every cell, refilling it from the cell's
 * rule and choosing a background from the selection state and row parity.
 */
package oracle.mapviewer.builder.theme.geometry;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.util.Util;

public class SRRenderingViewPanel extends JPanel implements TableCellRenderer{
  private JLabel jLabel1 = new JLabel();
  private JLabel JLabel_columns = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JLabel JLabel_style = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private JLabel JLabel_query = new JLabel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  public SRRenderingViewPanel() {
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  /**
   * Builds a two-column GridBagLayout: captions sit in column 0 with zero weight, and value labels
   * sit in column 1 with weightx 1.0 and horizontal fill, so extra width goes to the values. Rows
   * are 0 columns, 1 style and 2 query.
   */
  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(350, 89));
    jLabel1.setText(MessagesBundle
                      .getMessage("Label_columns"));
    jLabel2.setText(MessagesBundle
                      .getMessage("Label_style"));
    jLabel3.setText(MessagesBundle
                      .getMessage("Label_query1"));
    this.add(JLabel_query, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(7, 0, 5, 5), 0, 0));
    this.add(jLabel3, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(7, 5, 5, 5), 0, 0));
    this.add(JLabel_style, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(7, 0, 0, 5), 0, 0));
    this.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(7, 5, 0, 5), 0, 0));
    this.add(JLabel_columns, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
    this.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
  }

  /**
   * Null fields become empty text, so the label text is never null and the getters below can call
   * length() safely.
   */
  public void setStylingRule(StylingRule rule){
    String text = rule.getFeatureStyleName();
    JLabel_style.setText(text == null ? "" : text);
    text = rule.getFeatureCond();
    JLabel_query.setText(text == null ? "" : text);
    text = rule.getAttributeColumns();
    JLabel_columns.setText(text == null ? "" : text);
  }

  /**
   * Empty text maps back to null, the reverse of the substitution in setStylingRule.
   */
  public String getStyleName(){
    String text = JLabel_style.getText();
    return text.length() == 0 ? null : text;
  }

  public String getFeatureCondition(){
    String text = JLabel_query.getText();
    return text.length() == 0 ? null : text;
  }

  /**
   * Splits the attribute text on commas, so "A,B" gives {"A","B"}; empty text gives null rather
   * than an empty array.
   */
  public String[] getColumns(){
    String text = JLabel_columns.getText();
    if(text.length()==0)return null;
    ArrayList al = Util.splitBy(text,",");
    String[] columns = new String[al.size()];
    for(int i=0; i<al.size(); i++)
      columns[i] = (String) al.get(i);
    return columns;
  }

  /**
   * Shared by every renderer instance: a pale tint for even rows and a blue for selected rows.
   */
  static Color lightColor = new Color(239, 243, 255);
  static Color selectedColor = new Color(57, 130, 222);

 public Component  getTableCellRendererComponent(JTable table,   // the table
                                                       Object value,   // the value to display
                                                       boolean isSelected, // if selected
                                                       boolean hasFocus,   // if has focus
                                                       int row,            // row
                                                       int column) {       // column

    // The cell value must be a StylingRule; any other type throws ClassCastException. Refilling
    // the panel on each call is what lets one instance draw every row.
    StylingRule rule = (StylingRule)value;
    this.setStylingRule(rule);
    if(isSelected)
      this.setBackground(selectedColor);
    else if(row%2==0)
      this.setBackground(lightColor);
    else
      this.setBackground(Color.white);

    return this;

    }


}
