/*
 * Swing panel for editing one rendering rule, split into three tabs: the style (name, min and max
 * scale, style attribute columns), the sub-style (name, attribute columns and the property it
 * changes) and four label checkboxes. Callers load an existing rule through the set methods.
 * getRenderingRule then reads everything back through the matching getters and builds a
 * RenderingRule, or returns null when no style name is entered. The select buttons either open the
 * style picker, using the StyleManager and user name passed to the constructor, or open a shuttle
 * dialog over the attribute column list passed to the constructor. Scale text is parsed and
 * formatted with the default-locale NumberFormat, and an empty or unparsable scale means NaN.
 */
package oracle.mapviewer.builder.theme.geometry;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.StylePickerUtil;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.builder.util.StringShuttlePanel;
import oracle.mapviewer.share.RenderingRule;
import oracle.sdovis.util.Util;

public class RenderingRulePanel extends JPanel 
{
    private JLabel jLabel1 = new JLabel();
    private JTextField jTextField1 = new JTextField();
    private JButton jButton1 = new JButton();
    private JLabel jLabel5 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private JComboBox jComboBox1 = new JComboBox();
    private JTextField jTextField4 = new JTextField();
    private JLabel jLabel3 = new JLabel();
    private JTextField jTextField2 = new JTextField();
    private JButton jButton2 = new JButton();
    /**
     * Used only by the two style picker buttons; when it is null, those buttons print a message
     * and leave the text fields unchanged.
     */
    private StyleManager styMgr = null;
    private String userName = null;
    private JLabel jLabel4 = new JLabel();
    private JTextField jTextField3 = new JTextField();
    private JButton jButton3 = new JButton();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JButton jButton4 = new JButton();
    /**
     * Full list of column names offered by the attribute shuttle dialog; when it is null, both
     * column select buttons do nothing.
     */
    private String[] allAttributes = null;
    
    private JLabel minscaleLabel = new JLabel();
    private JTextField minscaleTxt = new JTextField();
    private JLabel maxscaleLabel = new JLabel();
    private JTextField maxscaleTxt = new JTextField();
    
    private JCheckBox labelalwaysonBox = new JCheckBox();
    private JCheckBox noreplabelBox = new JCheckBox();
    private JCheckBox upsidedownlabelsBox = new JCheckBox();
    private JCheckBox allownakedptsBox = new JCheckBox();
    
    /**
     * The three tab contents; they stay null until createIndividualPanels builds them, which
     * jbInit does before adding them as tabs.
     */
    private JPanel stylePanel = null;
    private JPanel substylePanel = null;
    private JPanel labelPanel = null;
    
    private JTabbedPane tabPanel = new JTabbedPane();
    
