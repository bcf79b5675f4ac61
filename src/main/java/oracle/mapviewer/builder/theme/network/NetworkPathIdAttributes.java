/*
 * Edits one network path's settings through three widgets. It shows a read-only path id, a
 * visibility check box, and a StyleNamePanel that offers only Line and Color styles. Each getter
 * and setter reads or writes one of these widgets directly. The constructor stores the style
 * manager and user name before building the layout, because the layout step hands both to the
 * style panel.
 */
package oracle.mapviewer.builder.theme.network;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.control.StyleNamePanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;

public class NetworkPathIdAttributes extends JPanel
{
  private StyleManager styManager=null;
  private String userName=null;
  private StyleNamePanel stylenamePanel = new StyleNamePanel();
  private JLabel jLabel1 = new JLabel();
  private JTextField pathIdTxt = new JTextField();
  private JCheckBox jCheckBox1 = new JCheckBox();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JLabel label_Filler = new JLabel();

  /**
   * Constructor
   * @param stymgr Style manager
   * @param user   Map viewer user name
   */
  public NetworkPathIdAttributes(StyleManager stymgr, String user)
  {
    // Both fields must be set before jbInit runs, since jbInit passes them on to stylenamePanel.
    styManager=stymgr;
    userName=user;
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Initialization
   * @throws Exception Any exception
   */
  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(262, 116));
    this.setBorder(BorderFactory.createTitledBorder(
      MessagesBundle.getMessage("Network_path")));

    // Gives the style chooser the same manager and user as this panel, and limits it to Line and
    // Color styles.
    stylenamePanel.setStyleManager(styManager);
    stylenamePanel.setUserName(userName);
    String[]styleFilter={"Line","Color"};
    stylenamePanel.setStyleFilters(styleFilter);
    String[]labelFilter={"Text"};

    jLabel1.setText(MessagesBundle.getMessage("Label_pathid"));

    // The id starts as "0" and is not editable, so it changes only through setPathId.
    pathIdTxt.setText("0");
    pathIdTxt.setEditable(false);

    jCheckBox1.setText(MessagesBundle.getMessage("Label_visible"));

    this.add(jCheckBox1,
      new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
        GridBagConstraints.NONE, new Insets(5, 35, 0, 0), 9, -3));
    this.add(pathIdTxt,
      new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(5, 2, 0, 0), 23, 1));
    this.add(jLabel1,
      new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));

    // A filler label in row 2 of the style panel, with vertical weight 1.0, takes up the spare
    // height below that panel's own rows.
    stylenamePanel.add(label_Filler,
      new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add(stylenamePanel,
      new GridBagConstraints(0, 1, 4, 1, 1.0, 0.0, GridBagConstraints.WEST,
        GridBagConstraints.BOTH, new Insets(10, 10, 10, 11), 0, 0));
  }

  /**
   * Get path ID
   * @return   Path ID
   */
  public String getPathId()
  {
    return pathIdTxt.getText();
  }

  /**
   * Set path ID
   * @param id   Path ID
   */
  public void setPathId(String id)
  {
    // A null id shows as "0", the same value the field starts with, so getPathId never returns the
    // text of a null.
    if(id==null)
    {
      pathIdTxt.setText("0");
    }
    else
    {
      pathIdTxt.setText(id);
    }
  }

  /**
   * Get path style
   * @return Path style name
   */
  public String getPathStyle()
  {
    return stylenamePanel.getStyleName();
  }

  /**
   * Set path style
   * @param style Path style name 
   */
  public void setPathStyle(String style)
  {
    stylenamePanel.setStyleName(style);
  }

  /**
   * Get path visibility
   * @return   Status
   */
  public boolean getVisibility()
  {
    return jCheckBox1.isSelected();
  }

  /**
   * Set path visibility
   * @param status   Status
   */
  public void setVisibility(boolean status)
  {
    jCheckBox1.setSelected(status);
  }
}
