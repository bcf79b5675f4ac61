/*
 * Edits an annotation text theme for one table of a data source. On construction the panel reads
 * the annotation columns from the database dictionary into a combo box. It looks up an SRID for
 * the last column it finds, then builds an AnnotationTextThemeDefinition. That definition has one
 * styling rule, which points at a colour style stored in the data source's style cache under the
 * name "<dataSource>_<baseTable>_render". Choosing another column rewrites the definition and
 * pushes it into the live sdovis theme, if one is set. Choosing a leader-line colour only rebuilds
 * the cached style under the same name.
 */
package oracle.mapviewer.builder.control;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.theme.definition.AnnotationTextThemeDefinition;
import oracle.mapviewer.builder.util.ToSdoVisThemeDefinition;
import oracle.sdovis.AnnotationTextTheme;
import oracle.sdovis.StyleCache;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.ds.DataSourceI;
import oracle.sdovis.ds.NativeOracleDataSource;
import oracle.sdovis.style.StyleColor;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.theme.AnnotationTextThemeProducer;
import oracle.sdovis.theme.ThemeDefinition;

public class AnnotationTextTablePanel extends SpatialPanel{
  private JLabel jLabel1 = new JLabel();

  private JTextField jTextField_table = new JTextField();

  private JLabel jLabel2 = new JLabel();

  private JComboBox jComboBox_geom = new JComboBox();  
  
  private JLabel jLabel4 = new JLabel();

  private JButton jButton_lineColor = new JButton();
  
  /**
   * Stays 0 when no annotation column is found or when no geometry metadata row matches.
   */
  private int SRID = 0;

  private GridBagLayout gridBagLayout1 = new GridBagLayout();

