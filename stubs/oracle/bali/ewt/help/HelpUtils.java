// Stand-in for the maker's UI library: help topics attached to components, shown by the default help provider (F1).
package oracle.bali.ewt.help;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public final class HelpUtils
{
  private HelpUtils()
  {
  }

  public static void setDefaultHelpProvider(HelpProvider provider)
  {
    _sDefaultProvider = provider;
  }

  public static HelpProvider getDefaultHelpProvider()
  {
    return _sDefaultProvider;
  }

  /**
   * Names the help topic of a component; F1 within it shows the topic.
   */
  public static void setHelpID(JComponent component, String helpID)
  {
    component.putClientProperty(_HELP_ID_KEY, helpID);
    component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
      .put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), _HELP_ACTION_KEY);
    component.getActionMap().put(_HELP_ACTION_KEY, new AbstractAction()
    {
      public void actionPerformed(ActionEvent e)
      {
        showHelp((Component)e.getSource(), null);
      }
    });
  }

  /**
   * @return the help topic of the component or of its nearest ancestor that names one
   */
  public static String getHelpID(JComponent component)
  {
    for (Component c = component; c != null; c = c.getParent())
    {
      if (c instanceof JComponent)
      {
        Object id = ((JComponent)c).getClientProperty(_HELP_ID_KEY);
        if (id != null)
          return id.toString();
      }
    }
    return null;
  }

  /**
   * Shows the topic through the default provider; a null topic is taken from the component.
   *
   * @return false when there is no provider or no topic
   */
  public static boolean showHelp(Component component, String helpID)
  {
    if (helpID == null && component != null)
    {
      JComponent jc = (component instanceof JComponent) ? (JComponent)component
        : (JComponent)SwingUtilities.getAncestorOfClass(JComponent.class, component);
      if (jc != null)
        helpID = getHelpID(jc);
    }
    HelpProvider provider = _sDefaultProvider;
    if (provider == null || helpID == null)
      return false;
    provider.showHelp(helpID);
    return true;
  }

  private static final String _HELP_ID_KEY = "oracle.bali.ewt.help.helpID";
  private static final String _HELP_ACTION_KEY = "oracle.bali.ewt.help.showHelp";
  private static HelpProvider _sDefaultProvider;
}
