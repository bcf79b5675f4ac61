/*
 * Loads the distinct values of one column of a database table into a left list, lets the user
 * group selected values into comma-joined entries in a right list, and refuses to leave the wizard
 * page while the right list is empty. The data source and table come from the constructor and the
 * column from setBaseColumn; the load button warns and does nothing until all three are set. Each
 * load also maps the JDBC type of the column to a type name, which getColumnType() returns
 * alongside the entries from getBucketItems(). Every list change or selection change ends in
 * checkUI, which enables the four transfer buttons from the current contents and selections of
 * both lists.
 */
package oracle.mapviewer.builder.wizard.style.collectionbucket;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;

public class CBPanelTwo extends JPanel implements WizardValidateListener {
    /**
     * Shared builder logger; the load writes the query text at finest level and its start and end
     * at info level.
     */
    private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
    /**
     * Data source name, table and column feed the load query; each is checked for null, in that
     * order, before any query runs.
     */
    private String dataSource = null;
    private String baseTable = null;
    private String baseColumn = null;
    private JLabel jLabel2 = new JLabel();
    private String userName = null;
    /**
     * Display only: made non-editable in jbInit and filled by setBaseAttribute.
     */
    private JTextField attrnameTxt = new JTextField();
    private JButton addButton = new JButton();
    private JButton addAllButton = new JButton();
    private JLabel jLabel1 = new JLabel();
    /**
     * Left list model: distinct values from the last load, cleared at the start of each load and
     * again if the load fails.
     */
    private DefaultListModel attrListModel = new DefaultListModel();
    private JList jList1 = new JList(attrListModel);
    private JScrollPane scrollPane1 = new JScrollPane(jList1);
    private JButton popButton = new JButton();
    /**
     * Right list model: bucket entries, each a single string of values joined by commas;
     * getBucketItems returns its contents.
     */
    private DefaultListModel cbListModel = new DefaultListModel();
    private JList jList2 = new JList(cbListModel);
    private JScrollPane cbscrollPane1 = new JScrollPane(jList2);
    private JLabel jLabel3 = new JLabel();
    private JButton removeButton = new JButton();
    private JButton removeAllButton = new JButton();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    /**
     * Set from the first result column's JDBC type on each load; stays "string" until a load
     * reaches the metadata step, and unmapped types also give "string".
     */
    private String columnType = "string";


