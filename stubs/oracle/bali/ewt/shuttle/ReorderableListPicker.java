// Stand-in for the maker's UI library: a list shuttle side whose items the user can move up and down.
package oracle.bali.ewt.shuttle;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;

public class ReorderableListPicker extends ListPicker
{
  public ReorderableListPicker(JList list)
  {
    super(list);
    JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 4));
    JButton up = new JButton("\u25b2");
    JButton down = new JButton("\u25bc");
    up.setToolTipText("Move Up");
    down.setToolTipText("Move Down");
    up.addActionListener(e -> moveSelected(-1));
    down.addActionListener(e -> moveSelected(1));
    buttons.add(up);
    buttons.add(down);
    JPanel east = new JPanel(new BorderLayout());
    east.add(buttons, BorderLayout.NORTH);
    add(east, BorderLayout.EAST);
  }

  /**
   * Moves the selected items one place up (-1) or down (1); an item at the end stays.
   */
  void moveSelected(int step)
  {
    if (isItemsSorted())
      return;
    JList list = getList();
    DefaultListModel model = getModel();
    int[] sel = list.getSelectedIndices();
    if (sel.length == 0)
      return;
    if ((step < 0 && sel[0] == 0) || (step > 0 && sel[sel.length - 1] == model.getSize() - 1))
      return;
    int start = (step < 0) ? 0 : sel.length - 1;
    for (int k = start; k >= 0 && k < sel.length; k -= step)
    {
      int i = sel[k];
      Object item = model.remove(i);
      model.add(i + step, item);
      sel[k] = i + step;
    }
    list.setSelectedIndices(sel);
  }
}
