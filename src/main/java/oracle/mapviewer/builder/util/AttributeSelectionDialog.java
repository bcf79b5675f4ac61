/*
 * A modal dialog that lists attribute names for the user to pick one or several. A caller fills
 * the list with setAttributes and may then preselect names with setSelectedAttributes and choose
 * single selection. After the dialog is hidden, the caller reads getCloseStatus and
 * getSelectedAttributes. setSelectedAttributes does nothing on an empty list, so setAttributes
 * must come first, and multiple selection is the default that jbInit sets.
 */
package oracle.mapviewer.builder.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class AttributeSelectionDialog extends JDialog
{
    /**
     * Set to true only by OK; Cancel and the close box set it to false.
     */
    private boolean statusOK = false;

    private JButton helpButton = new JButton();
    private JButton cancelButton = new JButton();
    private JButton okButton = new JButton();
    private DefaultListModel listModel = new DefaultListModel();
    private JList jList1 = new JList(listModel);
    private JScrollPane jScrollPane1;
    private JLabel jLabel1 = new JLabel();
    private JPanel contentPane = new JPanel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    private GridBagLayout gridBagLayout2 = new GridBagLayout();

    public AttributeSelectionDialog() {
        // The scroll pane must exist before jbInit, because jbInit adds it to the layout.
        jScrollPane1 = new JScrollPane(jList1);
        try {
            jbInit();
            setLocationRelativeTo(null);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        getContentPane().setLayout(gridBagLayout2);
        setSize(new Dimension(294, 212));
        setModal(true);
        setResizable(false);
        setTitle("Attribute Selection");
        setBackground(new Color(125, 125, 125));
        contentPane.setLayout(gridBagLayout1);
        contentPane.setSize(new Dimension(280, 180));
        // The close box counts as Cancel, and the dialog is only hidden, so its list and selection
        // stay readable.
        addWindowListener(new java.awt.event.WindowAdapter() {

            public void windowClosing(WindowEvent e)
            {
                statusOK = false;
                setVisible(false);
            }

        });
        helpButton.setText("Help");
        helpButton.setMnemonic('H');
        helpButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e)
            {
                helpButton_actionPerformed(e);
            }

        });
        cancelButton.setText("Cancel");
        cancelButton.setToolTipText("null");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e)
            {
                closeButton_actionPerformed(e);
            }

        });
        okButton.setText("OK");
        okButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e)
            {
                okButton_actionPerformed(e);
            }

        });
		jList1.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		jList1.setToolTipText("Use Shift key to select multiple items or Ctrl key to unselect item");
        jLabel1.setText("Attributes");
        contentPane.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 48, 6));
        // Negative internal padding makes the scroll pane 3 pixels narrower and 35 pixels shorter
        // than its preferred size, and its weights let it take any spare space.
        contentPane.add(jScrollPane1, new GridBagConstraints(0, 1, 2, 1, 1.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 10, 10), -3, -35));
        getContentPane().add(contentPane, new GridBagConstraints(0, 0, 3, 1, 1.0D, 1.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6, 6, 0, 6), 0, -10));
        getContentPane().add(okButton, new GridBagConstraints(1, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(8, 25, 8, 0), 28, 2));
        getContentPane().add(cancelButton, new GridBagConstraints(2, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(8, 16, 8, 10), 15, 2));
        getContentPane().add(helpButton, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(8, 16, 8, 0), 22, 2));
    }

    /**
     * Sets single selection to the attribute list. If the list is set to 
     * multiple selection mode, then user may select multiple attributes.
     */
    public void setSingleSelection(boolean b)
    {
		// The tooltip changes together with the selection mode so that the hint matches how clicks
		// behave.
		if ( !b )
		{
			jList1.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			jList1.setToolTipText("Use Shift key to select multiple items or Ctrl key to unselect item");
		}
		else
		{
			jList1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			jList1.setToolTipText("Click on list to select attribute");
		}
    }

    /**
     * Always empties the list first, which also drops any selection; a null array leaves the list
     * empty.
     */
    public void setAttributes(String []attrs)
    {
        DefaultListModel lmodel = (DefaultListModel)jList1.getModel();
        lmodel.removeAllElements();
        if ( attrs == null )
            return;
        for(int i=0; i<attrs.length; i++)
        {
            lmodel.addElement(attrs[i]);
        }
    }

    private void helpButton_actionPerformed(ActionEvent e)
    {

    }

    private void closeButton_actionPerformed(ActionEvent e)
    {
        statusOK = false;
        setVisible(false);
    }

    private void okButton_actionPerformed(ActionEvent e)
    {
        statusOK = true;
        setVisible(false);
    }

    public boolean getCloseStatus()
    {
        return statusOK;
    }

    /**
     * Returns null when the list has no items. When items exist but none is selected,
     * getSelectedValues gives an empty array, so an empty array is returned. Names come back in
     * list order, not in the order they were clicked.
     */
    public String []getSelectedAttributes()
    {
        DefaultListModel lmodel = (DefaultListModel)jList1.getModel();
        if ( lmodel.size() == 0 )
            return null;
        Object [] sel = jList1.getSelectedValues();
        if ( sel == null )
            return null;
        String [] values = new String[sel.length];
        for(int i=0; i<sel.length; i++)
            values[i] = (String)sel[i];
        return values;
    }

    /**
     * Clears the current selection and adds each given name found in the list by equals, skipping
     * names it does not find. For example, a list A, B, C with attrs C, X, A selects indices 2 and
     * 0 and scrolls to A last. In single-selection mode each match replaces the previous one, so
     * the last match wins. attrs must not be null once the list has items.
     */
    public void setSelectedAttributes(String []attrs)
    {
        DefaultListModel lmodel = (DefaultListModel)jList1.getModel();
        if ( lmodel.size() == 0 )
            return;
        jList1.clearSelection();
        for(int i=0; i<attrs.length; i++)
        {
            int idx = lmodel.indexOf(attrs[i]);
            if ( idx >= 0 )
            {
                jList1.addSelectionInterval(idx, idx);
                jList1.ensureIndexIsVisible(idx);
            }
        }
    }
}