    /**
     * @param user User name
     * @param stym Style manager
     * @param allColumns all attribute columns
     */
    RenderingRulePanel(String user, StyleManager stym, String[] allColumns) 
    {
        this.styMgr = stym;
        this.userName = user;
        this.allAttributes = allColumns;
        // Any exception raised while building the layout is printed and swallowed, so the
        // constructor still returns a panel.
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
     * Initialization
     */
    private void jbInit() 
    {
        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(350, 260));
        
        // Must come before the tab additions below, because stylePanel, substylePanel and
        // labelPanel are still null until this call creates them.
        createIndividualPanels();
        
        tabPanel.add(MessagesBundle.getMessage("Style"), stylePanel);
        tabPanel.add(MessagesBundle.getMessage("Sub_style"), substylePanel);
        tabPanel.add(MessagesBundle.getMessage("Label"), labelPanel);
        
        // The tab pane is the only child, with weights of 1.0 and fill BOTH so it takes all space
        // inside a 10-pixel margin.
        this.add(tabPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
    }
    
    private void createIndividualPanels()
    {
        stylePanel = new JPanel();
        stylePanel.setLayout(new GridBagLayout());
        
        substylePanel = new JPanel();
        substylePanel.setLayout(new GridBagLayout());
        
        labelPanel = new JPanel();
        labelPanel.setLayout(new GridBagLayout());
        
        jLabel1.setText(MessagesBundle.getMessage("Label_style"));
        jButton1.setText(MessagesBundle.getMessage("Button_select"));
        // jButton1 edits the style attribute columns in jTextField3, jButton2 edits the sub-style
        // columns in jTextField2, jButton3 picks the sub-style name into jTextField4 and jButton4
        // picks the style name into jTextField1.
        jButton1.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                jButton1_actionPerformed(e);
            }
        });
        
        jLabel5.setText(MessagesBundle.getMessage("Label_sub_style"));

        jLabel2.setText(MessagesBundle.getMessage("Label_sub_style_changes"));
        jLabel3.setText(MessagesBundle.getMessage("Label_sub_style_attributes"));
        jButton2.setText(MessagesBundle.getMessage("Button_select"));
        jButton2.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                jButton2_actionPerformed(e);
            }
        });
        
        jLabel4.setText(MessagesBundle.getMessage("Label_style_attributes"));
        jButton3.setText(MessagesBundle.getMessage("Button_select"));
        jButton3.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                jButton3_actionPerformed(e);
            }
        });
        
        jButton4.setText(MessagesBundle.getMessage("Button_select"));
        jButton4.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent e) 
            {
                jButton4_actionPerformed(e);
            }
        });
        
        minscaleLabel.setText(MessagesBundle.getMessage("Label_style_min_scale"));
        maxscaleLabel.setText(MessagesBundle.getMessage("Label_style_max_scale"));
        
        labelalwaysonBox.setText(MessagesBundle.getMessage("Checkbox_label_always_on"));
        noreplabelBox.setText(MessagesBundle.getMessage("Checkbox_no_repetitive_labels"));
        upsidedownlabelsBox.setText(MessagesBundle.getMessage("Checkbox_upside_down_labels"));
        allownakedptsBox.setText(MessagesBundle.getMessage("Checkbox_allow_naked_points"));
        // Starts checked so that a new rule allows naked points; getRenderingRule writes this
        // property only when the box is unchecked.
        allownakedptsBox.setSelected(true);
        
        // Each row puts its label in column 0, a text field in column 1 (the only column with
        // horizontal weight, so it absorbs extra width) and, where present, a select button in
        // column 2.
        stylePanel.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        stylePanel.add(jTextField1, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
        stylePanel.add(jButton4, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        
        stylePanel.add(minscaleLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        stylePanel.add(minscaleTxt, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
        
        stylePanel.add(maxscaleLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        stylePanel.add(maxscaleTxt, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
        
        stylePanel.add(jLabel4, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        stylePanel.add(jTextField3, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
        stylePanel.add(jButton1, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        
 
        substylePanel.add(jLabel5, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        substylePanel.add(jTextField4, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
        substylePanel.add(jButton3, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        
        substylePanel.add(jLabel3, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        substylePanel.add(jTextField2, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
        substylePanel.add(jButton2, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        
        substylePanel.add(jLabel2, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        substylePanel.add(jComboBox1, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
        
        // The label tab stacks the four checkboxes in a single column, one per row.
        labelPanel.add(labelalwaysonBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        labelPanel.add(noreplabelBox, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
        labelPanel.add(upsidedownlabelsBox, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        labelPanel.add(allownakedptsBox, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
        
        // Fills the sub-style change choices from RenderingRule; if it supplies no names,
        // FILL_COLOR_CHANGE is the single entry, so the combo box is never left empty here.
        String[] changes = RenderingRule.getChangePropertyNames();
        if (changes == null || changes.length == 0)
            jComboBox1.addItem(RenderingRule.FILL_COLOR_CHANGE);    // Default parameter
        else
        {
            for (int i = 0; i < changes.length; i++)
                jComboBox1.addItem(changes[i]);
        }
    }

    /**
     * 
     * @return Style name
     */
    public String getStyle()
    {
        // Trimming makes a whitespace-only entry count as empty, and getRenderingRule returns null
        // for an empty style.
        return this.jTextField1.getText().trim();
    }
    
    /**
     * Set style name
     * @param style Style name
     */
    public void setStyle(String style)
    {
        // A null style clears the field rather than showing the text "null"; the other String
        // setters below follow the same rule.
        if (style != null)
            this.jTextField1.setText(style);
        else
            this.jTextField1.setText("");
    }
    
    /**
     * Get style attribute columns( string separated by ",")
     * @return Style columns
     */
    public String getStyleColumns()
    {
        return this.jTextField3.getText().trim();
    }
    
    /**
     * Set style attribute columns 
     * @param columns Attribute columns(separated by ",")
     */
    public void setStyleColumns(String columns)
    {
        if (columns != null)
            this.jTextField3.setText(columns);
        else
            this.jTextField3.setText("");
    }
    
    /**
     * Set style attribute columns(String array)
     * @param columns attribute columns
     */
    public void setStyleColumns(String[] columns)
    {
        // Joins the array with bare commas, for example {"A","B","C"} becomes "A,B,C", which is
        // the form getRenderingRule later splits on commas; a null or empty array clears the
        // field.
        if (columns == null || columns.length == 0)
            this.jTextField3.setText("");
        else
        {
            String text = columns[0];
            for (int i = 1; i < columns.length; i++)
                text += ("," + columns[i]);
            this.jTextField3.setText(text);
        }
    }
    
    /**
     * Get substyle name
     * @return substyle name
     */ 
    public String getSubStyle()
    {
        return this.jTextField4.getText().trim();
    }
    
    /**
     * Set substyle name
     * @param style Substyle name
     */
    public void setSubStyle(String style)
    {
        if (style != null)
            this.jTextField4.setText(style);
        else
            this.jTextField4.setText("");
    }
    
    /**
     * Get substyle attribute columns(String)
     * @return Substyle attribute column
     */
    public String getSubStyleColumns()
    {
        return this.jTextField2.getText().trim();
    }
    
    /**
     * Set substyle attribute columns(String)
     * @param subcolumns Substyle attribute columns
     */
    public void setSubStyleColumns(String subcolumns)
    {
        if (subcolumns != null)
            this.jTextField2.setText(subcolumns);
        else
            this.jTextField2.setText("");
    }
    
    /**
     * Set substyle attribute columns(String array)
     * @param subcolumns Substyle attribute columns
     */
    public void setSubStyleColumns(String[] subcolumns)
    {
        // Same comma joining as setStyleColumns(String[]), applied to the sub-style column field.
        if (subcolumns == null || subcolumns.length == 0)
            this.jTextField2.setText("");
        else
        {
            String text = subcolumns[0];
            for (int i = 1; i < subcolumns.length; i++)
                text += ("," + subcolumns[i]);
            this.jTextField2.setText(text);
        }
    }
    
    /**
     * Get substyle change property name
     * @return substyle change property name
     */
    public String getSubStyleChanges()
    {
        // Returns null only when the combo box has no items; after createIndividualPanels it holds
        // at least one, so the current selection is returned.
        if (jComboBox1.getItemCount() < 1)
            return null;
        else
            return jComboBox1.getSelectedItem().toString();
    }
    
    /**
     * Set substyle change property name
     * @param change Change property name
     */
    public void setSubStyleChanges(String change)
    {
        if (change == null)
            return;
        
        // The name is uppercased before selecting it. Because the combo box is never made
        // editable, a name that is not among its items leaves the current selection unchanged.
        jComboBox1.setSelectedItem(change.toUpperCase());
    }
    
    private void jButton1_actionPerformed(ActionEvent e) 
    {
        // selectAttrColumns returns null when the dialog is cancelled or no column list exists,
        // which keeps the field as it was; a confirmed empty selection returns "" and clears it.
        String columns = this.selectAttrColumns(this.jTextField3.getText());
        if (columns != null)
        {
            this.jTextField3.setText(columns);
        }
    }

    private void jButton3_actionPerformed(ActionEvent e) 
    {
        if (styMgr == null)
        {
            System.out.println("Style manager is not defined.");
            return;
        }
        
        // The sub-style picker offers only ADVANCED styles, while the main style picker allows
        // five style types; a null result means nothing was picked and the field is left alone.
        String[] styleFilter = {"ADVANCED"}; 
        String stylename = StylePickerUtil.callStylePicker(null, styMgr, userName, styleFilter);
        if (stylename == null)
            return;
        this.jTextField4.setText(stylename);
    }

    private void jButton2_actionPerformed(ActionEvent e) 
    {
        String columns = this.selectAttrColumns(this.jTextField2.getText());
        if (columns != null)
        {
            this.jTextField2.setText(columns);
        }
    }
    
    private void jButton4_actionPerformed(ActionEvent e) 
    {
        if (styMgr == null)
        {
            System.out.println("Style manager is not defined.");
            return;
        }
        
        // The main style may be ADVANCED, COLOR, AREA, LINE or MARKER; as with the sub-style, a
        // null pick keeps the current text.
        String[] styleFilter = {"ADVANCED", "COLOR", "AREA", "LINE", "MARKER"}; 
        String stylename = StylePickerUtil.callStylePicker(null, styMgr, userName, styleFilter);
        if (stylename == null)
            return;
        this.jTextField1.setText(stylename);
    }
    
    /**
     * Get a rendering rule object based on current input
     * @return Rendering rule object
     */
    public RenderingRule getRenderingRule()
    {
        // All widget values are read first; the scales come back as NaN when their fields are
        // empty or unparsable, and they are passed to the rule as they are.
        String style = this.getStyle();
        String styleattrs = this.getStyleColumns();
        String substyle = this.getSubStyle();
        String substyleattrs = this.getSubStyleColumns();
        String changes = this.getSubStyleChanges();
        
        double minScale = this.getMinScale();
        double maxScale = this.getMaxScale();
        
        // Check input values
        if (style == null || style.length() == 0)
            return null;
        
        // Only a non-empty style name reaches this point; every other input is optional.
        RenderingRule rrule = new RenderingRule();
        rrule.setStyleName(style);
        
        //  Set min-max scale
        rrule.setMinScale(minScale);
        rrule.setMaxScale(maxScale);
       
        // Set label properties
        if(getLabelAlwaysOn())
            rrule.setLabelProperty(RenderingRule.LABEL_ALWAYS_ON_PROPERTY, "true");
        
        if(getNoRepetitiveLabels())
            rrule.setLabelProperty(RenderingRule.NO_REPETITIVE_LABEL_PROPERTY, "true");
        
        if(getUpsideDownLabels())
            rrule.setLabelProperty(RenderingRule.UPSIDE_DOWN_LABELS_PROPERTY, "true");
        
        if(!getAllowNakedPoints())
            rrule.setLabelProperty(RenderingRule.ALLOW_NAKED_POINTS_PROPERTY, "false");
        
        /* Style attributes */
        if (styleattrs != null && styleattrs.length() > 0)
        {
            // The comma-separated text is split into a list and copied into a String array for the
            // rule, for example "NAME,POP" gives {"NAME","POP"}.
            ArrayList al = Util.splitBy(styleattrs, ",");
            String[] attrs = (String[])al.toArray(new String[al.size()]);
            rrule.setStyleColumns(attrs);
        }
        
        /* Substyle name */
        if (substyle != null && substyle.length() > 0)
        {
            rrule.setSubStyleName(substyle);
        }
        
        /* Substyle attribute */
        if (substyleattrs != null && substyleattrs.length() > 0)
        {
            ArrayList al = Util.splitBy(substyleattrs, ",");
            String[] attrs = (String[])al.toArray(new String[al.size()]);
            rrule.setSubStyleColumns(attrs);
        }
        
        /* Substyle change item*/
        rrule.setSubStyleChangeProperty(changes);
        
        return rrule;
    }
    
    
    /**
     * Let the user select attribute columns.
     * @param inputColumns Currently entered attribute columns(separated by ",")
     * @return Selected attribute columns, or null if cancelled
     */
    private String selectAttrColumns(String inputColumns)
    {
        // Returns the chosen columns joined by commas, "" if the user confirmed an empty
        // selection, or null if the dialog was cancelled or could not be shown.
        String resultColumns = null;
        String[] from = null;
        String[] to = null;
        
        if (inputColumns == null)
            return null;
        
        from = allAttributes;
        
        if (from == null)
            return null;
        
        /*
         * retain input attrColumns with values in colums
         */
        String[] attrColumns = null;
        
        String colNames = inputColumns;
        // Entered names are matched against allAttributes ignoring case, and the spelling from
        // allAttributes is kept. Unknown names are dropped and repeats are kept once. For example,
        // "name,id,NAME" against {"ID","NAME","POP"} yields {"NAME","ID"}.
        ArrayList al = Util.splitBy(colNames, ",");  // Get a string list
        
        if (al == null || al.size() < 1)
            attrColumns = null;
        else
        {
            String[] columnNames = (String[])al.toArray(new String[al.size()]);
            ArrayList validNames = new ArrayList();
            for (int i = 0; i < columnNames.length; i++)
            {
                for (int k = 0; k < from.length; k++)
                {
                    if (from[k].equalsIgnoreCase(columnNames[i]))   // ignore case of column names
                    {
                        if (!validNames.contains(from[k]))
                            validNames.add(from[k]);
                        break;
                    }
                }
            }
            // When no entered name matches, attrColumns is null, so the dialog opens with nothing
            // preselected and every column available.
            if (validNames.size() > 0)
                attrColumns = (String[])validNames.toArray(new String[validNames.size()]);
            else
                attrColumns = null;
        }
        
        to = attrColumns;
        
        if (to != null)
        {
            // The available side is allAttributes minus the preselected names, compared ignoring
            // case. For example, {"ID","NAME","POP"} minus {"NAME","ID"} leaves {"POP"} in an
            // array of length 3 - 2 = 1.
            String[] _f = new String[from.length - to.length];
            int k = 0;
            for (int i = 0; i < from.length; i++)
            {
                String v = from[i];
                boolean flag = false;
                for (int j = 0; j < to.length; j++)
                {
                    if (v.equalsIgnoreCase(to[j]))  // ignore case of colum name
                    {
                        flag = true;
                    }
                }
                if (!flag)
                    _f[k++] = v;
            }
            from = _f;
        }
        
        // The shuttle shows from as the available list and to as the already selected list.
        StringShuttlePanel shuttle = new StringShuttlePanel(from, to);
        OlafDialog editDialog = new OlafDialog(MessagesBundle.getMessage("Attribute_selection"), shuttle);
        editDialog.setHelpTopic("attribute_selection");
        editDialog.setSize(450, 320);
        // The shuttle's selection is read once show returns, and only if the dialog was not
        // cancelled.
        editDialog.show();
        
        if (!editDialog.isCancelled())
        {
            // Selected items are joined with bare commas, for example {"NAME","POP"} becomes
            // "NAME,POP"; no items gives "" so the caller clears its field.
            attrColumns = shuttle.getSelectedItems();
            if (attrColumns != null && attrColumns.length > 0)
            {
                String v = attrColumns[0];
                for (int i = 1; i < attrColumns.length; i++)
                    v += ("," + attrColumns[i]);
                resultColumns = v;
            }
            else
                resultColumns = "";
        }
        // The dialog is disposed on both the confirm and cancel paths before the result is
        // returned.
        editDialog.dispose();
        return resultColumns; 
    }
    
    /*
     * Following codes are used for getting style range information for drawing a rendering rule.
     * Min scale and Max scale
     */
    /**
     * Get min. scale
     * @return Min. scale value
     */
    public double getMinScale()
    {
        // Parses the text with the default-locale NumberFormat, so in a US locale "25,000" gives
        // 25000.0; empty text or a parse failure gives NaN, which is also the start value.
        NumberFormat nf = NumberFormat.getInstance();
        double d = Double.NaN;
        String v = this.minscaleTxt.getText();
        if (v != null && v.length() > 0)
        {
            try 
            {
                d = nf.parse(v).doubleValue();
            }
            catch (Exception e) 
            {
                d = Double.NaN;
            }
        }
        return d;
    }
    
    /**
     * Set min. scale
     * @param value Min. scale value
     */
    public void setMinScale(double value)
    { 
        NumberFormat nf = NumberFormat.getInstance();             
        // NaN is written as an empty field so that getMinScale returns NaN again. Other values use
        // the locale format, which rounds to at most three fraction digits, for example 0.12345
        // shows as "0.123".
        String mins = (Double.isNaN(value)) ? "" : "" + nf.format(value);
        this.minscaleTxt.setText(mins);
    }
    
    /**
     * Get max. scale
     * @return Max. scale value
     */
    public double getMaxScale()
    {
        // Same parsing rules as getMinScale, applied to the max scale field: empty or unparsable
        // text yields NaN.
        NumberFormat nf = NumberFormat.getInstance();
        double d = Double.NaN;
        String v = this.maxscaleTxt.getText();
        if (v != null && v.length() > 0)
        {
            try
            {
                d = nf.parse(v).doubleValue();
            }
            catch (Exception e)
            {
                d = Double.NaN;
            }
        }
        return d;
    }
    
    /**
     * Set max. scale
     * @param value Max. scale value
     */
    public void setMaxScale(double value)
    {
        NumberFormat nf = NumberFormat.getInstance();
        // Same formatting as setMinScale: NaN clears the field, and other values are written with
        // the default-locale number format.
        String maxs = (Double.isNaN(value)) ? "" : "" + nf.format(value);
        this.maxscaleTxt.setText(maxs);
    }
    
    /**
     * Checked state feeds LABEL_ALWAYS_ON_PROPERTY in getRenderingRule; unchecked adds nothing.
     */
    public boolean getLabelAlwaysOn()
    {
        return labelalwaysonBox.isSelected();
    }
    
    public void setLabelAlwaysOn(boolean value)
    {
        labelalwaysonBox.setSelected(value);
    }
    
    public boolean getNoRepetitiveLabels()
    {
        return noreplabelBox.isSelected();
    }
    
    public void setNoRepetitiveLabels(boolean value)
    {
        noreplabelBox.setSelected(value);
    }
    
    public boolean getUpsideDownLabels()
    {
        return upsidedownlabelsBox.isSelected();
    }
    
    public void setUpsideDownLabels(boolean value)
    {
        upsidedownlabelsBox.setSelected(value);
    }
    
    /**
     * Unlike the other three boxes, this one starts checked, and getRenderingRule records it only
     * when it is unchecked.
     */
    public boolean getAllowNakedPoints()
    {
        return allownakedptsBox.isSelected();
    }
    
    public void setAllowNakedPoints(boolean value)
    {
        allownakedptsBox.setSelected(value);
    }
}
