/*
 * A modal dialog in which a user builds a query condition for one table by appending column names,
 * operators and column values to a text area. The constructor lays out the widgets and then reads
 * the table's columns from the named data source through DSManager. It skips complex types and
 * remembers each column's database type name. Ticking the show-values box fetches the distinct
 * values of the selected column, and adding a value quotes it unless the stored type is numeric.
 * The caller shows the dialog and, once it is hidden, reads getCloseStatus and getQueryCondition.
 */
package oracle.mapviewer.builder.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;

import oracle.help.Help;
import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.util.JDBCUtil;

/**
 * The dialog for composing an attribute query condition on a table.
 */
public class AttributeQueryDialog extends JDialog
{
   /**
    * Set to true only by the OK button; Cancel and the window close box set it to false.
    */
   private boolean statusOK = false;
   private String dataSource = null;
   private String tableName = null;

   private JButton helpButton = new JButton();
   private JButton cancelButton = new JButton();
   private JButton okButton = new JButton();
   private JLabel jLabel1 = new JLabel();
   private JComboBox attrComboBox = new JComboBox();
   private JCheckBox showCheckBox = new JCheckBox();
   private JComboBox valuesComboBox = new JComboBox();
   private JLabel jLabel2 = new JLabel();
   private JComboBox opComboBox = new JComboBox();
   private JTextArea queryTextArea = new JTextArea();
   private JPanel contentPane = new JPanel();
   /**
    * Maps each listed column name to its database type name. loadAttributes fills it, and
    * addValueButton_actionPerformed reads it to decide whether a value is quoted.
    */
   private Hashtable columnTypes = new Hashtable(3);
   /**
    * Index last seen by the attribute combo's listener. It starts at -1, so the first real
    * selection always counts as a change.
    */
   private int lastSelectedIndex = -1;
   private GridBagLayout gridBagLayout1 = new GridBagLayout();
   private GridBagLayout gridBagLayout2 = new GridBagLayout();
   private JButton addAttrButton = new JButton();
   private JButton addValueButton = new JButton();
   private JButton addOperButton = new JButton();

