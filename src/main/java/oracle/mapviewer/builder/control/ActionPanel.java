/*
 * Lays out a single bordered row of six buttons, labelled from MessagesBundle keys: help, edit,
 * delete, insert, update and close. Each button except the delete button forwards its clicks
 * through an anonymous listener to a private handler in this class. The constructor takes an
 * EditorPanel and keeps it in a field, then builds the row.
 */
package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

import oracle.mapviewer.builder.messages.MessagesBundle;

public class ActionPanel  extends JPanel{
	private EditorPanel editPanel = null;
	
	private JButton jButton1 = new JButton();

  private JButton jButton2 = new JButton();

  private JButton jButton3 = new JButton();

  private JButton jButton4 = new JButton();

  private GridBagLayout gridBagLayout2 = new GridBagLayout();

  private JButton closeButton = new JButton();

  private JButton jButton5 = new JButton();

  private GridBagLayout gridBagLayout1 = new GridBagLayout();
	/**
	 * The editor panel is stored before jbInit runs. Any exception from jbInit is only printed, so
	 * the panel can come back with part of its layout built.
	 */
	public ActionPanel(EditorPanel panel) {
		super();
		
		editPanel = panel;
		
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * The order of the add calls below does not set the button order; gridx does. Left to right
	 * the row reads help (0), edit (1), delete (2), insert (3), update (4), close (5).
	 */
	private void jbInit() throws Exception {
    this.setLayout(gridBagLayout1);
    // The minimum and maximum sizes keep the height at 50 pixels while the width can range from
    // 200 to 2000.
    this.setSize(new Dimension(469, 48));
    this.setMinimumSize(new Dimension(200, 50));
    this.setMaximumSize(new Dimension(2000, 50));
    this.setBorder(BorderFactory.createTitledBorder(""));
    jButton1.setText(MessagesBundle.getMessage("Help"));
    // Each listener only forwards the event, so a button's behaviour lives entirely in its
    // jButtonN_actionPerformed method.
    jButton1.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButton1_actionPerformed(e);
      }
    });
    jButton2.setText(MessagesBundle.getMessage("Button_edit"));
    jButton2.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButton2_actionPerformed(e);
      }
    });
    jButton3.setText(MessagesBundle.getMessage("Button_update"));
    jButton3.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButton3_actionPerformed(e);
      }
    });
    jButton4.setText(MessagesBundle.getMessage("Button_insert"));
    jButton4.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButton4_actionPerformed(e);
      }
    });
    closeButton.setText(MessagesBundle.getMessage("Close_menuitem"));
    closeButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        closeButton_actionPerformed(e);
      }
    });
    jButton5.setText(MessagesBundle.getMessage("Delete_menuitem"));
    // Every button gets an ipady of -3, which makes it 3 pixels shorter than its natural height.
    // The ipadx values (2 to 19) widen each button by a different amount.
    this.add(jButton5, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(9, 10, 9, 0), 2, -3));
    this.add(closeButton, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(9, 10, 9, 2), 6, -3));
    this.add(jButton3, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(9, 10, 9, 0), 8, -3));
    // This button has a left inset of 15, where the other buttons use 10 or 2, so the gap after
    // the help button is wider.
    this.add(jButton2, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(9, 15, 9, 0), 19, -3));
    this.add(jButton1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(9, 2, 9, 0), 2, -3));
    this.add(jButton4, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(9, 10, 9, 0), 9, -3));
  }
	
	private void jButton1_actionPerformed(ActionEvent e) {
		
	}
	private void jButton2_actionPerformed(ActionEvent e) {
		
	}
	private void jButton3_actionPerformed(ActionEvent e) {
		
	}
	private void jButton4_actionPerformed(ActionEvent e) {
		
	}
	private void closeButton_actionPerformed(ActionEvent e) {
		
	}

}
