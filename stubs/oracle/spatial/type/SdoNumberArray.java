// Stand-in for the spatial library's custom type mapping of SDO_NUMBER_ARRAY: a list of numbers (ids handed back by topology edits).
package oracle.spatial.type;

import java.math.BigDecimal;

public class SdoNumberArray {
  private final BigDecimal[] values;

  SdoNumberArray(BigDecimal[] values) {
    this.values = values;
  }
}
