package oracle.mapviewer.builder.theme.georaster;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * LinearStretchPanel is a panel for specifying the parameters of linear
 * stretchcontrol.
 *
 */
public class LinearStretchPanel extends JPanel {
    private JLabel jLabel2 = new JLabel();
    private JLabel jLabel3 = new JLabel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JCheckBox jCheckBox1 = new JCheckBox();
    /**
     * Holds the low value; jTextField2 holds the high value.
     */
    private JTextField jTextField1 = new JTextField();
    private JTextField jTextField2 = new JTextField();

    public LinearStretchPanel() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(150, 89));

        jLabel2.setText(MessagesBundle.getMessage("Label_low_value"));
        jLabel3.setText(MessagesBundle.getMessage("Label_high_value"));

        // Starts unticked, and both text fields are enabled by default, so manual stretch is
        // editable until the box is ticked.
        jCheckBox1.setText(MessagesBundle.getMessage("Label_auto_linear_stretch"));

        jCheckBox1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jCheckBox1_actionPerformed(e);
            }
        });

        // Row 0 is the checkbox spanning both columns; rows 1 and 2 are the low and high fields.
        // An ipadx of 65 widens each field past its preferred width.
        this.add(jLabel3,
                 new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(5, 0, 5, 0), 0, 0));
        this.add(jLabel2,
                 new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(7, 0, 0, 0), 0, 0));
        this.add(jCheckBox1,
                 new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(0, 0, 0, 0), 0, 0));
        this.add(jTextField1,
                 new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(5, 60, 0, 0), 65, 0));
        this.add(jTextField2,
                 new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(5, 60, 0, 0), 65, 0));
    }

    /**
     * Determine if user specifies automatic linear stretch.
     * @return True if user specifies automatic linear stretch.
     */
    public boolean isAutomaticLinearStretch() {
        return jCheckBox1.isSelected();
    }

    /**
     * Set automatic linear stretch condition. If it is true the manual linear
     * stretch is disabled.
     * @param value automatic linear stretch conditoin
     */
    public void setAutomaticLinearStretch(boolean value) {
        // setSelected fires no ActionEvent, so updateItemStatus is called directly to enable or
        // disable the manual fields.
        jCheckBox1.setSelected(value);
        updateItemStatus();
    }

    /**
     * Get low value of manual linear stretch.
     * @return low value in string format.
     */
    public String getLowValue() {
        // Raw text, not trimmed or parsed; empty when nothing is entered.
        return jTextField1.getText();
    }

    /**
     * Set low value of manual linear stretch.
     * @param value low value in string format.
     */
    public void setLowValue(String value) {
        // Null is stored as an empty string, so getLowValue then returns "" rather than null.
        if (value == null) {
            jTextField1.setText("");
        } else {
            jTextField1.setText(value);
        }
    }

    /**
     * Get hight value of manual linear stretch.
     * @return high value in string format.
     */
    public String getHighValue() {
        return jTextField2.getText();
    }

    /**
     * Set high value of manual linear stretch.
     * @param value high value in string format.
     */
    public void setHighValue(String value) {
        // Null is stored as an empty string, as in setLowValue.
        if (value == null) {
            jTextField2.setText("");
        } else {
            jTextField2.setText(value);
        }
    }

    private void jCheckBox1_actionPerformed(ActionEvent e) {
        updateItemStatus();
    }

    /**
     * Manual low and high fields are editable only when automatic stretch is off. Their text is
     * kept while disabled.
     */
    private void updateItemStatus() {
        if (jCheckBox1.isSelected()) {
            jTextField1.setEnabled(false);
            jTextField2.setEnabled(false);
        } else {
            jTextField1.setEnabled(true);
            jTextField2.setEnabled(true);
        }
    }
}
