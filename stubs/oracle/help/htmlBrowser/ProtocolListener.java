// Stand-in for the maker's help system: told of links in a browser that it cannot follow itself.
package oracle.help.htmlBrowser;

import java.util.EventListener;

public interface ProtocolListener extends EventListener
{
  void protocolReceived(ProtocolEvent event);
}
