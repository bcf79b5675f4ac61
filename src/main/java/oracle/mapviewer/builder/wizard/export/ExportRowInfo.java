/*
 * Holds one export row: a table name, its geometry columns and the chosen column.
 */
package oracle.mapviewer.builder.wizard.export;

public class ExportRowInfo {
	public String table = null;
	public String[] columns = null;
	public String selectedColumn = null;
}
