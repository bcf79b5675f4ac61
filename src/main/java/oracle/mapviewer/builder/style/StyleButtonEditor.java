/*
 * Edits a table cell that holds a style name through a button that opens a style picker.
 * getTableCellEditorComponent loads the cell value into styleName and the button text, and
 * preselects the owner, name and type in the picker when the value has an owner prefix.
 * actionPerformed shows the picker, reads its result, rebuilds styleName when a style was chosen,
 * and stops editing so the table reads getCellEditorValue.
 */
package oracle.mapviewer.builder.style;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * A editor button. When the button is pushed, the style picker will be popped
 * up and to pick any other styles.
 * 
 */

public class StyleButtonEditor extends AbstractCellEditor implements
		TableCellEditor, ActionListener {

	JButton button = null;

	protected static final String EDIT = "edit";

	String styleName = null;

	StylePickerDialog stypicker = null;

	public StyleButtonEditor(StyleManager styManager, String userName,
			String[] styleFilter) {
		super();
		button = new JButton();
		button.setActionCommand(EDIT);
		button.addActionListener(this);

		stypicker = new StylePickerDialog(styManager, userName, styleFilter);

	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {

		if (EDIT.equals(e.getActionCommand())) {
			stypicker.setVisible(true);
			// if the style is base type, need user name
			String pickerUser = stypicker.getUserName();
			String curStyle = button.getText();

			// Blank button text counts as no current style, so hasOwner stays false.
			if (curStyle != null && curStyle.trim().length() < 1)
				curStyle = null;

			boolean hasOwner = false;
			if (curStyle != null) {
				int idx = curStyle.indexOf(':');
				if (idx >= 0) {
					hasOwner = true;
				}
			}

			boolean status = stypicker.getClosedStatus();
			String selUser = stypicker.getSelectedUser();
			String selStyle = stypicker.getSelectedStyle();

			// If the picker did not close with a true status or no style was selected, styleName
			// keeps the value loaded from the cell, so the cell is left unchanged.
			if (status ) {
				if (selStyle != null) {
					styleName = selUser + ":" + selStyle;
					if (hasOwner) {
						styleName = selUser + ":" + selStyle;
					} else {
						// The owner prefix is dropped only when the current value had none and the
						// selected user matches the picker user ignoring case: with current
						// "L.RED" and picker user USER1, picking USER1/L.BLUE gives "L.BLUE",
						// while picking OTHER/L.BLUE gives "OTHER:L.BLUE".
						if (pickerUser != null
								&& selUser.equalsIgnoreCase(pickerUser)) {
							styleName = selStyle;
						} else {
							styleName = selUser + ":" + selStyle;
						}
					}
				}

			}
			// This will stop the current cell editing. Otherwise,
			// you must hit aneother cell to actually stop edit from occuring.
			fireEditingStopped();
		}

	}

	/**
	 * @see javax.swing.CellEditor#getCellEditorValue()
	 */
	public Object getCellEditorValue() {
		// Stays null when the cell value was null and nothing was picked.
		return styleName;
	}

	/**
	 * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable,
	 *      java.lang.Object, boolean, int, int)
	 */
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		styleName = (String) value;// like OWNER:A.xxx
		if (styleName != null) {
			button.setText(styleName);

			int idx = styleName.indexOf(':');
			if (idx >= 0) {
				String owner = styleName.substring(0, idx);
				String sname = styleName.substring(idx + 1, styleName.length());
				// The trimmed name after the colon needs at least two characters; "OWNER:A.PARK"
				// gives "A.", which maps to Area.
				String type = sname.trim().substring(0, 2);
				String styleType = null;
				if (type.equalsIgnoreCase("A.")) {
					styleType = "Area";
				} else if (type.equalsIgnoreCase("C.")) {
					styleType = "Color";
				} else if (type.equalsIgnoreCase("L.")) {
					styleType = "Line";
				} else if (type.equalsIgnoreCase("M.")) {
					styleType = "Marker";
				} else if (type.equalsIgnoreCase("T.")) {
					styleType = "Text";
				} else if (type.equalsIgnoreCase("V.")) {
					styleType = "Advanced";
				} else {
					styleType = null;
				}
				stypicker.setSelectedStyle(owner, sname, styleType);
			}

		} else
			button.setText("");

		return button;
	}

}
