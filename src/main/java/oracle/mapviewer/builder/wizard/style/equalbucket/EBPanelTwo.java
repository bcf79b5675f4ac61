package oracle.mapviewer.builder.wizard.style.equalbucket;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleButtonEditor;
import oracle.mapviewer.builder.style.StyleButtonRenderer;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.advanced.bucketstyle.EqualBucketTableModel;

/**
 * Second panel for the Equal Interval Bucket Style Wizard.
 * The panel contains a table that will allow users to enter 
 * different bucket items.
 */
public class EBPanelTwo 
  extends JPanel 
  implements WizardValidateListener 
{
  // Style Manager that contains the style definitions
  // available
  private StyleManager styManager = null;
  
  // The name of the user entity
  private String userName = null;

  // GUI components
  private JPanel jPanel1 = new JPanel();
  private EqualBucketTableModel tableModel = new EqualBucketTableModel();
  private JTable jTable2 = new JTable(tableModel);
  private JScrollPane scrollPane2 = new JScrollPane(jTable2);
  private JLabel jLabel1 = new JLabel();
  private JTextField lowTxt = new JTextField();
  private JLabel jLabel3 = new JLabel();
  private JTextField highTxt = new JTextField();
  private JButton buildButton = new JButton();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private GridBagLayout gridBagLayout2 = new GridBagLayout();

  /**
   * Creates the panel.
   * @param stymgr The StyleManager object with the available style definitions
   * @param user The name of the user entity 
   */
  public EBPanelTwo(StyleManager stymgr, String user) 
  {
    this.styManager = stymgr;
    this.userName = user;
    try 
    {
      // A failure while building the GUI is only printed, so the panel can still exist with a
      // partial layout.
      jbInit();
    } 
    catch (Exception e) 
    {
      e.printStackTrace();
    }
  }

  /**
   * Initialize the GUI
   */
  private void jbInit() throws Exception 
  {
    this.setLayout(gridBagLayout2);
    this.setSize(new Dimension(449, 191));
    jPanel1.setLayout(gridBagLayout1);
    jLabel1.setText(MessagesBundle.getMessage("Label_low_value"));
    jLabel3.setText(MessagesBundle.getMessage("Label_high_value"));
    buildButton.setText(MessagesBundle.getMessage("Button_rebuild"));
    buildButton.addActionListener(new ActionListener() 
                                  {

        public void actionPerformed(ActionEvent e) 
        {
          buildButton_actionPerformed(e);
        }
      });
    jTable2.setBounds(new Rectangle(10, 30, 415, 65));
    jPanel1.add(buildButton, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 20, 0, 10), 13, -3));
    // Both text fields have x weight 1.0, so they share the extra width between them.
    jPanel1.add(highTxt, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 64, 1));
    jPanel1.add(jLabel3, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 0, 0), 6, 6));
    jPanel1.add(lowTxt, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 69, 1));
    jPanel1.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 3, 6));
    // The table spans all six grid columns under the value row, and its weights give it all extra
    // space.
    jPanel1.add(scrollPane2,  new GridBagConstraints(0, 1, 6, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(15, 10, 5, 10), 0, 0));
    this.add(jPanel1, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 6, 4), 0, 45));
  }

  /**
   * Validates the contents of the panel. We check that the table 
   * contains at least one record and that the low and high values
   * are numbers with the high value above the low value.
   * @param event The WizardEvent that occurred
   */
  public void wizardValidatePage(WizardEvent event) 
  {
    // The empty-table check runs before the text fields are parsed, so with no rows only this
    // warning appears.
    if (tableModel.getRowCount() < 1) 
    {
      JOptionPane.showMessageDialog(this,
                                    MessagesBundle.getMessage("Undefined_bucket_items"), 
                                    MessagesBundle.getMessage("Warning_message"), 
                                    JOptionPane.WARNING_MESSAGE);
      ((Cancelable ) event).cancel();
      return;
    }
    double low = 0.0, high = 0.0;
    NumberFormat nf = NumberFormat.getInstance();
    try 
    {
      // NumberFormat uses the default locale and parses only the leading number, so "12abc" gives
      // 12 and "1,000" gives 1000 where the comma is the grouping sign. Empty or non-numeric text
      // throws, and the page is then cancelled.
      low = nf.parse(lowTxt.getText()).doubleValue();
    } 
    catch (Exception ex) 
    {
      JOptionPane.showMessageDialog(this, 
                                    MessagesBundle.getMessage("Numeric_low_value"), 
                                    MessagesBundle.getMessage("Warning_message"), 
                                    JOptionPane.WARNING_MESSAGE);
      ((Cancelable ) event).cancel();
      return;
    }
    try 
    {
      high = nf.parse(highTxt.getText()).doubleValue();
    } 
    catch (Exception ex) 
    {
      JOptionPane.showMessageDialog(this, 
                                    MessagesBundle.getMessage("Numeric_high_value"), 
                                    MessagesBundle.getMessage("Warning_message"), 
                                    JOptionPane.WARNING_MESSAGE);
      ((Cancelable ) event).cancel();
      return;
    }
    // Equal values are rejected too, so low 5 and high 5 fail; the buckets need a range of nonzero
    // width.
    if (high <= low) 
    {
      JOptionPane.showMessageDialog(this,
                                    MessagesBundle.getMessage("Invalid_high_value"), 
                                    MessagesBundle.getMessage("Warning_message"), 
                                    JOptionPane.WARNING_MESSAGE);
      ((Cancelable ) event).cancel();
      return;
    }
  }

  /**
   * Obtain a reference to the model of the table where we 
   * keep the bucket items
   */
  public EqualBucketTableModel getTableModel() 
  {
    return tableModel;
  }

  /**
   * Set the style definitions available to the panel.
   * @param stymgr The StyleManager object with the available style definitions
   * @param user The name of the user entity 
   */
  public void setStyleEditorParameters(StyleManager stymgr, String user)
  {
    styManager = stymgr;
    userName = user;
    TableColumn tableColumn = null;
    if(styManager != null)
    {
      // The style manager is defined so we initialize the cell 
      // editor based on its contents
      tableColumn = jTable2.getColumnModel().getColumn(2);
      String featFilters[] =
      {"Color", "Line", "Marker", "Area"};
      // The editor is limited to these four style kinds.
      tableColumn.setCellEditor(new StyleButtonEditor(styManager, user, 
                                                         featFilters));
      tableColumn.setCellRenderer(new StyleButtonRenderer());
    }
    else
    {
      // A null style manager is provided, so we use a text
      // field cell editor in the style column
      tableColumn = jTable2.getColumnModel().getColumn(2);
      // Without a style manager the style column is edited as plain text.
      tableColumn.setCellEditor(new DefaultCellEditor(new JTextField()));
      tableColumn.setCellRenderer(new DefaultTableCellRenderer());
   
    }
  }

  /**
   * Display bucket data in the table on the panel
   */
  private void buildButton_actionPerformed(ActionEvent e) 
  {
    // Get the low and high values as numbers
    double low = 0.0, high = 0.0;
    NumberFormat nf = NumberFormat.getInstance();
    try 
    {
      low = nf.parse(lowTxt.getText()).doubleValue();
    } 
    catch (Exception ex) 
    {
      // These checks repeat the page validation but cancel nothing, because a button press has no
      // wizard event; a bad value only stops the rebuild.
      JOptionPane.showMessageDialog(this, 
                                    MessagesBundle.getMessage("Numeric_low_value"), 
                                    MessagesBundle.getMessage("Warning_message"), 
                                    JOptionPane.WARNING_MESSAGE);
      return;
    }
    try 
    {
      high = nf.parse(highTxt.getText()).doubleValue();
    } 
    catch (Exception ex) 
    {
      JOptionPane.showMessageDialog(this, 
                                    MessagesBundle.getMessage("Numeric_high_value"), 
                                    MessagesBundle.getMessage("Warning_message"), 
                                    JOptionPane.WARNING_MESSAGE);
      return;
    }
    if (high <= low) 
    {
      JOptionPane.showMessageDialog(this,
                                    MessagesBundle.getMessage("Invalid_high_value"), 
                                    MessagesBundle.getMessage("Warning_message"), 
                                    JOptionPane.WARNING_MESSAGE);
      return;
    }
   
    // Get number of buckets
    int numBuckets = tableModel.getNumberOfRecords();
    if(numBuckets < 1)
    {
      JOptionPane.showMessageDialog(this,
                                    MessagesBundle.getMessage("Define_number_buckets"), 
                                    MessagesBundle.getMessage("Warning_message"), 
                                    JOptionPane.WARNING_MESSAGE);
      return;
    }
    // The current style names go back into the rebuild together with the new range.
    tableModel.loadBucketData(low, high, numBuckets, 
                                           tableModel.getStyleNames());
   
  }

  /**
   * Obtain the low value used by the bucket items
   */
  public double getLowValue() 
  {
    NumberFormat nf = NumberFormat.getInstance();
    try
    {
      return nf.parse(lowTxt.getText()).doubleValue(); 
    } 
    catch (Exception ex) 
    {
      // NaN marks text that does not parse. Callers must test it with Double.isNaN, because NaN
      // compares false with every value, itself included.
      return Double.NaN;
    }
  }

  /**
   * Set the low value to be used in the bucket items
   */
  public void setLowValue(double value) 
  {
    NumberFormat nf = NumberFormat.getInstance();
    // The default format groups digits and keeps at most three fraction digits, so 1234.56789
    // shows as "1,234.568" in a US locale and getLowValue then returns 1234.568, not the value
    // that was set.
    lowTxt.setText(nf.format(value));
  }

  /**
   * Set the high value to be used in the bucket items. 
   */
  public void setHighValue(double value) 
  {
    NumberFormat nf = NumberFormat.getInstance();
    // The same three-fraction-digit rounding as setLowValue applies, so a set and get round trip
    // can change the high value.
    highTxt.setText(nf.format(value));
  }

  /**
   * Obtain the high value to be used in the bucket items. 
   */
  public double getHighValue() 
  {
    NumberFormat nf = NumberFormat.getInstance();
    try
    {
      return nf.parse(highTxt.getText()).doubleValue();
    } 
    catch (Exception ex) 
    {
      return Double.NaN;
    }
  }


}
