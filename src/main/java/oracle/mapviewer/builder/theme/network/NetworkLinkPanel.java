/*
 * Edits how network links are drawn: a link style, optional direction markers with their style,
 * position and size, and optional link labels with their style. Three titled panes hold these
 * groups, and the marker and label panes use their checkbox as the title, so clearing a checkbox
 * disables the controls beneath it. Style buttons show the current style name as their text and
 * open the style picker, filtered to suitable style kinds, when clicked. User edits set the shared
 * modified flag and report the change by calling mouseMoved(null) on each registered mouse motion
 * listener, while the two checkbox setters restore the flag's prior value.
 */
package oracle.mapviewer.builder.theme.network;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseMotionListener;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.bali.ewt.border.TitledPane;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.StylePickerUtil;

///---------------------------------------------------------------------
/// ABSTRACT:  Self defined Panel
///----------------------------------------------------------------------

/**
 * This panel is used to edit link style information.
 */
public class NetworkLinkPanel extends JPanel
{
    /**
     * Set by key presses in the position and size fields, by checkbox handlers and by style
     * changes from the picker. The checkbox setters and enableItems put back its prior value, and
     * only setModified clears it from outside.
     */
    private boolean modified = false;
    //link style
    private JButton linkstyButton = new JButton();
    //direction markers
    private JCheckBox dirmarkerCheckBox = new JCheckBox();
    private JButton dirstyButton = new JButton();
    private JLabel posLabel = new JLabel();
    private JTextField posTxt = new JTextField();
    private JLabel markerSize = new JLabel();
    private JTextField mksizeTxt = new JTextField();
    //link labels
    private JCheckBox linklabelCheckBox = new JCheckBox();
    private JButton linklabelButton = new JButton();
    /**
     * Passed with userName to the style picker on each style button click.
     */
    private StyleManager styManager = null;
    private String userName = null;

    /**
     * Each pane pairs a title component with one content component: a plain label over the link
     * style button, the direction marker checkbox over mkcontPanel, and the label checkbox over
     * the label style button.
     */
    private TitledPane linkPanel = new TitledPane();
    private TitledPane markerPanel = new TitledPane();
    private TitledPane labelPanel = new TitledPane();

    private JLabel linkTitle = new JLabel();



    /**
     * Holds the marker style button across the top row, with the position and size fields in the
     * rows below it.
     */
    private JPanel mkcontPanel = new JPanel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    private GridBagLayout gridBagLayout2 = new GridBagLayout();
    private GridBagLayout gridBagLayout3 = new GridBagLayout();

