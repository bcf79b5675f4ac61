/*
 * Adds one base-to-target style dependency for user MV and one for MVDEMO, then removes MV's in
 * both directions using the lowercase name. Both lookups for MVDEMO must still return its single
 * entry, though MVDEMO begins with MV.
 */
package oracle.mapviewer.builder.style;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

/** Closing a user's connection drops that user's style dependencies and no one else's. */
public class StyleDependencyManagerTest
{
  @Test
  public void removingAUserKeepsTheDependenciesOfAUserWithALongerName()
  {
    StyleDependencyManager deps = new StyleDependencyManager();
    deps.addDependency("MV:L.ROAD", "MV:V.ROADS", 0);
    deps.addDependency("MVDEMO:L.ROAD", "MVDEMO:V.ROADS", 0);
    deps.removeTargetDependenciesForUser("mv");
    deps.removeBaseDependenciesForUser("mv");
    assertArrayEquals(new String[] { "MVDEMO:V.ROADS" }, deps.getTargetNamesForBaseStyle("MVDEMO:L.ROAD"));
    assertArrayEquals(new String[] { "MVDEMO:L.ROAD" }, deps.getBaseNamesForTargetStyle("MVDEMO:V.ROADS"));
  }
}
