/*
 * Opens MapCacheWizard on the event thread, waits up to 15 seconds for its WizardDialog and
 * disposes the dialog. Once the constructor has returned, the name field must hold the default TL.
 */
package oracle.mapviewer.builder.wizard.mapcache;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Window;

import java.nio.file.Files;

import java.util.ArrayList;

import javax.swing.SwingUtilities;

import oracle.bali.ewt.wizard.WizardDialog;
import oracle.sdovis.ds.DSManager;

import org.junit.jupiter.api.Test;

/**
 * The tile layer wizard opens with the default name TL in its name field.
 */
public class MapCacheWizardTest
{
  @Test
  public void wizardOpensWithDefaultNameTL() throws Exception
  {
    System.setProperty("oracle.jdbc.stub.dir", Files.createTempDirectory("mcwiz").toString());
    DSManager.registerOracleJdbcDS("mcwiz", "localhost", "1521", "orcl", "mcwiz", "mcwiz", "thin", 2);
    // A one-element array holds the wizard because the lambda can't assign a local variable.
    MapCacheWizard[] wizard = new MapCacheWizard[1];
    SwingUtilities.invokeLater(() -> wizard[0] = new MapCacheWizard("mcwiz", new String[] { "BM" },
                                                                    new ArrayList(), new String[0]));
    WizardDialog dialog = null;
    for (long end = System.currentTimeMillis() + 15000; dialog == null && System.currentTimeMillis() < end; )
    {
      Thread.sleep(20);
      for (Window w : Window.getWindows())
        if (w instanceof WizardDialog && w.isShowing())
          dialog = (WizardDialog)w;
    }
    WizardDialog shown = dialog;
    // Disposing the dialog lets the constructor on the event thread return, which is when
    // wizard[0] gets set, so the loop below waits up to 15 seconds for it.
    SwingUtilities.invokeAndWait(() -> shown.dispose());
    for (long end = System.currentTimeMillis() + 15000; wizard[0] == null && System.currentTimeMillis() < end; )
      Thread.sleep(20);
    assertEquals("TL", wizard[0].getMapCacheName());
  }
}
