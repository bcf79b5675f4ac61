/*
 * Hosts one metadata editor in a tabbed pane with its tabs along the bottom: an editor tab, an XML
 * tab showing the definition of the object being edited, and a preview tab once one is supplied.
 * setEditorComponent places the editor in a scroll viewport and refreshes the XML text at once. A
 * click on the tabs reads the selected index. Index 1 rebuilds the XML from the editor in the
 * viewport, and index 2 passes the current map or theme definition to the preview panel. Tab
 * indexes come from insertion order: editor 0, XML 1, preview 2 after setPreviewPanel.
 */
package oracle.mapviewer.builder.control;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import oracle.mapviewer.builder.basemap.MapEditor;
import oracle.mapviewer.builder.basemap.definition.MapDefinition;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.style.StyleEditor;
import oracle.mapviewer.builder.theme.ThemeEditor;
import oracle.mapviewer.builder.theme.definition.ThemeDefinition;
import oracle.mapviewer.builder.truetypefont.TTFontEditor;
import oracle.mapviewer.share.style.TruetypeFont;
import oracle.sdovis.style.Style;

/**
 * A panel to show XML definition for metadata currently
 * being edited.
 */
public 
    class EditorPanel extends JPanel
{
 
    /**
     * Both tabs are added in jbInit, editor first and XML second, so the click handler can
     * identify them by index 0 and 1.
     */
    private JTabbedPane    tabbedPane = new JTabbedPane();
    private JPanel         editorPane = new JPanel();
    private JPanel         editPane = new JPanel();
    private JScrollPane    editscrollPane = new JScrollPane(editPane);
    private XMLPanel       xmlPane = new XMLPanel();
    private JScrollPane    xmlscrollPane = new JScrollPane(xmlPane);

    /**
     * Stays null until setPreviewPanel runs, which also adds the tab at index 2 that the click
     * handler uses to reach this panel.
     */
    private PreviewPanel   previewPane = null;

    private GridBagLayout gridBagLayout1 = new GridBagLayout();

    /**
     * Any exception from building the layout is printed rather than rethrown, so construction
     * completes even if jbInit fails partway.
     */
    public EditorPanel()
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

        tabbedPane.setTabPlacement(JTabbedPane.BOTTOM);
        editPane.setBounds(new Rectangle(0, 0, 10, 10));
        xmlPane.setBounds(new Rectangle(0, 0, 10, 10));

        editorPane.setLayout(new GridBagLayout());

        // Weights of 1.0 with BOTH fill let the scrolled editor take up the whole editor tab.
        editorPane.add(editscrollPane, 
                       new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        tabbedPane.addTab(MessagesBundle.getMessage("Editor_tab"), editorPane);

        tabbedPane.addTab(MessagesBundle.getMessage("Xml_tab"), xmlscrollPane);

        // Internal padding of 412 by 345 raises the tabbed pane's minimum size, and a right inset
        // of 1 leaves a one-pixel gap at the edge.
        this.add(tabbedPane,   new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 1), 412, 345));

        // A mouse listener fires on every click, so clicking the tab that is already selected
        // still refreshes the XML or the preview.
        tabbedPane.addMouseListener(new MouseAdapter() 
        {
            public void mouseClicked(MouseEvent e) {
                jTabbedPane1_mouseClicked(e);
            }
        });
    }

    /** 
     * Set the editor component used for editing a metadata.
     * @param editor
     */
    public void setEditorComponent(JPanel editor)
    {
        // Refreshing the XML here keeps the XML tab in step with a newly installed editor before
        // the user ever clicks it.
        editscrollPane.setViewportView(editor);
        setXML(editor);
    }

    public void setPreviewPanel(PreviewPanel preview)
    {
        // Appended after the editor and XML tabs, so it becomes index 2.
        tabbedPane.addTab(MessagesBundle.getMessage("Preview"), preview);
        previewPane = preview;
    }

    public PreviewPanel getPreviewPanel()
    {
        return previewPane;
    }

    /**
     * Pulls fresh content from the editor in the viewport each time its tab is shown, instead of
     * keeping copies in step as edits happen.
     */
    private void jTabbedPane1_mouseClicked(MouseEvent e)
    {
        int              index;

        index = tabbedPane.getSelectedIndex();
        if (index == 1) // get xml definitions from current editor
        {     
            // This is the component last passed to setEditorComponent, or null if none was set, in
            // which case setXML only clears the text.
            Component comp = editscrollPane.getViewport().getView();
            setXML(comp);
        }
        else if (index == 2) // preview panel
        {
            Component comp = editscrollPane.getViewport().getView();
            // Only map and theme editors feed the preview; a style or font editor leaves the
            // preview as it was.
            if (comp instanceof MapEditor)
            {
                MapEditor              edt;
                MapDefinition          mdef;

                edt = (MapEditor) comp;
                mdef = edt.getCurrentMapObject();
                // When no map object is being edited, the preview keeps whatever it showed before.
                if (mdef != null)
                    previewPane.setMapDefinition(mdef);
            }
            else if (comp instanceof ThemeEditor)
            {
                ThemeEditor            edt;
                ThemeDefinition        mdef;

                edt = (ThemeEditor) comp;
                mdef = edt.getCurrentThemeObject();
                if (mdef != null)
                    previewPane.setThemeDefinition(mdef);
            }
        }
    }

    private void setXML(Component comp)
    {
        // Clearing first means an unrecognised component, or an editor with no current object,
        // leaves the XML tab empty rather than showing stale text.
        xmlPane.setText("");
        if (comp instanceof StyleEditor)
        {
            StyleEditor            edt;
            Style                  sty;

            edt = (StyleEditor) comp;
            sty = edt.getCurrentStyleObject();
            if (sty != null)
            {
                String                 def = sty.getDefinition();
                xmlPane.setText(def);
            }
        }
        else if (comp instanceof MapEditor)
        {
            MapEditor              edt;
            MapDefinition          mdef;

            edt = (MapEditor) comp;
            mdef = edt.getCurrentMapObject();
            if (mdef != null)
                xmlPane.setText(mdef.getDefinition());
        }
        else if (comp instanceof ThemeEditor)
        {
            ThemeEditor            edt;
            ThemeDefinition        mdef;

            edt = (ThemeEditor) comp;
            mdef = edt.getCurrentThemeObject();
            if (mdef != null)
                xmlPane.setText(mdef.getDefinition());
        }
        else if (comp instanceof TTFontEditor)
        {
            TTFontEditor           ttfed;
            TruetypeFont           ttf;

            ttfed = (TTFontEditor) comp;
            // Fonts render through toXMLString, while styles, maps and themes supply their text
            // through getDefinition.
            ttf = ttfed.getCurrentTTFont();
            if (ttf != null)
                xmlPane.setText(ttf.toXMLString());
        }
    }

    /**
     * Returns the editor currently in the viewport, or null if setEditorComponent has not been
     * called.
     */
    public Component getEditorPanel()
    {
        return editscrollPane.getViewport().getView();
    }
}
