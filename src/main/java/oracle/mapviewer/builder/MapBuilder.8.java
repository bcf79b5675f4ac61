package oracle.mapviewer.builder;

import java.awt.Component;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import oracle.mapviewer.builder.basemap.MapEditor;
import oracle.mapviewer.builder.basemap.MapEditorImpl;
import oracle.mapviewer.builder.control.CustomTabbedPane;
import oracle.mapviewer.builder.control.EditorPanel;
import oracle.mapviewer.builder.control.TerritoryPanel;
import oracle.mapviewer.builder.messages.MessagesBundle;
import oracle.mapviewer.builder.navigator.MapViewerNavigator;
import oracle.mapviewer.builder.style.StyleEditor;
import oracle.mapviewer.builder.theme.ThemeEditor;
import oracle.mapviewer.builder.truetypefont.TTFontEditor;
import oracle.mapviewer.builder.util.Util;
import oracle.mapviewer.share.style.TruetypeFont;
import oracle.sdovis.BasemapCache;
import oracle.sdovis.ThemeCache;
import oracle.sdovis.ds.AbstractDBDataSource;
import oracle.sdovis.ds.DSManager;
import oracle.sdovis.style.Style;
import oracle.sdovis.style.StyleArea;
import oracle.sdovis.style.StyleColor;
import oracle.sdovis.style.StyleLine;
import oracle.sdovis.style.StyleMarker;
import oracle.sdovis.style.StyleText;
import oracle.sdovis.stylex.AdvancedStyle;

/**
 * MapBuilder provides a graphical user interface through which metadata
 * objects such as basemaps, themes and styles can be edited and saved.
 */
