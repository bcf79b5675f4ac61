/*
 * Wraps a PieChartParameterPanel that edits one entry per pie slice, configured so that slice
 * names cannot be edited and the radius is set to 5 with its unit control disabled. setPieSlices
 * fills the slices from a list of labels, and the page passes validation only once at least one
 * slice exists.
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
import oracle.mapviewer.builder.style.advanced.piechart.PieChartParameterPanel;

/**
 * Second panel in pie charts wizard.
 * The panel contains controls for setting properties for slices.
 */
public class PCPanelTwo extends JPanel
  implements WizardValidateListener
{
  private PieChartParameterPanel piePanel = new PieChartParameterPanel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  /**
   * Colors handed out by slice position; the first eight slices get these in order.
   */
  Color[] colors =
  {
    Color.black, Color.red, Color.green, Color.blue,
    Color.yellow, Color.cyan, Color.gray, Color.magenta
  };

  public PCPanelTwo()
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
    this.setLayout( gridBagLayout1 );
    this.setSize( new Dimension( 352, 295 ) );
    this.add( piePanel, new GridBagConstraints( 0, 1, 2, 1, 1.0, 1.0,
                                                GridBagConstraints.CENTER,
                                                GridBagConstraints.BOTH,
                                                new Insets( 10, 20, 10, 20 ),
                                                0, 0 ) );
    // Slice names come from setPieSlices, so the table keeps them read-only.
    piePanel.getTableModel().setNameEditable( false );
    piePanel.getControlButtonsPanel().setEditMode( true );
    piePanel.getControlButtonsPanel().setSelectedRow( -1 );
    piePanel.setPieRadius( 5f );
    piePanel.setPieRadiusUnitEnabled( false );
  }

  public void wizardValidatePage( WizardEvent event )
  {
    // Cancels the page with a warning while the table has no slices.
    if( piePanel.getNumberOfSlices() < 1 )
    { // there is no slice data
      JOptionPane.showMessageDialog( this,
                                     MessagesBundle.getMessage( "Undefined_pie_slices" ), //$NON-NLS-1$
                                     MessagesBundle.getMessage( "Warning_message" ), //$NON-NLS-1$
                                     JOptionPane.WARNING_MESSAGE );
      ( ( Cancelable )event ).cancel();
      return;
    }
  }

  public PieChartParameterPanel getPieChartPanel()
  {
    return piePanel;
  }

  /**
   * A null array keeps the current slices; otherwise they are cleared and rebuilt. With ten
   * labels, slices 0 to 7 get black, red, green, blue, yellow, cyan, gray and magenta, and slices
   * 8 and 9 get black.
   */
  public void setPieSlices( String[] labels )
  {
    if( labels == null )
      return;
    piePanel.getTableModel().clearData();
    for( int i = 0; i < labels.length; i++ )
    {
      if( i < 8 )
      {
        piePanel.getTableModel().addNewSlice( -1, labels[i],
                                              colors[i] );
      }
      else
      {
        piePanel.getTableModel().addNewSlice( -1, labels[i],
                                              Color.black );
      }
    }
  }
}
