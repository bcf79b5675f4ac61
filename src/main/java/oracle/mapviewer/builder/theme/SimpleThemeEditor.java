/*
 * Builds the shared part of a theme editor form: a name field, a description field and an options
 * panel in a grid-bag layout. It also records whether the user has typed in either field. Each key
 * typed in the name or description field sets the modified flag and notifies every registered
 * ChangeListener through fireStateChanged. Callers clear the flag with setModified(false).
 * getCurrentThemeModel packs the trimmed, upper-cased name, the description and the definition
 * from getCurrentThemeObject into a ThemeModel. It yields null while that method returns null, as
 * it does in this class.
 */
package oracle.mapviewer.builder.theme;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.mapviewer.builder.control.AttributePanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.theme.definition.ThemeDefinition;

/*
 * base panel for theme editor forms (name, description and theme options)
 */
public class SimpleThemeEditor extends JPanel
{

	private JLabel jLabel1 = new JLabel();

	private JTextField jTextField_name = new JTextField();

	private JLabel jLabel2 = new JLabel();

	private JTextField jTextField_description = new JTextField();

	private GridLayout gridLayout1 = new GridLayout();

	private AttributePanel optionsPanel = new AttributePanel (
			MessagesBundle.getMessage ("Theme_options"));

	/**
	 * Typing in either text field sets this flag, but setThemeName and setThemeDescription leave
	 * it unchanged, so loading values in code does not mark the form as changed.
	 */
	private boolean modified = false;

	private boolean editable = false;

	private GridBagLayout gridBagLayout1 = new GridBagLayout();

	/**
	 * Holds listeners in registration order and keeps duplicates, so a listener added twice is
	 * notified twice per event.
	 */
	private Vector changeListeners = new Vector();

	public SimpleThemeEditor()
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

	private void jbInit() throws Exception
	{
		this.setLayout(gridBagLayout1);
		this.setSize(new Dimension(464, 209));
		jLabel1.setText(MessagesBundle.getMessage("Label_name"));
		jLabel2.setText(MessagesBundle.getMessage("Label_description"));
		// The options panel takes row 3 across four columns with both weights 1.0, so it absorbs
		// all extra space when the panel grows while the name and description rows keep their
		// height.
		this.add(optionsPanel, new GridBagConstraints(
								0,
								3,
								4,
								1,
								1.0,
								1.0,
								GridBagConstraints.CENTER,
								GridBagConstraints.BOTH,
								new Insets(10, 10, 10, 10),
								0,
								0));
		this.add(jTextField_description, new GridBagConstraints(
								2,
								1,
								1,
								1,
								1.0,
								0.0,
								GridBagConstraints.WEST,
								GridBagConstraints.HORIZONTAL,
								new Insets(10, 0, 0, 10),
								0,
								0));
		this.add(jLabel2, new GridBagConstraints(
								0,
								1,
								2,
								1,
								0.0,
								0.0,
								GridBagConstraints.WEST,
								GridBagConstraints.NONE,
								new Insets(10, 10, 0, 0),
								3,
								1));
		this.add(jTextField_name, new GridBagConstraints(
								2,
								0,
								1,
								1,
								1.0,
								0.0,
								GridBagConstraints.WEST,
								GridBagConstraints.HORIZONTAL,
								new Insets(10, 0, 0, 10),
								0,
								0));
		this.add(jLabel1, new GridBagConstraints(
								0,
								0,
								1,
								1,
								0.0,
								0.0,
								GridBagConstraints.NORTHWEST,
								GridBagConstraints.NONE,
								new Insets(10, 10, 0, 0),
								9,
								1));

		jTextField_name.setMaximumSize(new Dimension(300, 30));

		jTextField_name.addKeyListener(new KeyListener()
		{
			public void keyPressed(KeyEvent e)
			{
			}

			public void keyReleased(KeyEvent e)
			{
			}

			// Keys such as the arrows produce no typed event, so moving the caret does not mark
			// the form modified.
			public void keyTyped(KeyEvent e)
			{
				modified = true;
				fireStateChanged();
			}
		});

		jTextField_description.setMaximumSize(new Dimension(300, 30));

		jTextField_description.addKeyListener(new KeyListener()
		{
			public void keyPressed(KeyEvent e)
			{
			}

			public void keyReleased(KeyEvent e)
			{
			}

			public void keyTyped(KeyEvent e)
			{
				modified = true;
				fireStateChanged();
			}
		});

	}

