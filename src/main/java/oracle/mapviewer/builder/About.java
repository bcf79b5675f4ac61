/*
 * Builds a fixed-size, non-resizable dialog with an icon, a bold title, wrapped version text and a
 * logo above an OK button, all placed in one GridBagLayout. Both constructors end in jbInit, which
 * assembles the content. jbInit calls getBuild to append a build line when a properties resource
 * beside the class can be read. One listener disposes the dialog from both the OK button and the
 * Enter key, and a window listener moves focus to OK once the dialog opens.
 */
package oracle.mapviewer.builder;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.resource.icon.Icons;

/**
 * The class is responsible to provide the implementation for "About" dialog.
 */
public class About extends JDialog
{
  private JLabel  jLabel1                   = new JLabel();
  private JTextArea jTextArea_main              = new JTextArea();
  private JTextArea jTextArea_secondary              = new JTextArea();
  private JButton jButton_ok                  = new JButton();
  private GridBagLayout gridBagLayout1              = new GridBagLayout();
  private JLabel jLabel2                   = new JLabel();
  private Frame           owner                     = null;
  private JLabel jLabel3                   = new JLabel();
  
  public About() 
  {
    // No owner, an empty title and non-modal; with no owner, setLocationRelativeTo in jbInit
    // centers the dialog on the screen.
    this(null, "", false);
  }
  
  public About(Frame parent, String title, boolean modal) 
  {
    super(parent, title, modal);
    owner = parent;
    // A failure inside jbInit is only printed, so construction still returns a dialog built up to
    // the failing step.
    try {
      jbInit();
    } 
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  private void jbInit() throws Exception 
  {
    String mainTxt = "Oracle Map Builder\n";
    
    // getBuild yields either an empty string or a newline plus a build label, so with ver=1234 the
    // text shows the version line, then Build: 1234 on its own line, then a blank line.
    String secondaryTxt = "Version: 19.1.0" + getBuild() + "\n\n" +
                          "Works best with Oracle FMW MapViewer version 12c or later\n\n" +
                          "Copyright \u00a9 2001, 2020, Oracle and/or its affiliates.";
    
    this.setSize(new Dimension(384, 385));
    this.getContentPane().setLayout(gridBagLayout1);
    
    ImageIcon icon = Icons.getIcon("earthfire.png");
    jLabel1.setIcon(icon);

    // A null background makes both text areas inherit the background of their container instead of
    // keeping their own.
    Color bg = null;
    jTextArea_main.setText(mainTxt);
    jTextArea_main.setBorder(new EmptyBorder(5, 10, 5, 10));
    jTextArea_main.setFont(new Font("Helvetica", Font.BOLD, 14));
    jTextArea_secondary.setLineWrap(true);
    jTextArea_main.setEditable(false);
    jTextArea_secondary.setWrapStyleWord(true);
    jTextArea_main.setBackground(bg);
    
    jTextArea_secondary.setText(secondaryTxt);
    jTextArea_secondary.setBorder(new EmptyBorder(5, 10, 5, 10));
    jTextArea_secondary.setFont(new Font("Arial", Font.PLAIN, 12));
    jTextArea_secondary.setEditable(false);
    jTextArea_secondary.setLineWrap(true);
    jTextArea_secondary.setWrapStyleWord(true);
    jTextArea_secondary.setBackground(bg);

    jButton_ok.setText(MessagesBundle.getMessage("Ok"));
    
    // Shared by the OK button and the Enter key binding below, so both close the dialog the same
    // way.
    ActionListener al = new ActionListener() 
    {
      @Override
      public void actionPerformed(ActionEvent e) 
      {
        About.this.dispose();
      }
    };
    
    jButton_ok.addActionListener(al);
    
    ImageIcon orcl_logo = Icons.getIcon("oracle_logo_long.gif");
    jLabel3.setIcon(orcl_logo);
    // Columns run from 0 to 2: the icon spans rows 0 and 1 in column 1, and the title sits beside
    // it in column 2. The secondary text spans columns 1 and 2 in row 2, and the logo spans all
    // three columns in row 3.
    this.getContentPane().add(jLabel1, new GridBagConstraints(1, 0, 1, 2, 0.4, 0.0
      ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(15, 10, 0, 0), 0, 0));
    // An ipadx of 20 widens the button 20 pixels beyond its minimum width, and the EAST anchor
    // with no fill keeps it at the right edge of its cell.
    this.getContentPane().add(jButton_ok, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0
      ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 20, 5, 20), 20, 0));
    this.getContentPane().add(jTextArea_secondary, new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0
      ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(20, 10, 0, 20), 0, 15));
    this.getContentPane().add(jTextArea_main, new GridBagConstraints(2, 0, 1, 1, 0.6f, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(15, 5, 0, 20), 0, 0));
    // The empty jLabel2 carries the only non-zero vertical weight, so any extra height goes to row
    // 3 rather than to the text rows.
    this.getContentPane().add(jLabel2, new GridBagConstraints(1, 3, 1, 1, 0.0, 1.0
      ,GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
    this.getContentPane().add(jLabel3, new GridBagConstraints(0, 3, 3, 1, 1.0, 0.0
      ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(22, 0, 0, 0), 0, 0));
    // Enter is bound on the root pane for the whole focused window, so it closes the dialog even
    // when the focus is elsewhere.
    this.getRootPane().setDefaultButton(jButton_ok);
    // ACTION: close dialog with Enter
    this.getRootPane().registerKeyboardAction(al, 
      KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
      JComponent.WHEN_IN_FOCUSED_WINDOW);

    // ACTION: set focus on OK button when dialog is opened
    WindowListener wl = new WindowAdapter()
      {
        @Override
        public void windowOpened(WindowEvent e)
        {
          jButton_ok.requestFocus();
        }
      };
    this.addWindowListener(wl);

    // Centering comes after setSize because the placement uses the dialog's current size.
    this.setResizable(false);
    this.setLocationRelativeTo(owner);
   }
  
  /**
   * Looks up ver.properties in this class's package; a missing resource or any read failure
   * returns an empty string, so the version line then has no build line.
   */
  private String getBuild() 
  {
    String buildVer = "";
    URL url = getClass().getResource("ver.properties");
    if (url != null) {
      try {
        Properties p = new Properties();
        InputStream ism = url.openStream();
        p.load(ism);
        buildVer = "\nBuild: " + p.getProperty("ver");
        ism.close();
      } 
      catch (Exception e) {
        buildVer = "";
      }
    }
    return buildVer;
  }
}
