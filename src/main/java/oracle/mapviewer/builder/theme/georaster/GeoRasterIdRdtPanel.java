/*
 * Offers a combo box of GeoRaster entries written as "id:rasterTable" strings, plus a check box
 * that decides whether the raster table part is reported. The getters split the selected item at
 * the first colon. For "17:RDT_1", getGeoRasterId gives "17", and getRasterTableName gives "RDT_1"
 * when the box is ticked and null otherwise. Each action event from either control sets the
 * modified flag and calls fireStateChanged. The setters save and restore the flag around their
 * changes, so loading data leaves it as it was.
 */
package oracle.mapviewer.builder.theme.georaster;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

public class GeoRasterIdRdtPanel extends ParameterPanel
{
    private boolean modified = false;
    private JLabel idLabel = new JLabel();
    private JComboBox idComboBox = new JComboBox();
    private JCheckBox rdtCheckBox = new JCheckBox();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    
    public GeoRasterIdRdtPanel()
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
    private void jbInit() throws Exception
    {
        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(181, 58));
        rdtCheckBox.setText(MessagesBundle.getMessage("Label_raster_table"));
        // The raster table part is included by default.
        rdtCheckBox.setSelected(true);
        rdtCheckBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                rdtCheckBox_actionPerformed(e);
            }
        });
        idLabel.setText(MessagesBundle.getMessage("Label_id_rdt"));
        idComboBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                idComboBox_actionPerformed(e);
            }
        });
        this.add(idLabel,
                 new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 5, 6));
        this.add(idComboBox,
                 new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 11), 101, 0));
        this.add(rdtCheckBox,
                 new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.NONE, new Insets(10, 0, 2, 0), 0, -3));
    }  
    
    public String getGeoRasterId()
    {
        if (idComboBox.getItemCount() == 0)
            return null;
        String id = (String)idComboBox.getSelectedItem();
        int end = id.indexOf(":");
        return id.substring(0,end);
    }
    
    public void setGeoRasterId(String id) 
    {
        if (id == null)
            return;
        // Selecting an item makes the combo box fire an action event, which sets modified to true.
        // The saved value is put back afterwards, though fireStateChanged has still been called.
        boolean oldvalue = this.modified;
        int count = idComboBox.getItemCount();
        for (int i = 0; i < count ; i ++)
        {
            String idrdt = (String) idComboBox.getItemAt(i);
            int index = idrdt.indexOf(":");
            String substr = idrdt.substring(0,index);
            // The match ignores case and stops at the first item whose id part equals the
            // argument. If no item matches, the selection stays as it was.
            if (substr.equalsIgnoreCase(id) )
            {
                idComboBox.setSelectedIndex(i);
                this.modified = oldvalue;
                return;   
            }       
        }
        this.modified = oldvalue;
    }

    public void setGeoRasterIdWithRasterTable(String idrdt)
    {
        if (idrdt == null)
            return;
        boolean oldvalue = this.modified;
        // The argument must equal the whole "id:table" item. For a combo box that is not editable,
        // setSelectedItem leaves the selection unchanged when no item equals it.
        idComboBox.setSelectedItem(idrdt);
        this.modified = oldvalue;
    }
    
    public void setGeoRasterIds(String[] idrdts)
    {
        boolean oldvalue = this.modified;
        // Items are removed even when the array is null, so a null argument leaves the combo box
        // empty.
        idComboBox.removeAllItems();
        if (idrdts == null)
        {
           this.modified = oldvalue;
           return;     
        }
        if (idrdts.length > 0)
        {
            for (int i = 0; i < idrdts.length; i ++)
            {
                idComboBox.addItem(idrdts[i]);
            }
            // The first entry is selected so that the getters have a selection to split right
            // after loading.
            idComboBox.setSelectedIndex(0);   
        }
        this.modified = oldvalue;
    }
    
    public String getRasterTableName()
    {
       if (idComboBox.getItemCount() == 0)
           return null;
       if (getRasterTableSelection())
       {
           String id = (String)idComboBox.getSelectedItem();
           int end = id.length();
           // ini+1 skips the colon itself. With end set to the full length, the table name is the
           // rest of the item, including any later colons.
           int ini = id.indexOf(":");
           return id.substring(ini+1,end);
       }
       return null;  
    }
    
    public boolean getRasterTableSelection()
    {
        return rdtCheckBox.isSelected(); 
    }
        
    public void setRasterTableSelection(boolean value)
    {
        boolean oldvalue = this.modified;
        rdtCheckBox.setSelected(value);
        this.modified = oldvalue;
    }
    
    public void enableItems()
    {
        idComboBox.setEnabled(true);
        rdtCheckBox.setEnabled(true);
    }
    
    public void disableItems()
    {
        idComboBox.setEnabled(false);
        rdtCheckBox.setEnabled(false);
    }
       
    private void idComboBox_actionPerformed(ActionEvent e)
    
    {
        modified = true;
        fireStateChanged();
    }
    
    private void rdtCheckBox_actionPerformed(ActionEvent e)
    {
        modified = true;
        fireStateChanged();       
    }
  
    public boolean isModified()
    {
        return modified;    
    }

    /**
     * This is the only way to clear the flag, since the event handlers only ever set it to true.
     */
    public void setModified(boolean value)
    {
        modified = value;
    }
}
