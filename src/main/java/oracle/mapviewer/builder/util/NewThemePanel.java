/*
 * Lets the user pick a theme type with five radio buttons, then a table or network name from lists
 * fetched once for one data source. The constructor builds the layout and loads every name array
 * through Methods. It then runs the Geometry handler so the table list matches the preselected
 * button. Each radio handler enables one combo, disables the other and refills the enabled one
 * from the cached array. Callers read the choice back through getSelectedThemeType and the
 * matching name getter.
 */
package oracle.mapviewer.builder.util;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class NewThemePanel extends JPanel 
{
	/**
	 * Name arrays cached by fillNames; they stay null when the data source is null, and the fill
	 * methods then leave the combo empty.
	 */
	private String[] geomTables = null;
	private String[] imgTables = null;
	private String[] georTables= null;
	private String[] netNames = null;
	private String[] topoTables= null;
	
	private JRadioButton geomRadioButton = new JRadioButton();
	private JRadioButton imgRadioButton = new JRadioButton();
	private JRadioButton georRadioButton = new JRadioButton();
	private JRadioButton netRadioButton = new JRadioButton();
	private JRadioButton topoRadioButton = new JRadioButton();
	/**
	 * All five buttons share one group, so choosing one deselects the rest, which
	 * getSelectedThemeType relies on when it tests them in order.
	 */
	private ButtonGroup buttonGroup = new ButtonGroup();
	private JLabel jLabel2 = new JLabel();
	/**
	 * Shared by the four table-based types; its contents are replaced whenever one of them is
	 * chosen.
	 */
	private JComboBox tableCombo = new JComboBox();
	private JLabel jLabel5 = new JLabel();
	/**
	 * Filled only by the Network handler, so it stays empty until Network has been chosen once.
	 */
	private JComboBox netCombo = new JComboBox();
	private JPanel jPanel1 = new JPanel();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private GridBagLayout gridBagLayout2 = new GridBagLayout();
	
	public NewThemePanel(String dataSource)
	{
		try
		{
			jbInit();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		// Loading must come after jbInit and before the handler call below, because the handler
		// copies an array into the combo.
		fillNames(dataSource);
		// Called directly with a null event because setSelected(true) in jbInit fires no action
		// event, so the Geometry table list would otherwise stay empty.
		geomRadioButton_actionPerformed(null);
	}
	
	private void jbInit() throws Exception
	{
		this.setLayout(gridBagLayout2);
		this.setSize(new Dimension(316, 149));
		geomRadioButton.setText("Geometry");
		geomRadioButton.setSelected(true);
		geomRadioButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					geomRadioButton_actionPerformed(e);
				}
			});
		imgRadioButton.setText("Image");
		imgRadioButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					imgRadioButton_actionPerformed(e);
				}
			});
		georRadioButton.setText("GeoRaster");
		georRadioButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					georRadioButton_actionPerformed(e);
				}
			});
		netRadioButton.setText("Network");
		netRadioButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					netRadioButton_actionPerformed(e);
				}
			});
		topoRadioButton.setText("Topology");	
		topoRadioButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					topoRadioButton_actionPerformed(e);
				}
			});
			
		jPanel1.setBorder(BorderFactory.createTitledBorder("Theme Type"));
		jPanel1.setLayout(gridBagLayout1);
		buttonGroup.add(geomRadioButton);
		buttonGroup.add(imgRadioButton);
		buttonGroup.add(georRadioButton);
		buttonGroup.add(netRadioButton);
		buttonGroup.add(topoRadioButton);
		jLabel2.setText("Table Name:");
		jLabel5.setText("Network Name:");
		
		// The top row holds Geometry, Image and GeoRaster at columns 0, 1 and 3; the second row
		// puts Network at column 0 and Topology at column 2, each spanning two columns.
		jPanel1.add(geomRadioButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
		            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 7, 2));
        jPanel1.add(imgRadioButton, new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0
		            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 15, 0, 0), 5, -3));
        jPanel1.add(georRadioButton, new GridBagConstraints(3, 0, 2, 1, 0.0, 0.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 0, 10), 8, -3));
        jPanel1.add(topoRadioButton, new GridBagConstraints(2, 1, 2, 1, 0.0, 0.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(7, 25, 9, 0), 6, -3));
        jPanel1.add(netRadioButton, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(7, 45, 9, 0), 5, -3));
		// The type panel spans the four columns of row 0; rows 1 and 2 pair each label with its
		// combo in column 2, which takes the extra width.
		this.add(jPanel1, new GridBagConstraints(0, 0, 4, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), -12, -2));
        this.add(netCombo, new GridBagConstraints(2, 2, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 30), 96, 0));
        this.add(jLabel5, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 30, 0, 0), 6, 6));
        this.add(tableCombo, new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 30), 96, 0));
        this.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 30, 0, 0), 5, 6));

	}
	
	private void geomRadioButton_actionPerformed(ActionEvent e)
	{
		tableCombo.setEnabled(true);
		netCombo.setEnabled(false);
		fillTableCombo(geomTables);
	}
	
	private void imgRadioButton_actionPerformed(ActionEvent e)
	{
		tableCombo.setEnabled(true);
		netCombo.setEnabled(false);
		fillTableCombo(imgTables);
	}
	
	private void georRadioButton_actionPerformed(ActionEvent e)
	{
		tableCombo.setEnabled(true);
		netCombo.setEnabled(false);
		fillTableCombo(georTables);
	}
	
	/**
	 * Only this handler leaves tableCombo as it was while disabling it, so it still holds the last
	 * table list and getTableName can still return a value; pick the getter from
	 * getSelectedThemeType.
	 */
	private void netRadioButton_actionPerformed(ActionEvent e)
	{
		tableCombo.setEnabled(false);
		netCombo.setEnabled(true);
		fillNetworkCombo(netNames);
	}
	
	private void topoRadioButton_actionPerformed(ActionEvent e)
	{
		tableCombo.setEnabled(true);
		netCombo.setEnabled(false);
		fillTableCombo(topoTables);
	}
	
	private void fillNames(String datasrc)
	{
		if(datasrc == null)
			return;
		geomTables = Methods.getGeometryTableNames(datasrc, null);
		// Image themes use the geometry table list; both fields refer to the same array.
		imgTables = geomTables;
		georTables = Methods.getGeoRasterTableNames(datasrc, null);
		netNames = Methods.getNetworkModelNames(datasrc, null);
		topoTables = Methods.getTopologyTableNames(datasrc, null);
	}
	
	/**
	 * Clears first so switching types never mixes lists; a null array and an empty array both
	 * leave the combo empty.
	 */
	private void fillTableCombo(String[] names)
	{
		tableCombo.removeAllItems();
		if(names == null)
			return;
		for(int i = 0; i < names.length; i ++)
		{
			tableCombo.addItem(names[i]);
		}
	}
	
	private void fillNetworkCombo(String[] names)
	{
		netCombo.removeAllItems();
		if(names == null)
			return;
		for(int i = 0; i < names.length; i ++)
		{
			netCombo.addItem(names[i]);
		}
	}
	
	/**
	 * Tests the buttons in a fixed order and returns a lowercase keyword; null comes back only
	 * when no button in the group is selected.
	 */
	public String getSelectedThemeType()
	{
		if(geomRadioButton.isSelected() ==  true)
			return "geometry";
		else if(imgRadioButton.isSelected() == true)
			return "image";
		else if(georRadioButton.isSelected() == true)
			return "georaster";
		else if(netRadioButton.isSelected() == true)
			return "network";
		else if(topoRadioButton.isSelected() == true)
			return "topology";
		else
			return null;
	}
	
	/**
	 * Returns null for an empty list, for example after a null data source or for a type with no
	 * tables.
	 */
	public String getTableName()
	{
		if(tableCombo.getItemCount() == 0)
			return null;
		return (String)tableCombo.getSelectedItem();
	}
	
	/**
	 * Same contract as getTableName, for the network combo, which is empty until Network has been
	 * chosen at least once.
	 */
	public String getNetworkName()
	{
		if(netCombo.getItemCount() == 0)
			return null;
		return (String)netCombo.getSelectedItem();
	}
}
