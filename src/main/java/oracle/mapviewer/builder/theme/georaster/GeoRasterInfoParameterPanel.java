/*
 * Shows a GeoRaster theme's base table and GeoRaster column in two read-only text fields and
 * tracks a modified flag for the enclosing parameter editor. Setters fill the fields and map null
 * to an empty string, while getters return the current text. The key listeners set the flag and
 * call fireStateChanged.
 */
package oracle.mapviewer.builder.theme.georaster;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.control.ParameterPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;

public class GeoRasterInfoParameterPanel extends ParameterPanel
{
  private JLabel jLabel3 = new JLabel();
  private JLabel jLabel4 = new JLabel();
  private JTextField basetableTxt = new JTextField();
  private JTextField georTxt = new JTextField();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private boolean modified = false;
  private JLabel label_Filler = new JLabel();

  /**
   * Exceptions from jbInit are printed and swallowed, so the panel can be left partly built.
   */
  public GeoRasterInfoParameterPanel()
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

  /**
   * Places the label and field pairs in rows 0 and 1, plus a filler in row 2 whose weighty of 1
   * keeps both rows at the top.
   */
  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(239, 85));
    this.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Georaster_theme_info")));
    jLabel3.setText(MessagesBundle.getMessage("Label_base_table"));
    jLabel4.setText(MessagesBundle.getMessage("Label_georaster_column"));
    basetableTxt.setEditable(false);
    georTxt.setEditable(false);

    this.add(georTxt, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 10), 0, 0));
    this.add(basetableTxt, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 10), 0, 0));
    this.add(jLabel4,          new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 5, 0), 0, 0));
    this.add(jLabel3,          new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
    this.add(label_Filler,            new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

    // A keyTyped event sets modified and notifies listeners even though the field is not editable,
    // so a keystroke counts as an edit while the text stays the same.
    basetableTxt.addKeyListener(new KeyListener()
      {
        public void keyPressed(KeyEvent e)
        {}
        public void keyReleased(KeyEvent e)
        {}
        public void keyTyped(KeyEvent e)
        {
          modified = true;
          fireStateChanged();
        }
      });
    georTxt.addKeyListener(new KeyListener()
    {
      public void keyPressed(KeyEvent e)
      {}
      public void keyReleased(KeyEvent e)
      {}
      public void keyTyped(KeyEvent e)
      {
        modified = true;
        fireStateChanged();
      }
    });

  }

  public String getBaseTable()
  {
    return basetableTxt.getText();
  }

  /**
   * Filling the field from code sends no key events, so modified is left unchanged; null shows as
   * an empty field.
   */
  public void setBaseTable(
      String table)
  {
    if (table == null)
      basetableTxt.setText("");
    else
      basetableTxt.setText(table);
  }

  public String getGeoRasterColumn()
  {
    return georTxt.getText();
  }

  /**
   * Same null handling as setBaseTable, for the GeoRaster column field.
   */
  public void setGeoRasterColumn(
      String geom)
  {
    if (geom == null)
      georTxt.setText("");
    else
      georTxt.setText(geom);
  }

  public boolean isModified()
  {
    return modified;
  }

  /**
   * Sets the flag directly without firing a state change.
   */
  public void setModified(
      boolean value)
  {
    modified = value;
  }
}
