/*
 * Builds the dot density wizard page where a dot's width, height and marker style are entered, and
 * checks them when the wizard validates the page. The constructor stores the style manager and
 * user name, then lays out three rows of label and field. The select button opens the style picker
 * limited to markers and copies the chosen name into the text field. Validation and the getters
 * all read the text fields at call time through parse, so the wizard always gets what the user
 * last typed.
 */
package oracle.mapviewer.builder.wizard.style.dotdensity;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.StylePickerUtil;

//////////////////////////////////////////////////////////////////
// The panel of Dot Density Style                               //
// This page is used to set the size and the marker of a dot    //
//////////////////////////////////////////////////////////////////

public class DDPanelTwo extends JPanel implements WizardValidateListener {
	/**
	 * Passed to the style picker, together with userName, each time the select button is pressed;
	 * the panel reads neither anywhere else.
	 */
	private StyleManager styManager = null;
	private String userName = null;

	private JLabel widthLabel = new JLabel();
	private JTextField widthTxt = new JTextField();
	private JLabel heightLabel = new JLabel();
	private JTextField heightTxt = new JTextField();
	private JLabel markerLabel = new JLabel();
	private JTextField stylenameTxt = new JTextField();
	private JButton styleButton = new JButton();

	public DDPanelTwo(StyleManager stymgr, String user) {
		styManager = stymgr;
		userName = user;
		// Layout errors are printed rather than thrown, so a failure here still gives back a
		// panel, possibly with only some of its components added.
		try {
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		this.setLayout(new GridBagLayout());
		widthLabel.setText(MessagesBundle.getMessage("Label_dot_width"));
		heightLabel.setText(MessagesBundle.getMessage("Label_dot_height"));
		markerLabel.setText(MessagesBundle.getMessage("Label_marker_style"));
		styleButton.setText(MessagesBundle.getMessage("Button_select"));
		// Default dot size shown when the page first opens.
		widthTxt.setText("2");
		heightTxt.setText("2");
		styleButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				styleButton_actionPerformed(e);
			}
		});
		// Rows 0 and 1 stretch their text fields across columns 1 and 2, so they line up with the
		// style field and its button together in row 2.
		this.add(widthLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
		this.add(widthTxt, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 10), 0, 0));
		this.add(heightLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
		this.add(heightTxt, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));
		this.add(markerLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
		this.add(stylenameTxt, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		this.add(styleButton, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
			,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 10), 0, 0));
		// The empty label in row 3 takes all spare height (weighty 1.0), which keeps the three
		// rows packed at the top of the page.
		this.add(new JLabel(), new GridBagConstraints(0, 3, 3, 1, 1.0, 1.0
			,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * The dot's width and height must be positive numbers.
	 * @param e the wizard event.
	 **/
	public void wizardValidatePage(WizardEvent e)
	{
		// Both sizes go through parse, so "abc", an empty field or "-1" fails here, while "2.5"
		// and " 3 " pass.
		if (getDotWidth() <= 0 || getDotHeight() <= 0) {
			JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Invalid_value"),
				MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
			((Cancelable) e).cancel();
		}
	}

	private void styleButton_actionPerformed(ActionEvent e)
	{
		// The picker gets no parent component and only the "Marker" style kind; when it returns
		// null the field keeps the name it had.
		String style = StylePickerUtil.callStylePicker(null, styManager, userName,
			new String[] {"Marker"});
		if (style != null)
			stylenameTxt.setText(style);
	}

	/**
	 * @return the dot width, 0 when the text is no number.
	 **/
	public double getDotWidth()
	{
		return parse(widthTxt.getText());
	}

	/**
	 * @return the dot height, 0 when the text is no number.
	 **/
	public double getDotHeight()
	{
		return parse(heightTxt.getText());
	}

	/**
	 * @return the marker style drawn as a dot, empty for the default dot.
	 **/
	public String getStyleName()
	{
		// The text is returned exactly as typed, without trimming.
		return stylenameTxt.getText();
	}

	/**
	 * Trims before parsing, so " 3 " gives 3.0; any exception, whether from bad text or from a
	 * null text, gives 0, which wizardValidatePage then rejects.
	 */
	private static double parse(String text)
	{
		try {
			return Double.parseDouble(text.trim());
		}
		catch (Exception e) {
			return 0;
		}
	}
}
