// Stand-in for the maker's UI library: one side of a shuttle, holding items the user picks from.
package oracle.bali.ewt.shuttle;

import java.awt.Component;

import javax.swing.event.ListSelectionListener;

public interface ItemPicker
{
  /**
   * @return the component showing the items
   */
  Component getPickerComponent();

  Object[] getItems();

  Object[] getSelectedItems();

  void addItems(Object[] items);

  void removeItems(Object[] items);

  void addListSelectionListener(ListSelectionListener listener);
}
