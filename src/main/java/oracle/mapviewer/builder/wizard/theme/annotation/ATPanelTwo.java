/*
 * Turns the annotation text styling rule panel into a wizard page that never blocks the wizard and
 * takes the base table's columns from outside.
 */
package oracle.mapviewer.builder.wizard.theme.annotation;

import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.theme.annotation.AnnotationTextStylingRulePanel;

/**
 * Second page of the annotation text theme wizard: the styling rule panel of the annotation
 * text theme editor (leader line style, query condition, attributes).
 */
public class ATPanelTwo extends AnnotationTextStylingRulePanel
  implements WizardValidateListener
{
  public ATPanelTwo(String dataSource, String userName, StyleManager stymgr)
  {
    super(dataSource, userName, stymgr);
  }

  /**
   * Every field of the page is optional.
   */
  public void wizardValidatePage(WizardEvent event)
  {
  }

  /**
   * The base table's columns, offered as key and attribute columns.
   */
  public void setTableColumns(String[] columns)
  {
    // Passes the array on unchanged to setKeyColumns.
    setKeyColumns(columns);
  }
}
