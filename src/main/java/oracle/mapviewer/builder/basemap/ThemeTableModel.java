package oracle.mapviewer.builder.basemap;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.messages.MessagesBundle;

/** 
 * Theme table model to display a list of themes. Especially,
 * themes in a selected themes table in the basemap editor.
 */
public class ThemeTableModel extends AbstractTableModel
{
    ArrayList themes = null;   
    Vector allThemeNames = new Vector();
    
    public void setThemes(ArrayList themes)
    {
        // Held by reference; names set here are not added to allThemeNames.
        this.themes = themes; 
        fireTableDataChanged();       
    }
    
    public ArrayList getThemes()
    {
        return this.themes;
    }
    
    /**
     * Get the value at a specific cel
     * @param row - row
     * @param col - column
     * @return value
     */
    public Object getValueAt(int row, int col)
    {
        // The column is ignored since there is only one. Elements must be Strings or the cast
        // throws.
        if (themes != null && themes.size() > row)
        {
            String name = (String)themes.get(row);
            return name;
        }
        return null;
    }
    
    /**
     * Get row count
     * @return row count
     */
    public int getRowCount()
    {
       return ((themes!=null)?themes.size():0);
    }    
    
    /**
     * Get column count
     * @return column count
     */
    public int getColumnCount()
    {
        return 1;
    }
    
    /**
     * Gets the class of the column.
     * @param col - column number
     * @return class.
     */
    public Class getColumnClass(int col)
    {
        if (col == 0)
            return String.class;
        else
            return Object.class;
    }
    
    public String getColumnName(int col)
    {
        if (col == 0)
            return MessagesBundle.getMessage("Table_theme_names");
        else return null;
    }
 
    /**
     * Get theme name of a particular row
     * @param idx - row index
     * @return name
     */
    public String getThemeName(int idx)
    {
        if (themes == null) return null;
        
        if (idx >= 0 && idx < themes.size())
        {
            return (String)(themes.get(idx));
        }
        return null;
    }
    
    /**
     * Load the user theme names
     * @param names
     * @return load result
     */
    public boolean loadThemeNames(ArrayList names)
    {
        // themes is cleared before the null check, so a null list leaves the table with no rows
        // and returns false. A non-null list is kept, not copied, so later changes to it show in
        // the table.
        themes = null;
        if (names == null) return false;
        
        themes = names;
        for (int i=0; i<names.size(); i++)
        {
            allThemeNames.add(names.get(i));
        }
        fireTableDataChanged();
        return true;
    }
    
    /**
     * Selects a particular theme row
     * @param name   theme name
     * @param jTable table component
     * @return selected index, or -1 if not found
     */
    public int setThemeRowSelection(String name, JTable jTable)
    {
        int idx = -1;
        if ((themes != null) && (themes.size() > 0))
        {
            for (int i=0; i<themes.size(); i++)
            {
                String themeName = (String)(themes.get(i));
                // Case-insensitive, and the first match wins. A null name matches nothing, which
                // clears the selection.
                if (themeName.equalsIgnoreCase(name))
                {
                    idx = i;
                    break;
                }
            }
        }
        
        if (idx >= 0)
        {
            jTable.setRowSelectionInterval(idx, idx);
        }
        else
        {
            jTable.clearSelection();
        }
        
        return idx;
    }

    /**
     * Checks every name ever passed to loadThemeNames, since allThemeNames is only added to, never
     * cleared. The match uses equals, so case matters here, unlike setThemeRowSelection.
     */
    boolean isUniqueName(String name)
    {
        if (allThemeNames != null && allThemeNames.indexOf(name) != -1)
            return false;
        
        return true;
    }
}
