package oracle.sdovis.util;

public class ClassPathUpdate {
}
