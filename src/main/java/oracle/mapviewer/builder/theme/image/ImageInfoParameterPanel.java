/*
 * Shows an image theme's base table and MBR column as read-only text and lets the user edit the
 * image column. Only typing in the image column sets the modified flag and fires a state change.
 * The setters change the text without doing either, and they show null values as empty fields.
 */
package oracle.mapviewer.builder.theme.image;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

/**
 * Shows the image theme's base table, its MBR column (read-only) and the column holding the
 * images.
 */
public class ImageInfoParameterPanel extends ParameterPanel
{
  private JTextField basetableTxt = new JTextField();
  private JTextField mbrTxt = new JTextField();
  private JTextField imageTxt = new JTextField();
  private boolean modified = false;

  public ImageInfoParameterPanel()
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
    this.setLayout(new GridBagLayout());
    this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Image_theme_info")));
    // Both fields are read-only, so the image column is the only value the user can change here.
    basetableTxt.setEditable(false);
    mbrTxt.setEditable(false);
    // labels[i] pairs with fields[i] in row i. The first row gets a top inset of 10 and the rest
    // get 5.
    String[] labels = { "Label_base_table", "Label_mbr_column", "Label_image_column" };
    JTextField[] fields = { basetableTxt, mbrTxt, imageTxt };
    for (int i = 0; i < labels.length; i++)
    {
      this.add(new JLabel(MessagesBundle.getMessage(labels[i])),
               new GridBagConstraints(0, i, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                                      GridBagConstraints.NONE,
                                      new Insets(i == 0 ? 10 : 5, 10, 0, 0), 0, 0));
      this.add(fields[i], new GridBagConstraints(1, i, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                 GridBagConstraints.HORIZONTAL,
                                                 new Insets(i == 0 ? 10 : 5, 10, 0, 10), 0, 0));
    }
    // A filler row with weighty 1.0 keeps the three rows at the top of the titled border.
    this.add(new JLabel(), new GridBagConstraints(0, labels.length, 1, 1, 0.0, 1.0,
                                                  GridBagConstraints.WEST,
                                                  GridBagConstraints.NONE,
                                                  new Insets(0, 0, 0, 0), 0, 0));
    imageTxt.addKeyListener(new KeyAdapter()
      {
        public void keyTyped(KeyEvent e)
        {
          // modified is set before listeners are fired, so they see isModified() return true.
          modified = true;
          fireStateChanged();
        }
      });
  }

  public String getBaseTable()
  {
    // Returns "" rather than null when the table was set from null.
    return basetableTxt.getText();
  }

  public void setBaseTable(String table)
  {
    basetableTxt.setText(table == null ? "" : table);
  }

  public String getMBRColumn()
  {
    return mbrTxt.getText();
  }

  public void setMBRColumn(String column)
  {
    mbrTxt.setText(column == null ? "" : column);
  }

  public String getImageColumn()
  {
    // Returned untrimmed, exactly as typed.
    return imageTxt.getText();
  }

  public void setImageColumn(String column)
  {
    imageTxt.setText(column == null ? "" : column);
  }

  public boolean isModified()
  {
    return modified;
  }

  public void setModified(boolean value)
  {
    modified = value;
  }
}
