/*
 * Checks how SharedUtils finds bind variables in a theme condition.
 */
package oracle.mapviewer.share.util;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/** The binding variables the map panels fill in before a theme query is run. */
public class SharedUtilsTest
{
  @Test
  public void bindingVariablesSkipQuotedColons()
  {
    // :1 and :kind count, but the colon inside the quoted '12:30' does not. A condition with no
    // variables gives null, not an empty array.
    String cond = "id = :1 and t > '12:30' and kind in (:kind)";
    assertEquals(2, SharedUtils.countBindingVariables(cond));
    assertArrayEquals(new String[] {"1", "kind"}, SharedUtils.getBindingVariablesNames(cond));
    assertNull(SharedUtils.getBindingVariablesNames("id = 1"));
  }
}
