package oracle.mapviewer.builder.mapcache;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.lbs.mapcache.util.Util;
import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

public class MCThemes_PanelScales extends ParameterPanel
{
    // Table of the defined scales
    private ScalesTableModel tableModel = new ScalesTableModel();
    private JTable jTable1 = new JTable(tableModel);
    private JScrollPane scrollPane = new JScrollPane(jTable1);

    // Action buttons
    private JButton btnAddlevel = new JButton();
    private JButton btnDeleteLevel = new JButton();
    private JButton btnCalculateLevels = new JButton();

    private boolean modified = false;
    private int selectedRow = -1;
    private MCThemes_PanelBounds panelBounds;

    public MCThemes_PanelScales()
    {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Construct the GUI of panel using the table of scales and the action
     * buttons and set up default properties
     * @throws Exception
     */
    private void jbInit() throws Exception
    {
        this.setLayout(new GridBagLayout());
        this.setSize(new Dimension(407, 196));
        this.setPreferredSize(new Dimension(407, 200));

        // Add Default Level and Generate buttons
        btnCalculateLevels.setText(MessagesBundle.getMessage("Button_generate"));
        btnCalculateLevels.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnCalculateLevels_actionPerformed(e);
            }
        });
        btnAddlevel.setText(MessagesBundle.getMessage("Button_add_level"));
        btnAddlevel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                addlevelButton_actionPerformed(e);
            }
        });
        btnDeleteLevel.setText(MessagesBundle.getMessage("Button_remove_level"));
        btnDeleteLevel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                dellevelButton_actionPerformed(e);
            }
        });
        this.add(scrollPane, new GridBagConstraints(0, 0, 3, 1, 1.0, 1.0
                ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 10, 0, 10), 0, 0));
        this.add(btnCalculateLevels, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
               ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
        this.add(btnAddlevel, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
               ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 0), 0, 0));
        this.add(btnDeleteLevel, new GridBagConstraints(2, 1, 1, 1, 1.0, 0.0
               ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 0, 10), 0, 0));

        // Single selection keeps selectedRow a single index, which add and delete rely on.
        jTable1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jTable1.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                // Skip intermediate events while the selection is still changing, so selectedRow
                // is updated once per change.
                if (e.getValueIsAdjusting())
                {
                    return;
                }
                selectedRow = jTable1.getSelectedRow();
                updateTableButtonsState();
            }
        });
        // No row is selected yet, so the Delete button starts disabled.
        updateTableButtonsState();
    }

    /**
     * Handles the Add Level button. Inserts a new record without scale after the
     * selected row, or appends it when no row is selected
     * @param e
     */
    private void addlevelButton_actionPerformed(ActionEvent e)
    {
        if (tableModel.getRowCount() == 0)
        {
            tableModel.addRecord("level0", null);
            jTable1.setRowSelectionInterval(0, 0);
            selectedRow = 0;
        }
        else
        {
            int row = selectedRow;
            // No row is selected - add at the end of the table
            if (row < 0)
            {
                // The row count before the add is the next free index, so appended names continue
                // the sequence.
                tableModel.addRecord("level"+tableModel.getRowCount(), null);
                jTable1.setRowSelectionInterval(tableModel.getRowCount()-1, tableModel.getRowCount()-1);
                selectedRow = tableModel.getRowCount()-1;
            }
            else
            {
                // Rebuild table and insert new row after the selected one
                Double [] scales = new Double[tableModel.getRowCount()+1];

                // Copy values up to and including the selected row
                for (int i = 0; i <= row; i++)
                {
                    scales[i] = (Double )tableModel.getValueAt(i, 1);
                }
                // Insert a new value after the selected row
                scales[row+1] = null;
                // Copy values below the inserted
                for (int i = row + 1; i < tableModel.getRowCount(); i++)
                {
                    scales[i+1] = (Double )tableModel.getValueAt(i, 1);
                }
                // Clear table and fill it with the values
                tableModel.clearData();
                for (int i = 0; i< scales.length; i++)
                {
                    tableModel.addRecord("level"+i, scales[i]);
                }
                jTable1.setRowSelectionInterval(tableModel.getRowCount()-1, tableModel.getRowCount()-1);
                selectedRow = tableModel.getRowCount()-1;
            }
        }
        modified = true;
        this.fireStateChanged();
    }

    public void setPanelBounds(MCThemes_PanelBounds bnd)
    {
        panelBounds = bnd;
    }

    /**
     * Listen for pressing Generate button in the panel and builds default set of scale levels.
     * It uses the number of zoom levels and minimum and maximum scales. If the scales are not set,
     * default values are computed from the bounds, meters per unit and DPI.
     * @param e some action from the action source
     */
    private void btnCalculateLevels_actionPerformed(ActionEvent e)
    {
        // panelBounds must be set through setPanelBounds before Generate is used.
        int nlevels = panelBounds.getZoomLevels();
        if (nlevels < 1)
        {
            JOptionPane.showMessageDialog(this, "Number of levels must be greater than 0.",
                    MessagesBundle.getMessage("Warning_message"),JOptionPane.WARNING_MESSAGE);
            return;
        }
        double minScale = panelBounds.getMinScale();
        double maxScale = panelBounds.getMaxScale();

        // If either bound is missing, both are recomputed and written back to panelBounds,
        // replacing the one that was set. This happens before the rebuild prompt, so the new
        // values stay even when the user declines.
        if (Double.isNaN(minScale) || Double.isNaN(maxScale))
        {
            JOptionPane.showMessageDialog(this,
                  "Minimum scale or/and maximum scale are not set properly. Default values will be assigned to them.",
                  MessagesBundle.getMessage("Warning_message"),JOptionPane.WARNING_MESSAGE);

            double mpu = panelBounds.getMPU();
            double minx = panelBounds.getXMin();
            double maxx = panelBounds.getXMax();
            double miny = panelBounds.getYMin();
            double maxy = panelBounds.getYMax();
            double D1 = Math.max(maxy - miny,maxx - minx) * mpu;
            double dpi = panelBounds.getDPI();
            // Real-world width of one 256-pixel tile: 0.0254 m per inch divided by dpi, times 256.
            // At 96 dpi this is 6.5024 / 96 ≈ 0.0677 m.
            double d = (1/dpi)*0.0254*256; // in m, dpi
            // The largest scale makes the larger extent of the bounds fit one 256-pixel tile. An
            // extent of 10000 units at 1 m per unit gives 10000 / 0.0677 ≈ 147,638.
            maxScale = D1 / d;
            // Each level halves the scale, so nlevels levels span a factor of 2^(nlevels-1). With
            // 5 levels, 147,638 / 16 ≈ 9,227.
            minScale = maxScale * Math.pow(2, -nlevels + 1);
            panelBounds.setMinScale(minScale);
            panelBounds.setMaxScale(maxScale);
        }

        // This is still reachable after the defaults, because NaN bounds, units or DPI make the
        // computed scales NaN.
        if (Double.isNaN(minScale))
        {
            JOptionPane.showMessageDialog(this, "Minimum scale is not a number.",
                      MessagesBundle.getMessage("Warning_message"),JOptionPane.WARNING_MESSAGE);
            return;
        }
        if (Double.isNaN(maxScale))
        {
            JOptionPane.showMessageDialog(this, "Maximum scale is not a number.",
                      MessagesBundle.getMessage("Warning_message"),JOptionPane.WARNING_MESSAGE);
            return;
        }
        // Existing rows are replaced only after the user confirms.
        if (tableModel.getRowCount() > 0)
        {
            String message = "Table with scale ranges has information. Rebuild scale ranges?";
            int sel = JOptionPane.showConfirmDialog(this, message, "Build Scale Ranges", JOptionPane.YES_NO_OPTION);
            if (sel != JOptionPane.YES_OPTION)
            {
                return;
            }
        }
        tableModel.clearData();
        // Order the pair so the series is always computed from the smaller to the larger scale.
        if (minScale > maxScale)
        {
            double tmp = minScale;
            minScale = maxScale;
            maxScale = tmp;
        }
        double scales[] = Util.calcScaleSeries(minScale, maxScale, nlevels);
        for(int i = 0; i < nlevels; i++)
        {
            // Exactly nlevels entries are read, so the returned series must hold at least that
            // many.
            tableModel.addRecord("level" + i, scales[i]);
        }
        jTable1.setRowSelectionInterval(0, 0);
        updateTableButtonsState();
        modified = true;
        fireStateChanged();
    }

    /**
     * Deletes selected row in the table and fire state changed event
     * @param e some action from the action source
     */
    private void dellevelButton_actionPerformed(ActionEvent e)
    {
        int row = selectedRow;
        if (row < 0)
        {
            return;
        }
        tableModel.removeRecord(selectedRow);
        // row was latest - move selection up
        if (tableModel.getRowCount() == 0)
        {
            // The table is empty, and -1 disables the Delete button below.
            selectedRow = -1;
        }
        else if (tableModel.getRowCount() == row)
        {
            jTable1.setRowSelectionInterval(row-1, row-1);
            selectedRow = row-1;
        }
        else
        {
            // rearrange names
            for (int i = row; i < tableModel.getRowCount(); i++)
            {
                tableModel.setValueAt("level" + (i), i, 0);
            }
            jTable1.setRowSelectionInterval(row, row);
            selectedRow = row;
        }
        updateTableButtonsState();
        modified = true;
        this.fireStateChanged();
    }

    /**
     * Return number of level defined in the table of scales
     * @return
     */
    public int getNumberOfLevelsFromTable() {
        return tableModel.getRowCount();
    }

    /**
     * Return level name for the given record in the table of scales
     * @param row record (level name) to return
     * @return
     */
    public String getLevelNameFromTable(int row) {
        return (String )tableModel.getValueAt(row, 0);
    }

    /**
     * Return scale value for the given record in the table of scales
     * @param row record (scale value) to return
     * @return
     */
    public double getScaleValueFromTable(int row) {
        // Rows added without a scale hold null. Report that as NaN so callers test it the same way
        // as unset bounds.
        Double value = (Double )tableModel.getValueAt(row, 1);
        if (value == null)
        {
            return Double.NaN;
        }
        return value.doubleValue();
    }

    /**
     * Enables/disables action buttons if a row is/is not selected
     */
    private void updateTableButtonsState()
    {
        if (selectedRow < 0)
        {
            btnDeleteLevel.setEnabled(false);
        }
        else
        {
            btnDeleteLevel.setEnabled(true);
        }
    }

    /**
     * Return current set of scales in the table of scales
     * @return
     */
    public Double [] getScaleValues()
    {
        // An empty table yields null, not an empty array.
        if (tableModel.getRowCount() < 1)
        {
            return null;
        }
        Double [] scales = new Double[tableModel.getRowCount()];
        for (int i = 0; i < tableModel.getRowCount(); i++)
        {
            scales[i] = (Double )tableModel.getValueAt(i, 1);
        }
        return scales;
    }

    /**
     * Clear all records in the table of scales
     */
    public void clearTable()
    {
        // This neither marks the panel modified nor fires a state change, so populateTable leaves
        // the panel unmodified too.
        while (tableModel.getRowCount() > 0)
        {
            tableModel.removeRecord(0);
        }
    }

    /**
     * Populate table with scales. Scale names will be generated automatically
     * using zoom levels
     * @param scales array of scales to be fill the table
     */
    public void populateTable(double [] scales)
    {
        clearTable();

        // A null array leaves the table empty after clearing.
        if (scales == null)
        {
            return;
        }

        for (int i = 0; i < scales.length; i++)
        {
            tableModel.addRecord("level" + i, scales[i]);
        }
    }
}
