/*
 * Holds styling rules as editable rows of text for a seven-column JTable and converts them to and
 * from StylingRule objects and theme definitions. loadRuleData and updateRule flatten rules into
 * RuleRecord strings, escaping '<' and '>' in queries and label functions. getThemeRules and
 * getStylingRule build rules back from the rows, skipping empty rows, and getThemeRules shows an
 * error dialog and returns null on invalid input. Every mutator keeps numRows in step with
 * ruleRecords and fires the matching table-model event so that attached views repaint.
 */
package oracle.mapviewer.builder.theme.geometry;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.theme.definition.GeometryThemeDefinition;
import oracle.mapviewer.builder.theme.definition.ThemeDefinition;
import oracle.mapviewer.builder.theme.definition.TopologyThemeDefinition;
import oracle.sdovis.style.StylingRule;
import oracle.sdovis.util.Util;

public class StylingRuleTableModel extends AbstractTableModel
{
  /**
   * Each element is a RuleRecord, and its index is its table row; numRows is kept separately and
   * each mutator must adjust it.
   */
  Vector ruleRecords = null;
// Each rule record represents a row of the spreadsheet

  protected static int NUM_COLUMNS = 7;
  /**
   * Zero, so the constructor and clearRuleData start with an empty table, and the padding loops
   * and the refill in deleteRule do nothing.
   */
  protected static int START_NUM_ROWS = 0;
  protected int numRows = 0; // the number of rules

  final static String attrColumns = "Attr Col";
  final static String featureStyleName = "Feature Style";
  final static String featureQuery = "Feature Query";
  final static String labelCol = "Label Col";
  final static String labelStyleName = "Label Style";
  final static String labelFunc = "Label Func";
  final static String queryFilter = "Asis";

  public StylingRuleTableModel()
  {
     ruleRecords = new Vector();
     for(int i=0; i<START_NUM_ROWS; i++)
       ruleRecords.addElement(new RuleRecord());
     numRows =  START_NUM_ROWS;
  }

  /**
   * Column order here matches the switches in getValueAt and setValueAt; column 6, headed "Asis",
   * holds the pass-through flag.
   */
  public String getColumnName(int col)
  {
     switch(col)
     {
        case 0:
         return attrColumns;
        case 1:
         return featureStyleName;
        case 2:
         return featureQuery;
        case 3:
         return labelCol;
        case 4:
         return labelStyleName;
        case 5:
         return labelFunc;
        case 6:
         return queryFilter;
        default: return "";
     }
  }

  public int getColumnCount()
  {
    return NUM_COLUMNS;
  }

  public Class getColumnClass( int col )
  {
      return String.class;
  }

  public boolean isCellEditable(int row, int col)
  {
    return false;
  }

  public int getRowCount()
  {
     if(numRows < START_NUM_ROWS)return START_NUM_ROWS;
     return numRows;
  }

  /**
   * A row index outside the vector throws inside the try and comes back as "" instead of
   * propagating.
   */
  public Object getValueAt(int row, int col)
  {
     try
     {
       RuleRecord t = (RuleRecord)ruleRecords.elementAt(row);
       switch(col)
       {
          case 0:
            return t.attrColumns;
          case 1:
            return t.featureStyleName;
          case 2:
            return t.featureQuery;
          case 3:
            return t.labelCol;
          case 4:
            return t.labelStyleName;
          case 5:
            return t.labelFunc;
          case 6:
            return t.passThrough;
          default: return "";
       }
     }
     catch(Exception e){ return "";}
  }

  /**
   * A null value skips validation and clears the field; a non-null value is validated first and
   * may be changed or rejected.
   */
  public void setValueAt(Object value, int row, int col)
  {
   String st = null;
   RuleRecord rr = (RuleRecord) ruleRecords.elementAt(row);
 // check the string and validate it.
   if(value != null)
   {
       st = value.toString();
       // Null means the text held "&&" or the user cancelled an escape prompt; returning here
       // keeps the old value and fires no event.
       if((st = validCellData(st,row,col))==null)return;
   }

   switch(col)
   {
      case 0:
        rr.attrColumns = st;
        break;
      case 1:
        rr.featureStyleName = st;
        break;
      case 2:
        rr.featureQuery = st;
        break;
      case 3:
        rr.labelCol = st;
        break;
      case 4:
        rr.labelStyleName = st;
        break;
      case 5:
        rr.labelFunc = st;
        break;
      case 6:
        rr.passThrough = st;
        // Any value other than true or false, ignoring case, becomes "false", so "yes" stores
        // "false" while "TRUE" is kept as typed.
        if(st==null||!(st.equalsIgnoreCase("false")||st.equalsIgnoreCase("true")))
          rr.passThrough = "false";
        break;
   }
   // Fires even for a column outside 0 to 6, although no field changed.
   this.fireTableCellUpdated(row,col);
}

