/*
 * Checks that the WFS wizard's first page drops what it read from one URL when a later URL yields
 * no capabilities. It serves a one-feature-type WFS 1.0.0 document through the shared server of
 * WMTSPanelOneTest and validates the page against /good. It then validates against /down while a
 * helper thread answers the resulting dialog with No, and expects the page to cancel and hold
 * neither capabilities nor a feature SRS.
 */
package oracle.mapviewer.builder.wizard.theme.wfs;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.time.Duration;

import javax.swing.UIManager;

import oracle.bali.ewt.wizard.Wizard;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.mapviewer.builder.wizard.theme.wmts.WMTSPanelOneTest;

import org.junit.jupiter.api.Test;

/** The WFS theme wizard's first page checks that the service gives its capabilities. */
public class WTPanelOneTest {

  @Test
  public void unreadableCapabilitiesDoNotPassWithThoseOfAnEarlierUrl() throws Exception {
    HttpServer server = WMTSPanelOneTest.server(
      "<wfs:WFS_Capabilities xmlns:wfs=\"http://www.opengis.net/wfs\" version=\"1.0.0\"><wfs:FeatureTypeList>"
      + "<wfs:FeatureType><wfs:Name>roads</wfs:Name><wfs:SRS>EPSG:4326</wfs:SRS></wfs:FeatureType>"
      + "</wfs:FeatureTypeList></wfs:WFS_Capabilities>");
    try {
      String base = "http://localhost:" + server.getAddress().getPort();
      WTPanelOne panel = new WTPanelOne(null, null);
      panel.setServiceUrl(base + "/good?");
      WizardEvent e = new WizardEvent(new Wizard(), WizardEvent.WIZARD_VALIDATE_PAGE, null);
      assertTimeoutPreemptively(Duration.ofSeconds(20), () -> panel.wizardValidatePage(e));
      assertFalse(e.isCanceled());
      // The single feature type lists EPSG:4326, so a successful read leaves an SRS to report.
      assertNotNull(panel.getFeatureSRS());

      // the user then changes the URL to one that answers with no capabilities, and declines to go on
      panel.setServiceUrl(base + "/down?");
      // Started before validation so it is already polling when the page's dialog appears; as a
      // daemon it cannot keep the JVM alive.
      Thread answer = new Thread(() -> WMTSPanelOneTest.clickWhenShown(UIManager.getString("OptionPane.noButtonText")));
      answer.setDaemon(true);
      answer.start();
      WizardEvent e2 = new WizardEvent(new Wizard(), WizardEvent.WIZARD_VALIDATE_PAGE, null);
      assertTimeoutPreemptively(Duration.ofSeconds(20), () -> panel.wizardValidatePage(e2));
      // Stops the helper's polling if it has not yet found a dialog.
      answer.interrupt();
      assertTrue(e2.isCanceled());
      assertNull(panel.getWfsCapabilities());
      assertNull(panel.getFeatureSRS());
    } finally {
      server.stop(0);
    }
  }
}
