/*
 * Edits per-raster bitmap mask settings for a GeoRaster theme and keeps one GeoRasterBitmapMask
 * per combo item in imageMasks, keyed by the item's "rid:rdt" text. Choosing a combo item runs
 * updateMaskParameters. It asks Methods for the mask layers available for that raster, lists them,
 * and then updateMaskItems restores that item's stored layers and slider values. The update button
 * builds or refreshes the stored mask from the selected list entries, and the clear button drops
 * it. The sliders write their value into a stored mask only once that mask has layers. User edits
 * set modified and call fireStateChanged, while setGeoRasterIdRdts, setGeoRasterIdRdt and
 * updateMaskParameters put modified back to its earlier value.
 */
package oracle.mapviewer.builder.theme.georaster;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.share.GeoRasterBitmapMask;
import oracle.sdovis.util.Util;

public class GeoRasterImageMaskPanel extends ParameterPanel
{
  /**
   * Dirty flag, set true by update, clear and recorded slider moves and read through isModified.
   */
  private boolean modified = false;
  /**
   * Data source name passed to Methods.getGeoRasterImageMaskLayers; null until setDataSource is
   * called.
   */
  private String  dataSource = null;
  /**
   * Optional schema prefix; when non-null the raster data table is looked up as OWNER.TABLE.
   */
  private String  owner = null;
  
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JLabel idrdtLabel = new JLabel();
  private JComboBox idrdtComboBox = new JComboBox();
  private JLabel label_Filler = new JLabel();
  private DefaultListModel layersListModel = new DefaultListModel();
  private JList layersList = new JList(layersListModel);
  private JLabel layersLabel = new JLabel();
  private JScrollPane layersScrollPane = new JScrollPane(layersList);
  private JLabel zeroLabel = new JLabel();
  /**
   * Both sliders cover 0 to 255; the zero slider starts at 0 and the one slider at 255, the same
   * defaults updateMaskItems applies when no mask is stored.
   */
  private JSlider zeroSlider = new JSlider(0, 255);
  private JLabel oneLabel = new JLabel();
  private JSlider oneSlider = new JSlider(0, 255);
  private JLabel lysetLabel = new JLabel();
  private JTextField layersTxt = new JTextField();
  private JButton updateMaskPar = new JButton();
  private JButton clearMaskPar = new JButton();
  /**
   * Maps a combo item string such as "12:RDT_1" to its GeoRasterBitmapMask; an entry exists only
   * for items whose mask was created by updateLayers or loaded by setImageMasks.
   */
  private Hashtable imageMasks = new Hashtable();
  
  /**
   * Any exception from jbInit is printed and swallowed, so the panel can be left partly built.
   */
  public GeoRasterImageMaskPanel()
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

  /**
   * Grid layout: row 0 holds the raster combo, rows 1-2 the available-mask list with the update
   * button beside it, and row 3 the read-only chosen-layers text with the clear button. Rows 4-5
   * hold the two sliders, and row 6 holds a filler whose weighty of 1 pushes everything to the
   * top.
   */
  private void jbInit()  throws Exception
  {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(235, 211));
    this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Image_mask_parameters")));
    idrdtLabel.setText(MessagesBundle.getMessage("Label_raster_idrdt"));
    layersLabel.setText(MessagesBundle.getMessage("Label_available_masks"));
    zeroLabel.setText(MessagesBundle.getMessage("Label_zero_mapping"));
    oneLabel.setText(MessagesBundle.getMessage("Label_one_mapping"));
    layersList.setToolTipText(MessagesBundle.getMessage("List_multiselection_tooltip"));
    zeroSlider.setValue(0);
    oneSlider.setValue(255);
    lysetLabel.setText(MessagesBundle.getMessage("Label_mask_layers"));
    layersTxt.setEditable(false);
    // Minor ticks every 25 and labelled major ticks every 75 give labels at 0, 75, 150 and 225 on
    // the 0-255 range.
    zeroSlider.setMajorTickSpacing(75);
    zeroSlider.setMinorTickSpacing(25);
    zeroSlider.setPaintLabels(true);
    zeroSlider.setPaintTicks(true);
    oneSlider.setMajorTickSpacing(75);
    oneSlider.setMinorTickSpacing(25);
    oneSlider.setPaintLabels(true);
    oneSlider.setPaintTicks(true);
    
