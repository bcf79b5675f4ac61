/*
 * Provides the export wizard page that chooses the output OGR format and output location.
 * fillOGRformats registers the GDAL/OGR drivers, lists their names sorted, and preselects "ESRI
 * Shapefile". If registration or lookup throws an Exception, it falls back to two fixed format
 * names. The directory button opens a directory-only chooser, starting at and updating
 * GlobalContext's last directory, and writes the chosen path into the text field. Validation
 * cancels the page change while that field is blank. The overwrite box is checked and hidden, so
 * overwriteFiles reports true without the user seeing it.
 */
package oracle.mapviewer.builder.wizard.export;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.ExtensionFilter;

import org.gdal.ogr.ogr;

/**
 * Export Geometries to OGR datasource 
 */

public class EFPanelThree extends JPanel implements WizardValidateListener {
	private JLabel dirLabel = new JLabel();
	private JTextField dirTxt = new JTextField();
	private JButton dirButton = new JButton();
	private JLabel formatLabel = new JLabel();
	private JComboBox formatCombo = new JComboBox();
	private JCheckBox overwriteBox = new JCheckBox();
	
	public EFPanelThree() {
		try {
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		this.setLayout(new GridBagLayout());
		this.setSize(new Dimension(360, 129));
		dirLabel.setText(MessagesBundle.getMessage("Label_output_datasource"));
		dirButton.setText(MessagesBundle.getMessage("Button_directory"));
		dirButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dirButton_actionPerformed(e);
			}
		});
		formatLabel.setText(MessagesBundle.getMessage("Label_output_format"));
		dirTxt.setToolTipText(MessagesBundle.getMessage("TextField_output_ogr_datasource_tooltip"));
		overwriteBox.setText(MessagesBundle.getMessage("Checkbox_overwrite_files"));
		// Checked and then hidden, so the user cannot change it.
		overwriteBox.setSelected(true);
		overwriteBox.setVisible(false);
		
		fillOGRformats();

		// Grid rows: format at row 0, directory at row 1, overwrite box at row 2, and an empty
		// label at row 3 whose vertical weight of 1.0 pushes the other rows to the top.
		this.add(dirLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
		this.add(dirTxt, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0), 0, 0));
		this.add(dirButton, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 0, 0));
		this.add(formatLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
		this.add(formatCombo, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 0), 0, 0));
		this.add(overwriteBox, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		this.add(new JLabel(), new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(10, 10, 0, 0), 0, 0));
	}
	
	public void wizardValidatePage(WizardEvent event) {
		String directory = getOutputDirectory();
		if(directory == null) {
			JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Undefined_output_directory"), MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
			((Cancelable)event).cancel();
			return;
		}
	}

	/**
	 * Text is trimmed first, so a field holding only spaces also returns null and fails
	 * validation.
	 */
	public String getOutputDirectory() {
		String dir = dirTxt.getText().trim();
		if(dir == null || dir.length() == 0) return null;
		return dir;
	}
	
	public void setOutputDirectory(String dir) {
		if(dir == null) dirTxt.setText("");
		else dirTxt.setText(dir);
	}
	
	public String getOutputFormat() {
		return formatCombo.getSelectedItem().toString();
	}
	
	public boolean overwriteFiles() {
		return overwriteBox.isSelected();
	}
	
	/**
	 * Driver names are collected into a list and sorted before being added to the combo, so an
	 * exception raised while driver names are being read leaves the combo empty and only the
	 * fallback names are added.
	 */
	private void fillOGRformats() {
		try {
		    ogr.RegisterAll();
		    ArrayList<String> drivers = new ArrayList<String>();
		    for(int i = 0; i < ogr.GetDriverCount(); i++) {
		    	drivers.add(ogr.GetDriver(i).getName());
		    }
		    Collections.sort(drivers);
		    for(int i = 0; i < drivers.size(); i++) {
		    	formatCombo.addItem(drivers.get(i));
		    }
		} 
		catch (Exception ex) {
		    formatCombo.addItem("ESRI Shapefile");
		    formatCombo.addItem("MapInfo File");
		}
		// In this non-editable combo, selecting a name that is not listed leaves the current
		// selection in place, which is the first item added.
		formatCombo.setSelectedItem("ESRI Shapefile");
	}
	
	/**
	 * Multiple selection is enabled, but only the first selected directory is used. Approving with
	 * nothing selected just remembers the chooser's current directory.
	 */
	private void dirButton_actionPerformed(ActionEvent e) {
		JFileChooser chooser = new JFileChooser(GlobalContext.getLastDirectory()); 
		String[] filters = new String[]{"shp"} ;
		ExtensionFilter filter = new ExtensionFilter(filters);
		
		chooser.setMultiSelectionEnabled(true);
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int returnVal = chooser.showOpenDialog( this );
		if( returnVal == JFileChooser.APPROVE_OPTION ){
			File[] files = chooser.getSelectedFiles();
			if(files == null || files.length <= 0)
				GlobalContext.setLastDirectory(chooser.getCurrentDirectory());
			else{
				dirTxt.setText(files[0].getPath());
				GlobalContext.setLastDirectory( files[0]);
			}
		}
	}
}
