/*
 * Lets a user browse one owner's styles of one type. Both combo boxes call showStyles on every
 * change, and showStyles asks the StyleManager for that owner's styles, loading them on first use.
 * The filling flag mutes those calls while the code itself changes the combos, in the constructor
 * and in setSelectedStyle, so each change refreshes the table once. Callers read the choice
 * through getSelectedUser and getSelectedStyle.
 */
package oracle.mapviewer.builder.style;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * The body of the style picker: the owner and the type of the styles shown, and the table of
 * the owner's styles of that type with their icons.
 */
public class StylePickerPanel extends JPanel
{
  /**
   * Used when no style filter is given; filter entries are upper-cased the same way.
   */
  private static final String[] ALL_TYPES = { "AREA", "COLOR", "LINE", "MARKER", "TEXT",
    "ADVANCED" };

  private StyleManager stymgr = null;
  private JLabel userLabel = new JLabel();
  private JComboBox userCombo = new JComboBox();
  private JLabel typeLabel = new JLabel();
  private JComboBox typeCombo = new JComboBox();
  private StyleTableModel tableModel = new StyleTableModel();
  private JTable table = new JTable(tableModel);
  /**
   * True while the code sets the combos, so the shared listener skips refreshing.
   */
  private boolean filling = false;

  public StylePickerPanel()
  {
    this(null, null, null);
  }

  public StylePickerPanel(StyleManager stymgr, String userName, String[] styleFilter)
  {
    super(new GridBagLayout());
    this.stymgr = stymgr;
    String[] types = styleFilter == null ? ALL_TYPES : styleFilter;
    filling = true;
    for (int i = 0; i < types.length; i++)
      typeCombo.addItem(types[i].toUpperCase());
    String[] users = stymgr == null ? null : stymgr.getAllSDOUserNames();
    if (users != null)
      for (int i = 0; i < users.length; i++)
        userCombo.addItem(users[i]);
    if (userName != null)
    {
      // A non-editable JComboBox selects only items in its list, so an unknown user is added,
      // upper-cased like the lookup, before being selected.
      if (!contains(userCombo, userName.toUpperCase()))
        userCombo.addItem(userName.toUpperCase());
      userCombo.setSelectedItem(userName.toUpperCase());
    }
    filling = false;

    userLabel.setText(MessagesBundle.getMessage("Label_user"));
    typeLabel.setText(MessagesBundle.getMessage("Label_style_type"));
    table.setRowHeight(36);
    table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    ActionListener refresh = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Skips the refresh while the combos are being filled by code; the caller refreshes
        // afterwards.
        if (!filling)
          showStyles();
      }
    };
    userCombo.addActionListener(refresh);
    typeCombo.addActionListener(refresh);

    add(userLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                          GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    add(userCombo, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                          GridBagConstraints.HORIZONTAL,
                                          new Insets(5, 5, 5, 5), 0, 0));
    add(typeLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                          GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    add(typeCombo, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                          GridBagConstraints.HORIZONTAL,
                                          new Insets(5, 5, 5, 5), 0, 0));
    add(new JScrollPane(table), new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0,
                                                       GridBagConstraints.CENTER,
                                                       GridBagConstraints.BOTH,
                                                       new Insets(5, 5, 5, 5), 0, 0));
    // The first listing happens once both combos hold their initial values.
    showStyles();
  }

  public void setUserSelectionEnabled(boolean enabled)
  {
    userCombo.setEnabled(enabled);
  }

  public boolean getUserSelectionEnabled()
  {
    return userCombo.isEnabled();
  }

  public void setTableData(String[] names, ImageIcon[] icons)
  {
    tableModel.setData(names, icons);
  }

  public String getSelectedUser()
  {
    return (String)userCombo.getSelectedItem();
  }

  /**
   * The name of the selected style, or null when no row is selected.
   */
  public String getSelectedStyle()
  {
    int row = table.getSelectedRow();
    // getSelectedRow is -1 with no selection, which gives null.
    return row < 0 ? null : tableModel.getStyleName(row);
  }

  public StyleTableModel getTableModel()
  {
    return tableModel;
  }

  public JTable getTable()
  {
    return table;
  }

  /**
   * Shows the user's styles of the type and selects the style; false when it isn't listed.
   */
  public boolean setSelectedStyle(String user, String style, String type)
  {
    // Mutes the listener so the user and type changes below do not each reload the table.
    filling = true;
    if (user != null)
    {
      if (!contains(userCombo, user.toUpperCase()))
        userCombo.addItem(user.toUpperCase());
      userCombo.setSelectedItem(user.toUpperCase());
    }
    // An unknown or null type leaves the current type selected rather than adding it.
    if (type != null && contains(typeCombo, type.toUpperCase()))
      typeCombo.setSelectedItem(type.toUpperCase());
    filling = false;
    showStyles();
    // A null style skips the search and returns false; otherwise the first name that matches
    // ignoring case is selected.
    for (int i = 0; style != null && i < tableModel.getRowCount(); i++)
    {
      if (tableModel.getStyleName(i).equalsIgnoreCase(style))
      {
        table.setRowSelectionInterval(i, i);
        // Scrolls so a match far down the list is visible.
        table.scrollRectToVisible(table.getCellRect(i, 0, true));
        return true;
      }
    }
    return false;
  }

  /**
   * Lists the selected user's styles of the selected type, loading the user's styles first when
   * the style manager holds none of them.
   */
  private void showStyles()
  {
    String user = getSelectedUser();
    String type = (String)typeCombo.getSelectedItem();
    // Without a manager, user or type, the table is emptied rather than left with old rows.
    if (stymgr == null || user == null || type == null)
    {
      tableModel.setData(null, null);
      return;
    }
    UserStyles usersty = stymgr.getUserStyles(user);
    if (usersty == null)
    {
      // Styles are loaded only for a user the manager holds nothing for; if that still yields
      // none, the table is emptied.
      stymgr.loadStyles(user, null);
      usersty = stymgr.getUserStyles(user);
    }
    if (usersty == null)
    {
      tableModel.setData(null, null);
      return;
    }
    // Asks for the names of the single selected type, then fetches each name's icon so both arrays
    // line up row by row.
    String[] names = usersty.getStyleNames(new String[] { type });
    ImageIcon[] icons = new ImageIcon[names.length];
    for (int i = 0; i < names.length; i++)
      icons[i] = usersty.getIcon(names[i]);
    tableModel.setData(names, icons);
  }

  /**
   * Uses equals, so matching is case-sensitive; callers upper-case names before checking.
   */
  private static boolean contains(JComboBox combo, Object item)
  {
    for (int i = 0; i < combo.getItemCount(); i++)
      if (combo.getItemAt(i).equals(item))
        return true;
    return false;
  }
}
