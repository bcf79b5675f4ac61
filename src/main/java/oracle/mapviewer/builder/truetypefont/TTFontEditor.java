/*
 * Swing panel for naming, describing and previewing a TrueType font style and writing it to a data
 * source. Typing in the name or description field marks the editor modified and notifies the
 * registered ChangeListeners. The embedded TTFontViewer shows the glyphs, and its TTFontPanel
 * holds the raw font bytes. getCurrentTTFont builds a fresh TruetypeFont from the fields and those
 * bytes. updateDB uses that object to insert the style while the name field is still editable, or
 * to update it otherwise, and then locks the name field; setDataSource must be called first, or
 * updateDB returns null.
 */
package oracle.mapviewer.builder.truetypefont;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.share.style.TruetypeFont;
import oracle.mapviewer.share.util.LogFactory;

public class TTFontEditor extends JPanel {
  private static final Logger log =
    LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);  
    
  private JLabel jLabel1 = new JLabel();
  private JTextField jTextFieldName = new JTextField();
  private JLabel jLabel2 = new JLabel();
  private JTextField jTextField1 = new JTextField();
  private TTFontViewer tTFontViewer1 = new TTFontViewer();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private String dataSource = null;
  private StyleManager styleMgr = null;
  /**
   * Package-visible. Cleared only by setModified or by a successful updateDB.
   */
  boolean modified = false; //set when the user edits the name or description.  
  
  /**
   * Replaced by each getCurrentTTFont call and by setTTFont(TruetypeFont).
   */
  private TruetypeFont ttf=null;
  /**
   * Holds the last setEditable value. It is separate from the name field's own editable flag,
   * which is what isDBstyle reads.
   */
  private boolean editable=false;
  
  /**
   * Builds the layout and listeners. An exception from jbInit is only printed, so construction
   * still completes.
   */
  public TTFontEditor(StyleManager stymgr) {
    styleMgr =  stymgr;
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }    
  }
  
  
  /**
   * It is called after the constructor. Fills in a default name and description and makes the fields editable for new content.
   */
  public void beginNewTTF() {
    setName("New_Truetype_Font");
    setDescription("A Truetype font containing map symbols.");
    //set editable
    setEditable(true);
  }
  
  //call it before saving and return current TTFFont.
  public TruetypeFont getCurrentTTFont() {
    // Each call makes a new object and overwrites the ttf field. The name is upper-cased, so a
    // typed "MySymbols" becomes "MYSYMBOLS", while the description keeps its case. The bytes come
    // from the viewer's glyph panel and stay null until a font file or font data has been loaded.
    ttf = new TruetypeFont();
    ttf.setName(jTextFieldName.getText().toUpperCase());
    ttf.setDescription(jTextField1.getText());
    ttf.setFontData(tTFontViewer1.getFontPanel().getFontData());
    return ttf;
  } 
  public String getTTFontName() {
    return jTextFieldName.getText();
  } 
  /**
   * A name field that can no longer be edited marks a style that already exists in the data
   * source. That happens after a successful insert or through setNameEditable(false), and it makes
   * updateDB update instead of insert.
   */
  public boolean isDBstyle() {
    if (jTextFieldName.isEditable()) return false;
    else return true;
  }
  
  //Check whether it is new ttf style, or it is existing style.
  public TruetypeFont updateDB() {
    // With no data source set, nothing is written and the caller gets null.
    if (dataSource == null) {
      System.out.println("Error in UpdateDB: data source name is null.");
      return null;
    }
    
    // Snapshot of the fields. isDBstyle is read here, before the insert branch below can lock the
    // name field.
    TruetypeFont ttf = getCurrentTTFont();
    boolean isDBstyle = isDBstyle();
    
    // Trimmed and upper-cased, so "  abc " becomes "ABC". This is the name written out and shown
    // back in the field on success.
    String ttfname = ttf.getName().trim().toUpperCase();
    // A name of only spaces trims to empty and stops the write.
    if ((ttfname==null) || ttfname.length()<1) {
        System.out.println("Error in UpdateDB: TTF font name is null.");
      return null;
    } 
    
    
    
    String desc = ttf.getDescription().trim();
    boolean update=false;
    Util.breakDownDataSrc(dataSource);
    // The style definition is serialized as XML, and the font bytes are passed separately with it.
    String definition = ttf.toXMLString();
    
    //isDBstyle: Check whether it is new ttf style, or it is existing style.
    if (!isDBstyle) {
      //Insert into db
      update = Methods.insertStyle(dataSource, ttfname, "TTF",
                    desc,definition, ttf.getFontData());
      // Locking the name after an insert makes later saves take the update branch.
      if (update) {
        jTextFieldName.setEditable(false);
      }
    } else {
      // An existing style is rewritten under the same upper-cased name with style type "TTF".
      update = Methods.updateStyle(dataSource, ttfname, "TTF",
                    desc,definition,ttf.getFontData());
    }
   
    // On success the modified flag is cleared, the field shows the normalized name and stays
    // locked, and the built font is returned. Failure only logs and returns null, leaving modified
    // as it was.
    if (update) {
      log.info("Write of " + ttfname+ " definition was successful.");
      this.setModified(false);
      jTextFieldName.setText(ttfname);
      jTextFieldName.setEditable(false);
      return ttf;
    }
    else {
      log.info("Write of " + ttfname+ " definition was not successful.");    
    } 
    return null; 
  }
  
  
  /**
   * Overrides Component.setName, so the component's name property reads and writes the name text
   * field.
   */
  public void setName(String name) {
    jTextFieldName.setText(name);
  }
  public String getName() {
    return jTextFieldName.getText();
  }
  public void setDescription(String desc) {
    jTextField1.setText(desc);
  }
  public String getDescription() {
    return jTextField1.getText();
  }
  
  /**
   * f must not be null. Loads the viewer from f's Font and the glyph panel from f's bytes, then
   * copies the name and description into the fields; modified is not changed.
   */
  public void setTTFont(TruetypeFont f) {
    this.ttf =f;
    tTFontViewer1.setTTFont(f.getFont());
    tTFontViewer1.getFontPanel().setFontData(f.getFontData());
    jTextFieldName.setText(ttf.getName());
    jTextField1.setText(ttf.getDescription());
  }
  
  /**
   * Loads a font file into the viewer only; the name, the description and the ttf field are
   * untouched.
   */
  public void setTTFont(String file) {
    tTFontViewer1.setTTFont(file);
  }
    
  /**
   * Row 0 holds the name label and field, row 1 the description label and field, and row 2 the
   * viewer, which spans both columns and takes all extra space.
   */
  private void jbInit() throws Exception {
    this.setSize(new Dimension(494, 428));
    this.setLayout(gridBagLayout1);
    jLabel1.setText(MessagesBundle.getMessage("Label_name"));
    jLabel2.setText(MessagesBundle.getMessage("Label_description"));
    this.add(tTFontViewer1,  new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
    this.add(jTextField1,        new GridBagConstraints(1, 1, 1, 1, 0.5, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 10, 10), 0, 0));
    this.add(jLabel2,      new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 10, 10, 0), 0, 0));
    this.add(jTextFieldName,        new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 5, 10), 0, 0));
    this.add(jLabel1,      new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 5, 0), 0, 0));
    
    // keyTyped fires for character input, so every typed key marks the editor modified and
    // notifies listeners at once.
    jTextFieldName.addKeyListener(new KeyListener() {
      public void keyPressed(KeyEvent e) {
      }

      public void keyReleased(KeyEvent e) {
      }

      public void keyTyped(KeyEvent e) {
        modified = true;
        TTFontEditor.this.fireStateChanged();
      }
    });
    
    // Pressing Enter also marks the editor modified, but without notifying listeners.
    jTextFieldName.addActionListener(new ActionListener() {
      public void actionPerformed(final ActionEvent e) {
        jTextFieldName_actionPerformed(e);
      }
    });
    
    jTextField1.addKeyListener(new KeyListener() {
      public void keyPressed(KeyEvent e) {
      }

      public void keyReleased(KeyEvent e) {
      }

      public void keyTyped(KeyEvent e) {
        modified = true;
        TTFontEditor.this.fireStateChanged();
      }
    });
    
    jTextField1.addActionListener(new ActionListener() {
      public void actionPerformed(final ActionEvent e) {
        jTextField1_actionPerformed(e);
      }
    });
  }

  public void setDataSource (String dataSource) {
    this.dataSource = dataSource;
  }
  
  public String getDataSource () {
    return dataSource;
  }
  
  /**
   * Affects only the two text fields; the viewer stays active.
   */
  public void enableAll(boolean v) {
    jTextFieldName.setEnabled(v);
    jTextField1.setEnabled(v);
  }
  
  public void setEditable(boolean v) {
    enableAll(v);
    editable = v;
  }
  
  public boolean isEditable() {
    return editable;
  }
  
  public boolean isModified () {
    return modified;
  }
  
  public void setModified (boolean v) {
    modified = v;
  }
  private void jTextFieldName_actionPerformed(ActionEvent e) {
    modified = true;
  }

  private void jTextField1_actionPerformed(ActionEvent e) {
    modified = true;
  }
  
  
  /**
   * Set the jTextFieldName editable status. 
   * @param v
   */
  public void setNameEditable(boolean v) {
    // Decides whether updateDB inserts or updates: an editable name means a new style (see
    // isDBstyle).
    jTextFieldName.setEditable(v);
  } 
  
  
  
  /**
   * Vector methods are synchronized. fireStateChanged iterates over an array copy of this list.
   */
  private Vector changeListeners = new Vector();
  
  /**
   * To fire this change event to its owner.
   * @param c
   */
  public void addChangeListener(ChangeListener c) {
    // Null is ignored. A listener added twice is notified twice.
    if (c!=null) changeListeners.add(c);
  }
  
  public void fireStateChanged() {
    ChangeEvent e = new ChangeEvent(this);
    // Notifying from a copy means a listener that adds or clears listeners does not change the
    // current round.
    ChangeListener[] listeners = 
      (ChangeListener[])changeListeners.
                    toArray(new ChangeListener[changeListeners.size()]);
    if (listeners!=null) {
      for (int i=0; i<listeners.length; i++) {
        listeners[i].stateChanged(e);
      }
    }
    
  }  
  
  public void removeChangeListeners() {
    changeListeners.clear();
  }
  
  public ChangeListener[] getChangeListeners() {
    // Returns null, not an empty array, when no listener is registered.
    if (changeListeners.size()<1) return null;
    
    return (ChangeListener[])changeListeners.
                    toArray(new ChangeListener[changeListeners.size()]);
  }
}
