// Stand-in for the maker's help system: a help window showing HTML topics named in a topic map, kept usable beside registered (modal) client windows.
package oracle.help;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Window;

import java.io.IOException;
import java.io.InputStream;

import java.net.URL;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

import oracle.help.htmlBrowser.HTMLBrowser;

public class Help
{
  public Help()
  {
  }

  /**
   * Adds the topics of a book: a map file of lines "topicID=page", each page an HTML file named
   * relative to the map.
   */
  public void addBook(URL topicMap) throws IOException
  {
    Properties map = new Properties();
    try (InputStream in = topicMap.openStream())
    {
      map.load(in);
    }
    for (String id : map.stringPropertyNames())
      _topics.setProperty(id, new URL(topicMap, map.getProperty(id).trim()).toString());
  }

  /**
   * Shows the topic in the help window.
   *
   * @throws IllegalArgumentException when no book names the topic
   */
  public void showTopic(String topicID) throws IOException
  {
    String page = _topics.getProperty(topicID);
    if (page == null)
      throw new IllegalArgumentException("Unknown help topic: " + topicID);
    _window().browser.showURL(new URL(page));
    _show();
  }

  /**
   * Shows a contents page listing every topic of the books.
   */
  public void showContents()
  {
    StringBuilder html = new StringBuilder("<html><body><h2>Contents</h2><ul>");
    for (String id : new TreeSet<>(_topics.stringPropertyNames()))
      html.append("<li><a href=\"").append(_topics.getProperty(id)).append("\">")
          .append(id).append("</a></li>");
    html.append("</ul></body></html>");
    _window().browser.showHTML(html.toString());
    _show();
  }

  /**
   * A registered window (usually a modal dialog with a Help button) does not block the help window,
   * which stays in front of it until the window is unregistered.
   */
  public static synchronized void registerClientWindow(Window window)
  {
    if (!_sClients.contains(window))
      _sClients.add(window);
    _sUpdateFrames();
  }

  public static synchronized void unregisterClientWindow(Window window)
  {
    _sClients.remove(window);
    _sUpdateFrames();
  }

  private void _show()
  {
    HelpWindow w = _window();
    synchronized (Help.class)
    {
      w.setAlwaysOnTop(!_sClients.isEmpty());
    }
    if (!w.isVisible())
    {
      w.setSize(640, 520);
      w.setLocationByPlatform(true);
    }
    w.setVisible(true);
    w.toFront();
  }

  private HelpWindow _window()
  {
    if (_window == null)
    {
      _window = new HelpWindow();
      synchronized (Help.class)
      {
        _sFrames.add(_window);
      }
    }
    return _window;
  }

  private static void _sUpdateFrames()
  {
    for (HelpWindow w : _sFrames)
      w.setAlwaysOnTop(!_sClients.isEmpty() && w.isVisible());
  }

  private static class HelpWindow extends JFrame
  {
    HelpWindow()
    {
      super("Help");
      setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
      setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
      getContentPane().add(browser, BorderLayout.CENTER);
    }

    final HTMLBrowser browser = new HTMLBrowser();
  }

  private static final List<Window> _sClients = new ArrayList<>();
  private static final List<HelpWindow> _sFrames = new ArrayList<>();

  private final Properties _topics = new Properties();
  private HelpWindow _window;
}
