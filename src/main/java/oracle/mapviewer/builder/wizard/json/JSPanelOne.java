/*
 * First page of the JSON wizard. The user picks either a database data source, with a base table
 * and geometry column, or a spatial data provider with its runtime parameters, and buildSource
 * turns that choice into a SpatialSource. The listener on sptCombo drives updateDatasourcePanel,
 * which shows one of the two sub-panels, and the listener on basetableCombo drives
 * updateGeomCombo. wizardValidatePage checks provider parameters before the wizard moves on.
 * buildSource reads only the current widget state. When a data source name exists it is always
 * combo entry 0, and that index is how the code tells the database case from a provider.
 */
package oracle.mapviewer.builder.wizard.json;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.theme.customgeom.CustomGeomParametersPanel;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.share.ext.SDataProvider;
import oracle.sdovis.SDataProviderMgr;
import oracle.sdovis.stream.CustomSource;
import oracle.sdovis.stream.OracleSource;
import oracle.sdovis.stream.SpatialSource;
import oracle.spatial.security.ChecksumHelper;

/**
 *  STEP ONE of JSON Wizard
 * This panel is to define what is the data source, 
 * which can be the current database or other formats like shapefile or
 * any supported by SDataProvider.
 */

public class JSPanelOne extends JPanel implements WizardValidateListener
{
    /**
     * Null means no database is offered: the table panel stays hidden and only providers are
     * listed.
     */
    private String     dataSource    = null;

    /**
     * Copied into basetableCombo once during construction; null leaves that combo empty.
     */
    private String[]   geomTables    = null; // list of spatial tables

    private JLabel     sptLabel      = new JLabel();

    /**
     * Entries come from addSpatialSources: the data source name first when present, then the
     * provider ids.
     */
    private JComboBox  sptCombo      = new JComboBox();

    private JPanel     dsrcPanel     = null; // used to choose a base table
                                             // and its geometry column

    private JLabel     basetableLabel = new JLabel();

    private JComboBox  basetableCombo = new JComboBox();

    private JLabel     geomComboLabel = new JLabel();

    /**
     * Holds the geometry columns of the selected base table and is refilled by updateGeomCombo on
     * every table change.
     */
    private JComboBox  geomComboBox  = new JComboBox();

    /**
     * Table of rows holding a name, a value and an encrypted flag, rebuilt by
     * updateDatasourcePanel for each provider choice.
     */
    private CustomGeomParametersPanel sptprvPanel = null;

    /**
     * Exceptions while building the widgets are only printed, so a panel can come back partly
     * built.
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
        this.setSize(new Dimension(360, 231));

        /*************************************************************************************/
        /* Prepare the panel showed only when user choose the current database option */
        /* after the user choose one base table in basetableCombo, a list of the */
        /* geometry columns of this table will be listed in */
        /* geomComboBox */
        /*************************************************************************************/
        dsrcPanel = new JPanel();
        dsrcPanel.setLayout(new GridBagLayout());

