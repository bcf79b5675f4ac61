// Stand-in for the maker's help system: an HTML page viewer (a JEditorPane) following links, and passing custom-protocol links to its listeners.
package oracle.help.htmlBrowser;

import java.awt.BorderLayout;

import java.io.IOException;

import java.net.MalformedURLException;
import java.net.URL;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;

public class HTMLBrowser extends JPanel
{
  public HTMLBrowser()
  {
    super(new BorderLayout());
    _pane.setEditable(false);
    _pane.setContentType("text/html");
    _pane.addHyperlinkListener(e ->
    {
      if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
        followLink(e.getURL(), e.getDescription());
    });
    add(new JScrollPane(_pane), BorderLayout.CENTER);
  }

  public void addProtocolListener(ProtocolListener listener)
  {
    if (listener != null)
      _listeners.add(listener);
  }

  public void showURL(URL url) throws IOException
  {
    _pane.setPage(url);
  }

  public void showHTML(String html)
  {
    _pane.setContentType("text/html");
    _pane.setText(html);
    _pane.setCaretPosition(0);
  }

  /**
   * Loads a link of a protocol Java can read; any other link ("name:value") goes to the protocol
   * listeners.
   */
  void followLink(URL url, String href)
  {
    if (url == null && href != null)
    {
      try
      {
        URL base = _pane.getPage();
        url = (base != null) ? new URL(base, href) : new URL(href);
      }
      catch (MalformedURLException e)
      {
        url = null;
      }
    }
    if (url != null)
    {
      try
      {
        _pane.setPage(url);
      }
      catch (IOException e)
      {
        showHTML("<html><body><p>Cannot open " + url + ": " + e.getMessage() + "</p></body></html>");
      }
      return;
    }
    if (href == null)
      return;
    ProtocolEvent event = new ProtocolEvent(this, ProtocolEvent.CUSTOM_PROTOCOL_LINK, href);
    for (ProtocolListener l : new ArrayList<>(_listeners))
      l.protocolReceived(event);
  }

  private final JEditorPane _pane = new JEditorPane();
  private final List<ProtocolListener> _listeners = new ArrayList<>();
}
