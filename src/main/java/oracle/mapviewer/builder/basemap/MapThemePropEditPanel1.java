package oracle.mapviewer.builder.basemap;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.basemap.definition.MapThemeDefinition;
import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * Top level panel for editing basemap theme properties. The panel is divided
 * into several tabs.
 * 
 */
public class MapThemePropEditPanel1 extends ParameterPanel
{

  /**
   * Tabbed variant of the theme editor. One theme object is shared by all four tabs.
   */
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private MapThemeDefinition theme = null;
  private ScaleThemePropEditPanel1 scalePanel = new ScaleThemePropEditPanel1();
  private GeneralThemePropEditPanel generalPanel = new GeneralThemePropEditPanel();
  private WSThemePropEditPanel wsPanel = new WSThemePropEditPanel();
  private SVGThemePropEditPanel svgPanel = new SVGThemePropEditPanel();
  private JTabbedPane tabPane = new JTabbedPane();

  public MapThemePropEditPanel1()
  {
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      // Errors during layout are printed and swallowed.
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    setLayout(gridBagLayout1);
	setSize(new Dimension(515, 350));
    // Tab order here fixes the indices 0 to 3 used by the enable methods. Reordering these lines
    // changes which tab each method toggles.
    tabPane.add(MessagesBundle.getMessage("Scale"), scalePanel);
    tabPane.add(MessagesBundle.getMessage("General"), generalPanel);
    tabPane.add(MessagesBundle.getMessage("Workspace"), wsPanel);
    tabPane.add(MessagesBundle.getMessage("Svg"), svgPanel);
    add(tabPane,
        new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                               GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

    // clear border title
    wsPanel.clearBorderTitle();
    // These panels sit inside tabs, so their own border titles are cleared.
    svgPanel.clearBorderTitle();
  }

  /**
   * set map theme definition for the display
   * @param td basemap theme definition
   */
   public void setMapThemeDef(final MapThemeDefinition td)
   {
     // Kept for getMapThemeDef, which writes tab input back into this same object.
     this.theme = td;

     // scale panel
     scalePanel.setMapThemeScaleParameters(td);
   
     // general panel
     generalPanel.setMapThemeGeneralParameters(td);
   
     // set workspace panel
     wsPanel.setMapThemeDefinition(td);
   
     // set svg panel
     svgPanel.setMapThemeDef(td);
  }

  /**
   * get map theme information which is updated with user input.
   * @return the basemap theme definition.
   */
  public MapThemeDefinition getMapThemeDef()
  {
    // Call setMapThemeDef first, because theme is null until then. Every tab updates the same
    // instance, and that instance is returned.
    scalePanel.updateMapThemeDef(theme);
    generalPanel.updateMapThemeDefinition(theme);
    wsPanel.updateMapThemeDefinition(theme);
    svgPanel.updateMapThemeDef(theme);
    return theme;
  }

  /**
   * indicate whether the user has modified map theme information or not.
   * @param mod
   *          flag indicating whether map theme information is modified or
   *          not.
   */
  public void setModified(boolean mod)
  {
    scalePanel.setModified(mod);
    generalPanel.setModified(mod);
    wsPanel.setModified(mod);
    svgPanel.setModified(mod);
  }

  /**
   * test whether user has modified the content of the panel.
   */
  public boolean isModified()
  {
    // Reports modified when any one tab reports modified.
    if(!scalePanel.isModified() && !generalPanel.isModified() &&
       !wsPanel.isModified() && !svgPanel.isModified())
    {
      return false;
    }
    return true;
  }

  /**
   * enable scale panel.
   * @param enable
   */
  public void enableScalePanel(boolean enable)
  {
    tabPane.setEnabledAt(0, enable);
  }

  /**
   * enable general panel.
   * @param enable
   */
  public void enableGeneralPanel(boolean enable)
  {
    tabPane.setEnabledAt(1, enable);
  }

  /**
   * enable workspace panel.
   * @param enable
   */
  public void enableWorkspacePanel(boolean enable)
  {
    tabPane.setEnabledAt(2, enable);
  }

  /**
   * enable svg panel.
   * @param enable
   */
  public void enableSvgPanel(boolean enable)
  {
    tabPane.setEnabledAt(3, enable);
  }

  /**
   * add listeners which listens to changes on the panel.
   * @param c a change listener
   */
  public void addChangeListener(ChangeListener c)
  {
    // A null listener is ignored. Otherwise it is registered on every tab and on this panel, so a
    // change in any tab reaches it.
    if(c == null)
    {
      return;
    }
    scalePanel.addChangeListener(c);
    generalPanel.addChangeListener(c);
    wsPanel.addChangeListener(c);
    svgPanel.addChangeListener(c);
    super.addChangeListener(c);
  }

  /**
   * remove change listenes from the panel.
   */
  public void removeChangeListeners()
  {
    scalePanel.removeChangeListeners();
    generalPanel.removeChangeListeners();
    wsPanel.removeChangeListeners();
    svgPanel.removeChangeListeners();
    super.removeChangeListeners();
  }

  /**
   * set border title for the panel.
   * @param title border title
   */
  public void setBorderTitle(String title)
  {
    setBorder(BorderFactory.createTitledBorder(title));
  }
}
