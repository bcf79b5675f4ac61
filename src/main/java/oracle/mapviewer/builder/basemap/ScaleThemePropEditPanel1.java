/*
 * Edits a theme's render scale range, label scale range and scale mode, moving them between Swing
 * controls and the theme decorator of a MapThemeDefinition. setMapThemeScaleParameters fills the
 * four text fields and the mode combo box, and updateMapThemeDef writes them back through the
 * parse getters. An infinite scale is shown as an empty field. An empty or unparseable field reads
 * back as negative infinity for a maximum and positive infinity for a minimum, so an unset bound
 * survives a round trip. Typing in any of the four fields or changing the mode sets the shared
 * modified flag and calls fireStateChanged.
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
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import oracle.mapviewer.builder.basemap.definition.MapThemeDefinition;
import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

/** 
 * This class is used to edit a layer's render and label scale parameters
 * and its scale mode.
 */
public class ScaleThemePropEditPanel1 extends ParameterPanel
{
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel5 = new JLabel();
    private JLabel lbMinScaleLabel = new JLabel();
    private JLabel lbMaxScaleLabel = new JLabel();
     
    /**
     * Offers two modes, MAPVIEWER_NATIVE and RATIO; the box is not made editable, so a non-null
     * string that matches neither item does not change the selection.
     */
    private JComboBox jComboBox_scalemode = new JComboBox();
    private JTextField jTextField_minScale = new JTextField();
    private JTextField jTextField_maxScale = new JTextField();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    /**
     * Set by key typing and by mode changes, read through isModified, and restored by
     * setMapThemeScaleParameters so that loading values does not count as a user edit.
     */
    private boolean modified = false;
    private JTextField lbMinScaleTxt = new JTextField();
    private JTextField lbMaxScaleTxt = new JTextField();
    private JLabel labelFiller = new JLabel();
    private JPanel renderScalePanel = new JPanel();
    private JPanel labelScalePanel = new JPanel();
    /**
     * Holds the render scale fields on its Render tab and the label scale fields on its Label tab.
     */
    private JTabbedPane scalePanel = new JTabbedPane();
    
    public ScaleThemePropEditPanel1()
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
        this.setSize(new Dimension(263, 143));
        this.setBorder(BorderFactory.createTitledBorder(""));
        jLabel1.setText(MessagesBundle.getMessage("Label_minimum_scale"));
        jLabel2.setText(MessagesBundle.getMessage("Label_maximum_scale"));
        jLabel5.setText(MessagesBundle.getMessage("Label_scale_mode"));

        jComboBox_scalemode.addItem("MAPVIEWER_NATIVE");
        jComboBox_scalemode.addItem("RATIO");
        // Index 1 is RATIO, so a new panel starts in RATIO mode.
        jComboBox_scalemode.setSelectedIndex(1);

        jTextField_minScale.setToolTipText
            (MessagesBundle.getMessage("Textfield_mapcache_minscale"));
        jTextField_maxScale.setToolTipText
            (MessagesBundle.getMessage("Textfield_mapcache_maxscale"));
        // Both sub-panels must be filled before they are added as tabs just below.
        createRenderPanel();
        createLabelPanel();
        scalePanel.add("Render",renderScalePanel);
        scalePanel.add("Label",labelScalePanel);
        scalePanel.setTabPlacement(JTabbedPane.BOTTOM);
        
