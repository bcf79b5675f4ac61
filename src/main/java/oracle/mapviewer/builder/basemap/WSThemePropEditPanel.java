/*
 * Edits a theme's workspace settings: a workspace name plus either a savepoint or a date with a
 * date format, chosen by two radio buttons in one ButtonGroup. setMapThemeDefinition copies the
 * decorator's values into the fields and sets which fields are enabled. updateMapThemeDefinition
 * writes the fields back, storing only the side whose radio button is selected. Typing in any text
 * field or clicking a radio button sets the modified flag and calls fireStateChanged, and the
 * radio handlers also switch which text fields are enabled.
 */
package oracle.mapviewer.builder.basemap;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import oracle.mapviewer.builder.basemap.definition.MapThemeDefinition;
import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

/** 
 * This class is used to edit a theme's workspace settings:
 * workspace name and either a savepoint or a date with its format.
 */
public class WSThemePropEditPanel extends ParameterPanel
{
    /**
     * Raised by edits, read through isModified, and left unchanged across setMapThemeDefinition.
     */
    private boolean modified = false;
    private JLabel jLabel1 = new JLabel();
    private JTextField jTextField_name = new JTextField();
    private JRadioButton jRadioButton_sp = new JRadioButton();
    private JTextField jTextField_sp = new JTextField();
    private JRadioButton jRadioButton_date = new JRadioButton();
    private JTextField jTextField_date = new JTextField();
    private JLabel jLabel2 = new JLabel();
    private JTextField jTextField_format = new JTextField();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JLabel jLabelFiller = new JLabel();
    /**
     * Makes the savepoint and date buttons mutually exclusive, so selecting one deselects the
     * other.
     */
    private ButtonGroup bg = new ButtonGroup();
    
    public WSThemePropEditPanel()
    {
        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(422, 118));
        this.setBorder(BorderFactory.createTitledBorder
            (MessagesBundle.getMessage("Workspace")));