  /**
   * Escapes one '>' or '<' per call and recurses on the result, with every '>' handled before any
   * '<'. The inserted entities contain neither character, so the recursion ends. Example: "a<b>c"
   * becomes "a<b&gt;c", then "a&lt;b&gt;c".
   */
  String fixInternalEntities(String st){
    String temp1 = null;
    String temp2 = null;
    StringBuffer sb = null;
    int idx;
    if((idx = st.indexOf(">"))!=-1){
      temp1 = new String(">");
      temp2 = new String("&gt;");
    }
    else if((idx = st.indexOf("<"))!=-1){
      temp1 = new String("<");
      temp2 = new String("&lt;");
    }
    if(temp1==null)return st;
    sb = new StringBuffer(st);
    sb.replace(idx,idx+1,temp2);
    return fixInternalEntities(sb.toString());
  }

  /**
   * Rejects any "&&" with an error dialog, then prompts for one '>' (or, once none remain, one
   * '<') at a time, recursing after each OK. Example: "a<b" with OK becomes "a&lt;b", and the next
   * call finds neither character and returns it. Option index 0 is "OK", which equals
   * JOptionPane.OK_OPTION; CANCEL (1) and closing the dialog (-1) both return null.
   */
  String validCellData(String st, int row, int col){
    String message       = null;
    String temp1         = null;
    String temp2         = null;
    StringBuffer sb      = null;
// find && in this string
    if(st.indexOf("&&") != -1){
      message = "String '&&' found at cell in row " + (row+1) + " column " + (col+1)
                + ". Reenter the data.";
      JOptionPane.
          showMessageDialog(null,message, "error", JOptionPane.ERROR_MESSAGE);
      return null;
    }
// find <, > and convert them to &lt; and &gt;.
    int idx;
    if((idx = st.indexOf(">"))!=-1){
      temp1 = new String(">");
      temp2 = new String("&gt;");
    }
    else if((idx = st.indexOf("<"))!=-1){
      temp1 = new String("<");
      temp2 = new String("&lt;");
    }
    if(temp1==null)return st;
    message = "Character '" + temp1 + "' found at cell in row " + (row+1)
              + " column " + (col+1) + ".\n"
              + "Click OK to replace it with its XML internal entity: '"
              + temp2 + "'.\nClick CANCEL to reenter the cell data.";
    Object[] options = {"OK", "CANCEL"};
    int returnV = JOptionPane.
                   showOptionDialog(null,message,"Warning", JOptionPane.DEFAULT_OPTION,JOptionPane.WARNING_MESSAGE,
                                    null, options, options[0]);
    if(returnV != JOptionPane.OK_OPTION)return null;
    sb = new StringBuffer(st);
    sb.replace(idx,idx+1,temp2);
    return validCellData(sb.toString(), row, col);

  }


