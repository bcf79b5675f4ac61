/*
 * Edits a font's family name, size and bold and italic flags, which can be typed in or picked from
 * FontDialog through the Select button. getStyleFont builds a java.awt.Font from the widget state,
 * and setStyleFont loads one back. User edits set modified, and all of them except typing in the
 * name field are reported through checkMouseMotionListeners, which calls mouseMoved(null) on each
 * registered MouseMotionListener. The public setters leave modified as it was.
 */
package oracle.mapviewer.builder.style.text;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.GlobalContext;
import oracle.mapviewer.builder.messages.MessagesBundle;

public class PanelFont extends JPanel {
  private JLabel jLabel1 = new JLabel();
  private JCheckBox jCheckBoxBold = new JCheckBox();
  private JCheckBox jCheckBoxItalic = new JCheckBox();
  private JLabel jLabel2 = new JLabel();
  private JSpinner jSpinnerSize = new JSpinner();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private JLabel jLabelFiller = new JLabel();
  private JTextField jTextField_font = new JTextField();
  private JButton jButton_select = new JButton();
  /**
   * The spinner, check boxes, Select button and typing set this to true; setStyleFont and
   * setStyleFontSize put back its earlier value afterwards.
   */
  private boolean modified = false;
  /**
   * Sizes run from 1 to 128 in steps of 1, starting at 1.
   */
  private SpinnerModel spinModel = new SpinnerNumberModel(1.0, 1.0, 128.0, 1.0);

