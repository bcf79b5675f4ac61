/*
 * Drives the WMTS wizard's first page against a local HTTP server, and offers that server and a
 * dialog-clicking helper to the WFS test as well. The server answers /good paths with the given
 * capabilities document and every other path with plain text, always with status 200, and records
 * the last raw query. While the page validates on the calling thread, a daemon thread polls the
 * open windows and clicks No in the first showing dialog that has such a button.
 */
package oracle.mapviewer.builder.wizard.theme.wmts;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import oracle.bali.ewt.wizard.Wizard;
import oracle.bali.ewt.wizard.WizardEvent;

import org.junit.jupiter.api.Test;

/** The WMTS theme wizard's first page checks that the service gives its capabilities. */
public class WMTSPanelOneTest {

  /**
   * Smallest capabilities document the tests use: one layer, roads, with a title and a PNG format.
   */
  static final String DOC =
    "<Capabilities xmlns=\"http://www.opengis.net/wmts/1.0\" "
    + "xmlns:ows=\"http://www.opengis.net/ows/1.1\" version=\"1.0.0\">"
    + "<Contents><Layer><ows:Title>Roads</ows:Title><ows:Identifier>roads</ows:Identifier>"
    + "<Format>image/png</Format></Layer></Contents></Capabilities>";

  @Test
  public void unreadableCapabilitiesDoNotPassWithThoseOfAnEarlierUrl() throws Exception {
    HttpServer server = server(DOC);
    try {
      String base = "http://localhost:" + server.getAddress().getPort();
      WMTSPanelOne panel = new WMTSPanelOne(null, null);
      panel.setServiceUrl(base + "/good?");
      WizardEvent e = new WizardEvent(new Wizard(), WizardEvent.WIZARD_VALIDATE_PAGE, null);
      assertTimeoutPreemptively(Duration.ofSeconds(20), () -> panel.wizardValidatePage(e));
      assertFalse(e.isCanceled());
      assertNotNull(panel.getWMTSCapabilities());

      // the user then changes the URL to one that answers with no capabilities, and declines to go on
      panel.setServiceUrl(base + "/down?");
      Thread answer = new Thread(() -> clickWhenShown(UIManager.getString("OptionPane.noButtonText")));
      answer.setDaemon(true);
      answer.start();
      WizardEvent e2 = new WizardEvent(new Wizard(), WizardEvent.WIZARD_VALIDATE_PAGE, null);
      assertTimeoutPreemptively(Duration.ofSeconds(20), () -> panel.wizardValidatePage(e2));
      // Declining cancels the step, and the capabilities fetched from /good must not survive the
      // switch to /down.
      assertTrue(e2.isCanceled());
      assertNull(panel.getWMTSCapabilities());
    } finally {
      server.stop(0);
    }
  }

  @Test
  public void aParameterWithoutValueDoesNotStopTheFetch() throws Exception {
    HttpServer server = server(DOC);
    Thread answer = new Thread(() -> clickWhenShown(UIManager.getString("OptionPane.noButtonText")));
    try {
      WMTSPanelOne panel = new WMTSPanelOne(null, null);
      // flag carries no value, so the query has a parameter without an equals sign ahead of
      // layer=x.
      panel.setServiceUrl("http://localhost:" + server.getAddress().getPort() + "/good?flag&layer=x");
      answer.setDaemon(true);
      answer.start();
      WizardEvent e = new WizardEvent(new Wizard(), WizardEvent.WIZARD_VALIDATE_PAGE, null);
      assertTimeoutPreemptively(Duration.ofSeconds(20), () -> panel.wizardValidatePage(e));
      assertFalse(e.isCanceled());
      assertNotNull(panel.getWMTSCapabilities());
      // The server recorded the raw query it received, so the layer parameter after the valueless
      // one must have been passed on.
      assertTrue(lastQuery.endsWith("&layer=x"), lastQuery);
    } finally {
      // Interrupting makes the helper's sleep throw, which ends its loop even when no dialog ever
      // appeared.
      answer.interrupt();
      server.stop(0);
    }
  }

  /**
   * Written on the server's handler thread and read on the test thread, hence volatile; holds only
   * the most recent request.
   */
  static volatile String lastQuery;

  /** Answers paths starting with /good with doc and others with no capabilities, a little late. */
  public static HttpServer server(String doc) throws IOException {
    // Port 0 lets the system pick a free port, which callers read back from getAddress.
    HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
    server.createContext("/", ex -> {
      lastQuery = ex.getRequestURI().getRawQuery();
      byte[] body = (ex.getRequestURI().getPath().startsWith("/good") ? doc : "Service unavailable")
        .getBytes(StandardCharsets.UTF_8);
      // Each reply waits 300 ms; an interrupted sleep is ignored and the reply still goes out.
      try { Thread.sleep(300); } catch (InterruptedException e) { }
      // Status is 200 even for the text reply, so the page has to tell failure from the body, not
      // the status.
      ex.sendResponseHeaders(200, body.length);
      ex.getResponseBody().write(body);
      ex.close();
    });
    server.start();
    return server;
  }

  /** Clicks the button of that text in the first showing dialog that has one. */
  public static void clickWhenShown(String text) {
    // Gives up after 15 seconds, inside the 20-second limit the tests put on validation, and
    // returns quietly if interrupted.
    long end = System.currentTimeMillis() + 15000;
    while (System.currentTimeMillis() < end) {
      for (Window w : Window.getWindows()) {
        if (w instanceof JDialog && w.isShowing()) {
          AbstractButton b = find(w, text);
          if (b != null) {
            // The click is queued on the event dispatch thread, as Swing requires, and the helper
            // stops after its first click.
            SwingUtilities.invokeLater(b::doClick);
            return;
          }
        }
      }
      try { Thread.sleep(50); } catch (InterruptedException e) { return; }
    }
  }

  /**
   * Depth-first search of the component tree; the first button whose text equals text exactly
   * wins, and null means none.
   */
  private static AbstractButton find(Component c, String text) {
    if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))
      return (AbstractButton) c;
    if (c instanceof Container)
      for (Component child : ((Container) c).getComponents()) {
        AbstractButton found = find(child, text);
        if (found != null)
          return found;
      }
    return null;
  }
}
