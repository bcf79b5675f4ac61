package oracle.sdovis.util.cloudwallet;

public class TNSEntry {
}
