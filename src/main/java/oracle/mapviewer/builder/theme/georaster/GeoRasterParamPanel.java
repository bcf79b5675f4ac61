/*
 * Swing form for editing GeoRaster theme rendering parameters: pyramid level, bands, alpha band,
 * fetch size, reprojection mode and filter, interpolation hint and NODATA transparency. Each user
 * edit sets the shared modified flag and calls fireStateChanged, whether it is typed into a text
 * field, chosen in a combo box or clicked on a checkbox. The getters turn widget contents back
 * into values, with defaults for empty or invalid input. Callers fill the pyramid combo with
 * setPyramidLevels before choosing a level with setPyramidLevel, because a level that is not yet
 * in the list is ignored.
 */
package oracle.mapviewer.builder.theme.georaster;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.NumberFormat;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

public class GeoRasterParamPanel extends ParameterPanel
{
  /**
   * Dirty flag read by isModified. The edit handlers set it, and the pyramid setters save and
   * restore it around combo changes that would otherwise set it.
   */
  private boolean         modified = false;
  private JLabel          bandsLabel = new JLabel();
  private JTextField      bandsTxt = new JTextField();
  private JLabel          pyrLabel = new JLabel();
  private JComboBox       levelComboBox = new JComboBox();
  private GridBagLayout   gridBagLayout1 = new GridBagLayout();
  private JLabel          label_Filler = new JLabel();
  private JLabel          fetchsizeLabel = new JLabel();
  private JTextField      fetchsizeTextField = new JTextField();
  private JCheckBox       nodataBox = new JCheckBox();
  private JLabel          alphabandLabel = new JLabel();
  private JTextField      alphabandTxt = new JTextField();
  private JLabel          reprojLabel = new JLabel();
  private JComboBox       reprojCombo = new JComboBox();
  private JCheckBox       filterReprojBox = new JCheckBox();
  private JLabel          interphintLabel = new JLabel();
  private JComboBox       interphintCombo = new JComboBox();
  private JLabel          labelFiller = new JLabel();

