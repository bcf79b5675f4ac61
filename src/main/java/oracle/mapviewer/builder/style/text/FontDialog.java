/*
 * Dialog for picking a font from one of three groups: the five Java logical fonts, the font
 * families installed locally minus those logical names, and TrueType font names supplied by the
 * caller. A button group keeps exactly one radio selected, and each radio handler enables only its
 * own combo box. The TrueType option stays disabled until populateTTFontNames gets a non-empty
 * array. Callers preset a choice with a set...Selected method, show the dialog, then read isOk and
 * getSelectedFont. OK and Cancel both unregister the window from help and dispose it, differing
 * only in the flag they leave.
 */
package oracle.mapviewer.builder.style.text;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

import oracle.help.Help;
import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.resource.icon.Icons;

public class FontDialog extends JDialog
{
  private JRadioButton jRadioButton_java = new JRadioButton();
  private JComboBox jComboBox_java = new JComboBox();
  private JRadioButton jRadioButton_system = new JRadioButton();
  private JComboBox jComboBox_system = new JComboBox();
  private JTextArea jTextArea1 = new JTextArea();
  private JLabel jLabel_warning = new JLabel();
  private JButton jButton_help = new JButton();
  private JButton jButton_ok = new JButton();
  private JButton jButton_cancel = new JButton();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JLabel jLabel2 = new JLabel();
  private ButtonGroup buttonGroup = new ButtonGroup();
  private JRadioButton jRadioButton_ttf = new JRadioButton();
  private JComboBox jComboBox_ttf = new JComboBox();
  /**
   * True only after OK; Cancel leaves it false, and closing the window another way never sets it.
   */
  private boolean flag = false;
  private Frame parent = null;
  /**
   * Offered in the Java combo and also used to drop the same names from the system font list.
   */
  private String[] javaFonts = { "Dialog", "SansSerif",  "Serif", "Monospaced", "DialogInput" };
  
