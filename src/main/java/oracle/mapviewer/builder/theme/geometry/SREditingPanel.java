/*
 * Combines a rendering panel, a labeling panel and a general-options panel in one grid and moves a
 * StylingRule between them. setStylingRule pushes one rule into all three sub-panels, along with
 * the table's attribute names and the data source and user. getStylingRule does the reverse: it
 * builds a new rule from the sub-panels' current state plus the stored base table and spatial
 * column, and keeps it as the current rule. The constructor stores this context before laying out,
 * so a rule passed in can be loaded at once.
 */
package oracle.mapviewer.builder.theme.geometry;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleManager;
import oracle.sdovis.style.StylingRule;

public class SREditingPanel extends JPanel {
  /**
   * Context fixed at construction. dataSource and userName are handed to the rendering and
   * labeling panels; spatialTable and spatialColumn are copied into every rule that getStylingRule
   * builds.
   */
  private String dataSource = null;
  private String spatialTable = null;
  private String spatialColumn = null;
  private String userName = null;

  private StyleManager styManager = null;
  private StylingRule stylingRule = null;
  /**
   * Attribute column names of the base table. May be null; setStylingRule handles that case.
   */
  private ArrayList attrNames = null;

  private SRRenderingEditPanel sRRenderingEditPanel1 = new SRRenderingEditPanel();
  private SRLabelingEditPanel sRLabelingEditPanel1 = new SRLabelingEditPanel();
  private GridBagLayout gridBagLayout1 = new GridBagLayout();
  private SRGeneralPanel sRGeneralViewPanel1 = new SRGeneralPanel();

  public SREditingPanel(String srcName, String user, String baseTable, String spCol, StyleManager stymgr, ArrayList attributes, StylingRule rule)
  {
    dataSource = srcName;
    userName = user;
    spatialTable = baseTable;
    spatialColumn = spCol;
    styManager = stymgr;
    attrNames = attributes;
    stylingRule = rule;

    try  {
      // A layout failure is only printed, leaving the panel partly built.
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout1);
    this.setSize(new Dimension(610, 332));
    sRRenderingEditPanel1.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Rendering")));
    sRRenderingEditPanel1.setPreferredSize(new Dimension(260, 169));
    sRRenderingEditPanel1.setMinimumSize(new Dimension(184, 120));
    sRLabelingEditPanel1.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Labeling")));
    sRLabelingEditPanel1.setPreferredSize(new Dimension(260, 169));
    sRLabelingEditPanel1.setMinimumSize(new Dimension(184, 120));
    sRGeneralViewPanel1.setBorder(BorderFactory.createTitledBorder(MessagesBundle.getMessage("Other_properties")));
    // Rendering sits at column 0 and labeling at column 1 of row 1, each taking half the extra
    // width and 65% of the extra height. The general panel sits below in row 2 with the other 35%.
    this.add(sRLabelingEditPanel1, new GridBagConstraints(1, 1, 1, 1, 0.5, 0.65, GridBagConstraints.NORTHWEST,
                                                          GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
    this.add(sRRenderingEditPanel1, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.65, GridBagConstraints.NORTHWEST,
                                                           GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
    this.add(sRGeneralViewPanel1, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.35f, GridBagConstraints.NORTHWEST,
                                                         GridBagConstraints.BOTH, new Insets(0, 5, 5, 6), 0, 0));

    // The rule is loaded only after all three sub-panels are laid out, since setStylingRule writes
    // into them.
    if (stylingRule != null)
      setStylingRule(stylingRule);
  }

  public void setStylingRule(StylingRule sr)
  {
    String[] allColumns;
    // A null attribute list becomes an empty array for the rendering and labeling panels. The
    // general panel receives the raw list and handles null itself.
    if (attrNames == null)
      allColumns = new String[0];
    else
      allColumns = (String[])attrNames.toArray(new String[attrNames.size()]);

    // setTableAttrs must come before the general panel's setStylingRule. It rebuilds the order-by
    // combo and resets it to the placeholder, which would wipe a sort column that had already been
    // loaded.
    sRGeneralViewPanel1.setTableAttrs(attrNames);
    sRGeneralViewPanel1.setStylingRule(sr);
    sRRenderingEditPanel1.setStylingRule(sr, allColumns);
    sRRenderingEditPanel1.setProperties(dataSource, userName);
    sRLabelingEditPanel1.setStylingRule(sr, allColumns);
    sRLabelingEditPanel1.setProperties(dataSource, userName);
  }

  public StylingRule getStylingRule()
  {
    // Each call builds a new rule; it is always marked labeled and never a simple rule.
    StylingRule sr = new StylingRule();

    sr.setLabeled(true);
    sr.setIsSimpleRule(false);
    sr.setIsQueryPassThrough(sRGeneralViewPanel1.isQueryPassThrough());

    sr.setOrderByColumns(sRGeneralViewPanel1.getSortColumn());
    sr.setSortOrder(sRGeneralViewPanel1.getSortOrder());
    sr.setBaseTable(spatialTable);
    sr.setSpatialColumn(spatialColumn);

    sr.setFeatureStyleName(sRRenderingEditPanel1.getFeatureStyleName());
    sr.setAttributeColumns(sRRenderingEditPanel1.getColumns());

    String featCond = sRRenderingEditPanel1.getQueryCondition();
    sr.setFeatureCond(featCond);
    if(featCond != null && featCond.length() > 0)
    {
      String upper = featCond.toUpperCase();
      // A condition is treated as a full SQL query only if its uppercased text starts exactly with
      // "SELECT " and contains "FROM " later. For example, "select * from t where x=1" is a query,
      // while "x = 1" or " select ... from ..." with a leading space is not.
      if(upper.indexOf("SELECT ") == 0 && upper.indexOf("FROM ") > 0)
        sr.setIsCompleteSQLQuery(true);

      else
        sr.setIsCompleteSQLQuery(false);
    }
    else
    {
        sr.setIsCompleteSQLQuery(false);
    }

    sr.setLabelFunction(sRLabelingEditPanel1.getLabelFunction());
    sr.setLabelStyleName(sRLabelingEditPanel1.getLabelStyle());
    sr.setLabelColumn(sRLabelingEditPanel1.getLabelColumn());

    sr.setRenderingRules(sRRenderingEditPanel1.getRenderingRules());
    // The rule just built replaces the stored one, so later reads see the panels' state at the
    // time of this call.
    this.stylingRule = sr;
    return sr;
  }

  public SRRenderingEditPanel getRenderPanel()
  {
    return sRRenderingEditPanel1;
  }

  public SRLabelingEditPanel getLabelPanel()
  {
    return sRLabelingEditPanel1;
  }

  public SRGeneralPanel getGeneralPanel()
  {
    return sRGeneralViewPanel1;
  }
}
