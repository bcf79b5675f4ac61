package oracle.mapviewer.builder.style;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * This class provides UI to set the Width and color of a given style.
 */
public class StrokePanel extends JPanel {

	/**
	 * Instance of JLabel
	 */
	private JLabel jLabel_filler = new JLabel();

	/**
	 * Set by any spinner value change; isModified also reports changes held by the colour panel.
	 */
	private boolean modified = false;
	/**
	 * Instance of JLabel
	 */
	private JLabel jLabel1 = new JLabel();
	/**
	 * Instance of JSpinner, which is used to spinning the stroke width of the
	 * style.
	 */
	private JSpinner jSpinner1 = new JSpinner();
	/**
	 * Instance of SpinnerModel
	 */
	private SpinnerModel spinModel = new SpinnerNumberModel(1.0, 0.0, 300.0,
			1.0);
	/**
	 * Instance of the ColorPanel Class.
	 */
	private ColorPanel colorPanel = new ColorPanel();
	/**
	 * Instance of GridBagLayout used by this UI.
	 */
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	/**
	 * Instance of JLabel
	 */
	private JLabel label_Filler = new JLabel();

	/**
	 * Listeners kept here are also registered on the colour panel, which notifies them of colour
	 * changes itself.
	 */
	private Vector changeListeners = new Vector();

	/**
	 * StrokePanel constructor. This method just calls jbInit to initiate
	 * the UI.
	 */

	public StrokePanel() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Method to initialize the UI.
	 */
	private void jbInit() throws Exception {

		setLayout(gridBagLayout1);
		setSize(new Dimension(369, 115));
		setPreferredSize(new Dimension(230, 115));
		// Programmatic changes through setStrokeWidth also mark the panel modified and notify
		// listeners whenever the model sees a new value.
		spinModel.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				modified = true;
				fireStateChanged();
			}

		});
		// The spinner arrows keep the width between 0 and 300 in steps of 1, starting at 1.0.
		jSpinner1.setModel(spinModel);

		jLabel_filler.setPreferredSize(new Dimension(0, 0));
		jLabel1.setText(MessagesBundle.getMessage("Label_width"));

		add(colorPanel, new GridBagConstraints(0, 1, 3, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(
						10, 0, 0, 10), 0, 0));
		add(jSpinner1, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 0, 0, 0), 0, 0));
		add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,
						10, 0, 0), 8, 6));
		// A gridheight of 0 is REMAINDER; the 100 pixels of horizontal padding keep this column
		// wide even though the label is empty.
		add(jLabel_filler, new GridBagConstraints(2, 2, 2, 0, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 100, 5));
		// The weight of 1.0 takes all spare height, so the rows above stay at the top.
		add(label_Filler, new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));

	}

	/**
	 * Method to get the instance of the ColorPanel Class to this UI.
	 */
	public ColorPanel getColorPanel() {
		return colorPanel;
	}

	/**
	 * Method to get the modified flag of this UI.
	 */
	public boolean isModified() {
		// True if either the width or the colour panel changed.
		if (modified || colorPanel.isModified()) {
			return true;
		}
		return false;
	}

	/**
	 * Method to set the modified flag of this UI.
	 */
	public void setModified(boolean value) {
		// Sets both flags, so a reset also clears the colour panel.
		modified = value;
		colorPanel.setModified(value);
	}

	/**
	 * Sends a mouse moved call to every registered mouse motion listener.
	 */
	private void checkMouseMotionListeners() {
		MouseMotionListener[] mmotion = getMouseMotionListeners();
		if (mmotion != null) {
			for (int i = 0; i < mmotion.length; i++) {
				// Each listener receives a null event and must not use it.
				mmotion[i].mouseMoved(null);
			}
		}

	}

	/**
	 * Method to get the stroke width of the style.
	 */
	public float getStrokeWidth() {
		// floatValue works whether the model holds a Double or a Float.
		return ((SpinnerNumberModel) jSpinner1.getModel()).getNumber()
				.floatValue();
	}

	/**
	 * Method to set the stroke width.
	 */
	public void setStrokeWidth(float width) {
		((SpinnerNumberModel) jSpinner1.getModel()).setValue(new Double(width));
	}

	/**
	 * Method to add change listeners.
	 */
	public void addChangeListener(ChangeListener c) {
		if (c != null) {
			// The listener is added in both places; removeChangeListeners clears both.
			colorPanel.addChangeListener(c);
			changeListeners.add(c);
		}
	}

	/**
	 * Notifies all listeners that have registered interest for notification on
	 * this event type.
	 */
	public void fireStateChanged() {

		ChangeEvent e = new ChangeEvent(this);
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

		colorPanel.removeChangeListeners();
		changeListeners.clear();
	}

	/**
	 * Method to enable or disable the UI controls
	 */
	public void allowChanges(boolean enable) {
		jSpinner1.setEnabled(enable);
		colorPanel.allowChanges(enable);
	}

	public void setWidthFieldsVisible(boolean visible) {
		jLabel1.setVisible(visible);
		jSpinner1.setVisible(visible);
	}
}
