/*
 * Builds a wizard page that collects a variable marker's base marker style, its initial size, the
 * size increment per bucket, and a table of buckets. The table is backed by a
 * VariableMarkerTableModel, which getTableModel hands out. The Select button opens the style
 * picker limited to Marker styles and writes the chosen name into the text field.
 * wizardValidatePage requires at least one bucket row and positive integers for the size and the
 * increment. Callers should first end any table edit with forceTableEndEditing, then read the
 * values through the getters.
 */
package oracle.mapviewer.builder.wizard.style.variablemarker;

import java.awt.Dimension;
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
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.StylePickerUtil;

public class VMPanelTwo extends JPanel implements WizardValidateListener
{
  /**
   * This is the same model instance the JTable displays, so rows added or read through
   * getTableModel appear in the table.
   */
  private VariableMarkerTableModel tableModel = 
                                      new VariableMarkerTableModel();
  private JTable jTable1 = new JTable(tableModel);  
  private JScrollPane scrollPane = new JScrollPane(jTable1);
  private JLabel jLabel2 = new JLabel();
  private JButton basemarkerButton = new JButton();
  private StyleManager styManager = null;
  private String userName = null;
  private JLabel jLabel5 = new JLabel();
  private JTextField sizeTxt = new JTextField();
  private JLabel jLabel6 = new JLabel();
  private JTextField incTxt = new JTextField();
 /**
  * Holds the base marker style name. It can be typed in directly or filled by the picker or by
  * setDefaultStyle, and it starts as "M.STAR".
  */
 private JTextField stylenameTxt = new JTextField();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();

