/*
 * Opens the style picker dialog for a user's styles and turns the pick into a style name for the
 * caller. The dialog's selection and closed status are read after it is shown and before it is
 * disposed. A style owned by another user comes back qualified with that owner's name.
 */
package oracle.mapviewer.builder.style;

import java.awt.Component;

/**
 * Lets the user pick a style with the style picker dialog.
 */
public class StylePickerUtil
{
  /**
   * Same as the five-argument form with canChangeUser set to true.
   */
  public static String callStylePicker(Component parent, StyleManager stymgr, String userName,
                                       String[] styleFilter)
  {
    return callStylePicker(parent, stymgr, userName, styleFilter, true);
  }

  /**
   * Shows the picker for the user's styles of the given types (all types when null).
   *
   * @return the picked style's name, qualified as OWNER:NAME when it belongs to another user
   *         than the given one; null when the picker is cancelled or nothing is picked
   */
  public static String callStylePicker(Component parent, StyleManager stymgr, String userName,
                                       String[] styleFilter, boolean canChangeUser)
  {
    StylePickerDialog picker =
      new StylePickerDialog(stymgr, userName, styleFilter, canChangeUser);
    picker.setLocationRelativeTo(parent);
    picker.setVisible(true);
    String selStyle = picker.getSelectedStyle();
    String selUser = picker.getSelectedUser();
    picker.dispose();
    if (!picker.getClosedStatus() || selStyle == null)
      return null;
    // The owner is compared ignoring case. For user SCOTT, a pick of RED owned by scott gives RED,
    // while a pick of RED owned by MDSYS gives MDSYS:RED.
    if (selUser == null || selUser.equalsIgnoreCase(userName))
      return selStyle;
    return selUser + ":" + selStyle;
  }
}
