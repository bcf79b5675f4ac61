/*
 * Runs a metadata validation on a background thread and drives the dialog's controls around it.
 * While validation runs, Cancel is enabled and Close is disabled. Afterwards the progress bar is
 * set to full and the two buttons swap back. Without item arrays it validates all metadata; with
 * them it validates only the named items.
 */
package oracle.mapviewer.builder.util;

/**
* A thread to validate metadata.
*/
public
class MetadataValidationThread extends Thread
{
  private MetadataValidationDialog pgrdlg = null;
  private String[] tileLayers = null;
  private String[] baseMaps = null;
  private String[] themes = null;
  private String[] styles = null;
 
  /** A thread to validate metadata for display in the specified dialog.
  * @param dlg MetadataValidationDialog instance
  */
  public MetadataValidationThread( MetadataValidationDialog dlg )
  {
    pgrdlg = dlg;
  }

  /** A thread to validate metadata for display in the specified dialog.
  * @param dlg MetadataValidationDialog instance
  * @param tileLayers set of tile layers
  * @param baseMaps set of base maps
  * @param themes set of themes
  * @param styles set of styles
  */
  public MetadataValidationThread( MetadataValidationDialog dlg, String[] tileLayers,
                  String[] baseMaps, String[] themes, String[] styles )
  {
    pgrdlg = dlg;
    this.tileLayers = tileLayers;
    this.baseMaps = baseMaps;
    this.themes = themes;
    this.styles = styles;
  }
  
  public void run()
  {
    // Cancel is enabled only while validation runs; Close is disabled so the dialog cannot be
    // dismissed mid-run through the button.
    pgrdlg.enableCancelButton();
    pgrdlg.disableCloseButton();

    // The one-argument constructor leaves all four arrays null, so it always leads to a full
    // validation. If any array is non-null, only the named items are validated, and the dialog
    // returns early if all of them are empty.
    if( tileLayers == null && baseMaps == null && themes == null && styles == null )
      // check all metadata
      pgrdlg.validateAllMetadata();
    else
    {
      pgrdlg.validateMetadataItems(tileLayers, baseMaps, themes, styles);
    }
    // A range of 0 to 1 at value 1 shows a full bar, whether the run finished or was cancelled.
    pgrdlg.setBarIndeterminate(false);
    
    pgrdlg.setBarMinMaxValues(0, 1);
    pgrdlg.setBarValue(1);
    pgrdlg.disableCancelButton();
    pgrdlg.enableCloseButton();
  }
}
