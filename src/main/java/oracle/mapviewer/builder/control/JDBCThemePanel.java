/*
 * Lays out a form of labelled fields and two style pickers, with a getter and setter pair for
 * each, so a caller can fill the form from an existing theme and read it back. The constructor
 * works out the style panels' user from the data source string and creates the pickers before
 * jbInit places them, so they exist at layout time. Getters trim their text and turn blank text
 * into null; setters write text unchanged.
 */
package oracle.mapviewer.builder.control;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.util.Util;

/**
 * Defines a JDBC theme of a spatial view: its name, the SQL query of its features, their
 * geometry column and SRID (or the query taken as is), and its render and label styles with the
 * label column. Blank fields read null.
 */
public class JDBCThemePanel extends JPanel {
    private JTextField nameTxt = new JTextField("JDBC_THEME");
    private JTextArea sqlTxt = new JTextArea(5, 30);
    private JCheckBox asisBox = new JCheckBox();
    private JTextField geomTxt = new JTextField();
    private JTextField sridTxt = new JTextField("0");
    private StyleNamePanel renderPanel = null;
    private StyleNamePanel labelPanel = null;
    private JTextField labelColTxt = new JTextField();

    public JDBCThemePanel(String dataSource, StyleManager styManager) {
        super();
        // Util splits the data source string; its second element, when there is a result, becomes
        // the user passed to both style panels, and a null result leaves the user null.
        String[] info = Util.breakDownDataSrc(dataSource);
        String user = info == null ? null : info[1];
        // The render picker offers the listed style types, while the label picker offers only text
        // styles.
        renderPanel = new StyleNamePanel(styManager, user,
                                         new String[] { "Color", "Line", "Marker", "Area",
                                                        "Advanced" });
        labelPanel = new StyleNamePanel(styManager, user, new String[] { "Text" });
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(new GridBagLayout());
        asisBox.setText(MessagesBundle.getMessage("Checkbox_query_as_is"));
        renderPanel.setLabelText(MessagesBundle.getMessage("Label_render_style"));
        labelPanel.setLabelText(MessagesBundle.getMessage("Label_label_style"));
        String[] labels = { "Label_theme_name", "Label_sql_query", "Label_geometry_column",
          "Label_srid", "Label_label_column" };
        Component[] fields = { nameTxt, new JScrollPane(sqlTxt), geomTxt, sridTxt,
          labelColTxt };
        // Each label and field pair goes to the grid row at the same index here, which leaves row
        // 2 for the as-is box, row 5 for the render style and row 7 for the label style; for
        // example, i = 2 puts the geometry column in row 3.
        int[] rows = { 0, 1, 3, 4, 6 };
        for (int i = 0; i < labels.length; i++) {
            this.add(new JLabel(MessagesBundle.getMessage(labels[i])),
                     new GridBagConstraints(0, rows[i], 1, 1, 0.0, 0.0,
                         GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
                         new Insets(5, 10, 0, 10), 0, 0));
            // Only the SQL area (i == 1) gets vertical weight and fills both ways, so it takes up
            // any extra height while the other fields stretch only horizontally.
            this.add(fields[i], new GridBagConstraints(1, rows[i], 1, 1, 1.0, i == 1 ? 1.0 : 0.0,
                GridBagConstraints.WEST, i == 1 ? GridBagConstraints.BOTH :
                GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 10), 0, 0));
        }
        this.add(asisBox, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 10), 0, 0));
        // The style panels span both columns because they have no separate label beside them.
        this.add(renderPanel, new GridBagConstraints(0, 5, 2, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));
        this.add(labelPanel, new GridBagConstraints(0, 7, 2, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 10, 10), 0, 0));
    }

    public void setThemeNameEditable(boolean editable) {
        nameTxt.setEditable(editable);
    }

    public String getThemeName() {
        return blankToNull(nameTxt.getText());
    }

    public void setThemeName(String name) {
        nameTxt.setText(name);
    }

    public String getSQLexpression() {
        return blankToNull(sqlTxt.getText());
    }

    public void setSQLexpression(String sql) {
        sqlTxt.setText(sql);
    }

    public boolean isAsIsSelected() {
        return asisBox.isSelected();
    }

    public void setAsIsBoxSelected(boolean selected) {
        asisBox.setSelected(selected);
    }

    public String getGeometryColumn() {
        return blankToNull(geomTxt.getText());
    }

    public void setGeometryColumn(String column) {
        geomTxt.setText(column);
    }

    /**
     * 0 when the text is no number.
     */
    public int getSRID() {
        // Spaces are trimmed first, so " 42 " reads 42; empty, too large or non-numeric text falls
        // into the catch.
        try {
            return Integer.parseInt(sridTxt.getText().trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public void setSRID(int srid) {
        sridTxt.setText(String.valueOf(srid));
    }

    public String getRenderStyle() {
        return blankToNull(renderPanel.getStyleName());
    }

    public void setRenderStyle(String style) {
        renderPanel.setStyleName(style);
    }

    public String getLabelStyle() {
        return blankToNull(labelPanel.getStyleName());
    }

    public void setLabelStyle(String style) {
        labelPanel.setStyleName(style);
    }

    public String getLabelColumn() {
        return blankToNull(labelColTxt.getText());
    }

    public void setLabelColumn(String column) {
        labelColTxt.setText(column);
    }

    /**
     * Returns the trimmed text, so null or "  " gives null and " ab " gives "ab".
     */
    private static String blankToNull(String text) {
        if (text == null || text.trim().length() == 0)
            return null;
        return text.trim();
    }
}
