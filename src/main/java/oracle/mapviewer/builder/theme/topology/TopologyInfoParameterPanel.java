/*
 * A titled, read-only Swing panel that shows a topology theme's base table, topology column and
 * topology name, plus an optional view name and view column. Callers fill the fields through the
 * setters and read them back through the getters. The two view rows can be shown or hidden as a
 * pair. Keystrokes in the first three fields raise a local modified flag and notify change
 * listeners through the inherited fireStateChanged.
 */
package oracle.mapviewer.builder.theme.topology;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

public class TopologyInfoParameterPanel extends ParameterPanel {
	private JLabel jLabel3 = new JLabel();
	private JLabel jLabel4 = new JLabel();
	private JTextField basetableTxt = new JTextField();
	private JTextField topoTxt = new JTextField();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private JLabel jLabel1 = new JLabel();
	private JTextField toponameTxt = new JTextField();
	/**
	 * Raised only by the key listeners and changed directly by setModified. The setters never
	 * touch it, so filling the fields from code does not count as a change.
	 */
	private boolean modified = false;
	/**
	 * Empty label in the last grid row whose vertical weight takes up the spare height.
	 */
	private JLabel label_Filler = new JLabel();
	private JLabel viewLabel = new JLabel();
	private JLabel viewcolumnLabel = new JLabel();
	private JTextField viewTxt = new JTextField();
	private JTextField viewcolumnTxt = new JTextField();

	public TopologyInfoParameterPanel() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a two-column GridBagLayout with right-aligned labels in column 0 and text fields in
	 * column 1. The rows are 0 base table, 1 topology column, 2 topology name, 3 view, 4 view
	 * column, and 5 the filler.
	 */
	private void jbInit() throws Exception {
		this.setLayout(gridBagLayout1);
		this.setSize(new Dimension(239, 167));
		this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Topology_theme_info")));
		jLabel3.setText(MessagesBundle.getMessage("Label_base_table"));
		jLabel4.setText(MessagesBundle.getMessage("Label_topology_column"));

		basetableTxt.setEditable(false);
		topoTxt.setEditable(false);
		jLabel1.setText(MessagesBundle.getMessage("Label_topology_name"));
		toponameTxt.setEditable(false);
		viewLabel.setText(MessagesBundle.getMessage("Label_view_name"));
		viewTxt.setEditable(false);
		viewcolumnLabel.setText(MessagesBundle.getMessage("Label_topo_view_column"));
		viewcolumnTxt.setEditable(false);

		// Text fields get weightx 1.0 and HORIZONTAL fill, so they take all extra width while the
		// labels keep their preferred size. Row 0 has a 5-pixel top inset and the other rows have
		// 10.
		this.add(topoTxt, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
		this.add(basetableTxt, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));
		this.add(jLabel4, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
		this.add(jLabel3, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
		this.add(jLabel1, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
		this.add(toponameTxt, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
		this.add(viewLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
		this.add(viewTxt, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
		this.add(viewcolumnLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
		this.add(viewcolumnTxt, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
		// This cell is the only one with weighty 1.0, so extra height goes below row 5 and the
		// visible rows stay packed at the top.
		this.add(label_Filler, new GridBagConstraints(0, 5, 1, 1, 0.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));

		// Only the base table, topology column and topology name fields get listeners, and all
		// three act the same way on keyTyped. The two view fields have none, so keys there never
		// set modified.
		basetableTxt.addKeyListener(new java.awt.event.KeyListener() {
			public void keyPressed(KeyEvent e) {
			}

			public void keyReleased(KeyEvent e) {
			}

			public void keyTyped(KeyEvent e) {
				modified = true;
				fireStateChanged();
			}
		});
		topoTxt.addKeyListener(new java.awt.event.KeyListener() {
			public void keyPressed(KeyEvent e) {
			}

			public void keyReleased(KeyEvent e) {
			}

			public void keyTyped(KeyEvent e) {
				modified = true;
				fireStateChanged();
			}
		});
		toponameTxt.addKeyListener(new java.awt.event.KeyListener() {
			public void keyPressed(KeyEvent e) {
			}

			public void keyReleased(KeyEvent e) {
			}

			public void keyTyped(KeyEvent e) {
				modified = true;
				fireStateChanged();
			}
		});
	}

	public String getBaseTable() {
		return basetableTxt.getText();
	}

	/**
	 * Null becomes an empty field, so getBaseTable then returns "" instead of null. The topology
	 * column and topology name setters follow the same rule.
	 */
	public void setBaseTable(String table) {
		if (table == null) {
			basetableTxt.setText("");
		} else {
			basetableTxt.setText(table);
		}
	}

	public String getTopologyColumn() {
		return topoTxt.getText();
	}

	public void setTopologyColumn(String geom) {
		if (geom == null) {
			topoTxt.setText("");
		} else {
			topoTxt.setText(geom);
		}
	}

	public String getTopologyName() {
		return toponameTxt.getText();
	}

	public void setTopologyName(String name) {
		if (name == null) {
			toponameTxt.setText("");
		} else {
			toponameTxt.setText(name);
		}
	}

	public boolean getModified() {
		return modified;
	}

	public void setModified(boolean value) {
		modified = value;
	}

	/**
	 * Unlike the three setters above, the view setters pass their argument to setText without any
	 * null check.
	 */
	public void setViewName(String view) {
		viewTxt.setText(view);
	}

	public void setViewColumnName(String column) {
		viewcolumnTxt.setText(column);
	}

	/**
	 * Shows or hides the view label, view field, view column label and view column field together,
	 * which is rows 3 and 4 of the grid.
	 */
	public void setVisibleViewParameters(boolean vis) {
		viewLabel.setVisible(vis);
		viewTxt.setVisible(vis);
		viewcolumnLabel.setVisible(vis);
		viewcolumnTxt.setVisible(vis);
	}

	public String getViewName() {
		return viewTxt.getText();
	}

	public String getViewColumnName() {
		return viewcolumnTxt.getText();
	}
}
