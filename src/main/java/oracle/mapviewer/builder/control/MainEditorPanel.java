/*
 * Stacks a given editor panel above an action panel built around the same editor, inside a lowered
 * bevel border. The editor gets weighty 0.8 and the action row 0.2 of any extra height.
 */
package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

public class MainEditorPanel extends JPanel
{
  private EditorPanel editPane = new EditorPanel();
  private ActionPanel actionPane = new ActionPanel( null );
  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  public MainEditorPanel( EditorPanel editor )
  {
    // Replaces the default panels created by the field initializers, so both parts refer to the
    // caller's editor.
    editPane = editor;
    actionPane = new ActionPanel( editor );
    try
    {
      jbInit();
    }
    catch ( Exception e )
    {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    this.setSize( new Dimension( 480, 407 ) );
    this.setBorder( BorderFactory.createBevelBorder( BevelBorder.LOWERED ) );
    // A 200 by 200 minimum stops the layout from shrinking the editor below that size.
    editPane.setMinimumSize( new Dimension(200, 200) );
    // The action panel is in row 1, placed below the editor in row 0.
    this.add( actionPane,
             new GridBagConstraints(0, 1, 1, 1, 1.0, 0.2
                                    ,GridBagConstraints.SOUTH,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(0, 0, 2, 1), 5, 5));
    this.add( editPane,
             new GridBagConstraints(0, 0, 1, 1, 1.0, 0.8
                                    ,GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.BOTH,
                                    new Insets(0, 0, 0, 1), 0, 0 )  );
  }

  
}