	public VMPanelTwo(StyleManager stymgr, String user)
	{
    this.styManager = stymgr;
    this.userName = user;
		try
		{
			// A failure is only printed, which can leave the panel partly built.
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
		this.setSize(new Dimension(405, 227));
    jLabel2.setText(MessagesBundle.getMessage("Label_base_marker"));
		basemarkerButton.setText(MessagesBundle.getMessage("Button_select"));
    basemarkerButton.setToolTipText(MessagesBundle.getMessage("Button_style_tooltip"));
		basemarkerButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dfStyleButton_actionPerformed(e);
			}
		});
    
    jLabel5.setText(MessagesBundle.getMessage("Label_marker_size"));
    // These defaults match the fallback values used by getInitialSize and getIncrementSize.
    sizeTxt.setText("5");
    jLabel6.setText(MessagesBundle.getMessage("Label_marker_increment"));
    incTxt.setText("3");
    stylenameTxt.setText("M.STAR");

    this.add(this.stylenameTxt,new GridBagConstraints(2, 0, 2, 1, 1.0, 0.0
                  ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                  new Insets(10, 0, 0, 0), 96, 1));
    this.add(incTxt,new GridBagConstraints(5, 1, 1, 1, 1.0, 0.0
                  ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                  new Insets(10, 0, 0, 0), 28, 1));
    this.add(jLabel6,new GridBagConstraints(3, 1, 2, 1, 0.0, 0.0
                    ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(10, 15, 0, 0), 8, 11));
    this.add(sizeTxt,new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0
                  ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                  new Insets(10, 0, 0, 0), 33, 1));
    this.add(jLabel5,new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
                    ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(10, 10, 0, 0), 2, 6));
		this.add(basemarkerButton,
						new GridBagConstraints(3, 0, 3, 1, 0.0, 0.0
						, GridBagConstraints.WEST, GridBagConstraints.NONE
						, new Insets(10, 10, 0, 0), 24, 2));
		
    this.add(jLabel2,
						new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
						, GridBagConstraints.WEST, GridBagConstraints.NONE
						, new Insets(10, 10, 0, 0), 2, 6));
    // The table spans every column and takes all spare width and height; the negative padding
    // shrinks its minimum size so the page can be smaller.
    this.add(this.scrollPane,new GridBagConstraints(0, 2, 9, 1, 1.0, 1.0
              ,GridBagConstraints.CENTER, GridBagConstraints.BOTH,
              new Insets(15, 10, 12, 10), -67, -311));
              
	}
  
  /**
   * The checks run in order: rows, then size, then increment. The first failure shows a warning,
   * cancels the event and returns.
   */
  public void wizardValidatePage(WizardEvent event) 
  {
    int size;
    int inc;
    // there is at least one row data
    if (tableModel.getRowCount() < 1)
    {
      javax.swing.JOptionPane
             .showMessageDialog(this,
                                MessagesBundle.getMessage("Undefined_bucket_items"),
                                MessagesBundle.getMessage("Warning_message"),
                                JOptionPane.WARNING_MESSAGE);
      ((Cancelable) event).cancel();
      return;      
    }
    
    // initial size
    try
    {
      // The text is trimmed, so " 7 " is accepted. "abc" or an empty field throws
      // NumberFormatException, which is reported below, while "0" or "-2" fails the positive
      // check.
      size = Integer.parseInt(this.sizeTxt.getText().trim());
      if (size < 1)
      {
        javax.swing.JOptionPane
               .showMessageDialog(this,
                                  MessagesBundle.getMessage(
                                  "Invalid_initial_size"),
                                  MessagesBundle.getMessage("Warning_message"),
                                  JOptionPane.WARNING_MESSAGE);
        ((Cancelable) event).cancel();
        return;
      }
    }
    catch (Exception e)
    {
      javax.swing.JOptionPane
             .showMessageDialog(this,
                                MessagesBundle.getMessage(
                                "Numeric_initial_size"),
                                MessagesBundle.getMessage("Warning_message"),
                                JOptionPane.WARNING_MESSAGE);
      ((Cancelable) event).cancel();
      return;
    }
    
    // increment value
    try
    {
      // The increment follows the same rules as the size. For example, "3" passes, "0" is rejected
      // as invalid, and "x" is rejected as non-numeric.
      inc = Integer.parseInt(this.incTxt.getText().trim());
      if (inc < 1)
      {
        javax.swing.JOptionPane
               .showMessageDialog(this,
                                  MessagesBundle.getMessage(
                                  "Invalid_increment_value"),
                                  MessagesBundle.getMessage("Warning_message"),
                                  JOptionPane.WARNING_MESSAGE);
        ((Cancelable) event).cancel();
        return;
      }
    }
    catch (Exception e)
    {  
          javax.swing.JOptionPane
                 .showMessageDialog(this,
                                    MessagesBundle.getMessage(
                                    "Numeric_increment_value"),
                                    MessagesBundle.getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
          ((Cancelable) event).cancel();
          return;
    }
    
  }
  
  /**
   * Null is shown as an empty field, and getBaseMarker then returns an empty string.
   */
  public void setDefaultStyle(String style)
  {
    if (style == null)
      this.stylenameTxt.setText("");
    else
      this.stylenameTxt.setText(style);
  }
  
	private void dfStyleButton_actionPerformed(ActionEvent e)
	{
    String[] styleFilter = {"Marker"};
    // The picker returns a style name, which replaces the field's text; a null result leaves the
    // current text in place.
    String style = StylePickerUtil.callStylePicker(null,
                                           this.styManager, 
                                           this.userName, 
                                           styleFilter);  
    if (style != null)
			this.stylenameTxt.setText(style);
	}
  
  public VariableMarkerTableModel getTableModel()
  {
    return this.tableModel;
  }
  
  public String getBaseMarker()
  {
    return this.stylenameTxt.getText().trim();
  }
  
  /**
   * Falls back to 5 only when the text does not parse. There is no range check, so "0" yields 0;
   * call this after validation has passed.
   */
  public int getInitialSize()
  {
    int size = 5;
    
    try
    {
      size = Integer.parseInt(this.sizeTxt.getText().trim());
    }
    catch (Exception e)
    {
      size = 5;
    }
    return size;
  }
  
  /**
   * Falls back to 3 only on a parse failure, with the same lack of a range check as
   * getInitialSize.
   */
  public int getIncrementSize()
  {
    int size = 3;
    
    try
    {
      size = Integer.parseInt(this.incTxt.getText().trim());
    }
    catch (Exception e)
    {
      size = 3;
    }
    return size;
  }
  
  public void forceTableEndEditing() 
  {
    // JTable.editCellAt first stops any active cell editor, which commits the typed value through
    // setValueAt. It then returns false because row -1 is outside the table, so no new edit
    // starts.
    this.jTable1.editCellAt(-1, -1);
  }
}
