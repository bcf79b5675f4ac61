/*
 * Second page of the GeoRaster theme wizard. It chooses which GeoRaster data the theme shows,
 * either through a select panel or, in virtual-mosaic mode, through a mosaic-tables panel that
 * takes the select panel's place in the single grid cell. Most getters and setters pass straight
 * through to the select panel. Validation depends on the mode and, for a single raster, on the
 * data source, table and column handed over earlier through setBaseTableParameters.
 */
package oracle.mapviewer.builder.wizard.theme.georaster;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.theme.georaster.GeoRasterSelectPanel;
import oracle.mapviewer.builder.theme.georaster.VirtualMosaicTableModel;
import oracle.mapviewer.builder.theme.georaster.VirtualMosaicTablesPanel;
import oracle.mapviewer.builder.util.GeoRasterMethods;
import oracle.spatial.georaster.JGeoRaster;

/**
 * Second screen of GeoRaster Theme Wizard
 */
public class GRTPanelTwo extends JPanel implements WizardValidateListener {
  private GeoRasterSelectPanel jPanel1 = new GeoRasterSelectPanel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  /**
   * These three stay null until setBaseTableParameters is called; while any is null the
   * single-raster check is skipped.
   */
  private String dataSource = null;
  private String georTable = null;
  private String georColumn = null;
  /**
   * Tracks which child panel currently fills the page; changed only through setAsVirtualMosaic.
   */
  private boolean isVirtualMosaic = false; 
  private VirtualMosaicTablesPanel vmPanel = new VirtualMosaicTablesPanel();
  
  /**
   * constructor
   */
  public GRTPanelTwo() {
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(350, 317));
    this.add(jPanel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
  }

  /**
   * set base table and georaster column information
   * @param dsrc
   * @param table
   * @param column
   */
  public void setBaseTableParameters(String dsrc, String table, String column) {
    // Must be called before validation, or the selected raster object is not checked.
    dataSource = dsrc;
    georTable = table;
    georColumn = column;
  }

  public void wizardValidatePage(WizardEvent event) {
     // The three flags start false and are set only when the fetched raster shows the property.
     JGeoRaster raster = null;
     boolean spatialExtent = false;
     boolean georeference = false;
     boolean pyramid = false;
     if (!this.isVirtualMosaic) {
        // validate the selected georaster object
        if (jPanel1.getSelectedButton() == 1
               && dataSource != null && georTable != null && georColumn != null) {
           // The id typed or chosen in the select panel is parsed as a long.
           long rid = Long.parseLong(this.getGeoRasterId());
           String rdt = this.getRasterTableName();
           // Loads the raster by id and raster data table; null means no such object, reported as
           // "id:rdt" and the page is blocked.
           raster = GeoRasterMethods.GetGeoRasterObject(dataSource, georTable,
              georColumn, rid, rdt);
           if (raster == null) {
              JOptionPane.showMessageDialog(this,
                    MessagesBundle.getFormattedMessage("no_georaster_object",
                                                       ""+rid+":"+rdt),
                    MessagesBundle.getMessage("Warning_message"),
                    JOptionPane.WARNING_MESSAGE);
             ((Cancelable)event).cancel();
             return;
          } else {
             // check spatial extent
             if (raster.getSpatialExtent() != null) {
               spatialExtent = true;
             }
             // check georeference
             if (raster.getMetadataObject() != null &&
                raster.getMetadataObject().getSpatialReferenceInfo() != null) {
               // isReferenced returns a Boolean, so it is null-checked before unboxing.
               if (raster.getMetadataObject().getSpatialReferenceInfo().isReferenced() != null &&
                   raster.getMetadataObject().getSpatialReferenceInfo().isReferenced()) {
                 georeference = true;
               }
             }
             // check pyramid
             if (raster.getMetadataObject() != null && raster.getMetadataObject().getRasterInfo() != null) {
               // A pyramid counts only when its maximum level is above zero; level 0 means no
               // pyramid.
               if (raster.getMetadataObject().getRasterInfo().getPyramidMaxLevel() != null &&
                   raster.getMetadataObject().getRasterInfo().getPyramidMaxLevel() > 0) {
                 pyramid = true;
               }
             }
             // The dialog lists all three results whenever any of them is false.
             if (!spatialExtent || !georeference || !pyramid) {
               JOptionPane.showMessageDialog(this, "ID:RDT = " + rid +":" + rdt +
                 "\nGeoreferenced: " + georeference + " (must be true)" +
                 "\nSpatial extent: " + spatialExtent + " (must be true)" +
                 "\nPyramids: " + pyramid + " (recommended to be true)",
                 MessagesBundle.getMessage("Warning_message"),
                 JOptionPane.WARNING_MESSAGE);
               // Only a missing spatial extent or georeference blocks the page; with both present
               // and no pyramid, e.g. max level 0, the page is accepted after the warning.
               if (!spatialExtent || !georeference) {
                  ((Cancelable)event).cancel();
                  return;
             }
          }
        }
      }
    } else {
       // validate virtual mosaic
       VirtualMosaicTableModel tbModel = vmPanel.getTableModel();
       // A mosaic needs at least one table row.
       if (tbModel.getRowCount() < 1) {
         JOptionPane.showMessageDialog(this,
            MessagesBundle.getMessage("Define_atleast_one_table"),
            MessagesBundle.getMessage("Warning_message"),
            JOptionPane.WARNING_MESSAGE);
         ((Cancelable)event).cancel();
         return;
       }
       int srid = vmPanel.getSRID();
       // SRID must be positive; zero or a negative value blocks the page.
       if (srid <= 0) {
         JOptionPane.showMessageDialog(this,
            MessagesBundle.getMessage("Invalid_srid_value"),
            MessagesBundle.getMessage("Warning_message"),
           JOptionPane.WARNING_MESSAGE);
         ((Cancelable)event).cancel();
         return;
       }
    }
  }

