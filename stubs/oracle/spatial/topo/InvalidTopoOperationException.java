// Stand-in for the spatial topology library's exception for an edit that would break the topology.
package oracle.spatial.topo;

public class InvalidTopoOperationException extends Exception {
  private static final long serialVersionUID = 1L;

  public InvalidTopoOperationException(String message) {
    super(message);
  }
}
