/*
 * Shows a tile layer's name in a heading label and its definition in a read-only scrolled text
 * area. Two editable fields hold the server and the data source. The caller fills the definition
 * and the fields through the setters and reads the server and data source back, trimmed, through
 * the getters.
 */
package oracle.mapviewer.builder.mapcache;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * Shows a tile layer's definition, with the map server and data source that serve it.
 */
public class MCTileLayerPanel extends JPanel
{
  private JLabel nameLabel = new JLabel();
  private JTextArea definitionArea = new JTextArea();
  private JLabel serverLabel = new JLabel();
  private JTextField serverTxt = new JTextField();
  private JLabel dsrcLabel = new JLabel();
  private JTextField dsrcTxt = new JTextField();

  public MCTileLayerPanel(String tileLayer)
  {
    super(new GridBagLayout());
    // The layer name is appended after a space to the localized label and stays fixed for the life
    // of the panel; a null name shows as "null".
    nameLabel.setText(MessagesBundle.getMessage("Label_tile_layer") + " " + tileLayer);
    definitionArea.setEditable(false);
    serverLabel.setText(MessagesBundle.getMessage("Label_mapviewer_server"));
    dsrcLabel.setText(MessagesBundle.getMessage("Label_data_source"));
    add(nameLabel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                          GridBagConstraints.NONE,
                                          new Insets(10, 10, 5, 10), 0, 0));
    // The definition area is the only cell with weighty, so it takes all extra height while the
    // two field rows keep their natural height.
    add(new JScrollPane(definitionArea),
        new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                               GridBagConstraints.BOTH, new Insets(0, 10, 5, 10), 0, 0));
    add(serverLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                            GridBagConstraints.NONE,
                                            new Insets(5, 10, 5, 5), 0, 0));
    add(serverTxt, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                          GridBagConstraints.HORIZONTAL,
                                          new Insets(5, 5, 5, 10), 0, 0));
    add(dsrcLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                          GridBagConstraints.NONE,
                                          new Insets(5, 10, 10, 5), 0, 0));
    add(dsrcTxt, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(5, 5, 10, 10), 0, 0));
  }

  public void setDefinition(String definition)
  {
    definitionArea.setText(definition);
    // Resetting the caret to 0 makes a long definition open at its first line.
    definitionArea.setCaretPosition(0);
  }

  public String getMapViewerServer()
  {
    // Surrounding spaces are dropped, so " myserver " comes back as "myserver" and a field of
    // blanks as an empty string.
    return serverTxt.getText().trim();
  }

  public void setMapViewerServer(String server)
  {
    serverTxt.setText(server);
  }

  public String getMapViewerDataSource()
  {
    // Trimmed the same way as the server field.
    return dsrcTxt.getText().trim();
  }

  public void setMapViewerDataSource(String dataSource)
  {
    dsrcTxt.setText(dataSource);
  }
}
