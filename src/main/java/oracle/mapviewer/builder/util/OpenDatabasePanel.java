/*
 * Lets the user choose a database connection and browse its MapViewer metadata in a navigator
 * tree. The constructor copies the application's connection names, selects the current one and
 * runs the combo handler to load the tree. Each selection looks up an open connection and offers
 * to load one when none exists. It then hands the navigator that connection's metadata and the
 * style manager for its data source. The getters report the chosen database and the tree's
 * selected node.
 */
package oracle.mapviewer.builder.util;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.navigator.MapViewerNavigator;
import oracle.mapviewer.builder.style.StyleManager;

public class OpenDatabasePanel extends JPanel
{
	 private JLabel jLabel1 = new JLabel();
	 private JComboBox databaseCombo = new JComboBox();
	 private MapViewerNavigator mvNavi = new MapViewerNavigator();
	 public JScrollPane scrollPane = new JScrollPane(mvNavi);
	 private GridBagLayout gridBagLayout1 = new GridBagLayout();
	
	public OpenDatabasePanel()
	{
		try
		{  
			jbInit();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// fill in default connections 
		JComboBox applCombo = GlobalContext.getDBNamesComboBox();
		String selectedDatabase = null;
		// More than two entries are needed, and the application combo's last two are left out of
		// the copy; with five items, indexes 0 to 2 are copied.
		if (applCombo != null && applCombo.getItemCount()>2)
		{
			selectedDatabase = applCombo.getSelectedItem().toString();
			for (int i=0;i<applCombo.getItemCount()-2;i++)
			{
				databaseCombo.addItem(applCombo.getItemAt(i).toString());
			}
			// fill in selected database and cause the tree to get initialized
			databaseCombo.setSelectedItem(selectedDatabase);
			databaseCombo_actionPerformed(null);
		}		
	}
	
	private void jbInit() throws Exception
	{
		this.setLayout(gridBagLayout1);
		this.setSize(new Dimension(304, 259));
		jLabel1.setText("Database:");
		databaseCombo.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					databaseCombo_actionPerformed(e);
				}
			});
		mvNavi.setBounds(new Rectangle(15, 50, 270, 195));
		this.add(scrollPane, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 5, 10), 0, 0));
		this.add(databaseCombo, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 10), 0, 0));
		this.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 0, 0));
	}
	
	private void databaseCombo_actionPerformed(ActionEvent e)
	{   
		// Returns at once for an empty list, so the panel stays blank when the constructor copied
		// nothing.
		if(databaseCombo.getItemCount() == 0)
			return;
		String selItem = databaseCombo.getSelectedItem().toString();
		DBConnection dbConn = GlobalContext.getDBConnection(selItem);
		if(dbConn == null)
		{
			String message = MessagesBundle.getFormattedMessage("load_Datasource_question", selItem);
			int sel = JOptionPane.showConfirmDialog(this, message, MessagesBundle.getMessage("Load_datasource"), JOptionPane.YES_NO_OPTION);
			// On No or a failed load, the combo is set back to the navigator's current data
			// source, which can fire this handler again for that data source.
			if(sel != JOptionPane.YES_OPTION)
			{
				databaseCombo.setSelectedItem(mvNavi.getMapViewerMetadata().getDataSource());
				return;
			}
			if(!GlobalContext.loadConnection(selItem))
			{
				databaseCombo.setSelectedItem(mvNavi.getMapViewerMetadata().getDataSource());
				return;
			}
			else
			{
				// Looked up again after loading, since the first lookup returned null.
				dbConn = GlobalContext.getDBConnection(selItem);
				mvNavi.setMetadata(dbConn.getMapViewerMetadata());
				String[] info = Util.breakDownDataSrc(selItem);
				// The style manager is keyed by the first element that Util.breakDownDataSrc
				// returns for the selected name.
				StyleManager stymgr = GlobalContext.getStyleManager(info[0]);
				mvNavi.setStyleManager(stymgr);
			}
		}
		else
		{
			mvNavi.setMetadata(dbConn.getMapViewerMetadata());
			String[] info = Util.breakDownDataSrc(selItem);
			StyleManager stymgr = GlobalContext.getStyleManager(info[0]);
			mvNavi.setStyleManager(stymgr);
		}
	}
	
	public String getDataSource()
	{
		if(databaseCombo.getItemCount() == 0)
			return null;
		return databaseCombo.getSelectedItem().toString();
	}
	
	/**
	 * Returns the text of the last selected tree node, or null when nothing is selected.
	 */
	public String getSelectedNode()
	{
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)mvNavi.getLastSelectedPathComponent();
		if(node == null)
			return null;
		return node.toString();
	}
	
	public String getParentNode()
	{
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)mvNavi.getLastSelectedPathComponent();
		if(node == null)
			return null;
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();
		// Also null when the selected node is the root, which has no parent.
		if(parent == null)
			return null;
		return parent.toString();
	}
	
	/**
	 * Exposed so callers can set the selection mode or listen for selection changes.
	 */
	public TreeSelectionModel getTreeSelectionModel()
	{
		return mvNavi.getSelectionModel();
	}
}
