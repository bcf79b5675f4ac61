/*
 * Wraps a single help Provider. The constructor loads one help book from a resource next to this
 * class. The show methods and the F1 registration all act on that one provider.
 */
package oracle.mapviewer.builder.help;

import java.util.logging.Logger;

import javax.swing.JComponent;

import oracle.bali.ewt.help.HelpProvider;
import oracle.bali.ewt.help.HelpUtils;
import oracle.help.Help;
import oracle.mapviewer.share.util.LogFactory;

/**
 * The builder's help: the help book of its topics, shown by the Help menu, the dialogs' Help
 * buttons and F1 on the components that name a topic.
 */
public class MapBuilderHelp
{
  private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

  private Provider provider = new Provider();

  public MapBuilderHelp()
  {
    try
    {
      // The resource name resolves relative to this class's package. Any exception here is only
      // logged as a warning, so the builder still starts, with a provider that holds no book.
      provider.addBook(MapBuilderHelp.class.getResource("mapbuilder_help.map"));
    }
    catch (Exception e)
    {
      log.warning("Unable to load the help book: " + e.getMessage());
    }
  }

  public Provider getHelpProvider()
  {
    return provider;
  }

  /**
   * F1 within the component shows the topic.
   */
  public void addComponent(JComponent component, String topic)
  {
    HelpUtils.setHelpID(component, topic);
  }

  /**
   * Shows the topic; a topic that the book doesn't hold shows the contents.
   */
  public void showTopic(String topic)
  {
    provider.showHelp(topic);
  }

  public void showContent()
  {
    provider.showContents();
  }

  /**
   * The help window, as the provider of the components' help.
   */
  public static class Provider extends Help implements HelpProvider
  {
    public void showHelp(String topic)
    {
      try
      {
        // The IllegalArgumentException handler must come before the general Exception handler. Any
        // other exception is logged and dropped, so no exception from showing help reaches the
        // caller.
        showTopic(topic);
      }
      catch (IllegalArgumentException e)
      {
        showContents();
      }
      catch (Exception e)
      {
        log.warning("Unable to show help topic " + topic + ": " + e.getMessage());
      }
    }
  }
}
