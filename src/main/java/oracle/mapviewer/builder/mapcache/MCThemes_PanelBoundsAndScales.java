package oracle.mapviewer.builder.mapcache;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

/*
 *  <P> MCThemes_PanelBoundsAndScales provides a combination of scales panel and
 *  bounds panel. </P>
 *
 * @see MCThemes_PanelScales
 * @see MCThemes_PanelBounds
 */
public class MCThemes_PanelBoundsAndScales extends ParameterPanel
{
  private MCThemes_PanelBounds bounds = null;
  private MCThemes_PanelScales scales = new MCThemes_PanelScales();
  private JTabbedPane tabbedPanel = new JTabbedPane();

  /**
   *  Constructor of MCThemes_PanelBoundsAndScales.
   *
   * @param    datasource  data source passed to the bounds panel.
   * @param    templateNames  template names passed to the bounds panel.
   * @param    tlNames  tile layer names passed to the bounds panel.
   */
  public MCThemes_PanelBoundsAndScales(String datasource, String[] templateNames, String[] tlNames)
  {
    setName("BoundsAndScalesPanel");
    String basemap = null;
    // Bounds must exist before scales, which is given it through setPanelBounds.
    bounds = new MCThemes_PanelBounds(datasource, templateNames, tlNames);
    // Replaces the instance created by the field initializer.
    scales = new MCThemes_PanelScales();
    scales.setPanelBounds(bounds);
    bounds.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Tile_layer_bounds")));
    scales.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Tile_layer_levels")));
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }


  /**
   *  GUI layout.
   */
  private void jbInit() throws Exception
  {
    setLayout(new GridBagLayout());
    setSize(new Dimension(460, 360));
    setPreferredSize(new Dimension(460, 360));

    // Bounds takes grid column 0, scales starts at column 1 spanning 2 columns; both have weight
    // 1.0 so they share extra space.
    add(bounds, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5,
        5, 5, 5), 0, 0));

    add(scales, new GridBagConstraints(1, 0, 2, 1, 1.0, 1.0
        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5,
        5, 5, 5), 0, 0));
  }


  /**
   *  Get PanelBounds object.
   *
   * @return    <code>MCThemes_PanelBounds</code> object.
   */
  public MCThemes_PanelBounds getPanelBounds()
  {
    return bounds;
  }


  /**
   *  Gets the panelScales attribute.
   *
   * @return    <code>MCThemes_PanelScales</code> object.
   */
  public MCThemes_PanelScales getPanelScales()
  {
    return scales;
  }


  /**
   * UI mode has no effect on this panel.
   */
  public void setUIMode(int uiMode)
  {
  }


  /**
   *  Return if any parameters of this object has been updated.
   *
   * @return    true if any parameters of this panel has been updated; false
   *      if nothing has been changed.
   */
  public boolean isModified()
  {
    // The panel counts as modified when either child panel is.
    if (bounds.isModified() || scales.isModified())
    {
      return true;
    }
    return false;
  }


  /**
   *  Set if parameters of this panel has been updated.
   *
   * @param  m true if parameters of this panel have been updated; false if
   *      nothing has been changed.
   */
  public void setModified(boolean m)
  {
    // Sets the flag on both child panels, since this panel's state is derived from theirs.
    bounds.setModified(m);
    scales.setModified(m);
  }


  /**
   * add change listener to this panel. Any parameter changes will infom listener.
   * @param c The change listener--The parent window of this panel.
   */
  public void addChangeListener(ChangeListener c)
  {
    // A null listener is ignored. The listener is registered on both children and this panel, so a
    // change in any of them reaches it.
    if (c != null)
    {
      bounds.addChangeListener(c);
      scales.addChangeListener(c);
      super.addChangeListener(c);
    }
  }


  /**
   * Remove all listeners for this object and its bounds and scales panels.
   */
  public void removeChangeListeners()
  {
    // Clears listeners on both child panels as well as this one.
    bounds.removeChangeListeners();
    scales.removeChangeListeners();
    super.removeChangeListeners();
  }
}
