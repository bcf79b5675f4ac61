/*
 * Edits a marker pattern for a line: a starting offset and an interval, each in a SizePanel; an
 * optional override of marker width and height in a Size2DPanel that is enabled only while its
 * title checkbox is ticked; and an ordered list of marker style names added through a style
 * picker. setDataSource and setStyleManager supply what the Add button needs to open the picker.
 * Change tracking combines this panel's own modified flag, set by checkbox and list edits, with
 * the isModified state of the three sub-panels. Change listeners are registered on those
 * sub-panels as well as on this panel, so edits anywhere reach them.
 */
package oracle.mapviewer.builder.style.line;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.bali.ewt.border.TitledPane;
import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.control.Size2DPanel;
import oracle.mapviewer.builder.control.SizePanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.StylePickerUtil;
import oracle.mapviewer.builder.util.Util;

public class MarkerPatternParameterPanel extends ParameterPanel {
  private SizePanel offsetPanel = new SizePanel();
  private SizePanel intervalPanel = new SizePanel();
  /**
   * Set by checkbox toggles, list additions and removals, and setSizeTitleSelected; sub-panel
   * edits are tracked by the sub-panels themselves and combined in isModified.
   */
  private boolean modified = false;
  private JLabel jLabel4 = new JLabel();
  private DefaultListModel listModel = new DefaultListModel<>();
  private JList jList1 = new JList<>(listModel);
  private JScrollPane jscrollPane1 = new JScrollPane(jList1);
  private JButton addButton = new JButton();
  private JButton removeButton = new JButton();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private String dataSource = null;
  private StyleManager styleMgr = null;
  private JLabel label_Filler = new JLabel();
  private TitledPane sizePanel = new TitledPane();
  private JCheckBox sizeTitle = new JCheckBox();
  private Size2DPanel whPanel = new Size2DPanel();
  private JPanel whPanelContainer = new JPanel();
  
