// Stand-in for the maker's UI library: a pane framed by a border with a component (label, check box, radio button) as its title.
package oracle.bali.ewt.border;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class TitledPane extends JPanel
{
  public TitledPane()
  {
    super.setLayout(new PaneLayout());
    super.setBorder(_frame);
  }

  /**
   * The pane lays out its title and content itself; a layout set by a caller is not used.
   */
  public void setLayout(LayoutManager layout)
  {
    if (getLayout() == null)
      super.setLayout(layout);
  }

  /**
   * A border set by a caller is drawn below the title, around the content.
   */
  public void setBorder(Border border)
  {
    if (_frame == null)
    {
      super.setBorder(border);
      return;
    }
    _frame = (border != null) ? border : BorderFactory.createEtchedBorder();
    super.setBorder(_frame);
  }

  public void setTitle(Component title)
  {
    if (_title != null)
      remove(_title);
    _title = title;
    if (title != null)
      add(title, 0);
    revalidate();
    repaint();
  }

  public Component getContent()
  {
    return _content;
  }

  public void setContent(Component content)
  {
    if (_content != null)
      remove(_content);
    _content = content;
    if (content != null)
      add(content);
    revalidate();
    repaint();
  }

  /**
   * The border starts half a title height down, so that its top line runs through the title.
   */
  public Insets getInsets()
  {
    Insets in = (_frame != null) ? _frame.getBorderInsets(this) : new Insets(0, 0, 0, 0);
    int titleHeight = (_title != null) ? _title.getPreferredSize().height : 0;
    return new Insets(Math.max(in.top, titleHeight) + 2, in.left + 4, in.bottom + 4, in.right + 4);
  }

  protected void paintBorder(java.awt.Graphics g)
  {
    if (_frame == null)
      return;
    int titleHeight = (_title != null) ? _title.getPreferredSize().height : 0;
    int top = titleHeight / 2;
    _frame.paintBorder(this, g, 0, top, getWidth(), getHeight() - top);
  }

  private class PaneLayout implements LayoutManager
  {
    public void addLayoutComponent(String name, Component comp)
    {
    }

    public void removeLayoutComponent(Component comp)
    {
    }

    public Dimension preferredLayoutSize(Container parent)
    {
      return _size(parent, false);
    }

    public Dimension minimumLayoutSize(Container parent)
    {
      return _size(parent, true);
    }

    public void layoutContainer(Container parent)
    {
      Insets in = getInsets();
      if (_title != null)
      {
        Dimension d = _title.getPreferredSize();
        _title.setBounds(in.left + 4, 0, Math.min(d.width, Math.max(0, getWidth() - in.left - 8)), d.height);
      }
      if (_content != null)
      {
        _content.setBounds(in.left, in.top, Math.max(0, getWidth() - in.left - in.right),
                           Math.max(0, getHeight() - in.top - in.bottom));
      }
    }

    private Dimension _size(Container parent, boolean minimum)
    {
      Insets in = getInsets();
      Dimension c = (_content == null) ? new Dimension(0, 0)
        : (minimum ? _content.getMinimumSize() : _content.getPreferredSize());
      int width = c.width + in.left + in.right;
      if (_title != null)
        width = Math.max(width, _title.getPreferredSize().width + in.left + 8);
      return new Dimension(width, c.height + in.top + in.bottom);
    }
  }

  private Border _frame = BorderFactory.createEtchedBorder();
  private Component _title;
  private Component _content;
}