        dsrcPanel.setSize(new Dimension(300, 125));
        basetableLabel.setText(MessagesBundle.getMessage("Label_base_table"));
        basetableCombo.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                JSPanelOne.this.updateGeomCombo();
            }
        });
        geomComboLabel.setText(MessagesBundle
                .getMessage("Label_spatial_column"));
        dsrcPanel.setBorder(BorderFactory.createTitledBorder(MessagesBundle
                .getMessage("Table_parameters")));

        dsrcPanel.add(basetableLabel, new GridBagConstraints(0, 0, 1, 1, 0.0,
                0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(5, 10, 0, 0), 0, 0));
        dsrcPanel.add(basetableCombo, new GridBagConstraints(1, 0, 1, 1, 1.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 0, 5), 0, 0));
        dsrcPanel.add(geomComboLabel, new GridBagConstraints(0, 1, 1, 1, 0.0,
                0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(5, 10, 0, 0), 0, 0));
        dsrcPanel.add(geomComboBox, new GridBagConstraints(1, 1, 1, 1, 1.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 0, 5), 0, 0));
        dsrcPanel.add(new JLabel(), new GridBagConstraints(0, 2, 1, 1, 0.0,
                1.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
                new Insets(5, 5, 10, 10), 0, 0));

        sptLabel.setText(MessagesBundle.getMessage("Label_data_source"));
        // This listener is registered before addSpatialSources fills the combo. Adding the first
        // item to an empty JComboBox selects it and fires the listener, so updateDatasourcePanel
        // already runs during construction.
        sptCombo.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                JSPanelOne.this.updateDatasourcePanel();
            }
        });

        /*************************************************************************************/
        /* Prepare parameters panel. */
        /* It will be used to enter the parameters of the selected spatial */
        /* provider, such as the spatial file's full name for a shapefile or any */
        /* other format supported by SDataProvider */
        /*************************************************************************************/
        sptprvPanel = new CustomGeomParametersPanel("shapefileSDP");
        sptprvPanel.setMetadataButtonsVisible(false);
        addSpatialSources();
        this.add(sptLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(
                        10, 10, 0, 0), 0, 0));
        this.add(sptCombo, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(10, 5, 0, 10), 0, 0));
        this.add(dsrcPanel, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(10, 5, 10, 5), 0, 0));
        this.add(sptprvPanel, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(10, 5, 10, 5), 0, 0));

        /****************************************************************************************/
        /* populate basetableCombo with the spatial tables */
        /****************************************************************************************/
        if (geomTables != null)
        {
            // The first addItem selects the first table and fires the basetable listener, which
            // fills the column combo for it.
            for (int i = 0; i < geomTables.length; i++)
            {
                basetableCombo.addItem(geomTables[i]);
            }
        }

        // Called explicitly as well, so the column combo is also cleared when no tables were
        // added; with a null data source it always stays empty.
        updateGeomCombo();

        /*************************************************************************************/
        /* Show a panel depending on which spatial provider is selected */
        /*************************************************************************************/
        if (this.dataSource == null)
        {
            dsrcPanel.setVisible(false);
            sptCombo.setSelectedItem("shapefileSDP");
        }
        else
        {
            sptprvPanel.setVisible(false);
        }
    }

    /****************************************************************************************/
    /* Validate if this is a valid spatial file name */
    /****************************************************************************************/
    public void wizardValidatePage(WizardEvent event)
    {
        // Only shapefileSDP and ogrSDP are checked, and other providers and the database entry
        // pass as they are. For shapefileSDP, row 0 must be a non-blank path to an existing file;
        // for ogrSDP, row 0 only has to be non-blank. Cancelling the event keeps the wizard on
        // this page.
        String sptValue = sptCombo.getSelectedItem().toString();
        if (sptValue.equalsIgnoreCase("shapefileSDP"))
        {
            String fileName = sptprvPanel.getParameterValue(0);
            if (fileName == null || fileName.trim().isEmpty())
            {
                JOptionPane.showMessageDialog(this, MessagesBundle
                        .getMessage("Undefined_file_name"), MessagesBundle
                        .getMessage("Warning_message"),
                        JOptionPane.WARNING_MESSAGE);
                ((Cancelable) event).cancel();
                return;
            }
            // A relative path is resolved against the working directory of the process.
            File f = new File(fileName);
            if (!f.exists())
            {
                JOptionPane.showMessageDialog(this, MessagesBundle
                        .getMessage("Invalid_file_name"), MessagesBundle
                        .getMessage("Warning_message"),
                        JOptionPane.WARNING_MESSAGE);
                ((Cancelable) event).cancel();
                return;
            }
        }
        else if (sptValue.equalsIgnoreCase("ogrSDP"))
        {
            String dsrc = sptprvPanel.getParameterValue(0);
            if (dsrc == null || dsrc.trim().isEmpty())
            {
                JOptionPane.showMessageDialog(this, MessagesBundle
                        .getMessage("Undefined_datasource"), MessagesBundle
                        .getMessage("Warning_message"),
                        JOptionPane.WARNING_MESSAGE);
                ((Cancelable) event).cancel();
                return;
            }
        }
    }

    /****************************************************************************************/
    /* Get the spatial providers and add them to the sptCombo */
    /* Note: the first item will be the dataSource if exists */
    /****************************************************************************************/
    private void addSpatialSources()
    {
        // Builds the combo order. Example: data source D and ids {ogrSDP, SHAPEFILESDP} give D,
        // shapefileSDP, ogrSDP.
        if (dataSource != null)
        {
            sptCombo.addItem(dataSource); // FIRST item
        }
        // With no providers reported, the combo holds at most the data source entry, and
        // shapefileSDP is not added either.
        String[] ids = SDataProviderMgr.getProvidersID();
        if (ids == null || ids.length == 0)
        {
            return;
        }

        // shapefileSDP is placed right after the data source whether or not the manager lists it,
        // and the loop skips it in any letter case so it appears only once.
        sptCombo.addItem("shapefileSDP"); // SECOND item
        for (int i = 0; i < ids.length; i++)
        {
            if (!ids[i].equalsIgnoreCase("shapefileSDP"))
            {
                sptCombo.addItem(ids[i]);
            }
        }
    }

    /**************************************************************************************/
    /* updates the datasource panel */
    /**************************************************************************************/
    private void updateDatasourcePanel()
    {
        // With no entries there is no selection to act on.
        if (sptCombo.getItemCount() == 0)
        {
            return;
        }
        // Index 0 means the database only when a data source exists; otherwise index 0 is just the
        // first provider.
        if (dataSource != null && sptCombo.getSelectedIndex() == 0)
        { // current
          // database
            sptprvPanel.setVisible(false);
            dsrcPanel.setVisible(true);
        }
        else
        {
            String sprv = sptCombo.getSelectedItem().toString();
            // ogrSDP and teradataSDP need driver classes on the classpath, and Class.forName only
            // probes for them. When a class is missing, an error is shown and the selection moves
            // to shapefileSDP. setSelectedItem fires the combo listener, so this method runs again
            // for shapefileSDP before the outer call continues.
            if (sprv.equals("ogrSDP"))
            {
                try
                {
                    Class.forName("org.gdal.ogr.ogr");
                }
                catch (ClassNotFoundException cnfe)
                {
                    JOptionPane.showMessageDialog(this, MessagesBundle
                            .getMessage("Undefined_gdal_ogr_classes"),
                            MessagesBundle.getMessage("Error_message"),
                            JOptionPane.ERROR_MESSAGE);
                    sptCombo.setSelectedItem("shapefileSDP");
                }
            }
            else if (sprv.equals("teradataSDP"))
            {
                try
                {
                    Class.forName("com.teradata.jdbc.TeraDriver");
                }
                catch (ClassNotFoundException cnfe)
                {
                    JOptionPane.showMessageDialog(this, MessagesBundle
                            .getMessage("Undefined_teradata_classes"),
                            MessagesBundle.getMessage("Error_message"),
                            JOptionPane.ERROR_MESSAGE);
                    sptCombo.setSelectedItem("shapefileSDP");
                }
            }
            dsrcPanel.setVisible(false);
            sptprvPanel.setVisible(true);
            SDataProvider sprov = SDataProviderMgr
                    .getProviderInstance(sptCombo.getSelectedItem().toString());
            sptprvPanel.setProvider(sprv);
            // Rows are cleared before refilling, so parameters of the previously chosen provider
            // do not remain.
            sptprvPanel.clearData();
            if (sprov != null)
            {
                // Adds one row per runtime parameter, prefilled with the provider's hint or an
                // empty string and with the encrypted flag off; with no provider instance the
                // table stays empty.
                String[] paramNames = sprov.getRuntimeParameterNames();
                for (int i = 0; i < paramNames.length; i++)
                {
                    String hint = sprov.getRuntimeParameterHintValue(paramNames[i]);
                    if(hint != null)
                        sptprvPanel.addRecord(paramNames[i], hint, new Boolean(false)); // encryption
                    else
                        sptprvPanel.addRecord(paramNames[i], "", new Boolean(false)); // encryption
                }
            }
        }
    }

    /**************************************************************************************/
    /* Method called when user select a different base table */
    /**************************************************************************************/
    private void updateGeomCombo()
    {
        // Clears first, so columns of the previously chosen table never remain, even on the early
        // returns below.
        geomComboBox.removeAllItems();
        if (this.dataSource == null)
        {
            // custom sdp case
            return;
        }

        if (basetableCombo.getItemCount() == 0)
        {
            return;
        }
        String baseTable = basetableCombo.getSelectedItem().toString();

        if (baseTable == null)
        {
            return;
        }
        // The names returned for this data source and table fill the combo in the order given; a
        // null result leaves it empty.
        String[] names = Methods.getGeometryColumns(this.dataSource, baseTable);
        if (names != null)
        {
            for (int i = 0; i < names.length; i++)
            {
                geomComboBox.addItem(names[i]);
            }
        }

    }// end updateGeomCombo

    /*************************************************************************************/
    /* Create a new instance of spatialSource based on parameters */
    /*************************************************************************************/
    public SpatialSource buildSource()
    {
        // Database case: an OracleSource gets datasource, geomtable and geomcolumn from the field
        // and the two combos, so both combos need a selection.
        if (this.dataSource != null && sptCombo.getSelectedIndex() == 0)
        {// oracle
            // source
            OracleSource source = new OracleSource();
            Properties props = new Properties();
            props.put("datasource", this.dataSource);
            props.put("geomtable", basetableCombo.getSelectedItem().toString());
            props.put("geomcolumn", geomComboBox.getSelectedItem().toString());
            source.initProperties(props);
            return source;
        }
        else
        {// custom source
            // Provider case: a CustomSource gets providerid plus one property per parameter row,
            // and also the data source name when one exists.
            CustomSource source = new CustomSource();
            Properties props = new Properties();
            if (this.dataSource != null)
            {
                props.put("datasource", this.dataSource);
            }
            props.put("providerid", getSelectedSource());
            // Row names become property keys, so two rows with the same name leave only the later
            // value.
            int numParams = sptprvPanel.getRowCount();
            for (int i = 0; i < numParams; i++)
            {
                String name = sptprvPanel.getParameterName(i); // column 1
                String value = sptprvPanel.getParameterValue(i); // column 2
                Boolean encrypted = sptprvPanel.getParameterEncrypted(i); // column 3
                // Rows with a null value are left out, while an empty string is kept.
                if (value != null)
                {
                    // Only values flagged encrypted and at least 32 characters long go through
                    // ChecksumHelper.decAsc. For example, a flagged 20-character value is stored
                    // as typed, and a flagged 40-character one is converted first.
                    if(encrypted != null && encrypted.booleanValue() == true && value.length() >= 32)
                        value = ChecksumHelper.decAsc(value);
                    props.put(name, value);
                }
                
            }//end for
            source.initProperties(props);
            return source;
        }
    }// end buildSource

    /****************************************************************************************/
    /* get selected spatial source name. */
    /****************************************************************************************/
    public String getSelectedSource()
    {
        // Returns null for an empty combo instead of failing on a missing selection.
        if (sptCombo.getItemCount() == 0)
        {
            return null;
        }
        // For the database choice this is the data source name, since that is entry 0.
        return sptCombo.getSelectedItem().toString();
    }// end getSelectedSource

}
