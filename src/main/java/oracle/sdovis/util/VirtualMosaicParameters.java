package oracle.sdovis.util;

public class VirtualMosaicParameters {
}
