/*
 * Shows an editable map center (x, y) and a view size in one row. A combo box chooses whether the
 * size field holds a height (index 0) or a scale ratio (index 1). Numbers are formatted and parsed
 * with the default-locale NumberFormat, capped at six fraction digits. A right-click popup copies
 * the three parsed values and the mode into GlobalContext, pastes them back, or clears the panel.
 * Two cached numbers, dataHeight and ratioScale, keep one value per mode so that switching the
 * combo box can refill the size field; NaN in either means no value.
 */
package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.NumberFormat;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * MapCoveragePanel
 * consisting of 3 parts:
 * map center x, y and map size
 * when right clicking on this panel
 * there is a clip-board menu where
 * one can copy,paste or clear the current map center and size.
 */

public class MapCoveragePanel extends JPanel{
    private JLabel jLabel1 = new JLabel();
    private JTextField jTextField_cx = new JTextField();
    private JLabel jLabel2 = new JLabel();
    private JTextField jTextField_cy = new JTextField();
    private JComboBox jComboBox_size = new JComboBox();
    private JTextField jTextField_size = new JTextField();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    /**
     * Only stored and returned by the setters and getters below; nothing else in this panel reads
     * baseMapName or themeName.
     */
    private String baseMapName;
    private String themeName;

    private JPopupMenu clipboardMenu = new JPopupMenu();
    private JMenuItem copyItem = new JMenuItem();
    private JMenuItem pasteItem = new JMenuItem();
    private JMenuItem clearItem = new JMenuItem();

    /**
     * One cached size per mode: set by paste and by the setters, reset to NaN by clear, and
     * written into the size field by the combo listener when its mode is selected. Text typed into
     * the size field is not copied into either cache.
     */
    private double dataHeight = Double.NaN;
    private double ratioScale = Double.NaN;

