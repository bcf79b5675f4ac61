/*
 * Lets the user pick the mosaic's rasters and enter its SRID. The rasters come either from tables
 * listed in an embedded VirtualMosaicTablesPanel or from a SQL query, chosen by two grouped radio
 * buttons. Only the chosen source's input is enabled. Change listeners and the modified state are
 * shared with the tables panel: listeners added here also go to it, and isModified and setModified
 * cover both.
 */
package oracle.mapviewer.builder.theme.georaster;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * Selects the rasters of a virtual mosaic: the GeoRaster tables and columns listed (button 1),
 * or a SQL query (button 2); and the mosaic's SRID.
 */
public class VirtualMosaicSelectPanel extends ParameterPanel
{
  private boolean modified = false;
  private JRadioButton tablesButton = new JRadioButton();
  private JRadioButton sqlButton = new JRadioButton();
  private VirtualMosaicTablesPanel tablesPanel = new VirtualMosaicTablesPanel();
  private JTextArea sqlTxt = new JTextArea(4, 30);
  private JLabel sridLabel = new JLabel();
  private JTextField sridTxt = new JTextField();

  public VirtualMosaicSelectPanel()
  {
    super();
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    setLayout(new GridBagLayout());
    tablesButton.setText(MessagesBundle.getMessage("Label_georaster_tables"));
    sqlButton.setText(MessagesBundle.getMessage("Label_sql_query"));
    sridLabel.setText(MessagesBundle.getMessage("Virtual_mosaic_srid"));
    ButtonGroup group = new ButtonGroup();
    group.add(tablesButton);
    group.add(sqlButton);
    // Tables are the default source, and updateItems at the end of jbInit then disables the SQL
    // area to match.
    tablesButton.setSelected(true);
    add(tablesButton, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 0, 0));
    add(tablesPanel, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
        GridBagConstraints.BOTH, new Insets(0, 20, 0, 10), 0, 0));
    add(sqlButton, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 0, 0));
    // The tables panel has weighty 1.0 and the SQL area 0.5, so extra height is split two to one.
    add(new JScrollPane(sqlTxt), new GridBagConstraints(0, 3, 2, 1, 1.0, 0.5,
        GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 20, 0, 10), 0, 0));
    add(sridLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(5, 10, 10, 0), 0, 0));
    add(sridTxt, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(5, 10, 10, 10), 0, 0));

    ActionListener choice = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Enabled states are updated before changed(), so listeners see the panel in its new
        // state.
        updateItems();
        changed();
      }
    };
    tablesButton.addActionListener(choice);
    sqlButton.addActionListener(choice);
    KeyAdapter typed = new KeyAdapter()
    {
      public void keyReleased(KeyEvent e)
      {
        changed();
      }
    };
    // Typing in the SQL or SRID field marks this panel modified. Edits inside the tables panel are
    // tracked by that panel's own flag.
    sqlTxt.addKeyListener(typed);
    sridTxt.addKeyListener(typed);
    updateItems();
  }

  private void updateItems()
  {
    tablesPanel.setEnabled(tablesButton.isSelected());
    sqlTxt.setEnabled(sqlButton.isSelected());
  }

  private void changed()
  {
    modified = true;
    fireStateChanged();
  }

  public void addChangeListener(ChangeListener c)
  {
    // Null is dropped before reaching either panel. Registering on tablesPanel as well lets one
    // listener hear edits made in either panel.
    if (c == null)
      return;
    tablesPanel.addChangeListener(c);
    super.addChangeListener(c);
  }

  public void removeChangeListeners()
  {
    tablesPanel.removeChangeListeners();
    super.removeChangeListeners();
  }

  public boolean isModified()
  {
    return modified || tablesPanel.isModified();
  }

  public void setModified(boolean value)
  {
    modified = value;
    tablesPanel.setModified(value);
  }

  /**
   * 1 when the rasters come from the listed tables, 2 when they come from the SQL query.
   */
  public int getSelectedButton()
  {
    // Only these two buttons share the group, so when the tables button is off the SQL button is
    // on.
    return tablesButton.isSelected() ? 1 : 2;
  }

  public void setSelectedButton(int button)
  {
    // Any value other than 2 selects the tables source. updateItems is called directly because
    // setSelected from code fires no ActionEvent, so the choice listener does not run and the
    // modified flag is not set.
    if (button == 2)
      sqlButton.setSelected(true);
    else
      tablesButton.setSelected(true);
    updateItems();
  }

  public VirtualMosaicTablesPanel getTablesPanel()
  {
    return tablesPanel;
  }

  public String getSQL()
  {
    return sqlTxt.getText();
  }

  public void setSQL(String sql)
  {
    sqlTxt.setText(sql);
  }

  /**
   * 0 when the text is no number.
   */
  public int getSrid()
  {
    try
    {
      // Example: " 42 " gives 42, and "" or "abc" gives 0. setSrid(0) writes "0" back rather than
      // an empty field.
      return Integer.parseInt(sridTxt.getText().trim());
    }
    catch (Exception e)
    {
      return 0;
    }
  }

  public void setSrid(int srid)
  {
    sridTxt.setText(String.valueOf(srid));
  }
}
