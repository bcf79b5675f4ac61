/*
 * Settings panel for map cache auto-update. A checkbox enables or disables the log table name, MBR
 * table name, finest level, MBR batch size and MBR cap inputs, along with the script button of the
 * linked scripts panel. Each typed key, combo selection or checkbox click sets modified and calls
 * fireStateChanged from ParameterPanel. Table names are uppercased on the way in and out, and the
 * numeric fields are formatted and parsed with the default-locale NumberFormat.
 * setPanelMCAUScripts must be called before the checkbox is clicked or setEnableMCAU runs, because
 * updateMCAUControls uses that panel directly.
 */
package oracle.mapviewer.builder.mapcache;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.NumberFormat;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

public class MCThemes_PanelMCAUTables extends ParameterPanel
{
  private JLabel labelLogTable = new JLabel();
  private JTextField tFieldLogTable = new JTextField();
  private JLabel labelMBRTable = new JLabel();
  private JTextField tFieldMBRTable = new JTextField();
  private JLabel labelFinestLevel = new JLabel();
  private JComboBox cboxFinestLevel = new JComboBox();
  private JLabel labelMBRBatch = new JLabel();
  private JTextField tFieldMBRBatch = new JTextField();
  private JLabel labelMBRCap = new JLabel();
  private JTextField tFieldMBRCap = new JTextField();
  private JCheckBox ckboxEnableMCAU = new JCheckBox();
  /**
   * Peer panel whose script button enablement follows the checkbox state.
   */
  private MCThemes_PanelMCAUScripts panelScripts = null;
  /**
   * Set by typing, by a level selection or by a checkbox click; only setModified clears it.
   */
  private boolean modified = false;

