/*
 * Modal-capable warning dialog shown during drag and drop that lets the user choose Replace, Skip
 * or Abort, or open a help topic. Each of the three choice buttons sets its own flag and disposes
 * the dialog. The caller shows the dialog and then reads isReplace, isSkip or isAbort. Help
 * registers the dialog as a client window, and every closing button unregisters it first.
 */
package oracle.mapviewer.builder.navigator;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

import oracle.help.Help;
import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.resource.icon.Icons;

public class DragAndDropDialog extends JDialog
{
  private JTextArea jTextArea1 = new JTextArea();
  private JLabel jLabel_warning = new JLabel();
  private JButton jButton_help = new JButton();
  private JButton jButton_replace = new JButton();
  private JButton jButton_skip = new JButton();
  private JButton jButton_abort = new JButton();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JLabel jLabel2 = new JLabel();
  /**
   * Only the matching button handler sets each flag. If the window is closed from its title bar,
   * all three stay false, so callers must handle that case.
   */
  private boolean replace = false;
  private boolean skip = false;
  private boolean abort = false;
  private Frame parent = null;
  private String[] javaFonts = {"Dialog", "SansSerif", "Serif", "Monospaced", "DialogInput"};
  
  /**
   * Building the dialog does not show it. The caller must call setVisible, and when modal is true
   * that call blocks until a button disposes the dialog.
   */
  public DragAndDropDialog(Frame parent, String title, String message, 
                           boolean modal)
  {
    super(parent, title, modal);
    this.parent = parent;
    // Any failure while building, such as a message key missing from MessagesBundle, is only
    // printed. The dialog may then be left partly laid out.
    try
    {
      jbInit(message);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit(String message) throws Exception
  {
    // This size is overridden by the pack call at the end, which sizes the dialog from the
    // preferred sizes in the grid.
    this.setSize(new Dimension(400, 300));
    this.getContentPane().setLayout(gridBagLayout1);
    jTextArea1.setText(message);
    jTextArea1.setBorder(new EmptyBorder(5, 10, 5, 10));
    jTextArea1.setFont(new Font("Serif", Font.PLAIN, 13));
    jTextArea1.setEditable(false);
    jTextArea1.setLineWrap(true);
    jTextArea1.setWrapStyleWord(true);
    // A null background makes the text area take its parent's background, so the message reads as
    // a label rather than an input field.
    jTextArea1.setBackground(null);
    ImageIcon warn = Icons.getIcon("warnl.gif");
    jButton_abort.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButton_abort_actionPerformed(e);
      }
    });
    jButton_skip.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButton_skip_actionPerformed(e);
      }
    });
    jButton_help.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButton_help_actionPerformed(e);
      }
    });
    jButton_replace.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButton_replace_actionPerformed(e);
      }
    });
    jLabel_warning.setIcon(warn);
    // Button captions come from the Messages bundle for the default locale. An absent key throws
    // here, and the constructor's catch handles it.
    jButton_help.setText(MessagesBundle.getMessage("Help"));
    jButton_replace.setText(MessagesBundle.getMessage("Replace_it"));
    jButton_skip.setText(MessagesBundle.getMessage("Skip_it"));
    jButton_abort.setText(MessagesBundle.getMessage("Abort"));
    // The grid runs top to bottom: warning icon in row 2, message in row 3 spanning all four
    // columns, buttons in row 4 at columns 0 to 3, and an empty spacer in row 5.
    getContentPane().add(
        jButton_help,
        new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                               GridBagConstraints.NONE, new Insets(15, 10, 10,
                                   0), 20, 0));
    getContentPane().add(
        jButton_replace,
        new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                               GridBagConstraints.NONE, new Insets(15, 30, 10,
                                   0), 9, 0));
    getContentPane().add(
        jButton_skip,
        new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                               GridBagConstraints.NONE, new Insets(15, 10, 10,
                                   0), 9, 0));
    getContentPane().add(
        jButton_abort,
        new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                               GridBagConstraints.NONE, new Insets(15, 10, 10,
                                   0), 9, 0));
    getContentPane()
        .add(jLabel_warning,
             new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.NONE, new Insets(30, 30,
                                        0, 0), 0, 0));
    // The message cell is the only one with weight in both directions, so it absorbs extra width
    // and height. Its padding takes 20 pixels off the preferred width and adds 22 to the height.
    getContentPane().add(
        jTextArea1,
        new GridBagConstraints(0, 3, 4, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                               GridBagConstraints.BOTH, new Insets(5, 20, 0,
                                   20), -20, 22));
    // The empty label carries vertical weight 1.0 and sits below the buttons.
    getContentPane()
        .add(jLabel2,
             new GridBagConstraints(0, 5, 1, 1, 0.0, 1.0,
                                    GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.VERTICAL, new Insets(0,
                                        0, 0, 0), 0, 0));
    // Pressing Enter chooses Skip.
    getRootPane().setDefaultButton(jButton_skip);

    // Layout is fixed after packing, and the dialog is then centred over the parent frame.
    pack();
    this.setResizable(false);
    setLocationRelativeTo(parent);
  }

  private void jButton_replace_actionPerformed(ActionEvent e)
  {
    GlobalContext.getHelp().getHelpProvider();
    // The help button registers this window, so each closing handler unregisters it before
    // disposing.
    Help.unregisterClientWindow(this);
    this.replace = true;
    dispose();
  }

  private void jButton_skip_actionPerformed(ActionEvent e)
  {
    GlobalContext.getHelp().getHelpProvider();
    Help.unregisterClientWindow(this);
    this.skip = true;
    dispose();
  }


  /**
   * Help leaves the dialog open and every flag unchanged, so the user can still choose an action.
   */
  private void jButton_help_actionPerformed(ActionEvent e)
  {
    GlobalContext.getHelp().getHelpProvider();
    Help.registerClientWindow(this);
    GlobalContext.getHelp().showTopic("drag_and_drop_warning");
  }

  private void jButton_abort_actionPerformed(ActionEvent e)
  {
    GlobalContext.getHelp().getHelpProvider();
    Help.unregisterClientWindow(this);
    this.abort = true;
    dispose();
  }
  
  /**
   * Reliable once the dialog has been disposed. Each closing handler sets exactly one flag, so at
   * most one of these three getters returns true.
   */
  public boolean isAbort()
  {
    return abort;
  }
  
  public boolean isSkip()
  {
    return skip;
  }
  
  public boolean isReplace()
  {
    return replace;
  }
}