    /**
     * Any exception from building the layout is printed and swallowed, so construction still
     * completes.
     */
    public CBPanelTwo(String datasrc, String basetable, String user) {
        dataSource = datasrc;
        baseTable = basetable;
        userName = user;
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {

        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(481, 257));
        jLabel2.setText(MessagesBundle.getMessage ("Label_attribute"));
        attrnameTxt.setEditable(false);
        addButton.setText(MessagesBundle.getMessage ("Button_add"));
        addButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                addButton_actionPerformed(e);
            }
        });
        addAllButton.setText(MessagesBundle.getMessage ("Button_add_all"));
        addAllButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                addAllButton_actionPerformed(e);
            }
        });
        jLabel1.setText(MessagesBundle.getMessage ("Label_values"));
        jList1.setBounds(new Rectangle(10, 95, 315, 85));
        jList1.setToolTipText
            (MessagesBundle.getMessage ("List_multiselection_tooltip"));
        popButton.setText(MessagesBundle.getMessage ("Button_load"));
        popButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                popButton_actionPerformed(e);
            }
        });
        jList2.setBounds(new Rectangle(270, 70, 150, 170));
        jLabel3.setText(MessagesBundle.getMessage ("Label_collection_values"));
        removeButton.setText(MessagesBundle.getMessage ("Button_remove"));
        removeButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                removeButton_actionPerformed(e);
            }
        });
        removeAllButton.setText(MessagesBundle.getMessage ("Button_remove_all"));
        removeAllButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                removeAllButton_actionPerformed(e);
            }
        });
        // Selection changes in either list re-run checkUI so Add and Remove follow the current
        // selection.
        jList1.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                checkUI();
            }
        });
        jList2.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                checkUI();
            }
        });
        // Grid plan: the left list and its label sit in columns 0-1, the four transfer buttons
        // stack in column 3 (rows 2 to 5), and the right list starts at column 7; negative ipadx
        // values shrink the scroll panes' preferred widths.
        this.add(removeAllButton,
                 new GridBagConstraints(3, 5, 3, 1, 0.0, 0.0,
                                        GridBagConstraints.CENTER,
                                        GridBagConstraints.NONE,
                                        new Insets(10, 20, 0, 0), 0, -2));
        this.add(removeButton,
                 new GridBagConstraints(3, 3, 3, 1, 0.0, 0.0,
                                        GridBagConstraints.CENTER,
                                        GridBagConstraints.NONE,
                                        new Insets(10, 15, 0, 0), 4, -2));
        this.add(jLabel3,
                 new GridBagConstraints(7, 1, 2, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(15, 15, 0, 0), 9, 6));
        this.add(cbscrollPane1,
                 new GridBagConstraints(7, 2, 3, 5, 1.0, 1.0,
                                        GridBagConstraints.CENTER,
                                        GridBagConstraints.BOTH,
                                        new Insets(5, 15, 10, 10), -108, 40));
        this.add(popButton,
                 new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(10, 0, 0, 0), 0, 0));
        // Both scroll panes have weight 1.0 in each direction, so they share any extra width and
        // height while the buttons keep their size.
        this.add(scrollPane1,
                 new GridBagConstraints(0, 2, 2, 5, 1.0, 1.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.BOTH,
                                        new Insets(5, 10, 10, 0), -103, 40));
        this.add(jLabel1,
                 new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(15, 10, 0, 0), 8, 6));
        this.add(addAllButton,
                 new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.CENTER,
                                        GridBagConstraints.NONE,
                                        new Insets(25, 20, 0, 0), 0, -2));
        this.add(addButton,
                 new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.CENTER,
                                        GridBagConstraints.NONE,
                                        new Insets(25, 20, 0, 0), 9, -2));
        this.add(jLabel2,
                 new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.EAST,
                                        GridBagConstraints.NONE,
                                        new Insets(10, 0, 0, 5), 0, 0));
        this.add(attrnameTxt,
                 new GridBagConstraints(2, 0, 6, 1, 1.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(10, 0, 0, 0), 183, 0));
       // Both lists start empty, so this first pass disables all four transfer buttons.
       checkUI();
    }

    /**
     * Vetoes leaving the page while no bucket entry exists: it shows an error and cancels the
     * event through its Cancelable cast; with one or more entries it does nothing.
     */
    public void wizardValidatePage(WizardEvent event) {
        DefaultListModel lmodel = (DefaultListModel)jList2.getModel();
        if (lmodel.getSize() == 0) {
            JOptionPane.showMessageDialog(this,
                                          MessagesBundle.getMessage
                                          ("Undefined_bucket_items"),
                                          MessagesBundle.getMessage("Error_message"),
                                          JOptionPane.ERROR_MESSAGE);
            ((Cancelable)event).cancel();
            return;

        }

    }

    /**
     * Only fills the read-only display field; the query uses the column set by setBaseColumn, not
     * this text.
     */
    public void setBaseAttribute(String attr) {
        attrnameTxt.setText(attr);
    }

    /**
     * Reloads the left list from the database; if a prerequisite is missing it shows a warning and
     * returns before clearing, so the old values stay.
     */
    private void popButton_actionPerformed(ActionEvent e) {
        if (dataSource == null) {
            JOptionPane.showMessageDialog(this,
                                          MessagesBundle.getMessage
                                          ("Undefined_datasource_name"),
                                          MessagesBundle.getMessage("Warning_message"),
                                          JOptionPane.WARNING_MESSAGE);
            return;
        }
        if (baseTable == null) {
            JOptionPane.showMessageDialog(this,
                                          MessagesBundle.getMessage
                                          ("Undefined_base_table"),
                                          MessagesBundle.getMessage("Warning_message"),
                                          JOptionPane.WARNING_MESSAGE);
            return;
        }

        if (baseColumn == null) {
            JOptionPane.showMessageDialog(this,
                                          MessagesBundle.getMessage
                                          ("Undefined_base_column"),
                                          MessagesBundle.getMessage("Warning_message"),
                                          JOptionPane.WARNING_MESSAGE);
            return;
        }

        // Clearing before the query means earlier values never mix with new ones, and a failed
        // load leaves the list empty.
        DefaultListModel lmodel = (DefaultListModel)jList1.getModel();
        lmodel.clear();

        // Column and table names go into the SQL text as given; for column NAME and table CITIES
        // it reads select distinct NAME from CITIES order by NAME.
        String query =
            "select distinct " + baseColumn + " from " + baseTable + " order by " +
            baseColumn;

        Connection conn = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        // Wait cursor covers the lookup and query; the default cursor is restored after the
        // finally block.
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        try {
            // The named source is cast to the database data source type; a source of another kind
            // fails here and is handled by the catch below.
            AbstractDBDataSource adb =
                (AbstractDBDataSource)DSManager.get(dataSource);
            conn = adb.getConnection();
            st = conn.prepareStatement(query);
            rs = st.executeQuery();
            // The type comes from metadata, so it is set even when the query returns no rows; an
            // INTEGER column gives "integer".
            ResultSetMetaData rsmeta = rs.getMetaData();
            int type = rsmeta.getColumnType(1);
            columnType = getColumnType(type);
            log.finest("Query: " + query);
            log.info("Loading distinct values for attribute " + baseColumn);
            // getString renders every value as text whatever the column type, in the order given
            // by the query's order by.
            while (rs.next()) {
                String value = rs.getString(1);
                lmodel.addElement(value);
            }
            log.info("End of load.");
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage(),
                                          MessagesBundle.getMessage("Error_message"),
                                          JOptionPane.ERROR_MESSAGE);
            lmodel.clear();
        } finally {
            // Result set, statement and connection are closed in that order, each in its own try,
            // so a failing close does not skip the later ones.
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception ex) {
                }
            }
            if (st != null) {
                try {
                    st.close();
                } catch (Exception ex) {
                }
            }
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ex) {
                }
            }
        }
        setCursor(Cursor.getDefaultCursor());
        checkUI();
    }

    /**
     * Joins the selected values, in list order, into one entry: selecting A, B and C adds the
     * single bucket entry "A,B,C". Adding the same selection twice yields two equal entries.
     */
    private void addButton_actionPerformed(ActionEvent e) {
        Object[] items = jList1.getSelectedValues();
        // Add is disabled by checkUI while nothing is selected, so this message only shows if the
        // handler runs without a selection.
        if (items == null || items.length == 0) {
            JOptionPane.showMessageDialog(this,
                                          MessagesBundle.getMessage
                                          ("Select_attribute_values"),
                                          MessagesBundle.getMessage("Error_message"),
                                          JOptionPane.ERROR_MESSAGE);
            return;
        }
        String values = (String)items[0];
        for (int i = 1; i < items.length; i++)
            values += ("," + (String)items[i]);
        DefaultListModel lmodel = (DefaultListModel)jList2.getModel();
        lmodel.addElement(values);
        checkUI();
    }

    /**
     * After a yes, replaces all right list entries with one entry per loaded value, so each
     * distinct value becomes its own bucket.
     */
    private void addAllButton_actionPerformed(ActionEvent e) {
        DefaultListModel lmodel = (DefaultListModel)jList1.getModel();
        if (lmodel.getSize() == 0) {
            JOptionPane.showMessageDialog(this,
                                          MessagesBundle.getMessage
                                          ("Empty_attribute_list"),
                                          MessagesBundle.getMessage("Error_message"),
                                          JOptionPane.ERROR_MESSAGE);
            return;
        }
        String message =
            MessagesBundle.getMessage ("Bucket_values_question");
        int sel =
            JOptionPane.showConfirmDialog(this, message,
                                          MessagesBundle.getMessage
                                          ("Bucket_values"),
                                          JOptionPane.YES_NO_OPTION);
        if (sel != JOptionPane.YES_OPTION)
            return;
        DefaultListModel lmodel2 = (DefaultListModel)jList2.getModel();
        // Clearing first discards any groups built earlier with Add.
        lmodel2.clear();
        for (int i = 0; i < lmodel.getSize(); i++) {
            // String.valueOf turns a null element into the text "null" rather than failing.
            String label = String.valueOf(lmodel.getElementAt(i));
            lmodel2.addElement(label);
        }
        checkUI();
    }

    /**
     * Must be called before the load button is used; the name is placed into the query text
     * unchanged.
     */
    public void setBaseColumn(String basecolumn) {
        baseColumn = basecolumn;
    }

    /**
     * Returns null, not an empty array, when there are no entries, so callers must test for null.
     */
    public Object[] getBucketItems() {
        DefaultListModel lmodel2 = (DefaultListModel)jList2.getModel();
        Object[] items = lmodel2.toArray();
        if (items == null || items.length == 0)
            return null;
        else
            return items;
    }

    /**
     * Add All needs loaded values, Add needs a left selection, Remove All needs entries, Remove
     * needs a right selection. It only reads list state, so calling it repeatedly is harmless.
     */
    private void checkUI() {
        DefaultListModel lmodel = (DefaultListModel)jList1.getModel();
        if (lmodel.getSize() == 0)
            addAllButton.setEnabled(false);
        else
            addAllButton.setEnabled(true);
        Object[] items = jList1.getSelectedValues();
        if (items == null || items.length == 0)
            addButton.setEnabled(false);
        else
            addButton.setEnabled(true);
        DefaultListModel lmodel2 = (DefaultListModel)jList2.getModel();
        if (lmodel2.getSize() == 0)
            removeAllButton.setEnabled(false);
        else
            removeAllButton.setEnabled(true);
        items = jList2.getSelectedValues();
        if (items == null || items.length == 0)
            removeButton.setEnabled(false);
        else
            removeButton.setEnabled(true);

    }

    /**
     * Removal is by value, not index: each selected value removes the first equal entry, so with
     * duplicate entries the copy removed may be an earlier one than the one selected.
     */
    private void removeButton_actionPerformed(ActionEvent e) {
        DefaultListModel lmodel2 = (DefaultListModel)jList2.getModel();
        Object[] items = jList2.getSelectedValues();
        if (items == null || items.length == 0)
            return;
        for (int i = 0; i < items.length; i++)
            lmodel2.removeElement(items[i]);
        checkUI();
    }

    /**
     * Asks for confirmation, then empties the right list; an empty list only gets an error
     * message.
     */
    private void removeAllButton_actionPerformed(ActionEvent e) {
        DefaultListModel lmodel = (DefaultListModel)jList2.getModel();
        if (lmodel.getSize() == 0) {
            JOptionPane.showMessageDialog(this,
                                          MessagesBundle.getMessage
                                          ("Empty_attribute_list"),
                                          MessagesBundle.getMessage("Error_message"),
                                          JOptionPane.ERROR_MESSAGE);
            return;
        }
        String message =
            MessagesBundle.getMessage ("Bucket_remove_question");
        int sel =
            JOptionPane.showConfirmDialog(this, message, "Bucket Values",
                                          JOptionPane.YES_NO_OPTION);
        if (sel != JOptionPane.YES_OPTION)
            return;
        lmodel.clear();
        checkUI();
    }

    /**
     * Maps a JDBC type code to a type name: DOUBLE, NUMERIC and DECIMAL all give "double", FLOAT
     * and REAL give "float", and any unlisted code, such as VARCHAR, falls through to "string".
     */
    private String getColumnType(int type) {
        switch(type)
        {
        case Types.TINYINT :
        case Types.SMALLINT :
        case Types.INTEGER :
        case Types.BIGINT :
            return "integer";

        case Types.FLOAT :
        case Types.REAL :
            return "float";

        case Types.DOUBLE :
        case Types.NUMERIC :
        case Types.DECIMAL :
            return "double";

        case Types.DATE :
            return "date";

        case Types.TIME :
            return "time";

        case Types.TIMESTAMP :
            return "timestamp";
        }
        return "string";

    }

    /**
     * Reflects the last load; before any load it is the default "string".
     */
    public String getColumnType() {
        return columnType;
    }
}
