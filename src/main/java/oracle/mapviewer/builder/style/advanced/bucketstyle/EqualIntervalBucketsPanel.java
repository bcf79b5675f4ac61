/*
 * Edits an equal-interval bucket series: a low value, a high value, a bucket count, a default
 * render style and, for some bucket styles, one style name per bucket held in a list. setStyle
 * loads an existing BucketStyle into these fields and decides whether the per-bucket list is
 * shown, and getBucketSeries reads the fields back into a new BucketSeries. Every user edit sets
 * the shared modified flag and notifies registered change listeners through fireStateChanged.
 * Changing the spinner also resizes the style list to match the count. Both style pickers need the
 * data source given to setStyle, and the default-style picker also needs setStyleManager.
 */
package oracle.mapviewer.builder.style.advanced.bucketstyle;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseMotionListener;
import java.text.NumberFormat;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.StylePickerUtil;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.share.stylex.AbstractBucketStyleModel;
import oracle.mapviewer.share.stylex.Bucket;
import oracle.mapviewer.share.stylex.BucketSeries;
import oracle.sdovis.stylex.BucketStyle;
import oracle.sdovis.stylex.ColorSchemeStyle;
import oracle.sdovis.stylex.VariableMarkerStyle;
import oracle.sdovis.stylex.VariablePieChartStyle;

public class EqualIntervalBucketsPanel extends JPanel
{
  private JLabel dfStyleLabel = new JLabel();
  private JButton dfStyleButton = new JButton();
  private JTextField stynameTxt = new JTextField();

  private JLabel jLabel1 = new JLabel();
  private JTextField jTextField_lowest = new JTextField();
  private JLabel jLabel2 = new JLabel();
  private JTextField jTextField_highest = new JTextField();
  private JLabel jLabel3 = new JLabel();
  private JSpinner jSpinner_numBuckets = new JSpinner();
  private JLabel jLabel_bucket = new JLabel();
  /**
   * The spinner's arrows step between 1 and 1024 buckets, starting at 1.
   */
  private SpinnerModel spinModel = new SpinnerNumberModel(1, 1, 1024, 1); 
  
  /**
   * Nothing in this class clears the flag except setModified, so it stays true after the first
   * edit until a caller resets it.
   */
  private boolean modified = false;  
  
  private JLabel jLabel4 = new JLabel();
  /**
   * Holds one style name string per bucket in bucket order; entry i becomes the render style of
   * bucket i in getBucketSeries.
   */
  private DefaultListModel  listModel = new DefaultListModel();
  private JList jList1 = new JList(listModel);
  private JScrollPane jscrollPane1 = new JScrollPane(jList1);
  private JButton changeButton = new JButton();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  /**
   * Set by setStyle; both pickers split it with Util.breakDownDataSrc and pass its second part to
   * the style picker.
   */
  private String dataSource = null;
  private StyleManager styleMgr = null;
  private JLabel label_Filler = new JLabel();
  /**
   * False after setStyle hides the per-bucket list; then updateStyleList leaves the list alone and
   * getBucketSeries ignores its entries.
   */
  private boolean listVisible = true;
  
  /**
   * ChangeListeners added through addChangeListener, notified in the order they were added.
   */
  private Vector changeListeners = new Vector();
  
