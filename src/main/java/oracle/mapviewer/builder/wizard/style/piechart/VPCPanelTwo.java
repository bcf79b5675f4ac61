/*
 * A wizard page wrapping a VariablePieChartParameterPanel in which the pie slices are defined.
 * Slice names are fixed (not editable) and the size unit is disabled. setPieSlices replaces the
 * slice rows from a list of labels, and wizardValidatePage keeps the wizard on this page until
 * there is at least one slice.
 */
package oracle.mapviewer.builder.wizard.style.piechart;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.wizard.WizardEvent;
import oracle.bali.ewt.wizard.WizardValidateListener;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.advanced.piechart.VariablePieChartParameterPanel;

public class VPCPanelTwo extends JPanel implements WizardValidateListener
{
    private VariablePieChartParameterPanel piePanel = new VariablePieChartParameterPanel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    
    /**
     * Palette assigned by position in setPieSlices: the first seven labels get these colors in
     * order, and any later label gets black.
     */
    Color[] colors = {Color.black, Color.red, Color.green, Color.blue,
                        Color.yellow, Color.cyan, Color.gray};

    public VPCPanelTwo()
    {
        try
        {
            jbInit();
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        this.setLayout(gridBagLayout1);
        this.setSize( new Dimension( 352, 295 ) );
        this.add(piePanel, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 20, 10, 20), 0, 0));
        // Names come from setPieSlices, so they are locked; the control buttons start in edit mode
        // with no row selected.
        piePanel.getTableModel().setNameEditable(false);
        piePanel.getControlButtonsPanel().setEditMode(true);
        piePanel.getControlButtonsPanel().setSelectedRow(-1);
        piePanel.setSizeUnitEnabled(false);
    }

    public void wizardValidatePage(WizardEvent event)
    {
        // Casting the event to Cancelable and cancelling it stops the wizard from advancing.
        if( piePanel.getNumberOfSlices() < 1)
        {
            JOptionPane.showMessageDialog( this, MessagesBundle.getMessage("Undefined_pie_slices"),
                                           MessagesBundle.getMessage("Warning_message"),
                                           JOptionPane.WARNING_MESSAGE );
            ((Cancelable)event).cancel();
            return;
        }
    }

    public VariablePieChartParameterPanel getPieChartPanel()
    {
        return piePanel;
    }
    
    /**
     * A null array leaves the current slices untouched; otherwise the table is cleared first, so
     * repeated calls replace rather than append. With nine labels, the eighth and ninth are black.
     */
    public void setPieSlices(String[] labels)
    {
        if( labels == null)
            return;
        piePanel.getTableModel().clearData();
        for(int i = 0; i < labels.length; i++)
        {
            if( i < colors.length )
                piePanel.getTableModel().addNewSlice(-1, labels[i], colors[i]);
            else
                piePanel.getTableModel().addNewSlice(-1, labels[i], Color.black);
        }            
    }
}
