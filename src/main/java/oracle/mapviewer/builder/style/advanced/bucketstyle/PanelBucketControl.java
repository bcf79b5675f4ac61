/*
 * Shows a single row of six icon buttons, with tooltips for inserting, deleting and moving rows,
 * for a bucket table passed in together with a model-type string. Each button's listener forwards
 * to its own handler method. The insert handler does work only when the type equals
 * "VariableMarkerStyle": it casts the table's model to VariableMarkerTableModel, asks it to add a
 * bucket at the selected row, and then selects the following row.
 */
package oracle.mapviewer.builder.style.advanced.bucketstyle;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;

import oracle.mapviewer.builder.resource.icon.Icons;
import oracle.mapviewer.builder.style.advanced.variablemarker.VariableMarkerTableModel;

public class PanelBucketControl extends JPanel 
{
  /**
   * Model-type names compared with equals against the type given to the constructor; only MARKER
   * leads to table changes in the add handler.
   */
  static final String BUCKET      = "BucketStyleRange";
  static final String COLLECTION  = "BucketStyleCollection";
  static final String COLORSCHEME = "ColorSchemeStyle";
  static final String MARKER      = "VariableMarkerStyle";
  
  private String    modelType = null;
  private JTable    jTableBuckets = null;
  /**
   * Row index read from the table in the add handler; -1 means no row was selected.
   */
  private int       selectedBucket = -1;
  private Icons     icons = new Icons();
  /**
   * Each icon is loaded as a resource relative to the Icons class.
   */
  private ImageIcon addIcon  = new ImageIcon(icons.getClass().getResource("addnew.gif"));
  private ImageIcon delIcon  = new ImageIcon(icons.getClass().getResource("deleterec.gif"));
  private ImageIcon topIcon  = new ImageIcon(icons.getClass().getResource("firstrec.gif"));
  private ImageIcon upIcon   = new ImageIcon(icons.getClass().getResource("prevrec.gif"));
  private ImageIcon downIcon = new ImageIcon(icons.getClass().getResource("nextrec.gif"));
  private ImageIcon endIcon  = new ImageIcon(icons.getClass().getResource("lastrec.gif"));
  public  JButton   jButtonAddNewBucket     = new JButton(addIcon);
  public  JButton   jButtonDeleteBucket     = new JButton(delIcon);
  public  JButton   jButtonMoveTopBucket    = new JButton(topIcon);
  public  JButton   jButtonMoveUpBucket     = new JButton(upIcon);   
  public  JButton   jButtonMoveDownBucket   = new JButton(downIcon); 
  public  JButton   jButtonMoveBottomBucket = new JButton(endIcon);
  
  /**
   * The model type must not be null because the add handler calls equals on it; the table
   * reference is kept for later clicks.
   */
  public PanelBucketControl(String model, JTable table)
  {
    super();
    try
    {
      modelType = model;
      jTableBuckets = table;
      
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  private void jbInit() throws Exception 
  {
    int DEFSPWIDTH = 350;
    // One row of six equal cells with 20-pixel horizontal gaps, so every button gets the same
    // width.
    this.setLayout(new GridLayout(1, 6, 20, 5));
    this.setPreferredSize(new Dimension(DEFSPWIDTH - 10, 20));              
    this.add(jButtonAddNewBucket);
    jButtonAddNewBucket.setToolTipText("Insert an Empty Row");
    this.add(jButtonDeleteBucket);
    jButtonDeleteBucket.setToolTipText("Delete a Row");
    this.add(jButtonMoveTopBucket);
    jButtonMoveTopBucket.setToolTipText("Move To Top");
    this.add(jButtonMoveUpBucket);
    jButtonMoveUpBucket.setToolTipText("Move Up One Row");
    this.add(jButtonMoveDownBucket);
    jButtonMoveDownBucket.setToolTipText("Move Down One Row");
    this.add(jButtonMoveBottomBucket);
    jButtonMoveBottomBucket.setToolTipText("Move To Bottom");

    jButtonAddNewBucket.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonAddNewBucket_actionPerformed(e);
      }
    });
    jButtonDeleteBucket.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonDeleteBucket_actionPerformed(e);
      }
    });
    jButtonMoveTopBucket.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonMoveTopBucket_actionPerformed(e);
      }
    });
    jButtonMoveUpBucket.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonMoveUpBucket_actionPerformed(e);
      }
    });
    jButtonMoveDownBucket.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonMoveDownBucket_actionPerformed(e);
      }
    });
    jButtonMoveBottomBucket.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButtonMoveBottomBucket_actionPerformed(e);
      }
    });    
  }
  
  /**
   * For the marker type, addNewBucket receives the selected row, or -1 when none is selected. When
   * a row was selected, the selection then moves one row down, so with row 2 selected, row 3
   * becomes selected.
   */
  private void jButtonAddNewBucket_actionPerformed(ActionEvent e)
  {
    if (modelType.equals(BUCKET))
    {
      
    }
    else if (modelType.equals(COLLECTION))
    {

    }
    else if (modelType.equals(COLORSCHEME))
    {
      
    }
    else if (modelType.equals(MARKER))
    {
      VariableMarkerTableModel markerRangeBucketModel = 
                          (VariableMarkerTableModel)jTableBuckets.getModel();
      selectedBucket = jTableBuckets.getSelectedRow();
      markerRangeBucketModel.addNewBucket(selectedBucket);
    }
    if (selectedBucket != -1)
      jTableBuckets.setRowSelectionInterval(selectedBucket + 1, selectedBucket + 1);
  }
  
  private void jButtonDeleteBucket_actionPerformed(ActionEvent e)
  {
    
  }
  
  private void jButtonMoveTopBucket_actionPerformed(ActionEvent e)
  {
    
  }
  
  private void jButtonMoveUpBucket_actionPerformed(ActionEvent e)
  {
    
  }
  
  private void jButtonMoveDownBucket_actionPerformed(ActionEvent e)
  {
    
  }
  
  private void jButtonMoveBottomBucket_actionPerformed(ActionEvent e)
  {
    
  }
}
