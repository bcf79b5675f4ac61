/*
 * Background thread that exports the chosen tile layers, themes and styles of a data source to XML
 * through MMExport, while driving a progress dialog. Unlike the plain metadata export, it takes no
 * base maps and no dependency flag. run checks its inputs, sets the dialog's title and task text,
 * and exports. On success it hides the dialog; on failure it cancels the dialog and shows an error
 * box.
 */
package oracle.mapviewer.builder.util;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.util.MMExport;

public class ExportMetadataToXMLThread extends Thread {
  static Logger log =
      LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
  private String dataSource = null;
  /**
   * Filled from the constructor's filename argument and passed to the XML export as its prefix.
   */
  private String prefixName = null;
  private ProgressDialog pgrdlg = null;
  private String[] styles = null;
  private String[] themes = null;
  private String[] tilelayers = null;

  public ExportMetadataToXMLThread(String datasource,
                              String filename,
                              String[] tilelayers,                              
                              String[] themes,
                              String[] styles,
                              ProgressDialog dlg) {

    dataSource = datasource;
    prefixName = filename;
      this.tilelayers = tilelayers;      
    this.themes = themes;
    this.styles = styles;
    pgrdlg = dlg;

  }

  /**
   * Export the metadata to XML, then hide the progress dialog.
   */
  public void run() {
    // Missing inputs are only logged, and the progress dialog is left untouched.
    if (dataSource == null) {
      log.warning("Unable to start imp/export metadata thread: data source is null");
      return;
    }
    if (prefixName == null) {
      log.warning("Unable to start Unable to start imp/export metadata thread: file name is null");
      return;
    }

    log.finest("ImpExpMetadataThread running thread: " +
               Thread.currentThread().getName());

    pgrdlg.setTitle(MessagesBundle.getMessage("Export_metadata_to_XML"));
    pgrdlg.setTaskMessage(MessagesBundle.getMessage("Exporting_metadata_task"));
    Exception failure = null;
    try {      
      // Each array is passed on as given, including null.
      MMExport.exportMetadataToXML(dataSource, prefixName, tilelayers, themes, styles);
    } catch (Exception e) {
      failure = e;
      log.log(Level.SEVERE, "Export was not successfull.", e);
    }
    // Hidden after success and after any caught Exception; a failure ends as a cancel, so the
    // caller reports no success.
    if (failure == null)
      pgrdlg.setVisible(false);
    else {
      pgrdlg.Cancel();
      JOptionPane.showMessageDialog(null,
                                    "Export was not successful: " + failure.getMessage(),
                                    MessagesBundle.getMessage("Export_metadata_to_XML"),
                                    JOptionPane.ERROR_MESSAGE);
    }
  }

}