    public NetworkLinkPanel(StyleManager stymgr, String user)
    {
        this.styManager = stymgr;
        this.userName = user;
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /// ----------------------------------------------------------------------
    /// Name: jbInit
    /// Desc: Provide detail information for java beans
    /// ----------------------------------------------------------------------
    private void jbInit() throws Exception {
        // Sets up the three panes, puts the link and label panes side by side in row 0 and the
        // marker pane across row 1, and wires each button, checkbox and text field to its handler.
        this.setLayout(gridBagLayout2);
        this.setSize(new Dimension(330, 245));
        // The three buttons start with default style names that setLinkStyle, setDirectionStyle
        // and setLabelStyle later replace.
        linkstyButton.setText("C.RED");
        linkstyButton.setToolTipText(MessagesBundle.getMessage("Button_style_tooltip"));
        linkstyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                linkstyButton_actionPerformed(e);
            }
        });
        dirmarkerCheckBox.setText(MessagesBundle.getMessage("Label_show_directionmarker"));
        dirmarkerCheckBox.setBounds(new Rectangle(30, 60, 145, 15));
        dirmarkerCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dirmarkerCheckBox_actionPerformed(e);
            }
        });
        dirstyButton.setText("M.IMAGE105_BW");
        dirstyButton.setToolTipText(MessagesBundle.getMessage("Button_style_tooltip"));
        dirstyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dirstyButton_actionPerformed(e);
            }
        });
        posLabel.setText(MessagesBundle.getMessage("Label_position"));
        // Default marker position and size; the getters return these same values when the fields
        // hold unreadable text.
        posTxt.setText("0.5");
        markerSize.setText(MessagesBundle.getMessage("Label_size"));
        mksizeTxt.setText("8");
        linklabelCheckBox.setText(MessagesBundle.getMessage("Label_show_label"));
        linklabelCheckBox.setBounds(new Rectangle(220, 55, 150, 20));
        linklabelCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                linklabelCheckBox_actionPerformed(e);
            }
        });
        linklabelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                linklabelButton_actionPerformed(e);
            }
        });
        linklabelButton.setText("T.PARK NAME");
        linklabelButton.setToolTipText(MessagesBundle.getMessage("Button_style_tooltip"));
        linklabelButton.setBounds(new Rectangle(230, 75, 120, 20));

        linkPanel.setLayout(gridBagLayout3);
        linkTitle.setText(MessagesBundle.getMessage("Label_link_style"));
        // The borders carry no text because each pane's title component supplies the caption.
        linkPanel.setBorder(BorderFactory.createTitledBorder(""));
        linkPanel.setContent(linkstyButton);
        linkPanel.setTitle(linkTitle);
        markerPanel.setBorder(BorderFactory.createTitledBorder(""));
        mkcontPanel.setBounds(new Rectangle(35, 455, 245, 115));
        mkcontPanel.setLayout(gridBagLayout1);
        mkcontPanel.add(mksizeTxt,new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 10, 10), 43, 1));
        mkcontPanel.add(markerSize,new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 10, 0), 17, 6));
        mkcontPanel.add(posTxt,new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 10), 27, 1));
        mkcontPanel.add(posLabel,new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 4, 6));
        mkcontPanel.add(dirstyButton,new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 108, 2));
        markerPanel.setContent(mkcontPanel);
        markerPanel.setTitle(dirmarkerCheckBox);
        // Typing in either marker field marks the panel modified at once, without checking that
        // the text still parses.
        mksizeTxt.addKeyListener(new KeyListener(){
            public void keyPressed(KeyEvent e)
                {}
            public void keyReleased(KeyEvent e)
                {}
            public void keyTyped(KeyEvent e){
                modified = true;
                checkMouseMotionListeners();
            }
        });
        posTxt.addKeyListener(new KeyListener(){
            public void keyPressed(KeyEvent e)
                {}
            public void keyReleased(KeyEvent e)
                {}
            public void keyTyped(KeyEvent e){
                modified = true;
                checkMouseMotionListeners();
            }
        });

        labelPanel.setBorder(BorderFactory.createTitledBorder(""));
        labelPanel.setContent(linklabelButton);
        labelPanel.setTitle(linklabelCheckBox);
        this.add(labelPanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(10, 10, 0, 10), 28, 13));
        this.add(markerPanel, new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH,
            new Insets(15, 10, 10, 10), 33, 16));
        this.add(linkPanel,new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 0, 0), 61, -21));

        // Both checkboxes are still unselected here, so running the handlers disables the label
        // button and the three marker controls. The handlers also set modified, so the flag is
        // reset afterwards to leave a newly built panel unmodified.
        linklabelCheckBox_actionPerformed(null);
        dirmarkerCheckBox_actionPerformed(null);
        modified = false;
    }



    public TitledPane getLinkPanel()
    {
        return linkPanel;
    }

    public TitledPane getMarkerPanel()
    {
        return markerPanel;
    }

    public TitledPane getLabelPanel()
    {
        return labelPanel;
    }

    public String getLinkStyle()
    {
        return linkstyButton.getText();
    }

    public void setLinkStyle(String style)
    {
        linkstyButton.setText(style);
    }

    public String getDirectionStyle()
    {
        return dirstyButton.getText();
    }

    public void setDirectionStyle(String style)
    {
        dirstyButton.setText(style);
    }

    public String getDirectionPosition()
    {
        // Parses with the default locale, then returns Java's own decimal form: "0.5" gives "0.5",
        // "1" gives "1.0", and unreadable text gives "0.5".
        NumberFormat nf = NumberFormat.getInstance();
        try
        {
            double d = nf.parse(posTxt.getText()).doubleValue();
            return String.valueOf(d);
        }
        catch(Exception e)
        {
            return "0.5";
        }
    }

    public void setDirectionPosition(String position)
    {
        // Reads the argument in Java's decimal form and shows it in the default locale's format,
        // which keeps at most three fraction digits, so "0.12345" shows as "0.123". Null or
        // unparseable input shows 0.5.
        NumberFormat nf = NumberFormat.getInstance();
        double value=0.5;
        try
        {
            value = Double.parseDouble(position);
            posTxt.setText(nf.format(value));
        }
        catch(Exception e)
        {
            posTxt.setText(nf.format(value));
        }
    }

    public String getDirectionMarkerSize()
    {
        // Any text that Integer.parseInt accepts is returned exactly as typed; anything else,
        // including blank text or text with spaces, gives "8".
        try
        {
            Integer.parseInt(mksizeTxt.getText());
            return mksizeTxt.getText();
        }
        catch(Exception e)
        {
            return "8";
        }
    }

    public void setDirectionMarkerSize(String size)
    {
        // Same rule as the getter: the size is stored only if it parses as an int, otherwise the
        // field resets to "8".
        try
        {
            Integer.parseInt(size);
            mksizeTxt.setText(size);
        }
        catch(Exception e)
        {
            mksizeTxt.setText("8");
        }
    }

    public String getLabelStyle()
    {
        return linklabelButton.getText();
    }

    public void setLabelStyle(String style)
    {
        linklabelButton.setText(style);
    }


    public boolean getShowDirectionMarker()
    {
        return dirmarkerCheckBox.isSelected();
    }

    public void setShowDirectionMarker(boolean status)
    {
        // setSelected fires no action event, so the handler is called directly to enable or
        // disable the marker controls. The handler sets modified and notifies listeners, and the
        // saved flag is then restored so that loading a value is not counted as an edit.
        boolean oldvalue = modified;
        dirmarkerCheckBox.setSelected(status);
        dirmarkerCheckBox_actionPerformed(null);
        modified = oldvalue;
    }

    public boolean getShowLabel()
    {
        return linklabelCheckBox.isSelected();
    }

    public void setShowLabel(boolean status)
    {
        // Same pattern as setShowDirectionMarker, applied to the label checkbox and its style
        // button.
        boolean oldvalue = modified;
        linklabelCheckBox.setSelected(status);
        linklabelCheckBox_actionPerformed(null);
        modified = oldvalue;
    }

    public void disableItems()
    {
        // Disables every control, including both checkboxes, and leaves modified unchanged.
        linkstyButton.setEnabled(false);
        linklabelCheckBox.setEnabled(false);
        dirmarkerCheckBox.setEnabled(false);
        linklabelButton.setEnabled(false);
        dirstyButton.setEnabled(false);
        mksizeTxt.setEnabled(false);
        posTxt.setEnabled(false);
    }

    public void enableItems()
    {
        // Only the link button and the two checkboxes are enabled directly. The handlers then
        // enable the label button and the marker controls only when their checkbox is selected,
        // and the saved flag is put back afterwards.
        boolean oldvalue = modified;
        linkstyButton.setEnabled(true);
        linklabelCheckBox.setEnabled(true);
        linklabelCheckBox_actionPerformed(null);
        dirmarkerCheckBox.setEnabled(true);
        dirmarkerCheckBox_actionPerformed(null);
        modified = oldvalue;
    }

    private void linklabelCheckBox_actionPerformed(ActionEvent e)
    {
        // Runs on clicks and on direct calls from the setters, jbInit and enableItems, and it sets
        // modified even when the selection did not change.
        if(linklabelCheckBox.isSelected())
        {
            linklabelButton.setEnabled(true);
        }
        else
        {
            linklabelButton.setEnabled(false);
        }
        modified = true;
        checkMouseMotionListeners();
    }

    private void dirmarkerCheckBox_actionPerformed(ActionEvent e)
    {
        // The marker style button and the position and size fields follow the checkbox state
        // together.
        boolean flag = true;
        if(!dirmarkerCheckBox.isSelected())
        {
            flag = false;
        }
        dirstyButton.setEnabled(flag);
        mksizeTxt.setEnabled(flag);
        posTxt.setEnabled(flag);
        modified = true;
        checkMouseMotionListeners();
    }

    private void linkstyButton_actionPerformed(ActionEvent e)
    {
        // The old text is kept so that a change counts only when the button text differs after the
        // picker returns, compared case-insensitively. Reopening the picker and keeping the same
        // style leaves modified untouched; the other two style buttons follow the same rule.
        String oldvalue = linkstyButton.getText();
        //Line/Color
        String[] styleFilter = {"Color", "Line"};
        StylePickerUtil.callStylePicker(this.linkstyButton,
            this.styManager, this.userName, styleFilter);
        // check value changed
        if(!oldvalue.equalsIgnoreCase(linkstyButton.getText()))
        {
            modified = true;
            checkMouseMotionListeners();
        }
    }

    private void dirstyButton_actionPerformed(ActionEvent e)
    {
        String oldvalue = dirstyButton.getText();
        //MARKER
        String[] styleFilter = {"Marker"};
        StylePickerUtil.callStylePicker(this.dirstyButton,
            this.styManager, this.userName, styleFilter);
        // check value changed
        if(!oldvalue.equalsIgnoreCase(dirstyButton.getText()))
        {
            modified = true;
            checkMouseMotionListeners();
        }
    }

    private void linklabelButton_actionPerformed(ActionEvent e)
    {
        String oldvalue = linklabelButton.getText();
        // Text
        String[] styleFilter = {"Text"};
        StylePickerUtil.callStylePicker(this.linklabelButton,
            this.styManager, this.userName, styleFilter);
        // check value changed
        if(!oldvalue.equalsIgnoreCase(linklabelButton.getText()))
        {
            modified = true;
            checkMouseMotionListeners();
        }
    }

    public boolean isModified()
    {
        return this.modified;
    }

    public void setModified(boolean value)
    {
        this.modified = value;
    }

    // Notifies mouse motion listeners of a change by sending them a null mouseMoved event.
    private void checkMouseMotionListeners()
    {
        // When no listeners are registered the array is empty and nothing is called. Listeners
        // must cope with the null event, which carries no source or position.
        MouseMotionListener[] mmotion = this.getMouseMotionListeners();
        if(mmotion != null)
        {
            for(int i=0; i<mmotion.length;i++)
            {
                mmotion[i].mouseMoved(null);
            }
        }
    }
}
