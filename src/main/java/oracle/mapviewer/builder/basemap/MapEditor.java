package oracle.mapviewer.builder.basemap;

import oracle.mapviewer.builder.basemap.definition.MapDefinition;

/**
 * This interface represents an object that can edit a map data model -
 * MapModel. It sets and gets base map details and also tracks the editing
 * state (editable/modified/update).
 *
 */
public interface MapEditor {
  /**
   * create a new empty map
   */
  void beginNewMap();

  /**
   * set the current map editing object from its content.
   *
   * @param name map name
   * @param content base map contents
   */
  void setMap(String name, String content);

  /**
   * set the current map editing object.
   *
   * @param name map name
   * @param mapdef MapDefinition
   */
  void setMap(String name, MapDefinition mapdef);

  /**
   * get current map editing object (in memory object)
   * @return MapDefinition
   */
  MapDefinition getCurrentMapObject();

  /**
   * get current map model (model of the map being edited)
   * @return MapModel
   */
  MapModel getCurrentMapModel();

  /**
   * set current map in editable state
   * @param editable true to set map editor in editable mode, false otherwise
   */
  void setEditable(boolean editable);

  /**
   * whether map editor is in editable state
   * @return true if map editor is in edit mode, false otherwise
   */
  public boolean isEditable();

  /**
   * set map editing state (modified or not)
   * @param modified whether map content has been modified or not
   */
  public void setModified(boolean modified);

  /**
   * get map editing state (modified or not)
   * @return true if map has been modified, false otherwise.
   */
  public boolean isModified();

  /**
   * update edited map in database.
   */
  public boolean updateDB();
}
