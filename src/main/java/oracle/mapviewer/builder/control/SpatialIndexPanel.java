/*
 * Lets a user pick a spatial column of one table in a data source, then drop or build a spatial
 * index on it. The constructor stores the data source and table, lays out the widgets, then fills
 * the column list through Methods according to the table type, which in turn looks up the existing
 * index of the selected column. origIndex holds the index name last found or built for that column
 * and decides whether the index field is editable and whether the drop button is enabled. The
 * column listener and both button handlers each refresh it.
 */
package oracle.mapviewer.builder.control;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.share.util.LogFactory;

public class SpatialIndexPanel extends JPanel {
  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
  
  /**
   * Table type values compared case-insensitively against tableType; any other value, null
   * included, is handled as a geometry table.
   */
  public static String GEOMETRY_TYPE = "GEOMETRY";

  public static String ANNOTATION_TYPE = "ANNOTATIONTEXT";

  public static String GEORASTER_TYPE = "GEORASTER";

  private String dataSource = null;

  private String tableType = GEOMETRY_TYPE;

  /**
   * Name of the index last found or built for the selected column, or null when there is none;
   * updateIndexName, the drop handler and the build handler set it.
   */
  private String origIndex = null;

  private JLabel tableLabel = new JLabel();

  private JTextField tableTxt = new JTextField();

  private JLabel columnLabel = new JLabel();

  private JComboBox columnCombo = new JComboBox();

  private JLabel indexLabel = new JLabel();

  private JTextField indexTxt = new JTextField();

  private JButton dropButton = new JButton();

  private JButton createupdateButton = new JButton();

  /**
   * The table text is set before fillUIParameters reads it back through getSpatialTable, and
   * tableType is set before the fill because it selects which column lookup runs.
   */
  public SpatialIndexPanel(String dsrc, String table, String type) {
    super();
    dataSource = dsrc;
    setSpatialTable(table);
    tableType = type;
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
    fillUIParameters();
  }