    /**
     * Creates a new dialog.
     *
     * @param parent  Parent frame.
     * @param dataSource  Database data source.
     * @param tableName  Table name.
     * @param condition  Query condition.
     */
    public AttributeQueryDialog(Frame parent, String dataSource, String tableName, String condition) {
        super(parent, MessagesBundle.getMessage("Attribute_query"), true);
        this.dataSource = dataSource;
        this.tableName = tableName;
        queryTextArea.setText(condition);
        // loadAttributes runs after jbInit, so the combo boxes and their listeners already exist
        // when columns are added. Any exception from these steps is only printed, leaving the
        // dialog possibly without columns.
        try {
            jbInit();
            setLocationRelativeTo(null);
            loadAttributes();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

   /**
    * Inner panel rows 0 to 2 hold the attribute, operator and value pickers, each with its own Add
    * button in column 2, and row 3 holds the query text area. Help, OK and Cancel sit in the outer
    * row below the panel.
    */
   private void jbInit() throws Exception
   {
      getContentPane().setLayout(gridBagLayout2);
      setSize(new Dimension(330, 301));
      setModal(true);
      setResizable(false);
      setTitle(MessagesBundle.getMessage("Attribute_query"));
      setBackground(new Color(125, 125, 125));
      contentPane.setLayout(gridBagLayout1);
      contentPane.setSize(new Dimension(320, 260));
      addOperButton.setText(MessagesBundle.getMessage("Button_add"));
      addOperButton.setToolTipText(MessagesBundle.getMessage("Button_addintoquery_tooltip"));
      addOperButton.addActionListener(new java.awt.event.ActionListener()
                        {
                           public void actionPerformed(ActionEvent e)
                           {
                              addOperButton_actionPerformed(e);
                           }
                        });
      addAttrButton.setText(MessagesBundle.getMessage("Button_add"));
      addAttrButton.setToolTipText(MessagesBundle.getMessage("Button_addintoquery_tooltip"));
      addAttrButton.addActionListener(new java.awt.event.ActionListener()
                        {
                           public void actionPerformed(ActionEvent e)
                           {
                              addAttrButton_actionPerformed(e);
                           }
                        });
      addValueButton.setText(MessagesBundle.getMessage("Button_add"));
      addValueButton.setToolTipText(MessagesBundle.getMessage("Button_addintoquery_tooltip"));
      addValueButton.addActionListener(new java.awt.event.ActionListener()
                        {
                           public void actionPerformed(ActionEvent e)
                           {
                              addValueButton_actionPerformed(e);
                           }
                        });
      // The close box is treated like Cancel. The dialog is only hidden, not disposed, so the
      // caller can still read its state afterwards.
      addWindowListener(new java.awt.event.WindowAdapter()
                        {
                           public void windowClosing(WindowEvent e)
                           {
                              statusOK = false;
                              setVisible(false);
                           }
                        });
      helpButton.setText(MessagesBundle.getMessage("Button_help"));
      helpButton.addActionListener(new java.awt.event.ActionListener()
                        {
                           public void actionPerformed(ActionEvent e)
                           {
                              helpButton_actionPerformed(e);
                           }
                        });
      cancelButton.setText(MessagesBundle.getMessage("Button_cancel"));
      cancelButton.addActionListener(new java.awt.event.ActionListener()
                        {
                           public void actionPerformed(ActionEvent e)
                           {
                              closeButton_actionPerformed(e);
                           }
                        });
      okButton.setText(MessagesBundle.getMessage("Button_ok"));
      okButton.addActionListener(new java.awt.event.ActionListener()
                        {
                           public void actionPerformed(ActionEvent e)
                           {
                              okButton_actionPerformed(e);
                           }
                        });
      jLabel1.setText(MessagesBundle.getMessage("Label_attribute1"));
      attrComboBox.addActionListener(new java.awt.event.ActionListener()
                        {
                           public void actionPerformed(ActionEvent e)
                           {
                              attrComboBox_actionPerformed(e);
                           }
                        });
      showCheckBox.setText(MessagesBundle.getMessage("Label_show_values"));
      showCheckBox.addActionListener(new java.awt.event.ActionListener()
                        {
                           public void actionPerformed(ActionEvent e)
                           {
                              showCheckBox_actionPerformed(e);
                           }
                        });
      valuesComboBox.addActionListener(new java.awt.event.ActionListener()
                        {
                           public void actionPerformed(ActionEvent e)
                           {
                              valuesComboBox_actionPerformed(e);
                           }
                        });
      jLabel2.setText(MessagesBundle.getMessage("Label_operator"));
      opComboBox.addActionListener(new java.awt.event.ActionListener()
                        {
                           public void actionPerformed(ActionEvent e)
                           {
                              opComboBox_actionPerformed(e);
                           }
                        });
      // Each entry is appended to the condition exactly as written, after a space, so an entry
      // such as IS NOT NULL goes in as one piece.
      opComboBox.addItem("=");
      opComboBox.addItem("<>");
      opComboBox.addItem(">");
      opComboBox.addItem(">=");
      opComboBox.addItem("<");
      opComboBox.addItem("<=");
      opComboBox.addItem("LIKE");
      opComboBox.addItem("(");
      opComboBox.addItem(")");
      opComboBox.addItem("AND");
      opComboBox.addItem("OR");
      opComboBox.addItem("NOT");
      opComboBox.addItem("IS NULL");
      opComboBox.addItem("IS NOT NULL");

      queryTextArea.setLineWrap(true);
      queryTextArea.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

      // The ipady of 79 gives the text area its extra height. Only the text area and the inner
      // panel have a vertical weight, so they take any spare height.
      contentPane.add(queryTextArea, new GridBagConstraints(0, 3, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 10, 10), 0, 79));
      contentPane.add(opComboBox, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
      contentPane.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 7, 6));
      contentPane.add(valuesComboBox, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 126, 0));
      contentPane.add(showCheckBox, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
      contentPane.add(attrComboBox, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 126, 0));
      contentPane.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 18, 6));
      contentPane.add(addAttrButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 10), 0, 0));
      contentPane.add(addValueButton, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 10), 0, 0));
      contentPane.add(addOperButton, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 10), 0, 0));
      getContentPane().add(contentPane, new GridBagConstraints(0, 0, 4, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6, 6, 0, 6), 0, 10));
      getContentPane().add(okButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(8, 50, 8, 0), 28, 2));
      getContentPane().add(cancelButton, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(8, 10, 8, 16), 15, 2));
      getContentPane().add(helpButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(8, 16, 8, 0), 22, 2));
   }

   /**
    * Gets dialog close status. true means Ok, false means Cancel.
    */
   public boolean getCloseStatus()
   {
      return statusOK;
   }

   /**
    * Fills the attribute combo and columnTypes from the table's result-set metadata. With no data
    * source or table name, it shows an error box and returns before clearing anything, so earlier
    * contents stay.
    */
   private void loadAttributes()
   {
      if (dataSource == null || tableName == null)
      {
         JOptionPane.showMessageDialog(getParent(), MessagesBundle.getMessage("Unabletoload_table_attributes"),
                                       MessagesBundle.getMessage("Error_message"), JOptionPane.ERROR_MESSAGE);
         return;
      }

      // Both are cleared first so that a repeated load does not duplicate columns.
      attrComboBox.removeAllItems();
      columnTypes.clear();
      Connection conn = null;
      Statement st = null;
      ResultSet rs = null;
      try
      {
         // A missing source or one that is not database-backed makes this throw, and the catch
         // below handles that like any other failure.
         AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
         conn = adb.getConnection();
         // The condition rownum < 1 matches no row in Oracle, so the query returns only column
         // metadata and no data.
         String query = "select * from " + tableName + " where rownum < 1";
         st = conn.createStatement();
         rs = st.executeQuery(query);
         ResultSetMetaData rsmeta = rs.getMetaData();
         int colCnt = rsmeta.getColumnCount();
         // The product name lets JDBCUtil judge per database which column types count as complex.
         String dbName = conn.getMetaData().getDatabaseProductName();

         // JDBC columns are numbered from 1. A column that isComplexAttribute reports as complex
         // is left out of both the combo and the type map.
         for (int i = 1; i <= colCnt; i++)
         {
             int type = rsmeta.getColumnType(i);
             String typename = rsmeta.getColumnTypeName(i);
             if (JDBCUtil.isComplexAttribute(type, dbName))
                 continue;
             String colname = rsmeta.getColumnName(i); 
             attrComboBox.addItem(colname);
             // The type name, not the java.sql.Types code, is stored, because isNumericType
             // compares names.
             columnTypes.put(colname, typename);
         }

      }
      catch (Exception ex)
      {
         System.out.println("Exception : " + ex.getMessage());
         JOptionPane.showMessageDialog(getParent(), ex.getMessage(),
                                       MessagesBundle.getMessage("Error_message"), JOptionPane.ERROR_MESSAGE);
         // Any columns added to the combo before the failure are removed again.
         attrComboBox.removeAllItems();
      }
      finally
      {
         // Each resource is closed in its own try, so a failure closing one still lets the others
         // close; errors from close are ignored.
         if (rs != null)
            try
            {
               rs.close();
            }
            catch (Exception ex1)
            {}
         if (st != null)
            try
            {
               st.close();
            }
            catch (Exception ex1)
            {}
         if (conn != null)
            try
            {
               conn.close();
            }
            catch (Exception ex1)
            {}
      }
   }

   /**
    * Does nothing when no help system is set up. When a help provider exists, the dialog is
    * registered as a help client window before the attribute_dialog topic is shown; OK and Cancel
    * later unregister it under the same checks.
    */
   private void helpButton_actionPerformed(ActionEvent e)
   {
      if (GlobalContext.getHelp() == null)
         return;
      if (GlobalContext.getHelp().getHelpProvider() != null)
      {
         GlobalContext.getHelp().getHelpProvider();
         Help.registerClientWindow(this);
      }
      GlobalContext.getHelp().showTopic("attribute_dialog");
   }

   /**
    * Unregisters the help window under the same checks that helpButton used to register it, then
    * hides the dialog as a cancel.
    */
   private void closeButton_actionPerformed(ActionEvent e)
   {
      if (GlobalContext.getHelp() != null && GlobalContext.getHelp().getHelpProvider() != null)
      {
         GlobalContext.getHelp().getHelpProvider();
         Help.unregisterClientWindow(this);
      }
      statusOK = false;
      setVisible(false);
   }

   /**
    * Accepts the text area exactly as typed, with no syntax check; the caller reads it with
    * getQueryCondition.
    */
   private void okButton_actionPerformed(ActionEvent e)
   {
      if (GlobalContext.getHelp() != null && GlobalContext.getHelp().getHelpProvider() != null)
      {
         GlobalContext.getHelp().getHelpProvider();
         Help.unregisterClientWindow(this);
      }
      statusOK = true;
      setVisible(false);
   }

   /**
    * Returns the raw text, including the leading spaces that the Add buttons insert and any hand
    * edits. It is readable even after Cancel; only getCloseStatus tells whether the text was
    * accepted.
    */
   public String getQueryCondition()
   {
      return queryTextArea.getText();
   }

   public void setQueryCondition(String condition)
   {
       queryTextArea.setText(condition);
   }

   /**
    * A combo fires an action even when the same item is chosen again. The index check makes only a
    * real change of column clear the value list and untick the box, so listed values always belong
    * to the selected column.
    */
   private void attrComboBox_actionPerformed(ActionEvent e)
   {
      if (lastSelectedIndex != attrComboBox.getSelectedIndex())
      {
         lastSelectedIndex = attrComboBox.getSelectedIndex();
         showCheckBox.setSelected(false);
         valuesComboBox.removeAllItems();
      }
   }

   private void valuesComboBox_actionPerformed(ActionEvent e)
   {

   }

   private void opComboBox_actionPerformed(ActionEvent e)
   {

   }

   /**
    * Runs on both tick and untick. The value list is always emptied, and it is refilled from the
    * database only while the box is ticked and at least one attribute is loaded.
    */
   private void showCheckBox_actionPerformed(ActionEvent e)
   {
      valuesComboBox.removeAllItems();
      if (attrComboBox.getItemCount() == 0)
         return;
      if (showCheckBox.isSelected())
      {
         String column = (String) attrComboBox.getSelectedItem();

         Connection conn = null;
         Statement st = null;
         ResultSet rs = null;
         try
         {
            AbstractDBDataSource adb = (AbstractDBDataSource) DSManager.get(dataSource);
            conn = adb.getConnection();
            // Builds a sorted distinct-value query from the column and table names placed straight
            // into the SQL text. For example, column CITY of table STORES gives select distinct
            // CITY from STORES order by CITY.
            String query = "select distinct " + column + " from " + tableName + " order by " + column;
            st = conn.createStatement();
            rs = st.executeQuery(query);
            while (rs.next())
            {
               // Each value is read as text whatever the column type, and getString yields null
               // for SQL NULL.
               String value = rs.getString(1);
               valuesComboBox.addItem(value);
            }
         }
         catch (Exception ex)
         {
            System.out.println("Exception : " + ex.getMessage());
            JOptionPane.showMessageDialog(getParent(), ex.getMessage(),
                                          MessagesBundle.getMessage("Error_message"), JOptionPane.ERROR_MESSAGE);
            valuesComboBox.removeAllItems();
         }
         finally
         {
            if (rs != null)
               try
               {
                  rs.close();
               }
               catch (Exception ex1)
               {}
            if (st != null)
               try
               {
                  st.close();
               }
               catch (Exception ex1)
               {}
            if (conn != null)
               try
               {
                  conn.close();
               }
               catch (Exception ex1)
               {}
         }
      }
   }

   /**
    * Every Add button appends one token after a space, so tokens stay apart. For example, adding
    * CITY, then =, then the value Paris builds " CITY = 'Paris'".
    */
   private void addAttrButton_actionPerformed(ActionEvent e)
   {
      if (attrComboBox.getSelectedIndex() < 0)
         return;

      queryTextArea.append(" " + attrComboBox.getSelectedItem().toString());
   }

   /**
    * Quoting is decided by the type stored for the currently selected column. Because the
    * attribute listener clears the values whenever the column changes, that type is the one the
    * values were loaded for.
    */
   private void addValueButton_actionPerformed(ActionEvent e)
   {
      if (valuesComboBox.getSelectedIndex() < 0)
         return;

      String column = (String) attrComboBox.getSelectedItem();
      String type = (String) columnTypes.get(column);
      // A numeric value is appended bare, and anything else is wrapped in single quotes with any
      // quote inside doubled. For example, 42 in a NUMBER column gives " 42", and O'Hare in a text
      // column gives " 'O''Hare'". A column missing from columnTypes has a null type and is
      // therefore quoted.
      if (isNumericType(type))
         queryTextArea.append(" " + (String) valuesComboBox.getSelectedItem());
      else
         queryTextArea.append(" '" + String.valueOf(valuesComboBox.getSelectedItem()).replace("'", "''") + "'");
   }

   private void addOperButton_actionPerformed(ActionEvent e)
   {
      if (opComboBox.getSelectedIndex() < 0)
         return;

      queryTextArea.append(" " + opComboBox.getSelectedItem().toString());
   }

    /**
     * Compares the name, ignoring case, with a fixed list of numeric type names. A null type, or
     * any name not in the list such as DATE or VARCHAR2, counts as non-numeric, so its values are
     * quoted.
     */
    private boolean isNumericType(String type)
    {
        if (type == null)
            return false;
        if (type.equalsIgnoreCase("TINYINT")
            || type.equalsIgnoreCase("SMALLINT")
            || type.equalsIgnoreCase("INTEGER")
            || type.equalsIgnoreCase("BIGINT")
            || type.equalsIgnoreCase("FLOAT")
            || type.equalsIgnoreCase("REAL")
            || type.equalsIgnoreCase("DOUBLE")
            || type.equalsIgnoreCase("NUMERIC")
            || type.equalsIgnoreCase("DECIMAL")
            || type.equalsIgnoreCase("NUMBER"))
            return true;
        else
            return false;
    }
}
