package oracle.mapviewer.builder;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.logging.Logger;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import oracle.mapviewer.builder.control.EditorChangeListener;
import oracle.mapviewer.builder.control.EditorPanel;
import oracle.mapviewer.builder.control.ExportMetadataPanel;
import oracle.mapviewer.builder.control.ExportMetadataToXMLPanel;
import oracle.mapviewer.builder.control.TerritoryPanel;
import oracle.mapviewer.builder.control.TerritoryTablesPanel;
import oracle.mapviewer.builder.control.TextAreaPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.navigator.MapViewerNavigator;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.truetypefont.TTFontEditor;
import oracle.mapviewer.builder.util.ExportMetadataThread;
import oracle.mapviewer.builder.util.ExportMetadataToXMLThread;
import oracle.mapviewer.builder.util.ImpExpMetadataPanel;
import oracle.mapviewer.builder.util.ImpExpMetadataThread;
import oracle.mapviewer.builder.util.MetadataValidationDialog;
import oracle.mapviewer.builder.util.MetadataValidationThread;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.builder.util.ProgressDialog;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.share.util.LogFactory;

/**
 * This is the builder's main application window. Metadata import, export, XML export and
 * validation all work on the data source picked in databaseCombo, run in a separate thread, and
 * show a ProgressDialog or a validation dialog.
 */
public class MapBuilder extends AbstractMapApplication {
  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
  /**
   * The navigator supplies the cached metadata name lists and the style manager used by the
   * actions below.
   */
  private MapViewerNavigator mvnavi = new MapViewerNavigator();
  private JMenuItem importTTF = new JMenuItem(MessagesBundle.getMessage("Importtruetypefont_menuitem"));
  private JMenuItem importMetadata = new JMenuItem(MessagesBundle.getMessage("Importmetadata_menuitem"));
  private JMenuItem exportMetadata = new JMenuItem(MessagesBundle.getMessage("Exportmetadata_menuitem"));
  private JMenuItem exportMetadataToXML =
    new JMenuItem(MessagesBundle.getMessage("ExportmetadataToXML_menuitem"));
  private JMenuItem validateMetadata = new JMenuItem(MessagesBundle.getMessage("Validatemetadata_menuitem"));

  private JComboBox databaseCombo = new JComboBox();

  /**
   * A null data source returns before any file chooser is shown. The main application must be a
   * MapBuilder, because the new editor tab is added through that cast.
   */
  public static void importTTF(String datasource) {
    if (datasource == null)
      return;

    JFileChooser fc = GlobalContext.getTTFontFileChooser();
    int returnVal = fc.showDialog(GlobalContext.getMainApplication(), MessagesBundle.getMessage("Select_message"));

    if (returnVal == JFileChooser.APPROVE_OPTION) {
      File file = fc.getSelectedFile();
      log.info("Font file selected: " + file.getAbsolutePath());

      EditorPanel edpane = new EditorPanel();

      StyleManager stymgr = GlobalContext.getMapViewerNavigator().getStyleManager();
      TTFontEditor editor = new TTFontEditor(stymgr);
      editor.beginNewTTF();
      editor.setDataSource(datasource);
      editor.setTTFont(file.getPath());
      // The editor gets its data source and font file before it is placed in the panel and before
      // the change listener is attached.
      edpane.setEditorComponent(editor);
      editor.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));