  /**
   * Empties the model and fires a delete for every previous row, so views drop them before numRows
   * is reset.
   */
  public void clearRuleData()
  {
    ruleRecords.removeAllElements();
    if(numRows > START_NUM_ROWS)
      fireTableRowsDeleted(START_NUM_ROWS,numRows-1);
    for(int i=0; i< START_NUM_ROWS; i++)
      ruleRecords.addElement(new RuleRecord());
    fireTableRowsUpdated(0,START_NUM_ROWS-1);
    numRows = START_NUM_ROWS;
  }
  /**
   * Always clears first, so a null definition leaves an empty table and returns false, while a
   * definition with no rules returns true with an empty table.
   */
  public boolean loadRuleData(ThemeDefinition themeDef)
  {
    String attrs[];
    clearRuleData();
    RuleRecord rr;
    if(themeDef==null)return false;

    StylingRule[] rules = themeDef.getStylingRules();
    if(rules==null){return true;}
    for(int i=0; i<rules.length; i++)
    {
      rr = new  RuleRecord();
      attrs = rules[i].getAttributeColumnsAsArray();
      if(attrs != null)
      {
        // Joins the array with commas and no spaces, so {"A","B","C"} becomes "A,B,C".
        rr.attrColumns = attrs[0];
        for(int k=1; k< attrs.length;k++)
          rr.attrColumns=rr.attrColumns + "," + attrs[k];
      }
      rr.featureStyleName = rules[i].getFeatureStyleName();
      rr.featureQuery     = rules[i].getFeatureCond();
      if(rr.featureQuery != null)
         rr.featureQuery =this.fixInternalEntities(rr.featureQuery.trim());
      rr.labelCol         = rules[i].getLabelColumn();
      rr.labelStyleName   = rules[i].getLabelStyleName();
      rr.labelFunc        = rules[i].getLabelFunction();
      // A label function of "-1" is kept as null, like a missing one.
      if(rr.labelFunc != null && !rr.labelFunc.trim().equalsIgnoreCase("-1")){
         rr.labelFunc = this.fixInternalEntities(rr.labelFunc.trim());
      }
      else
         rr.labelFunc = null;
      rr.passThrough      = String.valueOf(rules[i].isQueryPassThrough());
      // With START_NUM_ROWS at 0, every rule takes the append branch and raises numRows by one.
      if(i>=START_NUM_ROWS){
          ruleRecords.addElement(rr);
          this.fireTableRowsInserted(i,i);
          numRows++;
      }
      else{
          ruleRecords.setElementAt(rr,i);
          this.fireTableRowsUpdated(i,i);
      }
    }
    return true;
  }