    public MapCoveragePanel(){
        try{
            jbInit();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(280, 24));
        this.setMaximumSize(new Dimension(320, 28));
        this.setPreferredSize(new Dimension(280, 24));
        this.setMinimumSize(new Dimension(180, 24));
        this.setToolTipText(MessagesBundle.getMessage("Right_click_edit_center"));
        jLabel1.setText(MessagesBundle.getMessage("Map_centerx"));
        jTextField_cx.setToolTipText(MessagesBundle.getMessage("Map_centerx_tooltip"));
        jLabel2.setText(MessagesBundle.getMessage("Map_centery"));
        jTextField_cy.setToolTipText(MessagesBundle.getMessage("Map_centery_tooltip"));
        // Item order fixes the mode numbers: index 0 is the height entry and index 1 the scale
        // entry, as getSizeMode and setSizeMode assume.
        jComboBox_size.addItem(MessagesBundle.getMessage("Map_size"));
        jComboBox_size.addItem(MessagesBundle.getMessage("Map_scale"));
        // Adding the first item to the empty combo box selects it, so mode 0 is current here and
        // the height tooltip is set.
        updateSizeTooltip();
        // Components are added in reverse but placed by gridx in one row: label, cx, label, cy,
        // combo, size at columns 0 to 5. Only the three text fields have weightx 1.0, so they
        // share any extra width.
        this.add(jTextField_size, new GridBagConstraints(5, 0, 1, 1, 1.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 0, 5), 0, 0));
        this.add(jComboBox_size, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 9, 0, 0), 0, 0));
        this.add(jTextField_cy, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 0, 0), 0, 0));
        this.add(jLabel2, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 9, 0, 0), 0, 0));
        this.add(jTextField_cx, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 0, 0), 0, 0));
        this.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 0, 0), 0, 0));


        // Registered on the panel only; presses over the text fields or the combo box are
        // delivered to those components, so the popup opens from the labels and gaps.
        this.addMouseListener(new MouseListener(){
            public void mouseClicked(MouseEvent e){
            }
            public void mouseEntered(MouseEvent e){
            }
            public void mouseExited(MouseEvent e){
            }
            public void mousePressed(MouseEvent e){
                int button = e.getButton();
                if( button == MouseEvent.BUTTON3){
                    clipboardMenu.show(e.getComponent(), e.getX(), e.getY());
                }
            }
            public void mouseReleased(MouseEvent e){
            }
        });

        ActionListener copyAction = new ActionListener(){
            public void actionPerformed(java.awt.event.ActionEvent e){
                // GlobalContext is changed only when all three fields parse; with any field empty
                // or unparsable, nothing is copied.
                double[] csize = getCenterSize();
                if( csize != null){
                    GlobalContext.setMapCenterX(csize[0]);
                    GlobalContext.setMapCenterY(csize[1]);
                    GlobalContext.setMapSize(csize[2]);
                    // The mode travels with the size so that paste can restore the matching combo
                    // entry.
                    if( getSizeMode() == 0)
                        GlobalContext.setIsScaleSize(false);
                    else
                        GlobalContext.setIsScaleSize(true);
                    GlobalContext.updatePasteItemStatus();
                }
            }
        };

        ActionListener pasteAction = new ActionListener(){
            public void actionPerformed(java.awt.event.ActionEvent e){
                NumberFormat nf = NumberFormat.getInstance();
                nf.setMaximumFractionDigits(6);
                // Each value is null-checked on its own, so only the fields whose values are
                // present are overwritten.
                Double cx = GlobalContext.getMapCenterX();
                Double cy = GlobalContext.getMapCenterY();
                Double size = GlobalContext.getMapSize();
                if( cx != null)
                    jTextField_cx.setText(nf.format(cx.doubleValue()));
                if( cy != null)
                    jTextField_cy.setText(nf.format(cy.doubleValue()));
                if( size != null){
                    if( GlobalContext.isScaleSize()){
                        // Selecting an index fires the combo listener, which rewrites the size
                        // field from the old cache. The cache is set afterwards, and the explicit
                        // setText below is what leaves the pasted value shown.
                        setSizeMode(1);
                        ratioScale = size.doubleValue();
                    }
                    else{
                        setSizeMode(0);
                        dataHeight = size.doubleValue();
                    }
                    // Unlike setCenterSize, the pasted size keeps up to six fraction digits in
                    // scale mode as well.
                    jTextField_size.setText(nf.format(size.doubleValue()));
                }
            }
        };

        ActionListener clearAction = new ActionListener(){
            public void actionPerformed(java.awt.event.ActionEvent e){
                clear();
            }
        };

        jComboBox_size.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                jComboBox_size_actionPerformed(e);
            }
        });

        clipboardMenu.add(copyItem);
        copyItem.setText(MessagesBundle.getMessage("Copy_center_and_size"));
        copyItem.addActionListener(copyAction);
        clipboardMenu.add(pasteItem);
        pasteItem.setText(MessagesBundle.getMessage("Paste_center_and_size"));
        pasteItem.addActionListener(pasteAction);
        clipboardMenu.add(clearItem);
        clearItem.setText(MessagesBundle.getMessage("Clear_center_and_size"));
        clearItem.addActionListener(clearAction);
        // Sets the starting enabled state from whatever GlobalContext already holds when the panel
        // is built.
        updatePasteItemStatus();
    }
    /**
     * Leaves the selected mode and the shared GlobalContext values unchanged.
     */
    public void clear(){
        jTextField_cx.setText("");
        jTextField_cy.setText("");
        jTextField_size.setText("");
        dataHeight = Double.NaN;
        ratioScale = Double.NaN;
    }
    public void updatePasteItemStatus(){
        Double cx = GlobalContext.getMapCenterX();
        Double cy = GlobalContext.getMapCenterY();
        Double size = GlobalContext.getMapSize();
        // Paste is offered only when all three values are present, so a partial set cannot be
        // pasted from the menu.
        if( cx != null && cy != null && size != null){
            pasteItem.setEnabled(true);
        }else{
            pasteItem.setEnabled(false);
        }
    }
    /**
     * if (cx,cy) and size are all defined
     * return the doubles
     * if any of them is null ( not valid), return null
     */
    public double[] getCenterSize(){
        // The size field is checked first, then cx, then cy; any empty field returns null before
        // parsing.
        String v = jTextField_size.getText();
        if(v == null || v.length() == 0)
            return null;
        v = jTextField_cx.getText();
        if( v == null || v.length() == 0)
            return null;
        v = jTextField_cy.getText();
        if( v == null || v.length() == 0)
            return null;
        double x=0, y=0, s=0;
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(6);
        // parse reads a number from the start of the text in the default locale, so with US
        // settings "1,234.5" gives 1234.5, while text that does not start with a number throws and
        // yields null.
        try{
            x = nf.parse(jTextField_cx.getText()).doubleValue();
            y = nf.parse(jTextField_cy.getText()).doubleValue();
            s = nf.parse(jTextField_size.getText()).doubleValue();
        }
        catch(Exception ex){
            return null;
        }
        return( new double[]{x,y,s});
    }
    /**
     * A NaN argument empties its field. In scale mode the size is rounded to a whole number with
     * Math.rint (12500.6 shows as 12,501 in US format; ties go to even). The cached dataHeight and
     * ratioScale are not updated here.
     */
    public void setCenterSize(double x, double y, double size){
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(6);
        String v = Double.isNaN(x)?"":nf.format(x);
        jTextField_cx.setText(v);
        v = Double.isNaN(y)?"":nf.format(y);
        jTextField_cy.setText(v);
        if (getSizeMode() == 0) {
            v = Double.isNaN(size)?"":(""+nf.format(size));
            jTextField_size.setText(v);
        }else{
            v = Double.isNaN(size)?"":(""+nf.format((long)Math.rint((size))));
            jTextField_size.setText(v);
        }
    }
    public void setBaseMapName(String bmap){
        baseMapName = bmap;
    }
    public String getBaseMapName(){
        return baseMapName;
    }
    public void setThemeName(String theme){
        themeName = theme;
    }
    public String getThemeName(){
        return themeName;
    }

    public String getCenterX(){
        return jTextField_cx.getText();
    }
    public String getCenterY(){
        return jTextField_cy.getText();
    }
    public String getViewSize(){
        return jTextField_size.getText();
    }

    /**
     * return 0 meaning the size is
     * a number representing the height
     * return 1 meaning it's a ratio number
     * showing the view scale
     */
    public int getSizeMode(){
        // Always 0 or 1 after construction, since both items are added and one stays selected.
        return jComboBox_size.getSelectedIndex();
    }
    /**
     * set the sizeMode ( 0 or 1)
     * 0: mapsize,  1: map scale
     * if the index is out of range, ignore it
    */
    public void setSizeMode(int index){
        // Values other than 0 and 1 are ignored, leaving the current mode and field text
        // unchanged.
        if( index < 0 || index > 1)
            return;
        // This fires the combo listener, which refills the size field from the cache for the new
        // mode.
        jComboBox_size.setSelectedIndex(index);
        updateSizeTooltip();
    }
    /**
     * retrieve the Data Height value
     * Double.NaN means not valid
     */
    public double getDataHeight(){
        return dataHeight;
    }
    /**
     * set the Data Height value,
     * Double.NaN to clear it (not valid)
     */
    public void setDataHeight(double height){
        dataHeight = height;
    }
    /**
     * retrieve the ratio scale value
     * Double.NaN means not valid
     */
    public double getRatioScale(){
        return ratioScale;
    }
    /**
     * set the ratio scale value,
     * Double.NaN to clear it(not valid)
     */
    public void setRatioScale(double scale){
        ratioScale = scale;
    }

    /***************************************************************
    *  the following are UI event handlers and private UI manipulators
    ***************************************************************/
    private void jComboBox_size_actionPerformed(ActionEvent e){
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(6);
        int index = jComboBox_size.getSelectedIndex();
        String v = null;
        if( index == 0){
            // Example: with dataHeight 1500.25 and ratioScale NaN, switching to index 0 shows
            // "1,500.25" (US format) and switching to index 1 empties the field.
            v = Double.isNaN(dataHeight)? "": (""+nf.format(dataHeight));
            jTextField_size.setText(v);
        }
        else{
            v = Double.isNaN(ratioScale)? "": ( ""+nf.format((long)Math.rint(ratioScale)));
            jTextField_size.setText(v);
        }
        updateSizeTooltip();
    }
    private void updateSizeTooltip(){
        if( getSizeMode() == 0){
            jTextField_size.setToolTipText( MessagesBundle.getMessage("Map_size_tooltip"));
        }
        else{
            jTextField_size.setToolTipText( MessagesBundle.getMessage("Map_scale_tooltip"));
        }

    }

    public void enableAll(){
        updateUIstatus(true);
    }
    public void disableAll(){
        updateUIstatus(false);
    }
    /**
     * The popup menu is not affected, so right-click copy, paste and clear stay available while
     * the fields are disabled.
     */
    private void updateUIstatus(boolean status){
        jLabel1.setEnabled(status);
        jTextField_cx.setEnabled(status);
        jLabel2.setEnabled(status);
        jTextField_cy.setEnabled(status);
        jComboBox_size.setEnabled(status);
        jTextField_size.setEnabled(status);
    }
}