      ImageIcon styleFolderIcon = Icons.getIcon("font.png");
      String toolTip = null;
      ((MapBuilder)GlobalContext.getMainApplication()).addToDataPanel("New_Truetype_Font", styleFolderIcon, edpane,
                                                                      toolTip);
    }
  }

  private void importMetadata() {
    // With fewer than three entries in the data source combo, this returns silently and no dialog
    // or message is shown. The export and validate actions use the same check.
    if (databaseCombo.getItemCount() < 3) {
      return;
    }
    // The selected combo entry's string is the data source name used for the whole import.
    String dsrc = databaseCombo.getSelectedItem().toString();

    ImpExpMetadataPanel metaPanel = new ImpExpMetadataPanel();
    OlafDialog metaDialog = new OlafDialog(MessagesBundle.getMessage("Import_metadata"), metaPanel);
    metaDialog.setHelpTopic("impexp_metadata");
    metaDialog.setSize(300, 260);
    metaDialog.show();

    if (!metaDialog.isCancelled()) {
      String fileName = metaPanel.getFileName();

      if (fileName != null && fileName.trim().length() != 0) {
        boolean styles = metaPanel.isStyleSelected();
        boolean themes = metaPanel.isThemeSelected();
        boolean basemaps = metaPanel.isBaseMapSelected();
        boolean tilelayers = metaPanel.isTileLayerSelected();
        boolean overwriteMeta = metaPanel.overwriteMetadata();

        // Picking no category only writes a log warning. The user gets no message, and the dialog
        // is just disposed.
        if (!(styles || themes || basemaps || tilelayers)) {
          log.warning("No metadata has been selected for import.");
        } else {
          ProgressDialog dlg = new ProgressDialog();
          ImpExpMetadataThread metathread =
            new ImpExpMetadataThread(dsrc, fileName, false, overwriteMeta, dlg);
          metathread.useMetadata(styles, themes, basemaps, tilelayers);
          // The thread gets the progress dialog and is started before the dialog is shown. The
          // lines after setVisible read the cancel flag and the thread's report, so they expect
          // the work to have ended once that call returns.
          metathread.start();
          dlg.setVisible(true);
          if (dlg.isCancelled()) {
            log.warning("Import of metadata was cancelled.");
          } else {
            TextAreaPanel taPanel = new TextAreaPanel();
            OlafDialog reportDialog = new OlafDialog(MessagesBundle.getMessage("Metadata_import_report"), taPanel);
            reportDialog.setSize(540, 340);
            reportDialog.setHelpButtonVisible(false);
            reportDialog.setAsCloseSelection(true);
            taPanel.setTextContents(metathread.getOuputReport());
            reportDialog.show();
            reportDialog.dispose();

            // Style definitions are reloaded for the user part of the data source only when styles
            // were imported. If breakDownDataSrc returns null, or there is no style manager, the
            // reload is skipped. The navigators are refreshed either way, after the report dialog
            // has closed.
            if (styles) {
              String[] info = Util.breakDownDataSrc(dsrc);
              if (info != null && mvnavi.getStyleManager() != null) {
                mvnavi.getStyleManager().addAllSDOUser(info[1]);
              }
            }
            refreshNavigators(false);
          }
          dlg.dispose();
        }
      } else {
        JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Invalid_file_name"),
                                      MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
      }
    }
    metaDialog.dispose();
  }

  /**
   * Sorts a copy in natural String order, which is case-sensitive: {"b", "a", "A"} becomes {"A",
   * "a", "b"}. A null or empty input returns null, not an empty array, so every add call below
   * receives null for a category with no entries.
   */
  private String[] sortStringArray(String[] array) {

    if (array == null || array.length == 0)
      return null;

    ArrayList<String> values = new ArrayList<String>();
    for (int i = 0; i < array.length; i++)
      values.add(array[i]);

    Collections.sort(values);

    return (String[])values.toArray(new String[values.size()]);
  }

  private void exportMetadata() {
    if (databaseCombo.getItemCount() < 3) {
      return;
    }

    String dsrc = databaseCombo.getSelectedItem().toString();

    ExportMetadataPanel expPanel = new ExportMetadataPanel();
    // The lists are read from the navigator's cached metadata, so they show what it holds, not a
    // fresh read of the database.
    String[] tlayers = mvnavi.getMapViewerMetadata().getCachedMaps();
    String[] bmaps = mvnavi.getMapViewerMetadata().getBaseMaps();
    String[] annoThemes = mvnavi.getMapViewerMetadata().getAnnotationThemes();
    String[] ctgeomThemes = mvnavi.getMapViewerMetadata().getCustomGeometryThemes();
    String[] geomThemes = mvnavi.getMapViewerMetadata().getGeometryThemes();
    String[] georThemes = mvnavi.getMapViewerMetadata().getGeoRasterThemes();
    String[] imgThemes = mvnavi.getMapViewerMetadata().getImageThemes();
    String[] lrsThemes = mvnavi.getMapViewerMetadata().getLrsThemes();
    String[] netThemes = mvnavi.getMapViewerMetadata().getNetworkThemes();
    String[] topoThemes = mvnavi.getMapViewerMetadata().getTopologyThemes();
    String[] wfsThemes = mvnavi.getMapViewerMetadata().getWfsThemes();
    String[] wmsThemes = mvnavi.getMapViewerMetadata().getWmsThemes();
    String[] wmtsThemes = mvnavi.getMapViewerMetadata().getWmtsThemes();
    String[] advStyles = mvnavi.getMapViewerMetadata().getAdvancedStyles();
    String[] areaStyles = mvnavi.getMapViewerMetadata().getAreaStyles();
    String[] colorStyles = mvnavi.getMapViewerMetadata().getColorStyles();
    String[] lineStyles = mvnavi.getMapViewerMetadata().getLineStyles();
    String[] markerStyles = mvnavi.getMapViewerMetadata().getMarkerStyles();
    String[] textStyles = mvnavi.getMapViewerMetadata().getTextStyles();
    String[] ttfStyles = mvnavi.getMapViewerMetadata().getTTFonts();

    expPanel.addTileLayers(sortStringArray(tlayers), true);
    expPanel.addBaseMaps(sortStringArray(bmaps), true);
    expPanel.addThemes("Annotation", sortStringArray(annoThemes), true);
    expPanel.addThemes("Custom Geometry", sortStringArray(ctgeomThemes), true);
    expPanel.addThemes("Geometry", sortStringArray(geomThemes), true);
    expPanel.addThemes("GeoRaster", sortStringArray(georThemes), true);
    expPanel.addThemes("Image", sortStringArray(imgThemes), true);
    expPanel.addThemes("LRS", sortStringArray(lrsThemes), true);
    expPanel.addThemes("Network", sortStringArray(netThemes), true);
    expPanel.addThemes("Topology", sortStringArray(topoThemes), true);
    expPanel.addThemes("WFS", sortStringArray(wfsThemes), true);
    expPanel.addThemes("WMS", sortStringArray(wmsThemes), true);
    expPanel.addThemes("WMTS", sortStringArray(wmtsThemes), true);
    expPanel.addStyles("Advanced", sortStringArray(advStyles), true);
    expPanel.addStyles("Area", sortStringArray(areaStyles), true);
    expPanel.addStyles("Color", sortStringArray(colorStyles), true);
    expPanel.addStyles("Line", sortStringArray(lineStyles), true);
    expPanel.addStyles("Marker", sortStringArray(markerStyles), true);
    expPanel.addStyles("Text", sortStringArray(textStyles), true);
    expPanel.addStyles("Truetype Font", sortStringArray(ttfStyles), true);

    OlafDialog metaDialog = new OlafDialog(MessagesBundle.getMessage("Export_metadata"), expPanel);
    metaDialog.setHelpTopic("impexp_metadata");
    metaDialog.setSize(780, 400);

    // The same dialog and panel are shown again after each rejected input, so the user's
    // selections survive a warning. The loop ends on cancel, or after exactly one export run,
    // whether that run finished or was cancelled.
    while (true) {
      metaDialog.show();

      if (metaDialog.isCancelled()) {
        break;
      }

      String fileName = expPanel.getFileName();

      if (fileName == null || fileName.trim().length() == 0) {
        JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Invalid_file_name"),
                                      MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
        continue;
      }

      // tlayers and bmaps first held every known item for the panel. From here on they hold only
      // the user's selection, which is what goes to the thread.
      tlayers = expPanel.getSelectedTileLayers();
      bmaps = expPanel.getSelectedBaseMaps();
      String[] themes = expPanel.getSelectedThemes();
      String[] styles = expPanel.getSelectedStyles();

      boolean incldep = expPanel.includeDependencies();
      int numberOfItems = expPanel.getNumberOfItems();
      int numberOfSelectedItems = expPanel.getNumberOfSelectedItems();

      if (numberOfSelectedItems == 0) {
        JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("No_metadata_for_export"),
                                      MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
        continue;
      }

      // When every item is already selected, there is nothing for dependency export to add, so the
      // flag is cleared and only logged. The user sees no message.
      if (incldep && numberOfItems == numberOfSelectedItems) {
        incldep = false;
        log.info("All metadata items has been selected for export. Export dependencies is ignored.");
      }

      // The file is checked and passed on using the name exactly as typed. Only the success
      // message trims it.
      File f = new File(fileName);

      if (f.exists()) {
        String message = MessagesBundle.getFormattedMessage("overwrite_file_question", fileName);
        int sel =
          JOptionPane.showConfirmDialog(this, message, MessagesBundle.getMessage("Export_metadata"),
                                        JOptionPane.YES_NO_CANCEL_OPTION);
        // Only Yes goes on to overwrite. No, Cancel and closing the box all return to the export
        // dialog with the same selections.
        if (sel == JOptionPane.CANCEL_OPTION || sel == JOptionPane.CLOSED_OPTION || sel == JOptionPane.NO_OPTION) {
          continue;
        }
      }

      ProgressDialog dlg = new ProgressDialog();
      ExportMetadataThread metathread =
        new ExportMetadataThread(dsrc, fileName, tlayers, bmaps, themes, styles, incldep, dlg);
      metathread.start();
      dlg.setVisible(true);
      if (dlg.isCancelled()) {
        log.warning("Export of metadata was cancelled.");
      } else {
        JOptionPane.showMessageDialog(this, "Export file [" + fileName.trim() + "] has been generated.",
                                      MessagesBundle.getMessage("Information_message"), JOptionPane.INFORMATION_MESSAGE);
      }
      dlg.dispose();
      break;
    }
    metaDialog.dispose();
  }

  /**
   * Unlike the plain export, this one offers tile layers, themes and styles, but no base maps. It
   * writes three XML files into a folder chosen in the panel.
   */
  private void exportMetadataToXML() {
    if (databaseCombo.getItemCount() < 3) {
      return;
    }

    String dsrc = databaseCombo.getSelectedItem().toString();

    ExportMetadataToXMLPanel expPanel = new ExportMetadataToXMLPanel();
    String[] tlayers = mvnavi.getMapViewerMetadata().getCachedMaps();
    String[] annoThemes = mvnavi.getMapViewerMetadata().getAnnotationThemes();
    String[] ctgeomThemes = mvnavi.getMapViewerMetadata().getCustomGeometryThemes();
    String[] geomThemes = mvnavi.getMapViewerMetadata().getGeometryThemes();
    String[] georThemes = mvnavi.getMapViewerMetadata().getGeoRasterThemes();
    String[] imgThemes = mvnavi.getMapViewerMetadata().getImageThemes();
    String[] lrsThemes = mvnavi.getMapViewerMetadata().getLrsThemes();
    String[] netThemes = mvnavi.getMapViewerMetadata().getNetworkThemes();
    String[] topoThemes = mvnavi.getMapViewerMetadata().getTopologyThemes();
    String[] wfsThemes = mvnavi.getMapViewerMetadata().getWfsThemes();
    String[] wmsThemes = mvnavi.getMapViewerMetadata().getWmsThemes();
    String[] wmtsThemes = mvnavi.getMapViewerMetadata().getWmtsThemes();
    String[] advStyles = mvnavi.getMapViewerMetadata().getAdvancedStyles();
    String[] areaStyles = mvnavi.getMapViewerMetadata().getAreaStyles();
    String[] colorStyles = mvnavi.getMapViewerMetadata().getColorStyles();
    String[] lineStyles = mvnavi.getMapViewerMetadata().getLineStyles();
    String[] markerStyles = mvnavi.getMapViewerMetadata().getMarkerStyles();
    String[] textStyles = mvnavi.getMapViewerMetadata().getTextStyles();
    String[] ttfStyles = mvnavi.getMapViewerMetadata().getTTFonts();

    expPanel.addTileLayers(sortStringArray(tlayers), true);
    expPanel.addThemes("Annotation", sortStringArray(annoThemes), true);
    expPanel.addThemes("Custom Geometry", sortStringArray(ctgeomThemes), true);
    expPanel.addThemes("Geometry", sortStringArray(geomThemes), true);
    expPanel.addThemes("GeoRaster", sortStringArray(georThemes), true);
    expPanel.addThemes("Image", sortStringArray(imgThemes), true);
    expPanel.addThemes("LRS", sortStringArray(lrsThemes), true);
    expPanel.addThemes("Network", sortStringArray(netThemes), true);
    expPanel.addThemes("Topology", sortStringArray(topoThemes), true);
    expPanel.addThemes("WFS", sortStringArray(wfsThemes), true);
    expPanel.addThemes("WMS", sortStringArray(wmsThemes), true);
    expPanel.addThemes("WMTS", sortStringArray(wmtsThemes), true);
    expPanel.addStyles("Advanced", sortStringArray(advStyles), true);
    expPanel.addStyles("Area", sortStringArray(areaStyles), true);
    expPanel.addStyles("Color", sortStringArray(colorStyles), true);
    expPanel.addStyles("Line", sortStringArray(lineStyles), true);
    expPanel.addStyles("Marker", sortStringArray(markerStyles), true);
    expPanel.addStyles("Text", sortStringArray(textStyles), true);
    expPanel.addStyles("Truetype Font", sortStringArray(ttfStyles), true);

    OlafDialog metaDialog = new OlafDialog(MessagesBundle.getMessage("Export_metadata"), expPanel);
    metaDialog.setHelpTopic("impexp_metadata");
    metaDialog.setSize(780, 400);

    while (true) {
      metaDialog.show();

      if (metaDialog.isCancelled()) {
        break;
      }

      // Only the folder is checked for blank input. The prefix is used as given.
      String dirName = expPanel.getFolderName();
      String prefix = expPanel.getPrefix();

      if (dirName == null || dirName.trim().length() == 0) {
        JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Invalid_dir_name"),
                                      MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
        continue;
      }

      // The prefix is glued straight onto the folder, and the three file names are glued straight
      // onto that. For example, folder "/tmp" and prefix "mv_" give "/tmp/mv_CACHED_MAPS.xml",
      // "/tmp/mv_THEMES.xml" and "/tmp/mv_STYLES.xml". An empty prefix gives
      // "/tmp/CACHED_MAPS.xml".
      dirName = dirName + File.separator + prefix;

      tlayers = expPanel.getSelectedTileLayers();
      String[] themes = expPanel.getSelectedThemes();
      String[] styles = expPanel.getSelectedStyles();

      expPanel.getNumberOfItems();
      int numberOfSelectedItems = expPanel.getNumberOfSelectedItems();

      if (numberOfSelectedItems == 0) {
        JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("No_metadata_for_export"),
                                      MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
        continue;
      }

      String fn1 = dirName + "CACHED_MAPS.xml";
      String fn2 = dirName + "THEMES.xml";
      String fn3 = dirName + "STYLES.xml";
      File f1 = new File(fn1);
      File f2 = new File(fn2);
      File f3 = new File(fn3);

      // One existing file out of the three is enough to ask, and the single answer covers all
      // three files.
      if (f1.exists() || f2.exists() || f3.exists()) {
        String message = MessagesBundle.getFormattedMessage("overwrite_file_question", fn1 + " or " + fn2 + " or " + fn3);
        int sel =
          JOptionPane.showConfirmDialog(this, message, MessagesBundle.getMessage("Export_metadata"),
                                        JOptionPane.YES_NO_CANCEL_OPTION);
        if (sel == JOptionPane.CANCEL_OPTION || sel == JOptionPane.CLOSED_OPTION || sel == JOptionPane.NO_OPTION) {
          continue;
        }
      }

      ProgressDialog dlg = new ProgressDialog();
      ExportMetadataToXMLThread metathread =
        new ExportMetadataToXMLThread(dsrc, dirName, tlayers, themes, styles, dlg);
      metathread.start();
      dlg.setVisible(true);
      if (dlg.isCancelled()) {
        log.warning("Export of metadata was cancelled.");
      } else {
        // Cutting at the last separator removes the prefix added above and leaves the folder for
        // the message. With "/tmp" + "/" + "mv_" this is "/tmp".
        int pos = dirName.lastIndexOf(File.separator);
        String folder = dirName.substring(0, pos);
        JOptionPane.showMessageDialog(this, "Export files have been generated in folder: [" + folder.trim() +
                                            "] ", MessagesBundle.getMessage("Information_message"),
                                      JOptionPane.INFORMATION_MESSAGE);
      }
      dlg.dispose();
      break;
    }
    metaDialog.dispose();
  }

  /**
   * The validation thread is started before the dialog is shown, and the dialog is disposed as
   * soon as setVisible returns.
   */
  private void validateMetadata() {
    if (databaseCombo.getItemCount() < 3) {
      return;
    }
    String dsrc = databaseCombo.getSelectedItem().toString();

    MetadataValidationDialog dlg =
      new MetadataValidationDialog(GlobalContext.getMainApplication(), dsrc,
                                   mvnavi.getMapViewerMetadata());
    MetadataValidationThread mvThread = new MetadataValidationThread(dlg);
    mvThread.start();
    dlg.setVisible(true);
    dlg.dispose();
  }

  private void inspectGeoRasterTable() {
  }

  /**
   * A null table list means there is nothing to pair, so a warning is shown and no dialog opens.
   * The same list is offered for both the source and the destination.
   */
  private void territoryManagement() {
    String dsrc = databaseCombo.getSelectedItem().toString();
    String[] tables = Methods.getGeometryTableNames(dsrc, null);

    if (tables == null) {
      JOptionPane.showMessageDialog(GlobalContext.getMainApplication(), MessagesBundle.getMessage("No_geometry_tables"),
                                    MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
      return;
    }

    TerritoryTablesPanel tbpanel = new TerritoryTablesPanel(dsrc);
    tbpanel.setSourceTables(tables);
    tbpanel.setDestinationTables(tables);

    OlafDialog trDialog = new OlafDialog(MessagesBundle.getMessage("Territory_management_tables"), tbpanel);
    trDialog.setSize(400, 260);
    trDialog.setHelpTopic("territory_management");

    while (true) {
      trDialog.show();

      if (trDialog.isCancelled())
        break;

      // The names are compared without regard to case, so "Counties" and "COUNTIES" count as the
      // same table and are rejected.
      if (tbpanel.getSourceTable().equalsIgnoreCase(tbpanel.getDestinationTable())) {
        JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
                                      MessagesBundle.getMessage("Equal_tables"),
                                      MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
        continue;
      }

      // The destination key column must pass the primary key check before any territory panel is
      // built. On failure the dialog is shown again.
      if (!Methods.isColumnValidAsPrimaryKey(dsrc, tbpanel.getDestinationTable(),
                                             tbpanel.getDestinationKeyColumn())) {
        JOptionPane.showMessageDialog(GlobalContext.getMainApplication(),
                                      MessagesBundle.getFormattedMessage("is_Invalid_primarykey",
                                                                              tbpanel.getDestinationKeyColumn()),
                                      MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
        continue;
      }

      TerritoryPanel terryPanel = new TerritoryPanel(dsrc, null);
      terryPanel.addChangeListener(new EditorChangeListener(GlobalContext.getEditorTabbedPane()));
      terryPanel.setTerritoryTableKeyColumn(tbpanel.getDestinationKeyColumn());
      // The territory key column is set before the two theme definitions are built from the chosen
      // source and destination columns.
      terryPanel.buildThemeDefinition(tbpanel.getSourceTable(), tbpanel.getSourceColumn());
      terryPanel.buildTerritoryThemeDefinition(tbpanel.getDestinationTable(), tbpanel.getDestinationColumn());

      String toolTip = "Territory Management";
      ImageIcon previewIcon = Icons.getIcon("preview.png");
      ((MapBuilder)GlobalContext.getMainApplication()).addToDataPanel("TM_" + tbpanel.getSourceTable() + "_" +
                                                                      tbpanel.getDestinationTable(), previewIcon,
                                                                      terryPanel, toolTip);
      break;
    }
    trDialog.dispose();
  }
}
