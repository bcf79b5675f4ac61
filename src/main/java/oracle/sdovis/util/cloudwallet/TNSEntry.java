/*
 * Keeps the service name as the name and the connect descriptor as the value.
 */
package oracle.sdovis.util.cloudwallet;

/**
 * A net service of a tnsnames.ora file: its name and connect descriptor.
 */
public class TNSEntry extends SimpleTNSParameter {

  public TNSEntry(String name, String descriptor) {
    super(name, descriptor);
  }
}
