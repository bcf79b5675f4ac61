// Stand-in for the maker's UI library: a wizard's first page, a welcome text with a "skip next time" box.
package oracle.bali.ewt.wizard;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class WelcomeWizardPage extends WizardPage
{
  public WelcomeWizardPage(String title, String description)
  {
    super(new JPanel(new BorderLayout(0, 8)), title);
    JPanel panel = (JPanel)getContent();
    JTextArea text = new JTextArea(description);
    text.setEditable(false);
    text.setLineWrap(true);
    text.setWrapStyleWord(true);
    text.setOpaque(false);
    text.setFont(UIManager.getFont("Label.font"));
    text.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    panel.add(text, BorderLayout.CENTER);
    panel.add(_skipBox, BorderLayout.SOUTH);
  }

  public boolean isSkipNextTime()
  {
    return _skipBox.isSelected();
  }

  public void setSkipNextTime(boolean skip)
  {
    _skipBox.setSelected(skip);
  }

  private final JCheckBox _skipBox = new JCheckBox("Skip this page next time");
}
