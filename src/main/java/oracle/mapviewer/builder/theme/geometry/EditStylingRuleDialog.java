/*
 * A modal dialog for editing one styling rule through three tabs: feature, label and query. Each
 * tab is a wizard panel built with the same rule and the same data source, style manager, user and
 * attribute list. The OK and Cancel buttons record which one closed the dialog and then hide it.
 * Because the dialog is modal, a caller blocked in setVisible(true) resumes at that point. It
 * should then check getClosedStatus and call getModifiedStylingRule, which rebuilds the rule from
 * whatever the three panels now hold.
 */
package oracle.mapviewer.builder.theme.geometry;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;

import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.theme.definition.GeometryThemeDefinition;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.builder.wizard.theme.geometry.GTPanelFour;
import oracle.mapviewer.builder.wizard.theme.geometry.GTPanelThree;
import oracle.mapviewer.builder.wizard.theme.geometry.GTPanelTwo;
import oracle.sdovis.style.StylingRule;

public class EditStylingRuleDialog extends JDialog {

	private String dataSource = null;
	private String spatialTable = null;
	private String userName = null;
	private StyleManager styManager = null;
	private StylingRule styleRule = null;
	private ArrayList attrNames = null;

	private JTabbedPane tabPane = new JTabbedPane();
	private JButton helpButton = new JButton();
	private JButton cancelButton = new JButton();
	private JButton okButton = new JButton();
	private GTPanelTwo panelTwo = null;
	private GTPanelThree panelThree = null;
	private GTPanelFour panelFour = null;
	/**
	 * Only okButton_actionPerformed sets this true. It starts false, so a dialog closed by its
	 * window frame before OK was ever pressed reports false.
	 */
	private boolean closeStatus = false;
	private GridBagLayout gridBagLayout1 = new GridBagLayout();

	public EditStylingRuleDialog(String srcName, String user, String baseTable, StyleManager stymgr, ArrayList attributes, StylingRule rule) {
		this.dataSource = srcName;
		this.spatialTable = baseTable;
		this.userName = user;
		this.styManager = stymgr;
		this.attrNames = attributes;
		this.styleRule = rule;		
		
		// All three panels receive the same rule object. The label panel takes an extra argument,
		// which is passed as null here.
		panelTwo = new GTPanelTwo(dataSource, styManager, userName, attrNames, rule);
		panelThree = new GTPanelThree(dataSource, styManager, userName, attrNames, null, rule);
		panelFour = new GTPanelFour(dataSource, spatialTable, rule);	

		// Layout errors are only printed, so the dialog is still created. Centering runs after
		// jbInit has set the final 430x360 size, so that size is what gets centered on screen.
		try {
			jbInit();
			setLocationRelativeTo(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void jbInit() throws Exception {
		getContentPane().setLayout(gridBagLayout1);
		this.setSize(new Dimension(430, 360));
		// Modality is what makes setVisible(true) block the caller until OK or Cancel hides the
		// dialog.
		this.setModal(true);
		this.setTitle("Edit Styling Rule");
		this.setBackground(new Color(125, 125, 125));
		tabPane.addTab("Feature", panelTwo);
		tabPane.addTab("Label", panelThree);
		tabPane.addTab("Query", panelFour);
		helpButton.setText("Help");
		helpButton.setMnemonic('H');
		helpButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						helpButton_actionPerformed(e);
					}
				});
		cancelButton.setText("Cancel");
		cancelButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						cancelButton_actionPerformed(e);
					}
				});
		okButton.setText("OK");
		okButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						okButton_actionPerformed(e);
					}
				});
		
		// The buttons share row 1: Help in column 0, OK in column 1 pushed right by a 135-pixel
		// left inset, and Cancel in column 2 anchored east. Row 0 is the tab pane, which spans all
		// three columns.
		getContentPane().add(
				okButton,
				new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
						, GridBagConstraints.CENTER,
						GridBagConstraints.NONE, new Insets(8, 135, 8, 0), 28,
						2));
		getContentPane().add(
				cancelButton,
				new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
						, GridBagConstraints.EAST,
						GridBagConstraints.NONE, new Insets(8, 10, 8, 16), 10,
						2));
		getContentPane().add(
				helpButton,
				new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
						, GridBagConstraints.CENTER,
						GridBagConstraints.NONE, new Insets(8, 16, 8, 0), 27,
						2));
		// Weights of 1.0 in both directions with BOTH fill let the tab pane take all extra space
		// when the dialog is resized, while the button row keeps its size.
		getContentPane().add(
				tabPane,
				new GridBagConstraints(0, 0, 3, 1, 1.0, 1.0
						, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(6, 6, 0, 6), 332,
						210));
	}

	public GTPanelTwo getFeaturePane() {
		return panelTwo;
	}

	public GTPanelThree getLabelPane() {
		return panelThree;
	}

	public GTPanelFour getQueryPane() {
		return panelFour;
	}

	private void helpButton_actionPerformed(ActionEvent e) {

	}

	private void cancelButton_actionPerformed(ActionEvent e) {
		closeStatus = false;
		setVisible(false);
	}

	/**
	 * The flag is set before hiding because hiding releases the blocked caller, which reads
	 * getClosedStatus straight away.
	 */
	private void okButton_actionPerformed(ActionEvent e) {
		closeStatus = true;
		setVisible(false);
	}

	public boolean getClosedStatus() {
		return closeStatus;
	}

	/**
	 * A fresh geometry theme definition is built from the current contents of all three panels,
	 * and its first styling rule is returned. If Util yields no definition, or the definition has
	 * no rules array, the result is null.
	 */
	public StylingRule getModifiedStylingRule() {
		StylingRule outRule = null;

		GeometryThemeDefinition theme = Util.getGeometryThemeDefinition(panelTwo, panelThree, panelFour);
		if (theme == null) 
			return null;
		
		StylingRule[] rules = theme.getStylingRules();
		if (rules == null)
			return null;
		
		outRule = rules[0];

		return outRule;		
	}
}
