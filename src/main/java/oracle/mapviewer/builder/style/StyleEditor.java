/*
 * Defines what a style editor offers: loading or starting a style, exposing it as a Style object
 * and row model, editable and modified flags, saving through updateDB, and change-listener
 * registration.
 */
package oracle.mapviewer.builder.style;

import oracle.sdovis.StyleRowData;
import oracle.sdovis.style.Style;

public interface StyleEditor
{
  void         beginNewStyle();
  boolean      isDBstyle();
  /**
   * The two setStyle overloads differ only in their second parameter, so passing a bare null there
   * needs a cast to compile.
   */
  void         setStyle(String definition, String StyleName);
  void         setStyle(String SLD, Style style);
  Style        getCurrentStyleObject();
  StyleRowData getCurrentStyleModel();
  void         setEditable(boolean editable);
  boolean      isEditable();
  boolean      isModified();
  void         setModified(boolean status);
  Style        updateDB();
  String       getStyleName();
  void         setStyleName(String name);
  String       getDataSource();
  void         setDataSource(String uri);
  void         addStyleChangeListener(StyleChangeListener listener);
  void         deleteStyleChangeListener(StyleChangeListener listener);
}