  public EqualIntervalBucketsPanel()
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

  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(360, 200));
    this.setPreferredSize(new Dimension(360, 200)); 
    
    dfStyleLabel.setText(MessagesBundle.getMessage("Label_default_style"));
    dfStyleButton.setToolTipText(MessagesBundle.getMessage("Button_style_tooltip"));
    dfStyleButton.setText(MessagesBundle.getMessage("Button_select"));
    dfStyleButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        dfStyleButton_actionPerformed(e);
      }
    });
    stynameTxt.setText("");
    
    jLabel1.setText(MessagesBundle.getMessage("Label_low_value"));
    jTextField_lowest.setText("0");
    jLabel2.setText(MessagesBundle.getMessage("Label_high_value"));
    jTextField_highest.setText("100");
    jLabel3.setText(MessagesBundle.getMessage("Label_number_buckets"));
    jLabel_bucket.setIcon(Icons.getIcon("bucket.png"));
    jLabel4.setText(MessagesBundle.getMessage("Bucket_styles"));
    jList1.setBounds(new Rectangle(145, 135, 190, 80));
    changeButton.setText(MessagesBundle.getMessage("Button_edit"));
    changeButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        changeButton_actionPerformed(e);
      }
    });
    jSpinner_numBuckets.setModel(spinModel);
    jSpinner_numBuckets.addChangeListener(new ChangeListener()
    {
      public void stateChanged(ChangeEvent e)
      {
        // Listeners are notified before the list is resized, so during notification the list may
        // still hold the previous number of entries.
        modified = true;
        fireStateChanged();
        updateStyleList();        
      }
    });    
    add(dfStyleButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
    add(dfStyleLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    add(stynameTxt, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
    add(changeButton, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
    add(jscrollPane1, new GridBagConstraints(1, 5, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 0, 0), 0, 0));
    add(jLabel_bucket, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 20, 0, 10), 1, 1));
    add(jSpinner_numBuckets, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
    add(jLabel3, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 9, 0, 0), 15, 1));
    add(jTextField_highest, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
    add(jLabel2, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 9, 0, 0), 15, 1));
    add(jTextField_lowest, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
    add(jLabel1, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 9, 0, 0), 0, 0));
    add(jLabel4, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    add(label_Filler, new GridBagConstraints(0, 6, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

    jList1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    jList1.addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e)
      {
        // Edit is enabled only while a row is selected, because changeButton_actionPerformed
        // replaces the selected entry.
        DefaultListModel lmodel = (DefaultListModel)jList1.getModel();
        Object[] items = jList1.getSelectedValues();
        if (items == null || items.length == 0)
        {
          changeButton.setEnabled(false);
        }
        else
        {
          changeButton.setEnabled(true);
        }
      }
    });
    // Only keyTyped events mark the field modified; the text is not checked here, so an
    // unparseable value surfaces later as NaN from getLowestValue.
    jTextField_lowest.addKeyListener(new KeyListener()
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
        fireStateChanged();
      }
    });
    
    jTextField_highest.addKeyListener(new KeyListener()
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
        fireStateChanged();
      }
    });    
    
    stynameTxt.addKeyListener(new KeyListener()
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
        fireStateChanged();
      }
    });    
    
    // Starts disabled because no row is selected until the list is filled.
    changeButton.setEnabled(false);
  }
  
  public void setStyle(String dataSrc, BucketStyle bs)
  {
    // The count is set first, which can fire the spinner listener, mark the panel modified and
    // resize the style list using the previous listVisible value; listVisible is updated only at
    // the end of this method.
    setNumBuckets(bs.getNumBuckets());
    // Both bounds are written through the default locale's NumberFormat, so they read back through
    // getLowestValue and getHighestValue.
    setLowestValue(((AbstractBucketStyleModel)bs.getModel()).getBucketSeries().getEqualRangedMinValue());
    setHighestValue(((AbstractBucketStyleModel)bs.getModel()).getBucketSeries().getEqualRangedMaxValue());
    BucketSeries bktsr = ((AbstractBucketStyleModel)bs.getModel()).getBucketSeries();
    // A missing series or missing default name clears the default-style field instead of keeping
    // its previous text.
    if (bktsr != null && bktsr.getDefaultRenderStyleName() != null)
    {
      setDefaultStyle(bktsr.getDefaultRenderStyleName());
    }
    else
    {
      setDefaultStyle("");
    }
    dataSource = dataSrc;
    // Color-scheme, variable-marker and variable-pie-chart styles hide the per-bucket list and its
    // Edit button; any other bucket style shows them.
    if (bs == null || 
         bs instanceof ColorSchemeStyle || 
       bs instanceof VariableMarkerStyle ||
       bs instanceof VariablePieChartStyle)
    {
      jLabel4.setVisible(false);
      changeButton.setVisible(false);
      jList1.setVisible(false);
      jscrollPane1.setVisible(false);
      listVisible = false;        
    }
    else
    {
      jLabel4.setVisible(true);
      changeButton.setVisible(true);
      jList1.setVisible(true);
      jscrollPane1.setVisible(true);
      listVisible = true;
    }
  }
  
  public int getNumBuckets() 
  {
    SpinnerNumberModel mod = (SpinnerNumberModel)jSpinner_numBuckets.getModel();
    return mod.getNumber().intValue();
  }

  public void setNumBuckets(int n) 
  {
    jSpinner_numBuckets.getModel().setValue(new Integer(n));
  }
  
  /**
   * Builds a new series on each call: scheme 2, equal ranges from the low and high fields split
   * into getNumBuckets() buckets, then per-bucket styles and the default style. An unparseable low
   * or high field reaches setupEqualRangedBuckets as NaN.
   */
  public BucketSeries getBucketSeries()
  {
    if (getNumBuckets() == 0)
    {
      return null;
    }
    DefaultListModel lmodel = (DefaultListModel)jList1.getModel();    
    BucketSeries bktseries = new BucketSeries();
    bktseries.setScheme(2);
    bktseries.setupEqualRangedBuckets(getLowestValue(), getHighestValue(), getNumBuckets());
    if (listVisible && lmodel.size() > 0) 
    {      
      // The index loop stops at the end of the list if it is shorter than the bucket count.
      // Empty or missing names leave that bucket's style unset.
      for (int i=0; i<getNumBuckets() && i<lmodel.size(); i++)
      {
        String render = (String)lmodel.getElementAt(i);
        if (render != null && render.length() > 0) 
        {
          Bucket bkt = bktseries.getBucket(i);
          bkt.setRenderStyleName((String)lmodel.getElementAt(i));            
        }
      }
    }
    // A blank or whitespace-only name leaves the series without a default render style; otherwise
    // the trimmed name is stored.
    String dfStyle = getDefaultStyleName();
    if (dfStyle != null && dfStyle.trim().length() > 0)
    {
      bktseries.setDefaultRenderStyleName(dfStyle.trim());      
    }
    return bktseries;
  }
  
  /**
   * NumberFormat.parse reads the longest valid prefix, so "12abc" gives 12, while an empty field
   * or text with no leading number throws and yields NaN.
   */
  public double getLowestValue()
  {
    double value = Double.NaN;
    NumberFormat nf = NumberFormat.getInstance();
    try
    {
      value = nf.parse(jTextField_lowest.getText()).doubleValue();
    }
    catch (Exception e)
    {
      value = Double.NaN;
    }
    return value;
  }
  
  /**
   * The default NumberFormat keeps at most three fraction digits and groups thousands, so 0.12345
   * shows as 0.123 and reads back as 0.123.
   */
  public void setLowestValue(double v)
  {
    NumberFormat nf = NumberFormat.getInstance();
    jTextField_lowest.setText(nf.format(v));
  }
  
  public double getHighestValue()
  {
    double value = Double.NaN;
    NumberFormat nf = NumberFormat.getInstance();
    try
    {
      value = nf.parse(jTextField_highest.getText()).doubleValue();
    }
    catch (Exception e)
    {
      value = Double.NaN;
    }
    return value;
  }
  
  public void setHighestValue(double v)
  {
    NumberFormat nf = NumberFormat.getInstance();
    jTextField_highest.setText(nf.format(v));        
  }
  
  public boolean isModified()
  {
    return modified;
  }
  
  public void setModified(boolean value)
  {
    modified = value;
  }
  
  private void checkMouseMotionListeners()
  {
    MouseMotionListener[] mmotion = this.getMouseMotionListeners();
    if (mmotion != null)
    {
      for (int i=0; i<mmotion.length; i++)
      {
        mmotion[i].mouseMoved(null);
      }
    }
  }  
  
  /**
   * Replaces the whole list with the names in order and selects the first row, which enables Edit
   * through the selection listener. A null array clears the list and disables Edit; an empty array
   * leaves the list empty with no row selected.
   */
  public void setStyleList(String[] styleNames)
  {
    DefaultListModel lmodel = (DefaultListModel)jList1.getModel();    
    lmodel.clear();
    if (styleNames == null)
    {
      changeButton.setEnabled(false);        
      return;
    }
    for (int i=0; i<styleNames.length; i++)
    {
      lmodel.addElement(styleNames[i]);
    }
    jList1.setSelectedIndex(0);
  }
  
  /**
   * Makes the list length equal the bucket count while keeping existing entries: an empty list
   * gets "C.RED" for every bucket, a shorter one gets "C.RED" appended, and a longer one loses
   * entries from the end. For example, 5 entries with a count of 3 drops the last two and selects
   * the new last row; an equal count changes nothing.
   */
  public void updateStyleList()
  {
    if (!listVisible)
      return;
    
    int nbuckets = getNumBuckets();
    DefaultListModel lmodel = (DefaultListModel)jList1.getModel();    
    if (nbuckets < 1)
    {
      lmodel.clear();
      return;
    }
    int i, items = lmodel.getSize();
    if (items == 0)
    {
      for (i=0; i<nbuckets; i++)
      {
        lmodel.addElement("C.RED");
      }      
      jList1.setSelectedIndex(0);
    }
    else if (items == nbuckets)
    {
      return;
    }
    else
    {
      if (items < nbuckets)
      {
        for (i=0; i<nbuckets-items; i++)
        {
          lmodel.addElement("C.RED");
        }                
      }
      else
      {
        for (i=0; i<items-nbuckets; i++)
        {
          lmodel.removeElementAt(lmodel.getSize() - 1);
        }
      }
      jList1.setSelectedIndex(lmodel.getSize() - 1);      
    }
  }
    
  /**
   * Opens the style picker filtered to color, line, area and marker styles, then writes the chosen
   * name into the selected row. A null result from the picker changes nothing and leaves the
   * modified flag as it was.
   */
  private void changeButton_actionPerformed(ActionEvent e)
  {
    if (dataSource == null)
    {
      JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Null_datasource"), MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);             
      return;
    }
    DefaultListModel lmodel = (DefaultListModel)jList1.getModel();      
    
    String style = null;
    String[] info = Util.breakDownDataSrc(dataSource);
    style = StylePickerUtil.callStylePicker(
                      null,
                      styleMgr,
                      info[1],
                      new String[] { "COLOR", 
                                     "LINE",
                                     "AREA", 
                                     "MARKER" },
                      true);
    if (style != null)
    {
      Object[] items = jList1.getSelectedValues();  
      // only get the first element
      String name = (String)items[0];
      // The comparison ignores case, so a chosen name that differs only in case keeps the old
      // entry and does not notify listeners.
      if (!name.equalsIgnoreCase(style))
      {
        lmodel.setElementAt(style, jList1.getSelectedIndex());
        modified = true;
        fireStateChanged();        
      }
    }        
  }
  
  public void addChangeListener(ChangeListener c)
  {
    if (c != null)
    {
      changeListeners.add(c);
    }
  }

  /**
   * Listeners are copied into an array first, so one that adds another listener during
   * notification does not change this pass.
   */
  public void fireStateChanged()
  {
    ChangeEvent e = new ChangeEvent(this);
    ChangeListener[] listeners;
    listeners = (ChangeListener[])
          changeListeners.toArray(
          new ChangeListener[changeListeners.size()]);
    if (listeners != null)
    {
      for (int i=0; i<listeners.length; i++)
      {
        listeners[i].stateChanged(e);
      }
    }
  }
  
  public void removeChangeListeners()
  {
    changeListeners.clear();
  }

  /**
   * Returns null instead of an empty array when none are registered; otherwise returns a new array
   * of them.
   */
  public ChangeListener[] getChangeListeners()
  {
    if (changeListeners.size() < 1)
    {
      return null;
    }
    return (ChangeListener[])
             changeListeners.toArray(
             new ChangeListener[changeListeners.size()]);      
  }
  
  /**
   * Returns the raw text, untrimmed and possibly empty; getBucketSeries trims it before use.
   */
  public String getDefaultStyleName()
  {
    return stynameTxt.getText();
  }
  
  /**
   * A null style shows as an empty field.
   */
  public void setDefaultStyle(String style)
  {
    stynameTxt.setText(style);
    if (style == null)
    {
      stynameTxt.setText("");      
    }
    else
    {
      stynameTxt.setText(style);
    }    
  }
  
  /**
   * Does nothing until both a style manager and a data source are set. Unlike the Edit picker,
   * this uses the four-argument call with its own filter names; a chosen style replaces the
   * default-style field, marks the panel modified and notifies listeners.
   */
  private void dfStyleButton_actionPerformed(ActionEvent e)
  {
    if (styleMgr == null || dataSource == null)
    {
      return;
    }
    else
    {
      String[] info = Util.breakDownDataSrc(dataSource);
      String[] styleFilter = { "Color",
                               "Line", 
                               "Marker", 
                               "Area"};
      String style = StylePickerUtil.callStylePicker(null, 
                                           styleMgr, info[1], styleFilter);
      if (style != null)
      {
        setDefaultStyle(style);  
        modified = true;
        fireStateChanged();
      }
    }    
  }

}
