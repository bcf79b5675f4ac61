package oracle.sdovis.util;

public class HttpGetThread {
}
