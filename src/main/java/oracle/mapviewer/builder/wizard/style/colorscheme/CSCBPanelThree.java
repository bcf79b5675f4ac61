/*
 * Builds the wizard page for a color-scheme style whose buckets are collections of base-column
 * values. It holds base and stroke colors, an optional default style chosen through the style
 * picker, and a table of buckets kept in a ColorSchemeCBTableModel. setBucketItems rebuilds the
 * table from value strings, and Remove deletes the selected bucket. wizardValidatePage refuses to
 * go on while the table is empty. forceTableEndEditing lets a caller commit an open cell edit
 * before reading the model.
 */
package oracle.mapviewer.builder.wizard.style.colorscheme;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.ColorPanel;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.StylePickerUtil;

/**
 * The values of a color scheme style with collection buckets: its base and stroke colors, its
 * default style, and one bucket per value collection of the base column.
 */
public class CSCBPanelThree extends JPanel implements WizardValidateListener
{
  /**
   * The same model feeds jTable1 and the getter, so edits in the table are what callers read.
   */
  private ColorSchemeCBTableModel tableModel = new ColorSchemeCBTableModel();
  private JTable jTable1 = new JTable(tableModel);
  private JScrollPane scrollPane = new JScrollPane(jTable1);
  /**
   * Together with userName, this is only handed to the style picker.
   */
  private StyleManager styManager = null;
  private String userName = null;
  private JLabel baseColorLabel = new JLabel();
  private ColorPanel baseColorPanel = new ColorPanel();
  private JLabel strokeColorLabel = new JLabel();
  private ColorPanel strokeColorPanel = new ColorPanel();
  private JLabel dfStyleLabel = new JLabel();
  private JTextField stynameTxt = new JTextField();
  private JButton dfStyleButton = new JButton();
  private JButton remButton = new JButton();

  public CSCBPanelThree(String datasrc, StyleManager stymgr, String user)
  {
    styManager = stymgr;
    userName = user;
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    this.setLayout(new GridBagLayout());
    baseColorLabel.setText(MessagesBundle.getMessage("Base_color"));
    strokeColorLabel.setText(MessagesBundle.getMessage("Label_stroke_color"));
    dfStyleLabel.setText(MessagesBundle.getMessage("Label_default_style"));
    dfStyleButton.setText(MessagesBundle.getMessage("Button_select"));
    dfStyleButton.setToolTipText(MessagesBundle.getMessage("Button_style_tooltip"));
    remButton.setText(MessagesBundle.getMessage("Button_remove"));
    // Initial colors used until the user picks others.
    baseColorPanel.setColor(Color.blue);
    strokeColorPanel.setColor(Color.black);
    dfStyleButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          // The picker offers only these four style types. A null result means the dialog was
          // dismissed, so the field keeps its text.
          String style = StylePickerUtil.callStylePicker(null, styManager, userName,
              new String[] {"Color", "Line", "Marker", "Area"});
          if (style != null)
            stynameTxt.setText(style);
        }
      });
    remButton.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          // getSelectedRow is -1 when nothing is selected, and then nothing is deleted. Only one
          // row, the first selected, is removed per press.
          if (jTable1.getSelectedRow() >= 0)
            tableModel.deleteRule(jTable1.getSelectedRow());
        }
      });

    this.add(baseColorLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    this.add(baseColorPanel, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
    this.add(strokeColorLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(strokeColorPanel, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
    this.add(dfStyleLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    // The style field takes the spare width of column 1. The Select button next to it keeps its
    // own size.
    this.add(stynameTxt, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
    this.add(dfStyleButton, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
        GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 0, 0));
    // Spans all three columns and is the only component with vertical weight, so the table takes
    // the extra height.
    this.add(scrollPane, new GridBagConstraints(0, 3, 3, 1, 1.0, 1.0,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 0, 10), 0, 0));
    this.add(remButton, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 10, 0), 0, 0));
  }

  /**
   * Blocks leaving the page while the bucket table has no rows.
   */
  public void wizardValidatePage(WizardEvent event)
  {
    // Only the bucket count is checked. An empty default style name does not stop the page.
    if (tableModel.getNumberOfRecords() < 1)
    {
      JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Undefined_bucket_items"),
                                    MessagesBundle.getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
      ((Cancelable)event).cancel();
    }
  }

  public ColorSchemeCBTableModel getTableModel()
  {
    return tableModel;
  }

  public String getDefaultStyleName()
  {
    // Returned untrimmed and possibly empty.
    return stynameTxt.getText();
  }

  public Color getBaseColor()
  {
    return baseColorPanel.getColor();
  }

  public Color getStrokeColor()
  {
    return strokeColorPanel.getColor();
  }

  /**
   * One bucket per item; an item "a,b,c" is the collection of those values, labelled with the
   * first one.
   */
  public void setBucketItems(Object[] items)
  {
    // Clears old buckets first, so each call replaces the whole table. A null array leaves the
    // table empty, and the page will then refuse to continue.
    tableModel.clearData();
    if (items == null)
      return;
    for (int i = 0; i < items.length; i++)
    {
      String item = (String)items[i];
      String label = item;
      int index = item.indexOf(",");
      // The test is index > 0, not >= 0. An item such as ",x", with the comma first, keeps the
      // whole string as its label. "x" with no comma also labels itself.
      if (index > 0)
        label = item.substring(0, index);
      tableModel.addBucket(label, item);
    }
  }

  /**
   * Commits the cell being edited to the table model.
   */
  public void forceTableEndEditing()
  {
    // JTable.editCellAt first stops any editor that is open, which stores its value. It then turns
    // down the out-of-range cell, so no new editor opens.
    jTable1.editCellAt(-1, -1);
  }
}
