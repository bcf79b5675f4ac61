/*
 * A wizard page that offers to create a point theme from the imported data. A check box forms the
 * title of a pane holding a theme-name field and a style-name panel. The check box's handler
 * enables or disables the name field. It is called when the box is clicked, when setCreateTheme
 * runs, and once from jbInit, so the field starts disabled. enableThemeCreation lets the wizard
 * switch the whole option off, clearing the box and showing a notice label instead of the inputs.
 * Validation runs only while the box is checked: it requires a theme name, rejects a name that
 * matches an existing theme (ignoring case), and requires a style name.
 */
package oracle.mapviewer.builder.wizard.shapefile;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.bali.ewt.border.TitledPane;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.control.StyleNamePanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;

public class ISPanelThree extends JPanel implements WizardValidateListener
{
    /**
     * Existing theme names given at construction, used only for the duplicate check; when null,
     * that check is skipped.
     */
    private String[]     themeNames   = null;
    /**
     * Stored from the constructor; the style-name panel is given the same manager.
     */
    private StyleManager styManager   = null;
    
    private String userName = null;
    
    private JCheckBox themeCheckBox = new JCheckBox();
    private JTextField themeTxt     = new JTextField();
    private JPanel jPanel1          = new JPanel();
    private TitledPane titlePane    = new TitledPane();
    private JLabel jLabel1          = new JLabel();
    private GridBagLayout gridBagLayout2      = new GridBagLayout();
    private GridBagLayout gridBagLayout3      = new GridBagLayout();
    private GridBagLayout gridBagLayout4      = new GridBagLayout();
    private StyleNamePanel stylenamePanel = new StyleNamePanel();
    /**
     * Starts hidden; enableThemeCreation(false) shows it in place of the name and style inputs.
     */
    private JLabel ignoreLabel    = new JLabel();

    /**
     *
     * @param stymgr
     */
    public ISPanelThree(StyleManager stymgr, String user, String[] existingThemes)
    {
        styManager = stymgr;
        userName = user;
        // The style-name panel gets its manager and user before layout, ahead of any use of its
        // style list.
        stylenamePanel.setStyleManager(stymgr);
        stylenamePanel.setUserName(user);
        themeNames = existingThemes;
        try 
        {
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     *
     * @throws Exception
     */
    private void jbInit() throws Exception
    {
        this.setLayout(gridBagLayout4);
        this.setSize(new Dimension(321, 226));
        themeCheckBox.setText(MessagesBundle.getMessage("Label_create_ptheme"));
        themeCheckBox.setBounds(new Rectangle(10, 250, 100, 25));
        themeCheckBox.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                themeCheckBox_actionPerformed(e);
            }
        });

        ignoreLabel.setText(MessagesBundle.getMessage("Single_file_option"));
        ignoreLabel.setFont(new Font("Dialog", Font.BOLD, 14));
        ignoreLabel.setVisible(false);

        titlePane.setContent(jPanel1);
        titlePane.setTitle(themeCheckBox);
        titlePane.setLayout(gridBagLayout3);
        
        jLabel1.setText(MessagesBundle.getMessage("Label_theme_name"));
        // Filler label in the last row; together with ignoreLabel it takes the extra vertical
        // space (weighty 1.0), which keeps the inputs near the top of the pane.
        JLabel label_Filler;
        label_Filler = new JLabel();
        
        
        jPanel1.setLayout(gridBagLayout2);
        jPanel1.setBounds(new Rectangle(25, 35, 240, 145));
        
