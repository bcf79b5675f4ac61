/*
 * Swing panel that defines a GeoRaster polygon mask either from a coordinate array or from a
 * table, each shown in a titled pane whose title is a radio button. The two radio buttons share a
 * ButtonGroup, and updateItemStatus enables the sub-panel of the selected source and disables the
 * other one. The modified state and the change listeners cover this panel and both sub-panels, so
 * an edit in either sub-panel counts as a change to the whole mask.
 */
package oracle.mapviewer.builder.theme.georaster;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeListener;

import oracle.bali.ewt.border.TitledPane;
import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

public class GeoRasterPolygonMaskPanel extends ParameterPanel
{
  private boolean                    modified = false;
  private JRadioButton               pmaskRadioButton = new JRadioButton();
  private JRadioButton               tbmaskRadioButton = new JRadioButton();
  private ButtonGroup                group = new ButtonGroup();
  private ArrayList                  rdtNames = new ArrayList();
  private GeoRasterCoordPolyMaskPanel    pmaskPanel = new GeoRasterCoordPolyMaskPanel();
  private GeoRasterTablePolyMaskPanel    tbmaskPanel = null;
  private TitledPane                 pmaskTitledPanel = new TitledPane();
  private TitledPane                 tbmaskTitledPanel = new TitledPane();
  private GridBagLayout              gridBagLayout1 = new GridBagLayout();
  private GridBagLayout              gridBagLayout2 = new GridBagLayout();
  private GridBagLayout              gridBagLayout3 = new GridBagLayout();
  private JLabel                     label_Filler = new JLabel();
  
  /**
   * The table sub-panel has to exist before jbInit, because jbInit puts it into its titled pane
   * and enables or disables it.
   */
  public GeoRasterPolygonMaskPanel(String[] geomTables)
  {
    tbmaskPanel = new GeoRasterTablePolyMaskPanel(geomTables);
	
	try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout3);
    this.setSize(new Dimension(357, 404));
    this.setPreferredSize(new Dimension(350, 400));
	this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Polygon_mask_parameters")));

    pmaskRadioButton.setText(MessagesBundle.getMessage("From_coordinate_array"));
	// Coordinate input is the default source.
	pmaskRadioButton.setSelected(true);
	pmaskRadioButton.addActionListener(new ActionListener()
      { public void actionPerformed(ActionEvent e)
        { pmaskRadioButton_actionPerformed(e); }
      });
    tbmaskRadioButton.setText(MessagesBundle.getMessage("From_table"));
	tbmaskRadioButton.addActionListener(new ActionListener()
      { public void actionPerformed(ActionEvent e)
        { tbmaskRadioButton_actionPerformed(e); }
      });
	
	pmaskTitledPanel.setLayout(gridBagLayout1);
	tbmaskTitledPanel.setLayout(gridBagLayout2);

	group.add(pmaskRadioButton);
    group.add(tbmaskRadioButton);

	pmaskTitledPanel.setContent(pmaskPanel);
    pmaskTitledPanel.setTitle(pmaskRadioButton);
    tbmaskTitledPanel.setContent(tbmaskPanel);
    tbmaskTitledPanel.setTitle(tbmaskRadioButton);
	
	this.add(pmaskTitledPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
              ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 10, 6, 10), 0, 0));
	this.add(tbmaskTitledPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
              ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 10, 0, 10), 0, 0));

	this.add(label_Filler, new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0
	          ,GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
			  
	// Applies the default selection, so only the coordinate sub-panel starts enabled.
	updateItemStatus();
  }

  public GeoRasterCoordPolyMaskPanel getCoordsPanel()
  {
    return pmaskPanel;
  }

  public GeoRasterTablePolyMaskPanel getTablePanel()
  {
    return tbmaskPanel;
  }

  /**
   * Returns true if this panel's own flag is set, which happens when the user switches source, or
   * if either sub-panel reports a change.
   */
  public boolean isModified()
  {
    if ((modified)||(pmaskPanel.isModified())||(tbmaskPanel.isModified()))
      return true;
		
	return false;
  }

  /**
   * Passes the value on to both sub-panels, so setModified(false) clears every flag that
   * isModified checks.
   */
  public void setModified(boolean value)
  {
	modified = value;
	pmaskPanel.setModified(value);
	tbmaskPanel.setModified(value);
  }

  private void pmaskRadioButton_actionPerformed(ActionEvent e)
  {
    updateItemStatus();
    modified = true;
    fireStateChanged();
  }

  private void tbmaskRadioButton_actionPerformed(ActionEvent e)
  {
    updateItemStatus();
    modified = true;
    fireStateChanged();
  }

  private void updateItemStatus()
  {
    if (pmaskRadioButton.isSelected())
	{
	  pmaskPanel.enableItems(true);
	  tbmaskPanel.enableItems(false);
	}
	else
	{
	  pmaskPanel.enableItems(false);
	  tbmaskPanel.enableItems(true);
	}
  }

  /**
   * setSelected on a radio button fires no action event, so the click handler does not run and
   * updateItemStatus is called directly. The flag is restored so that loading a saved selection
   * does not mark the panel modified.
   */
  public void setCoordSelection()
  {
	boolean oldmodified = modified;
    pmaskRadioButton.setSelected(true);
    updateItemStatus();
	modified = oldmodified;
  }

  public void setTableSelection()
  {
	boolean oldmodified = modified;
    tbmaskRadioButton.setSelected(true);
    updateItemStatus();
	modified = oldmodified;
  }

  public boolean isCoordSelection()
  {
	return pmaskRadioButton.isSelected();
  }

  public boolean isTableSelection()
  {
	return tbmaskRadioButton.isSelected();
  }

  /**
   * Registers the listener with both sub-panels and with this panel, so it hears both source
   * switches and edits inside either sub-panel. A null listener is ignored.
   */
  public void addChangeListener(ChangeListener c)
  {
    if (c == null)
      return;

	pmaskPanel.addChangeListener(c);
	tbmaskPanel.addChangeListener(c);

	super.addChangeListener(c);
  }

  /**
   * Mirrors addChangeListener by clearing the listeners of both sub-panels and of this panel.
   */
  public void removeChangeListeners()
  {
	pmaskPanel.removeChangeListeners();
	tbmaskPanel.removeChangeListeners();
	super.removeChangeListeners();
  }
}
