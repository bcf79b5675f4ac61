/*
 * Edits one ranged bucket as a form with five fields: low bound, high bound, feature style, label
 * style and display label. setStyledBucket copies an existing RangedBucket into the fields and
 * keeps its data source string. getStyledBucket builds a new RangedBucket from whatever text the
 * fields hold. The two Select buttons open a style picker with styleMgr and a part of dataSrc,
 * which stay null until their setters run. A modified flag is raised by typing or by picking a
 * different style, and callers read or reset it through isModified and setModified.
 */
package oracle.mapviewer.builder.style.advanced.bucketstyle;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.StylePickerUtil;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.share.Field;
import oracle.mapviewer.share.stylex.RangedBucket;

public class RangedBucketEditPanel extends JPanel 
{
  /**
   * Captions for form rows 0 to 4 in number order: low value, high value, feature style, label
   * style and display name.
   */
  private JLabel jLabel1 = new JLabel();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabel3 = new JLabel();
  private JLabel jLabel4 = new JLabel();
  private JLabel jLabel5 = new JLabel();
  private JTextField jTextField_low = new JTextField();
  private JTextField jTextField_high = new JTextField();
  private JTextField jTextField_featureStyle = new JTextField();
  private JTextField jTextField_labelStyle = new JTextField();
  private JTextField jTextField_bucket = new JTextField();
  private JButton jButton_featureStyle = new JButton();
  private JButton jButton_labelStyle = new JButton();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  /**
   * Sits in row 5 with vertical weight 1.0, so it takes all spare height and keeps the form rows
   * packed at the top.
   */
  private JLabel jLabelFiller = new JLabel();
  /**
   * Set only by setStyledBucket; both Select handlers split it with Util.breakDownDataSrc and pass
   * element 1 to the picker.
   */
  private String dataSrc = null;
  /**
   * Nothing in this class clears the flag except setModified; loading a bucket leaves it as it
   * was.
   */
  private boolean modified = false;
  private StyleManager styleMgr = null;

