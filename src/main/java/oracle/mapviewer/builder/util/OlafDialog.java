/*
 * Wraps a caller-supplied panel in a modal dialog owned by the main application frame, with Help,
 * OK and Cancel buttons below it. The caller builds it with a title and panel, may set a help
 * topic, a cancel check or close-only mode, then shows it. After the modal call returns, the
 * caller reads isCancelled. The Help button registers the dialog with the help provider; OK and
 * Cancel both unregister it and then hide the dialog.
 */
package oracle.mapviewer.builder.util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

import oracle.help.Help;
import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.MessagesBundle;

public class OlafDialog extends JDialog
{
	private JPanel contentPane = null;
	private JButton JButtonHelp = new JButton();
	private JButton jButtonOk = new JButton();
	private JButton jButtonCancel = new JButton();

	private JPanel jPanel1 = new JPanel();
	private BorderLayout borderLayout1 = new BorderLayout();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private String helpTopic = null;
	/**
	 * Starts true, so the dialog reports cancelled unless OK is pressed; only the OK and Cancel
	 * handlers change it.
	 */
	private boolean cancelled = true;
	/**
	 * Optional hook run before Cancel goes ahead; it can veto the cancel by calling
	 * setEnableCancelAction(false).
	 */
	private ActionListener checkCancelAction = null;
	/**
	 * Read right after checkCancelAction runs; the value persists until set again, so a veto also
	 * holds for later Cancel presses.
	 */
	private boolean enableCancelAction = true;

	private OlafDialog()
	{
		this(null, "", false);
	}

