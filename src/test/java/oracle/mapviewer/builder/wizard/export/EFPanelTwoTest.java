/*
 * Adds two tables to EFPanelTwo, one with two geometry columns and a chosen one, then switches the
 * selection away and back. The first table's chosen column must survive the switch.
 */
package oracle.mapviewer.builder.wizard.export;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The export job's table page: each table keeps the geometry column chosen for it, which the
 * export then reads.
 */
public class EFPanelTwoTest
{
  @Test
  public void reselectingATableKeepsItsGeometryColumn()
  {
    EFPanelTwo panel = new EFPanelTwo();
    panel.addData("ROADS", new String[] { "GEOM", "CENTERLINE" }, "CENTERLINE");
    panel.addData("PARKS", new String[] { "SHAPE" }, "SHAPE");
    // Selecting rows 0, 1 and 0 again must leave ROADS on CENTERLINE, not reset it to its first
    // column GEOM.
    panel.selectRow(0);
    panel.selectRow(1);
    panel.selectRow(0);
    assertEquals("CENTERLINE", panel.getGeometryColumn(0));
  }
}
