/*
 * Edits one CollectionBucket through three text fields (feature style, label style, display name)
 * and an embedded CollectionItemsPanel that holds the bucket's items, item type, delimiter and
 * whitespace setting. setStyledBucket fills the fields from a bucket and records its data source,
 * and getStyledBucket builds a new bucket from whatever the fields hold now. The two Edit buttons
 * open the style picker with the style manager from setStyleManager and part of the recorded data
 * source, so both setters should run before a button is pressed. A local modified flag, set by
 * typing or by picking a different style, is combined with the items panel's own flag.
 */
package oracle.mapviewer.builder.style.advanced.bucketstyle;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.mapviewer.builder.style.StylePickerUtil;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.share.stylex.CollectionBucket;

public class CollectionBucketEditPanel extends JPanel 
{
    private JLabel jLabel4            = new JLabel();
    private JLabel jLabel5            = new JLabel();
    private JLabel jLabel6            = new JLabel();
    private JTextField jTextField_featureStyle = new JTextField();
    private JTextField jTextField_labelStyle   = new JTextField();
    private JTextField jTextField_display      = new JTextField();
    private JButton jButton_featureStyle  = new JButton();
    private JButton jButton_labelStyle    = new JButton();
    private CollectionItemsPanel collectionItemsPanel1 = new CollectionItemsPanel();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    /**
     * Set only by setStyledBucket; both Edit handlers split it with Util.breakDownDataSrc and pass
     * element 1 to the style picker.
     */
    private String dataSrc =null;
    /**
     * Raised by a keystroke in any of the three text fields or by a picker choice that differs
     * from the old text; only setModified lowers it.
     */
    private boolean modified = false;
    private StyleManager styleMgr=null;

