/*
 * Modal dialog that hosts a PanelFence for editing fence height, gap, unit and colour, with OK,
 * Cancel and Help buttons. fenceModel holds the last accepted settings. It is taken from the panel
 * when the dialog is built, when setStyle loads a style and when OK is pressed. Cancel writes it
 * back into the panel to discard the edits. Callers read the result through getFenceModel after
 * the dialog closes.
 */
package oracle.mapviewer.builder.style.line;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;

import oracle.help.Help;
import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.sdovis.style.StyleLine;

/**
 * Dialog for editing the attributes of the fence
 */
public class DialogFence extends JDialog
{
  private PanelFence panelFence1 = new PanelFence();
  private JButton jButtonCancel = new JButton();
  private JButton jButtonOk = new JButton();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  /**
   * Last accepted fence settings; this is package-visible and is the value getFenceModel returns.
   */
  FenceModel fenceModel = null;
  private JButton jButton_help = new JButton();

  public DialogFence()
  {
    // No owner frame and an empty title; jbInit still makes the dialog modal, whatever flag is
    // passed here.
    this(null, "", false);
  }

  public DialogFence(Frame parent, String title, boolean modal)
  {
    super(parent, title, modal);
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    fenceModel = panelFence1.getFenceModel();
    // A null argument centres the dialog on the screen.
    this.setLocationRelativeTo(null);
  }

  private void jbInit() throws Exception
  {
    this.setSize(new Dimension(400, 380));
    this.getContentPane().setLayout(gridBagLayout1);
    // Forces modality, overriding the constructor's modal argument, so setVisible(true) blocks the
    // caller until OK or Cancel.
    this.setModal(true);
    jButtonCancel.setText(MessagesBundle.getMessage("Button_cancel"));
    jButtonCancel.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonCancel_actionPerformed(e);
      }
    });
    jButtonOk.setText(MessagesBundle.getMessage("Button_ok"));
    jButtonOk.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonOk_actionPerformed(e);
      }
    });
    jButton_help.setText(MessagesBundle.getMessage("Button_help"));
    jButton_help.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButton_help_actionPerformed(e);
      }
    });
    this.getContentPane().add(jButtonOk, new GridBagConstraints(2, 1, 1, 1, 0.8, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(25, 10, 10, 10), 23, 0));
    this.getContentPane().add(jButtonCancel, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(25, 5, 10, 10), 8, 0));
    this.getContentPane().add(panelFence1, new GridBagConstraints(0, 0, 4, 1, 1.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 10, 0, 10), 0, 0));
    this.getContentPane().add(jButton_help, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(25, 10, 10, 0), 19, 0));
  }

  /**
   * If help is configured, unregisters the window from the help system; then hides the dialog and
   * captures the panel's current settings as the accepted ones.
   */
  private void jButtonOk_actionPerformed(ActionEvent e)
  {
        if (GlobalContext.getHelp()!=null) {
        GlobalContext.getHelp().getHelpProvider(); 
        Help.unregisterClientWindow(this);
        }
    this.setVisible(false);
    this.fenceModel = panelFence1.getFenceModel();
  }

  public void setStyle(StyleLine style)
  {
    this.panelFence1.setStyle(style);
    this.fenceModel = panelFence1.getFenceModel();
  }

  public FenceModel getFenceModel()
  {
    return fenceModel;
  }

  /**
   * Hides the dialog and pushes the last accepted settings back into the panel, so edits made
   * since it opened are neither returned by getFenceModel nor shown the next time.
   */
  private void jButtonCancel_actionPerformed(ActionEvent e)
  {
        if (GlobalContext.getHelp()!=null) {
        GlobalContext.getHelp().getHelpProvider(); 
        Help.unregisterClientWindow(this);
        }
    this.setVisible(false);
    this.panelFence1.setFenceModel(this.fenceModel);
  }

  /**
   * Registers this window with the help system only when a help provider exists, then opens the
   * fence dialog topic; nothing happens when no help is configured.
   */
  private void jButton_help_actionPerformed(ActionEvent e)
  {
        if (GlobalContext.getHelp()!=null) {
           if (GlobalContext.getHelp().getHelpProvider() != null) {
             GlobalContext.getHelp().getHelpProvider(); 
             Help.registerClientWindow(this);
           }
        GlobalContext.getHelp().showTopic("fencedialog"); 
        }
  }
}
