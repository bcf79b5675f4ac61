// Stand-in for the maker's UI library: two pickers side by side with buttons moving items from one to the other.
package oracle.bali.ewt.shuttle;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;

public class Shuttle extends JPanel
{
  public static final String FROM_HEADER = "FromHeader";
  public static final String FROM_FOOTER = "FromFooter";
  public static final String TO_HEADER = "ToHeader";
  public static final String TO_FOOTER = "ToFooter";

  public Shuttle()
  {
    super(new GridBagLayout());
    JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 4));
    buttons.add(_move);
    buttons.add(_remove);
    buttons.add(_moveAll);
    buttons.add(_removeAll);
    _move.setToolTipText("Move");
    _remove.setToolTipText("Remove");
    _moveAll.setToolTipText("Move All");
    _removeAll.setToolTipText("Remove All");
    _move.addActionListener(e -> _shift(_fromPicker, _toPicker, false));
    _remove.addActionListener(e -> _shift(_toPicker, _fromPicker, false));
    _moveAll.addActionListener(e -> _shift(_fromPicker, _toPicker, true));
    _removeAll.addActionListener(e -> _shift(_toPicker, _fromPicker, true));

    GridBagConstraints c = new GridBagConstraints();
    c.gridy = 0;
    c.fill = GridBagConstraints.BOTH;
    c.weighty = 1.0;
    c.insets = new Insets(4, 4, 4, 4);
    c.gridx = 0;
    c.weightx = 1.0;
    super.addImpl(_fromColumn, c, -1);
    c.gridx = 1;
    c.weightx = 0.0;
    c.fill = GridBagConstraints.NONE;
    super.addImpl(buttons, c, -1);
    c.gridx = 2;
    c.weightx = 1.0;
    c.fill = GridBagConstraints.BOTH;
    super.addImpl(_toColumn, c, -1);
  }

  /**
   * Mnemonics of the Move, Remove, Move All and Remove All buttons, in that order.
   */
  public void setButtonMnemonics(int[] mnemonics)
  {
    JButton[] buttons = { _move, _remove, _moveAll, _removeAll };
    for (int i = 0; i < buttons.length && i < mnemonics.length; i++)
      buttons[i].setMnemonic(mnemonics[i]);
  }

  public void setFromPicker(ItemPicker picker)
  {
    _fromPicker = _install(_fromColumn, _fromPicker, picker);
  }

  public ItemPicker getToPicker()
  {
    return _toPicker;
  }

  public void setToPicker(ItemPicker picker)
  {
    _toPicker = _install(_toColumn, _toPicker, picker);
  }

  /**
   * @param name one of FromHeader, FromFooter, ToHeader, ToFooter
   * @return the component placed there, or null
   */
  public Component getComponent(String name)
  {
    return _named.get(name);
  }

  /**
   * Components added with a name of FromHeader, FromFooter, ToHeader or ToFooter go above or
   * below the lists.
   */
  protected void addImpl(Component comp, Object constraints, int index)
  {
    if (!_isSlot(constraints))
    {
      super.addImpl(comp, constraints, index);
      return;
    }
    Component old = _named.get(constraints);
    if (old != null)
      remove(old);
    String name = (String)constraints;
    JPanel column = name.startsWith("From") ? _fromColumn : _toColumn;
    column.add(comp, name.endsWith("Header") ? BorderLayout.NORTH : BorderLayout.SOUTH);
    _named.put(name, comp);
    revalidate();
  }

  public void remove(Component comp)
  {
    for (Map.Entry<String, Component> e : _named.entrySet())
    {
      if (e.getValue() == comp)
      {
        comp.getParent().remove(comp);
        _named.remove(e.getKey());
        revalidate();
        repaint();
        return;
      }
    }
    super.remove(comp);
  }

  private static boolean _isSlot(Object constraints)
  {
    return FROM_HEADER.equals(constraints) || FROM_FOOTER.equals(constraints)
      || TO_HEADER.equals(constraints) || TO_FOOTER.equals(constraints);
  }

  private ItemPicker _install(JPanel column, ItemPicker old, ItemPicker picker)
  {
    if (old != null)
      column.remove(old.getPickerComponent());
    if (picker != null)
    {
      column.add(picker.getPickerComponent(), BorderLayout.CENTER);
      picker.addListSelectionListener(e -> _updateButtons());
    }
    column.revalidate();
    column.repaint();
    if (column == _fromColumn)
      _fromPicker = picker;
    else
      _toPicker = picker;
    _updateButtons();
    return picker;
  }

  /**
   * Moves the selected items (or all of them) from one picker to the other.
   */
  private void _shift(ItemPicker from, ItemPicker to, boolean all)
  {
    if (from == null || to == null)
      return;
    Object[] items = all ? from.getItems() : from.getSelectedItems();
    if (items.length == 0)
      return;
    from.removeItems(items);
    to.addItems(items);
    _updateButtons();
  }

  private void _updateButtons()
  {
    boolean both = _fromPicker != null && _toPicker != null;
    _move.setEnabled(both && _fromPicker.getSelectedItems().length > 0);
    _remove.setEnabled(both && _toPicker.getSelectedItems().length > 0);
    _moveAll.setEnabled(both && _fromPicker.getItems().length > 0);
    _removeAll.setEnabled(both && _toPicker.getItems().length > 0);
  }

  private final JPanel _fromColumn = new JPanel(new BorderLayout(0, 4));
  private final JPanel _toColumn = new JPanel(new BorderLayout(0, 4));
  private final Map<String, Component> _named = new HashMap<>();
  private final JButton _move = new JButton(">");
  private final JButton _remove = new JButton("<");
  private final JButton _moveAll = new JButton(">>");
  private final JButton _removeAll = new JButton("<<");
  private ItemPicker _fromPicker;
  private ItemPicker _toPicker;
}
