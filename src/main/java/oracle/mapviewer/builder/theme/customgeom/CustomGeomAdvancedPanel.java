/*
 * Panel for the advanced settings of a custom geometry theme: a two-column table of info columns
 * (column and display name) and an SRID text field. The table is changed only through a dialog
 * opened by the edit button; the dialog is seeded from the model's column and name arrays and
 * writes back unless it is cancelled. The SRID is either typed or picked in a separate dialog
 * loaded from the current data source. Typing and confirming either dialog set the modified flag
 * and fire a state change, while the data setters do neither. setAttributeColumns and
 * setDataSource feed the dialogs, so they need to be called before the buttons are used.
 */
package oracle.mapviewer.builder.theme.customgeom;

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
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.theme.geometry.HiddenInfoPanel;
import oracle.mapviewer.builder.util.OlafDialog;
import oracle.mapviewer.builder.util.SRIDPanel;

/**
 * This class displays the advanced parameters of a
 * custom geometry theme. This includes hidden information
 * columns.
 */
public class CustomGeomAdvancedPanel extends ParameterPanel {
    /**
     * Set by typing in the SRID field or by confirming either dialog, and cleared only through
     * setModified.
     */
    private boolean modified=false;
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    /**
     * Static, so the icon is loaded once and shared by all instances.
     */
    private static ImageIcon icon = Icons.getIcon("edit16.png");
    private JButton jButton_edit = new JButton(icon);
    /**
     * Starts with no rows; getInfoColumns hands out this model's array itself, not a copy.
     */
    private MyTableModel model = new MyTableModel((String[][])null);
    private JTable jTable1 = new JTable(model);
    private JScrollPane jScrollPane1 = new JScrollPane(jTable1);
    private JLabel hiddenLabel = new JLabel();
    /**
     * Offered as column choices in the edit dialog; null until setAttributeColumns is called.
     */
    private String[] attrColumns=null;
    private JButton sridButton = new JButton();
    private JTextField sridTxt = new JTextField();
    private String dataSource=null;
    private String providerID=null;
    /**
     * Created on the first SRID button press and reused by later dialogs.
     */
    private SRIDPanel sridPanel=null;
    private JLabel label_Filler = new JLabel();

