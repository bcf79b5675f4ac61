package oracle.mapviewer.builder.style;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.AttributePanel;
import oracle.mapviewer.builder.control.PreviewChangeListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.preferences.PreferencesData;
import oracle.sdovis.StyleRowData;
import oracle.sdovis.style.Style;

/**
 * This class provides a common UI for displaying basic style properties like
 * style name, description and preview picture. This class also provides the
 * ability to add component specific attributes in the options panel.
 * 
 */

public class SimpleStyleEditor extends JPanel {

	/**
	 * Instance of JLabel
	 */
	private JLabel jLabel1 = new JLabel();
	/**
	 * Instance of JTextField
	 */
	private JTextField jTextField_name = new JTextField();
	/**
	 * Instance of JLabel.
	 */
	private JLabel jLabel2 = new JLabel();
	/**
	 * Instance of JTextField
	 */
	private JTextField jTextField_description = new JTextField();
	/**
	 * Instance of PreviewPanel
	 */
	private PreviewPanel jPanel_preview = new PreviewPanel();
	/**
	 * Instance of LayoutManager
	 */
	private GridLayout gridLayout1 = new GridLayout();
	/**
	 * Instance of AttributePanel
	 */
	private AttributePanel optionsPanel = new AttributePanel(
			MessagesBundle.getMessage("Label_style_options"));

	/**
	 * Set on every key typed into the name or description field; setStyleName and
	 * setStyleDescription do not set it, and only setModified clears it.
	 */
	private boolean modified = false;
	/**
	 * Boolean to determine if the Top panel is editable.
	 */
	private boolean editable = false;

	/**
	 * Button to refresh the preview panel.
	 */
	private JButton refresh_Button = new JButton();

	/**
	 * Button to display back ground options.
	 */
	private JButton background_Button = new JButton();
	/**
	 * Instance of LayoutManager
	 */
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	/**
	 * Instance of Vector.
	 */
	private Vector changeListeners = new Vector();
	/**
	 * Instance of PreviewChangeListener.
	 */
	private PreviewChangeListener prvListener = new PreviewChangeListener();

