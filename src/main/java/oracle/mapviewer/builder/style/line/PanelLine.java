/*
 * Swing panel for editing one line of a line style, either the center line or the wing line: its
 * width, dash pattern and color, plus an optional fence edited in a DialogFence. setStyle loads
 * the controls from a StyleLine's LineStyleModel without changing the modified state. getLineModel
 * reads the controls back into a LineModel and includes a fence model only when the checkbox is
 * ticked and a dialog exists. Each user edit sets the modified flag and calls mouseMoved(null) on
 * every registered MouseMotionListener, which is how listeners such as a preview learn of changes.
 * isModified combines this flag with the color panel's own flag.
 */
package oracle.mapviewer.builder.style.line;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.style.ColorPanel;
import oracle.mapviewer.share.style.LineStyleModel;
import oracle.sdovis.style.Style;
import oracle.sdovis.style.StyleLine;

/**
* This class is the GUI component for displaying and editing a
* LineModel-based model.
*
*/
public class PanelLine extends JPanel {

	private JLabel jLabel1 = new JLabel();
	private JLabel jLabel4 = new JLabel();
	private JTextField jTextFieldDash = new JTextField();
	private JLabel jLabel5 = new JLabel();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private JLabel jLabelFiller = new JLabel();
	private JSpinner jSpinner1 = new JSpinner();
	private Color color = null;
	/**
	 * Last FenceModel taken from the dialog; getLineModel sets it to null when no fence applies.
	 */
	private FenceModel fence;
	/**
	 * Created on demand, either by setStyle for a center line with hash marks or by the first
	 * press of the Fence button. setStyle resets it to null for center lines.
	 */
	DialogFence fenceDlg = null;
	/**
	 * Remembered so that enableAll(true) does not turn the checkbox back on after
	 * setFenceAllowed(false).
	 */
	private boolean fenceAllowed = true;
	private StyleLine style = null;
	private JCheckBox jCheckBoxFence = new JCheckBox();
	private JButton jButtonFence = new JButton();
	private static ImageIcon icon =
		Icons.getIcon("hashmark.gif");
	private String borderTitle = null;
	private ColorPanel colorPanel = new ColorPanel(); //used for line color only
	/**
	 * Set by the spinner, dash typing, the fence checkbox and the fence button; isModified also
	 * consults the color panel's flag.
	 */
	private boolean modified = false;

	public PanelLine() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The title is also put into both tooltips; for example, "wing line" gives "Build fence along
	 * the wing line?".
	 */
	public void setBorderTitle(String title) {
		this.setBorder(BorderFactory.createTitledBorder(title));
		borderTitle = title;
		jCheckBoxFence.setToolTipText("Build fence along the " + title + "?");
		jButtonFence.setToolTipText("Edit the fence style on the " + title +
									".");
	}

	/**
	 * The Fence button is left alone here; enableAll works out its state from the checkbox.
	 */
	public void setFenceAllowed(boolean allowed) {
		jCheckBoxFence.setEnabled(allowed);
		fenceAllowed = allowed;
	}

