/*
 * Panel combining a label with the loaded font's family, a combo box of point sizes and a
 * scrollable TTFontPanel showing the glyphs. Loading a font, from a Font object or a file path,
 * passes it to the glyph panel and then reapplies the selected size, so the grid is laid out at
 * that size. Choosing a size calls setPointSize on the glyph panel, and the selected character is
 * read back from that panel.
 */
package oracle.mapviewer.builder.truetypefont;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import oracle.mapviewer.builder.messages.MessagesBundle;

public class TTFontViewer extends JPanel {
  /**
   * Glyph sizes offered in points. Index 5 is 24, the initial selection.
   */
  static Integer[] sizes = new Integer[] {
    new Integer(8),
    new Integer(10),
    new Integer(12),
    new Integer(14),
    new Integer(18),
    new Integer(24),
    new Integer(36),
    new Integer(48),
    new Integer(60),
    new Integer(72)
  };
  private JLabel jLabel1 = new JLabel();
  private JComboBox jComboBox_size = new JComboBox(sizes);
  private TTFontPanel tTFontPanel = new TTFontPanel();
  private JScrollPane scrollPanel = new JScrollPane(tTFontPanel);
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JLabel jLabel2 = new JLabel();
  private JLabel jLabelFont = new JLabel();
  
  public TTFontViewer() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setSize(new Dimension(495, 402));
    this.setLayout(gridBagLayout1);
    jLabel1.setText(MessagesBundle.getMessage("Label_symbol_size"));
    // Index 5 matches the 24 set on the panel next, so the combo box and the panel start in step.
    jComboBox_size.setSelectedIndex(5);
    tTFontPanel.setPointSize(24);
    jLabel2.setText(MessagesBundle.getMessage("Label_font"));
    jLabelFont.setForeground(new Color(49, 115, 255));
    jLabelFont.setText("font");
    jComboBox_size.addActionListener(new ActionListener() {
      public void actionPerformed(final ActionEvent e) {
        jComboBox_size_actionPerformed(e);
      }
    });
    // Starting preferred size, replaced by the panel once it has both a width and a font.
    tTFontPanel.setPreferredSize(new Dimension(400, 500));
    this.add(scrollPanel,  new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(15, 10, 10, 10), 0, 0));
    this.add(jComboBox_size,        new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 10), 35, 0));
    this.add(jLabel1,        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    this.add(jLabel2,          new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 0), 0, 0));
    this.add(jLabelFont,          new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 0), 0, 0));
  }
  
  public TTFontPanel getFontPanel() {
    return tTFontPanel;
  }
  
  public void setTTFont(Font f) {
    if (f==null) return;
    jLabelFont.setText(f.getFamily());
    tTFontPanel.setTTFont(f);
    // Passing null works because the handler never reads its event.
    jComboBox_size_actionPerformed(null);
  }
  
  public void setTTFont(String ff) {
    // A null path is ignored. The family label changes only if the file loaded, so a failed load
    // keeps the previous text.
    if (ff==null) return;
    tTFontPanel.setTTFont(ff);
    jComboBox_size_actionPerformed(null);
    Font f = tTFontPanel.getTTFont();
    if (f != null) jLabelFont.setText(f.getFamily());
  }
  
  private void jComboBox_size_actionPerformed(ActionEvent e) {
    // Unboxes the selected Integer; the combo box holds only the values from sizes.
    int pt = (Integer)jComboBox_size.getSelectedItem();
    tTFontPanel.setPointSize(pt);
  }
  
  //The character code the user selected from the character table
  public int getSelectedChar() {
     // Widens the panel's char to int, where 0 means nothing is selected.
     return this.tTFontPanel.getSelectedGlyphCode();
  }
}
