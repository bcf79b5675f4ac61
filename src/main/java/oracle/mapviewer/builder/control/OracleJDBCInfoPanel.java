/*
 * Edits Oracle JDBC connection settings (driver type, host, port, and either a SID or a service
 * name) and converts them to and from a Properties object. getProperties reads the widgets into
 * string-valued keys, and setProperties writes the same keys back, so output of one restores the
 * form through the other. The two radio buttons share a ButtonGroup, and the one selected decides
 * whether the SID or the service name is stored.
 */
package oracle.mapviewer.builder.control;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class OracleJDBCInfoPanel extends JPanel {

    /**
     * Creates new form OracleJDBCInfoPanel
     */
    public OracleJDBCInfoPanel() {
        initComponents();
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jComboBox_driver = new JComboBox<>();
        jTextField_host = new JTextField();
        jLabel3 = new JLabel();
        jTextField_port = new JTextField();
        jRadioButton_sid = new JRadioButton();
        jTextField_sid = new JTextField();
        jRadioButton_service = new JRadioButton();
        jTextField_service = new JTextField();

        jLabel1.setText("Driver:");

        jLabel2.setText("Host Name:");

        // The model selects its first item, thin, so getSelectedItem has a value before the user
        // picks one.
        jComboBox_driver.setModel(new DefaultComboBoxModel<>(new String[] { "thin", "oci8" }));

        jTextField_host.setText("localhost");

        jLabel3.setText("JDBC Port:");

        jTextField_port.setText("1521");

        jRadioButton_sid.setText("SID:");
        jRadioButton_sid.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadioButton_sidActionPerformed(evt);
            }
        });

        // The SID field starts with text, but neither radio button is selected yet, so until one
        // is chosen getProperties takes the service branch.
        jTextField_sid.setText("XE");

        jRadioButton_service.setText("Service Name:");

        // The group makes the two radio buttons mutually exclusive; selecting one in setProperties
        // clears the other.
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(jRadioButton_sid);
        buttonGroup.add(jRadioButton_service);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally there are three parts: a column of labels and radio buttons, then a column
        // of the four wide fields that grow from 239 pixels, then the port label and a fixed
        // 149-pixel port field on the right.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                .add(jRadioButton_service)
                .add(jLabel2)
                .add(jLabel1)
                .add(jRadioButton_sid))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                .add(jTextField_service, GroupLayout.DEFAULT_SIZE, 239, Short.MAX_VALUE)
                .add(jComboBox_driver, 0, 239, Short.MAX_VALUE)
                .add(jTextField_host, GroupLayout.DEFAULT_SIZE, 239, Short.MAX_VALUE)
                .add(jTextField_sid, GroupLayout.DEFAULT_SIZE, 239, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jLabel3)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jTextField_port, GroupLayout.PREFERRED_SIZE, 149, GroupLayout.PREFERRED_SIZE)
                .add(33, 33, 33))
                );
        // Vertically there are four baseline-aligned rows, and the port label and field share the
        // host row.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                .add(jLabel1)
                .add(jComboBox_driver, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                .add(jLabel2)
                .add(jTextField_host, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(jLabel3)
                .add(jTextField_port, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                .add(jRadioButton_sid)
                .add(jTextField_sid, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                .add(jRadioButton_service)
                .add(jTextField_service, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(19, Short.MAX_VALUE))
                );
    }

    private void jRadioButton_sidActionPerformed(ActionEvent evt) {
    }

    public Properties getProperties() {
        Properties p = new Properties();
        p.put("driver", (String) jComboBox_driver.getSelectedItem());
        p.put("host", jTextField_host.getText());
        p.put("port", jTextField_port.getText());
        // Stored as the string "true" or "false", which setProperties compares against exactly.
        p.put("is_sid", "" + jRadioButton_sid.isSelected());
        // Only one of the sid and service keys is written. For an untouched form the result is
        // driver=thin, host=localhost, port=1521, is_sid=false and an empty service. There is no
        // sid key, even though the SID field shows text.
        if (jRadioButton_sid.isSelected()) {
            p.put("sid", jTextField_sid.getText());
        } else {
            p.put("service", jTextField_service.getText());
        }
        return p;
    }

    /**
     * Expects the keys written by getProperties, and each value is cast to String, so a value of
     * another type throws ClassCastException.
     */
    public void setProperties(Properties p) {
        jComboBox_driver.setSelectedItem(p.get("driver"));
        jTextField_host.setText((String) p.get("host"));
        jTextField_port.setText((String) p.get("port"));
        // A missing or differently spelled is_sid takes the service branch. Only the matching sid
        // or service field is set, and the other keeps its current text.
        if ("true".equals((String) p.get("is_sid"))) {
            jRadioButton_sid.setSelected(true);
            jTextField_sid.setText((String) p.get("sid"));
        } else {
            jRadioButton_service.setSelected(true);
            jTextField_service.setText((String) p.get("service"));
        }
    }

    private JComboBox jComboBox_driver;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JRadioButton jRadioButton_service;
    private JRadioButton jRadioButton_sid;
    private JTextField jTextField_host;
    private JTextField jTextField_port;
    private JTextField jTextField_service;
    private JTextField jTextField_sid;
}
