/*
 * Builds a wizard page that collects a base table, its spatial column and a simplify percentage,
 * and turns them into an OracleSource. The data source combo holds only the data source passed to
 * the constructor. Selecting a base table reloads the spatial column combo via updateGeomCombo.
 * wizardValidatePage stops the wizard from moving on while no data source is selected. buildSource
 * reads the current selections, and the key it sends comes from getKeyAttribute rather than
 * keyCombo.
 */
package oracle.mapviewer.builder.wizard.simplify;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.Methods;
import oracle.sdovis.stream.OracleSource;
import oracle.sdovis.stream.SpatialSource;

public class JSPanelOne extends JPanel implements WizardValidateListener
{
  private String dataSource = null;
  /**
   * Table names offered in the base table combo; when it is null the combo stays empty.
   */
  private String[] geomTables = null;

  private JLabel sptLabel = new JLabel();
  private JComboBox sptCombo = new JComboBox();
  private JPanel dsrcPanel = null;
  private JLabel basetableLabel = new JLabel();
  private JComboBox basetableCombo = new JComboBox();
  private JLabel geomComboLabel = new JLabel();
  private JComboBox geomComboBox = new JComboBox();
  private JLabel keyLabel = new JLabel();
  private JComboBox keyCombo = new JComboBox();
  private JLabel wkspLabel = new JLabel();
  private JTextField wkspTextField = new JTextField("LIVE");
  private JComboBox simplifyComboBox = new JComboBox();
  private JLabel decprecLabel = new JLabel();
  private JTextField decprecTextField = new JTextField("5");
  private JLabel simplifyLabel = new JLabel();

  /**
   * Set only through setSpatialSource and returned unchanged by getSpatialSource.
   */
  private SpatialSource spatialSource = null;

