/*
 * Wraps a vector-theme advanced-settings panel in a titled parameter panel, so it can be placed in
 * an option list. The modified flag, change listeners and data source are all forwarded to the
 * inner panel, which holds the actual state; only the data-source string is also kept here.
 */
package oracle.mapviewer.builder.theme.geometry;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

public class GeometryAdvancedParameterPanel extends ParameterPanel {

	private String dataSource = null;	
	/**
	 * Created in the constructor with the same data source; getAdvancedPanel exposes it so callers
	 * can read and write its properties directly.
	 */
	private VectorThemeAdvancedPanel jPanel1 = null;
	private GridBagLayout gridBagLayout1 = new GridBagLayout();

	public GeometryAdvancedParameterPanel(String dataSrc) {
		this.dataSource = dataSrc;		
		this.jPanel1 = new VectorThemeAdvancedPanel(dataSrc);

		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}	

	private void jbInit() throws Exception {
		setLayout(gridBagLayout1);
		setSize(new Dimension(410, 176));
		this.setBorder(BorderFactory
				.createTitledBorder(MessagesBundle.getMessage("Advanced_parameters")));
		// The inner panel is the only child and fills the whole area in both directions.
		add(
				this.jPanel1,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
						, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}

	public VectorThemeAdvancedPanel getAdvancedPanel() {
		return this.jPanel1;
	}

	public boolean isModified() {
		return this.jPanel1.isModified();
	}

	public void setModified(boolean value) {
		this.jPanel1.setModified(value);
	}

	/**
	 * Null listeners are ignored. A listener is registered on both the inner panel and this one,
	 * so it hears changes fired by either.
	 */
	public void addChangeListener(ChangeListener c) {
		if (c == null) 
			return ;

		this.jPanel1.addChangeListener(c);
		super.addChangeListener(c);
	}

	/**
	 * Clears every listener on both panels, not just those added through this class.
	 */
	public void removeChangeListeners() {
		this.jPanel1.removeChangeListeners();
		super.removeChangeListeners();
	}

	/**
	 * Keeps the local copy and the inner panel's data source in step; getDataSource returns the
	 * local copy.
	 */
	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
		this.jPanel1.setDataSource(dataSource);
	}

	public String getDataSource() {
		return this.dataSource;
	}
}
