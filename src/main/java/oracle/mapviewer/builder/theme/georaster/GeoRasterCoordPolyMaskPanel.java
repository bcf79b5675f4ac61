/*
 * Lets the user enter polygon mask coordinates as free text in a wrapping, scrollable text area,
 * together with an SRID in a text field. Typing in either field sets the modified flag and calls
 * fireStateChanged, while the programmatic setters leave the flag alone. getPolygonMaskSRID
 * returns only a trimmed integer string or null, and setPolygonMaskSRID shows only values that
 * parse as integers. enableItems toggles both editable fields; the load button is created disabled
 * and enableItems does not touch it.
 */
package oracle.mapviewer.builder.theme.georaster;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

public class GeoRasterCoordPolyMaskPanel extends ParameterPanel
{
    /**
     * Only key typing sets this to true; nothing in this class sets it back to false.
     */
    private boolean modified = false;
    private JTextArea pmaskTextArea = new JTextArea();
    private JScrollPane maskArea=new JScrollPane(pmaskTextArea);
    private JButton fileButton = new JButton();
    private JLabel jLabel1 = new JLabel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JLabel sridLabel = new JLabel();
    private JTextField sridTextField = new JTextField();
      
    public GeoRasterCoordPolyMaskPanel()
    {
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
        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(259, 179));
        jLabel1.setText(MessagesBundle.getMessage("Polygon_coordinates"));
        pmaskTextArea.setToolTipText(MessagesBundle.getMessage("Textfield_pmask_tooltip"));

        sridLabel.setText(MessagesBundle.getMessage("Label_srid"));
        fileButton.setText(MessagesBundle.getMessage("Button_load"));
        fileButton.setEnabled(false);
        pmaskTextArea.setLineWrap(true);
        this.add(jLabel1,
                 new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        this.add(fileButton,
                 new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));

        // The scroll pane spans both columns and four rows with weights of 1.0, so it takes all
        // the extra space. The ipady of 20 adds 20 pixels to its minimum height.
        this.add(maskArea,new GridBagConstraints(0, 1, 2, 4, 1.0, 1.0, GridBagConstraints.WEST,
                                        GridBagConstraints.BOTH,
                                        new Insets(5, 10, 5, 10), 0, 20));                                
        this.add(sridLabel,
            new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                   GridBagConstraints.NONE, new Insets(5, 10, 10, 0), 0, 0));        
        // The ipadx of 50 widens the SRID field, which would otherwise be sized from its empty
        // text.
        this.add(sridTextField,
            new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.NONE, new Insets(5, 10, 10, 0), 50, 0));
        pmaskTextArea.addKeyListener(new KeyListener()
        {
            public void keyPressed(KeyEvent e)
            {
                
            }

            public void keyReleased(KeyEvent e)
            {
               
            }

            public void keyTyped(KeyEvent e)
            {
                // Only keyboard input marks the panel modified. The setters call setText, which
                // fires no key events, so loading values does not count as an edit.
                modified = true;
                fireStateChanged();
            }
        });
        
        sridTextField.addKeyListener(new KeyListener()
        {
            public void keyPressed(KeyEvent e)
            {
                
            }

            public void keyReleased(KeyEvent e)
            {
               
            }

            public void keyTyped(KeyEvent e)
            {
                modified = true;
                fireStateChanged();
            }
        });       
    }
    
    public String getPolygonMask()
    {
        return pmaskTextArea.getText();    
    }

    public void setPolygonMask(String mask)
    {
        if (mask != null)
        {
            pmaskTextArea.setText(mask);
        }
        else
        {
            pmaskTextArea.setText("");
        }
    }
    
    
    public String getPolygonMaskSRID()
    {
        String srid = sridTextField.getText();
        // Blank or whitespace-only text counts as no SRID.
        if (srid == null || srid.trim().length() == 0)
        {
            return null;
        }
        else
        {
            // The parse only validates the text. For example, " 123 " returns "123", while "12a"
            // or "1.5" returns null. A number beyond the int range also fails to parse and returns
            // null.
            try
            {
                Integer.parseInt(srid.trim());
            }
            catch (Exception e)
            {
                return null;
            }
            return srid.trim();
        }
    }
    
    public void setPolygonMaskSRID(String srid)
    {

        if (srid == null)
            sridTextField.setText("");
        else
        {
            // Unlike the getter, this method does no trimming, so " 123" fails to parse and the
            // field is cleared instead of showing it.
            try
            {
                Integer.parseInt(srid);
            }
            catch (Exception e)
            {
                sridTextField.setText("");
                return;
            }
            sridTextField.setText(srid);
        }
    }
    
    public void enableItems(boolean enable)
    {
        // The load button is left out here, so it stays disabled.
        pmaskTextArea.setEnabled(enable);
        sridTextField.setEnabled(enable);
    }
    
    public boolean isModified()
    {
        return modified;
    }
}
