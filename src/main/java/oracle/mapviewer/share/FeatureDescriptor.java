/*
 * Serves as an empty, serializable type description that feature groups hold and pass on.
 */
package oracle.mapviewer.share;

import java.io.Serializable;

/**
 * The description of the features of a feature group (their kind), handed
 * from one group to the group made from it.
 */
public class FeatureDescriptor implements Serializable
{
  public FeatureDescriptor()
  {
  }
}