  public PanelFont() {
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout1);
    this.setBorder(BorderFactory.createTitledBorder("Font"));
    this.setSize(new Dimension(422, 111));
    jLabel1.setText("Name:");
    jCheckBoxBold.setText("Bold");
    jCheckBoxBold.setFont(new java.awt.Font("Serif", Font.BOLD, 14));
    jCheckBoxBold.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
              jCheckBoxBold_actionPerformed(e);
          }
      });
    jCheckBoxItalic.setText("Italic");
    jCheckBoxItalic.setFont(new java.awt.Font("Serif", Font.ITALIC, 14));
    jCheckBoxItalic.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
              jCheckBoxItalic_actionPerformed(e);
          }
      });
    jLabel2.setText("Size:");
    jTextField_font.setText("Serif");
    jSpinnerSize.setModel(spinModel);
    jButton_select.setText("Select...");
    jButton_select.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(ActionEvent e) {
            jButton_select_actionPerformed(e);
        }
    });

    // This fires for every value change, whether from the spinner arrows or from setStyleFontSize,
    // so size changes made in code also reach the mouse-motion listeners.
    spinModel.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent ev) {
            modified = true;
            checkMouseMotionListeners();
        }
    });
    // Row 0 holds the name label, text field and Select button, and row 1 the size label, spinner,
    // Bold and Italic; the filler in row 2 has weighty 1 and pushes both rows to the top.
    this.add(jSpinnerSize,
             new GridBagConstraints(1, 1, 1, 1, 0.5, 0.0
                                    , GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                    new Insets(10, 10, 0, 10), 0, 0));
    this.add(jLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                             , GridBagConstraints.WEST, GridBagConstraints.NONE,
                                             new Insets(10, 20, 0, 0), 17, 0));
    this.add(jCheckBoxItalic,
             new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
             , GridBagConstraints.CENTER, GridBagConstraints.NONE,
             new Insets(10, 12, 0, 10), 0, 2));
    this.add(jCheckBoxBold,
             new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
             , GridBagConstraints.EAST,
                                    GridBagConstraints.NONE,
                                    new Insets(10, 10, 0, 0), 0, 0));
    this.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
             , GridBagConstraints.WEST, GridBagConstraints.NONE,
             new Insets(10, 20, 10, 0), 0, 0));
    this.add(jLabelFiller,
             new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0
             , GridBagConstraints.CENTER, GridBagConstraints.NONE,
             new Insets(0, 0, 0, 0), 0, 0));
    this.add(jTextField_font,
             new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
             , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
             new Insets(0, 10, 0, 10), 0, 0));
    this.add(jButton_select,
             new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
             , GridBagConstraints.WEST, GridBagConstraints.NONE,
             new Insets(0, 10, 0, 0), 0, 0));
      // Typing only sets modified and does not call checkMouseMotionListeners, so listeners are
      // not told about name changes typed here.
      jTextField_font.addKeyListener(new KeyListener(){
        public void keyTyped(KeyEvent e){
            modified=true;
        }
        public void keyPressed(KeyEvent e){}
        public void keyReleased(KeyEvent e){}
      });
  }

  /**
   * Opens FontDialog with the main application as owner. The chosen font name is copied into the
   * field, flagged and announced only when the dialog reports OK; otherwise the field keeps its
   * text.
   */
  private void jButton_select_actionPerformed(ActionEvent e) {
      FontDialog dlg = new FontDialog(GlobalContext.getMainApplication(), MessagesBundle.getMessage("Font_selection"), true);
      dlg.setVisible(true);
      if (dlg.isOk()) {
        jTextField_font.setText(dlg.getSelectedFont());
        modified = true;
        checkMouseMotionListeners();
      }
  }

    public void setStyleFontName(String font) {
        jTextField_font.setText(font);
    }

    public String getStyleFontName() {
        return jTextField_font.getText();
    }

    public float getStyleFontSize() {
        SpinnerNumberModel mod=(SpinnerNumberModel) jSpinnerSize.getModel();
        return mod.getNumber().floatValue();
    }
    
    /**
     * Saves and restores modified because setValue triggers the model listener, which sets it.
     * Listeners are still called unless the new value equals the current one.
     */
    public void setStyleFontSize(float f){
        boolean oldvalue=modified;
        // the model's bounds are Doubles, so the value must be a Double too
        jSpinnerSize.getModel().setValue(new Double(f));
        modified=oldvalue;
    }

    /**
     * Combines the two check boxes into AWT style bits and truncates the size to whole points; for
     * example, bold and italic at 12.7 give Font.BOLD | Font.ITALIC (3) at size 12.
     */
    public Font getStyleFont() {
        String name = getStyleFontName();
        boolean italic = jCheckBoxItalic.isSelected();
        boolean bold = jCheckBoxBold.isSelected();
        float size = getStyleFontSize();
        int style = Font.PLAIN;
        if (bold && italic)
            style = Font.BOLD | Font.ITALIC;
        else if(bold)
            style=Font.BOLD;
        else if(italic)
            style= Font.ITALIC;
        
        return new Font(name, style, (int)(size));
    }

    /**
     * Loads the family name rather than the face name, the italic and bold flags and the integer
     * size. Check box setSelected fires no action event, so only the size change can reach
     * listeners, and modified is restored afterwards.
     */
    public void setStyleFont(Font f) {
        boolean oldvalue=modified;
        setStyleFontName(f.getFamily());
        jCheckBoxItalic.setSelected(f.isItalic());
        jCheckBoxBold.setSelected(f.isBold());
        setStyleFontSize(f.getSize());
        modified=oldvalue;
    }
    
  public boolean isModified() {
      return modified;
  }

    public void setModified(boolean value){
        modified=value;
    }
    
    /**
     * Uses the component's mouse-motion listeners as a change channel: each mouseMoved receives
     * null instead of an event, so a listener registered here must not use its argument.
     */
    private void checkMouseMotionListeners() {
        MouseMotionListener[] mmotion=getMouseMotionListeners();
        if(mmotion!=null){
            for(int i=0;i<mmotion.length;i++)
                mmotion[i].mouseMoved(null);
            }
    }

  private void jCheckBoxBold_actionPerformed(ActionEvent e) {
      modified = true;
      checkMouseMotionListeners();
  }

  private void jCheckBoxItalic_actionPerformed(ActionEvent e) {
      modified = true;
      checkMouseMotionListeners();
  }

  public boolean isBoldSelected() {
      return jCheckBoxBold.isSelected();
  }

  /**
   * Selects the check box without an action event, so modified stays as it was and no listener is
   * notified.
   */
  public void setBoldSelected(boolean selected) {
      jCheckBoxBold.setSelected(selected);
  }

  public boolean isItalicSelected() {
      return jCheckBoxItalic.isSelected();
  }

  public void setItalicSelected(boolean selected) {
      jCheckBoxItalic.setSelected(selected);
  }

  /**
   * Enables or disables every field of the panel.
   */
  public void allowChanges(boolean enable) {
      // The name field, Select button, spinner and both check boxes all follow enable; the setters
      // still change values while they are disabled.
      jTextField_font.setEnabled(enable);
      jButton_select.setEnabled(enable);
      jSpinnerSize.setEnabled(enable);
      jCheckBoxBold.setEnabled(enable);
      jCheckBoxItalic.setEnabled(enable);
  }
}