  public FontDialog()
  {
    this(null, "", false);
  }
  public FontDialog(Frame parent, String title, boolean modal)
  {
    super(parent, title, modal);
    this.parent = parent;
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  private void jbInit() throws Exception
  
  {
    setSize(new Dimension(410, 285));
    setPreferredSize(new Dimension(410, 285));
    this.getContentPane().setLayout(gridBagLayout1);
  
    // Grouping makes the radios mutually exclusive; selecting one in code fires no action, so the
    // set...Selected methods set the combo enabled states themselves.
    buttonGroup.add(jRadioButton_java); buttonGroup.add(jRadioButton_system); buttonGroup.add(jRadioButton_ttf);
    jRadioButton_java.setText(MessagesBundle.getMessage("Label_java_fonts"));
    jRadioButton_system.setText(MessagesBundle.getMessage("Label_local_fonts"));
    jRadioButton_ttf.setText(MessagesBundle.getMessage("Label_truetype_fonts"));
    jTextArea1.setText(MessagesBundle.getMessage("Fonts_tooltip"));
    jTextArea1.setBorder(new EmptyBorder(5,10,5,10));
    jTextArea1.setFont(new Font("Serif", Font.PLAIN, 13));
    jTextArea1.setEditable(false);
    jTextArea1.setLineWrap(true);
    jTextArea1.setWrapStyleWord(true);
    // A null background makes the text area take its parent's background.
    jTextArea1.setBackground(null);
    // Initial state: the Java group is selected with only its combo enabled, and the TrueType
    // option is off until names are supplied.
    jRadioButton_java.setSelected(true);
    jComboBox_system.setEnabled(false);
    jRadioButton_ttf.setEnabled(false);
    jRadioButton_ttf.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jRadioButton_ttf_actionPerformed(e);
      }
    });
    jComboBox_ttf.setEnabled(false);
    ImageIcon warn = Icons.getIcon("warnl.gif");
      
    jRadioButton_java.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jRadioButton_java_actionPerformed(e);
      }
    });
    jButton_cancel.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButton_cancel_actionPerformed(e);
      }
    });
    jButton_help.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButton_help_actionPerformed(e);
      }
    });
    jButton_ok.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButton_ok_actionPerformed(e);
      }
    });
    jLabel_warning.setIcon(warn);
    jButton_help.setText(MessagesBundle.getMessage("Button_help"));
    jButton_ok.setText(MessagesBundle.getMessage("Button_ok"));
    jButton_cancel.setText(MessagesBundle.getMessage("Button_cancel"));
    for( int i = 0; i < javaFonts.length; i++ )
    {
      jComboBox_java.addItem(javaFonts[i]);
    }
    populateSystemFonts();
    jRadioButton_system.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jRadioButton_system_actionPerformed(e);
      }
    });
    
    // Rows 0 to 2 hold the three radio and combo pairs, row 3 the warning icon, row 4 the wrapping
    // text area across three columns, and row 5 the buttons, where jLabel2 shares the help
    // button's cell and carries the vertical weight.
    this.getContentPane().add(jButton_cancel,
        new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0,
                               GridBagConstraints.EAST,
                               GridBagConstraints.NONE,
                               new Insets(10, 10, 10, 36), 9, 0));
    this.getContentPane().add(jButton_ok,
        new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0,
                               GridBagConstraints.EAST,
                               GridBagConstraints.NONE,
                               new Insets(10, 80, 10, 0), 28, 0));
    this.getContentPane().add(jButton_help,
        new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
                               GridBagConstraints.CENTER,
                               GridBagConstraints.NONE,
                               new Insets(10, 20, 10, 0), 20, 0));
    this.getContentPane().add(jLabel_warning,
        new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                               GridBagConstraints.WEST,
                               GridBagConstraints.NONE,
                               new Insets(30, 30, 0, 0), 0, 0));
    this.getContentPane().add(jTextArea1,
        new GridBagConstraints(0, 4, 3, 1, 1.0, 1.0
                               , GridBagConstraints.NORTHWEST,
                               GridBagConstraints.BOTH,
                               new Insets(5, 20, 0, 20), -20, 22));
    this.getContentPane().add(jComboBox_system,
        new GridBagConstraints(1, 1, 2, 1, 0.5, 0.0
                               , GridBagConstraints.WEST,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(10, 20, 0, 20), 0, 0));
    this.getContentPane().add(jRadioButton_system,
        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                               , GridBagConstraints.WEST,
                               GridBagConstraints.NONE,
                               new Insets(10, 20, 0, 0), 5, 0));
    this.getContentPane().add(jComboBox_java,
        new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0
                               , GridBagConstraints.NORTHWEST,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(15, 20, 0, 20), 0, 0));
    this.getContentPane().add(jRadioButton_java,
        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                               , GridBagConstraints.WEST,
                               GridBagConstraints.NONE,
                               new Insets(15, 20, 0, 0), 17, 0));
    this.getContentPane().add(jLabel2,
        new GridBagConstraints(0, 5, 1, 1, 0.0, 1.0
                               , GridBagConstraints.NORTHWEST,
                               GridBagConstraints.VERTICAL,
                               new Insets(0, 0, 0, 0), 0, 0));
      this.getContentPane().add(jComboBox_ttf,
          new GridBagConstraints(1, 2, 2, 1, 0.5, 0.0
                                 , GridBagConstraints.WEST,
                                 GridBagConstraints.HORIZONTAL,
                                 new Insets(10, 20, 0, 20), 0, 0));
      this.getContentPane().add(jRadioButton_ttf,
          new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                 , GridBagConstraints.WEST,
                                 GridBagConstraints.NONE,
                                 new Insets(10, 20, 0, 0), 5, 0));
    // Pressing Enter in the dialog triggers OK.
    getRootPane().setDefaultButton(jButton_ok);
    // pack sizes the dialog from the 410x285 preferred size; it is then fixed in size and centered
    // on the parent, or on the screen when the parent is null.
    pack();
    this.setResizable(false);
    this.setLocationRelativeTo(parent);
  }
  
  private void populateSystemFonts()
  {
    String fonts[] = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
    for( int i = 0; i < fonts.length; i++ )
    {
      String font = fonts[i];
      boolean add = true;
      // skip families already offered as Java logical fonts
      for( int k = 0; k  < javaFonts.length; k++ )
      {
        // Case-insensitive, so "Serif" and "serif" are both left out of the system list.
        if( font.equalsIgnoreCase(javaFonts[k]))
        {
          add = false;
          break;
        }
      }
      if( add ) jComboBox_system.addItem(fonts[i]);
    }
  }
  
  /**
   * The combo is not editable, so a name that is not in its list leaves the previous selection in
   * place.
   */
  public void setJavaFontSelected(String font)
  {
    jRadioButton_java.setSelected(true);
    jComboBox_java.setEnabled(true);
    jComboBox_java.setSelectedItem(font);
    jComboBox_system.setEnabled(false);
    jComboBox_ttf.setEnabled(false);
  }

  public void setSystemFontSelected(String font)
  {
    jRadioButton_system.setSelected(true);
    jComboBox_system.setEnabled(true);
    jComboBox_system.setSelectedItem(font);
    jComboBox_java.setEnabled(false);
    jComboBox_ttf.setEnabled(false);
  }
  
  public boolean javaFontSelected()
  {
    return jRadioButton_java.isSelected();
  }
  
  /**
   * The combo read follows the selected radio, with the TrueType combo as the fallback; the result
   * can be null when that combo is empty.
   */
  public String getSelectedFont()
  {
    if( jRadioButton_java.isSelected() )
      return (String) jComboBox_java.getSelectedItem();
    else if( jRadioButton_system.isSelected() )
      return (String) jComboBox_system.getSelectedItem();
    else
      return (String) jComboBox_ttf.getSelectedItem();
  }

  private void jRadioButton_system_actionPerformed(ActionEvent e)
  {
    jComboBox_system.setEnabled(true);
    jComboBox_java.setEnabled(false);
    jComboBox_ttf.setEnabled(false);
  }
  
  private void jButton_ok_actionPerformed(ActionEvent e)
  {
    // Help is optional; with no help context set, OK only records acceptance and closes.
    if( GlobalContext.getHelp() != null )
    {
      GlobalContext.getHelp().getHelpProvider();
      Help.unregisterClientWindow(this);
    }
    flag = true;
    dispose();
  }
  
  private void jButton_help_actionPerformed(ActionEvent e)
  {
    // The window is registered for help only when a provider exists, but the topic is requested
    // whenever a help context is present.
    if( GlobalContext.getHelp() != null )
    {
      if( GlobalContext.getHelp().getHelpProvider() != null )
      {
        GlobalContext.getHelp().getHelpProvider();
        Help.registerClientWindow(this);
      }
      GlobalContext.getHelp().showTopic("fontdialog");
    }
  }
  
  private void jButton_cancel_actionPerformed(ActionEvent e)
  {
    if( GlobalContext.getHelp() != null )
    {
      GlobalContext.getHelp().getHelpProvider();
      Help.unregisterClientWindow(this);
    }
    // Cleared explicitly so isOk reports false after Cancel.
    flag = false;
    dispose();
  }
  
  private void jRadioButton_java_actionPerformed(ActionEvent e)
  {
    jComboBox_system.setEnabled(false);
    jComboBox_ttf.setEnabled(false);
    jComboBox_java.setEnabled(true);
  }
  
  public boolean isOk()
  {
    return flag;
  }

  private void jRadioButton_ttf_actionPerformed(ActionEvent e)
  {
    jComboBox_system.setEnabled(false);
    jComboBox_java.setEnabled(false);
    jComboBox_ttf.setEnabled(true);  
  }
  
  /**
   * Clears the old names first, so repeated calls replace the list. An empty or null array
   * disables both TrueType controls. A non-empty one enables only the radio, and its combo stays
   * disabled until that radio is chosen or setTTFontSelected is called.
   */
  public void populateTTFontNames(String[] fonts)
  {
    jComboBox_ttf.removeAllItems();
    if( fonts == null || fonts.length == 0 )
    {
      jRadioButton_ttf.setEnabled(false);jComboBox_ttf.setEnabled(false);
    }
    else
    {
      jRadioButton_ttf.setEnabled(true);
      for( int i = 0; i < fonts.length; i++ )
        jComboBox_ttf.addItem(fonts[i]);
    }
  }
  
  public void setTTFontSelected(String font)
  {
    jRadioButton_ttf.setSelected(true);
    jComboBox_ttf.setEnabled(true);
    jComboBox_ttf.setSelectedItem(font);
    jComboBox_java.setEnabled(false);
    jComboBox_system.setEnabled(false);
  }
  
  public boolean ttfFontSelected()
  {
    return jRadioButton_ttf.isSelected();
  }
  
  /**
   * Case-insensitive match against the Java combo's items; null gives false.
   */
  public boolean isJavaFont(String font)
  {
    if( font == null )
      return false;
    int size = jComboBox_java.getItemCount();
    for( int i = 0; i < size; i++ )
    {
      if( font.equalsIgnoreCase(jComboBox_java.getItemAt(i).toString()) )
        return true;
    }
    return false;
  }
  
  /**
   * Checks the filtered system list, so a Java logical name such as "Dialog" gives false here even
   * when the machine reports it.
   */
  public boolean isSystemFont(String font)
  {
    if( font == null )
      return false;
    int size = jComboBox_system.getItemCount();
    for( int i = 0; i < size; i++ )
    {
      if( font.equalsIgnoreCase(jComboBox_system.getItemAt(i).toString()) )
        return true;
    }
    return false;
  }
}