 /**
  * Accepts only "GEOMETRY" or "TOPOLOGY", trimmed and ignoring case, and returns null for anything
  * else. Empty rows are skipped, and the first invalid row stops the whole build with a dialog and
  * null.
  */
 public ThemeDefinition getThemeRules(String themeType)
  {
    RuleRecord rr = null;
    String name = null;
    int emptyRows = 0;
    if(themeType == null || !(themeType.trim().equalsIgnoreCase("GEOMETRY")||
                    themeType.trim().equalsIgnoreCase("TOPOLOGY")))return null;

    ThemeDefinition themeDef = null;
    if(themeType.trim().equalsIgnoreCase("GEOMETRY")){
       GeometryThemeDefinition geotheme = new GeometryThemeDefinition();
       themeDef = geotheme;
    }
    else {
       TopologyThemeDefinition topotheme = new TopologyThemeDefinition();
       themeDef = topotheme;
    }
    Vector stylerules = new Vector(3);
    for(int i=0; i< numRows; i++)
    {
       rr = (RuleRecord)ruleRecords.elementAt(i);
       // A row counts as empty when its text fields are null or blank, but the two style-name
       // fields only when they are null.
       if((rr.attrColumns==null||rr.attrColumns.trim().length()==0) &&
            rr.featureStyleName==null &&
         (rr.featureQuery==null||rr.featureQuery.trim().length()==0)&&
            (rr.labelCol==null||rr.labelCol.trim().length()==0)&&
            rr. labelStyleName==null&&
            (rr.labelFunc==null||rr.labelFunc.trim().length()==0))
            emptyRows++;
       else{
          // Each non-empty row needs a feature style; null or exactly "" fails here.
          if(rr.featureStyleName == null || rr.featureStyleName.equals("")){
              String message = "A feature style is required in the styling rule in row " + (i+1) +
                               ".\nA fix is required.";
          JOptionPane.
             showMessageDialog(null, message, "error", JOptionPane.ERROR_MESSAGE);
          return null;
        }
        StylingRule rule = new StylingRule();
        rule.setFeatureStyleName(rr.featureStyleName);
        if(rr.attrColumns!=null && rr.attrColumns.trim().length()!=0){
          ArrayList al = Util.splitBy(rr.attrColumns,",");
          String[] attrNames = (String[]) al.toArray(new String[al.size()]);
          rule.setAttributeColumns(attrNames);
        }
        if(rr.featureQuery!=null &&  rr.featureQuery.trim().length()!=0)
          rule.setFeatureCond(rr.featureQuery.trim());
        // Labelling is all-or-nothing: once a label column is given, the label style and function
        // must also be non-blank.
        if(!(rr.labelCol==null||rr.labelCol.trim().length()<=0)){
          if((rr.labelCol==null||rr.labelCol.trim().length()==0)||
                  (rr.labelStyleName==null|| rr.labelStyleName.trim().length()==0)||
                  (rr.labelFunc==null||rr.labelFunc.trim().length()==0)){ // some are not filled in
             String message = "A column, a style, and a function attribute are all required\n"+
                               "in the <label> element in row " + (i+1) +
                               ". A fix is required.";
             JOptionPane.
               showMessageDialog(null, message, "error", JOptionPane.ERROR_MESSAGE);
             return null;
          }
          else{
          rule.setLabelColumn(rr.labelCol.trim());
          rule.setLabelStyleName(rr.labelStyleName.trim());
          rule.setLabelFunction(rr.labelFunc.trim());
          rule.setLabeled(true);
          }
        }
        rule.setIsSimpleRule(false);
        // passThrough starts as "false" and setValueAt and loadRuleData always store a value in
        // it, so it is not expected to be null.
        if(rr.passThrough.equalsIgnoreCase("true"))
          rule.setIsQueryPassThrough(true);
        else rule.setIsQueryPassThrough(false);
        stylerules.add(rule);
       }
    }
    // A table whose rows are all empty is rejected, since the definition needs at least one rule.
    if(stylerules.size() == 0){
      String message = "No styling rules are found. You need to define\n"
                        + "at least one styling rule." ;
      JOptionPane.
             showMessageDialog(null, message, "error", JOptionPane.ERROR_MESSAGE);
      return null;
    }
    StylingRule[] rules = new  StylingRule[stylerules.size()];
    for(int k=0; k< stylerules.size(); k++)
      rules[k] = (StylingRule) stylerules.get(k);
    themeDef.setStylingRules( rules);
    return themeDef;
  }

/**
 * Builds one row's rule with fewer checks than getThemeRules: the feature style is not required,
 * and the label style and function are optional once a label column is set. An out-of-range row
 * returns null with no dialog, and an empty row shows a dialog.
 */
public StylingRule getStylingRule(int row)
{
 RuleRecord rr = null;
 String name = null;
 int emptyRows = 0;
 if(row < 0 || row > numRows -1) return null;

       rr = (RuleRecord)ruleRecords.elementAt(row);
       if((rr.attrColumns==null||rr.attrColumns.trim().length()==0) &&
            rr.featureStyleName==null &&
         (rr.featureQuery==null||rr.featureQuery.trim().length()==0)&&
            (rr.labelCol==null||rr.labelCol.trim().length()==0)&&
            rr. labelStyleName==null&&
            (rr.labelFunc==null||rr.labelFunc.trim().length()==0))  {
            String message = "This row is empty" ;
          JOptionPane.
             showMessageDialog(null, message, "error", JOptionPane.ERROR_MESSAGE);
          return null;
       }
       else{

        StylingRule rule = new StylingRule();
        rule.setFeatureStyleName(rr.featureStyleName);
        if(rr.attrColumns!=null && rr.attrColumns.trim().length()!=0){
          ArrayList al = Util.splitBy(rr.attrColumns,",");
          String[] attrNames = (String[]) al.toArray(new String[al.size()]);
          rule.setAttributeColumns(attrNames);
          // Only the exact attribute text "*", after trimming, marks the rule as a star-column
          // rule.
          if (rr.attrColumns.trim().equals("*")) rule.setStarColumn(true);
        }
        if(rr.featureQuery!=null && rr.featureQuery.trim().length()!=0)
          rule.setFeatureCond(rr.featureQuery.trim());
        if(!(rr.labelCol==null||rr.labelCol.trim().length()<=0)){
          rule.setLabelColumn(rr.labelCol.trim());
          if(rr.labelStyleName!=null)
             rule.setLabelStyleName(rr.labelStyleName.trim());
          if(rr.labelFunc!=null && rr.labelFunc.trim().length()>0)
             rule.setLabelFunction(rr.labelFunc.trim());
          rule.setLabeled(true);
        }
        rule.setIsSimpleRule(false);
        if(rr.passThrough.equalsIgnoreCase("true"))
          rule.setIsQueryPassThrough(true);
        else rule.setIsQueryPassThrough(false);
        return rule;
       }

}

/**
 * Replaces one row's fields from the rule using the same conversions as loadRuleData; returns
 * false for a bad row or a null rule.
 */
public boolean updateRule(int row, StylingRule rule)
{
   if(row < 0 || row > numRows -1 || rule ==null) return false;

   RuleRecord rr = (RuleRecord)ruleRecords.elementAt(row);
   if(rr==null)return false;

    String[] attrs = rule.getAttributeColumnsAsArray();
    if(attrs != null){
        rr.attrColumns = attrs[0];
        for(int k=1; k< attrs.length;k++)
          rr.attrColumns=rr.attrColumns + "," + attrs[k];
    }
    else rr.attrColumns = null;
    rr.featureStyleName = rule.getFeatureStyleName();
    rr.featureQuery     = rule.getFeatureCond();
    if(rr.featureQuery != null)
         rr.featureQuery =this.fixInternalEntities(rr.featureQuery.trim());
    rr.labelCol         = rule.getLabelColumn();
    rr.labelStyleName   = rule.getLabelStyleName();
    rr.labelFunc        = rule.getLabelFunction();

    if(rr.labelFunc != null && !rr.labelFunc.trim().equalsIgnoreCase("-1")){
         rr.labelFunc = this.fixInternalEntities(rr.labelFunc.trim());
    }
    else
         rr.labelFunc = null;
    rr.passThrough      = String.valueOf(rule.isQueryPassThrough());
    ruleRecords.setElementAt(rr, row);
    this.fireTableRowsUpdated(row, row);
    return true;
}
  /**
   * -1 appends a blank row; any other index inserts it just after that row, for example index 2
   * gives a new row 3.
   */
  void addNewRule(int idx)
  {
    if(idx == -1)
    {
      ruleRecords.add(new RuleRecord());
      fireTableRowsInserted(numRows,numRows);
    }
    else
    {
      ruleRecords.insertElementAt(new RuleRecord(),idx+1);
      fireTableRowsInserted(idx+1,idx+1);
    }
    numRows++;
  }

