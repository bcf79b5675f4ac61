package oracle.sdovis.stream;

public class JsonExportTool {
}
