// Stand-in for the maker's UI library: a wizard panel showing its pages one at a time with Back, Next, Finish, Cancel and Help.
package oracle.bali.ewt.wizard;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import java.io.IOException;
import java.io.InputStream;

import java.net.URL;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;

import oracle.bali.ewt.help.HelpUtils;

public class BaseWizard extends JPanel
{
  public BaseWizard()
  {
    super(new BorderLayout());

    _steps.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    _steps.setCellRenderer(new StepRenderer());
    _steps.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        int index = _steps.locationToIndex(e.getPoint());
        if (index >= 0 && _isLinkEnabled(index))
          _goTo(index);
        else
          _steps.setSelectedIndex(_current);
      }
    });
    JScrollPane stepScroll = new JScrollPane(_steps);
    stepScroll.setPreferredSize(new Dimension(150, 100));
    add(stepScroll, BorderLayout.WEST);

    JPanel center = new JPanel(new BorderLayout());
    _header.setBorder(BorderFactory.createEmptyBorder(6, 8, 6, 8));
    center.add(_header, BorderLayout.NORTH);
    _cards.setBorder(BorderFactory.createEmptyBorder(4, 8, 4, 8));
    center.add(_cards, BorderLayout.CENTER);
    add(center, BorderLayout.CENTER);

    JPanel buttons = new JPanel(new BorderLayout());
    JPanel left = new JPanel(new FlowLayout(FlowLayout.LEFT));
    left.add(_help);
    JPanel right = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    right.add(_back);
    right.add(_next);
    right.add(_finish);
    right.add(_cancel);
    buttons.add(left, BorderLayout.WEST);
    buttons.add(right, BorderLayout.EAST);
    add(buttons, BorderLayout.SOUTH);

    _back.addActionListener(e -> _goTo(_current - 1));
    _next.addActionListener(e -> _goTo(_current + 1));
    _finish.addActionListener(e -> _doFinish());
    _cancel.addActionListener(e -> doCancel());
    _help.addActionListener(e -> _doHelp());

    _applyLabels();
    _updateButtons();
  }

  /**
   * Whether pages may show an image of their own beside the content; this stand-in draws none.
   */
  public static void setImageWizardPageSupported(boolean supported)
  {
    _sImagePageSupported = supported;
  }

  /**
   * Reads the wizard's skin: button texts under the keys "back", "next", "finish", "cancel" and
   * "help". A missing file keeps the current texts.
   */
  public void loadWizardProperties(URL propertiesURL, URL imagesURL)
  {
    if (propertiesURL == null)
      return;
    Properties props = new Properties();
    try (InputStream in = propertiesURL.openStream())
    {
      props.load(in);
    }
    catch (IOException e)
    {
      return;
    }
    _labels.putAll(props);
    _applyLabels();
  }

  /**
   * @param size 0 small, 1 large, anything else: as large as the pages need
   */
  public void setDefaultWizardSize(int size)
  {
    _defaultSize = size;
  }

  public void setVisitedLinkEnabled(boolean enabled)
  {
    _visitedLinkEnabled = enabled;
  }

  public void setAllLinksEnabled(boolean enabled)
  {
    _allLinksEnabled = enabled;
  }

  /**
   * When true, Finish is offered on the last page only; otherwise on every page.
   */
  public void setMustFinish(boolean mustFinish)
  {
    _mustFinish = mustFinish;
    _updateButtons();
  }

  public void addPage(WizardPage page)
  {
    addPage(page, null);
  }

  /**
   * Inserts the page before another one of this wizard, or at the end when that is null.
   */
  public void addPage(WizardPage page, WizardPage before)
  {
    int index = (before == null) ? -1 : _pages.indexOf(before);
    if (index < 0)
      index = _pages.size();
    page.setWizard(this);
    _pages.add(index, page);
    _stepModel.add(index, page);
    Component content = page.getContent();
    if (content != null)
      _cards.add(content, _cardName(page));
    if (_current < 0)
      _select(0);
    else
    {
      if (index <= _current)
        _current++;
      _steps.setSelectedIndex(_current);
      _updateButtons();
    }
  }

  /**
   * Takes the page out; when it is the one shown, the page now at its place is shown.
   */
  public void removePage(WizardPage page)
  {
    int index = _pages.indexOf(page);
    if (index < 0)
      return;
    _pages.remove(index);
    _stepModel.remove(index);
    _visited.remove(page);
    if (page.getContent() != null)
      _cards.remove(page.getContent());
    page.setWizard(null);
    if (_pages.isEmpty())
      _current = -1;
    else if (index < _current)
      _current--;
    else if (index == _current)
    {
      _select(Math.min(index, _pages.size() - 1));
      return;
    }
    _steps.setSelectedIndex(_current);
    _updateButtons();
  }

  /**
   * Shows the page, without asking the validate listeners.
   */
  public void setSelectedPage(WizardPage page)
  {
    int index = _pages.indexOf(page);
    if (index >= 0)
      _select(index);
  }

  /**
   * Shows the page at the index, without asking the validate listeners.
   */
  public void setCurrentPageIndex(int index)
  {
    if (index < 0 || index >= _pages.size())
      throw new IndexOutOfBoundsException("page " + index);
    _select(index);
  }

  public void addWizardListener(WizardListener listener)
  {
    if (listener != null && !_listeners.contains(listener))
      _listeners.add(listener);
  }

  /**
   * Large enough for the step list, the largest page and the buttons, and at least a size set
   * with setPreferredSize or setDefaultWizardSize.
   */
  public Dimension getPreferredSize()
  {
    Dimension d = getLayout().preferredLayoutSize(this);
    Dimension min = isPreferredSizeSet() ? super.getPreferredSize() : new Dimension(0, 0);
    if (_defaultSize == 0)
      min = new Dimension(Math.max(min.width, 500), Math.max(min.height, 360));
    else if (_defaultSize == 1)
      min = new Dimension(Math.max(min.width, 640), Math.max(min.height, 480));
    return new Dimension(Math.max(d.width, min.width), Math.max(d.height, min.height));
  }

  /**
   * Cancels the wizard: tells the listeners, which close a dialog holding it.
   */
  public void doCancel()
  {
    _fire(WizardEvent.WIZARD_CANCELED, _selectedPage());
  }

  int indexOf(WizardPage page)
  {
    return _pages.indexOf(page);
  }

  void pageContentChanged(WizardPage page, Component old)
  {
    if (old != null)
      _cards.remove(old);
    if (page.getContent() != null)
      _cards.add(page.getContent(), _cardName(page));
    if (page == _selectedPage())
      _showCard(page);
  }

  void pageLabelChanged(WizardPage page)
  {
    _steps.repaint();
  }

  /**
   * Moves to another page. Moving forward first asks the validate listeners of the page being
   * left; a canceled event keeps the wizard where it is.
   */
  private void _goTo(int index)
  {
    if (index < 0 || index >= _pages.size() || index == _current)
      return;
    if (index > _current && !_pages.get(_current).validatePage())
    {
      _steps.setSelectedIndex(_current);
      return;
    }
    _select(index);
  }

  private void _doFinish()
  {
    WizardPage page = _selectedPage();
    if (page != null && !page.validatePage())
      return;
    _fire(WizardEvent.WIZARD_APPLY_STATE, page);
    _fire(WizardEvent.WIZARD_FINISHED, page);
  }

  /**
   * Shows the help topic set on the current page's content, or on the wizard itself.
   */
  private void _doHelp()
  {
    WizardPage page = _selectedPage();
    Component c = (page != null && page.getContent() != null) ? page.getContent() : this;
    HelpUtils.showHelp(c, null);
  }

  private void _select(int index)
  {
    _current = index;
    _visited.add(_pages.get(index));
    WizardPage page = _pages.get(index);
    _showCard(page);
    _steps.setSelectedIndex(index);
    _updateButtons();
    _fire(WizardEvent.WIZARD_SELECTION_CHANGED, page);
  }

  private void _showCard(WizardPage page)
  {
    _header.setText(page.getTitle());
    Font font = UIManager.getFont("Wizard.TitleHaderFont");
    _header.setFont((font != null) ? font : _header.getFont().deriveFont(Font.BOLD, 16f));
    Color color = UIManager.getColor("Wizard.TitleHaderForeground");
    if (color != null)
      _header.setForeground(color);
    if (page.getContent() != null)
      ((CardLayout)_cards.getLayout()).show(_cards, _cardName(page));
    _cards.revalidate();
    _cards.repaint();
  }

  private void _updateButtons()
  {
    int count = _pages.size();
    _back.setEnabled(_current > 0);
    _next.setEnabled(_current >= 0 && _current < count - 1);
    _finish.setEnabled(_current >= 0 && (!_mustFinish || _current == count - 1));
    _help.setEnabled(HelpUtils.getDefaultHelpProvider() != null);
  }

  private boolean _isLinkEnabled(int index)
  {
    return _allLinksEnabled || (_visitedLinkEnabled && _visited.contains(_pages.get(index)));
  }

  private void _fire(int id, WizardPage page)
  {
    WizardEvent event = new WizardEvent(this, id, page);
    for (WizardListener l : new ArrayList<>(_listeners))
    {
      switch (id)
      {
        case WizardEvent.WIZARD_SELECTION_CHANGED: l.wizardSelectionChanged(event); break;
        case WizardEvent.WIZARD_APPLY_STATE: l.wizardApplyState(event); break;
        case WizardEvent.WIZARD_FINISHED: l.wizardFinished(event); break;
        case WizardEvent.WIZARD_CANCELED: l.wizardCanceled(event); break;
        default: break;
      }
    }
  }

  private void _applyLabels()
  {
    _back.setText(_labels.getProperty("back", "< Back"));
    _next.setText(_labels.getProperty("next", "Next >"));
    _finish.setText(_labels.getProperty("finish", "Finish"));
    _cancel.setText(_labels.getProperty("cancel", "Cancel"));
    _help.setText(_labels.getProperty("help", "Help"));
  }

  private WizardPage _selectedPage()
  {
    return (_current < 0) ? null : _pages.get(_current);
  }

  private static String _cardName(WizardPage page)
  {
    return "page@" + System.identityHashCode(page);
  }

  private class StepRenderer extends DefaultListCellRenderer
  {
    public Component getListCellRendererComponent(JList list, Object value, int index,
                                                  boolean selected, boolean focused)
    {
      String text = (index + 1) + ". " + ((WizardPage)value).getLabel();
      Component c = super.getListCellRendererComponent(list, text, index, selected, false);
      if (!selected && !_isLinkEnabled(index))
        c.setForeground(Color.GRAY);
      return c;
    }
  }

  private static boolean _sImagePageSupported = true;

  private final List<WizardPage> _pages = new ArrayList<>();
  private final Set<WizardPage> _visited = new HashSet<>();
  private final List<WizardListener> _listeners = new ArrayList<>();
  private final Properties _labels = new Properties();
  private final DefaultListModel<WizardPage> _stepModel = new DefaultListModel<>();
  private final JList<WizardPage> _steps = new JList<>(_stepModel);
  private final JLabel _header = new JLabel();
  private final JPanel _cards = new JPanel(new CardLayout());
  private final JButton _back = new JButton();
  private final JButton _next = new JButton();
  private final JButton _finish = new JButton();
  private final JButton _cancel = new JButton();
  private final JButton _help = new JButton();
  private int _current = -1;
  private int _defaultSize = 2;
  private boolean _mustFinish;
  private boolean _visitedLinkEnabled = true;
  private boolean _allLinksEnabled;
}
