package oracle.mapviewer.builder.control;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.AttributeValueTablePanel;

/**
 * A panel displays the image of an aggregated geometry, and a table of its 
 * attribute values.
 * 
 * @depend oracle.mapviewer.builder.util.AttributeValueTablePanel
 */
public class TerritoryAggregatePanel extends JPanel {
  private AttributeValueTablePanel tablePanel = new AttributeValueTablePanel();
  private JLabel jLabel1 = new JLabel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  /**
   * Draws its image unscaled at the panel's top-left corner. Any part larger than the panel is
   * clipped.
   */
  private class IconPanel extends JPanel{
    Image image = null;
    /**
     * paint the image representing a geometry
     * 
     * @param g  the graphic context of the panel
     */
    public void paintComponent(Graphics g) {
      super.paintComponent(g);
      // No observer is passed, so an image still loading is not repainted when it finishes.
      g.drawImage(image, 0, 0, null);
    }

    /**
     * set the image for the given geometry
     * 
     * @param img  the image of the aggregated geometry
     */
    public void setImage(Image img) {
      image = img;
    }
  }

  private IconPanel jPanel1 = new IconPanel();

  /**
   * constructor
   */
  public TerritoryAggregatePanel() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * initialize user interface
   * 
   * @throws Exception
   */
  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(290, 324));

    jPanel1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
    jLabel1.setText(MessagesBundle.getMessage("Label_aggregated_geometry"));
    this.add(jLabel1,
             new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                    , GridBagConstraints.WEST
                                    , GridBagConstraints.NONE,
                                    new Insets(5, 20, 0, 0), 0, 0));
    // The panel has no preferred size from its image. The 64-pixel internal padding is what gives
    // it room to show one.
    this.add(jPanel1,
             new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                    ,GridBagConstraints.CENTER
                                    , GridBagConstraints.NONE,
                                    new Insets(5, 10, 0, 0), 64, 64));
    // The table spans two columns and takes all extra space in both directions because both
    // weights are 1.0.
    this.add(tablePanel,
             new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0
                                    ,GridBagConstraints.CENTER
                                    , GridBagConstraints.BOTH,
                                    new Insets(10, 10, 0, 10), 0, 0));
  }

  /**
   * get the attribute table component in the built-in table panel
   * 
   * @return the built-in table panel
   */
  public AttributeValueTablePanel getTablePanel() {
    return tablePanel;
  }

  /**
   * set the image content to be diplayed on the top panel
   * 
   * @param img  an image of the geometry
   */
  public void setAggregateGeometryImage(Image img) {
    // A null image is ignored and the previous image stays shown, so this method cannot clear it.
    if(img==null)
      return;

    jPanel1.setImage(img);
    jPanel1.repaint();
  }
}