	private void jbInit() throws Exception {
		this.setLayout(gridBagLayout1);
		this.setSize(new Dimension(480, 109));
		this.setPreferredSize(new Dimension(480, 108));
		jLabel1.setText("Width:");
		jLabel4.setText("Dash Pattern:");
		jTextFieldDash.setToolTipText("comma-separated list of (dash,gap) pairs");
		jLabel5.setText("(dash1, gap1, dash2, gap2 ...)");
		// Width starts at 1 and ranges from 0 to 300 in steps of 1.
		SpinnerModel spinModel = new SpinnerNumberModel(1.0, 0.0, 300.0, 1.0);
		// The listener sits on the model, so setValue calls made in setStyle fire it too; setStyle
		// restores the modified flag afterwards for that reason.
		spinModel.addChangeListener(new ChangeListener() {
							public void stateChanged(ChangeEvent e) {
								modified = true;
								//mouseMoved event has to be triggered to notify preview canvas
								checkMouseMotionListeners();
							}
						});
		jSpinner1.setModel(spinModel);
		jCheckBoxFence.setText("Fenced");
		jCheckBoxFence.setToolTipText("Build fence along the line?");
		jCheckBoxFence.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								jCheckBoxFence_actionPerformed(e);
							}
						});
		jButtonFence.setText("Fence ...");
		jButtonFence.setIcon(icon);
		// Stays disabled until the fence checkbox is ticked.
		jButtonFence.setEnabled(false);
		jButtonFence.setToolTipText("Edit the fence style on this wing line.");
		jButtonFence.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								jButtonFence_actionPerformed(e);
							}
						});
		this.add(jLabel5, new GridBagConstraints(3, 2, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(10, 10, 0, 0), 0, 0));
		this.add(jTextFieldDash, new GridBagConstraints(1, 2, 2, 1, 0.5, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 10, 0, 0), 0, 0));
		this.add(jLabel4, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(10, 9, 0, 9), 0, 0));
		this.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 9, 0, 0), 0, 0));
		this.add(jLabelFiller, new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
				new Insets(0, 0, 0, 0), 0, 0));
		this.add(jSpinner1,
				 new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
										GridBagConstraints.WEST,
										GridBagConstraints.NONE,
										new Insets(0, 10, 0, 0), 0, 0));
		this.add(jCheckBoxFence, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		this.add(jButtonFence, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		// Spans all five columns on row 1; its weighty of 0.2 shares spare height with the filler
		// on row 3.
		this.add(colorPanel, new GridBagConstraints(0, 1, 5, 1, 0.0, 0.20F,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(7, 10, 5, 10), 0, -9));
		jTextFieldDash.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
			}

			public void keyReleased(KeyEvent e) {
			}

			// Only keyTyped marks a change; keyPressed and keyReleased do nothing.
			public void keyTyped(KeyEvent e) {
				modified = true;
				//mouseMoved event has to be triggered to notify preview canvas
				checkMouseMotionListeners();
			}
		});
	}


	public void enableAll(boolean enabled) {
		// The dash field is made read-only rather than disabled.
		jTextFieldDash.setEditable(enabled);
		jSpinner1.setEnabled(enabled);
		jCheckBoxFence.setEnabled(fenceAllowed && enabled);
		// Evaluated after the checkbox update, so the button is on only when the fence is both
		// ticked and enabled.
		jButtonFence.setEnabled(jCheckBoxFence.isSelected() &&
								jCheckBoxFence.isEnabled());
		colorPanel.setEnabled(enabled);
	}

	/**
	 * Routes the standard setEnabled through enableAll; super.setEnabled is not called, so only
	 * the child controls change state.
	 */
	public void setEnabled(boolean enabled) {
		enableAll(enabled);
	}

	/**
	 * Joins the values with commas and no spaces, so {4.0, 2.0} becomes "4.0,2.0"; a null or empty
	 * array gives "".
	 */
	private String dashToString(float[] dash) {
		String _dash = "";
		if (dash == null || dash.length == 0)
			return _dash;
		for (int i = 0; i < dash.length - 1; i++) {
			_dash = _dash + (dash[i] + ",");
		}
		_dash = _dash + (dash[dash.length - 1] + "");
		return _dash;
	}

	/**
	 * line_type 0 loads center-line values and 1 loads wing-line values; any other value only
	 * stores the style. newStyle must be a StyleLine whose model is a LineStyleModel, because both
	 * casts are unchecked.
	 */
	public void setStyle(Style newStyle, int line_type) {

        // Saved because setting the spinner value fires its change listener; restoring it at the
        // end keeps a load from counting as an edit. Note that the color panel's flag is also set
        // to this value.
        boolean oldvalue = modified;

		style = (StyleLine)newStyle;

		LineStyleModel styleModel = (LineStyleModel)style.getModel();

		// 0: center line, 1: wing line
		if (line_type == 0) {
			((SpinnerNumberModel)jSpinner1.getModel()).setValue(new Double(styleModel.getCenterLineWidth()));
			jTextFieldDash.setText(dashToString(styleModel.getCenterLineDashPattern()));
			color = styleModel.getCenterLineColor();
			if (color != null)
				colorPanel.setColor(color);

            // The fence state is reset on each center-line load and rebuilt only when the style
            // has hash marks, using a dialog loaded from the style.
            fenceDlg = null;
			jCheckBoxFence.setSelected(false);
			jButtonFence.setEnabled(false);
			if (styleModel.isHashMarkEnabled()) {
				// This re-enables the checkbox even if setFenceAllowed(false) was called before.
				jCheckBoxFence.setEnabled(true);
				jCheckBoxFence.setSelected(true);
	            fenceDlg =  new DialogFence();
				jButtonFence.setEnabled(true);
	            fenceDlg.setStyle(style);
				fence = fenceDlg.getFenceModel();
			}

		} else if (line_type == 1) {
			// Without a parallel line, the controls are disabled and keep their previous values.
			if (style.hasParallelLine()) {
				((SpinnerNumberModel)jSpinner1.getModel()).setValue(new Double(styleModel.getWingWidth()));
				jTextFieldDash.setText(dashToString(styleModel.getWingDashPattern()));
				color = styleModel.getWingColor();
				if (color != null)
					colorPanel.setColor(color);
			} else {
				enableAll(false);
			}


		}

        setModified(oldvalue);
    }


  public LineModel getLineModel() {
    LineModel lineModel = new LineModel();
    // Uses getColor, not the opacity-aware getter used by the fence panel.
    color = colorPanel.getColor();
    lineModel.color = color;

    lineModel.width =
        ((SpinnerNumberModel) jSpinner1.getModel()).
getNumber().floatValue();
    System.out.println("new width="+lineModel.width);

    // The dash text is passed on as typed; it is not parsed here.
    lineModel.dash = jTextFieldDash.getText();
    // Ticking the checkbox without ever opening the dialog still yields a null fence, because no
    // dialog exists yet.
    if (fenceDlg != null && jCheckBoxFence.isSelected()) {
      fence = fenceDlg.getFenceModel();
    } else {
      fence = null;
    }

    lineModel.fence = fence;
    return lineModel;
  }

		private void jCheckBoxFence_actionPerformed(ActionEvent e) {
			boolean v = jCheckBoxFence.isSelected();
			jButtonFence.setEnabled(v);
			modified = true;
			//mouseMoved event has to be triggered to notify preview canvas
			checkMouseMotionListeners();
		}

		private void jButtonFence_actionPerformed(ActionEvent e) {
			// Created once and reused, so the settings made in the dialog persist between
			// openings.
			if (fenceDlg == null) {
				fenceDlg =  new DialogFence(GlobalContext.getMainApplication(),
									"Fence style",true);
			}

			fenceDlg.setVisible(true);
			// Marked as modified whenever the dialog has been shown, whether or not anything in it
			// changed.
			modified = true;
			//mouseMoved event has to be triggered to notify preview canvas
			checkMouseMotionListeners();
		}

		/**
		 * return value of modified variable
		 * @return true if line width, dash, fence or color changed; otherwise false
		 */
		public boolean isModified() {
			if (!modified && !colorPanel.isModified()) {
				return false;
			} else {
				return true;
			}
		}

		/**
		 * Sets both this panel's flag and the color panel's flag, so setModified(false) makes
		 * isModified return false.
		 */
		public void setModified(boolean value) {
			modified = value;
			colorPanel.setModified(value);
		}

		/**
		 * trigger the event to notify  preview canvas
		 */
		private void checkMouseMotionListeners() {
			// Listeners receive a null event, so they must not read from it; when there are no
			// listeners the array is empty and nothing is called.
			MouseMotionListener[] mmotion = this.getMouseMotionListeners();
			if (mmotion != null) {
				for (int i = 0; i < mmotion.length; i++) {
					mmotion[i].mouseMoved(null);
				}
			}
		}

	public ColorPanel getColorPanel() {
		return colorPanel;
	}

}
