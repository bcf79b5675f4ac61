/*
 * Shows a network theme's base table, geometry column and network name in read-only fields, lets
 * the user pick a network level from a combo box and type a fetch size, and lays these out as five
 * label-and-field rows in a grid. Callers fill the panel through the setters and read it back
 * through the getters. Only keystrokes in the fetch size field mark the panel modified and call
 * the inherited fireStateChanged, so values loaded through setters are not counted as edits. The
 * fetch size falls back to 100 when it is below 1 or unreadable, both when it is set and when it
 * is read.
 */
package oracle.mapviewer.builder.theme.network;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

// ABSTRACT: Implementation of ParameterPanel.

/**
 * This class is used to define the parameters of network theme. 
 * It extends directly the ParameterPanel class. 
 */
public class NetworkInfoParameterPanel extends ParameterPanel
{
    private JLabel tableLabel = new JLabel();
    private JLabel geomLabel = new JLabel();
    private JTextField tableTxt = new JTextField();
    private JTextField geomTxt = new JTextField();
    private JLabel netnameLabel = new JLabel();
    private JTextField netnameTxt = new JTextField();
    private JLabel netlevelLabel = new JLabel();
    private JComboBox netlevelCombo = new JComboBox();
    String dataSource = null;
    String themeName = null;
    boolean editable=false;
    /**
     * Set true by typing in the fetch size field and cleared only through setModified; the setters
     * leave it alone.
     */
    boolean modified=false;
    String userName=null;
    private GridBagLayout gridBagLayout2 = new GridBagLayout();
    private JLabel label_Filler = new JLabel();
    private JLabel fetchsizeLabel = new JLabel();
    private JTextField fetchsizeTextField = new JTextField();

    public NetworkInfoParameterPanel()
    {
      try
      {
        jbInit();
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
    }

    /**
     * Column 0 holds right-aligned labels and column 1 the fields, with rows 0 to 4 for table,
     * geometry, network name, level and fetch size. The empty filler label in row 5 takes all the
     * vertical weight, so the rows stay packed at the top when the panel grows.
     */
    private void jbInit() throws Exception
    {
        this.setLayout(gridBagLayout2);
        this.setSize(new Dimension(261, 186));
        this.setMaximumSize(new Dimension(320, 140));
        this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Network_theme_info")));
        tableLabel.setText(MessagesBundle.getMessage("Label_base_table"));
        geomLabel.setText(MessagesBundle.getMessage("Label_geometry_column"));
        tableTxt.setEditable(false);
        geomTxt.setEditable(false);
        netnameLabel.setText(MessagesBundle.getMessage("Label_network_name"));
        netnameTxt.setEditable(false);
        netlevelLabel.setText(MessagesBundle.getMessage("Label_network_level"));
        fetchsizeLabel.setText(MessagesBundle.getMessage("Label_fetch_size"));

        this.add(geomTxt, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
        this.add(tableTxt, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
        this.add(geomLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        this.add(tableLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        this.add(netnameLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        this.add(netnameTxt, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
        this.add(netlevelLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
        this.add(netlevelCombo, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 20, 0));
        this.add(fetchsizeLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
        this.add(fetchsizeTextField, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 55, 0));
        this.add(label_Filler, new GridBagConstraints(0, 5, 1, 1, 0.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        // default
        netlevelCombo.addItem("1");
        // Any typed character counts as an edit, even one that leaves the text unparseable; in
        // that case getFetchSize falls back to 100.
        fetchsizeTextField.addKeyListener(new KeyListener(){
            public void keyPressed(KeyEvent e)
            {}
            public void keyReleased(KeyEvent e)
            {}
            public void keyTyped(KeyEvent e){
                modified = true;
                fireStateChanged();
            }
        });
    }

    public String getBaseTable()
    {
        return tableTxt.getText();
    }

    public void setBaseTable(String table)
    {
        // Null is shown as an empty field, so the getter then returns an empty string rather than
        // null; the geometry and network name setters follow the same rule.
        if(table == null)
            tableTxt.setText("");
        else
            tableTxt.setText(table);
    }

    public String getGeometryColumn()
    {
        return geomTxt.getText();
    }

    public void setGeometryColumn(String geom)
    {
        if(geom == null)
            geomTxt.setText("");
        else
            geomTxt.setText(geom);
    }


    public String getNetworkName()
    {
        return netnameTxt.getText();
    }

    public void setNetworkName(String name)
    {
        if(name == null)
            netnameTxt.setText("");
        else
            netnameTxt.setText(name);
    }

    public String getNetworkLevel()
    {
        // Null when the combo has no items, which happens after setNetworkLevels is given an empty
        // array.
        Object level = netlevelCombo.getSelectedItem();
        return level == null ? null : level.toString();
    }

    public void setNetworkLevels(String[] values)
    {
        // A null array keeps the current items, including the initial "1". Any other array
        // replaces them all, and after removeAllItems the first added entry becomes the selection.
        if(values == null)
            return;
        netlevelCombo.removeAllItems();
        for(int i=0; i<values.length; i++)
        {
            netlevelCombo.addItem(values[i]);
        }
    }

    public void setNetworkLevel(String level)
    {
        // On this non-editable combo, a level that is not among the items leaves the current
        // selection unchanged.
        netlevelCombo.setSelectedItem(level);
    }

    public void setFetchSize(int size)
    {
      // The text is written in the default locale's format, so 1500 shows as "1,500" in an English
      // locale; sizes of 0 or below are replaced by 100.
      NumberFormat nf = NumberFormat.getInstance();
      if (size < 1)
        fetchsizeTextField.setText(nf.format(100l));
      else
        fetchsizeTextField.setText(nf.format(size));
    }

    public int getFetchSize()
    {
      NumberFormat nf = NumberFormat.getInstance();
      try
      {
        // The same locale format is parsed back, so "1,500" yields 1500. Parsing stops at the
        // first character it cannot use, so "12abc" yields 12. intValue truncates "2.7" to 2 and
        // wraps 3000000000 to a negative int, which then yields 100.
        int size = nf.parse(fetchsizeTextField.getText()).intValue();
        if (size >= 1)
          return size;
        else
          return 100;
      }
      catch (Exception e)
      {
        // Empty or non-numeric text makes parse throw, and the default 100 is returned.
        return 100;
      }
    }

    public boolean isModified()
    {
        return this.modified;
    }

    public void setModified(boolean value)
    {
        this.modified = value;
    }

}