  /**
   * An exception thrown by jbInit is printed and not rethrown.
   */
  public RangedBucketEditPanel()
  {
    try
    {
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public void setStyleManager(StyleManager stymgr)
  {
    styleMgr = stymgr;
  }

  /**
   * Null style names and a null bucket label show as empty text. The bounds are shown through
   * toString of their wrapped values, with no null check.
   */
  public void setStyledBucket(RangedBucket rb, String dsrc)
  {
    dataSrc = dsrc;

    jTextField_low.setText("" + rb.getLowerBoundValue().getValue().toString());
    jTextField_high.setText("" + rb.getUpperBoundValue().getValue().toString());
    String v = rb.getRenderStyleName() == null ? "" : rb.getRenderStyleName();
    jTextField_featureStyle.setText(v);
    v = rb.getLabelStyleName() == null ? "" : rb.getLabelStyleName();
    jTextField_labelStyle.setText(v);
    v = rb.getBucketLabel() == null ? "" : rb.getBucketLabel();
    jTextField_bucket.setText(v);
  }

  /**
   * Both bounds go through Double.parseDouble, so "10.5" becomes 10.5, while empty or non-numeric
   * text throws NumberFormatException to the caller. The name is always empty. A cleared style or
   * label field yields an empty string, not null.
   */
  public RangedBucket getStyledBucket()
  {
    Field lowf = new Field(Double.parseDouble(jTextField_low.getText()));
    Field highf = new Field(Double.parseDouble(jTextField_high.getText()));

    RangedBucket rb = new RangedBucket("", lowf, highf);
    rb.setBucketLabel(jTextField_bucket.getText());
    rb.setRenderStyleName(jTextField_featureStyle.getText());
    rb.setLabelStyleName(jTextField_labelStyle.getText());
    return rb;
  }


  /**
   * The initial texts set here stay visible only until setStyledBucket replaces them.
   */
  private void jbInit() throws Exception
  {
    setLayout(gridBagLayout1);
    setSize(new Dimension(409, 187));
    jLabel1.setText(MessagesBundle.getMessage("Label_low_value"));
    jLabel2.setText(MessagesBundle.getMessage("Label_high_value"));
    jLabel3.setText(MessagesBundle.getMessage("Label_feature_style"));
    jLabel4.setText(MessagesBundle.getMessage("Label_label_style1"));
    jLabel5.setText(MessagesBundle.getMessage("Label_display_name"));
    jTextField_low.setText("0");
    jTextField_high.setText("100");
    jTextField_featureStyle.setText("C.RED");
    jTextField_labelStyle.setText("NULL");
    jTextField_bucket.setText("bucket 1");
    jButton_featureStyle.setText(MessagesBundle.getMessage("Button_select"));
    jButton_featureStyle.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButton_featureStyle_actionPerformed(e);
        }
      });
    jButton_labelStyle.setText(MessagesBundle.getMessage("Button_select"));
    jButton_labelStyle.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          jButton_labelStyle_actionPerformed(e);
        }
      });
    // Captions sit in column 0 at their natural size. Text fields in column 1 take 0.75 of the
    // spare width and buttons in column 2 take 0.25. Bottom insets of 15 space the rows.
    add(jButton_labelStyle,
      new GridBagConstraints(2, 3, 1, 1, 0.25, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 10, 15, 0), 0, 0));
    add(jButton_featureStyle,
      new GridBagConstraints(2, 2, 1, 1, 0.25, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 10, 15, 0), 0, 0));
    add(jTextField_bucket,
      new GridBagConstraints(1, 4, 1, 1, 0.75, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
    add(jTextField_labelStyle,
      new GridBagConstraints(1, 3, 1, 1, 0.75, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 10, 15, 0), 0, 0));
    add(jTextField_featureStyle,
      new GridBagConstraints(1, 2, 1, 1, 0.75, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 10, 15, 0), 0, 0));
    add(jTextField_high,
      new GridBagConstraints(1, 1, 1, 1, 0.75, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 10, 15, 0), 0, 0));
    add(jTextField_low,
      new GridBagConstraints(1, 0, 1, 1, 0.75, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.HORIZONTAL, new Insets(2, 10, 15, 0), 0, 0));
    add(jLabel5,
      new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE, new Insets(0, 0, 0, 15), 0, 0));
    add(jLabel4,
      new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE, new Insets(0, 0, 15, 15), 0, 0));
    add(jLabel3,
      new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE, new Insets(0, 0, 15, 15), 0, 0));
    add(jLabel2,
      new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE, new Insets(0, 0, 15, 15), 0, 0));
    add(jLabel1,
      new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE, new Insets(2, 0, 15, 15), 0, 0));
    add(jLabelFiller,
      new GridBagConstraints(0, 5, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER,
        GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));

    // Only key-typed events count, so keys that produce no character leave the flag alone, while
    // any typed character raises it even if the text ends up unchanged.
    jTextField_bucket.addKeyListener(new KeyListener()
      {
        public void keyPressed(KeyEvent e)
        {
        }

        public void keyReleased(KeyEvent e)
        {
        }

        public void keyTyped(KeyEvent e)
        {
          modified = true;
        }
      });
    jTextField_labelStyle.addKeyListener(new KeyListener()
      {
        public void keyPressed(KeyEvent e)
        {
        }

        public void keyReleased(KeyEvent e)
        {
        }

        public void keyTyped(KeyEvent e)
        {
          modified = true;
        }
      });
    jTextField_featureStyle.addKeyListener(new KeyListener()
      {
        public void keyPressed(KeyEvent e)
        {
        }

        public void keyReleased(KeyEvent e)
        {
        }

        public void keyTyped(KeyEvent e)
        {
          modified = true;
        }
      });
    jTextField_high.addKeyListener(new KeyListener()
      {
        public void keyPressed(KeyEvent e)
        {
        }

        public void keyReleased(KeyEvent e)
        {
        }

        public void keyTyped(KeyEvent e)
        {
          modified = true;
        }
      });
    jTextField_low.addKeyListener(new KeyListener()
      {
        public void keyPressed(KeyEvent e)
        {
        }

        public void keyReleased(KeyEvent e)
        {
        }

        public void keyTyped(KeyEvent e)
        {
          modified = true;
        }
      });
  }

  /**
   * A null result from the picker leaves the field and the flag untouched. Otherwise the flag is
   * set only when the choice differs from the old text ignoring case, so replacing "Abc" with
   * "ABC" keeps the flag as it was.
   */
  private void jButton_featureStyle_actionPerformed(ActionEvent e)
  {
    String[] info = Util.breakDownDataSrc(dataSrc);
    String styleat = jTextField_featureStyle.getText();
    String style = StylePickerUtil.callStylePicker(null, styleMgr, info[1],
      new String[]
        { "COLOR", "LINE", "AREA", "MARKER", "TEXT" }, true);
    if (style != null)
    {
      jTextField_featureStyle.setText(style);
      if (styleat != null && !styleat.equalsIgnoreCase(style))
        modified = true;
    }
  }

  /**
   * Offers only TEXT and MARKER styles and passes false as the last picker argument; otherwise it
   * works like the feature handler.
   */
  private void jButton_labelStyle_actionPerformed(ActionEvent e)
  {
    String[] info = Util.breakDownDataSrc(dataSrc);
    String styleat = jTextField_labelStyle.getText();
    String style = StylePickerUtil.callStylePicker(null, styleMgr, info[1],
      new String[]
        { "TEXT", "MARKER" }, false);
    if (style != null)
    {
      jTextField_labelStyle.setText(style);
      if (styleat != null && !styleat.equalsIgnoreCase(style))
        modified = true;
    }
  }

  public boolean isModified()
  {
    return modified;
  }

  public void setModified(boolean value)
  {
    modified = value;
  }

}
