/*
 * Provides the form used in the edit dialog for one collection-style member. It holds a style-name
 * chooser tied to a user and StyleManager, plus a combo box of shape types. Callers preset the
 * name through getStyleNamePanel and the shape through setShapeType, then read both back.
 */
package oracle.mapviewer.builder.style.advanced.collectionstyle;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.mapviewer.builder.control.StyleNamePanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;

public class CollectionStyleAttributePanel extends JPanel {
    private StyleNamePanel stylenamePanel = new StyleNamePanel();
    private JLabel label_Filler = new JLabel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JLabel jLabel1 = new JLabel();
    private JComboBox jComboBox1 = new JComboBox();

    /**
     * The user and manager reach the name panel before jbInit runs. If jbInit throws, the trace is
     * printed and the panel stays partly built.
     */
    public CollectionStyleAttributePanel(String user, StyleManager stymgr) {
        stylenamePanel.setUserName(user);
        stylenamePanel.setStyleManager(stymgr);
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(277, 73));
        this.setMaximumSize(new Dimension(350, 350));
        // Row 0 gives the name panel both columns, and row 1 pairs the label with the combo. The
        // filler in row 2 takes all extra height (weighty 1.0), so the rows stay at the top.
        this.add(stylenamePanel,
                 new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.BOTH,
                                        new Insets(10, 10, 0, 6), 0, 0));
        this.add(jLabel1,
                 new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.NONE,
                                        new Insets(10, 10, 0, 0), 0, 0));
        // ipadx 25 makes the combo 25 pixels wider than its preferred width.
        this.add(jComboBox1,
                 new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.NONE,
                                        new Insets(10, 7, 0, 0), 25, 0));
        this.add(label_Filler,
                 new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.VERTICAL,
                                        new Insets(0, 0, 0, 0), 0, 0));
        // This is only a default; the edit dialog overwrites it with the selected row's name.
        stylenamePanel.setStyleName("C.RED");
        String[] filters = null;
        stylenamePanel.setStyleFilters(filters);
        jLabel1.setText(MessagesBundle.getMessage("Label_shape"));
        // These are the same four values as the parameter panel's table editor, so any shape
        // stored in a row can be preselected.
        jComboBox1.addItem("all");
        jComboBox1.addItem("polygon");
        jComboBox1.addItem("line");
        jComboBox1.addItem("point");
    }

    public StyleNamePanel getStyleNamePanel() {
        return stylenamePanel;
    }

    public String getShapeType() {
        return jComboBox1.getSelectedItem().toString();
    }

    /**
     * A null argument keeps the current choice. A string not in the list also leaves it unchanged,
     * because the combo is not editable.
     */
    public void setShapeType(String shape) {
        if (shape == null) return;
        jComboBox1.setSelectedItem(shape);
    }

}
