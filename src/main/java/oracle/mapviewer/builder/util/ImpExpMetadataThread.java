/*
 * Runs a metadata export or import for one data source and file on its own thread, labelling a
 * ProgressDialog while it works. The constructor fixes the data source, file, direction and
 * overwrite flag. useMetadata picks the categories, all on by default, and must be called before
 * start, because run reads the fields when it executes. run calls MMExport or MMImport, keeps any
 * report or error text in outputReport, and then hides the dialog.
 */
package oracle.mapviewer.builder.util;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.sdovis.util.MMExport;
import oracle.sdovis.util.MMImport;

public class ImpExpMetadataThread
    extends Thread {

    private String dataSource = null;
    private String fileName = null;
    private ProgressDialog pgrdlg = null;
    /**
     * true runs MMExport and false runs MMImport.
     */
    private boolean isExport = true;
    private boolean styles = true;
    private boolean themes = true;
    private boolean basemaps = true;
    private boolean tilelayers = true;
    /**
     * Passed only to the import; the export call does not take it.
     */
    private boolean overwriteMetadata = false;

    private String outputReport = null;

    public ImpExpMetadataThread(String datasource,
                                String filename,
                                boolean exportOp,
                                boolean overwrite,
                                ProgressDialog dlg) {
        dataSource = datasource;
        fileName = filename;
        isExport = exportOp;
        overwriteMetadata = overwrite;
        pgrdlg = dlg;
    }

    public void useMetadata(boolean useStyles,
                            boolean useThemes,
                            boolean useBasemaps,
                            boolean tileLayers) {
        styles = useStyles;
        themes = useThemes;
        basemaps = useBasemaps;
        tilelayers = tileLayers;
    }

    public void run() {
        // These checks return before the progress dialog is touched, so its title and visibility
        // stay as the caller left them.
        if (dataSource == null) {
            System.out.println(
                    "Unable to start imp/export metadata thread: data source is null");
            return;
        }
        if (fileName == null) {
            System.out.println(
                    "Unable to start Unable to start imp/export metadata thread: file name is null");
            return;
        }

        // Clears any report from an earlier run before the new operation starts.
        outputReport = null;

        if (isExport) {
            pgrdlg.setTitle(MessagesBundle.getMessage("Export_metadata"));
            pgrdlg.setTaskMessage(MessagesBundle.getMessage("Exporting_metadata_task"));
            try {
                MMExport.exportMetadata(dataSource,
                                        fileName,
                                        styles,
                                        themes,
                                        basemaps,
                                        tilelayers);
            }
            catch (Exception e) {
                // An export failure is printed, and the report holds the error; it stays null on success.
                System.out.println("Export was not successfull.");
                outputReport = "Export process ended with error:\n" + e.getMessage();
            }
        }
        else {
            pgrdlg.setTitle(MessagesBundle.getMessage("Import_metadata"));
            pgrdlg.setTaskMessage(MessagesBundle.getMessage("Importing_metadata_task"));
            try {
                // Asks MMImport to collect a report before importing; the report is read back both
                // on success and after a failure.
                MMImport.setOutputReport(true);
                MMImport.importMetadata(dataSource,
                                        fileName,
                                        styles,
                                        themes,
                                        basemaps,
                                        tilelayers,
                                        overwriteMetadata);
                outputReport = MMImport.getOutputReport();
            }
            catch (Exception e) {
                System.out.println("Import was not successfull.");
                // If a failed import produced a partial report, the error text is appended to it
                // after a blank line; with no report, the error alone becomes the report.
                outputReport = MMImport.getOutputReport();
                if (outputReport == null)
                    outputReport =
                            "Import process ended with error:\n" + e.getMessage();
                else
                    outputReport += "\n\nImport process ended with error:\n" +
                            e.getMessage();
            }
        }
        // Reached after either branch, whether it succeeded or failed, because both catch blocks
        // absorb the exception.
        pgrdlg.setVisible(false);
    }

    /**
     * Null after a successful export, and before an import has finished. Read it only after the thread ends.
     */
    public String getOutputReport() {
        return outputReport;
    }
}