    // Any change of the combo selection, including ones made from code, reloads the layer list and
    // the stored mask for the selected item.
    idrdtComboBox.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          updateMaskParameters();
        }
      }); 
    // Slider moves reach the current item's mask only when one with layers is stored; see
    // updateZeroMaskMapping.
    zeroSlider.addChangeListener(new javax.swing.event.ChangeListener()
      {
        public void stateChanged(ChangeEvent e)
        {
          updateZeroMaskMapping();
        }
      });
    oneSlider.addChangeListener(new javax.swing.event.ChangeListener()
      {
        public void stateChanged(ChangeEvent e)
        {
          updateOneMaskMapping();
        }
      });

    updateMaskPar.setText(MessagesBundle.getMessage("Button_update_layers"));
    updateMaskPar.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          updateLayers();
        }
      });
    clearMaskPar.setText(MessagesBundle.getMessage("Button_clear_layers"));
    clearMaskPar.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        clearLayers();
      }
    });

    this.add(idrdtLabel,          new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
    this.add(idrdtComboBox, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
    this.add(label_Filler,           new GridBagConstraints(0, 6, 1, 1, 0.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add(layersLabel,      new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
    this.add(layersScrollPane,     new GridBagConstraints(1, 1, 1, 2, 1.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 10, 0, 10), 0, 0));
    this.add(zeroLabel,     new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
    this.add(oneLabel,      new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
    this.add(zeroSlider,     new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
    this.add(oneSlider,      new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
    this.add(lysetLabel,    new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(20, 5, 0, 0), 0, 0));
    this.add(layersTxt,     new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(20, 10, 0, 10), 0, 0));
    this.add(updateMaskPar,  new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
    this.add(clearMaskPar,  new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 5, 0, 0), 0, 0));

  }

  public void setDataSource(String dsrc)
  {
    dataSource = dsrc;
  }
  
  public boolean isModified()
  {
    return modified;
  }

  public void setModified(boolean value)
  {
    modified = value;
  }

  /**
   * Replaces the combo items with the given "rid:rdt" strings and selects the first, which loads
   * its layers; a null or empty array leaves the combo empty. modified is saved and restored so
   * filling the combo does not count as an edit.
   */
  public void setGeoRasterIdRdts(String[] idrdts)
  {
    boolean oldvalue = modified;
    
    idrdtComboBox.removeAllItems();
    if (idrdts == null)
    {
      modified = oldvalue;
      return;
    }
    if (idrdts.length > 0)
    {
      for (int i=0; i<idrdts.length; i++)
        idrdtComboBox.addItem(idrdts[i]);
      idrdtComboBox.setSelectedIndex(0);
    }

    modified = oldvalue;    
  }

  /**
   * Selects the given item and reloads its layers and mask; does nothing when idrdt is null or the
   * combo is empty, and leaves modified as it was.
   */
  public void setGeoRasterIdRdt(String idrdt)
  {
    if ((idrdt == null) || (idrdtComboBox.getItemCount() == 0))
      return;
      
    boolean oldvalue = modified;
    idrdtComboBox.setSelectedItem(idrdt);
    updateMaskParameters();
    modified = oldvalue;        
  }
  
  /**
   * Setting the slider from code goes through its change listener, so it also updates a stored
   * mask that has layers and sets modified.
   */
  public void setImageMaskZeroMapping(int value)
  {
    zeroSlider.setValue(value);
  }

  public int getImageMaskZeroMapping()
  {
    return zeroSlider.getValue();
  }

  public int getImageMaskOneMapping()
  {
    return oneSlider.getValue();
  }

  public void setImageMaskOneMapping(int value)
  {
    oneSlider.setValue(value);
  }

  /**
   * Refills the available-mask list. Null disables the update button, while an empty array keeps
   * it enabled with an empty list. Entries are parsed as ints by updateLayers and getListIndices.
   */
  public void setImageMaskLayersList(String[] mlist)
  {
    DefaultListModel lmodel = (DefaultListModel)layersList.getModel();
    lmodel.clear();
    if (mlist == null)
    {
      updateMaskPar.setEnabled(false);
      return;
    }

    updateMaskPar.setEnabled(true);
    for (int i=0; i<mlist.length; i++)
      lmodel.addElement(mlist[i]);
  }

  /**
   * Joins the selected entries with commas in list order, e.g. selected "1" and "3" give "1,3";
   * returns null when nothing is selected.
   */
  public String getSelectedImageMaskLayers()
  {
    Object[] items = layersList.getSelectedValues();
    if ((items == null) || (items.length == 0))
      return null;
    String values = (String)items[0];
    for (int i=1; i<items.length; i++)
      values += ","+(String)items[i];
    return values;
  }

  private void updateLayers()
  {
    if (idrdtComboBox.getItemCount() == 0)
      return;
    String selitem = idrdtComboBox.getSelectedItem().toString();
    if (selitem == null)
      return;
    // The item must have the form "rid:rdt". The text before the first colon is parsed as an int
    // for the raster id, and the rest becomes the table name without any owner prefix.
    int idx = selitem.indexOf(":");
    if (idx < 0)
      return;

    String rid = selitem.substring(0, idx);
    String rdt = selitem.substring(idx+1, selitem.length());
    
    String layers = getSelectedImageMaskLayers();
    if (layers != null)
    {
      GeoRasterBitmapMask mask = (GeoRasterBitmapMask)imageMasks.get(selitem);
      // A new mask takes the current slider values, since slider moves are not recorded while no
      // mask exists; an existing mask keeps the mappings it already holds.
      if (mask == null)
      {
        mask = new GeoRasterBitmapMask();
        mask.setRasterId(Integer.parseInt(rid));
        mask.setRasterDataTableName(rdt);
        mask.setZeroMapping(zeroSlider.getValue());
        mask.setOneMapping(oneSlider.getValue());
        imageMasks.put(selitem, mask);
      }
      layersTxt.setText(layers);
      
      // Turns e.g. "1,3" into {1, 3}; if any part is not an integer the whole layer array becomes
      // null, which makes the slider handlers ignore this mask.
      ArrayList pts = Util.splitBy(layers, ",");
      int[] lays = new int[pts.size()];
      for (int k=0; k<pts.size(); k++)
      {
        try
        {
          lays[k] = Integer.parseInt((String)pts.get(k));
        } catch (Exception ex)
        {
          lays = null;
          break;
        }
      }
      mask.setLayers(lays);
      clearMaskPar.setEnabled(true);
    }
    else
    {
      // With nothing selected, pressing update removes the item's mask, the same as the clear
      // button.
      imageMasks.remove(selitem);
      layersTxt.setText("");
      clearMaskPar.setEnabled(false);
    }

    modified = true;
    fireStateChanged();
  }

  /**
   * Drops the current item's mask and deselects the list; listeners notified by fireStateChanged
   * still see the old list selection, since it is cleared only afterward.
   */
  private void clearLayers()
  {
    if (idrdtComboBox.getItemCount() == 0)
      return;
    String selitem = idrdtComboBox.getSelectedItem().toString();
    if (selitem == null)
      return;
    int idx = selitem.indexOf(":");
    if (idx < 0)
      return;

    imageMasks.remove(selitem);
    layersTxt.setText("");
    clearMaskPar.setEnabled(false);

    modified = true;
    fireStateChanged();

    layersList.clearSelection();
  }

  /**
   * Copies the zero slider into the current item's mask only when a mask with non-null layers is
   * stored. Otherwise the move is only visual until updateLayers creates a mask from the slider
   * values.
   */
  private void updateZeroMaskMapping()
  {
    if (idrdtComboBox.getItemCount() == 0)
      return;
    String selitem = idrdtComboBox.getSelectedItem().toString();
    if (selitem == null)
      return;
    int idx = selitem.indexOf(":");
    if (idx < 0)
      return;

    GeoRasterBitmapMask mask = (GeoRasterBitmapMask)imageMasks.get(selitem);
    if (mask == null)
      return;
    if (mask.getLayers() == null)
      return;

    mask.setZeroMapping(zeroSlider.getValue());
    modified = true;
    fireStateChanged();
  }

  /**
   * Same rules as updateZeroMaskMapping, applied to the one slider.
   */
  private void updateOneMaskMapping()
  {
    if (idrdtComboBox.getItemCount() == 0)
      return;
    String selitem = idrdtComboBox.getSelectedItem().toString();
    if (selitem == null)
      return;
    int idx = selitem.indexOf(":");
    if (idx < 0)
      return;

    GeoRasterBitmapMask mask = (GeoRasterBitmapMask)imageMasks.get(selitem);
    if (mask == null)
      return;
    if (mask.getLayers() == null)
      return;

    mask.setOneMapping(oneSlider.getValue());
    modified = true;
    fireStateChanged();
  }

  /**
   * Reloads the available layers for the selected raster, then its stored settings. With owner
   * "OWNER" and item "12:RDT_1", the lookup gets table "OWNER.RDT_1" and raster id "12". modified
   * is restored afterward because slider resets in updateMaskItems can set it through the slider
   * listeners.
   */
  public void updateMaskParameters()
  {
    if (idrdtComboBox.getItemCount() == 0)
      return;
    String selitem = idrdtComboBox.getSelectedItem().toString();
    if (selitem == null)
      return;
    int idx = selitem.indexOf(":");
    if (idx < 0)
      return;
 
    boolean oldvalue = modified;
    String rid = selitem.substring(0, idx);
    String rdt = selitem.substring(idx+1, selitem.length());
    if (owner != null)
      rdt = owner+"."+rdt;

    String[] layers = Methods.getGeoRasterImageMaskLayers(dataSource, rdt, rid);
    setImageMaskLayersList(layers);

    updateMaskItems();

    modified = oldvalue;
  }

  /**
   * Shows the current item's stored mask as the chosen-layers text, the matching list selection
   * and both slider values. When no mask is stored, it shows blanks and slider values 0 and 255.
   */
  private void updateMaskItems()
  {
    layersTxt.setText("");
    // Sliders are reset before the guards below, so they show the defaults even when the combo is
    // empty; String.valueOf turns a null selection into a lookup key that cannot fail here.
    GeoRasterBitmapMask stored = (GeoRasterBitmapMask)imageMasks.get(String.valueOf(idrdtComboBox.getSelectedItem()));
    zeroSlider.setValue(stored == null ? 0 : stored.getZeroMapping());
    oneSlider.setValue(stored == null ? 255 : stored.getOneMapping());
    clearMaskPar.setEnabled(false);

    if (idrdtComboBox.getItemCount() == 0)
      return;
    String selitem = idrdtComboBox.getSelectedItem().toString();
    if (selitem == null)
      return;
    int idx = selitem.indexOf(":");
    if (idx < 0)
      return;
 
    GeoRasterBitmapMask geormask = (GeoRasterBitmapMask)imageMasks.get(selitem);
    if (geormask == null)
      return;

    int[] layers = geormask.getLayers();
    if (layers != null)
    {
      // Builds the comma list shown in the text field, e.g. layers {4, 7} give "4,7".
      String lys = String.valueOf(layers[0]); 
      for (int i=1; i<layers.length; i++)
        lys += ","+layers[i];
      layersTxt.setText(lys);
      // Only layers still present in the available list are reselected; if none are, the list
      // keeps no selection.
      int[] inds = getListIndices(layers);
      if (inds != null)
        layersList.setSelectedIndices(inds);
      clearMaskPar.setEnabled(true);
    }
    else
    {
      layersTxt.setText("");
      clearMaskPar.setEnabled(false);
    }
    zeroSlider.setValue(geormask.getZeroMapping());
    oneSlider.setValue(geormask.getOneMapping());
  }

  /**
   * Maps layer numbers to list positions by parsing each entry as an int. With entries "2", "5",
   * "7" and values {5, 9}, the result is {1}. Values with no match are skipped, and null is
   * returned when nothing matches.
   */
  private int[] getListIndices(int[] values)
  {
    if (values == null)
      return null;
    
    DefaultListModel lmodel = (DefaultListModel)layersList.getModel();
    Vector indices = new Vector();

    for (int i=0; i<values.length; i++)
    {
      for (int j=0; j<lmodel.getSize(); j++)
      {
        int v = Integer.parseInt((String)lmodel.getElementAt(j));
        if (v == values[i])
        {
          indices.add(new Integer(j));
          break;
        }
      }      
    }

    if (indices.size() == 0)
      return null;
    int[] inds = new int[indices.size()];
    for (int i=0; i<indices.size(); i++)
      inds[i] = ((Integer)indices.get(i)).intValue();
    return inds;
  }

  /**
   * Takes effect the next time updateMaskParameters builds the table name for the lookup.
   */
  public void setRdtTableOwner(String own)
  {
    owner = own;
  }

  /**
   * Replaces all stored masks, keying each as rid + ":" + the upper-cased table name, e.g. raster
   * 12 of table rdt_1 gives "12:RDT_1". Other methods find these entries only when a combo item
   * has exactly that text. Null or empty input leaves no masks.
   */
  public void setImageMasks(GeoRasterBitmapMask[] masks)
  {
    imageMasks.clear();
    if ((masks == null) || (masks.length == 0))
      return;
    for (int i=0; i<masks.length; i++)
    {
      int rid = masks[i].getRasterId();
      String rdtname = masks[i].getRasterDataTableName();
      imageMasks.put(""+rid+":"+rdtname.toUpperCase(), masks[i]);
    }
  }

  /**
   * Returns every stored mask in Hashtable enumeration order, which need not match the combo
   * order, or null when none are stored.
   */
  public GeoRasterBitmapMask[] getImageMasks()
  {
    if (imageMasks.size() == 0)
      return null;
    GeoRasterBitmapMask[] imgmsk = new GeoRasterBitmapMask[imageMasks.size()];
    int count = 0;
    for (Enumeration e=imageMasks.elements(); e.hasMoreElements(); )
    {
      imgmsk[count] = (GeoRasterBitmapMask)e.nextElement();
      count++;
    }
    return imgmsk;
  }
}