  /**
   * dataSource and baseTable must be assigned before jbInit, because jbInit ends by calling
   * initThemeDefinition, which reads both.
   */
  public AnnotationTextTablePanel(String dsrc,String tableName)
  {
    super();
    themeType ="annotation";
    
    dataSource = dsrc;
    baseTable = tableName;
    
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
    this.setLayout(gridBagLayout1);

    this.setSize(new Dimension(654, 28));
    this.setMaximumSize(new Dimension(320, 28));
    this.setPreferredSize(new Dimension(280, 24));
    this.setMinimumSize(new Dimension(180, 22));

    jLabel1.setText(MessagesBundle.getMessage("Label_table"));

    jTextField_table.setEditable(false);

    jLabel2.setText(MessagesBundle.getMessage("Label_annotation_column"));
    // The listener is attached before the combo is filled. Adding the first column fires it during
    // loading, and the handler returns early while themeDef is null or the list is empty.
    jComboBox_geom.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jComboBox_geom_actionPerformed(e);
      }
    });
    
    jLabel4.setText(MessagesBundle.getMessage("Label_leaderline")); 
    
    // The button's background is the colour model: buildRenderStyle reads it as both the fill and
    // the stroke colour.
    jButton_lineColor.setBackground(Color.red);
    jButton_lineColor.setToolTipText("Click to choose color for leader line.");    
    jButton_lineColor.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jButton_lineColor_actionPerformed(e);
      }
    });

    // All six components sit in one row, label/value pairs at gridx 0 to 5. The table field, the
    // combo and the colour button carry weightx 1.0 and share any extra width; the button's ipady
    // of 10 makes it taller.
    this.add(jButton_lineColor, new GridBagConstraints(5, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 10));    
    this.add(jLabel4, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 5, 0), 0, 0));
    this.add(jComboBox_geom, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(5, 5, 5, 0), 30, 0));
    this.add(jLabel2, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 15, 5, 0), 0, 0));
    this.add(jTextField_table, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(5, 5, 5, 0), 80, 0));
    this.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
    
    // Must run after the widgets exist, since it writes into the table field and the column combo.
    initThemeDefinition();
  }

  public void setTableName(String name)
  {
    // A null name clears the field instead of leaving the old text.
    if(name==null)
    {
      this.jTextField_table.setText("");
      return;
    }
    this.jTextField_table.setText(name);
  }

  public void setSpatialColumns(String[] geoms)
  {
    // A null array leaves the combo as it is. An empty array clears it.
    if(geoms==null)
      return;

    jComboBox_geom.removeAllItems();
    for(int i=0;i<geoms.length;i++)
    {
      jComboBox_geom.addItem(geoms[i]);
    }
  }

  private void initThemeDefinition()
  {
    // With no data source or table there is nothing to query, so themeDef is left untouched.
    if(this.dataSource==null||this.baseTable==null)
      return;

    this.setTableName(baseTable);

    //get annotation text column
    Connection conn = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    String query = null;

    try
    {
        // The data source registered under this name must be a NativeOracleDataSource. Otherwise
        // the cast throws, and the catch below clears the combo.
        AbstractDBDataSource adb = (AbstractDBDataSource)DSManager.get(this.dataSource);
        String user = ((NativeOracleDataSource)adb).getUser();
  
         String owner = user;
         String tableName = baseTable;
         // A qualified name splits at the first dot, so "SCOTT.ROADS_ANNO" gives owner SCOTT and
         // table ROADS_ANNO. An unqualified name uses the connecting user as owner. Both are
         // uppercased to match the dictionary.
         int index = baseTable.indexOf(".");
         if(index>-1)
         {
           owner = baseTable.substring(0, index);
           tableName = baseTable.substring(index+1, baseTable.length());
         }
         conn = adb.getConnection();
         
         String column = null;
         
         query="select column_name from all_annotation_text_metadata " +
         " where table_name = :1 and owner = :2";
         st = conn.prepareStatement(query);
         st.setString(1, tableName.toUpperCase());
         st.setString(2, owner.toUpperCase());
     
         rs = st.executeQuery();
         
         // Every returned column is added to the combo, but column keeps only the last one, so the
         // SRID below belongs to the last column listed.
         while(rs.next())
         {
           column = rs.getString(1);
           this.jComboBox_geom.addItem(column);
           
         }
        
        SRID = 0;
        if(column!=null)
        {
         // Load all annotation srid information
         rs.close();
         st.close();
          
         String statement = "select srid from all_sdo_geom_metadata where table_name = :1 and owner = :2 and  column_name = :3";
   
         
         st = conn.prepareStatement(statement);

         st.setString(1, tableName.toUpperCase());
         st.setString(2, owner.toUpperCase());
         // The geometry metadata is keyed by the column name plus ".PRIVATEENVELOPE"; for example,
         // column TEXTLABEL is looked up as TEXTLABEL.PRIVATEENVELOPE.
         st.setString(3, column+".PRIVATEENVELOPE");              
   
         rs = st.executeQuery();  
         
         if(rs.next())
           SRID = rs.getInt(1);     
        }        
        
      
   }
   catch(Exception e)
   {
       // On any failure the combo is emptied and the method returns before buildThemeDefinition.
       // The finally block still closes the resources.
       System.out.println("Exception: "+e.getMessage());
       System.out.println("Unable to load table metadata.");
        this.jComboBox_geom.removeAllItems();
       return;
   }
   finally{
     if(rs!=null)
     {
       try{rs.close();}
       catch(Exception e)
       {}
     }
   
     if(st!=null)
     {
       try{st.close();}
       catch(Exception e)
       {}
     }
   
     if(conn!=null)
     {
       try{conn.close();}
       catch(Exception e)
       {}
     }
   }
   buildThemeDefinition();
	}
  private void buildThemeDefinition()
  {
    // Needs at least one column in the combo; getSelectedItem is read right after this check.
    if(this.baseTable==null||this.jComboBox_geom.getItemCount()<1) return;

    String table = jTextField_table.getText();
    String geom = this.jComboBox_geom.getSelectedItem().toString();
    if(table==null||geom==null||table.trim().length()<1||geom.trim().length()<1)
    {
      System.out.println("Unable to generate Annotation Text Theme definition.");
      return;
    }
    // The style is cached before the rule that names it is created, so the name the rule refers to
    // is already present in the style cache.
    buildRenderStyle();

    AnnotationTextThemeDefinition theme = new AnnotationTextThemeDefinition();
    theme.setBaseTable(table);
    theme.setSpatialColumn(geom);
    theme.setSrid(SRID);

    // Exactly one rule is built. The combo handler updates rules[0] and relies on this.
    StylingRule[] rules = new StylingRule[1];
    StylingRule rule = new StylingRule();
    // For data source "mvdemo" and table "ROADS_ANNO" the style name is
    // "mvdemo_ROADS_ANNO_render". The same string is built in buildRenderStyle.
    rule.setFeatureStyleName(this.dataSource+"_"+baseTable+"_render");
    rules[0] = rule;
    theme.setStylingRules(rules);
    theme.setName(baseTable);

    themeDef = theme;
  }
  
  private void buildRenderStyle()
  {
    // The leader-line colour is used for both fill and stroke.
    Color fill = jButton_lineColor.getBackground();
    Color stroke = jButton_lineColor.getBackground();
    
    StyleColor style = new StyleColor(fill,stroke);
    style.getModel().setName(this.dataSource+"_"+baseTable+"_render");
    
   
    // The style goes into the cache of the panel's own data source, under the key that the styling
    // rule names. Running this again after a colour change stores the new style under that same
    // key.
    DataSourceI ds = DSManager.get(this.dataSource);
    StyleCache sc = ds.getStyleCache();
    sc.put(this.dataSource+"_"+baseTable+"_render",style);
    
   
  }
  
  private void jComboBox_geom_actionPerformed(ActionEvent e)
  {
    // Nothing happens until a definition exists and the combo has at least one item.
    if(this.themeDef==null||this.jComboBox_geom.getItemCount()<1) return;
    String geomColumn = this.jComboBox_geom.getSelectedItem().toString();
    themeDef.setSpatialColumn(geomColumn);
    StylingRule[] rules = themeDef.getStylingRules();
    // The rule's spatial column is kept equal to the theme's.
    rules[0].setSpatialColumn(geomColumn);
    this.updateSDOVISTheme();
  }
  
  private void jButton_lineColor_actionPerformed(ActionEvent e)
  {
    Color c = null;
    Color fc = jButton_lineColor.getBackground();
    // The dialog is parented to the button's container. Cancelling returns null, and then nothing
    // changes.
    c = JColorChooser.showDialog(((Component)e.getSource()).getParent(),
                                  "Choose Leader Line Color",fc);
    if(c!=null)
    {
    	System.out.println(c.toString());
    	this.jButton_lineColor.setBackground(c);
    	this.jButton_lineColor.repaint();
    	// Only the cached style is rebuilt; the theme definition keeps its style name, so it needs
    	// no change.
    	this.buildRenderStyle();
    }
  }

  private void updateSDOVISTheme()
  {
      // Runs only when a live sdovis theme has been set on this panel. Otherwise the new column
      // exists only in themeDef.
      if(sdovisTheme!=null)
      { 
          AnnotationTextTheme t = (AnnotationTextTheme)sdovisTheme;
          
          // The builder definition is converted into an sdovis ThemeDefinition bound to the live
          // theme's data source name. A new producer built from the theme is then installed.
          ThemeDefinition tdef = ToSdoVisThemeDefinition.toAnnotationTextDefinition((AnnotationTextThemeDefinition)this.themeDef,t.getDataSourceName());
          t.setDefinition(tdef);      
          t.setProducer(new AnnotationTextThemeProducer(t));
      }
  }

}
