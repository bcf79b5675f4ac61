/*
 * Collects three settings for a custom data provider (id, class name and jar file path) in labeled
 * text fields on a GridBag form. The select button opens a file chooser that fills the jar field
 * and saves the chosen directory in GlobalContext for the next chooser. The getters return the
 * trimmed field text and do no checking, so validation is left to whoever reads the panel.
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

public class CustomDataProvidersPanel extends JPanel {
  /**
   * Records the path of each jar file picked in the chooser.
   */
  private static final Logger log =
                    LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
  private GridBagLayout gridBagLayout2 = new GridBagLayout();
  private JLabel prvidLabel = new JLabel();
  private JLabel prvclassLabel = new JLabel();
  private JLabel prvjarLabel = new JLabel();
  private JTextField prvidTxt = new JTextField();
  private JTextField prvclassTxt = new JTextField();
  private JTextField prvjarTxt = new JTextField();
  private JButton fileButton = new JButton();

  public CustomDataProvidersPanel() {
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Three rows (id, class, jar), each with a 10-pixel top inset; the grid has labels in column 0,
   * fields in column 1 and the select button in column 2.
   */
  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout2);
    this.setSize(new Dimension(350, 116));
    prvidLabel.setText(MessagesBundle.getMessage("Label_id"));
    prvclassLabel.setText(MessagesBundle.getMessage("Label_class"));
    prvjarLabel.setText(MessagesBundle.getMessage("Label_jar_file"));
    fileButton.setText(MessagesBundle.getMessage("Button_select"));
    fileButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          fileButton_actionPerformed(e);
        }
      });
    // Labels have weightx 0 and keep their natural width; the fields below have weightx 1.0, so
    // they take all extra horizontal space.
    this.add(prvidLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                                new Insets(10, 10, 0, 10), 0, 0));
    this.add(prvclassLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                                   GridBagConstraints.NORTHWEST,
                                                   GridBagConstraints.NONE, new Insets(10, 10, 0,
                                                                                       10), 0, 0));
    this.add(prvjarLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                                 GridBagConstraints.NONE, new Insets(10, 10, 0, 10),
                                                 0, 0));
    this.add(prvidTxt, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                                              GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0,
                                                                                        10), 0, 0));
    this.add(prvclassTxt, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                                                 GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0,
                                                                                           10), 0,
                                                 0));
    this.add(prvjarTxt, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                                               GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0,
                                                                                         10), 0, 0));
    // The select button sits only on the jar row, right of the jar field.
    this.add(fileButton, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                                GridBagConstraints.NONE, new Insets(10, 5, 0, 10), 0,
                                                0));
  }

  private int getMnemonic(String item) {
    return Util.getMnemonic(item);
  }

  private void fileButton_actionPerformed(ActionEvent e) {
    // Opens in the last directory saved in GlobalContext, so each selection starts where the
    // previous one ended.
    final JFileChooser chooser =
      new JFileChooser(GlobalContext.getLastDirectory());
    String[] filters = {"jar"};
    ExtensionFilter filter = new ExtensionFilter(filters);
    chooser.setFileFilter(filter);
    // The jar filter is preselected, but the accept-all filter stays available, so any file can
    // still be picked.
    chooser.setAcceptAllFileFilterUsed(true);
    int returnVal = chooser.showOpenDialog(this);
    // Cancel or a dialog error leaves both the field and the saved directory unchanged.
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      log.info("Selected object: " +
                  chooser.getSelectedFile().getPath());
      prvjarTxt.setText(chooser.getSelectedFile().getPath());
      GlobalContext.setLastDirectory(chooser.getCurrentDirectory());
    }
  }

  /**
   * Trimmed text; an empty field gives "" rather than null.
   */
  public String getProviderId() {
    return prvidTxt.getText().trim();
  }

  public String getClassName() {
    return prvclassTxt.getText().trim();
  }

  public String getJarFile() {
    return prvjarTxt.getText().trim();
  }
}