	/**
	 * Only the name and description fields change here; the options panel keeps its enabled state.
	 */
	public void enableAll(boolean enabled)
	{
		jTextField_name.setEnabled(enabled);
		jTextField_description.setEnabled(enabled);
	}
	
	public boolean isModified() {
		if (modified)
			return true;
		else
			return false;
	}

	public void setModified(boolean value) //reset the modified attribute
	{
		modified = value;		
	}

	public String getThemeName()
	{
		// Trimmed, so "  roads " comes back as "roads"; getThemeDescription does not trim.
		return jTextField_name.getText().trim();
	}
	public void setThemeName(String name)
	{
		// A null name clears the field, so a later getThemeName returns "" rather than failing.
		if (name != null)
		{
			jTextField_name.setText(name);
		}
		else
		{
			jTextField_name.setText("");
		}
	}
	public String getThemeDescription()
	{
		return jTextField_description.getText();
	}
	public void setThemeDescription(String desc)
	{
		if (desc == null)
			jTextField_description.setText("");
		else
			jTextField_description.setText(desc);
	}
	public boolean isDBtheme()
	{
		// Returns true exactly when setThemeNameEditable(false) has made the name field read-only;
		// a new JTextField is editable, so a fresh editor reports false.
		if (jTextField_name.isEditable())
			return false;
		return true;
	}
	public void setThemeNameEditable(boolean value)
	{
		jTextField_name.setEditable(value);
	}
	public AttributePanel getAttributePanel()
	{
		return optionsPanel;
	}	
	public ThemeDefinition getCurrentThemeObject()
	{
		return null;
	}
	public ThemeModel getCurrentThemeModel()
	{
		// getCurrentThemeObject returns null in this class, so this method yields null unless an
		// override supplies a definition.
		ThemeDefinition themeDef = getCurrentThemeObject();
		if (themeDef == null)
			return null;
		String def = themeDef.getDefinition();
		ThemeModel mod = new ThemeModel();
		// A name field holding " roads " becomes "ROADS" here, while the description is stored
		// exactly as typed.
		mod.name = getThemeName().toUpperCase();
		mod.description = getThemeDescription();
		mod.stylingRules = def;		
		return mod;
	}	
	public void setEditable(boolean value)
	{
		editable = value;
	}
	public boolean isEditable()
	{
	    return false;
	}
	/**
	 * add a change listener
	 */
	public void addChangeListener(ChangeListener listener){
	    // Null listeners are dropped, so fireStateChanged never calls through a null entry.
	    if(listener != null)
		changeListeners.add(listener);
	}
	/**
	 * fire state changed event
	 */
	public void fireStateChanged(){
	    ChangeEvent e = new ChangeEvent(this);
	    // Iterates over a copy, so a listener that adds listeners or calls removeChangeListeners
	    // during stateChanged does not disturb this loop; all listeners receive the same event,
	    // whose source is this panel.
	    ChangeListener[] listeners = (ChangeListener[])changeListeners.toArray(new ChangeListener[changeListeners.size()]);
	    if (listeners != null) { 
	    	for (int i = 0; i < listeners.length; i++) 
	    		listeners[i].stateChanged( e); } 
	}
	/**
	 * remove listeners
	 */
	public void removeChangeListeners(){
	    changeListeners.clear();
	}
	/**
	 * get change listeners (null if none)
	 * @return
	 */
	public ChangeListener[] getChangeListeners(){
	    // Callers must test the result for null before iterating over it.
	    if(changeListeners.size() < 1)
		return null;
	    return (ChangeListener[])changeListeners.toArray(new ChangeListener[changeListeners.size()]);
	}
}
