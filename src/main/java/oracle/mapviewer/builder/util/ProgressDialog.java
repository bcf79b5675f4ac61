/*
 * Shows a modal progress bar, indeterminate by default, with a message and a Cancel button while a
 * task runs elsewhere; that task polls isCancelled and hides the dialog when it is done. Hiding is
 * one-way: the overridden setVisible records it in isFinished, after which showing is refused. The
 * windowOpened check hides a dialog whose task finished before it appeared.
 */
package oracle.mapviewer.builder.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.MessagesBundle;

public class ProgressDialog extends JDialog
{
	/**
	 * Set by the Cancel button and by closing the window; the task is expected to poll it, since
	 * nothing here stops the task.
	 */
	private boolean isCancelled = false;
	// Set once the dialog is hidden; a task that ends before the dialog shows keeps it hidden.
	private volatile boolean isFinished = false;
	private JButton jButton1 = new JButton();
	private JProgressBar jProgressBar1 = new JProgressBar();
	private JLabel jLabel1 = new JLabel();
	
	public ProgressDialog()
	{
		super(GlobalContext.getMainApplication(), "", true);
		try
		{
			jbInit();
			// A null argument centers the dialog on the screen.
			this.setLocationRelativeTo(null);
			jProgressBar1.setIndeterminate(true);
		}catch (Exception e)
		{
			e.printStackTrace();  
		}
	}
	
	private void jbInit() throws Exception 
	{
		this.getContentPane().setLayout(null);
		this.setSize(new Dimension(389, 155));
		this.setResizable(false);
		this.setTitle(MessagesBundle.getMessage("Progress_title"));
		this.setModal(true);
		jButton1.setText(MessagesBundle.getMessage("Button_cancel"));
		jButton1.setBounds(new Rectangle(135, 85, 105, 25));
		jButton1.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					jButton1_actionPerformed(e);
				}
			});
		jProgressBar1.setBounds(new Rectangle(60, 45, 265, 25));
		jProgressBar1.setForeground(new Color(52, 113, 211));
		jLabel1.setText(MessagesBundle.getMessage("Task_message"));
		jLabel1.setBounds(new Rectangle(60, 20, 265, 20));
		this.getContentPane().add(jLabel1, null);
		this.getContentPane().add(jProgressBar1, null);
		this.getContentPane().add(jButton1, null);
		this.addWindowListener(new WindowAdapter()
			{
				public void windowClosing(WindowEvent e)
				{    
					isCancelled = true;
				}

				public void windowOpened(WindowEvent e)
				{
					if (isFinished)
						setVisible(false);
				}
			});
	}
	
	/**
	 * Hiding sets isFinished before the real call, and any later request to show is dropped, so
	 * each instance can be shown only once.
	 */
	public void setVisible(boolean b)
	{
		if (!b)
			isFinished = true;
		else if (isFinished)
			return;
		super.setVisible(b);
	}
	
	/**
	 * The range matters only after setIndeterminate(false); while indeterminate, the bar animates
	 * without showing a value.
	 */
	public void setMinMaxValues(int min, int max)
	{
		jProgressBar1.setMinimum(min);
		jProgressBar1.setMaximum(max);
	}
	
	public void setIndeterminate(boolean value)
	{
		jProgressBar1.setIndeterminate(value);
	}
	
	private void jButton1_actionPerformed(ActionEvent e)
	{
		Cancel();
	}
	
	public void setTaskMessage(String message)
	{
		jLabel1.setText(message);
	}
	
	public void setProgressValue(int value)
	{
		jProgressBar1.setValue(value);
	}
	
	public boolean isCancelled()
	{
		return isCancelled;
	}
	
	/**
	 * Sets the flag before hiding, so the task sees the cancel by the time the modal call returns.
	 */
	public void Cancel()
	{
		isCancelled = true;
		this.setVisible(false);
	}
	
	public void enableCancelButton()
	{
		jButton1.setEnabled(true);
	}
	
	public void disableCancelButton()
	{
		jButton1.setEnabled(false);
	}
}
