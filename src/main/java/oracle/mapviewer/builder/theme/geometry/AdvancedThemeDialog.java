/*
 * A modal dialog that groups three sets of theme settings into tabs (hidden info, caching and key
 * column) above Help, OK and Cancel buttons. The constructor builds the hidden-info and key-column
 * panels from the caller's arrays before laying out the dialog, so both panels exist when they are
 * added as tabs. Because the dialog is modal, a caller that shows it is blocked until OK or Cancel
 * hides it. The caller then checks getClosedStatus to learn whether OK was pressed, and reads the
 * values through the three panel getters.
 */
package oracle.mapviewer.builder.theme.geometry;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;

public class AdvancedThemeDialog extends JDialog {
  private JTabbedPane tabPane = new JTabbedPane();
  private JButton helpButton = new JButton();
  private JButton cancelButton = new JButton();
  private JButton okButton = new JButton();
  /**
   * Stays null until the constructor builds it from the arrays, which it does before jbInit runs;
   * otherwise addTab would receive null.
   */
  private HiddenInfoPanel hiddenPanel = null;
  private CachingPanel cachingPanel = new CachingPanel();
  private KeyColumnPanel keyPanel = null;
  /**
   * Set to true by OK and to false by Cancel. Closing the window any other way leaves the previous
   * value in place, which is false the first time the dialog is shown.
   */
  private boolean closeStatus = false;
  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  public AdvancedThemeDialog (String[] attrs, String[] columns, String[] names) {
    hiddenPanel = new HiddenInfoPanel(attrs, columns, names);
    keyPanel = new KeyColumnPanel(attrs);
    try  {  
      jbInit(); 
      // Runs after jbInit, once the 348x236 size is set, so centring on the screen uses the final
      // size.
      setLocationRelativeTo(null);
    }
    catch (Exception e)  { e.printStackTrace(); }
  }

  private void jbInit() throws Exception  {
    this.getContentPane().setLayout(gridBagLayout1);
    this.setSize(new Dimension(348, 236));
    // Modality makes setVisible(true) block the caller until a button hides the dialog, so
    // closeStatus is final by the time the caller reads it.
    this.setModal(true);
    this.setTitle("Theme Attributes");
    this.setBackground(new Color(125,125,125));
    tabPane.addTab("Hidden Info", hiddenPanel);
    tabPane.addTab("Caching", cachingPanel);
    tabPane.addTab("Key Column", keyPanel);
    
    helpButton.setText("Help");
    helpButton.setMnemonic('H');
    helpButton.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent e)
        {
          helpButton_actionPerformed(e);
        }
      });
    cancelButton.setText("Cancel");
    cancelButton.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent e)
        {
          cancelButton_actionPerformed(e);
        }
      });
    okButton.setText("OK");
    okButton.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent e)
        {
          okButton_actionPerformed(e);
        }
      });
    // Row 1 of the grid holds Help in column 0, OK in column 1 and Cancel in column 2. The
    // 65-pixel left inset sets OK apart from Help.
    this.getContentPane().add(okButton,        
                              new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 65, 6, 0), 28, 2));
    this.getContentPane().add(cancelButton,     
                               new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 20, 6, 0), 0, 2));
    this.getContentPane().add(helpButton,     
                               new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 15, 6, 0), 27, 2));
    // The tab pane spans four columns of row 0 with weight 1.0 and fills BOTH ways, so only the
    // tabs grow when the dialog is resized.
    this.getContentPane().add(tabPane,    
                              new GridBagConstraints(0, 0, 4, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 0, 10), 254, 130));
  }
  
  public HiddenInfoPanel getHiddenInfoPane() {
     return this.hiddenPanel;
  }

  public CachingPanel getCachingPane() {
     return this.cachingPanel;
  }
  
  public KeyColumnPanel getKeyColumnPane() {
     return this.keyPanel;
  }


  private void helpButton_actionPerformed(ActionEvent e)
  {
  }

  private void cancelButton_actionPerformed(ActionEvent e)
  {
    closeStatus = false;
    // The dialog is hidden rather than disposed, so its panels and their values can still be read
    // after it returns.
    this.setVisible(false);
  }

  private void okButton_actionPerformed(ActionEvent e)
  {
    closeStatus = true;
    this.setVisible(false);
  }

  public boolean getClosedStatus() {
     return closeStatus;
  }
}
