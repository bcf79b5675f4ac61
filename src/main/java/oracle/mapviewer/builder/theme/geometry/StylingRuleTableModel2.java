package oracle.mapviewer.builder.theme.geometry;

import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.theme.definition.GeometryThemeDefinition;
import oracle.mapviewer.builder.theme.definition.ThemeDefinition;
import oracle.mapviewer.builder.theme.definition.TopologyThemeDefinition;
import oracle.sdovis.style.StylingRule;

/**
 *  An AbstractTableModel that contains a vector of StylingRules and displays
 *  three JPanels in a JTable, corresponding to the rendering attributes,
 *  labeling attributes, and some general attributes of the StylingRule.
*/


public class StylingRuleTableModel2 extends AbstractTableModel
	{
//display properties
	Vector ruleRecords = null;
	/**
	 * getColumnName and getColumnClass switch on indexes 0 to 2, so this count must stay in step
	 * with both.
	 */
	protected static int NUM_COLUMNS = 3;
	/**
	 * With 0 placeholder rows the refill loops below never run and the table can be empty.
	 */
	protected static int START_NUM_ROWS = 0;
	/**
	 * Tracks ruleRecords.size(). Every insert or delete below changes both, and fires its event
	 * while numRows still holds the old count.
	 */
	public int numRows =  0;

	static final String column0 = MessagesBundle.getMessage("Table_rendering");
	static final String column1 = MessagesBundle.getMessage("Table_labeling");
	static final String column2 = MessagesBundle.getMessage("Table_other");

	/**
	 *  Creates an empty StylingRuleTableModel2 object.
	 */
	public StylingRuleTableModel2()
		{
		ruleRecords = new Vector();
		for (int i = 0; i < START_NUM_ROWS; i++)
			ruleRecords.addElement(new StylingRule());

		numRows = START_NUM_ROWS;
		}

	/**
	 * Returns the column name
	 * @param col column index
	*/
	public String getColumnName(int col)
		{
		switch (col)
			{
			case 0:
				{
				return column0;
				}
			case 1:
				{
				return column1;
				}
			case 2:
				{
				return column2;
				}
			default:
				{
				return "";
				}
			}
		}

	/**
	 * Returns the number of columns
	*/
	public int getColumnCount()
		{
		return NUM_COLUMNS;
		}

	/**
	 * Returns the corresponding JPanel class on the specified column for this
	 * StylingRuleTableModel2
	 * @param col an integer specifying the column index
	*/
	public Class getColumnClass(int col)
		{
		// JTable picks a renderer by column class, so each column can draw its own part of the
		// same StylingRule.
		switch (col)
			{
			case 0:
				{
				return SRRenderingViewPanel.class;
				}
			case 1:
				{
				return SRLabelingViewPanel.class;
				}
			case 2:
				{
				return SRGeneralPanel.class;
				}
			default:
				{
				return null;
				}
			}
		}

	/**
	 * Returns false indicating that this table model is never editable
	 * @param row     row index
	 * @param col     column index
	*/
	public boolean isCellEditable(int row, int col)
		{
		return false;
		}

	/**
	 * Returns the number of rows
	*/
	public int getRowCount()
		{
		if (numRows < START_NUM_ROWS)
			return START_NUM_ROWS;

		return numRows;
		}

	/**
	 *
	 * Returns the StylingRule of this StylingRuleTableModel2
	 *  on the specified row, or null.
	 * @param row     row index
	 */
	public Object getValueAt(int row, int col)
		{
		try
			{
			// The same StylingRule is returned for every column. An out-of-range row gives null
			// through the catch.
			StylingRule t = (StylingRule) ruleRecords.elementAt(row);
			return t;
			}
		catch (Exception e)
			{
			return null;
			}
		}

	/**
	 *
	 * Notifies all listeners that the cell value at the specified
	 * row and column has changed; the value itself is not stored.
	 * @param value   cell value
	 * @param row     row index
	 * @param col     column index
	 */
	public void setValueAt(Object value, int row, int col)
		{
		StylingRule sr = null;
		String st = null;
		sr = (StylingRule) ruleRecords.elementAt(row);

		fireTableCellUpdated(row, col);

		}

	// Replace '>' and '<' with XML internal entity

	String fixInternalEntities(String st)
		{
		String temp1 = null;
		String temp2 = null;
		StringBuffer sb = null;
		int idx;

		// Each call replaces one character. All '>' are replaced before any '<', and the entities
		// hold neither character, so the recursion ends. For example, "a<b>c" becomes "a<b&gt;c"
		// and then "a&lt;b&gt;c".
		if ((idx = st.indexOf(">")) != -1)
			{
			temp1 = new String(">");
			temp2 = new String("&gt;");
			}
		else if ((idx = st.indexOf("<")) != -1)
			{
			temp1 = new String("<");
			temp2 = new String("&lt;");
			}


		if (temp1 == null)
			return st;

		sb = new StringBuffer(st);

		sb.replace(idx, idx + 1, temp2);

		return fixInternalEntities(sb.toString());
		}

	// Validation
	// Cannot have "&&" in data, must ask confirmation to replace
	// '>' and '<' with XML internal entity

	public String validCellData(String st, int row, int col)
		{
		String message = null;
		String temp1 = null;
		String temp2 = null;
		StringBuffer sb = null;

		// The "&&" check runs again on each recursive pass over the rewritten string.
		if (st.indexOf("&&") != -1)
			{
			message = "String '&&' found at cell in row " + (row + 1) +
			          " column " + (col + 1) + ". Reenter the data.";

			JOptionPane.showMessageDialog(null, message, "error",
			                              JOptionPane.ERROR_MESSAGE);
			return null;
			}

		int idx;

		if ((idx = st.indexOf(">")) != -1)
			{
			temp1 = new String(">");
			temp2 = new String("&gt;");
			}
		else if ((idx = st.indexOf("<")) != -1)
			{
			temp1 = new String("<");
			temp2 = new String("&lt;");
			}

		if (temp1 == null)
			return st;

		message = "Character '" + temp1 + "' found at cell in row " +
		          (row + 1) + " column " + (col + 1) +
		          ".\nClick OK to replace it with its XML internal entity: '" +
		          temp2 + "'.\nClick CANCEL to reenter the cell data.";

		Object[] options = {"OK", "CANCEL"};
		// With DEFAULT_OPTION and this array, the result is the chosen index. "OK" is 0, which
		// equals OK_OPTION. Closing the dialog gives CLOSED_OPTION and counts as cancel.
		int returnV = JOptionPane.showOptionDialog(null, message, "Warning",
		                                           JOptionPane.DEFAULT_OPTION,
		                                           JOptionPane.WARNING_MESSAGE,
		                                           null, options,
		                                           options[0]);

		// Cancelling at any character throws away replacements already accepted in earlier passes.
		if (returnV != JOptionPane.OK_OPTION)
			return null;

		sb = new StringBuffer(st);

		sb.replace(idx, idx + 1, temp2);

		// Asks once for each remaining '<' or '>'.
		return validCellData(sb.toString(), row, col);
		}

	/**
	 *  Clears all of the current StylingRule data in this
	 * StylingRuleTableModel2.
	 */
	public void clearRuleData()
		{
		ruleRecords.removeAllElements();

		// Fired while numRows still holds the old count, so listeners get the real range of
		// removed rows.
		if (numRows > START_NUM_ROWS)
			fireTableRowsDeleted(START_NUM_ROWS, numRows - 1);

		for (int i = 0; i < START_NUM_ROWS; i++)
			ruleRecords.addElement(new StylingRule());

		fireTableRowsUpdated(0, START_NUM_ROWS - 1);
		numRows = START_NUM_ROWS;

		}

	/**
		 * Loads the specified theme definition's styling rules into this StylingRuleTableModel2.
		 * First, all of the current
		 * StylingRule data in this StylingRuleTableModel2 will be removed.
		 * @param themeDef     the specified theme definition which contains StylingRules
		*/
	public boolean loadRuleData(ThemeDefinition themeDef)
		{
		// Cleared even when themeDef is null, so a null definition leaves an empty table and
		// returns false.
		clearRuleData();

		if (themeDef == null)
			return false;

		StylingRule[] rules = themeDef.getStylingRules();

		// A definition without rules loads as an empty table and still counts as success.
		if (rules == null)
			return true;

		for (int i = 0; i < rules.length; i++)
			{
			// Rows below START_NUM_ROWS already hold placeholders, so they are overwritten. Later
			// rows are appended.
			if (i >= START_NUM_ROWS)
				{
				ruleRecords.addElement(rules[i]);
				fireTableRowsInserted(i, i);
				numRows++;
				}
			else
				{
				ruleRecords.setElementAt(rules[i], i);
				fireTableRowsUpdated(i, i);
				}
			}
		return true;
		}

	/**
	 *  Returns a ThemeDefinition according to the specified themeType,
	 *  the returned ThemeDefinition contains the StylingRules currently
	 *  in the StylingRuleTableModel2, otherwise returns null.
	 * @param themeType    the specified themeDef type
	 */
	public ThemeDefinition getThemeRules(String themeType)
		{
		String name = null;

		int emptyRows = 0;

		// The type is trimmed and compared without case. Only GEOMETRY and TOPOLOGY are accepted.
		if ( (themeType == null) ||
		     (themeType != null &&
		      (!themeType.trim().equalsIgnoreCase("GEOMETRY") &&
		       !themeType.trim().equalsIgnoreCase("TOPOLOGY")))
		    )
			return null;

		ThemeDefinition themeDef = null;


		if (themeType.trim().equalsIgnoreCase("GEOMETRY"))
			{
			GeometryThemeDefinition geotheme = new GeometryThemeDefinition();
			themeDef = geotheme;
			}
		else
			{
			TopologyThemeDefinition topotheme = new TopologyThemeDefinition();
			themeDef = topotheme;
			}

		StylingRule[] rules = getStylingRules();

		themeDef.setStylingRules(rules);

		return themeDef;
		}

	/**
	 *  Returns the StylingRules in the current
	 *  StylingRuleTableModel2.
	 */
	public StylingRule[] getStylingRules()
		{
		// An empty model gives null, not an empty array.
		if (ruleRecords.size() == 0)
			return null;

		// The array is new, but its elements are the same StylingRule objects the model holds.
		StylingRule[] rules = new StylingRule[ruleRecords.size()];

		for (int i = 0; i < rules.length; i++)
			rules[i] = (StylingRule) ruleRecords.elementAt(i);

		return rules;
		}

	/**
		 * Returns the StylingRule at a specified GUI table row
		 * in the StylingRuleTableModel2, or null.
		 * @param row row index
		*/
	public StylingRule getStylingRule(int row)
		{
		if (row < 0 || row > numRows - 1)
			return null;

		StylingRule sr = (StylingRule) ruleRecords.elementAt(row);
		return sr;
		}

	/**
		 * Sets rule at a specified row
		 * in the StylingRuleTableModel2.
		 * @param row row index
		 * @param rule the StylingRule to be set
		*/
	public boolean updateRule(int row, StylingRule rule)
		{
		if (row < 0 || row > numRows - 1 || rule == null)
			return false;

		ruleRecords.setElementAt(rule, row);
		fireTableRowsUpdated(row, row);

		return true;
		}

	/**
		 * Adds a new blank rule after the specified
		 * selected row, or at the end if idx is -1.
		 * @param idx selected row index
		*/
	public void addNewRule(int idx)
		{
		// Any other idx must be 0 to numRows-1. Otherwise insertElementAt throws and numRows stays
		// unchanged.
		if (idx == -1)
			{
			ruleRecords.add(new StylingRule());
			fireTableRowsInserted(numRows, numRows);
			}
		else
			{
			ruleRecords.insertElementAt(new StylingRule(), idx + 1);
			fireTableRowsInserted(idx + 1, idx + 1);
			}

		numRows++;
		}

	/**
		 * Deletes the rule at a specified GUI table row
		 * in the StylingRuleTableModel2.
		 * @param idx row index
		*/
	public void deleteRule(int idx)
		{
		ruleRecords.removeElementAt(idx);
		fireTableRowsDeleted(idx, idx);

		numRows--;

		// Refills placeholders so the row count never drops below START_NUM_ROWS.
		if (numRows < START_NUM_ROWS)
			{
			ruleRecords.addElement(new StylingRule());
			fireTableRowsInserted(numRows, numRows);
			numRows++;
			}
		}

	/**
		 * Moves the rule at a specified GUI table row
		 * in the StylingRuleTableModel2 to the top,
		 * bottom, up, or down.
		 * @param idx selected row
		 * @param topBottom if it's true, move to top
		 * or bottom, otherwise not
		 * @param offset if topBottom is true, offset can
		 * be -1 (move to the top), or 1 (move to the bottom);
		 * Otherwise, offset is -1 (move up), or 1 (move down).
		*/
	public void moveRule(int idx, boolean topBottom, int offset)
		{
		// Moves past either edge do nothing.
		if ( (idx == 0 && topBottom && offset == -1) ||
		     (idx == numRows - 1 && topBottom && offset == 1) ||
		     (idx == 0 && !topBottom && offset == -1) ||
		     (idx == numRows - 1 && !topBottom && offset == 1) )
			return;

		// A move is sent as a delete followed by an insert. numRows stays unchanged throughout.
		StylingRule tr = (StylingRule) ruleRecords.remove(idx);
		fireTableRowsDeleted(idx, idx);

		if (topBottom)
			{
			if (offset == -1)
				{
				ruleRecords.insertElementAt(tr, 0);
				fireTableRowsInserted(0, 0);
				}
			else
				{
				// After the removal the size is numRows - 1, so this appends. For example, with 5
				// rows, moving row 1 to the bottom removes it and inserts it at 4.
				ruleRecords.insertElementAt(tr, numRows - 1);
				fireTableRowsInserted(numRows - 1, numRows - 1);
				}
			}
		else
			{
			// Indexes are taken after the removal. With 5 rows, moving row 1 down removes it and
			// inserts it at 2.
			ruleRecords.insertElementAt(tr, idx + offset);
			fireTableRowsInserted(idx + offset, idx + offset);
			}

		}
	}
