package oracle.apps.fnd.flexj;

/**
 * Supplies the stored values of the segments when a flexfield loads its values (loadValues).
 */
public interface FlexListener
{
  /**
   * The stored value (id, or value when the value set has no id) of a segment, or null.
   */
  String getStorage(Segment segment) throws Exception;
}