  public MarkerPatternParameterPanel() {
    super();
    try {
      jbInit();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void setDataSource(String dsrc){
    this.dataSource = dsrc;
  }

  public void setStyleManager(StyleManager stymgr){
    this.styleMgr = stymgr;
  }
  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(362, 284));
    this.setPreferredSize(new Dimension(360, 200));
    this.setBorder(BorderFactory.createTitledBorder("Label Marker Pattern"));
    
    // Defaults shown before any values are loaded: offset 0 and interval 5.
    offsetPanel.setSizeValue(0);
    offsetPanel.setSizeLabel(MessagesBundle.getMessage("Label_starting_offset"));
    
    intervalPanel.setSizeValue(5);
    intervalPanel.setSizeLabel(MessagesBundle.getMessage("Label_interval"));

    // Width and height start at -1 and disabled, and the max-size checkbox and field are hidden,
    // so the size fields stay inactive until the override checkbox is ticked.
    whPanel.setXValue(-1);
    whPanel.setYValue(-1);
    whPanel.disableItems();
    whPanel.setCheckboxMaxSizeVisible(false);
    whPanel.setMaxSizeTextFieldVisible(false);
 
    jLabel4.setText(MessagesBundle.getMessage("Marker_styles"));
    jList1.setBounds(new Rectangle(145, 135, 190, 80));
    sizeTitle.setText(MessagesBundle.getMessage("Overwrite_markers_size"));
    sizeTitle.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The enable state is updated first, then the panel is marked modified and listeners are
        // notified, so they see the new state.
        sizeTitle_actionPerformed(e);
        modified = true;
        fireStateChanged();
      }
    });

    whPanelContainer.setLayout(new GridBagLayout());
    whPanelContainer.setSize(new Dimension(300, 200));
    whPanelContainer.setPreferredSize(new Dimension(300, 200));
    whPanelContainer.add(whPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                                         GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
    
    sizePanel.setTitle(sizeTitle);
    sizePanel.setContent(whPanelContainer);
    
    addButton.setText(MessagesBundle.getMessage("Button_add"));
    addButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        addButton_actionPerformed(e);
      }
    });
    removeButton.setText(MessagesBundle.getMessage("Button_remove"));
    removeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        removeButton_actionPerformed(e);
      }
    });
    // Add and Remove share grid cell (1, 3) anchored east; right insets of 90 and 10 place Add to
    // the left of Remove, on the same row as the marker styles label.
    this.add(addButton,     new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
             , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 0, 0, 90), 0, 0));
    this.add(removeButton, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
             , GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 0, 0, 10), 0, 0));
    // The list scroll pane takes both weights, so it absorbs extra width; the filler in row 5
    // shares the spare height with it.
    this.add(jscrollPane1,  new GridBagConstraints(0, 4, 2, 1, 1.0, 1.0
             , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 0, 10), 0, 0));
    this.add(offsetPanel,  new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));

    this.add(intervalPanel, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 49, 0, 0), 0, 0));

    this.add(sizePanel,  new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));

    this.add(jLabel4, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
             , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    
    this.add(label_Filler, new GridBagConstraints(0, 5, 1, 1, 0.0, 1.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    
    this.jList1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    this.jList1.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        // Remove is enabled only while a list entry is selected.
        Object[] items = jList1.getSelectedValues();
        if(items == null || items.length == 0){
          removeButton.setEnabled(false);
        }else{
          removeButton.setEnabled(true);  
        }
      }
    });
    // Starts disabled because the list starts empty.
    removeButton.setEnabled(false);
  }
  
    public float getStartingOffset(){
      return (float)offsetPanel.getSizeValue();
    }
  
    public void setStartingOffset(float v){
      offsetPanel.setSizeValue(v);
    }
  
    public String getStartingOffsetUnit(){
      return offsetPanel.getUnit();
    }
  
    public void setStartingOffsetUnit(String unit){
      offsetPanel.setUnit(unit);
    }
  
    public float getInterval(){
      return (float)intervalPanel.getSizeValue();
    }
  
    public void setInterval(float v){
      intervalPanel.setSizeValue(v);
    }
    
    public String getIntervalUnit(){
      return intervalPanel.getUnit();
    }

    public void setIntervalUnit(String unit){
      intervalPanel.setUnit(unit);
    }
    
    public double getMarkerWidth(){
      return whPanel.getXValue();
    }
    
    public int getMaxSize() {
      return whPanel.getMaxSizeValue();
    }

    public void setMarkerWidth(double w){
      whPanel.setXValue(w);
    }
    
    public double getMarkerHeight(){
      return whPanel.getYValue();
    }

    public void setMarkerHeight(double h){
      whPanel.setYValue(h);
    }
    
    public void setMaxSize(int v) {
      whPanel.setMaxSizeValue(v);
    }

    public String getMarkerSizeUnit(){
      return whPanel.getUnit();
    }

    public void setMarkerSizeUnit(String unit){
      whPanel.setUnit(unit);
    }
    
    public void setMarkerMaxSizeInPx(int max_size_in_px){
      whPanel.setMaxSizeValue(max_size_in_px);
    }
    
    @Override
    public boolean isModified(){
      // True if this panel's own flag or any of the three sub-panels reports a change.
      if(modified || offsetPanel.isModified() || 
         intervalPanel.isModified() || whPanel.isModified())
        return true;
      
      return false;
    }

    @Override
    public void setModified(boolean value){
      // Sets the flag on this panel and all three sub-panels together, so setModified(false) makes
      // isModified return false until the next edit in any of them.
      this.modified = value;
      this.offsetPanel.setModified(value);
      this.intervalPanel.setModified(value);
      this.whPanel.setModified(value);
    }


    public String[] getMarkerStyles() {
      DefaultListModel lmodel = (DefaultListModel)jList1.getModel();
      // An empty list yields null, not an empty array; otherwise the names come back in list
      // order.
      if(lmodel.getSize() == 0)
        return null;
      
      String[] mkpts = new String[lmodel.getSize()];
      for(int i = 0; i < lmodel.getSize(); i++)
        mkpts[i] = lmodel.get(i).toString();
      
      return mkpts;
    }
    
    public void setMarkerStyles(String[] styleNames){
      DefaultListModel lmodel = (DefaultListModel)jList1.getModel();
      lmodel.clear();
      // The list is always cleared first; a null array leaves it empty with Remove disabled.
      // Loading names neither marks the panel modified nor notifies listeners.
      if(styleNames == null){
        removeButton.setEnabled(false);
        return;
      }
      
      for(int i = 0; i < styleNames.length; i++)
        lmodel.addElement(styleNames[i]);
      // Selecting the first entry fires the selection listener, which enables Remove; for an empty
      // array JList ignores the out-of-range index.
      jList1.setSelectedIndex(0);
    }
    
    public void setSizeTitleSelected(boolean selected) {
      sizeTitle.setSelected(selected);
      // A programmatic setSelected fires no ActionEvent, so the handler is called directly to
      // enable or disable the size fields; the panel is marked modified, but no change event is
      // fired.
      sizeTitle_actionPerformed(null);
      modified = true;
    }
    
    public boolean isSizeTitleSelected() {
      return sizeTitle.isSelected();
    }
    
    private void sizeTitle_actionPerformed(ActionEvent e) {
      if (sizeTitle.isSelected()) {
        whPanel.enableItems();
      } else {
        whPanel.disableItems();
      }
    }
    
    private void addButton_actionPerformed(ActionEvent e) {
      // Needs setDataSource first; with no data source, a warning dialog is shown and the list is
      // unchanged.
      if(dataSource == null){
        JOptionPane.showMessageDialog(this, MessagesBundle.getMessage("Null_datasource"),
                                      MessagesBundle.getMessage("Warning_message"), JOptionPane.WARNING_MESSAGE);
        return;
      }
      DefaultListModel lmodel = (DefaultListModel)jList1.getModel();
      String[] info = Util.breakDownDataSrc(dataSource);
      // Opens the style picker limited to MARKER styles; any non-null result is appended, even if
      // already listed, then selected and reported as a change.
      String style = StylePickerUtil.callStylePicker(null, styleMgr, info[1], new String[] {"MARKER"},true);
      if(style != null){
        lmodel.addElement(style);
        jList1.setSelectedIndex(lmodel.getSize()-1);
        modified = true;
        fireStateChanged();
      }
    }
    
    private void removeButton_actionPerformed(ActionEvent e) {
      Object[] items = jList1.getSelectedValues();
      if(items == null || items.length == 0)
        return;
      
      // Reselection after removal: with three entries, removing index 1 selects the new index 1,
      // the former third entry; removing index 2 leaves size 2, so index 1 is selected. An emptied
      // list gets no new selection.
      int index = jList1.getSelectedIndex();
      
      DefaultListModel lmodel = (DefaultListModel)jList1.getModel();
      lmodel.removeElement(items[0]);
      
      if(lmodel.getSize() > 0){
        if(index < lmodel.getSize())
          jList1.setSelectedIndex(index);
        else
          jList1.setSelectedIndex(index-1);
      }
      modified = true;
      fireStateChanged();
    }

  @Override
    public void addChangeListener(ChangeListener c){
      // A null listener is ignored; otherwise it is added to each sub-panel and to this panel, so
      // offset, interval and size edits as well as list and checkbox changes all reach it.
      if(c != null){
      offsetPanel.addChangeListener(c);
      intervalPanel.addChangeListener(c);
      whPanel.addChangeListener(c);
      super.addChangeListener(c);
      }
    }
    
    @Override
    public void removeChangeListeners(){
      // Clears listeners from all three sub-panels as well as from this panel, mirroring
      // addChangeListener.
      offsetPanel.removeChangeListeners();
      intervalPanel.removeChangeListeners();
      whPanel.removeChangeListeners();
      super.removeChangeListeners();
    }
}
