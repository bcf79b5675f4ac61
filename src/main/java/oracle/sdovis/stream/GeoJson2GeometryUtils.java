/*
 * Turns parsed GeoJSON-style maps into JSDOGeometry objects, each built from an SDO_GEOMETRY-style
 * element-info array of (offset, type, interpretation) triples and a flat ordinate array; two
 * helpers read a file as plain text or as a Jackson-parsed map. JsonToSDOGeometry picks a gtype
 * from the map's "type" and the requested dimension, then passes the "coordinates" list to one
 * converter per shape. Rings, lines and points are read as flat lists of numbers, and each
 * converter keeps a 1-based ordinate offset that it writes at the start of each triple. The
 * _SetInfo methods and the five-argument convertToLineString append into lists owned by
 * convertToGeometryCollection, with offsets starting at 1, and that method shifts the offsets onto
 * its combined ordinate list. Bad input is mostly logged and skipped; exceptions inside the
 * converters are printed, and the converters that build a geometry then return null.
 */
package oracle.sdovis.stream;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;
import java.util.logging.Logger;

import oracle.mapviewer.share.util.LogFactory;
import oracle.sdovis.JSDOGeometry;

/**
 * This utility class provides methods to both read geometry from a GeoJson file,
 * and convert the parsed geometry to a JSDOGeometry object.
 *
 */
public class GeoJson2GeometryUtils {

    /**
     * Used for the warnings about missing paths, null coordinates, unrecognized values and
     * unsupported types; exceptions caught in the converters are printed with their stack trace
     * rather than logged.
     */
    private static Logger log = LogFactory.getLogger(LogFactory.LoggerEnum.SDOVIS);

    /**
     * Every member is static, so the private constructor keeps the class from being instantiated.
     */
    private GeoJson2GeometryUtils() {
    }

    /**
     * This method will read an input file into an in-memory
     * string.
     *
     * @param filename  the path to the file
     * @return String   in-memory string representation of the input file.
     */
    public static String readFileToString(String filename) throws IOException {
        // FileReader decodes with the platform default charset, and the finally block closes the
        // reader even when a read throws.
        BufferedReader br = new BufferedReader(new FileReader(filename));
        try {
            StringBuilder sb = new StringBuilder();
            String line = br.readLine();

            while (line != null) {
                sb.append(line);
                // readLine strips each terminator, so a "\n" is put back after every line; "\r\n"
                // input comes out as "\n", the result ends with "\n", and an empty file gives an
                // empty string.
                sb.append("\n");
                line = br.readLine();
            }
            return sb.toString();
        } finally {
            br.close();
        }
    }

    /**
     * This method will parse a JSON file into a map of objects.
     * @param jsonF the path to the JSON file
     * @return the parsed map, or null if the file is not specified or not found
     */
    public static Object parseJSON(String jsonF) throws IOException {

        // A null or blank path and a missing file both give null with a warning rather than an
        // exception, so callers must check the result before casting it to a Map.
        if(jsonF==null || jsonF.trim().length()==0){
            log.warning("JSON file is not specified");
            return null;
        }

        File f = new File(jsonF);
        if(!f.exists()){
            log.warning("JSON file ["+jsonF+"] not found.");
            return null;
        }

        InputStream stream = null;
        try {
            stream = new FileInputStream(jsonF);
            // By default Jackson turns JSON objects into LinkedHashMap, arrays into ArrayList,
            // whole numbers that fit an int into Integer and decimals into Double, which are the
            // types the converters below cast to and test for.
            ObjectMapper mapper = new ObjectMapper();
            //read JSON to Map
            Map<String, Object> map = mapper.readValue(stream, Map.class);

            // Malformed JSON, or a top-level value that is not an object, makes readValue throw an
            // IOException subtype that propagates to the caller; only UnsupportedEncodingException
            // is turned into null here.
            return map;
        } catch (UnsupportedEncodingException ex) {
            log.warning("Unsupported encoding exception."+ex.getMessage());
            return null;
        } finally {
            // The stream stays null when opening the file throws, so the check avoids a
            // NullPointerException; a failed close is only logged and does not replace the
            // returned map.
            if (stream != null) {
                try {
                stream.close();
                } catch (Exception ex) {
                   log.warning("Error closing file input stream.");
                }
            }
        }
    }

    /**
     * Unboxes the element-info list into the int array the JSDOGeometry constructors take; a null
     * list gives null, and a null entry would throw NullPointerException at intValue.
     */
    private static int[] convertToElemInfoArray(ArrayList<Integer> elemInfoList) {
        if (elemInfoList == null) {
            log.warning("elemInfo array is null.");
            return null;
        }
        Integer[] elemInfoArray = new Integer[elemInfoList.size()];
        int[] elemInfo = new int[elemInfoList.size()];

        elemInfoList.toArray(elemInfoArray);

        for (int i = 0; i < elemInfoArray.length; i++) {
            elemInfo[i] = elemInfoArray[i].intValue();
        }
        return elemInfo;
    }

