/*
 * Builds a small form for naming a class and the jar file it comes from, and hands both back as
 * trimmed text. The select button opens a file chooser that starts in the directory kept in
 * GlobalContext. A chosen path is written into the jar field, and the chooser's directory is
 * stored back so the next chooser opens there. The class name is only ever typed by hand.
 */
package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.ExtensionFilter;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.share.util.LogFactory;

public class LanguageResourcesPanel extends JPanel
{
  private static final Logger log = LogFactory.getLogger( LogFactory.LoggerEnum.MAPBUILDER );
  private GridBagLayout gridBagLayout2 = new GridBagLayout();
  private JLabel prvclassLabel = new JLabel();
  private JLabel prvjarLabel = new JLabel();
  private JTextField prvclassTxt = new JTextField();
  private JTextField prvjarTxt = new JTextField();
  private JButton fileButton = new JButton();

  public LanguageResourcesPanel()
  {
    try
    {
      // Any exception from building the layout is only printed, so the panel can still be created
      // with some of its parts missing.
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout2);
    this.setSize(new Dimension(350, 95));
    prvclassLabel.setText(MessagesBundle.getMessage("Label_class"));
    prvjarLabel.setText(MessagesBundle.getMessage("Label_jar_file"));
    fileButton.setText(MessagesBundle.getMessage("Button_select"));
    fileButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        fileButton_actionPerformed(e);
      }
    });
    // Labels sit in column 0 and fields in column 1. Each field has weightx 1.0, so it alone takes
    // any extra width. Column 2 holds only the select button, on row 1 next to the jar field.
    this.add(prvclassLabel,
             new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                    ,GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.NONE,
                                    new Insets(10, 10, 0, 10), 0, 0));
    this.add(prvjarLabel,
             new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                    ,GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.NONE,
                                    new Insets(10, 10, 0, 10), 0, 0));
    this.add(prvclassTxt,
             new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                                    ,GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(10, 5, 0, 10), 0, 0));
    this.add(prvjarTxt,
             new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                                    ,GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(10, 5, 0, 10), 0, 0));
    this.add(fileButton,
             new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
                                    ,GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.NONE,
                                    new Insets(10, 5, 0, 10), 0, 0));
  }
  
  private int getMnemonic( String item )
  {
    return Util.getMnemonic( item );
  }
  
  private void fileButton_actionPerformed(ActionEvent e)
  {
    // The chooser opens in the last directory recorded in GlobalContext, which keeps successive
    // selections in the same folder.
    JFileChooser chooser = new JFileChooser( GlobalContext.getLastDirectory() );
    String[] filters = {"jar"};

    ExtensionFilter filter = new ExtensionFilter( filters );
    chooser.setFileFilter(filter);
    // The jar-extension filter is shown first, but the all-files filter stays available, so a file
    // with any extension can still be picked.
    chooser.setAcceptAllFileFilterUsed(true);
    //Show it.
    int returnVal = chooser.showOpenDialog(this);
    //Process the results.
    if(returnVal == JFileChooser.APPROVE_OPTION)
    {
      // Only an approved dialog changes anything. On cancel, both the text field and the stored
      // last directory keep their old values.
      log.info( "Selected object: " + chooser.getSelectedFile().getPath() );
      prvjarTxt.setText( chooser.getSelectedFile().getPath() );
      // Stores the directory the user ended in, not the selected file, for the next chooser to
      // open in.
      GlobalContext.setLastDirectory( chooser.getCurrentDirectory() );
    }
  }
  
  public String getClassName()
  {
    // Surrounding spaces are dropped, so a field holding only spaces returns an empty string
    // rather than null.
    return prvclassTxt.getText().trim();
  }
  
  public String getJarFile()
  {
    return prvjarTxt.getText().trim();
  }
  
}
