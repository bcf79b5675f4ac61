package oracle.sdovis.stream;

public class TableGeomSimplifyTool {
}