    /**
     * Copies the Double list into a primitive array of the same length and order; a null list
     * gives null.
     */
    private static double[] convertToOrdArray(ArrayList<Double> ordList) {
        if (ordList == null) {
            log.warning("ordinates list is null.");
            return null;
        }
        double x, y, z;
        x = y = z = 0.0;

        double[] ordinates = new double[ordList.size()];
        for (int k = 0; k < ordList.size(); k++) {
            ordinates[k] = ordList.get(k);
        }
        return ordinates;
    }

    /**
     * Builds Polygon optimized geometry
     */
    private static JSDOGeometry convertToPolygon(int gtype, int srid, ArrayList<Object> curPolyObj) {
        if (curPolyObj == null) {
            log.warning("coordinates property is null.");
            return null;
        }
        ArrayList<Integer> elemInfoList = new ArrayList<Integer>(3);
        ArrayList<Double> ordList = new ArrayList<Double>(1000);
        double[] ordinates;
        int[] elemInfo;
        // Each entry of curPolyObj is one ring, given as a flat list of numbers such as
        // [0,0,4,0,4,4,0,0]; a nested position like [0,0] is neither Double nor Integer, so it is
        // logged and skipped.
        int elemCnt = curPolyObj.size();

        try {
            // ordCnt is the 1-based position in ordinates where the next converted value will
            // land, so it serves as each ring's start offset. Rings of 8 and 6 values give
            // elemInfo {1,1003,1, 9,2003,1} and 14 ordinates.
            int ordCnt = 1;
            for (int i = 0; i < elemCnt; i++) {
                // A ring that is not an ArrayList throws ClassCastException, which the catch below
                // turns into a null result for the whole polygon.
                ArrayList<Object> curElem = (ArrayList) curPolyObj.get(i);

                elemInfoList.add(Integer.valueOf(ordCnt));
                /*
                 * if more than one ring, the first element is always external ring and the rests
                 * are internal
                 */
                if (i == 0) {
                    elemInfoList.add(Integer.valueOf(1003));
                } else {
                    elemInfoList.add(Integer.valueOf(2003));
                }
                elemInfoList.add(Integer.valueOf(1));
                /*
                 * Convert the JSON ordinates to a Java primitive type here.
                 * it appears the JSON 'dependency' parses these into
                 * Java objects; this code converts to Doubles.
                 */
                for (int k = 0; k < curElem.size(); k++) {
                    if (curElem.get(k) instanceof Double) {
                        ordList.add((Double) curElem.get(k));
                        // Only converted values advance ordCnt, so a skipped value leaves no gap
                        // between the recorded offsets and the ordinate array.
                        ordCnt++;
                    } else if (curElem.get(k) instanceof Integer) {
                        // Whole numbers written without a decimal point arrive as Integer; one too
                        // large for an int arrives as Long and falls to the warning branch, so it
                        // is dropped.
                        ordList.add(((Integer) curElem.get(k)).doubleValue());
                        ordCnt++;
                    } else {
                        log.warning("ordinate value not recognized.");
                    }
                }
            }//end of (i < elemCnt)

            elemInfo = convertToElemInfoArray(elemInfoList);
            ordinates = convertToOrdArray(ordList);

            double x, y, z;
            x = y = z = 0.0;
            // x, y and z are passed as 0; the shape is carried by elemInfo and ordinates.
            return new JSDOGeometry(gtype, srid, x, y, z, elemInfo, ordinates);

        } catch (Exception e) {
            // Any runtime failure, such as a bad cast, is printed and the polygon comes back as
            // null instead of the exception reaching the caller.
            System.out.println(e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A Polygon SDO_GEOMETRY will be added into geometry list for a GEOMETRYCOLLECTION.
     * sdo_elem_info = +{1, 1003, 1} and sdo_ordinates
     */
    private static void convertToPolygon_SetInfo(int gtype, int srid, ArrayList<Object> curPolyObj, ArrayList<Integer> elemInfoList, ArrayList<Double> ordList) {
        if (curPolyObj == null) {
            log.warning("coordinates property is null.");
            return;
        }
        int elemCnt = curPolyObj.size();

        try {
            // ordCnt restarts at 1 on each call, so the offsets written here are relative to this
            // polygon's first value; convertToGeometryCollection later adds the count of ordinates
            // it has already collected.
            int ordCnt = 1;
            for (int i = 0; i < elemCnt; i++) {
                ArrayList<Object> curElem = (ArrayList) curPolyObj.get(i);
                elemInfoList.add(Integer.valueOf(ordCnt));
                /*
                 * if more than one ring, the first element is always external ring and the rests
                 * are internal
                 */
                if (i == 0) {
                    elemInfoList.add(Integer.valueOf(1003));
                } else {
                    elemInfoList.add(Integer.valueOf(2003));
                }
                elemInfoList.add(Integer.valueOf(1));
                /*
                 * Convert the JSON ordinates to a Java primitive type here.
                 * it appears the JSON 'dependency' parses these into
                 * Java objects; this code converts to Doubles.
                 */
                for (int k = 0; k < curElem.size(); k++) {
                    if (curElem.get(k) instanceof Double) {
                        ordList.add((Double) curElem.get(k));
                        ordCnt++;
                    } else if (curElem.get(k) instanceof Integer) {
                        ordList.add(((Integer) curElem.get(k)).doubleValue());
                        ordCnt++;
                    } else {
                        log.warning("ordinate value not recognized.");
                    }
                }
            }//end of (i < elemCnt)

        } catch (Exception e) {
            // On an exception the triples and ordinates added so far stay in the caller's lists,
            // and the collection still merges them.
            System.out.println(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Builds MultiPolygon optimized geometry
     */
    private static JSDOGeometry convertToMultiPolygon(int gtype, int srid, ArrayList<Object> multiPolyObj) {
        if (multiPolyObj == null) {
            log.warning("coordinates property is null.");
            return null;
        }
        ArrayList<Integer> elemInfoList = new ArrayList<Integer>(3);
        ArrayList<Double> ordList = new ArrayList<Double>(1000);
        double[] ordinates;
        int[] elemInfo;
        int polyCnt = multiPolyObj.size();

        try {
            // ordCnt carries over between polygons, so offsets index one combined ordinate array;
            // two one-ring polygons of 8 values each give {1,1003,1, 9,1003,1}.
            int ordCnt = 1;
            for (int i = 0; i < polyCnt; i++) {
                // Each polygon is a list of rings and each ring a flat number list, one nesting
                // level deeper than convertToPolygon's input.
                ArrayList<Object> curPoly = (ArrayList) multiPolyObj.get(i);
                int elemCnt = curPoly.size();

                for (int j = 0; j < elemCnt; j++) {
                    ArrayList<Object> curElem = (ArrayList) curPoly.get(j);
                    elemInfoList.add(Integer.valueOf(ordCnt));
                    /*
                     * if more than one ring, the first element is always external ring and the rests
                     * are internal
                     */
                    if (j == 0) {
                        // j restarts for every polygon, so the first ring of each polygon gets
                        // 1003 and only its later rings get 2003.
                        elemInfoList.add(Integer.valueOf(1003));
                    } else {
                        elemInfoList.add(Integer.valueOf(2003));
                    }
                    elemInfoList.add(Integer.valueOf(1));
                    /*
                     * Convert the JSON ordinates to a Java primitive type here.
                     * it appears the JSON 'dependency' parses these into
                     * Java objects; this code converts to Doubles.
                     */
                    for (int k = 0; k < curElem.size(); k++) {
                        if (curElem.get(k) instanceof Double) {
                            ordList.add((Double) curElem.get(k));
                            ordCnt++;
                        } else if (curElem.get(k) instanceof Integer) {
                            ordList.add(((Integer) curElem.get(k)).doubleValue());
                            ordCnt++;
                        } else {
                            log.warning("ordinate value not recognized.");
                        }
                    }
                }//end of (j < elemCnt)
            }

            elemInfo = convertToElemInfoArray(elemInfoList);
            ordinates = convertToOrdArray(ordList);

            double x, y, z;
            x = y = z = 0.0;
            return new JSDOGeometry(gtype, srid, x, y, z, elemInfo, ordinates);

        } catch (Exception e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A MultiPolygon SDO_GEOMETRY will be added into geometry list for a GEOMETRYCOLLECTION.
     * sdo_elem_info = +{1, 1003, 1} and sdo_ordinates
     */
    private static void convertToMultiPolygon_SetInfo(int gtype, int srid, ArrayList<Object> multiPolyObj, ArrayList<Integer> elemInfoList, ArrayList<Double> ordList) {
        if (multiPolyObj == null) {
            log.warning("coordinates property is null.");
            return;
        }
        int polyCnt = multiPolyObj.size();

        try {
            // Offsets start at 1 for this member and run on across all its polygons; the
            // collection merge shifts the whole block at once.
            int ordCnt = 1;
            for (int i = 0; i < polyCnt; i++) {
                ArrayList<Object> curPoly = (ArrayList) multiPolyObj.get(i);
                int elemCnt = curPoly.size();

                for (int j = 0; j < elemCnt; j++) {
                    ArrayList<Object> curElem = (ArrayList) curPoly.get(j);
                    elemInfoList.add(Integer.valueOf(ordCnt));
                    /*
                     * if more than one ring, the first element is always external ring and the rests
                     * are internal
                     */
                    if (j == 0) {
                        elemInfoList.add(Integer.valueOf(1003));
                    } else {
                        elemInfoList.add(Integer.valueOf(2003));
                    }
                    elemInfoList.add(Integer.valueOf(1));
                    /*
                     * Convert the JSON ordinates to a Java primitive type here.
                     * it appears the JSON 'dependency' parses these into
                     * Java objects; this code converts to Doubles.
                     */
                    for (int k = 0; k < curElem.size(); k++) {
                        if (curElem.get(k) instanceof Double) {
                            ordList.add((Double) curElem.get(k));
                            ordCnt++;
                        } else if (curElem.get(k) instanceof Integer) {
                            ordList.add(((Integer) curElem.get(k)).doubleValue());
                            ordCnt++;
                        } else {
                            log.warning("ordinate value not recognized.");
                        }
                    }
                }//end of (j < elemCnt)
            }

        } catch (Exception e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Builds GeometryCollection optimized geometry
     */
    private static JSDOGeometry convertToGeometryCollection(int gtype, int srid, ArrayList<Object> geomCollectionObj) {
        // geomCollectionObj is the "geometries" list, whose members are maps each carrying their
        // own "type" and "coordinates".
        if (geomCollectionObj == null) {
            log.warning("coordinates property is null.");
            return null;
        }
        ArrayList<Integer> elemInfoList = new ArrayList<Integer>(3);
        ArrayList<Double> ordList = new ArrayList<Double>(1000);
        double[] ordinates;
        int[] elemInfo;
        int geomCnt = geomCollectionObj.size();

        try {
            // ordCnt is one more than the number of ordinates merged so far, so ordCnt - 1 is the
            // shift for the next member's 1-based offsets.
            int ordCnt = 1;
            for (int i = 0; i < geomCnt; i++) {
                // Fresh lists for every member keep that member's offsets starting at 1, which is
                // what the shift below relies on.
                ArrayList<Integer> curElemInfoList = new ArrayList<Integer>(3);
                ArrayList<Double> curOrdList = new ArrayList<Double>(1000);

                // A member that is not a Map throws ClassCastException, and the catch below makes
                // the whole collection null.
                Map<String, Object> curGeom = (Map) geomCollectionObj.get(i);
                String strGeomType = (String) curGeom.get("type");

                ArrayList<Object> coords = (ArrayList) curGeom.get("coordinates");

                // A member without "coordinates" is skipped with a warning; the members around it
                // are still converted.
                if (coords == null) {
                    log.warning("Current geometry is invalid.");
                    continue;
                }

                // Only these five type names are filled; a member of any other type, such as
                // OrientedPoint or a nested GeometryCollection, leaves both lists empty and
                // contributes nothing, with no warning.
                if ("Polygon".equalsIgnoreCase(strGeomType)) {
                    int curGType = 2003;
                    convertToPolygon_SetInfo(curGType, srid, coords, curElemInfoList, curOrdList);
                } else if ("MultiPolygon".equalsIgnoreCase(strGeomType)) {
                    int curGType = 2007;
                    convertToMultiPolygon_SetInfo(curGType, srid, coords, curElemInfoList, curOrdList);
                } else if ("LineString".equalsIgnoreCase(strGeomType)) {
                    int curGType = 2002;
                    // The five-argument overload appends {1,2,1} and the line's values instead of
                    // building a geometry.
                    convertToLineString(curGType, srid, coords, curElemInfoList, curOrdList);
                } else if ("MultiLineString".equalsIgnoreCase(strGeomType)) {
                    int curGType = 2006;
                    convertToMultiLineString_SetInfo(curGType, srid, coords, curElemInfoList, curOrdList);
                } else if ("Point".equalsIgnoreCase(strGeomType)) {
                    int curGType = 2001;
                    convertToPoint_SetInfo(curGType, srid, coords, curElemInfoList, curOrdList);
                }

                //----- converting current sdo_geometry to a GEOMETRY COLLECTION sdo_geometry
                for (int j = 0; j < curElemInfoList.size(); j++) {
                    // Every member filler writes whole triples, so entries at positions 0, 3, 6
                    // and so on are offsets and get ordCnt - 1 added. A LineString of 4 values
                    // gives {1,2,1} and leaves ordCnt at 5; a following one-ring Polygon of 8
                    // values gives {1,1003,1}, merged as {5,1003,1}.
                    if ((j % 3 == 0)) {
                        elemInfoList.add(ordCnt - 1 + curElemInfoList.get(j).intValue());
                    } else {
                        elemInfoList.add(curElemInfoList.get(j).intValue());
                    }
                }

                // The ordinates are appended, and ordCnt advanced, only after the member's offsets
                // were shifted; advancing it earlier would shift them past their own values.
                for (int j = 0; j < curOrdList.size(); j++) {
                    ordList.add(curOrdList.get(j));
                    ordCnt++;
                }
            }//end of (i < geomCnt)

            elemInfo = convertToElemInfoArray(elemInfoList);
            ordinates = convertToOrdArray(ordList);

            double x, y, z;
            x = y = z = 0.0;
            return new JSDOGeometry(gtype, srid, x, y, z, elemInfo, ordinates);

        } catch (Exception e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds LineString optimized geometry
     */
    private static JSDOGeometry convertToLineString(int gtype, int srid, ArrayList<Object> lineStrObj) {
        if (lineStrObj == null) {
            log.warning("coordinates property is null.");
            return null;
        }
        // One element that starts at ordinate 1 with type 2 and interpretation 1; the whole
        // coordinates list is a single flat run of values.
        int[] elemInfo = {1, 2, 1};
        ArrayList<Double> ordList = new ArrayList<Double>(1000);
        int totalOrdCnt = lineStrObj.size();

        try {
            int ordCnt = 1;
            for (int k = 0; k < totalOrdCnt; k++) {
                if (lineStrObj.get(k) instanceof Double) {
                    ordList.add((Double) lineStrObj.get(k));
                    ordCnt++;
                } else if (lineStrObj.get(k) instanceof Integer) {
                    ordList.add(((Integer) lineStrObj.get(k)).doubleValue());
                    ordCnt++;
                } else {
                    log.warning("ordinate value not recognized.");
                }
            }

            // ordCnt - 1 counts the values converted, so a mismatch means some were skipped; only
            // a warning is logged and the remaining values still form the line.
            if (totalOrdCnt != (ordCnt - 1)) {
                log.warning("Not all ordinates were converted.");
            }

            double[] ordinates = convertToOrdArray(ordList);
            // This uses the four-argument JSDOGeometry constructor, with no explicit x, y and z.
            return new JSDOGeometry(gtype, srid, elemInfo, ordinates);
        } catch (Exception e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A LineString SDO_GEOMETRY will be added into geometry list for a GEOMETRYCOLLECTION.
     * sdo_elem_info = +{1, 2, 1} and sdo_ordinates
     */
    private static void convertToLineString(int gtype, int srid, ArrayList<Object> lineStrObj, ArrayList<Integer> elemInfoList, ArrayList<Double> ordList) {
        if (lineStrObj == null) {
            log.warning("coordinates property is null.");
            return;
        }
        // The triple is written before any value is converted, with offset 1 relative to this
        // member, so it is present in the caller's list even if conversion later throws.
        elemInfoList.add(Integer.valueOf(1));
        elemInfoList.add(Integer.valueOf(2));
        elemInfoList.add(Integer.valueOf(1));
        int totalOrdCnt = lineStrObj.size();

        try {
            int ordCnt = 1;
            for (int k = 0; k < totalOrdCnt; k++) {
                if (lineStrObj.get(k) instanceof Double) {
                    ordList.add((Double) lineStrObj.get(k));
                    ordCnt++;
                } else if (lineStrObj.get(k) instanceof Integer) {
                    ordList.add(((Integer) lineStrObj.get(k)).doubleValue());
                    ordCnt++;
                } else {
                    log.warning("ordinate value not recognized.");
                }
            }

            if (totalOrdCnt != (ordCnt - 1)) {
                log.warning("Not all ordinates were converted.");
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Builds Multi-LineString optimized geometry
     * sdo_elem_info = {n, 2, 1} per line
     */
    private static JSDOGeometry convertToMultiLineString(int gtype, int srid, ArrayList<Object> curLinesObj) {
        if (curLinesObj == null) {
            log.warning("coordinates property is null.");
            return null;
        }
        ArrayList<Integer> elemInfoList = new ArrayList<Integer>(3);
        ArrayList<Double> ordList = new ArrayList<Double>(1000);
        double[] ordinates;
        int[] elemInfo;
        int lnCnt = curLinesObj.size();

        try {
            // Offsets accumulate across lines: [[0,0,1,1],[2,2,3,3,4,4]] gives elemInfo {1,2,1,
            // 5,2,1} and 10 ordinates.
            int ordCnt = 1;
            for (int i = 0; i < lnCnt; i++) {
                ArrayList<Object> curLn = (ArrayList) curLinesObj.get(i);

                elemInfoList.add(Integer.valueOf(ordCnt));
                elemInfoList.add(Integer.valueOf(2));
                elemInfoList.add(Integer.valueOf(1));

                /*
                 * Convert the JSON ordinates to a Java primitive type here.
                 * it appears the JSON 'dependency' parses these into
                 * Java objects; this code converts to Doubles.
                 */
                for (int k = 0; k < curLn.size(); k++) {
                    if (curLn.get(k) instanceof Double) {
                        ordList.add((Double) curLn.get(k));
                        ordCnt++;
                    } else if (curLn.get(k) instanceof Integer) {
                        ordList.add(((Integer) curLn.get(k)).doubleValue());
                        ordCnt++;
                    } else {
                        log.warning("ordinate value not recognized.");
                    }
                }
            }

            elemInfo = convertToElemInfoArray(elemInfoList);
            ordinates = convertToOrdArray(ordList);

            double x, y, z;
            x = y = z = 0.0;
            return new JSDOGeometry(gtype, srid, x, y, z, elemInfo, ordinates);
        } catch (Exception e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds Oriented Multi-Point optimized geometry; each point carries
     * its ordinates followed by its orientation vector.
     */
    private static JSDOGeometry convertToOrientedMultiPoint(int gtype, int srid, ArrayList<Object> curObj) {
        if (curObj == null) {
            log.warning("coordinates property is null.");
            return null;
        }
        ArrayList<Integer> elemInfoList = new ArrayList<Integer>(3);
        ArrayList<Double> ordList = new ArrayList<Double>(1000);
        double[] ordinates;
        int[] elemInfo;
        int lnCnt = curObj.size();

        try {
            int ordCnt = 1;
            for (int i = 0; i < lnCnt; i++) {
                ArrayList<Object> curOriPnt = (ArrayList) curObj.get(i);

                // Each point contributes two triples, (ordCnt,1,1) at its first value and
                // (ordCnt+2,1,0) two values later. Two points of 4 values each give {1,1,1,3,1,0,
                // 5,1,1,7,1,0} and 8 ordinates.
                elemInfoList.add(Integer.valueOf(ordCnt));
                elemInfoList.add(Integer.valueOf(1));
                elemInfoList.add(Integer.valueOf(1));
                elemInfoList.add(Integer.valueOf(ordCnt + 2));
                elemInfoList.add(Integer.valueOf(1));
                elemInfoList.add(Integer.valueOf(0));

                /*
                 * Convert the JSON ordinates to a Java primitive type here.
                 * it appears the JSON 'dependency' parses these into
                 * Java objects; this code converts to Doubles.
                 */
                for (int k = 0; k < curOriPnt.size(); k++) {
                    // The size check sits inside the value loop, so a 3-value point logs it three
                    // times and an empty point not at all; its values are converted either way.
                    if (curOriPnt.size() != 4) {
                        log.warning("This multi oriented point element has a wrong size!");
                    }
                    if (curOriPnt.get(k) instanceof Double) {
                        ordList.add((Double) curOriPnt.get(k));
                        ordCnt++;
                    } else if (curOriPnt.get(k) instanceof Integer) {
                        ordList.add(((Integer) curOriPnt.get(k)).doubleValue());
                        ordCnt++;
                    } else {
                        log.warning("ordinate value not recognized.");
                    }
                }
            }

            // The triples were written from ordCnt, which moves only with converted values, so
            // each point's offsets follow the values actually kept.
            elemInfo = convertToElemInfoArray(elemInfoList);
            ordinates = convertToOrdArray(ordList);

            double x, y, z;
            x = y = z = 0.0;
            return new JSDOGeometry(gtype, srid, x, y, z, elemInfo, ordinates);
        } catch (Exception e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A MultiLineString SDO_GEOMETRY will be added into geometry list for a GEOMETRYCOLLECTION.
     * sdo_elem_info = +{n, 2, 1} per line and sdo_ordinates
     */
    private static JSDOGeometry convertToMultiLineString_SetInfo(int gtype, int srid, ArrayList<Object> curLinesObj, ArrayList<Integer> elemInfoList, ArrayList<Double> ordList) {
        if (curLinesObj == null) {
            log.warning("coordinates property is null.");
            return null;
        }
        int lnCnt = curLinesObj.size();

        try {
            // Offsets start at 1 for this member and accumulate across its lines, ready for the
            // collection merge to shift.
            int ordCnt = 1;
            for (int i = 0; i < lnCnt; i++) {
                ArrayList<Object> curLn = (ArrayList) curLinesObj.get(i);

                elemInfoList.add(Integer.valueOf(ordCnt));
                elemInfoList.add(Integer.valueOf(2));
                elemInfoList.add(Integer.valueOf(1));

                /*
                 * Convert the JSON ordinates to a Java primitive type here.
                 * it appears the JSON 'dependency' parses these into
                 * Java objects; this code converts to Doubles.
                 */
                for (int k = 0; k < curLn.size(); k++) {
                    if (curLn.get(k) instanceof Double) {
                        ordList.add((Double) curLn.get(k));
                        ordCnt++;
                    } else if (curLn.get(k) instanceof Integer) {
                        ordList.add(((Integer) curLn.get(k)).doubleValue());
                        ordCnt++;
                    } else {
                        log.warning("ordinate value not recognized.");
                    }
                }
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
        }
        // Always returns null; convertToGeometryCollection reads the lists it passed in and
        // ignores the return value.
        return null;
    }

    /**
     * Builds Point optimized geometry
     */
    private static JSDOGeometry convertToPoint(int gtype, int srid, ArrayList<Object> pntObj) {
        if (pntObj == null) {
            log.warning("coordinates property is null.");
            return null;
        }
        int[] elemInfo = {1, 1, 1};
        ArrayList<Double> ordList = new ArrayList<Double>(10);
        int totalOrdCnt = pntObj.size();

        // The warning fires for any count other than 2, including 3 for a 3-dimensional point, and
        // conversion goes ahead regardless.
        if (totalOrdCnt != 2) {
            log.warning("This point geometry has more than 2 ordinates (needs attention)!");
        }

        try {
            int ordCnt = 1;
            for (int k = 0; k < totalOrdCnt; k++) {
                if (pntObj.get(k) instanceof Double) {
                    ordList.add((Double) pntObj.get(k));
                    ordCnt++;
                } else if (pntObj.get(k) instanceof Integer) {
                    ordList.add(((Integer) pntObj.get(k)).doubleValue());
                    ordCnt++;
                } else {
                    log.warning("ordinate value not recognized.");
                }
            }

            if (totalOrdCnt != (ordCnt - 1)) {
                log.warning("Not all ordinates were converted.");
            }

            double[] ordinates = convertToOrdArray(ordList);

            double x, y, z;
            x = y = z = 0.0;
            // Integer division keeps the thousands digit of gtype: 3001 / 1000 is 3, while 2001 /
            // 1000 is 2.
            if (gtype / 1000 == 3 && ordinates.length > 2) {
                z = ordinates[2];
            }
            // The first two values give x and y. z takes the third value for a 3-dimensional
            // gtype and is 0 otherwise. Fewer than two converted values throws
            // ArrayIndexOutOfBoundsException, which is caught, and null is returned.
            return new JSDOGeometry(gtype, srid, ordinates[0], ordinates[1], z, null, null);
        } catch (Exception e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds Oriented Point optimized geometry
     */
    private static JSDOGeometry convertToOrientedPoint(int gtype, int srid, ArrayList<Object> pntObj) {
        if (pntObj == null) {
            log.warning("coordinates property is null.");
            return null;
        }
        // Two triples: the point at ordinate 1, and a second element at ordinate 3 with
        // interpretation 0, so four input values are split two and two between them.
        int[] elemInfo = {1, 1, 1, 3, 1, 0};
        ArrayList<Double> ordList = new ArrayList<Double>(10);
        int totalOrdCnt = pntObj.size();

        // The warning fires for any count other than 4, and the values are converted anyway.
        if (totalOrdCnt != 4) {
            log.warning("This oriented point geometry has more than 4 ordinates (needs attention)!");
        }

        try {
            int ordCnt = 1;
            for (int k = 0; k < totalOrdCnt; k++) {
                if (pntObj.get(k) instanceof Double) {
                    ordList.add((Double) pntObj.get(k));
                    ordCnt++;
                } else if (pntObj.get(k) instanceof Integer) {
                    ordList.add(((Integer) pntObj.get(k)).doubleValue());
                    ordCnt++;
                } else {
                    log.warning("ordinate value not recognized.");
                }
            }

            if (totalOrdCnt != (ordCnt - 1)) {
                log.warning("Not all ordinates were converted.");
            }

            double[] ordinates = convertToOrdArray(ordList);

            double x, y, z;
            x = y = z = 0.0;
            // The fixed elemInfo is passed whatever number of values was converted, through the
            // four-argument constructor.
            return new JSDOGeometry(gtype, srid, elemInfo, ordinates);
        } catch (Exception e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A Point SDO_GEOMETRY will be added into geometry list for a GEOMETRYCOLLECTION.
     * sdo_elem_info = +{1, 1, n} and sdo_ordinates
     *  where n = number of ordinates / 2
     */
    private static void convertToPoint_SetInfo(int gtype, int srid, ArrayList<Object> pntObj, ArrayList<Integer> elemInfoList, ArrayList<Double> ordList) {
        if (pntObj == null) {
            log.warning("coordinates property is null.");
            return;
        }
        int totalOrdCnt = pntObj.size();

        // The offset is 1 relative to this member; convertToGeometryCollection shifts it when
        // merging.
        elemInfoList.add(Integer.valueOf(1));
        elemInfoList.add(Integer.valueOf(1));
        // n comes from the raw list size before conversion: 6 values give 3, 2 give 1, and an odd
        // 5 gives 2 by integer division.
        elemInfoList.add(Integer.valueOf(totalOrdCnt / 2));

        try {
            int ordCnt = 1;
            for (int k = 0; k < totalOrdCnt; k++) {
                if (pntObj.get(k) instanceof Double) {
                    ordList.add((Double) pntObj.get(k));
                    ordCnt++;
                } else if (pntObj.get(k) instanceof Integer) {
                    ordList.add(((Integer) pntObj.get(k)).doubleValue());
                    ordCnt++;
                } else {
                    log.warning("ordinate value not recognized.");
                }
            }

            // A mismatch means some values were dropped while n was already fixed from the raw
            // size; only a warning records it.
            if (totalOrdCnt != (ordCnt - 1)) {
                log.warning("Not all ordinates were converted.");
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Takes a Java objects parsed from the GeoJson file and converts
     * the objects into a JSDOGeometry object.
     *
     * @param geomObj HashMap object of the parsed GeoJson file.
     * @param srid the SRID of the geometry data
     * @return geom the JSDOGeometry object representing the geometry.
     */
    public static JSDOGeometry JsonToSDOGeometry(Map<String, Object> geomObj, int srid) {
        // Passes dimension 2, so every gtype chosen comes out in the 2000 range.
        return JsonToSDOGeometry(geomObj, srid, 2);
    }

    /**
     * A null geomObj throws NullPointerException here, and a "coordinates" value that is not an
     * ArrayList throws ClassCastException; neither is caught in this method.
     */
    public static JSDOGeometry JsonToSDOGeometry(Map<String, Object> geomObj, int srid, int dim) {
        String strGeomType = (String) geomObj.get("type");

        ArrayList<Object> coords = (ArrayList) geomObj.get("coordinates");

        // Each branch sets the 2000-range gtype and moves it to the 3000 range only when dim is
        // exactly 3, so any other dim keeps the 2D code; Polygon gives 2003, or 3003 for dim 3.
        if ("Polygon".equalsIgnoreCase(strGeomType)) {
            int gtype = 2003;
            if( dim==3 ){
                gtype = 3003;
            }
            return convertToPolygon(gtype, srid, coords);
        } else if ("MultiPolygon".equalsIgnoreCase(strGeomType)) {
            int gtype = 2007;
            if( dim==3 ){
                gtype = 3007;
            }
            return convertToMultiPolygon(gtype, srid, coords);
        } else if ("LineString".equalsIgnoreCase(strGeomType)) {
            int gtype = 2002;
            if( dim==3 ){
                gtype = 3002;
            }
            return convertToLineString(gtype, srid, coords);
        } else if ("MultiLineString".equalsIgnoreCase(strGeomType)) {
            int gtype = 2006;
            if( dim==3 ){
                gtype = 3006;
            }
            return convertToMultiLineString(gtype, srid, coords);
        } else if ("Point".equalsIgnoreCase(strGeomType)) {
            int gtype = 2001;
            if( dim==3 ){
                gtype = 3001;
            }
            return convertToPoint(gtype, srid, coords);
        } else if ("OrientedPoint".equalsIgnoreCase(strGeomType)) {
            // OrientedPoint shares the point gtype 2001 or 3001 and differs only in the converter
            // and its element info.
            int gtype = 2001;
            if( dim==3 ){
                gtype = 3001;
            }
            return convertToOrientedPoint(gtype, srid, coords);
        } else if ("OrientedMultiPoint".equalsIgnoreCase(strGeomType)) {
            int gtype = 2005;
            if(dim==3 ){
                gtype = 3005;
            }
            return convertToOrientedMultiPoint(gtype, srid, coords);
        } else if ("GeometryCollection".equalsIgnoreCase(strGeomType)) {
            int gtype = 2004;
            if(dim==3 ){
                gtype = 3004;
            }
            // A collection takes its members from "geometries" rather than from "coordinates".
            ArrayList<Object> geoms = (ArrayList) geomObj.get("geometries");
            return convertToGeometryCollection(gtype, srid, geoms);
        } else {
            // A missing "type" leaves strGeomType null, which equalsIgnoreCase treats as no match,
            // so that case also ends here with a warning and null.
            log.warning("Feature type ["+strGeomType+"] not supported.");
            return null;
        }
    }
}
