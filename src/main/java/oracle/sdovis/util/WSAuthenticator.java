package oracle.sdovis.util;

public class WSAuthenticator {
}