        this.add(jLabel5, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));

        this.add(jComboBox_scalemode, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
        // Spans both columns of row 1 with weight 1.0 in both directions, so the tabs take all
        // extra space under the mode row.
        this.add(scalePanel, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0
                ,GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(10, 10, 0, 10), 0, 0));

        lbMinScaleTxt.setToolTipText(MessagesBundle.getMessage("Textfield_mapcache_minscale"));
        lbMaxScaleTxt.setToolTipText(MessagesBundle.getMessage("Textfield_mapcache_maxscale"));
        lbMaxScaleLabel.setText(MessagesBundle.getMessage("Label_maximum_scale"));
        // Runs after createLabelPanel, so this text replaces the one set there and is the text the
        // label ends up with.
        lbMinScaleLabel.setText(MessagesBundle.getMessage("Label_minimum_scale"));
        // Any action event from the combo box marks the panel modified, including one raised when
        // code selects an item.
        jComboBox_scalemode.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    ScaleThemePropEditPanel1.this.
                        jComboBox_scalemode_actionPerformed(e);
                }
            });

        // add listeners to handle user editiing.
        jTextField_minScale.addKeyListener(new KeyListener()
            {
                public void keyPressed(KeyEvent e)
                {
                }

                public void keyReleased(KeyEvent e)
                {
                }

                public void keyTyped(KeyEvent e)
                {
                    // Only keyTyped reacts, so text placed through setText never reaches this
                    // listener and never sets the flag.
                    ScaleThemePropEditPanel1.this.modified = true;
                    ScaleThemePropEditPanel1.this.fireStateChanged();
                }
            });

        jTextField_maxScale.addKeyListener(new KeyListener()
            {
                public void keyPressed(KeyEvent e)
                {
                }

                public void keyReleased(KeyEvent e)
                {
                }

                public void keyTyped(KeyEvent e)
                {
                    ScaleThemePropEditPanel1.this.modified =true;
                    ScaleThemePropEditPanel1.this.fireStateChanged();
                }
            });
        lbMinScaleTxt.addKeyListener(new KeyListener()
            {
                public void keyPressed(KeyEvent e)
                {
                    
                }

                public void keyReleased(KeyEvent e)
                {
                }

                public void keyTyped(KeyEvent e)
                {
                    ScaleThemePropEditPanel1.this.modified =true;
                    ScaleThemePropEditPanel1.this.fireStateChanged();
                }
                
            });
        lbMaxScaleTxt.addKeyListener(new KeyListener()
            {
                public void keyPressed(KeyEvent e)
                {
                }

                public void keyReleased(KeyEvent e)
                {
                }

                public void keyTyped(KeyEvent e)
                {
                    ScaleThemePropEditPanel1.this.modified =true;
                    ScaleThemePropEditPanel1.this.fireStateChanged();
                }
            });
    }
    private  void createRenderPanel()
    {
        // Minimum scale sits in row 0 and maximum in row 1, with labels right-aligned in column 0
        // and fields in column 1 widened by 120 pixels of internal padding.
        renderScalePanel.setLayout(new GridBagLayout());
        renderScalePanel.setSize(new Dimension(263, 80));          
        renderScalePanel.add(jTextField_maxScale, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 0, 0), 120, 0));
        renderScalePanel.add(jTextField_minScale, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 0, 0), 120, 0));
        renderScalePanel.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        renderScalePanel.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
     

    }
    private void createLabelPanel()
    {
        labelScalePanel.setLayout(new GridBagLayout());
        labelScalePanel.setSize(new Dimension(263, 80));
        labelScalePanel.add(lbMaxScaleLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        lbMinScaleLabel.setText(MessagesBundle.getMessage("Label_minimum_scale1"));
        labelScalePanel.add(lbMinScaleLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));        
        labelScalePanel.add(lbMaxScaleTxt, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                    ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(5, 5, 0, 0), 120, 0));   
        labelScalePanel.add(lbMinScaleTxt, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(5, 5, 0, 0), 120, 0));
        
    }
    /**
     * Sets the map theme scale defaults
     * 
     * @param td - map theme definition
     */
    public void setMapThemeScaleParameters(MapThemeDefinition td)
    {
        // A null definition leaves every control untouched.
        if (td == null) return;
        // Saved because setSelectedItem below can raise an action event that sets modified to
        // true; restoring it at the end keeps a load from looking like a user edit, though
        // fireStateChanged may already have been called.
        boolean oldmodified = modified;
        // Uses the default locale's format, so in a US locale 50000 shows as 50,000 and 0.12345 as
        // 0.123, since the default keeps at most three fraction digits.
        NumberFormat nf = NumberFormat.getInstance();            

        double v = td.getThemeDecorator().getMaxScale();
        // Either infinity means no bound and becomes an empty string.
        String maxs = Double.isInfinite(v) ? "" : "" + nf.format(v);
        jTextField_maxScale.setText(maxs);

        v = td.getThemeDecorator().getMinScale();
        String mins = Double.isInfinite(v) ? "" : "" + nf.format(v);
        jTextField_minScale.setText(mins);
        
        v = td.getThemeDecorator().getLabelMaxScale();
        String maxls = Double.isInfinite(v) ? "" : "" + nf.format(v);
        lbMaxScaleTxt.setText(maxls);
        
        v = td.getThemeDecorator().getLabelMinScale();
        String minls = Double.isInfinite(v) ? "" : "" + nf.format(v);
        lbMinScaleTxt.setText(minls);
        
        // With all four fields empty the mode falls back to RATIO; otherwise the decorator's
        // scaleType is selected, and a non-null value matching neither item leaves the current
        // selection in place.
        if (maxs.length() == 0 && mins.length() == 0 && maxls.length() == 0 && 
            minls.length() == 0)
        {
            jComboBox_scalemode.setSelectedItem("RATIO");
        }
        else
        {
            jComboBox_scalemode.setSelectedItem(td.getThemeDecorator().scaleType);        
        }
        modified = oldmodified;        
    }

    /**
     * update map theme definition
     * 
     * @param theme - map theme definition
     */
    public void updateMapThemeDef(MapThemeDefinition theme)
    {
        if (theme == null) return;

        // Each getter turns an empty or unparseable field into an infinity, so clearing a field
        // stores an unbounded value rather than keeping the old one.
        theme.getThemeDecorator().setMinScale(getMinScale());
        theme.getThemeDecorator().setMaxScale(getMaxScale());

        theme.getThemeDecorator().setLabelMinScale(getMinLabelScale());
        theme.getThemeDecorator().setLabelMaxScale(getMaxLabelScale());

        // Writes the selected item's text straight into the decorator's public field.
        theme.getThemeDecorator().scaleType = getScaleMode();
       
    }


    public boolean isModified()
    {
        return modified;
    }

    public void setModified(boolean value)
    {
        modified = value;
    }

    public String getScaleMode()
    {
        return jComboBox_scalemode.getSelectedItem().toString();
    }

    public void setScaleMode(String mode)
    {
        if (mode == null) return;

        // Upper-casing lets "ratio" select RATIO; the match against the items is otherwise exact.
        jComboBox_scalemode.setSelectedItem(mode.toUpperCase());
    }

    public double getMaxScale()
    {
        java.text.NumberFormat nf = NumberFormat.getInstance();

        // Default for an empty field: negative infinity stands for no maximum, and setMaxScale
        // turns it back into an empty field.
        double d = Double.NEGATIVE_INFINITY;
        String v = jTextField_maxScale.getText();
        
        if (v != null && v.length() > 0)
        {
            try
            {
                // NumberFormat.parse reads the longest leading number, so "1,500x" gives 1500 in a
                // US locale, while text with no leading number throws and lands in the catch.
                d = nf.parse(v).doubleValue();
            }
            catch (Exception e)
            {
                d = Double.NEGATIVE_INFINITY;
            }
        }
        return d;
    }

    public void setMaxScale(double scale)
    {
        java.text.NumberFormat nf = NumberFormat.getInstance();
        
        // Mirrors getMaxScale: an infinite scale clears the field.
        String maxs = Double.isInfinite(scale) ? "" : "" + nf.format(scale);
        jTextField_maxScale.setText(maxs);
    }

    public double getMinScale()
    {
        java.text.NumberFormat nf = NumberFormat.getInstance();

        // Positive infinity marks an unset minimum, the opposite sign from the maximum getters.
        double d = Double.POSITIVE_INFINITY;
        String v = jTextField_minScale.getText();
        
        if (v != null && v.length() > 0)
        {
            try
            {
                d = nf.parse(v).doubleValue();
            }
            catch (Exception e)
            {
                d = Double.POSITIVE_INFINITY;
            }
        }
        return d;
    }
    
    public void setMinScale(double scale)
    {
        java.text.NumberFormat nf = NumberFormat.getInstance();
        
        String mins = Double.isInfinite(scale) ? "" : "" + nf.format(scale);
        jTextField_minScale.setText(mins);
    }
    /**
     * Parses the maximum label scale.
     * @return the scale, or negative infinity if empty or invalid
     */
    public double getMaxLabelScale()
    {
        java.text.NumberFormat nf = NumberFormat.getInstance();

        double d = Double.NEGATIVE_INFINITY;
        String v = lbMaxScaleTxt.getText();
        
        if (v != null && v.length() > 0)
        {
            try
            {
                // Same parsing as getMaxScale, applied to the Label tab's maximum field.
                d = nf.parse(v).doubleValue();
            }
            catch (Exception e)
            {
                d = Double.NEGATIVE_INFINITY;
            }
        }
        return d;
    }

    public void setMaxLabelScale(double scale)
    {
        java.text.NumberFormat nf = NumberFormat.getInstance();
        
        String maxls = Double.isInfinite(scale) ? "" : "" + nf.format(scale);
        lbMaxScaleTxt.setText(maxls);
    }

    public double getMinLabelScale()
    {
        java.text.NumberFormat nf = NumberFormat.getInstance();

        // An unset label minimum reads back as positive infinity, matching getMinScale.
        double d = Double.POSITIVE_INFINITY;
        String v = lbMinScaleTxt.getText();
        
        if (v != null && v.length() > 0)
        {
            try
            {
                d = nf.parse(v).doubleValue();
            }
            catch (Exception e)
            {
                d = Double.POSITIVE_INFINITY;
            }
        }
        return d;
    }
    
    public void setMinLabelScale(double scale)
    {
        java.text.NumberFormat nf = NumberFormat.getInstance();
        
        String minls = Double.isInfinite(scale) ? "" : "" + nf.format(scale);
        lbMinScaleTxt.setText(minls);
    }

    /**
     * Shared handler for every combo box action event; it does not check whether the mode actually
     * changed.
     */
    private void jComboBox_scalemode_actionPerformed(ActionEvent e)
    {
        this.modified = true;
        fireStateChanged();

    }

    /**
     * Enables or Disables all the items.
     * @param enabled - boolean
     */
    public void setAllItemsEnabled(boolean enabled)
    {
        // Only the input controls and the tabbed pane change; the text labels keep their enabled
        // state.
        jComboBox_scalemode.setEnabled(enabled);
        jTextField_minScale.setEnabled(enabled);
        jTextField_maxScale.setEnabled(enabled);
        lbMinScaleTxt.setEnabled(enabled);
        lbMaxScaleTxt.setEnabled(enabled);
        scalePanel.setEnabled(enabled);
    }
}