        jPanel1.add(jLabel1,        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 20, 0, 0), 19, 6));
        jPanel1.add(themeTxt,        new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(15, -8, 0, 10), 84, 1));
        jPanel1.add(stylenamePanel,   new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 70, 0, 10), 0, 0));
        jPanel1.add(ignoreLabel,      new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 9, 0, 0), 28, 1));
            
        jPanel1.add(label_Filler,      new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 9, 0, 0), 28, 1));
                                        
        this.add(titlePane,        new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(15, 10, 10, 10), 0, 0));
        // The handler ignores its event argument, so passing null is fine. This call syncs the
        // name field to the initially unchecked box, leaving it disabled.
        themeCheckBox_actionPerformed(null);
    } // end of method jbInit
    
    /**
     * Cancels leaving the page when the theme options are incomplete or the
     * theme name is already taken.
     *
     * @param e
     */
    public void wizardValidatePage(WizardEvent e)
    {
        // When the box is unchecked, nothing is validated, so leftover text in the disabled fields
        // never blocks the page.
        if (themeCheckBox.isSelected())
        {
            // The text is trimmed first, so a name made only of spaces counts as missing.
            if (themeTxt.getText().trim().length() < 1)
            {
                JOptionPane.showMessageDialog(this, 
                    MessagesBundle.getMessage("Undefined_theme_name"),
                    MessagesBundle.getMessage("Warning_message"),
                    JOptionPane.WARNING_MESSAGE);
                ((oracle.bali.ewt.event.Cancelable) e).cancel();
                return;
            }
            
            if (themeNames != null)
            {
                // Compares the trimmed entry with each existing name, ignoring case. For example,
                // " Roads " matches an existing "ROADS" and the page is cancelled.
                for (int i=0; i<themeNames.length; i++)
                {
                    String theme = themeNames[i];
                    if (theme.equalsIgnoreCase(themeTxt.getText().trim()))
                    {    
                        JOptionPane.showMessageDialog(this, 
                            MessagesBundle.getFormattedMessage(
                                "format_Theme_exists", themeTxt.getText().trim()),
                            MessagesBundle.getMessage("Warning_message"),
                            JOptionPane.WARNING_MESSAGE);
                        ((oracle.bali.ewt.event.Cancelable) e).cancel();
                        return;                
                    }
                }
            }
            
            // The style name is checked last, only after the theme name has passed both of its
            // checks.
            if (stylenamePanel.getStyleName().trim().length() == 0)
            {
                JOptionPane.showMessageDialog(this, 
                    MessagesBundle.getMessage("Undefined_style_name"),
                    MessagesBundle.getMessage("Warning_message"),
                    JOptionPane.WARNING_MESSAGE);
                ((oracle.bali.ewt.event.Cancelable) e).cancel();
                return;
            }
            
        }
    
    } // end of method wizardValidatePage
    
    
    
    /**
     * Returns the name for the new point theme.
     */
    public String getThemeName()
    {
        // Trimmed, the same way wizardValidatePage trimmed the value it accepted.
        return themeTxt.getText().trim();
    }

    /**
     * Returns whether to create a point theme based on the single file.
     */
    public boolean createTheme()
    {
        return themeCheckBox.isSelected();
    }
    
    /**
     * Enables or disables the theme creation option.
     */
    public void enableThemeCreation(boolean enable)
    {
        // Switching the option off also clears the check box, so createTheme returns false. The
        // inputs are hidden rather than disabled, and the notice label takes their place.
        if(!enable)
        {
            themeCheckBox.setSelected(false);
            ignoreLabel.setVisible(true);
            jLabel1.setVisible(false);
            themeTxt.setVisible(false);
            stylenamePanel.setVisible(false);
        }
        else
        {
            ignoreLabel.setVisible(false);
            jLabel1.setVisible(true);
            themeTxt.setVisible(true);
            stylenamePanel.setVisible(true);
        }
        // Applies to both branches. Switching back on makes the box usable again but does not
        // re-check it.
        themeCheckBox.setEnabled(enable);
    }
    
    /**
     * Sets whether to create or not a point theme.
     *
     * @param value
     */
    public void setCreateTheme(boolean value)
    {
        themeCheckBox.setSelected(value);
        // setSelected does not fire action listeners, so the handler is called directly to keep
        // the name field's enabled state matching the box.
        themeCheckBox_actionPerformed(null);
        
    }

    /**
     *
     * @param e
     */
    private void themeCheckBox_actionPerformed(ActionEvent e)
    {
        // Only the theme-name field follows the box; the style-name panel's enabled state is not
        // changed here.
        if (themeCheckBox.isSelected())
        {
            themeTxt.setEnabled(true);
        } 
        else
        {
            themeTxt.setEnabled(false);
        }
    }

    /**
     * Returns the StyleNamePanel of this wizard page.
     */
    public StyleNamePanel getStyleNamePanel()
    {
        return stylenamePanel;
    }
}