  public MCThemes_PanelMCAUTables()
  {
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public void setPanelMCAUScripts(MCThemes_PanelMCAUScripts p)
  {
    panelScripts = p;
  }

  private void jbInit() throws Exception
  {
    this.setLayout(new GridBagLayout());
    this.setSize(new Dimension(464, 227));
    labelLogTable.setText(MessagesBundle.getMessage("Label_log_table"));
    labelMBRTable.setText(MessagesBundle.getMessage("Label_mbr_table"));
    labelFinestLevel.setText(MessagesBundle.getMessage("ComboBox_finest_level"));
    labelMBRBatch.setText(MessagesBundle.getMessage("Label_mbr_batch_size"));
    labelMBRCap.setText(MessagesBundle.getMessage("Label_mbr_cap"));
    ckboxEnableMCAU.setText(MessagesBundle.getMessage("CheckBox_enable_mcau"));
    ckboxEnableMCAU.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          enableMCAU_actionPerformed(e);
        }
      });
    cboxFinestLevel.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          finestLevel_actionPerformed(e);
        }
      });

    // Labels sit in column 0, right-aligned, and inputs sit in column 1, stretched horizontally
    // with weight 1; the checkbox sits alone at the top of column 1.
    add(ckboxEnableMCAU, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                                new Insets(10, 10, 0, 0), 0, 0));
    add(labelLogTable, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                                              new Insets(20, 10, 0, 0), 0, 0));
    add(tFieldLogTable, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                               GridBagConstraints.HORIZONTAL, new Insets(20, 10, 0, 10), 0, 0));
    add(labelMBRTable, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                                              new Insets(5, 10, 0, 0), 0, 0));
    add(tFieldMBRTable, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                              GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
    add(labelFinestLevel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                                 GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    add(cboxFinestLevel, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
    add(labelMBRBatch, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                                              new Insets(5, 10, 0, 0), 0, 0));
    add(tFieldMBRBatch, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                              GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
    add(labelMBRCap, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                                              new Insets(5, 10, 0, 0), 0, 0));
    add(tFieldMBRCap, new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                              GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
    addKeyListener(tFieldLogTable);
    addKeyListener(tFieldMBRTable);
    addKeyListener(tFieldMBRBatch);
    addKeyListener(tFieldMBRCap);
    // With a comma-grouping locale, these defaults appear as 100 and 1,000.
    setMBRBatch(100);
    setMBRCap(1000);
    // The initial disabled state is set field by field rather than through updateMCAUControls,
    // because panelScripts is still null during construction.
    ckboxEnableMCAU.setSelected(false);
    labelLogTable.setEnabled(false);
    tFieldLogTable.setEnabled(false);
    labelMBRTable.setEnabled(false);
    tFieldMBRTable.setEnabled(false);
    labelFinestLevel.setEnabled(false);
    cboxFinestLevel.setEnabled(false);
    labelMBRBatch.setEnabled(false);
    tFieldMBRBatch.setEnabled(false);
    labelMBRCap.setEnabled(false);
    tFieldMBRCap.setEnabled(false);
  }

  /**
   * New items are appended first and then the old ones are removed from index cur-1 down to 0.
   * Example: cur=3, levels=5 adds items 0..4 at indices 3..7, removes indices 2, 1 and 0, and
   * leaves exactly 5 items. The default selection is (int)(levels*0.7), so 10 levels select 7 and
   * 5 levels select 3.
   */
  public void populateLevels(int levels)
  {
    int cur = cboxFinestLevel.getItemCount();
    for(int i = 0;i<levels;i++)
    {
      cboxFinestLevel.addItem(""+i);
    }
    for(int k = (cur-1);k>=0;k--){
      cboxFinestLevel.removeItemAt(k);
    }
    cboxFinestLevel.setSelectedIndex((int)(levels*0.7)); //Default selection

  }

  /**
   * Only keyTyped marks the panel modified, so text set through setText does not mark it.
   */
  private void addKeyListener(JTextField field)
  {
    field.addKeyListener(new KeyListener(){
        public void keyPressed(KeyEvent e)
        {
        }
        public void keyReleased(KeyEvent e)
        {
        }
        public void keyTyped(KeyEvent e)
        {
          modified = true;
          fireStateChanged();
        }
      });
  }

  /**
   * An empty field yields an empty string, which the scripts panel rejects.
   */
  public String getLogTable()
  {
    return tFieldLogTable.getText().toUpperCase();
  }
  public void setLogTable(String name)
  {
    if(name == null)
    {
      tFieldLogTable.setText("");
      return;
    }
    tFieldLogTable.setText(name.toUpperCase());
  }
  public String getMBRTable()
  {
    return tFieldMBRTable.getText().toUpperCase();
  }
  public void setMBRTable(String name)
  {
    if(name == null)
    {
      tFieldMBRTable.setText("");
      return;
    }
    tFieldMBRTable.setText(name.toUpperCase());
  }

  /**
   * Blank or unparseable text returns 0. NumberFormat.parse reads the leading number, so "1,000"
   * gives 1000 in a comma-grouping locale, "12ab" gives 12, and "2.9" becomes 2 through intValue.
   */
  public int getMBRBatch()
  {
    String text = tFieldMBRBatch.getText();
    if (text == null || text.length() == 0)
      return 0;
    NumberFormat nf = NumberFormat.getInstance();
    try
    {
      int value = nf.parse(text).intValue();
      return value;
    }
    catch (Exception e) //ignore
    {
    }
    return 0;
  }

  /**
   * Same parsing rules as getMBRBatch: blank or unparseable text gives 0, and fractions are
   * truncated.
   */
  public int getMBRCap()
  {
    String text = tFieldMBRCap.getText();
    if (text == null || text.length() == 0)
      return 0;
    NumberFormat nf = NumberFormat.getInstance();
    try
    {
      int value = nf.parse(text).intValue();
      return value;
    }
    catch (Exception e) //ignore
    {
    }
    return 0;
  }
  /**
   * Writes locale-formatted text without firing key events, so modified is left unchanged.
   */
  public void setMBRBatch(int n)
  {
    NumberFormat nf = NumberFormat.getInstance();
    tFieldMBRBatch.setText(nf.format(n));
  }

  public void setMBRCap(int n)
  {
    NumberFormat nf = NumberFormat.getInstance();
    tFieldMBRCap.setText(nf.format(n));
  }

  public void setTileHeight(int height)
  {
    NumberFormat nf = NumberFormat.getInstance();
  }

  /**
   * The index equals the level, because populateLevels labels item i as i; it is -1 when the combo
   * is empty.
   */
  public int getFinestLevel()
  {
    return cboxFinestLevel.getSelectedIndex();
  }

  public boolean isModified()
  {
    return modified;
  }
  /**
   * The only way to clear the flag; nothing else in this panel resets it.
   */
  public void setModified(boolean m)
  {
    modified = m;
  }

  private void finestLevel_actionPerformed(ActionEvent e)
  {
    modified = true;
    fireStateChanged();
  }

  /**
   * Runs only on a user click of the checkbox. It marks the panel modified before applying the
   * checked state to the controls.
   */
  private void enableMCAU_actionPerformed(ActionEvent e)
  {
    modified = true;
    fireStateChanged();

    if(ckboxEnableMCAU.isSelected())
    {
      setEnableMCAU(true);
    }
    else
    {
      setEnableMCAU(false);
    }
  }

  public boolean getEnableMCAU()
  {
    return ckboxEnableMCAU.isSelected();
  }

  /**
   * A programmatic setSelected fires no ActionEvent, so this call, such as the one made by the
   * scripts panel after a failed validation, does not mark the panel modified.
   */
  public void setEnableMCAU(boolean b)
  {
    ckboxEnableMCAU.setSelected(b);
    updateMCAUControls();
  }

  /**
   * Enables or disables every auto-update input together, keeping the scripts panel button in
   * step; panelScripts must be non-null here.
   */
  private void updateMCAUControls()
  {
    if(ckboxEnableMCAU.isSelected())
    {
      labelLogTable.setEnabled(true);
      tFieldLogTable.setEnabled(true);
      labelMBRTable.setEnabled(true);
      tFieldMBRTable.setEnabled(true);
      labelFinestLevel.setEnabled(true);
      cboxFinestLevel.setEnabled(true);
      labelMBRBatch.setEnabled(true);
      tFieldMBRBatch.setEnabled(true);
      labelMBRCap.setEnabled(true);
      tFieldMBRCap.setEnabled(true);
      panelScripts.setScriptsBtnStatus(true);
    }
    else
    {
      labelLogTable.setEnabled(false);
      tFieldLogTable.setEnabled(false);
      labelMBRTable.setEnabled(false);
      tFieldMBRTable.setEnabled(false);
      labelFinestLevel.setEnabled(false);
      cboxFinestLevel.setEnabled(false);
      labelMBRBatch.setEnabled(false);
      tFieldMBRBatch.setEnabled(false);
      labelMBRCap.setEnabled(false);
      tFieldMBRCap.setEnabled(false);
      panelScripts.setScriptsBtnStatus(false);
    }

  }

}
