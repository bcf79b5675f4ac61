/*
 * Provides the first export wizard page: a shuttle list from which the user picks geometry tables.
 * The tables come from the constructor, or are looked up for the data source when none are given.
 * Validation cancels moving on when nothing is selected.
 */
package oracle.mapviewer.builder.wizard.export;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.StringShuttlePanel;

/**
 * Select geometry tables
 */

public class EFPanelOne extends JPanel implements WizardValidateListener {
	private String dataSource = null;
	private String[] geomTables = null;
	
	StringShuttlePanel shuttle = null;
	
	/**
	 * Any exception in jbInit is only printed, which can leave the panel without its shuttle.
	 */
	public EFPanelOne(String dsrc, String[] tableNames) {
		dataSource = dsrc;
		geomTables = tableNames;
		try {
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	private void jbInit() throws Exception {
		this.setLayout(new GridBagLayout());
		this.setSize(new Dimension(370, 333));
		// set geometry tables
		if(geomTables == null) {
			geomTables = Methods.getGeometryTableNames(dataSource, null);
		}
		// A failed or empty lookup still creates an empty shuttle, so getTableNames has a
		// component to read.
		if(geomTables == null) {
			shuttle = new StringShuttlePanel(null, null);
		} else {
			shuttle = new StringShuttlePanel(geomTables, null);
		}

		this.add(shuttle, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
	}

	/**
	 * The event is cast to Cancelable, and cancelling it keeps the wizard on this page.
	 */
	public void wizardValidatePage(WizardEvent event) {
		String[] tables = getTableNames();
		if(tables == null || tables.length < 1) {
			JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Tables_not_selected"), MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
			((Cancelable)event).cancel();
			return;
		}
	}
	
	public String[] getTableNames() {
		return shuttle.getSelectedItems();
	}
}