	/**
	 * Private; instances come only through the public constructor, which passes the main frame as
	 * owner and modal true.
	 */
	private OlafDialog(Frame parent, String title, boolean modal)
	{
		super(parent, title, modal);
		try
		{
			jbInit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The panel goes into the center of jPanel1, which fills row 0 of the grid; it is also kept in
	 * contentPane for getMyContentPanel, separate from the dialog's own getContentPane.
	 */
	public OlafDialog(String title, JPanel contentPane)
	{
		this(GlobalContext.getMainApplication(), title, true);
		this.contentPane = contentPane;
		jPanel1.add(contentPane, BorderLayout.CENTER);
	}

	/**
	 * Centers the dialog over the main frame before showing it: with the frame at x 100 and 1000
	 * wide and this dialog 471 wide, x = 100 + (1000 - 471) / 2 = 364. Without a main frame the
	 * dialog keeps its current location.
	 */
	public void show()
	{
		JFrame frame = GlobalContext.getMainApplication();
		if (frame != null)
		{
			int x = (int) frame.getLocationOnScreen().getX() +
					 ((int) frame.getSize().getWidth() - (int) getSize().getWidth()) / 2;
			int y = (int) frame.getLocationOnScreen().getY() +
				 ((int) frame.getSize().getHeight() - (int) getSize().getHeight()) / 2;
			Point p = new Point(x, y);
			setLocation(p);
		}
		super.show();
	}

	/**
	 * Aligns the dialog's left edge with the frame's left edge and centers it vertically with the
	 * same formula as show.
	 */
	public void showLeftAligned()
	{
		JFrame frame = GlobalContext.getMainApplication();
		if (frame != null)
		{
			int x = (int) frame.getLocationOnScreen().getX();
			int y = (int) frame.getLocationOnScreen().getY() +
				 ((int) frame.getSize().getHeight() - (int) getSize().getHeight()) / 2;
			Point p = new Point(x, y);
			setLocation(p);
		}
		super.show();
	}

	public JPanel getMyContentPanel()
	{
		return this.contentPane;
	}

	public boolean isCancelled()
	{
		return this.cancelled;
	}

	private int getMnemonic(String item)
	{
		return Util.getMnemonic(item);
	}

	private void jbInit() throws Exception
	{
		JButtonHelp.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					JButtonHelp_actionPerformed(e);
				}
			});
		this.setSize(new Dimension(471, 425));
		this.getContentPane().setLayout(gridBagLayout1);
		this.setResizable(true);
		JButtonHelp.setText(MessagesBundle.getMessage("Button_help"));
		JButtonHelp.setMnemonic(getMnemonic("Button_help_mnemonic"));
		jButtonOk.setText(MessagesBundle.getMessage("Button_ok"));
		jButtonOk.setMnemonic(getMnemonic("Button_ok_mnemonic"));
		jButtonOk.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					jButtonOk_actionPerformed(e);
				}
			});
		jButtonCancel.setText(MessagesBundle.getMessage("Button_cancel"));
		jButtonCancel.setMnemonic(getMnemonic("Button_cancel_mnemonic"));
		jButtonCancel.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					jButtonCancel_actionPerformed(e);
				}
			});
		jPanel1.setLayout(borderLayout1);
		this.getContentPane().add(jPanel1, new GridBagConstraints(0, 0, 3, 1, 1.0, 1.0
				, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(16, 16, 10, 16), 0, 0));
		this.getContentPane().add(jButtonCancel, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
				, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(8, 10, 8, 16), 20, 0));
		// OK has the only horizontal weight in row 1, and its NORTHEAST anchor pushes it against
		// Cancel, which leaves Help alone at the left.
		this.getContentPane().add(jButtonOk, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
				, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(8, 0, 8, 0), 30, 0));
		this.getContentPane().add(JButtonHelp, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(8, 16, 8, 0), 20, 0));
	}

	private void jButtonOk_actionPerformed(ActionEvent e)
	{
		if (GlobalContext.getHelp() != null)
		{
			if(GlobalContext.getHelp().getHelpProvider() != null)
				GlobalContext.getHelp().getHelpProvider().unregisterClientWindow(this);
		}
		// Set before hide, because callers of this modal dialog read isCancelled as soon as the
		// show call returns.
		this.cancelled = false;
		this.hide();
	}

	private void jButtonCancel_actionPerformed(ActionEvent e)
	{
		// The hook receives a null event, so it must not read the event; the enable flag is
		// checked only when a hook is set.
		if(this.checkCancelAction!=null)
		{
			this.checkCancelAction.actionPerformed(null);
			if(!enableCancelAction)
			{
				return;
			}
		}
		if (GlobalContext.getHelp() != null)
		{
			if(GlobalContext.getHelp().getHelpProvider() != null)
				GlobalContext.getHelp().getHelpProvider().unregisterClientWindow(this);
		}
		this.cancelled = true;
		this.hide();
	}

	private void JButtonHelp_actionPerformed(ActionEvent e)
	{
		// Without a topic the button does nothing; with one, the dialog is registered as a help
		// client before the topic is shown.
		if(helpTopic == null)
			return;
		if (GlobalContext.getHelp() != null)
		{
			if(GlobalContext.getHelp().getHelpProvider() != null)
				GlobalContext.getHelp().getHelpProvider().registerClientWindow(this);
			GlobalContext.getHelp().showTopic(helpTopic);
		}
	}

	public void setHelpTopic(String topic)
	{
		this.helpTopic = topic;
	}

	/**
	 * Close mode hides OK and relabels Cancel as Close, so the only way out sets cancelled to
	 * true; false restores both buttons.
	 */
	public void setAsCloseSelection(boolean option)
	{
		if(option)
		{	
			jButtonCancel.setText(MessagesBundle.getMessage("Button_close"));
			jButtonOk.setVisible(false);
		}
		else
		{
			jButtonCancel.setText(MessagesBundle.getMessage("Button_cancel"));
			jButtonOk.setVisible(true);
		}	
	}
	
	public void setCheckCancelAction(ActionListener action)
	{
		this.checkCancelAction = action;
	}
	
	public void setEnableCancelAction(boolean enable)
	{
		this.enableCancelAction = enable;
	}
	
	public void setHelpButtonVisible(boolean visible)
	{
		JButtonHelp.setVisible(visible);
	}
}