    public CustomGeomAdvancedPanel() {
        super();
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(259, 186));
        this.setPreferredSize(new Dimension(260, 170));
        this.setMaximumSize(new Dimension(320, 300));
        this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Advanced_parameters")));
        sridButton.setText(MessagesBundle.getMessage("Button_srid"));
        sridButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                sridButton_actionPerformed(e);
            }
        });
        // Default SRID text, shown until setSRID or the user changes it.
        sridTxt.setText("8307");
        jButton_edit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButton_edit_actionPerformed(e);
            }
        });
        hiddenLabel.setText(MessagesBundle.getMessage("Label_info_columns"));
        this.add(hiddenLabel,     new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 5), 0, 0));
        this.add(jButton_edit,      new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(5, 0, 10, 5), 0, 0));
        this.add(jScrollPane1,  new GridBagConstraints(1, 0, 1, 2, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 0, 10, 5), 0, 0));
        this.add(sridButton,      new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 0, 0, 5), 0, 0));
        // The internal padding of 70 widens the text field beyond its empty-text size.
        this.add(sridTxt,      new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 70, 0));
        // The filler takes the spare vertical weight so the rows above stay at the top.
        this.add(label_Filler,      new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
        // Typing or the SRID dialog marks the panel modified. setSRID changes the text
        // without setting the flag or firing a change.
        sridTxt.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent e) {

            }

            public void keyReleased(KeyEvent e) {

            }

            public void keyTyped(KeyEvent e) {
                modified=true;
                CustomGeomAdvancedPanel.this.fireStateChanged();
            }
        });
    }

    public void setDataSource(String dsrc) {
        this.dataSource=dsrc;
    }
    public String getDataSource() {
        return this.dataSource;
    }
    public void setProvider(String provider) {
        this.providerID=provider;
    }
    public String getProvider() {
        return this.providerID;
    }
    /**
     * Uses the default-locale NumberFormat, which may add grouping, e.g. 32633 can appear as
     * "32,633"; getSRID parses with the same kind of format.
     */
    public void setSRID(int srid) {
        NumberFormat nf = NumberFormat.getInstance();
        this.sridTxt.setText(nf.format(srid));
    }
    /**
     * Empty text and parse failures both give 0; NumberFormat.parse reads the leading number and
     * ignores trailing text, so "8307abc" gives 8307, and intValue truncates a fraction.
     */
    public int getSRID() {
        String text = this.sridTxt.getText();
        if (text==null || text.length()==0)
            return 0;
        NumberFormat nf = NumberFormat.getInstance();
        try {
            int id = nf.parse(text).intValue();
            return id;
        }
        catch (Exception e) {
            return 0;
        }
    }
    public boolean isModified() {
        return modified;
    }
    public void setModified(boolean value) {
        modified=value;
    }

    public void setAttributeColumns(String[] columns) {
        this.attrColumns=columns;
    }
    /**
     * Replaces the table contents without setting the modified flag.
     */
    public void setInfoColumns(String[][] infoCols) {
        this.model.setData(infoCols);
    }

    public String[][] getInfoColumns() {
        return this.model.data;
    }
    // edit the info columns in a dialog
    private void jButton_edit_actionPerformed(ActionEvent e) {
        String[] columns = model.getColumns();
        String[] names = model.getNames();
        HiddenInfoPanel hiddenPanel = new HiddenInfoPanel(attrColumns, columns, names);
        hiddenPanel.setColumnComboBoxEditable(false);
        OlafDialog editDialog = new OlafDialog(MessagesBundle.getMessage("Edit_info_columns"), hiddenPanel);
        editDialog.setSize(400, 300);
        editDialog.show();
        if (!editDialog.isCancelled()) {
            hiddenPanel.forceTableEndEditing();
            columns = hiddenPanel.getColumnNames();
            names = hiddenPanel.getAttributeNames();
            if (hiddenPanel.isModified()) {
                modified=true;
                this.fireStateChanged();
            }
            editDialog.dispose();
            model.setData(columns, names);

        } else {
            editDialog.dispose();
        }
    }
    /**
     * The panel's SRIDs are reloaded from the current data source on every press; the selected
     * text is copied only when the dialog is confirmed and a selection exists.
     */
    private void sridButton_actionPerformed(ActionEvent e) {
        if (sridPanel==null) {
            sridPanel = new SRIDPanel();
        }
        OlafDialog sridDialog = new OlafDialog(MessagesBundle.getMessage("Select_srid"), sridPanel);

        sridPanel.loadSRIDs(dataSource);


        sridDialog.setHelpTopic("srid_selection");
        sridDialog.setSize(450, 350);
        sridDialog.show();
        if (!sridDialog.isCancelled() && sridPanel.getSelectedSRID() != null) {
            sridTxt.setText(sridPanel.getSelectedSRID());
            modified=true;
            this.fireStateChanged();
        }
        sridDialog.dispose();
    }

    /**
     * Table model over rows of {column, name}; getValueAt expects every row to have at least two
     * entries.
     */
    static class MyTableModel extends AbstractTableModel{
        String[][] data = null;
        public MyTableModel(String[][] data){
            this.data = data;
        }
        public int getColumnCount() {
            return 2;
        }
        public String getColumnName(int column) {
            return column == 0 ? MessagesBundle.getMessage("Table_column"):
                                 MessagesBundle.getMessage("Table_name");
        }
        public int getRowCount() {
            return data == null ? 0 : data.length;
        }

        public Object getValueAt(int row, int col) {
            return data[row][col];
        }

        /**
         * Non-null data fires a full change; null fires a rows-deleted event for the old rows,
         * e.g. 3 old rows give 0 to 2, and with no old rows the event still names row 0.
         */
        public void setData(String[][] data) {
            int oldlen = 0;
            if (this.data != null)
                oldlen = this.data.length;
            this.data = data;
            if (data != null) {
                fireTableDataChanged();
            } else {
                fireTableRowsDeleted(0, Math.max(0, oldlen-1));
            }
        }
        /**
         * Pairs columns and names by index, so names must be at least as long as cols; null or
         * empty cols clear the table.
         */
        public void setData(String[] cols, String[] names) {
            if (cols == null || cols.length == 0) {
                setData((String[][])null);
                return;
            }
            String[][] nd = new String[cols.length][];
            for (int i=0; i < cols.length; i ++ )
                nd[i] = new String[] {cols[i], names[i]};
            setData(nd);
        }

        public String[][] getData(){
            return data;
        }

        /**
         * Returns null rather than an empty array when there are no rows, and getColumns does the
         * same; these values seed the edit dialog.
         */
        public String[] getNames() {
            if (data==null || data.length==0)
                return null;
            String[] names = new String[data.length];
            for (int i=0; i < data.length; i ++)
                names[i] = data[i][1];
            return names;
        }

        public String[] getColumns() {
            if (data==null || data.length==0)
                return null;
            String[] cols = new String[data.length];
            for (int i=0; i < data.length; i ++)
                cols[i] = data[i][0];
            return cols;
        }
    }
}
