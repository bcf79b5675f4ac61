/*
 * Edits the labeling settings of a styling rule, namely the label column, the label style name and
 * the label function, each in its own text field. setStylingRule fills the fields and keeps the
 * table's column names, and the three getters read the fields back. Each getter turns an empty
 * field into null, so a value the rule left unset stays unset after a round trip. The column
 * button opens a single-choice attribute dialog over the kept column names. The style button opens
 * a style picker for the data source given to setProperties, so setProperties must come before
 * that button is used.
 */
package oracle.mapviewer.builder.theme.geometry;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.StylePickerUtil;
import oracle.mapviewer.builder.util.AttributeSelectionDialog;
import oracle.mapviewer.builder.util.Util;
import oracle.sdovis.style.StylingRule;

/**
 * Edit panel for Labeling Stylign Rule.
 */

public class SRLabelingEditPanel extends JPanel
{
  private static ImageIcon editIcon =
          Icons.getIcon("edit16.png");
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private JTextField jTextField_column = new JTextField();
  private JTextField jTextField_style = new JTextField();
  private JTextField jTextField_function = new JTextField();
  private JButton jButton_label = new JButton(editIcon);
  private JButton jButton_style = new JButton(editIcon);
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JLabel jLabel_filler = new JLabel();
  /**
   * Set by setProperties; the style button splits it with breakDownDataSrc and passes the second
   * part to the style picker.
   */
  private String dataSource = null;
  private String user = null;

  /**
   * Column names of the rule's table, as given to setStylingRule; while null, the column button
   * returns without opening its dialog.
   */
  private String[] allAttributes = null;

  public SRLabelingEditPanel()
  {
    try {
      // A layout failure is only printed, so the panel still exists but may be only partly built.
      jbInit();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(342, 116));
    jLabel1.setText(MessagesBundle.getMessage("Label_column"));
    jLabel2.setText(MessagesBundle.getMessage("Label_label_style1"));
    jLabel3.setText(MessagesBundle.getMessage("Label_label_function"));
    jButton_style.setMargin(new Insets(1, 10, 1, 10));
    jButton_style.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e) {
        jButton_style_actionPerformed(e);
      }
    });
    jButton_label.setMargin(new Insets(1, 10, 1, 10));
    jButton_label.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e) {
        jButton_label_actionPerformed(e);
      }
    });
    // Enabled once setStylingRule receives a non-null column list; nothing in this panel disables
    // it again.
    jButton_label.setEnabled(false);
    // Grid of three columns: captions in column 0, text fields in column 1, edit buttons in column
    // 2. The style button sits on row 1 and the column button on row 0, and the function row has
    // no button.
    this.add(jButton_style,  
    	      new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 10, 0, 9), 0, 0));
    this.add(jButton_label,  
    	      new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 10, 0, 9), 0, 0));
    // The fields have weightx 1.0, so they alone take any extra width.
    this.add(jTextField_function,  new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 5, 0), 0, 0));
    this.add(jTextField_style,  new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
           ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
    this.add(jTextField_column,  new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
           ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
    this.add(jLabel3,  new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 5, 0), 0, 0));
    this.add(jLabel2,  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
    this.add(jLabel1,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
    // The filler in row 3 has weighty 1.0 and takes all spare height, which keeps the three rows
    // at the top.
    this.add(jLabel_filler, new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
  }

  public void setProperties(String dataSrc, String user)
  {
    this.dataSource = dataSrc;
    this.user = user;
  }

  public void setStylingRule(StylingRule sr, String[] tableColumns)
  {
    this.allAttributes = tableColumns;
    if (tableColumns != null) {
      jButton_label.setEnabled(true);
    }
    // A null value shows as empty text; the getters map empty text back to null.
    String v = sr.getLabelColumn();
    jTextField_column.setText(v == null ? "" : v);
    v = sr.getLabelStyleName();
    jTextField_style.setText(v == null ? "" : v);
    v = sr.getLabelFunction();
    jTextField_function.setText(v == null ? "" : v);
  }

  public String getLabelColumn()
  {
    String v = jTextField_column.getText();
    return (v.length() == 0 ? null : v);
  }

  public String getLabelStyle()
  {
    String v = jTextField_style.getText();
    return (v.length() == 0 ? null : v);
  }

  public String getLabelFunction()
  {
    String v = jTextField_function.getText();
    return (v.length() == 0 ? null : v);
  }

  private void jButton_style_actionPerformed(ActionEvent e)
  {
    String[] info = Util.breakDownDataSrc(dataSource);
    StyleManager styManager = GlobalContext.getMapViewerNavigator().getStyleManager();

    // Only TEXT, MARKER and ADVANCED styles are offered. A null result means no choice was made
    // and leaves the field as it was.
    String style = StylePickerUtil.callStylePicker(null
            , styManager, info[1]
            , new String[] { "TEXT", "MARKER", "ADVANCED" });
    if (style != null) {
      jTextField_style.setText(style);
    }
  }

  private void jButton_label_actionPerformed(ActionEvent e)
  {
    if (allAttributes == null)
      return;

    AttributeSelectionDialog attrdlg = new AttributeSelectionDialog();

    attrdlg.setAttributes(allAttributes);
    attrdlg.setSingleSelection(true);
    // The current column is preselected, even if it was typed by hand and is not among
    // allAttributes.
    String labelColumn = getLabelColumn();
    if (labelColumn != null)
    {
      String[] attr = new String[1];
      attr[0] = labelColumn;
      attrdlg.setSelectedAttributes(attr);
    }
    attrdlg.setVisible(true);
    // Only an accepted dialog with a non-empty selection changes the field, and the first entry is
    // taken to match single selection.
    if (attrdlg.getCloseStatus()) {
      String[] sel = attrdlg.getSelectedAttributes();
      if ((sel != null) && (sel.length > 0)) {
        jTextField_column.setText(sel[0]);
      }
    }
  }
}
