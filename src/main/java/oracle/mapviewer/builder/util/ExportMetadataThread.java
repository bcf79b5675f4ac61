/*
 * Background thread that exports the chosen tile layers, base maps, themes and styles of a data
 * source to a file through MMExport, while driving a progress dialog. The constructor only stores
 * its arguments. run checks that a data source and a file name are present, sets the dialog's
 * title and task text, and runs the export. On success it hides the dialog; on failure it cancels
 * the dialog and shows an error message.
 */
package oracle.mapviewer.builder.util;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.util.MMExport;

public class ExportMetadataThread extends Thread {
  static Logger log =
      LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
  private String dataSource = null;
  private String fileName = null;
  private ProgressDialog pgrdlg = null;
  private String[] styles = null;
  private String[] themes = null;
  private String[] basemaps = null;
  private String[] tilelayers = null;
  private boolean inclDependencies = false;

  /**
   * The arrays are stored as given and handed unchanged to the export.
   */
  public ExportMetadataThread(String datasource,
                              String filename,
                              String[] tilelayers,
                              String[] basemaps,
                              String[] themes,
                              String[] styles,
                              boolean inclDependencies,
                              ProgressDialog dlg) {
    dataSource = datasource;
    fileName = filename;
    this.tilelayers = tilelayers;
    this.basemaps = basemaps;
    this.themes = themes;
    this.styles = styles;
    this.inclDependencies = inclDependencies;
    pgrdlg = dlg;

  }

  /**
   * Export the metadata, then hide the progress dialog.
   */
  public void run() {
    // A missing data source or file name is only logged; the dialog is left exactly as the caller
    // set it up.
    if (dataSource == null) {
      log.warning("Unable to start imp/export metadata thread: data source is null");
      return;
    }
    if (fileName == null) {
      log.warning("Unable to start Unable to start imp/export metadata thread: file name is null");
      return;
    }

    log.finest("ImpExpMetadataThread running thread: " +
               Thread.currentThread().getName());
    pgrdlg.setTitle(MessagesBundle.getMessage("Export_metadata"));
    pgrdlg.setTaskMessage(MessagesBundle.getMessage("Exporting_metadata_task"));
    Exception failure = null;
    try {
      // The dependency flag is passed straight through to the export call.
      MMExport.exportMetadata(dataSource, fileName, tilelayers, basemaps, themes, styles, inclDependencies);
    } catch (Exception e) {
      failure = e;
      log.log(Level.SEVERE, "Export was not successfull.", e);
    }
    // Hidden after success and after any caught Exception; a failure ends as a cancel, so the
    // caller reports no success. An Error escaping the export skips this.
    if (failure == null)
      pgrdlg.setVisible(false);
    else {
      pgrdlg.Cancel();
      // The error box has no parent window and shows the exception's own message.
      JOptionPane.showMessageDialog(null,
                                    "Export was not successful: " + failure.getMessage(),
                                    MessagesBundle.getMessage("Export_metadata"),
                                    JOptionPane.ERROR_MESSAGE);
    }
  }

}
