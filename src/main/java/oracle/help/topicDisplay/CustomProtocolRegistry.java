package oracle.help.topicDisplay;

import java.util.HashMap;

import oracle.help.CustomProtocolHandler;
import oracle.help.htmlBrowser.HTMLBrowser;
import oracle.help.htmlBrowser.ProtocolEvent;
import oracle.help.htmlBrowser.ProtocolListener;

/**
 * Routes custom-protocol links from attached browsers to handlers registered by protocol name. One
 * handler map is shared by every browser attached to this registry.
 */
public class CustomProtocolRegistry {
    private HashMap _customProtocolHandlers;
    private CustomProtocolListener _customProtocolListener;
    
    /**
     * No browser is attached here, so links are dispatched only after attachBrowser is called.
     */
    public CustomProtocolRegistry() {
    }

    public CustomProtocolRegistry(HTMLBrowser htmlBrowser) {
        attachBrowser(htmlBrowser);
    }
    
    public void attachBrowser(HTMLBrowser htmlBrowser) {
        // Each call adds a fresh listener instance.
        htmlBrowser.addProtocolListener(new CustomProtocolListener());
    }
    
    /**
     * Registers an instance of CustomProtocolHandler for use with a custom
     * protocol name.  A custom protocol name consists for alpha-numeric 
     * characters preceeding a ":" character in an href.
     * <p>
     * For example, href="myCustomProtocol:A_LONG_VALUE_STRING"
     * <p>
     * For this example, "myCustomProtocol" is the custom protocol and 
     * "A_LONG_VALUE_STRING" is the value.  In this example, the customProtocol 
     * string passed to this method should be "myCustomProtocol".
     * <p>
     * If a ":" character exists in the customProtocol string, an 
     * IllegalArgumentException is thrown.
     * 
     * @param customProtocol A string not containing the ":" character.
     * @param customProtocolHandler An instance of CustomProtocolHandler.
     */
    public void registerCustomProtocolHandler(String customProtocol, 
                                              CustomProtocolHandler customProtocolHandler) {
        // The map is created on first registration. Until then, lookups and dispatch find no
        // handler.
        if (_customProtocolHandlers == null) {
            _customProtocolHandlers = new HashMap();
        }
        // The listener splits a link at its first ":", so a name containing ":" could never match.
        // A null name throws NullPointerException here.
        if (customProtocol.indexOf(":") == -1) {
            // Registering the same name again replaces the earlier handler.
            _customProtocolHandlers.put(customProtocol, customProtocolHandler);
        } else {
            throw new IllegalArgumentException("customProtocol string must not" +
                                               " contain \":\"");
        }
    }
    
    /**
     * Returns a CustomProtocolHandler for the given customProtocol string.
     * 
     * @param customProtocol protocol name of the registered CustomProtocolHandler
     * @return CustomProtocolHandler
     */
    public CustomProtocolHandler getCustomProtocolHandler(String customProtocol) {
        if (_customProtocolHandlers == null) {
            return null;
        } else {
            return (CustomProtocolHandler)_customProtocolHandlers.get(customProtocol);
        }
    }
    
    /******************** PRIVATE CLASS *****************/
    
    private class CustomProtocolListener implements ProtocolListener 
    {    
        /**
         * Protocol listener.  Dispatches the value after the ":" to the
         * handler registered for the protocol name before it.
         */
        public void protocolReceived(ProtocolEvent event) 
        {            
            // Events of any other link type are ignored.
            if (2003 == event.getLinkType()) 
            {
                String linkID = event.getLinkID();
                int index = linkID.indexOf(":");
                // A link with no ":" or with nothing after it is not dispatched.
                if ((index != -1) && (index != (linkID.length() - 1))) {
                    String customProtocol = linkID.substring(0, index);
                    // The link is split at the first ":", so "p:A:B" gives protocol "p" and value
                    // "A:B".
                    String customProtocolValue = linkID.substring(index + 1);
                    
                    if (_customProtocolHandlers != null) {
                        CustomProtocolHandler handler = 
                                (CustomProtocolHandler)_customProtocolHandlers.get(customProtocol);
                        if (handler != null) {
                            // handle the customProtocolValue             
                            handler.handleValue(customProtocolValue);
                        }
                    }
                }
            }
        }
    }
}
