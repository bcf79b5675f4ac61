/*
 * Wraps the custom geometry styling rule panel as a wizard page that fills the whole page, and
 * blocks leaving the page while no render style is set. Callers reach the rule panel through
 * getStylingRulePanel to read the rule the user edited.
 */
package oracle.mapviewer.builder.wizard.theme.customgeom;

import java.awt.BorderLayout;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.theme.customgeom.CustomGeomStylingRulePanel;

/**
 * Third page of the custom geometry theme wizard: the theme's styling rule, edited on the
 * custom geometry theme editor's styling rule panel.
 */
public class CGPanelThree extends JPanel implements WizardValidateListener
{
  /**
   * Made once with the page; getStylingRulePanel always returns this same instance.
   */
  private CustomGeomStylingRulePanel rulePanel = new CustomGeomStylingRulePanel();

  public CGPanelThree()
  {
    super(new BorderLayout());
    add(rulePanel, BorderLayout.CENTER);
  }

  public CustomGeomStylingRulePanel getStylingRulePanel()
  {
    return rulePanel;
  }

  /**
   * The rule needs a render style.
   */
  public void wizardValidatePage(WizardEvent event)
  {
    String style = rulePanel.getRenderStyle();
    // A null, empty or blank style such as "  " shows the warning and cancels the event; any other
    // text passes without further checks.
    if (style == null || style.trim().length() == 0)
    {
      JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Undefined_render_style"),
                                    MessagesBundle.getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
      ((Cancelable)event).cancel();
    }
  }
}
