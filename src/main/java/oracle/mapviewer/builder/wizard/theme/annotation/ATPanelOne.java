/*
 * Fills the annotation text wizard page's lists from the data source: updateBaseTables lists the
 * owner's annotation text tables, and updateSpatialColumns lists the chosen table's annotation
 * text columns. The update flag blocks the table reload until this constructor has stored the data
 * source, and updateBaseTables(boolean) lets callers switch the flag.
 */
package oracle.mapviewer.builder.wizard.theme.annotation;

import oracle.mapviewer.builder.util.Methods;
import oracle.mapviewer.builder.wizard.theme.geometry.GTPanelOne;

/**
 * First page of the annotation text theme wizard: the geometry theme's first page, listing the
 * owner's annotation text tables and their annotation text columns.
 */
public class ATPanelOne extends GTPanelOne {
    private String dataSource = null;
    /**
     * Starts false: the superclass constructor reloads the lists before this class is set up,
     * when dataSource is still null too.
     */
    private boolean update = false;

    public ATPanelOne(String dataSrc, String user, String[] existingThemes) {
        // Field initializers run only after this call returns, so dataSource and update get their
        // values from the lines below.
        super(dataSrc, user, existingThemes);
        dataSource = dataSrc;
        update = true;
    }

    public void updateBaseTables(boolean update) {
        this.update = update;
        super.updateBaseTables(update);
    }

    public void updateBaseTables() {
        if (!update)
            return;
        String owner = getOwner();
        // With no data source or no owner, the table list is cleared (set to null) instead of
        // queried.
        if (dataSource == null || owner == null) {
            setBaseTables(null);
            return;
        }
        setBaseTables(Methods.getAnnotationTextTableNames(dataSource, owner));
    }

    public void updateSpatialColumns() {
        // A null data source is treated like having no chosen table, so the column list is
        // cleared.
        String table = dataSource == null ? null : getBaseTable();
        if (table == null) {
            setSpatialColumns(null);
            return;
        }
        setSpatialColumns(Methods.getAnnotationTextColumns(dataSource, table));
    }
}