  /**
   * Any exception thrown while building the form is printed and swallowed, so construction
   * succeeds even if the panel is only partly laid out.
   */
  public GeoRasterParamPanel()
  {
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
  
  private void jbInit() throws Exception
  {	
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(350, 190));
    this.setPreferredSize(new Dimension(350, 200));
    
    bandsLabel.setText(MessagesBundle.getMessage("Label_bands"));
    bandsTxt.setToolTipText(MessagesBundle.getMessage("Textfield_bands_tooltip"));
    pyrLabel.setText(MessagesBundle.getMessage("Label_pyramid_level"));
    levelComboBox.addActionListener(new ActionListener()
      { public void actionPerformed(ActionEvent e)
        { levelComboBox_actionPerformed(e); }
      });
    fetchsizeLabel.setText(MessagesBundle.getMessage("Label_fetch_size"));
    nodataBox.setText(MessagesBundle.getMessage("Checkbox_transparent_nodata"));
    nodataBox.addActionListener(new ActionListener()
      { public void actionPerformed(ActionEvent e)
        { nodataBox_actionPerformed(e); }
      });
    alphabandLabel.setText(MessagesBundle.getMessage("Label_alpha_band"));
    reprojLabel.setText(MessagesBundle.getMessage("Label_reprojection_mode"));
    // The listener is attached before the items are added. The first addItem selects BILINEAR in
    // the empty combo and fires an action event, which already marks the panel modified; the reset
    // at the end of jbInit clears that.
    reprojCombo.addActionListener(new ActionListener()
      { public void actionPerformed(ActionEvent e)
        { reprojCombo_actionPerformed(e); }
      });
    reprojCombo.addItem("BILINEAR");
    reprojCombo.addItem("NN");
    reprojCombo.addItem("CUBIC");
    reprojCombo.addItem("AVERAGE4");
    reprojCombo.addItem("AVERAGE16");
    filterReprojBox.setText(MessagesBundle.getMessage("Checkbox_filter_reprojection"));
    filterReprojBox.addActionListener(new ActionListener()
      { public void actionPerformed(ActionEvent e)
        { filterReprojBox_actionPerformed(e); }
      });
    // Items are added before the listener here, so filling this combo runs no handler. Index 0
    // (NEAREST_NEIGHBOR) is the fallback for a blank hint.
    interphintCombo.addItem("NEAREST_NEIGHBOR");
    interphintCombo.addItem("BILINEAR");
    interphintCombo.addItem("BICUBIC");
    interphintCombo.addItem("BICUBIC2");
    interphintLabel.setText(MessagesBundle.getMessage("Label_interpolation_hint"));
    interphintCombo.addActionListener(new ActionListener()
      { public void actionPerformed(ActionEvent e)
        { interphintCombo_actionPerformed(e); }
      });

    // Rows follow the gridy values, not the add order: 0 pyramid, 1 bands, 2 alpha band, 3 fetch
    // size, 4 reprojection, 5 filter, 6 interpolation, 7 NODATA, 8 filler.
    this.add(pyrLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
              ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
    this.add(bandsLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
              ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
    this.add(levelComboBox, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 65, 0));
    this.add(bandsTxt, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 80, 0));
    this.add(fetchsizeLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
              ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
    this.add(fetchsizeTextField, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 55, 0));
    this.add(reprojLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
              ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(reprojCombo, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 0, 0));
    this.add(filterReprojBox, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(interphintLabel, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
              ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(interphintCombo, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 0, 0));
    this.add(nodataBox, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(alphabandLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
              ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
    this.add(alphabandTxt, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0
              ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 80, 0));

	// A weighty of 1.0 gives the filler all spare height, which keeps the rows packed at the top.
	this.add(labelFiller, new GridBagConstraints(1, 8, 1, 1, 0.0, 1.0
	          ,GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(5, 5, 0, 0), 0, 0));

    // keyTyped comes only from key input. setText calls made by the setters raise no key events,
    // so loading values leaves the flag alone.
    bandsTxt.addKeyListener(new KeyListener()
      {public void keyTyped(KeyEvent e)
	     {
		   modified = true;
	       fireStateChanged();
	     }
       public void keyPressed(KeyEvent e)
	     { }
       public void keyReleased(KeyEvent e)
	     { }
       });
    fetchsizeTextField.addKeyListener(new KeyListener()
      {public void keyTyped(KeyEvent e)
	     {
		   modified = true;
	       fireStateChanged();
	     }
       public void keyPressed(KeyEvent e)
	     { }
       public void keyReleased(KeyEvent e)
	     { }
       });
    alphabandTxt.addKeyListener(new KeyListener()
      {public void keyTyped(KeyEvent e)
	     {
		   modified = true;
	       fireStateChanged();
	     }
       public void keyPressed(KeyEvent e)
	     { }
       public void keyReleased(KeyEvent e)
	     { }
       });

    // Clears the flag that the reprojCombo events set during construction, so a new panel starts
    // unmodified.
    modified = false;
  }

  public String getBands()
  {
    return bandsTxt.getText();
  }

  public void setBands(String bands)
  {
    if (bands != null)
      bandsTxt.setText(bands);
    else
      bandsTxt.setText("");
  }

  /**
   * Rebuilds the list as the literal string "null" followed by "0" through maxLevel inclusive. For
   * example, maxLevel 3 gives null, 0, 1, 2, 3, while any maxLevel below 1, 0 included, leaves
   * only "null".
   */
  public void setPyramidLevels(int maxLevel)
  {
    // removeAllItems and the first addItem change the selection and fire the combo's listener,
    // which sets modified. Restoring the saved flag undoes that, although the listener has already
    // called fireStateChanged.
    boolean oldvalue = modified;
    
    levelComboBox.removeAllItems();

    levelComboBox.addItem("null");
    if (maxLevel < 1)
    {
      modified = oldvalue;
      return;
    }

    for(int i=0; i<=maxLevel; i++)
      levelComboBox.addItem(String.valueOf(i));
    
    modified = oldvalue;
  }

  /**
   * Returns a null reference only while the combo is empty. When the first entry is selected it
   * returns the string "null".
   */
  public String getPyramidLevel()
  {
    if (levelComboBox.getItemCount() == 0)
      return null;
    
    return levelComboBox.getSelectedItem().toString();
  }

  /**
   * A null level keeps the current selection. A level missing from the list is ignored by the
   * non-editable combo, so it changes nothing either.
   */
  public void setPyramidLevel(String level)
  {
    if (level == null)
      return;
    
	boolean oldvalue = modified;
    
    levelComboBox.setSelectedItem(level);
    
    modified = oldvalue;
  }

  /**
   * Sizes below 1 are shown as 100, the same default that getFetchSize returns. Formatting uses
   * the default locale, so in an English locale 2500 shows as "2,500".
   */
  public void setFetchSize(int size)
  {
    NumberFormat   nf = NumberFormat.getInstance();
    
    if (size < 1)
      fetchsizeTextField.setText(nf.format(100));
	else
      fetchsizeTextField.setText(nf.format(size));
  }

  /**
   * Parses with the same locale format as setFetchSize, so grouping separators round-trip.
   * Non-numeric or empty text throws and gives 100. Parsing stops at the first unusable character,
   * so "250abc" gives 250, and fractions are truncated, so "12.9" gives 12 in an English locale.
   * Zero or negative results also become 100.
   */
  public int getFetchSize()
  {
    NumberFormat   nf = NumberFormat.getInstance();

    try
    {
      int size = nf.parse(fetchsizeTextField.getText()).intValue();
      if (size >= 1)
        return size;
      return 100;
    }
    catch(Exception e)
    {
      return 100;
    }
  }

  private void levelComboBox_actionPerformed(ActionEvent e)
  {
    modified = true;
    fireStateChanged();
  }

  public boolean isModified()
  {
    return modified;
  }

  public void setModified(boolean value)
  {
    modified = value;
  }
  
  public boolean isNODATATransparent()
  {
	return nodataBox.isSelected();
  }

  /**
   * JCheckBox.setSelected fires no action event, so nodataBox_actionPerformed does not run and the
   * modified flag keeps its value.
   */
  public void setNODATATransparent(boolean transp)
  {
	nodataBox.setSelected(transp);
  }

  private void nodataBox_actionPerformed(ActionEvent e)
  {
    modified = true;
    fireStateChanged();
  }

  /**
   * Any negative value means no alpha band and clears the field, which matches getAlphaBand
   * returning -1 for empty text.
   */
  public void setAlphaBand(int alphaBand)
  {
	if (alphaBand < 0)
	{
	  alphabandTxt.setText("");
	  return;
	}
	NumberFormat nf = NumberFormat.getInstance();  
	alphabandTxt.setText(nf.format(alphaBand));
  }

  /**
   * Empty text, unparsable text and negative numbers all give -1. Otherwise the leading number is
   * truncated to an int.
   */
  public int getAlphaBand()
  {
    String  text = alphabandTxt.getText();
	
	if ((text == null)||(text.length() == 0))
	  return -1;
	  
	NumberFormat nf = NumberFormat.getInstance();  
	try
	{
	  int id = nf.parse(text).intValue();
	  if (id < 0) id = -1;
	  return id;
    }
	catch(Exception e)
	{
	  return -1;
    }
  }

  /**
   * A null or blank mode selects index 0 (BILINEAR). Other modes are upper-cased, so "nn" selects
   * NN, and an unknown mode keeps the current selection. On every path the combo fires its action
   * event, so reprojCombo_actionPerformed runs and the panel ends up marked modified.
   */
  public void setReprojectionMode(String mode)
  {
	if ((mode == null)||(mode.trim().length() == 0))
	  reprojCombo.setSelectedIndex(0);
    else
	  reprojCombo.setSelectedItem(mode.toUpperCase());
  }

  public String getReprojectionMode()
  {
    return reprojCombo.getSelectedItem().toString();
  }

  public void setFilterReprojectionSelected(boolean filter)
  {
    filterReprojBox.setSelected(filter);
  }

  public boolean isFilterReprojectionSelected()
  {
	return filterReprojBox.isSelected();
  }

  private void reprojCombo_actionPerformed(ActionEvent e)
  {
    modified = true;
    fireStateChanged();
  }

  public String getRenderInterpolationHint()
  {
	return interphintCombo.getSelectedItem().toString();
  }

  /**
   * Follows the same rules as setReprojectionMode: a blank hint picks index 0, other hints are
   * upper-cased and unknown ones are ignored, and the combo's action event marks the panel
   * modified.
   */
  public void setRenderInterpolationHint(String hint)
  {
	if ((hint == null)||(hint.trim().length() == 0))
	  interphintCombo.setSelectedIndex(0);
	else  
      interphintCombo.setSelectedItem(hint.toUpperCase());
  }

  private void filterReprojBox_actionPerformed(ActionEvent e)
  {
    modified = true;
    fireStateChanged();
  }

  private void interphintCombo_actionPerformed(ActionEvent e)
  {
    modified = true;
    fireStateChanged();
  }

}
