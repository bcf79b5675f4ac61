// Stand-in for the maker's UI library: a shuttle side showing its items in a list.
package oracle.bali.ewt.shuttle;

import java.awt.BorderLayout;
import java.awt.Component;

import java.text.Collator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionListener;

public class ListPicker extends JPanel implements ItemPicker
{
  /**
   * The list gets a model that can change, holding the items of the one it had.
   */
  public ListPicker(JList list)
  {
    super(new BorderLayout());
    _list = list;
    ListModel old = list.getModel();
    _model = new DefaultListModel();
    for (int i = 0; i < old.getSize(); i++)
      _model.addElement(old.getElementAt(i));
    list.setModel(_model);
    add(new JScrollPane(list), BorderLayout.CENTER);
  }

  public JList getList()
  {
    return _list;
  }

  /**
   * Sorted pickers keep their items in alphabetical order; others keep the order given.
   */
  public void setItemsSorted(boolean sorted)
  {
    _sorted = sorted;
    if (sorted)
      _sort();
  }

  public boolean isItemsSorted()
  {
    return _sorted;
  }

  public Component getPickerComponent()
  {
    return this;
  }

  public Object[] getItems()
  {
    return _model.toArray();
  }

  public Object[] getSelectedItems()
  {
    return _list.getSelectedValuesList().toArray();
  }

  public void addItems(Object[] items)
  {
    for (Object item : items)
      _model.addElement(item);
    if (_sorted)
      _sort();
    _list.clearSelection();
    for (Object item : items)
    {
      int i = _model.indexOf(item);
      _list.addSelectionInterval(i, i);
    }
  }

  public void removeItems(Object[] items)
  {
    for (Object item : items)
      _model.removeElement(item);
  }

  public void addListSelectionListener(ListSelectionListener listener)
  {
    _list.addListSelectionListener(listener);
  }

  DefaultListModel getModel()
  {
    return _model;
  }

  private void _sort()
  {
    List<Object> items = new ArrayList<>(Arrays.asList(_model.toArray()));
    Collator collator = Collator.getInstance();
    items.sort((a, b) -> collator.compare(String.valueOf(a), String.valueOf(b)));
    _model.clear();
    for (Object item : items)
      _model.addElement(item);
  }

  private final JList _list;
  private final DefaultListModel _model;
  private boolean _sorted;
}