  /**
   * Exceptions from jbInit are printed and swallowed, so the page may be only partly built.
   */
  public JSPanelOne(String dataSrc, String[] geomTables)
  {
    dataSource = dataSrc;
    this.geomTables = geomTables;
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
    this.setLayout(new GridBagLayout());

    setSize(new Dimension(360,231));

    dsrcPanel = new JPanel();
    dsrcPanel.setLayout(new GridBagLayout());

    dsrcPanel.setSize(new Dimension(300,125));

    // Adds the strings "1" through "99"; the bound is exclusive, so 100 is not offered.
    for (int i = 1; i < 100; i++)
    {
      simplifyComboBox.addItem("" + i);
    }
    // The default of 75 works because the string "75" equals one of the items just added.
    simplifyComboBox.setSelectedItem("75");
    simplifyComboBox.setEnabled(true);
    simplifyLabel.setText(MessagesBundle.getMessage("Label_simplify_shapes"));


    basetableLabel.setText(MessagesBundle.getMessage("Label_base_table"));
    basetableCombo.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          updateGeomCombo();
        }
      });

    geomComboLabel.setText(MessagesBundle.getMessage("Label_spatial_column"));

    keyLabel.setText(MessagesBundle.getMessage("Label_key_column"));

    // Placeholder entry that also heads the list rebuilt in setSpatialSource.
    keyCombo.addItem("N/A");

    dsrcPanel.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Table_parameters")));
    dsrcPanel.add(basetableLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    dsrcPanel.add(basetableCombo, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
    dsrcPanel.add(geomComboLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    dsrcPanel.add(geomComboBox, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
    dsrcPanel.add(simplifyLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    dsrcPanel.add(simplifyComboBox, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

    // An empty label with vertical weight 1 takes up the spare height, keeping the rows above
    // packed at the top.
    dsrcPanel.add(new JLabel(), new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(5, 5, 10, 10), 0, 0));

    sptLabel.setText(MessagesBundle.getMessage("Label_data_source"));
    sptCombo.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        updateDatasourcePanel();
      }
    });
    // Called after the listener is attached, so selecting the single entry can trigger
    // updateDatasourcePanel.
    this.addSpatialSources();

    this.add(sptLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    this.add(sptCombo, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 10), 0, 0));
    this.add(dsrcPanel, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 5, 10, 5), 0, 0));

    // After the tables are added, updateGeomCombo is called explicitly so the column list matches
    // the table that ends up selected.
    if(geomTables != null)
    {
      for(int i = 0; i < geomTables.length; i++)
        basetableCombo.addItem(geomTables[i]);
    }
    this.updateGeomCombo();
  }

  /**
   * Only the data source is checked; a null or empty selection shows a warning and cancels the
   * page change. The event is cast to Cancelable to do this.
   */
  public void wizardValidatePage(WizardEvent event)
  {
 // validate that the user specified all required fields

    String sptValue = (sptCombo.getSelectedItem() != null)? sptCombo.getSelectedItem().toString(): null;
    if(sptValue == null || sptValue.isEmpty())
    {
      JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Undefined_datasource")
        , MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
      Cancelable cancelable = (Cancelable) event;
         // cancel event
      cancelable.cancel();
      return;
    }
  }

  private void addSpatialSources()
  {
    if(dataSource != null)
      sptCombo.addItem(dataSource);
  }

  /**
   * Shows the table panel when the first entry (the given data source) is selected; nothing here
   * hides it again.
   */
  private void updateDatasourcePanel()
  {
    if(sptCombo.getItemCount() == 0)
      return;

    if(dataSource != null && sptCombo.getSelectedIndex() == 0)
    {
      dsrcPanel.setVisible(true);
    }
  }

  /**
   * Clears the column combo first. A null data source or an empty table list leaves it empty.
   */
  private void updateGeomCombo()
  {
    geomComboBox.removeAllItems();

    if(dataSource == null)
      return;

    if(basetableCombo.getItemCount() == 0)
      return;

    String baseTable =basetableCombo.getSelectedItem().toString();

    if(baseTable == null)
      return;

    String[] names = Methods.getGeometryColumns(dataSource, baseTable);
    if(names != null)
    {
      for(int i = 0; i < names.length; i++)
      {
        geomComboBox.addItem(names[i]);
      }
    }
  }

  /**
   * Needs a selected base table and a selected spatial column; otherwise getSelectedItem returns
   * null and toString throws. Properties go in under "datasource", "geomtable", "geomcolumn" and
   * "keyattr".
   */
  public SpatialSource buildSource()
  {
    OracleSource source = new OracleSource();
    Properties props = new Properties();
    props.put("datasource", dataSource);

    props.put("geomtable", this.basetableCombo.getSelectedItem().toString());
    props.put("geomcolumn", this.geomComboBox.getSelectedItem().toString());

    props.put("keyattr", this.getKeyAttribute());

    source.initProperties(props);
    return source;
  }

  public String getSelectedDataSource()
  {
    if(this.sptCombo.getItemCount() == 0)
      return null;
    return sptCombo.getSelectedItem().toString();
  }

  /**
   * Always "ROWID", whatever is chosen in keyCombo.
   */
  public String getKeyAttribute()
  {
    return "ROWID";
  }

  /**
   * Resets the key combo to "N/A" followed by the source's attributes. A null source, or one with
   * no attributes, leaves only "N/A".
   */
  public void setSpatialSource(SpatialSource source)
  {
    spatialSource = source;
    this.keyCombo.removeAllItems();
    keyCombo.addItem("N/A");

    if (source == null)
      return;

    String[] attrs = source.getAttributes();
    if (attrs == null || attrs.length == 0)
      return;

    for (int i = 0; i < attrs.length; i++)
    {
      keyCombo.addItem(attrs[i]);
    }
  }

  public SpatialSource getSpatialSource()
  {
    return spatialSource;
  }

  /**
   * Parses the selected item, which is always one of "1" to "99", so the result lies between 1 and
   * 99.
   */
  public int getSimplifyPercentage()
  {
    return Integer.parseInt(simplifyComboBox.getSelectedItem().toString());
  }

}