  /**
   * Removes the row and fires its delete before lowering numRows; the refill branch only matters
   * if START_NUM_ROWS is above zero.
   */
  void deleteRule(int idx)
  {
    ruleRecords.removeElementAt(idx);
    fireTableRowsDeleted(idx,idx);
    numRows--;
    if(numRows < START_NUM_ROWS)
    {
      ruleRecords.addElement(new RuleRecord());
      fireTableRowsInserted(numRows,numRows);
      numRows++;
    }
  }

  void moveRule(int idx, boolean topBottom, int offset)
   // if topBottom == true use the offset; -1, top, 1 bottom
    // if topBottom == false only use -1 or 1
  {
    // A move up from the first row or down from the last is ignored in either mode.
    if((idx == 0 && topBottom && offset == -1) ||
      (idx == numRows-1 && topBottom && offset == 1) ||
      (idx == 0 && !topBottom && offset == -1) ||
      ((idx == numRows-1) && !topBottom && offset == 1))
      return;
    // One remove and one insert leave numRows unchanged. Example: idx 2 with offset -1 in step
    // mode removes row 2 and reinserts it at index 1.
    RuleRecord tr = (RuleRecord) ruleRecords.remove(idx);
    fireTableRowsDeleted(idx,idx);
    if(topBottom)
      if(offset == -1)
      {
        ruleRecords.insertElementAt(tr,0);
        fireTableRowsInserted(0,0);
      }
      else
      {
        // After the removal the vector holds numRows-1 elements, so this index appends the row at
        // the end.
        ruleRecords.insertElementAt(tr,numRows-1);
        fireTableRowsInserted((numRows-1),(numRows-1));
      }
    else
    {
      ruleRecords.insertElementAt(tr,idx+offset);
      fireTableRowsInserted(idx+offset,idx+offset);
    }
  }
  String validateThemeRule()
  {
    return null;

  }

  /**
   * One table row; every field is display text, and passThrough holds "true" or "false" as a
   * string.
   */
  class RuleRecord
     {
       String attrColumns = null;
       String featureStyleName = null;
       String featureQuery = null;
       String labelCol = null;
       String labelStyleName = null;
       String labelFunc = null;
       String passThrough = "false";
     } // End of class RuleRecord declaration

}
