// Stand-in for the maker's help system: a link in a browser, passed to protocol listeners.
package oracle.help.htmlBrowser;

import java.util.EventObject;

public class ProtocolEvent extends EventObject
{
  /** A link in a protocol the browser does not load itself ("name:value"). */
  public static final int CUSTOM_PROTOCOL_LINK = 2003;

  public ProtocolEvent(Object source, int linkType, String linkID)
  {
    super(source);
    _linkType = linkType;
    _linkID = linkID;
  }

  public int getLinkType()
  {
    return _linkType;
  }

  /**
   * @return the link as written in the page
   */
  public String getLinkID()
  {
    return _linkID;
  }

  private final int _linkType;
  private final String _linkID;
}