@SuppressWarnings("serial")
public class MapBuilder 
   extends AbstractMapApplication
{
  private MapViewerNavigator        mvnavi        =
    new MapViewerNavigator();

  private CustomTabbedPane          dataPanel     = new CustomTabbedPane();

  private JMenuItem                 closeItem     =
    new JMenuItem(MessagesBundle.getMessage("Close_menuitem"));
  private JMenuItem                 saveItem      =
    new JMenuItem(MessagesBundle.getMessage("Save_menuitem"));
  private JMenuItem                 saveAllItems  =
    new JMenuItem(MessagesBundle.getMessage("Saveall_menuitem"));

  private JComboBox                 databaseCombo = 
    new JComboBox<>();
  
  private JButton                   saveButton    = new JButton();
  private JButton                   saveallButton = new JButton();

  /**
   * check whether there are changes which haven't been saved into database
   * askSaveAll: true=ask for confirmation per editor, false=skip confirmation, save all
   * Returns false if the user canceled
   */
  private boolean checkDBupdate(boolean askSaveAll)
  {
    boolean saveAll = false;
    if (!askSaveAll)
      saveAll = true;
    // The order of these labels is what the index checks after each dialog rely on; reordering
    // them changes which button saves, skips or cancels.
    Object[] options = new Object[5];
    options[0] = new String(MessagesBundle.getMessage("Button_yes"));
    options[1] = new String(MessagesBundle.getMessage("Button_yes_toall"));
    options[2] = new String(MessagesBundle.getMessage("Button_no"));
    options[3] = new String(MessagesBundle.getMessage("Button_no_toall"));
    options[4] = new String(MessagesBundle.getMessage("Button_cancel"));
    // Tabs are visited in pane order, so prompts appear in that order and a cancel leaves every
    // tab after it unasked, while tabs saved earlier in the loop stay saved.
    for (int i = 0; i < dataPanel.getTabCount(); i++)
    {
      Component comp = dataPanel.getComponentAt(i);
      if (comp instanceof EditorPanel)
      {
        Component editor = ((EditorPanel)comp).getEditorPanel();
        if (editor instanceof MapEditor)
        {
          MapEditor edt = (MapEditor)editor;
          if (edt.isModified())
          {
            if (saveAll)
            {
              // The cached basemap is dropped only when the save reports success, so a failed save
              // leaves the cached copy in place. The selected item of databaseCombo must be
              // non-null here.
              if (((MapEditorImpl)edt).updateDB())
                clearFromBasemapCache(databaseCombo.getSelectedItem().toString(),
                  ((MapEditorImpl)edt).getMapName());
            }
            else
            {
              String message =
                MessagesBundle.getFormattedMessage("save_Basemap_question",
                  ((MapEditorImpl)edt).getMapName());
              int sel =
                JOptionPane.showOptionDialog(this, message,
                  MessagesBundle.getMessage("Save_basemap"),
                  JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
                  null, options, options[0]);
              // Option indices follow the options array: 0 yes, 1 yes to all, 2 no, 3 no to all, 4
              // cancel. Cancel or closing the dialog stops here and reports false, so the caller
              // keeps every tab open. No to all returns true at once, leaving this and all later
              // tabs unsaved and unasked.
              if (sel == 4 || sel == JOptionPane.CLOSED_OPTION)
                return false;
              else if (sel == 3)
                return true;
              else if (sel == 1)
                saveAll = true;
              if (sel == 2)
                continue;
              if (((MapEditorImpl)edt).updateDB())
                clearFromBasemapCache(databaseCombo.getSelectedItem().toString(),
                  ((MapEditorImpl)edt).getMapName());
            }
          }
        }
        else if (editor instanceof ThemeEditor)
        {
          ThemeEditor edt = (ThemeEditor)editor;
          if (edt.isModified())
          {
            if (saveAll)
            {
              if (edt.updateDB())
                clearFromThemeCache(databaseCombo.getSelectedItem().toString(),
                  edt.getThemeName());
            }
            else
            {
              String message =
                MessagesBundle.getFormattedMessage("save_Theme_question",
                  edt.getThemeName());
              int sel =
                JOptionPane.showOptionDialog(this, message,
                  MessagesBundle.getMessage("Save_theme"),
                  JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
                  null, options, options[0]);
              if (sel == 4 || sel == JOptionPane.CLOSED_OPTION)
                return false;
              else if (sel == 3)
                return true;
              else if (sel == 1)
                saveAll = true;
              if (sel == 2)
                continue;
              if (edt.updateDB())
                clearFromThemeCache(databaseCombo.getSelectedItem().toString(),
                  edt.getThemeName());
            }
          }
        }
        else if (editor instanceof StyleEditor)
        {
          StyleEditor edt = (StyleEditor)editor;
          if (edt.isModified())
          {
            if (saveAll)
            {
              updateDB(edt);
              // After a save the tab title is reset to the upper-cased style name, the same form
              // used when adding or refreshing the style in the navigator.
              dataPanel.setTitleAt(i, edt.getStyleName().toUpperCase());
            }
            else
            {
              String message =
                MessagesBundle.getFormattedMessage("save_Style_question",
                  edt.getStyleName());
              int sel =
                JOptionPane.showOptionDialog(this, message,
                  MessagesBundle.getMessage("Save_style"),
                  JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
                  null, options, options[0]);
              if (sel == 4 || sel == JOptionPane.CLOSED_OPTION)
                return false;
              else if (sel == 3)
                return true;
              else if (sel == 1)
                saveAll = true;
              if (sel != 2)
              {
                updateDB(edt);
                dataPanel.setTitleAt(i, edt.getStyleName().toUpperCase());
              }
            }
          }
        }
      }
      else if (comp instanceof TerritoryPanel)
      {
        TerritoryPanel tp = (TerritoryPanel)comp;
        if (tp.isModified())
        {
          if (saveAll)
            tp.updateDB();
          else
          {
            String message =
              MessagesBundle.getFormattedMessage("save_Territory_question",
                tp.getTerritoryTable());
            int sel =
              JOptionPane.showOptionDialog(this, message,
                MessagesBundle.getMessage("Save_territory"),
                JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null,
                options, options[0]);
            if (sel == 4 || sel == JOptionPane.CLOSED_OPTION)
              return false;
            else if (sel == 3)
              return true;
            else if (sel == 1)
              saveAll = true;
            if (sel == 2)
              continue;
            tp.updateDB();
          }
        }
      }
    }
    return true;
  }


  /**
   * save the changes of the given editor, asking first if ask is true
   * Returns false if the component is null or the user canceled
   */
  private boolean checkDBupdate(Component comp, boolean ask)
  {
    if (comp == null)
      return false;

    if (comp instanceof EditorPanel)
    {
      Component editor = ((EditorPanel)comp).getEditorPanel();
      if (editor instanceof MapEditor)
      {
        MapEditor edt = (MapEditor)editor;
        if (edt.isModified())
        {
          if (!ask)
          {
            if (((MapEditorImpl)edt).updateDB())
              clearFromBasemapCache(databaseCombo.getSelectedItem().toString(),
                ((MapEditorImpl)edt).getMapName());
          }
          else
          {
            String message =
              MessagesBundle.getFormattedMessage("save_Basemap_question",
                ((MapEditorImpl)edt).getMapName());
            int sel =
              JOptionPane.showConfirmDialog(this, message,
                MessagesBundle.getMessage("Save_basemap"),
                JOptionPane.YES_NO_CANCEL_OPTION);
            // With YES_NO_CANCEL_OPTION the value 2 is the cancel button. No returns true without
            // saving, so a close that follows discards the edits.
            if (sel == 2 || sel == JOptionPane.CLOSED_OPTION)
              return false;
            else if (sel == JOptionPane.YES_OPTION)
            {
              if (((MapEditorImpl)edt).updateDB())
                clearFromBasemapCache(databaseCombo.getSelectedItem().toString(),
                  ((MapEditorImpl)edt).getMapName());
            }
          }
        }
      }
      else if (editor instanceof ThemeEditor)
      {
        ThemeEditor edt = (ThemeEditor)editor;
        if (edt.isModified())
        {
          if (!ask)
          {
            if (edt.updateDB())
              clearFromThemeCache(databaseCombo.getSelectedItem().toString(),
                edt.getThemeName());
          }
          else
          {
            String message =
              MessagesBundle.getFormattedMessage("save_Theme_question",
                edt.getThemeName());
            int sel =
              JOptionPane.showConfirmDialog(this, message,
                MessagesBundle.getMessage("Save_theme"),
                JOptionPane.YES_NO_CANCEL_OPTION);
            if (sel == 2 || sel == JOptionPane.CLOSED_OPTION)
              return false;
            else if (sel == JOptionPane.YES_OPTION)
            {
              if (edt.updateDB())
                clearFromThemeCache(databaseCombo.getSelectedItem().toString(),
                  edt.getThemeName());
            }
          }
        }
      }
      else if (editor instanceof StyleEditor)
      {
        // The tab index is looked up before saving so the tab title can be reset to the
        // upper-cased style name afterwards.
        int index = dataPanel.indexOfComponent(comp);
        StyleEditor edt = (StyleEditor)editor;
        if (edt.isModified())
        {
          if (!ask)
          {
            updateDB(edt);
            dataPanel.setTitleAt(index, edt.getStyleName().toUpperCase());
          }
          else
          {
            String message =
              MessagesBundle.getFormattedMessage("save_Style_question",
                edt.getStyleName());
            int sel =
              JOptionPane.showConfirmDialog(this, message,
                MessagesBundle.getMessage("Save_style"),
                JOptionPane.YES_NO_CANCEL_OPTION);
            if (sel == 2 || sel == JOptionPane.CLOSED_OPTION)
              return false;
            else if (sel == JOptionPane.YES_OPTION)
            {
              updateDB(edt);
              dataPanel.setTitleAt(index, edt.getStyleName().toUpperCase());
            }
          }
        }
      }
      else if (editor instanceof TTFontEditor)
      {
        int index = dataPanel.indexOfComponent(comp);
        TTFontEditor edt = (TTFontEditor)editor;
        if (edt.isModified())
        {
          if (!ask)
          {
            updateDB(edt);
            dataPanel.setTitleAt(index, edt.getTTFontName().toUpperCase());
          }
          else
          {
            String message =
              MessagesBundle.getFormattedMessage("save_Truetypefont_question",
                        edt.getTTFontName());
            int sel =
              JOptionPane.showConfirmDialog(this, message,
                MessagesBundle.getMessage("Save_truetypefont"),
                JOptionPane.YES_NO_CANCEL_OPTION);
            if (sel == 2 || sel == JOptionPane.CLOSED_OPTION)
              return false;
            else if (sel == JOptionPane.YES_OPTION)
            {
              updateDB(edt);
              dataPanel.setTitleAt(index, edt.getTTFontName().toUpperCase());
            }
          }
        }
      }
    }
    else if (comp instanceof TerritoryPanel)
    {
      TerritoryPanel tp = (TerritoryPanel)comp;
      if (tp.isModified())
      {
        if (!ask)
        {
          tp.updateDB();
        }
        else
        {
          String message =
            MessagesBundle.getFormattedMessage("save_Territory_question",
              tp.getTerritoryTable());
          int sel =
            JOptionPane.showConfirmDialog(this, message,
              MessagesBundle.getMessage("Save_territory"),
              JOptionPane.YES_NO_CANCEL_OPTION);
          if (sel == 2 || sel == JOptionPane.CLOSED_OPTION)
            return false;
          else if (sel == JOptionPane.YES_OPTION)
            tp.updateDB();
        }
      }
    }
    return true;
  }  
  
  
  /**
   * update the edited truetype font to database and metadata browser
   */
  private void updateDB(TTFontEditor styEditor)
  {
    if (styEditor == null)
      return;
    if (!styEditor.isModified())
      return;
    // The selected data source must be non-null; element 1 of Util.breakDownDataSrc's result names
    // where the navigator entry goes.
    String datasource = databaseCombo.getSelectedItem().toString();
    String[] info = Util.breakDownDataSrc(datasource);
    // Read before updateDB() runs, so it records whether the font was already stored before this
    // save. Only fonts that were not are added to the navigator; saved existing fonts get no
    // navigator update.
    boolean isDBstyle = styEditor.isDBstyle();
    TruetypeFont style = styEditor.updateDB();
    if (style != null)
    {
      // The type is fixed, so only isDBstyle decides whether the navigator is updated.
      String type = "TTF";
      if (type != null && !isDBstyle)
      {
        mvnavi.addTTFont(info[1], style.getName().toUpperCase(), style);
      }
    }
  }

  /**
   * update the edited style to database and metadata browser
   */
  private void updateDB(StyleEditor styEditor)
  {
    if (styEditor == null)
      return;
    if (!styEditor.isModified())
      return;

    String datasource = databaseCombo.getSelectedItem().toString();
    String[] info = Util.breakDownDataSrc(datasource);
    // Read before updateDB() runs, so a newly created style is added to the navigator while an
    // existing one only has its node refreshed.
    boolean isDBstyle = styEditor.isDBstyle();
    Style style = styEditor.updateDB();
    if (style != null)
    {
      String type = null;
      // The first matching class decides the type name. A style of any other class leaves type
      // null and the navigator is left untouched.
      if (style instanceof AdvancedStyle)
        type = "Advanced";
      else if (style instanceof StyleArea)
        type = "Area";
      else if (style instanceof StyleColor)
        type = "Color";
      else if (style instanceof StyleLine)
        type = "Line";
      else if (style instanceof StyleMarker)
        type = "Marker";
      else if (style instanceof StyleText)
        type = "Text";
      if (type != null)
      {
        // New styles are added with the mixed-case type name, while refreshStyleNode gets it in
        // upper case; names are upper-cased in both calls.
        if (!isDBstyle)
          mvnavi.addStyle(info[1],
              style.getModel().getName().toUpperCase(), type, style);
        else
          mvnavi.refreshStyleNode(style.getModel().getName().toUpperCase(), type.toUpperCase());
      }
    }
  }
  
  

  /**
   * update save icons
   */
  public void updateSaveIcons()
  {
    // With no tabs every save and close action is disabled, and the modified count below is
    // skipped.
    if (dataPanel.getTabCount() == 0)
    {
      saveButton.setEnabled(false);
      closeItem.setEnabled(false);
      saveItem.setEnabled(false);
      saveallButton.setEnabled(false);
      saveAllItems.setEnabled(false);
      return;
    }

    // Save and close follow the selected tab; save all below counts every tab, so it can stay
    // enabled while the selected tab is unchanged.
    Component comp = dataPanel.getSelectedComponent();
    if (comp == null)
    {
      saveButton.setEnabled(false);
      saveItem.setEnabled(false);
      closeItem.setEnabled(false);
    }
    else
    {
      closeItem.setEnabled(true);
      if (comp instanceof EditorPanel)
      {
        Component editor = ((EditorPanel)comp).getEditorPanel();
        if (editor instanceof MapEditor)
        {
          MapEditor edt = (MapEditor)editor;
          if (edt.isModified())
          {
            saveButton.setEnabled(true);
            saveItem.setEnabled(true);
          }
          else
          {
            saveButton.setEnabled(false);
            saveItem.setEnabled(false);
          }
        }
        else if (editor instanceof ThemeEditor)
        {
          ThemeEditor edt = (ThemeEditor)editor;
          if (edt.isModified())
          {
            saveButton.setEnabled(true);
            saveItem.setEnabled(true);
          }
          else
          {
            saveButton.setEnabled(false);
            saveItem.setEnabled(false);
          }
        }
        else if (editor instanceof StyleEditor)
        {      	  
          StyleEditor edt = (StyleEditor)editor;          
          if (edt.isModified())
          {
            saveButton.setEnabled(true);
            saveItem.setEnabled(true);
          }
          else
          {
            saveButton.setEnabled(false);
            saveItem.setEnabled(false); 
          }
        }
        else if (editor instanceof TTFontEditor)
        {      	  
          TTFontEditor edt = (TTFontEditor)editor;          
          if (edt.isModified())
          {
            saveButton.setEnabled(true);
            saveItem.setEnabled(true);
          }
          else
          {
            saveButton.setEnabled(false);
            saveItem.setEnabled(false); 
          }
        }
      }
      else if (comp instanceof TerritoryPanel)
      {
        TerritoryPanel tp = (TerritoryPanel)comp;
        if (tp.isModified())
        {
          saveButton.setEnabled(true);
          saveItem.setEnabled(true);
        }
        else
        {
          saveButton.setEnabled(false);
          saveItem.setEnabled(false);
        }
      }
      else
      {
        saveButton.setEnabled(false);
        saveItem.setEnabled(false);
      }
    }

    int totalModified = 0;    
    for (int i = 0; i < dataPanel.getTabCount(); i++)
    {
      comp = dataPanel.getComponentAt(i);
      if (comp instanceof EditorPanel)
      {
        Component editor = ((EditorPanel)comp).getEditorPanel();
        if (editor instanceof MapEditor)
        {
          MapEditor edt = (MapEditor)editor;
          if (edt.isModified())
            totalModified++;
        }
        else if (editor instanceof ThemeEditor)
        {
          ThemeEditor edt = (ThemeEditor)editor;
          if (edt.isModified())
            totalModified++;
        }
        else if (editor instanceof StyleEditor)
        {
          StyleEditor edt = (StyleEditor)editor;
          if (edt.isModified())
            totalModified++;
        }
        else if (editor instanceof TTFontEditor)
          {
            TTFontEditor edt = (TTFontEditor)editor;
            if (edt.isModified())
              totalModified++;
          }

      }
      else if (comp instanceof TerritoryPanel)
      {
        TerritoryPanel tp = (TerritoryPanel)comp;
        if (tp.isModified())
          totalModified++;
      }
    }
    // Any single modified tab of any editor kind enables save all; the count only decides between
    // zero and more than zero.
    if (totalModified > 0)
    {
      saveallButton.setEnabled(true);
      saveAllItems.setEnabled(true);
    }
    else
    {
      saveallButton.setEnabled(false);
      saveAllItems.setEnabled(false);
    }
  }
  

  /**
   * remove the style from the style manager's edited list of all users
   */
  private void removeFromStyleEditedList(StyleEditor editor)
  {
    if (editor == null)
      return;
    // Uses the editor's own data source, not the one selected in databaseCombo, so the right list
    // is cleared even if the selection has changed since the editor opened.
    String datasrc = editor.getDataSource();
    if (datasrc != null)
    {
      String[] info = Util.breakDownDataSrc(datasrc);
      String styleName = editor.getStyleName();
      // Blank or whitespace-only names are skipped, so an unnamed style is never looked up in the
      // style manager.
      if (styleName != null && styleName.trim().length() > 0)
        mvnavi.getStyleManager().removeFromAllUsersStyleEditedList(info[1],
          styleName);
    }
  }

  /**
   * Return the name of an active editing session, otherwise null.
   * No editing sessions are tracked, so this always returns null.
   */
  private String hasActiveEditSession()
  {
    for (int i = 0; i < dataPanel.getTabCount(); i++)
    {
      dataPanel.getComponentAt(i);
    }
    return null;
  }

  /**
   * Close all open editors and editing session, with save confirmation.
   */
  private boolean closeAllEditors()
  {
    // check whether there is active editing session involved in unsaved edit
    String editSession = hasActiveEditSession();
    // hasActiveEditSession() always returns null, so this warning is never shown and closing goes
    // straight to the save check.
    if (editSession != null)
    {
      JOptionPane.showMessageDialog(this, "Editing session " + "["
        + editSession + "]" + " is active. End it first.",
        MessagesBundle.getMessage("Warning_message"),
        JOptionPane.WARNING_MESSAGE);
      return false;
    }
    // Unsaved changes are settled before anything is released; if the user cancels, no tab is
    // closed and no style leaves the edited list.
    if (!checkDBupdate(true))
      return false;

    for (int i = 0; i < dataPanel.getTabCount(); i++)
    {
      Component comp = dataPanel.getComponentAt(i);
      if (comp instanceof EditorPanel)
      {
        Component editor = ((EditorPanel)comp).getEditorPanel();
        if (editor instanceof StyleEditor)
        {
          // Only styles already stored in the database are taken off the shared edited list; newly
          // created styles are just closed.
          if (((StyleEditor)editor).isDBstyle())
            removeFromStyleEditedList((StyleEditor)editor);
        }
      }
    }
    // Tabs are removed only after the loop, so the indices it walks stay valid while editors are
    // checked.
    removeAllDataPanel();
    updateSaveIcons();
    return true;
  }

  /**
   * Close the editor whose tab is under the mouse.
   */
  private void closeOverTabEditor()
  {
    int index = dataPanel.getOverTabIndex();
    if (index != -1)
      closeDataPanelComponent(index);
  }

  /**
   * Close the editor which is selected.
   */
  private void closeSelectedEditor()
  {
    int index = dataPanel.getSelectedIndex();
    if (index != -1)
      closeDataPanelComponent(index);
  }

  /**
   * Close the specified component from data panel
   * Has chance to be canceled due to save confirmation
   */
  private void closeDataPanelComponent(int index)
  {
    // Out-of-range indices are ignored, including -1 from an empty or unselected pane.
    if (index < 0 || index >= dataPanel.getTabCount())
      return;

    Component comp = dataPanel.getComponentAt(index);
    // If the save prompt is cancelled the tab stays open and the style keeps its place in the
    // edited list. A null component also returns false, so nothing is closed.
    if (!checkDBupdate(comp, true))
      return;

    if (comp instanceof EditorPanel)
    {
      Component editor = ((EditorPanel)comp).getEditorPanel();
      if (editor instanceof StyleEditor)
      {
        if (((StyleEditor)editor).isDBstyle())
          removeFromStyleEditedList((StyleEditor)editor);
      }
    }
    removeDataPanelAt(index);
    updateSaveIcons();
  }



  
  
  /**
   * Check if the metadata is modified
   */
  public boolean isMetadataModified(String metaName, String metaType)
  {
    if (metaName == null || metaType == null)
      return false;

    for (int i = 0; i < dataPanel.getTabCount(); i++)
    {
      Component comp = dataPanel.getComponentAt(i);
      String titleAt = dataPanel.getTitleAt(i);
      if (comp instanceof EditorPanel)
      {
        Component editor = ((EditorPanel)comp).getEditorPanel();
        
        // Tab titles are compared case-insensitively against metaName. The first tab whose title
        // and editor kind match decides the result, even if later tabs share the title.
        if (editor instanceof MapEditor && metaType.equalsIgnoreCase("basemap") && titleAt.equalsIgnoreCase(metaName))
        {
          MapEditor edt = (MapEditor)editor;
          return edt.isModified();
        }
        else if (editor instanceof ThemeEditor && metaType.equalsIgnoreCase("theme") && titleAt.equalsIgnoreCase(metaName))
        {
          ThemeEditor edt = (ThemeEditor)editor;
          return edt.isModified();
        }
        else if (editor instanceof StyleEditor && metaType.equalsIgnoreCase("style") && titleAt.equalsIgnoreCase(metaName))
        {
          StyleEditor edt = (StyleEditor)editor;
          return edt.isModified();
        }
      }
    }
    
    return false;   
  }
  
  /**
   * Check if the metadata editor is opened
   */
  public boolean isMetadataEditorOpened(String metaName, String metaType)
  {
    if (metaName == null || metaType == null)
      return false;
    
    for (int i = 0; i < dataPanel.getTabCount(); i++)
    {
      Component comp = dataPanel.getComponentAt(i);
      String titleAt = dataPanel.getTitleAt(i);
      if (comp instanceof EditorPanel)
      {
        Component editor = ((EditorPanel)comp).getEditorPanel();
        
        if (editor instanceof MapEditor && metaType.equalsIgnoreCase("basemap") && titleAt.equalsIgnoreCase(metaName))
        {
          return true;
        }
        else if (editor instanceof ThemeEditor && metaType.equalsIgnoreCase("theme") && titleAt.equalsIgnoreCase(metaName))
        {
          return true;
        }
         else if ((editor instanceof StyleEditor || editor instanceof TTFontEditor) && metaType.equalsIgnoreCase("style") && titleAt.equalsIgnoreCase(metaName))
        {
          return true;
        }
      }
    }
    
    return false;
  }

  /**
   * clear a modified theme from cache
   */
  private void clearFromThemeCache(String dsrc, String theme)
  {
    if (dsrc == null || theme == null)
      return;

    // The data source registered under dsrc must be an AbstractDBDataSource for this cast; an
    // unknown name yields null and nothing is cleared.
    AbstractDBDataSource ads = (AbstractDBDataSource)DSManager.get(dsrc);
    if (ads != null)
    {
      ThemeCache tCache = ads.getThemeCache();
      if (tCache != null)
        tCache.remove(theme);
    }
  }
  
  /**
   * clear a modified basemap from cache
   */
  private void clearFromBasemapCache(String dsrc, String bmap)
  {
    if (dsrc == null || bmap == null)
      return;

    // Same rule as the theme cache: the data source must be an AbstractDBDataSource, and an
    // unknown name leaves every cache untouched.
    AbstractDBDataSource ads = (AbstractDBDataSource)DSManager.get(dsrc);
    if (ads != null)
    {
      BasemapCache bCache = ads.getBasemapCache();
      if (bCache != null)
        bCache.remove(bmap);
    }
  }
}
