/*
 * Setting the terminateEditOnFocusLost client property makes Swing stop the active cell editor and
 * store its value when focus moves elsewhere.
 */
package oracle.mapviewer.builder.control;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * A table whose cell being edited is committed when the table loses the focus, so that reading
 * its model right after typing gets the typed value.
 */
class MyJTable extends JTable
{
  public MyJTable(TableModel model)
  {
    super(model);
    putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
  }
}
