/*
 * Collects the basic definition of a pie chart style: a style name, a description, a read-only
 * base table, and the attributes whose values the chart will use. Each attribute sits in one of
 * two list models, and the add and remove buttons move the selected entries from one list to the
 * other. Each list's selection listener keeps its button enabled only while something is selected
 * in that list. When the wizard validates the page, the name must be non-blank, at least one
 * attribute must be chosen, and the name must not match an existing style; the first failure shows
 * a warning and cancels the event.
 */
package oracle.mapviewer.builder.wizard.style.piechart;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.resource.icon.Icons;

public class PCPanelOne extends JPanel
  implements WizardValidateListener
{
  /**
   * Existing style names from the constructor, read only by wizardValidatePage to reject a
   * duplicate name; when null the duplicate check is skipped.
   */
  private String[] styleNames = null;
  private JLabel jLabel2 = new JLabel();
  private JTextField nameTxt = new JTextField();
  private JLabel jLabel6 = new JLabel();
  private JTextField descTxt = new JTextField();
  private JLabel jLabel3 = new JLabel();
  private JTextField basetableTxt = new JTextField();
  /**
   * Attributes still available; an attribute sits either in this model or in selattrListModel, and
   * moves between them through the add and remove buttons.
   */
  private DefaultListModel attrListModel = new DefaultListModel();
  private JList attrList = new JList( attrListModel );
  private JScrollPane attrListPane = new JScrollPane(attrList);
  private DefaultListModel selattrListModel = new DefaultListModel();
  private JList selattrList = new JList( selattrListModel );
  private JScrollPane selattrListPane = new JScrollPane(selattrList);
  private JLabel jLabel4 = new JLabel();
  private JLabel jLabel5 = new JLabel();
  private JButton addButton = new JButton();
  private JButton removeButton = new JButton();
  private ImageIcon addIcon = Icons.getIcon("addnew.gif");
  private ImageIcon delIcon = Icons.getIcon("deleterec.gif");
  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  /**
   * If jbInit throws, the trace is printed and the panel is still returned, possibly only partly
   * laid out.
   */
  public PCPanelOne(String[] existingStyles)
  {
    styleNames = existingStyles;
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
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(351, 270));
    jLabel2.setText(MessagesBundle.getMessage("Label_style_name")); //$NON-NLS-1$
    // Default name offered to the user; setStyleName overwrites it.
    nameTxt.setText("V.NEWPIECHART"); //$NON-NLS-1$
    jLabel6.setText(MessagesBundle.getMessage("Label_description")); //$NON-NLS-1$
    jLabel3.setText(MessagesBundle.getMessage("Label_base_table")); //$NON-NLS-1$
    // Not editable, so the base table can only be set through setBaseTable.
    basetableTxt.setEditable(false);
    attrList.setBounds(new Rectangle(15, 140, 125, 120));
    selattrList.setBounds(new Rectangle(195, 140, 125, 120));
    // Each selection change in either list re-evaluates the matching button, so add tracks the
    // available list and remove tracks the selected list.
    attrList.addListSelectionListener(new ListSelectionListener()
        {
          public void valueChanged(ListSelectionEvent e)
          {
            updateAddButtonStatus();
          }
        });
    selattrList.addListSelectionListener(new ListSelectionListener()
        {
          public void valueChanged(ListSelectionEvent e)
          {
            updateRemoveButtonStatus();
          }
        });
    jLabel4.setText(MessagesBundle.getMessage("Label_attributes")); //$NON-NLS-1$
    jLabel5.setText(MessagesBundle.getMessage("Label_attributes_selected")); //$NON-NLS-1$
    addButton.setToolTipText(MessagesBundle.getMessage("Button_add_tooltip")); //$NON-NLS-1$
    addButton.setIcon(addIcon);
    addButton.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            addButton_actionPerformed(e);
          }
        });
    // Both buttons start disabled because neither list has a selection yet.
    addButton.setEnabled(false);
    removeButton.setToolTipText(MessagesBundle.getMessage("Button_remove_tooltip")); //$NON-NLS-1$
    removeButton.setIcon(delIcon);
    removeButton.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            removeButton_actionPerformed(e);
          }
        });
    removeButton.setEnabled(false);
    // add components
    this.add(removeButton, new GridBagConstraints(3, 6, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(15, 10, 0, 0), -3, -14));
    // The buttons sit in column 3 between the two lists; the negative internal padding of -3 and
    // -14 shrinks them below their preferred size.
    this.add(addButton, new GridBagConstraints(3, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(35, 10, 0, 0), -3, -14));
    this.add(jLabel5, new GridBagConstraints(4, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 10, 0, 0), 13, 1));
    this.add(jLabel4, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 10, 0, 0), 12, 1));
    // Both list panes span three rows from row 5 with weights of 1.0 and fill BOTH, so they share
    // the extra width and height when the panel grows.
    this.add(selattrListPane, new GridBagConstraints(4, 5, 3, 3, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 10, 11), 0, 0));
    this.add(attrListPane, new GridBagConstraints(0, 5, 3, 3, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 10, 0), 0, 0));
    this.add(basetableTxt, new GridBagConstraints(2, 3, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 229, 1));
    this.add(jLabel3, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 4, 1));
    this.add(nameTxt, new GridBagConstraints(2, 0, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 229, 1));
    this.add(jLabel2, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 12, 6));
    this.add(jLabel6, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 3, 1));
    this.add(descTxt, new GridBagConstraints(2, 1, 3, 2, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 229, 1));
  }

  /**
   * Checks run in a fixed order and each returns right after cancelling, so the user sees only the
   * first problem; the event is cast to Cancelable, which the wizard event must support.
   */
  public void wizardValidatePage(WizardEvent event)
  {
    // A name made only of spaces trims to length 0 and is rejected here.
    if (nameTxt.getText().trim().length() < 1)
    {
      // no name
      JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Undefined_style_name"), //$NON-NLS-1$
                                    MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);  //$NON-NLS-1$
      ((Cancelable)event).cancel();
      return;
    }

    // Depends on getSelectedAttributes returning null rather than an empty array when the selected
    // list is empty.
    if (this.getSelectedAttributes() == null)
    { // there is no attribute selected
      JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Select_attribute"), //$NON-NLS-1$
                                    MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);  //$NON-NLS-1$
      ((Cancelable)event).cancel();
      return;
    }

    if (styleNames != null)
    {
      for (int i=0; i<styleNames.length; i++)
      {
        String style = styleNames[i];
        // The comparison ignores case and trims only the typed name, so typing " v.newpiechart "
        // clashes with an existing "V.NEWPIECHART".
        if (style.equalsIgnoreCase(nameTxt.getText().trim()))
        {
          // style name already exists
          JOptionPane.showMessageDialog(this, MessagesBundle.getFormattedMessage("format_Style_exists", //$NON-NLS-1$
                                        nameTxt.getText().trim()), 
                                        MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);  //$NON-NLS-1$
          ((Cancelable)event).cancel();
          return;
        }
      }
    }
  }

  /**
   * Null is stored as an empty field, which wizardValidatePage then rejects.
   */
  public void setStyleName(String name)
  {
    if (name == null)
      nameTxt.setText("");
    else
      nameTxt.setText(name);
  }

  public String getStyleName()
  {
    // Trimmed, matching the value that wizardValidatePage checked.
    return nameTxt.getText().trim();
  }

  public String getDescription()
  {
    // Returned as typed, without trimming.
    return descTxt.getText();
  }
  public void setDescription(String desc)
  {
    if (desc == null)
      descTxt.setText("");
    else
      descTxt.setText(desc);
  }

  public String getBaseTable()
  {
    return basetableTxt.getText();
  }

  public void setBaseTable(String table)
  {
    if (table == null)
      basetableTxt.setText("");
    else
      basetableTxt.setText(table);
  }

  /**
   * Replaces the contents of the available list only; attributes already moved to the selected
   * list stay there. A null array leaves the available list empty.
   */
  public void setAttributes(String[] names)
  {
    DefaultListModel lmodel = (DefaultListModel)attrList.getModel();
    lmodel.clear();
    
    if (names == null) { 
      return;

    }
    
    for (int i=0; i<names.length; i++)
    {
      lmodel.addElement(names[i]);
    }
  }

  /**
   * Returns the selected attributes in list order as strings, or null instead of an empty array
   * when none are chosen.
   */
  public String[] getSelectedAttributes()
  {
    DefaultListModel lmodel = (DefaultListModel)selattrList.getModel();

    if (lmodel.isEmpty())
    { // there is no attribute selected
      return null;
    }

    String[] names = new String[lmodel.getSize()];
    for (int i=0; i<lmodel.getSize(); i++)
    {
      names[i] = lmodel.getElementAt(i).toString();
    }
    return names;
  }

  private void addButton_actionPerformed(ActionEvent e)
  {
    // JList's default selection mode allows several entries, so one click can move several
    // attributes.
    Object[] sel = attrList.getSelectedValues();

    if (sel == null)
    { // nothing selected
      return;
    }

    DefaultListModel lmodel = (DefaultListModel)selattrList.getModel();
    DefaultListModel attrModel = (DefaultListModel)attrList.getModel();
    // Each value is appended to the end of the other list, and its first equal entry is removed
    // from this one, so the destination order follows the move order rather than the original
    // order.
    for (int i=0; i<sel.length; i++)
    {
      lmodel.addElement(sel[i]);
      attrModel.removeElement(sel[i]);
    }
    // Both buttons are re-evaluated because the move changes what each list holds and selects.
    updateAddButtonStatus();
    updateRemoveButtonStatus();
  }

  private void removeButton_actionPerformed(ActionEvent e)
  {
    // Mirror of addButton_actionPerformed: selected entries go back to the end of the available
    // list, not to their former positions.
    Object[] sel = selattrList.getSelectedValues();

    if (sel == null)
    { // nothing selected
      return;
    }

    DefaultListModel lmodel = (DefaultListModel)attrList.getModel();
    DefaultListModel selattrModel = (DefaultListModel)selattrList.getModel();
    for (int i=0; i<sel.length; i++)
    {
      lmodel.addElement(sel[i]);
      selattrModel.removeElement(sel[i]);
    }
    updateAddButtonStatus();
    updateRemoveButtonStatus();
  }

  private void updateAddButtonStatus()
  {
    Object[] sel = attrList.getSelectedValues();
    // Enabled only when at least one available attribute is selected.
    if (sel != null && sel.length > 0)
    {
      addButton.setEnabled(true);
    }
    else
    {
      addButton.setEnabled(false);
    }
  }

  private void updateRemoveButtonStatus()
  {
    Object[] sel = selattrList.getSelectedValues();
    // Same rule as updateAddButtonStatus, applied to the selected list.
    if (sel != null && sel.length > 0)
    {
      removeButton.setEnabled(true);
    }
    else
    {
      removeButton.setEnabled(false);
    }
  }

  public void usedForBarChart(boolean flag) {
  }
}