    public CollectionBucketEditPanel() 
    {
        // An exception from jbInit is printed and swallowed, so construction always completes,
        // possibly with an unfinished layout.
        try {
            jbInit();
        } 
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    public void setStyleManager(StyleManager stymgr)
    {
    	this.styleMgr=stymgr;
    }

    private void jbInit() throws Exception 
    {
        // Grid layout: the items panel fills row 0 across all three columns and takes all spare
        // space (weights 1.0), while rows 1 to 3 each hold a right-aligned label, a field
        // stretched horizontally with weight 0.75 and, on rows 1 and 2, an Edit button.
        this.setLayout(gridBagLayout1);
        this.setSize(new Dimension(429, 309));
        jLabel4.setText(MessagesBundle.getMessage("Label_feature_style"));
        jLabel5.setText(MessagesBundle.getMessage("Label_label_style1"));
        jLabel6.setText(MessagesBundle.getMessage("Label_display_name"));
        // Placeholder texts shown until setStyledBucket replaces them.
        jTextField_featureStyle.setText("C.RED");
        jTextField_labelStyle.setText("NULL");
        jTextField_display.setText("bucket 1");
        jButton_featureStyle.setText(MessagesBundle.getMessage("Button_edit"));
        jButton_featureStyle.addActionListener(new ActionListener() 
          {
            public void actionPerformed(ActionEvent e) 
            {
                jButton_featureStyle_actionPerformed(e);
            }
          });
        jButton_labelStyle.setText(MessagesBundle.getMessage("Button_edit"));
        jButton_labelStyle.addActionListener(new ActionListener() 
         {
            public void actionPerformed(ActionEvent e)
           {
                jButton_labelStyle_actionPerformed(e);
            }
         });
        this.add(collectionItemsPanel1, new GridBagConstraints(0, 0, 3, 1, 1.0, 1.0
				,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 0, 10), 0, 0));
        this.add(jButton_labelStyle, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
        this.add(jButton_featureStyle, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
        this.add(jTextField_display, new GridBagConstraints(1, 3, 1, 1, 0.75, 0.0
               ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 0), 0, 0));
        this.add(jTextField_labelStyle, new GridBagConstraints(1, 2, 1, 1, 0.75, 0.0
                ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
        this.add(jTextField_featureStyle, new GridBagConstraints(1, 1, 1, 1, 0.75, 0.0
		        ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
        this.add(jLabel6, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
        this.add(jLabel5, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
				,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(15, 10, 0, 10), 0, 0));
        this.add(jLabel4, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
        // Only keyTyped matters; the other two methods are empty because KeyListener requires
        // them. setText does not produce key events, so filling fields from code leaves the flag
        // untouched.
        jTextField_display.addKeyListener(new KeyListener()
         {
            public void keyPressed(KeyEvent e)
            {}

            public void keyReleased(KeyEvent e)
            {}

            public void keyTyped(KeyEvent e) 
            {
                 modified = true;
             }
          });
        jTextField_labelStyle.addKeyListener(new KeyListener()
        {
            public void keyPressed(KeyEvent e)
            {}

            public void keyReleased(KeyEvent e)
            {}

           public void keyTyped(KeyEvent e) 
           {
                modified = true;
            }
        });
        jTextField_featureStyle.addKeyListener(new KeyListener()
          {
            public void keyPressed(KeyEvent e)
            {}

            public void keyReleased(KeyEvent e)
            {}

           public void keyTyped(KeyEvent e) 
           {
                modified = true;
           }
       });
        
    }
    
    /**
     * Null style names and label are shown as empty strings, which getStyledBucket turns back into
     * null. Because setText fires no key events, loading a bucket does not mark the panel
     * modified.
     */
    public void setStyledBucket(CollectionBucket cb, String dsrc)
    {
        this.dataSrc=dsrc;
        jTextField_featureStyle.setText(cb.getRenderStyleName()==null?"":cb.getRenderStyleName());
        jTextField_labelStyle.setText(cb.getLabelStyleName()==null?"":cb.getLabelStyleName());
        jTextField_display.setText(cb.getBucketLabel()==null?"":cb.getBucketLabel());
        collectionItemsPanel1.setCollectionBucket(cb);
    }
    
    public CollectionBucket getStyledBucket()
    {
        // A null or empty delimiter from the items panel falls back to a comma.
        String del=collectionItemsPanel1.getDelimiter();
        if(del==null || del.length()==0)
        {
            del=",";
        }
        // A fresh bucket is built each call; the bucket given to setStyledBucket is not changed.
        CollectionBucket cb=new CollectionBucket("",collectionItemsPanel1.getItems());
        cb.setType(collectionItemsPanel1.getItemType());
        cb.setDelimiter(del);
        cb.setKeepWhiteSpace(collectionItemsPanel1.keepWhiteSpace());
        
        String disp=jTextField_display.getText();
        // An empty field is stored as null, so a cleared display name yields setBucketLabel(null)
        // rather than an empty label.
        if(disp!=null && disp.length()==0)
            disp=null;
        cb.setBucketLabel(disp);
        
        String fs=jTextField_featureStyle.getText();
        if(fs!=null && fs.length()==0)
            fs=null;
        cb.setRenderStyleName(fs);
        String ls=jTextField_labelStyle.getText();
        if(ls!=null && ls.length()==0)
            ls=null;
        cb.setLabelStyleName(ls);
        return cb;
    }

    /**
     * Offers only COLOR, LINE, AREA and MARKER styles. A null picker result leaves the field as it
     * was. The flag is raised only when the new name differs ignoring case, so replacing "C.RED"
     * with "c.red" updates the text but does not mark the panel modified.
     */
    private void jButton_featureStyle_actionPerformed(ActionEvent e) 
    {
        String[] info     = Util.breakDownDataSrc(dataSrc);
        String styleat    = jTextField_featureStyle.getText();
        String style      = StylePickerUtil.callStylePicker(null, styleMgr, info[1],
                              (new String[]{"COLOR","LINE","AREA","MARKER"}), true);
        if (style != null)
        {
            jTextField_featureStyle.setText(style);
            if (styleat != null && !styleat.equalsIgnoreCase(style))
                modified = true;
        }
    }

    /**
     * Same flow as the feature style button, but the picker offers only TEXT and MARKER styles.
     */
    private void jButton_labelStyle_actionPerformed(ActionEvent e) 
    {
        String[] info     = Util.breakDownDataSrc(dataSrc);
        String styleat    = jTextField_labelStyle.getText();
        String style      = StylePickerUtil.callStylePicker(null, styleMgr, info[1],
                              (new String[]{"TEXT","MARKER"}), true);
        if (style != null)
        {	
            jTextField_labelStyle.setText(style);
            if (styleat != null && !styleat.equalsIgnoreCase(style))
                modified = true;
        }
    }

    /**
     * True when either this panel's fields or the items panel report a change.
     */
    public boolean isModified() 
    {
        if(modified || collectionItemsPanel1.isModified())
            return true;
        else 
            return false;
    }
    
    /**
     * Passes the value down so both flags are reset or set together.
     */
    public void setModified(boolean value)
    {
       modified=value;
       collectionItemsPanel1.setModified(value);
    }
}
