/*
 * Sends an admin request to a map server through RestTool, using the given web user and password,
 * and returns the response text. A blank user, password or request is logged and gives null
 * without any network call.
 */
package oracle.mapviewer.builder.util;

import java.util.logging.Logger;

import oracle.lbs.rest.util.RestTool;
import oracle.mapviewer.share.util.LogFactory;

public class AdminRequest 
{
    private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);

    public static String send(String webUser, String webPassword, String mvServer, String request)
    {
        if (webUser == null || webUser.trim().length() == 0)
        {
            log.warning("Web server user is null.");
            return null;
        }

        if (webPassword == null || webPassword.trim().length() == 0)
        {
            log.warning("Web server password is null.");
            return null;
        }

        if (mvServer == null || mvServer.trim().length() == 0)
        {
            log.warning("MapViewer server is null.");
        }

        if (request == null || request.trim().length() == 0)
        {
            log.warning("Admin request is null.");
            return null;
        }


        // The request text goes in as the XML request data of a GET to mvServer, and whatever
        // getProtectedResource returns is passed back unchanged.
        RestTool rt = new RestTool();
        rt.setDebug(false);
        rt.setUser(webUser);
        rt.setPassword(webPassword);
        rt.setXmlRequestData(request);
        rt.setUrl(mvServer);
        rt.setType("get");
        return rt.getProtectedResource(null);
    }
}
