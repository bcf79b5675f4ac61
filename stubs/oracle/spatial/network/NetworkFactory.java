// Stand-in for the spatial network library's factory: only the bounding box it is asked to make.
package oracle.spatial.network;

public class NetworkFactory {
  private NetworkFactory() {
  }

  public static MBR createMBR(double[] low, double[] high) {
    return new MBR(low, high);
  }
}