  private void jbInit() {
    setLayout(new GridBagLayout());
    setSize(new Dimension(226, 151));
    tableTxt.setEditable(false);
    tableLabel.setText(MessagesBundle.getMessage("Label_spatial_table"));
    columnLabel.setText(MessagesBundle.getMessage("Label_spatial_column"));
    // removeAllItems and the first addItem change the selection and also fire this listener, so
    // updateIndexName runs while the list is being refilled, not only on user picks.
    columnCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        columnCombo_actionPerformed(e);
      }
    });
    indexLabel.setText(MessagesBundle.getMessage("Label_spatial_index"));
    dropButton.setText(MessagesBundle.getMessage("Button_drop"));
    dropButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dropButton_actionPerformed(e);
      }
    });
    createupdateButton.setText(MessagesBundle.getMessage("Button_build"));
    createupdateButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        createupdateButton_actionPerformed(e);
      }
    });
    // Labels sit right-aligned in column 0, fields in column 1 take all extra width through
    // weightx 1.0, and the two buttons stack in column 1 on rows 3 and 4.
    add(
        tableLabel,
        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
            new Insets(10, 10, 0, 0), 0, 0));
    add(
        tableTxt,
        new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
            GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
    add(
        columnLabel,
        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
            new Insets(5, 10, 0, 0), 0, 0));
    add(
        columnCombo,
        new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
            GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
    add(
        indexLabel,
        new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
            new Insets(5, 10, 0, 0), 0, 0));
    add(
        indexTxt,
        new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
            GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
    add(
        dropButton,
        new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(5, 10, 0, 0), 0, 0));
    add(
        createupdateButton,
        new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(5, 10, 5, 0), 0, 0));
  }

  /**
   * The combo and index field are cleared first, so a null data source or blank table leaves an
   * empty panel. Annotation tables get annotation text columns and GeoRaster tables get GeoRaster
   * columns; every other type, null included, gets geometry columns.
   */
  private void fillUIParameters() {
    columnCombo.removeAllItems();
    indexTxt.setText("");
    if (dataSource == null || getSpatialTable() == null) {
      return;
    }
    String[] columns = null;
    if (tableType != null && tableType.equalsIgnoreCase(ANNOTATION_TYPE)) {
      columns = Methods.getAnnotationTextColumns(dataSource, getSpatialTable());
    } else if (tableType != null && tableType.equalsIgnoreCase(GEORASTER_TYPE)) {
      columns = Methods.getGeoRasterColumns(dataSource, getSpatialTable());
    } else {
      columns = Methods.getGeometryColumns(dataSource, getSpatialTable());
    }
    setAvailableSpatialColumns(columns);
    updateIndexName();
    updateButtonStatus();
  }

  /**
   * With no column selected, the field is cleared and made editable, but origIndex keeps its old
   * value. Otherwise the index of table and column is looked up. A found name is shown read-only
   * with drop enabled. A null result leaves the field editable for a new name and disables drop.
   */
  private void updateIndexName() {
    String column = getSpatialColumn();
    if (column == null) {
      indexTxt.setText("");
      indexTxt.setEditable(true);
      return;
    }
    origIndex = Methods.getSpatialIndex(dataSource, getSpatialTable(), column);
    if (origIndex == null) {
      indexTxt.setText("");
      indexTxt.setEditable(true);
      dropButton.setEnabled(false);
    } else {
      indexTxt.setText(origIndex);
      indexTxt.setEditable(false);
      dropButton.setEnabled(true);
    }
  }

  /**
   * Build stays enabled in every state, while drop follows origIndex.
   */
  private void updateButtonStatus() {
    createupdateButton.setEnabled(true);
    if (origIndex == null) {
      dropButton.setEnabled(false);
    } else {
      dropButton.setEnabled(true);
    }
  }

  /**
   * Blank or whitespace-only text counts as no table and yields null, but a non-blank name is
   * returned untrimmed.
   */
  public String getSpatialTable() {
    if (tableTxt.getText().trim().length() == 0) {
      return null;
    }
    return tableTxt.getText();
  }

  public void setSpatialTable(String table) {
    if (table == null) {
      tableTxt.setText(table);
    } else {
      tableTxt.setText(table);
    }
  }

  /**
   * Null only for an empty list; addItem on an empty combo selects the first item, so a selection
   * exists whenever items do.
   */
  public String getSpatialColumn() {
    if (columnCombo.getItemCount() == 0) {
      return null;
    }
    return columnCombo.getSelectedItem().toString();
  }

  /**
   * Ignored for null or an empty list; since the combo is not editable, a name not in the list
   * leaves the selection unchanged.
   */
  public void setSpatialColumn(String column) {
    if (column == null || columnCombo.getItemCount() == 0) {
      return;
    }
    columnCombo.setSelectedItem(column);
  }

  /**
   * Replaces the whole list; with null it stays empty and getSpatialColumn then returns null.
   */
  public void setAvailableSpatialColumns(String[] columns) {
    columnCombo.removeAllItems();
    if (columns == null) {
      return;
    }
    for (int i = 0; i < columns.length; i++) {
      columnCombo.addItem(columns[i]);
    }
  }

  /**
   * Same blank rule as getSpatialTable: whitespace-only text gives null, and other text is
   * returned untrimmed.
   */
  public String getSpatialIndex() {
    if (indexTxt.getText().trim().length() == 0) {
      return null;
    }
    return indexTxt.getText();
  }

  /**
   * Null becomes an empty field, which getSpatialIndex reads back as null.
   */
  public void setSpatialIndex(String index) {
    if (index == null) {
      indexTxt.setText("");
    } else {
      indexTxt.setText(index);
    }
  }

  /**
   * Drops whatever name is in the field, which is origIndex shown read-only when an index exists.
   * Only a true result from Methods.dropIndex clears origIndex; otherwise the field and drop
   * button are reset to the still-known index.
   */
  private void dropButton_actionPerformed(ActionEvent e) {
    String table = getSpatialTable();
    if (table == null) {
      return;
    }
    String index = getSpatialIndex();
    if (index == null) {
      return;
    }
    log.info("Dropping index [" + index + "]...");
    if (Methods.dropIndex(dataSource, index)) {
      origIndex = null;
    }
    if (origIndex == null) {
      indexTxt.setText("");
      indexTxt.setEditable(true);
      dropButton.setEnabled(false);
    } else {
      indexTxt.setText(origIndex);
      indexTxt.setEditable(false);
      dropButton.setEnabled(true);
    }
    log.info("Done with dropping index.");
  }

  /**
   * Needs a table, a column and a non-blank index name. A missing name shows a warning dialog,
   * while a missing table or column returns silently. An existing index on the column is dropped
   * first without checking the result, so a rebuild under a new name replaces it.
   */
  private void createupdateButton_actionPerformed(ActionEvent e) {
    String table = getSpatialTable();
    if (table == null) {
      return;
    }
    String column = getSpatialColumn();
    if (column == null) {
      return;
    }
    String index = getSpatialIndex();
    if (index == null) {
       JOptionPane.showMessageDialog(this, "Spatial index name must be defined.",
             MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
       return;
    }
    if (origIndex != null) {
      Methods.dropIndex(dataSource, origIndex);
    }

    boolean build = false;
    log.info("Building spatial index [" + index + "]...");
    // The build runs on the calling thread, so the parent shows a wait cursor until
    // createSpatialIndex returns.
    if (getParent() != null) {
      getParent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }
    // Annotation tables are indexed on the column's PRIVATEENVELOPE attribute and GeoRaster tables
    // on SPATIALEXTENT; for example, column TEXT of an annotation table gives
    // TEXT.PRIVATEENVELOPE.
    if (tableType != null && tableType.equalsIgnoreCase(ANNOTATION_TYPE)) {
      build = Methods.createSpatialIndex(dataSource, index, table, column + ".PRIVATEENVELOPE");
    } else if (tableType != null && tableType.equalsIgnoreCase(GEORASTER_TYPE)) {
      build = Methods.createSpatialIndex(dataSource, index, table, column + ".SPATIALEXTENT");
    } else {
      build = Methods.createSpatialIndex(dataSource, index, table, column);
    }
    if (getParent() != null) {
      getParent().setCursor(Cursor.getDefaultCursor());
    }
    log.info("Done with spatial index build.");
    // After a failed build origIndex is null, even though any old index was dropped above, so the
    // field reopens for a new name and drop is disabled.
    if (build) {
      origIndex = index;
    } else {
      origIndex = null;
    }
    if (origIndex == null) {
      indexTxt.setText("");
      indexTxt.setEditable(true);
    } else {
      indexTxt.setText(origIndex);
      indexTxt.setEditable(false);
    }
    if (origIndex == null) {
      dropButton.setEnabled(false);
    } else {
      dropButton.setEnabled(true);
    }

  }

  private void columnCombo_actionPerformed(ActionEvent e) {
    updateIndexName();
  }

}