        jRadioButton_sp.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jRadioButton_sp_actionPerformed(e);
                }
            });
        
        jRadioButton_date.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jRadioButton_date_actionPerformed(e);
                }
         });
        bg.add(jRadioButton_sp);
        bg.add(jRadioButton_date);
        
        // setSelected does not fire the action listeners, so the disabling of the date and format
        // fields further down is what brings the enabled state in line with savepoint mode.
        jRadioButton_sp.setSelected(true);
        
        jTextField_name.addKeyListener(new KeyListener()
            {
                public void keyPressed(KeyEvent e)
                {
                
                }

                public void keyReleased(KeyEvent e)
                {
                }

                public void keyTyped(KeyEvent e)
                {
                    WSThemePropEditPanel.this.modified = true;
                    WSThemePropEditPanel.this.fireStateChanged();
                }
            });

        jTextField_sp.addKeyListener(new KeyListener()
            {
                public void keyPressed(KeyEvent e)
                {
                }

                public void keyReleased(KeyEvent e)
                {
                }

                public void keyTyped(KeyEvent e)
                {
                    WSThemePropEditPanel.this.modified = true;
                    WSThemePropEditPanel.this.fireStateChanged();
                }
            });

        jTextField_date.addKeyListener(new KeyListener()
            {
                public void keyPressed(KeyEvent e)
                {
                }

                public void keyReleased(KeyEvent e)
                {
                }

                public void keyTyped(KeyEvent e)
                {
                    WSThemePropEditPanel.this.modified = true;
                    WSThemePropEditPanel.this.fireStateChanged();
                }
            });

       jTextField_date.setEnabled(false);
       jTextField_format.setEnabled(false);

        jTextField_format.addKeyListener(new KeyListener()
            {
                public void keyPressed(KeyEvent e)
                {
                }

                public void keyReleased(KeyEvent e)
                {

                }

                public void keyTyped(KeyEvent e)
                {
                    WSThemePropEditPanel.this.modified =true;
                    WSThemePropEditPanel.this.fireStateChanged();
                }

            });

        jLabel1.setText(MessagesBundle.getMessage("Label_workspace_name"));
        jRadioButton_sp.setText(MessagesBundle.getMessage("Label_specify_savepoint"));
        jRadioButton_date.setText(MessagesBundle.getMessage("Label_specify_date"));
        jLabel2.setText(MessagesBundle.getMessage("Label_format"));
        // Default format shown until a definition with its own date is loaded; it is written back
        // only when date mode is selected.
        jTextField_format.setText("dd-mon-yyyy");
        // Row 2 holds the date button, date field, format label and format field in columns 0 to
        // 3; the two fields share extra width equally at weight 0.5 each.
        this.add(jTextField_format, new GridBagConstraints(3, 2, 1, 1, 0.5, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 10), 0, 0));

        this.add(jLabel2, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(12, 10, 0, 5), 0, 0));

        this.add(jTextField_date, new GridBagConstraints(1, 2, 1, 1, 0.5, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));

        this.add(jRadioButton_date, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));

        this.add(jTextField_sp, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));

        this.add(jRadioButton_sp, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 5), 0, 0));

        this.add(jTextField_name, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(4, 0, 0, 0), 98, 0));

        this.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(6, 5, 0, 0), 0, 0));

        // Takes all extra vertical space in row 3 so the rows above stay pinned to the top.
        this.add(jLabelFiller, new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));

       
     }


    public void setMapThemeDefinition(MapThemeDefinition td)
    {
        // The setText and setSelected calls below do not reach the key or action listeners; saving
        // the flag still keeps a load from counting as an edit.
        boolean oldmodified = modified;

        // td must be non-null; when the workspace name is null or empty nothing is copied and
        // every field keeps what it showed before.
        String v = td.getThemeDecorator().getWorkspaceName();
       
        if (v != null && v.length() > 0)
        {           
            jTextField_name.setText(v);
            String date = td.getThemeDecorator().getWorkspaceDate();
            String sp = td.getThemeDecorator().getWorkspaceSavedPoint();
            
            // A savepoint wins over a date: when both are set, date mode is not selected and the
            // date is not shown. With a name but neither value, the radio buttons and enabled
            // states stay as they were.
            if (sp != null && sp.length() > 0)
            {
                //set common control
                jRadioButton_sp.setSelected(true);
                jTextField_date.setEnabled(false);
                jTextField_format.setEnabled(false);
                jTextField_sp.setEnabled(true);
                
                jTextField_sp.setText(sp);
            }
            else if (date != null && date.length() > 0)
            {
                //set common control
                jRadioButton_date.setSelected(true);
                jTextField_date.setEnabled(true);
                jTextField_format.setEnabled(true);
                jTextField_sp.setEnabled(false);
                //set date control
                jTextField_date.setText(date);
                String f = td.getThemeDecorator().getWorkspaceDateFormat();
                // An empty stored format clears the field instead of keeping the dd-mon-yyyy
                // default.
                if (f == null || f.length() == 0)
                {
                    jTextField_format.setText("");
                }
                else
                {
                    jTextField_format.setText(f);
                }
            }
        }
        modified = oldmodified;
    }


    // update the current mapthemedefintion
    public void updateMapThemeDefinition(MapThemeDefinition td)
    {
        String v = jTextField_name.getText();
       
        // An empty name takes the else branch below, which clears all four workspace values.
        if (v != null && v.length() > 0)
        {           
             td.getThemeDecorator().setWorkspaceName(v);
             // The optional values are cleared first so that only the selected mode's values
             // survive; for example, name W1 in savepoint mode with SP1 typed stores W1 and SP1
             // and nulls the date and format, even if the date field still holds text.
             td.getThemeDecorator().setWorkspaceDate(null);
             td.getThemeDecorator().setWorkspaceSavedPoint(null);
             td.getThemeDecorator().setWorkspaceDateFormat(null);
            if (jRadioButton_sp.isSelected())
            {
                //set savepoint control
                v = jTextField_sp.getText();
                // An empty savepoint field leaves the savepoint null, so a name can be stored with
                // neither savepoint nor date.
                if (v != null && v.length() > 0)
                    td.getThemeDecorator().setWorkspaceSavedPoint(v);
            }
            else
            {
                //set date control
                v = jTextField_date.getText();
                if (v != null && v.length() >0)
                    td.getThemeDecorator().setWorkspaceDate(v);
                v = jTextField_format.getText();
                // Date and format are stored independently, so a date can be saved with a null
                // format.
                if (v != null && v.length() > 0)
                    td.getThemeDecorator().setWorkspaceDateFormat(v);
            } 
        }
        else
        {
            td.getThemeDecorator().setWorkspaceName(null);
            td.getThemeDecorator().setWorkspaceDate(null);
            td.getThemeDecorator().setWorkspaceSavedPoint(null);
            td.getThemeDecorator().setWorkspaceDateFormat(null);
        }
    }

    /**
     * Runs on every click, even on the already selected button, so such a click still marks the
     * panel modified.
     */
    private void jRadioButton_sp_actionPerformed(ActionEvent e)
    {
        jTextField_date.setEnabled(false);
        jTextField_format.setEnabled(false);
        jTextField_sp.setEnabled(true);
        modified = true;
        fireStateChanged();
        
    }

    private void jRadioButton_date_actionPerformed(ActionEvent e)
    {
        // Mirror of the savepoint handler: date and format become editable and the savepoint field
        // is locked.
        jTextField_date.setEnabled(true);
        jTextField_format.setEnabled(true);
        jTextField_sp.setEnabled(false);
        modified = true;
        fireStateChanged();
    }


       
    public boolean isModified()
    {
        return modified;
    }

    public void setModified(boolean flag)
    {
        modified = flag;
    }
    
    /**
    * remove border title.
    */
    public void clearBorderTitle()
    {
        // Replaces the titled border with one whose title is empty, dropping the Workspace heading
        // set in jbInit.
        this.setBorder(BorderFactory.createTitledBorder("")); 
    }
}