	/**
	 * SimpleStyleEditor constructor.
	 */
	public SimpleStyleEditor() {
		super();
		try {
			// An exception from jbInit is only printed, so the panel can be returned partly built.
			jbInit();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Method to do the necessary UI initializations.
	 */
	private void jbInit() throws Exception {

		setLayout(gridBagLayout1);
		setSize(new Dimension(502, 209));
		jLabel1.setText(MessagesBundle.getMessage("Label_name"));
		jTextField_name
				.setToolTipText(MessagesBundle
						.getMessage("Textfield_stylename_tooltip"));
		jLabel2.setText(MessagesBundle.getMessage("Label_description"));
		jTextField_description
				.setToolTipText(MessagesBundle
						.getMessage("Textfield_styledescription_tooltip"));
		jPanel_preview.setMaximumSize(new Dimension(120, 40));
		jPanel_preview.setMinimumSize(new Dimension(70, 40));

		// The options panel fills row 3 across all five columns and takes all spare width and
		// height; name and description sit in columns 0-2, with the preview in columns 3-4 of rows
		// 0-1 above the two buttons.
		add(optionsPanel, new GridBagConstraints(0, 3, 5, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
						10, 10, 10, 10), 0, 0));
		add(jPanel_preview, new GridBagConstraints(3, 0, 2, 2, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 10, 0, 10), 0, 0));
		add(jTextField_description, new GridBagConstraints(2, 1, 1, 1, 1.0,
				0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 10), 0, 0));
		add(jLabel2, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(10, 10, 0, 0), 3, 1));
		add(jTextField_name, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(10, 0, 0, 10), 0, 0));
		add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
						10, 10, 0, 0), 9, 1));
		add(refresh_Button, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,
						10, 0, 10), 4, 2));

		add(background_Button, new GridBagConstraints(4, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,
						10, 0, 10), 4, 2));

		refresh_Button.setToolTipText(MessagesBundle
				.getMessage("Button_refreshpreview_tooltip"));
		refresh_Button.setText(MessagesBundle.getMessage("Button_preview"));
		refresh_Button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				refresh_Button_actionPerformed(e);
			}
		});
		background_Button
				.setText(MessagesBundle.getMessage("Button_background"));
		background_Button.setToolTipText(MessagesBundle
				.getMessage("Button_background_tooltip"));
		background_Button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				background_Button_actionPerformed(e);
			}
		});
		jTextField_name.setMaximumSize(new Dimension(300, 30));
		jTextField_name.addKeyListener(new KeyListener() {

			public void keyPressed(KeyEvent e) {

			}

			public void keyReleased(KeyEvent e) {

			}

			public void keyTyped(KeyEvent e) {
				// Any typed key counts, even one that leaves the text unchanged, and listeners are
				// notified on every keystroke.
				modified = true;
				fireStateChanged();
			}

		});
		jTextField_description.setMaximumSize(new Dimension(300, 30));
		jTextField_description.addKeyListener(new KeyListener() {

			public void keyPressed(KeyEvent e) {

			}

			public void keyReleased(KeyEvent e) {

			}

			public void keyTyped(KeyEvent e) {
				modified = true;
				fireStateChanged();
			}

		});

	}

	/**
	 * Method to set the preview picture according to the style.
	 */
	public void setPreview(Style sc) {

		// These fixed 90x65 sizes replace the 70x40 minimum set in jbInit.
		int w = 90; // default preview panel width
		int h = 65;
		jPanel_preview.setPreferredSize(new Dimension(w, h));
		jPanel_preview.setMinimumSize(new Dimension(w, h));
		jPanel_preview.setStyle(sc);
	}

	/**
	 * Event to perform if the 'Preview' button is pressed.
	 */
	private void refresh_Button_actionPerformed(ActionEvent e) {
		// In this class getCurrentStyleObject returns null, so the preview receives a null style
		// unless that method is overridden.
		Style style = getCurrentStyleObject();

		setPreview(style);
	}

	/**
	 * This method gets called when the top panel needs to be disabled for
	 * editing.
	 */
	public void enableAll(boolean v) {
		jTextField_name.setEnabled(v);
		jTextField_description.setEnabled(v);
	}

	/**
	 * This method is gets called when an existing style is being edited.
	 */
	public void setEditable(boolean v) {
		// Only the name and description fields are enabled or disabled; the buttons and options
		// panel stay as they are.
		enableAll(v);
		editable = v;

	}

	/**
	 * Method to determine if the Top panel has the edit mode is on.
	 */
	public boolean isEditable() {
		return editable;
	}

	/**
	 * Method to return the Style object created by the styleEditor screen.
	 */
	public Style getCurrentStyleObject() {
		// With null here, getCurrentStyleModel also returns null.
		return null;
	}

	/**
	 * Gets the current style data in a StyleRowData object.
	 */
	public StyleRowData getCurrentStyleModel() {
		Style style = getCurrentStyleObject();
		if (style == null)
			return null;
		String def = style.getDefinition();

		StyleRowData mod = new StyleRowData();
		// The name is trimmed and upper-cased, e.g. " my_style " becomes "MY_STYLE"; the
		// description is stored untrimmed.
		mod.name = getStyleName().toUpperCase();
		mod.description = getStyleDescription();
		mod.definition = def;

		return mod;

	}

	/**
	 * Method to check if the style Data is modified.
	 */
	public boolean isModified() {
		return modified;
	}

	/**
	 * Method to set the modified flag of the top panel.
	 */
	public void setModified(boolean v) {

		modified = v;
	}

	/**
	 * Gets the value of the style name text field.
	 */
	public String getStyleName() {
		return jTextField_name.getText().trim();
	}

	/**
	 * Sets the value of the style name text field.
	 */
	public void setStyleName(String name) {
		// Null clears the field instead of being passed to setText.
		if (name != null) {
			jTextField_name.setText(name);
		} else {
			jTextField_name.setText("");
		}
	}

	/**
	 * Gets the value of the style description text field.
	 */
	public String getStyleDescription() {
		return jTextField_description.getText();
	}

	/**
	 * Sets the value of the style description text field.
	 */
	public void setStyleDescription(String desc) {
		if (desc == null) {
			jTextField_description.setText("");
		} else {
			jTextField_description.setText(desc);
		}
	}

	/**
	 * Checks if the style to be edited is a Database style.
	 */
	public boolean isDBstyle() {
		// The DB-style flag comes only from whether the name field is editable, which
		// setStyleNameEditable controls.
		if (jTextField_name.isEditable()) {
			return false;
		}
		return true;
	}

	public void setStyleNameEditable(boolean value) {
		jTextField_name.setEditable(value);

	}

	public AttributePanel getAttributePanel() {
		return optionsPanel;

	}

	/**
	 * Method to add change listeners.
	 */
	public void addChangeListener(ChangeListener c) {
		if (c != null) {
			changeListeners.add(c);
		}
	}

	/**
	 * Notifies all listeners that have registered interest for notification on
	 * this event type.
	 */
	public void fireStateChanged() {
		ChangeEvent e = new ChangeEvent(this);
		// Listeners are copied first, so one that adds listeners during notification does not
		// change this pass.
		ChangeListener[] listeners = (ChangeListener[]) changeListeners
				.toArray(new ChangeListener[changeListeners.size()]);
		// Notify the listeners in the order they were added
		if (listeners != null) {
			for (int i = 0; i < listeners.length; i++) {
				listeners[i].stateChanged(e);
			}
		}
	}

	/**
	 * Method to remove the change listeners.
	 */
	public void removeChangeListeners() {
		changeListeners.clear();
	}

	/**
	 * Event to update the Preview panel when a background color is chosen in
	 * the color chooser dialog.
	 */
	private void background_Button_actionPerformed(ActionEvent e) {
		Color c = null;

		Color fc = jPanel_preview.getBackgroundColor();

		// The button's parent owns the dialog; a cancelled dialog returns null and nothing
		// changes.
		c = JColorChooser.showDialog(((Component) e.getSource()).getParent(),
				MessagesBundle.getMessage("Choose_background_color"), fc);
		if (c != null) {

			jPanel_preview.setBackgroundColor(c);
			jPanel_preview.repaint();

			// Only DB styles send the chosen colour on, as a StylePreferences keyed by the trimmed
			// style name and used as the event source.
			if (isDBstyle()) {
				PreferencesData.StylePreferences prefs = new PreferencesData.StylePreferences();
				prefs.entityName = getStyleName();
				prefs.background = c;
				prvListener.stateChanged(new ChangeEvent(prefs));

			}
		}

	}

	/**
	 * Sets the Backgroundcolor of the Style preview panel.
	 */
	public void setPreviewBackground(Color c) {
		// Null is ignored and the current background is kept.
		if (c != null) {

			jPanel_preview.setBackgroundColor(c);
		}
	}

}
