/*
 * Shows the base table and geometry column of a geometry theme as two labeled, read-only text
 * fields inside a titled border. Setters fill the fields, and getters return their current text. A
 * key typed into either field sets a modified flag and fires a change event to registered
 * listeners. The flag is cleared only through setModified.
 */
package oracle.mapviewer.builder.theme.geometry;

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

public class GeometryInfoParameterPanel extends ParameterPanel {
	private JLabel jLabel3 = new JLabel();
	private JLabel jLabel4 = new JLabel();
	private JTextField basetableTxt = new JTextField();
	private JTextField geomTxt = new JTextField();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	/**
	 * Set only by the key listeners below; setBaseTable and setGeometryColumn leave it untouched.
	 */
	private boolean modified = false;

	/**
	 * The filler sits in row 2 with vertical weight 1.0, so it takes up any extra height and keeps
	 * the two field rows pinned to the top.
	 */
	private JLabel label_Filler = new JLabel();	// Filler

	public GeometryInfoParameterPanel() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		this.setLayout(gridBagLayout1);
		this.setSize(new Dimension(239, 85));
		this.setMaximumSize(new Dimension(350, 250));
		this.setBorder(BorderFactory
				.createTitledBorder(MessagesBundle.getMessage("Geometry_theme_info")));

		jLabel3.setText(MessagesBundle.getMessage("Label_base_table"));
		jLabel4.setText(MessagesBundle.getMessage("Label_geometry_column"));

		// With both fields read-only, their values change through setBaseTable and
		// setGeometryColumn.
		basetableTxt.setEditable(false);
		geomTxt.setEditable(false);
		// Labels go in column 0, aligned right. Fields go in column 1 with horizontal weight 1.0,
		// so only the fields widen when the panel grows.
		this.add(
				geomTxt,
				new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
						, GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, new Insets(10, 10, 5,
								10), 0, 0));
		this.add(
				basetableTxt,
				new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
						, GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL,
						new Insets(10, 10, 0, 10), 0, 0));
		this.add(
				jLabel4,
				new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
						, GridBagConstraints.EAST,
						GridBagConstraints.NONE, new Insets(10, 10, 5, 0), 0,
						0));
		this.add(
				jLabel3,
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
						, GridBagConstraints.EAST,
						GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0,
						0));
		this.add(
				label_Filler,
				new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0
						, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	
		// Only keyTyped reacts. The flag is set before fireStateChanged, so listeners that query
		// getModified during the event already see true.
		basetableTxt.addKeyListener( new KeyListener() {

				public void keyPressed(KeyEvent e) {
				}

				public void keyReleased(KeyEvent e) {				
				}

				public void keyTyped(KeyEvent e) {
					modified = true;
					fireStateChanged();
				}	
			});

		geomTxt.addKeyListener( new KeyListener() {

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
	 * A null table is shown as an empty field, so getBaseTable then returns an empty string rather
	 * than null.
	 */
	public void setBaseTable(String table) {
		if (table == null)
			basetableTxt.setText("");
		else
			basetableTxt.setText(table);
	}

	public String getGeometryColumn() {
		return geomTxt.getText();
	}

	/**
	 * Same null handling as setBaseTable: null becomes an empty field.
	 */
	public void setGeometryColumn(String geom) {
		if (geom == null)
			geomTxt.setText("");
		else
			geomTxt.setText(geom);
	}

	/**
	 * Reports only the key-typing flag, not whether the setters have changed the text.
	 */
	public boolean getModified() {
		return modified;
	}

	public void setModified(boolean value) {
		modified = value;
	}
}
