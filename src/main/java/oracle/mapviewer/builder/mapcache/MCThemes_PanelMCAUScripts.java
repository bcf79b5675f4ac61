/*
 * Builds a read-only preview of the SQL that sets up map cache auto-update. It collects theme
 * names from whichever list was set last and resolves them to base tables through Methods. When
 * the button is clicked, it writes DROP statements and then CREATE statements for the log table,
 * the MBR table, their sequences and triggers, plus one trigger per base table. The linked tables
 * panel supplies the log and MBR names and also enables the button, so setPanelMCAUTables must be
 * called before any click. The tile layer name and SRID set here feed the base table trigger names
 * and SQL.
 */
package oracle.mapviewer.builder.mapcache;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.share.util.LogFactory;

public class MCThemes_PanelMCAUScripts extends JPanel
{
	/**
	 * Receives the validation and geometry column warnings raised while the script is built.
	 */
	private static final Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.MAPBUILDER);
  private JButton btnScriptsDetails = new JButton(MessagesBundle.getMessage("View_detailed_scripts"));
  private JTextArea textarea = new JTextArea();
  private JScrollPane scrollpane = new JScrollPane(textarea);
  private MCThemes_PanelMCAUTables panelMCAUTables = null;
  /**
   * Only one of the two theme lists is read at a time, chosen by basemapBased.
   */
  private ArrayList<MCThemes_MapCacheTheme> themesbased_themesList = null;
  private ArrayList<String> basemapbased_themesList = null;
  /**
   * Flipped by whichever setThemesList_ method ran last, so the most recent setter decides the
   * source of theme names.
   */
  private boolean basemapBased = true;
  private String dataSource = null;
  private String tlName = null;
  /**
   * Stays 0 unless setSRID is called, and is passed unchanged into every base table trigger SQL.
   */
  private int tlSrid = 0;

  private static final int GAP = 2;

  /**
   * ds is the data source used for base table lookup, validation and geometry column lookup, and
   * it also prefixes the base table trigger names.
   */
  public MCThemes_PanelMCAUScripts(String ds)
  {
    dataSource = ds;
    try
    {
      // A failure during layout setup is only printed, so the panel may be left partly built.
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public void setPanelMCAUTables(MCThemes_PanelMCAUTables panel)
  {
    panelMCAUTables = panel;
  }
  
  private void jbInit() throws Exception
  {
    this.setLayout(new GridBagLayout());
    this.setSize(new Dimension(583, 314));
    btnScriptsDetails.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            btnScriptDetails_actionPerformed(e);
          }
        });
    // The button sits in row 0 and the text area's scroll pane in row 1, spanning two columns with
    // weight 1 so it takes all spare space.
    add(btnScriptsDetails, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                  GridBagConstraints.BOTH, new Insets(10, 5, 5, 5), 0, 0));
    add(scrollpane, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                           GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
    textarea.setEditable(false);
    // Stays disabled until the tables panel calls setScriptsBtnStatus(true) when auto-update is
    // ticked.
    btnScriptsDetails.setEnabled(false);
  }

  /**
   * Elements must be MCThemes_MapCacheTheme, because getSelectedThemes reads them as that type and
   * would throw ClassCastException otherwise.
   */
  public void setThemesList_ThemesBased(ArrayList list)
  {
    themesbased_themesList  = list;
    basemapBased = false;
  }

  /**
   * Elements must be theme name Strings.
   */
  public void setThemesList_BasemapBased(ArrayList list)
  {
    basemapbased_themesList = list;
    basemapBased = true;
  }

  /**
   * Replaces the whole text and moves the caret to the start, so the text is shown from its
   * beginning.
   */
  public final void setDescription(String description)
  {
     textarea.setFont(new Font("Arial", Font.PLAIN, 12));
     textarea.setText(description);
     textarea.select(0, 0);
     textarea.requestFocus();
  }

  public void setScriptsBtnStatus(boolean b)
  {
    btnScriptsDetails.setEnabled(b);
  }

  public void setSRID(int srid)
  {
    tlSrid = srid;
  }

  public void setTlName(String tl)
  {
    tlName = tl;
  }
  
  public String getTlName()
  {
	  return tlName;
  }
  
  /**
   * The list for the current mode must have been set, or this throws NullPointerException; an
   * empty list gives an empty array.
   */
  private String[] getSelectedThemes()
  {
    if(!basemapBased)
    {
      String[] themes = new String[themesbased_themesList.size()];
      MCThemes_MapCacheTheme mctheme = null;
      for(int i = 0; i< themesbased_themesList.size();i++)
      {
        mctheme = themesbased_themesList.get(i);
        themes[i] = mctheme.getName();
      }
      return themes;
    }
    else
    {
      String[] themes = new String[basemapbased_themesList.size()];
      for(int i = 0; i< basemapbased_themesList.size();i++)
      {
        themes[i] = basemapbased_themesList.get(i);
      }
      return themes;
    }
  }

  /**
   * Base tables for the selected theme names are fetched per data source and then passed through
   * Methods.removeDuplicates; the script gets one trigger block per returned entry.
   */
  public String[] getDBTables()
  {
    String[] themes = getSelectedThemes();
    String[] basetables = Methods.retrieveBasetables(dataSource, themes);
    basetables = Methods.removeDuplicates(basetables);
    return basetables;
  }

  private void btnScriptDetails_actionPerformed(ActionEvent e)
  {
    // Both names come back uppercased from the tables panel.
    String logtable = panelMCAUTables.getLogTable();
    String mbrtable = panelMCAUTables.getMBRTable();
    // A null, empty or whitespace-only name stops here with a warning, and no script is produced.
    if(logtable == null || logtable.trim().length()<1)
    {
      JOptionPane.showMessageDialog(this, "Undefined log table name.",
                                    MessagesBundle.getMessage("Warning_message"),
                                    JOptionPane.WARNING_MESSAGE);
      return;
    }
    if(mbrtable == null || mbrtable.trim().length()<1)
    {
    	JOptionPane.showMessageDialog(this, "Undefined MBR table name.",
                        MessagesBundle.getMessage("Warning_message"),
                        JOptionPane.WARNING_MESSAGE);
    	return;
    }
    String[] basetables = getDBTables();
    // A failed validation does not stop the script. It logs and shows a warning, then unticks
    // auto-update in the tables panel, which also disables this button through that panel's
    // control update.
    if(!Methods.validateAutoUpdateNames(dataSource, tlName, logtable, mbrtable, basetables))
    {
    	String strTmp = "Failed in validating map cache auto-update related object names. The " +
    			"scripts is only for your reference and will not be executed.";
    	log.warning(strTmp);
    	JOptionPane.showMessageDialog(this, strTmp,
                MessagesBundle.getMessage("Warning_message"),
                JOptionPane.WARNING_MESSAGE);
    	panelMCAUTables.setEnableMCAU(false);
    }

    // Each CREATE statement is generated before the buffer is filled, so the drop section below
    // can be written first.
    String logTbl = Methods.getLogTableSQL(logtable);
    String logSeq = Methods.getSeqSQL(logtable+"se");
    String logTri = Methods.getTriggerSQL(logtable);
    String mbrTbl = Methods.getMBRTableSQL(mbrtable);
    String mbrSeq = Methods.getSeqSQL(mbrtable+"se");
    String mbrTri = Methods.getTriggerSQL(mbrtable);
    
    StringBuilder sb = new StringBuilder();
    // The drop section comes first so that objects with the same names are removed before they are
    // created again, as the header text says.
    sb.append("-- ================================================================\n");
    sb.append("-- The following scripts will be executed after you click Finish.\n");
    sb.append("-- Note:  \"tables\", \"triggers\", and \"sequences\" with the same name \n");
    sb.append("--          will be DROPPED first before their creation! \n");
    sb.append("-- ================================================================\n");
    sb.append("-- Drop the following objects:\n");
    sb.append("------------------------------\n");
    sb.append("DROP SEQUENCE  " + logtable + "SE");
    sb.append(";\n");
    sb.append("DROP TRIGGER  " + logtable + "TR");
    sb.append(";\n");
    sb.append("DROP TABLE  " + logtable);
    sb.append(";\n");
    sb.append("--\n");
    sb.append("DROP SEQUENCE  " + mbrtable + "SE");
    sb.append(";\n");
    sb.append("DROP TRIGGER  " + mbrtable + "TR");
    sb.append(";\n");
    sb.append("DROP TABLE  " + mbrtable);
    sb.append(";\n");
    sb.append("--\n");
    // Example: data source MVDEMO, tile layer roads_tl and table ROADS give the trigger
    // MVDEMOROADS_TLROADSTR after uppercasing.
    for(int i = 0;i<basetables.length;i++)
    {
      String trigger = dataSource+tlName+basetables[i]+"TR";
      trigger = trigger.toUpperCase();
      sb.append("DROP TRIGGER  " + trigger);
      sb.append(";\n");
    }

    sb.append("--------------------------------\n");
    sb.append("-- Create the following objects:\n");
    sb.append("--\n");
    sb.append("-- Create log table:\n");
    sb.append(logTbl);
    sb.append(";\n");
    sb.append("-- Create sequence:\n");
    sb.append(logSeq);
    sb.append(";\n");
    sb.append("-- Create trigger:\n");
    sb.append(logTri);
    sb.append("\n");
    sb.append("--\n\n");
    sb.append("-- Create MBR table:\n");
    sb.append(mbrTbl);
    sb.append(";\n");
    sb.append("-- Create sequence:\n");
    sb.append(mbrSeq);
    sb.append(";\n");
    sb.append("-- Create trigger:\n");
    sb.append(mbrTri);
    sb.append("\n");
    sb.append("--\n\n");

    // Each base table trigger uses only the first geometry column found; tables without one are
    // logged and left out of the script.
    for(int i = 0;i<basetables.length;i++)
    {
      String[] sCols = Methods.getGeometryColumns(dataSource, basetables[i]);
      if((sCols == null) || (sCols.length == 0))
      {
        log.warning("Table " + basetables[i] + " does not have" + "a geometry column.");
        continue;
      }
      if(sCols.length > 1)
      {
    	  log.warning("Table " + basetables[i] + " has more than one geometry column." +
    	  		      " Only the first column is currently supported for map cache auto-update");
      }
      String sql = Methods.getBaseTableTriggerSQL(dataSource, tlName, logtable, basetables[i], tlSrid, sCols[0]);
      sb.append("--Create a trigger for basetable:" + basetables[i] + "\n");
      sb.append(sql);
      sb.append("\n");
    }
    String str = sb.toString();
    // The finished script replaces anything shown earlier.
    setDescription(str);
  }

}