  /**
   * Returns georaster object id
   * @return georaster id
   */
  public String getGeoRasterId() {
    return jPanel1.getGeoRasterId();
  }

  /**
   * Sets GeoRaster Ids - georaster rdt format
   * @param idrdts
   */
  public void setGeoRasterIds(String[] idrdts) {
    jPanel1.setGeoRasterIds(idrdts);
  }

  /**
   * Returns the raster data table name
   * @return raster data table name
   */
  public String getRasterTableName() {
    return jPanel1.getRasterTableName();
  }

  /**
   * Returns
   * @return the current query condition
   */
  public String getQueryCondition() {
    return jPanel1.getQueryCondition();
  }

  /**
   * set query condition
   *
   * @param queryCond
   */
  public void setQueryCondition(String queryCond) {
    // Null clears the condition field.
    if (queryCond == null) {
      jPanel1.setQueryCondition("");
      return;
    }
    String condition = queryCond;
    // Turns stored entities back into operators, for example "v &lt; 5" becomes "v < 5". Other
    // entities stay as they are.
    condition = condition.replaceAll("&lt;", "<");
    condition = condition.replaceAll("&gt;", ">");
    jPanel1.setQueryCondition(condition);
  }
  
  /**
   * returns 'asis' value
   * @return boolean
   */
  public boolean getAsis()
  {
      return jPanel1.getAsis();
  }

  /**
   * set asis value
   * @param value
   */
  public void setAsis(boolean value)
  {
      jPanel1.setAsis(value);
  }

  /**
   * Value 1 selects the single-object path that wizardValidatePage checks.
   */
  public int getSelectedButton() {
    return jPanel1.getSelectedButton();
  }
  
  /**
   * Returns true if virtual mosaic panel is in use
   */
  public boolean isVirtualMosaicPanel() {
    return this.isVirtualMosaic;
  }
  
  public VirtualMosaicTablesPanel getVirtualMosaicPanel() { 
    // Returns null outside virtual-mosaic mode, so callers must check isVirtualMosaicPanel first.
    if (this.isVirtualMosaic) {
      return vmPanel;
    } else 
       return null;
  }
  public void setAsVirtualMosaic(boolean vm) {
    // The early return keeps a repeated call from removing or adding the same panel twice.
    if (this.isVirtualMosaic == vm) 
      return;
    this.isVirtualMosaic = vm;
    // Both panels use the same constraints, so whichever is shown fills the page the same way.
    if (!vm) {
       this.remove(vmPanel);
       this.add(jPanel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
               ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
    } else {
      this.remove(jPanel1);
      this.add(vmPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
             ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
    }
  }
}
