/*
 * Reads GeoTIFF georeferencing from a JAI SeekableStream by loading the GeoTIFF and XTIFF library
 * classes by name and calling them only through reflection, so this class has no compile-time
 * dependency on them. A constructor resolves the classes first. parseGeotiff then builds a
 * factory, creates the image directory at index 0, walks its geokeys in parseParams, and stores
 * the tie points, pixel scales and transformation matrix. Of the geokey results, only the model
 * location is kept in a field. The four getters return whatever the last completed parseGeotiff
 * call left, which is null or the default before any parse.
 */
package oracle.mapviewer.builder.wizard.importimage;

import com.sun.media.jai.codec.SeekableStream;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

import oracle.sql.NUMBER;

/**
 * Each instance holds the class handles, the input stream and the results of its own parse. Only
 * the class-name strings are static.
 */
public class GeoTiffParser
{
  /**
   * Class names handed to Class.forName by both constructors. They are public, static and not
   * final, so reassigning one before a parser is built changes which class every later instance
   * loads.
   */
  public static String GEOTIFF_FACTORY = "org.geotiff.image.jai.GeoTIFFFactory";
  public static String GEOTIFF_DIRECTORY = "org.geotiff.image.jai.GeoTIFFDirectory";
  public static String XTIFF_DIRECTORY = "org.libtiff.jai.codec.XTIFFDirectory";
  public static String XTIFF_FIELD = "org.libtiff.jai.codec.XTIFFField";
  public static String KEY_REGISTRY = "org.geotiff.image.KeyRegistry";

  /**
   * Class handles that every reflective lookup in this class goes through. Both constructors
   * either set all five or throw, so parseGeotiff can rely on them being non-null.
   */
  private Class gtfdir_class;
  private Class xtffld_class;
  private Class kr_class;
  private Class xtfdir_class;
  private Class gtffact_class;

  /**
   * The stream passed to getNumDirectories and createDirectory. It stays null when the no-argument
   * constructor is used, and that null is then passed straight into the library calls.
   */
  private SeekableStream inStream = null;

  /**
   * The three arrays are set only at the end of a successful parseGeotiff. Until then the getters
   * return null.
   */
  double[] tiePoints = null;
  double[] scaleValues = null;
  double[] transfMatrix = null;
  /**
   * Kept as CENTER unless a raster-type geokey (tag 1025) holds 1 or 2. If the key appears more
   * than once, the last value read wins.
   */
  String modelLocation = "CENTER"; // UPPERLEFT, CENTER, etc.

  /**
   * Resolves the library classes but sets no stream. parseGeotiff on such an instance hands a null
   * stream to the library.
   */
  public GeoTiffParser() throws Exception
  {
    initPluginClasses();
  }

  /**
   * Loads the five classes in a fixed order and stops at the first missing one. Classes loaded
   * before the failure stay assigned. Calling it again simply repeats the lookups.
   */
  public void initPluginClasses() throws Exception
  {
    try {
      gtfdir_class = Class.forName(GEOTIFF_DIRECTORY);
      xtffld_class = Class.forName(XTIFF_FIELD);
      kr_class = Class.forName(KEY_REGISTRY);
      xtfdir_class = Class.forName(XTIFF_DIRECTORY);
      gtffact_class = Class.forName(GEOTIFF_FACTORY);
    } catch (ClassNotFoundException cnfe) {
      // Only ClassNotFoundException is translated here, and the original exception is not
      // attached. Linkage errors that Class.forName can raise pass through unchanged.
      throw new Exception("GeoTIFF and/or XTIFF libraries not found or invalid.");
    }
  }

  /**
   * Performs the same five lookups as initPluginClasses, written out inline. The two lists must be
   * kept in step if a class name is added or changed.
   */
  public GeoTiffParser(SeekableStream inputStream) throws Exception
  {
    this.inStream = inputStream;

    try {
      gtfdir_class = Class.forName(GEOTIFF_DIRECTORY);
      xtffld_class = Class.forName(XTIFF_FIELD);
      kr_class = Class.forName(KEY_REGISTRY);
      xtfdir_class = Class.forName(XTIFF_DIRECTORY);
      gtffact_class = Class.forName(GEOTIFF_FACTORY);
    } catch (ClassNotFoundException cnfe) {
      throw new Exception("GeoTIFF and/or XTIFF libraries not found or invalid.");
    }
  }

  /**
   * Parse the Geotiff metadata.
   */
  public void parseGeotiff() throws Exception
  {
    // The factory instance and the directory-count method are resolved first, so a broken library
    // fails before any stream data is read.
    Constructor gtffact_ctor = null;
    Object gtf = null;

    Method getNumDirsMethod = null;

    try {
      // Create GeoTIFFFactory instance
      gtffact_ctor = gtffact_class.getConstructor();
      // Requires a public no-argument constructor on the factory class. Reflection and
      // instantiation failures are all turned into the same library message below.
      gtf = gtffact_ctor.newInstance();

      // Look up the getNumDirectories method
      getNumDirsMethod = xtfdir_class.getMethod("getNumDirectories", new Class[] {Class.forName("com.sun.media.jai.codec.SeekableStream")});
    } catch (NoSuchMethodException nsme) {
      throw new Exception("GeoTIFF and/or XTIFF libraries not found or invalid.");
    } catch (InstantiationException ie) {
      throw new Exception("GeoTIFF and/or XTIFF libraries not found or invalid.");
    } catch (ClassNotFoundException cnfe) {
      // This can only come from the Class.forName lookup of the JAI SeekableStream class, which is
      // why it gets its own message.
      throw new Exception("JAI core libraries not found or invalid.");
    } catch (IllegalAccessException iae) {
      throw new Exception("GeoTIFF and/or XTIFF libraries not found or invalid.");
     } catch (InvocationTargetException ite) {
      throw new Exception("GeoTIFF and/or XTIFF libraries not found or invalid.");
    }

    // The argument array is rebuilt for each reflective call because each target method takes a
    // different parameter list.
    Object[] args = {inStream};
    int numDirectories = 0;

    Method createDirectoryMethod;

    try {
      // getNumDirectories is invoked as a static method. Method.invoke ignores the receiver in
      // that case, so passing the Class object has no effect. Parsing below reads directory 0
      // whatever count comes back.
      numDirectories = ((Integer) getNumDirsMethod.invoke(xtfdir_class, args)).intValue();
      createDirectoryMethod = null;
    } catch (IllegalAccessException iae) {
        throw new Exception("GeoTIFF and/or XTIFF libraries not found or invalid.");
     } catch (InvocationTargetException ite) {
        throw new Exception("GeoTIFF and/or XTIFF libraries not found or invalid.");
    }

    // createDirectory is looked up with the exact signature (SeekableStream, int); a wrapper
    // Integer type would not match Integer.TYPE.
    try {
      createDirectoryMethod = gtffact_class.getMethod("createDirectory",
              new Class[] {Class.forName("com.sun.media.jai.codec.SeekableStream"),
                Integer.TYPE});
    } catch (NoSuchMethodException nsme) {
      // This message carries a "-13498;" prefix that the other library messages in this method
      // lack. Callers that match on message text will see different strings depending on which
      // step failed.
      throw new Exception("-13498; GeoTIFF and/or XTIFF libraries not found or invalid.");
    } catch (ClassNotFoundException cnfe) {
      throw new Exception("JAI core libraries not found or invalid.");
    }

    // Index 0 selects the first image directory in the stream.
    args = new Object[] {inStream, new Integer(0)};

    Object gtfdir = null;

    try {
      // The factory's createDirectory returns the GeoTIFF directory object that every later step
      // reads from.
      gtfdir = createDirectoryMethod.invoke(gtf, args);
      try {
        // parseParams runs before the three array reads. If it throws, those fields keep their
        // earlier values, which are null on the first call.
        parseParams(gtfdir);
        tiePoints = getTiePoints(gtfdir);
        scaleValues = getScales(gtfdir);
        transfMatrix = getTransfMatrix(gtfdir);
      } catch (SQLException sqlex) {
        // Any SQLException raised while parsing the parameters or reading the arrays is reported
        // with this database message, and the original exception is dropped.
        throw new Exception("Database error occurred while retrieving an SRID for the geotiff metadata of the input image.");
      }
    } catch (IllegalAccessException iae) {
      throw new Exception("GeoTIFF and/or XTIFF libraries not found or invalid.");
    } catch (InvocationTargetException ite) {
      // Also catches InvocationTargetException thrown by the reflective calls inside parseParams
      // and the three helpers, because those methods let it propagate unwrapped.
      throw new Exception("GeoTIFF and/or XTIFF libraries not found or invalid.");
    }
  }

  /**
   * Returns "UPPERLEFT" or "CENTER", depending on the raster-type geokey read by the last parse.
   */
  public String getModelLocation()
  {
    return modelLocation;
  }

  /**
   * Returns the library's array reference directly, so changes made by a caller are visible
   * through this parser too.
   */
  public double[] getTiePoints()
  {
    return tiePoints;
  }

  public double[] getScales()
  {
    return scaleValues;
  }

  public double[] getTransformationMatrix()
  {
    return transfMatrix;
  }

  /**
   * Resolves the key-registry and field accessors, then walks every geokey of the directory and
   * interprets it by tag number. The local flags, unit codes and parameter triples it builds are
   * discarded when it returns. Only modelLocation escapes into instance state.
   */
  private void parseParams(Object /* GeoTIFFDirectory */ gtfdir) throws Exception
  {
    Method getKeyRegistryMethod = null;
    Method getKeyMapMethod = null;
    Method getTagMethod = null;
    Method getAsIntMethod = null;
    Method getAsDoubleMethod = null;
    Method getGeoKeysMethod = null;
    Method getGeoKeyMethod = null;

    try {
      // getKeyMap takes a String, and getAsInt, getAsDouble and getGeoKey take a primitive int;
      // each signature must match exactly or NoSuchMethodException is thrown.
      getKeyRegistryMethod = kr_class.getMethod("getKeyRegistry");
      getKeyMapMethod = kr_class.getMethod("getKeyMap", new Class[] {Class.forName("java.lang.String")});
      getTagMethod = xtffld_class.getMethod("getTag");
      getAsIntMethod = xtffld_class.getMethod("getAsInt", new Class[] {Integer.TYPE});
      getAsDoubleMethod = xtffld_class.getMethod("getAsDouble", new Class[] {Integer.TYPE});
      getGeoKeysMethod = gtfdir_class.getMethod("getGeoKeys");
      getGeoKeyMethod = gtfdir_class.getMethod("getGeoKey", new Class[] {Integer.TYPE});
    } catch (NoSuchMethodException nsme) {
      throw new Exception("GeoTIFF and/or XTIFF libraries not found or invalid.");
    } catch (ClassNotFoundException cnfe) {
      throw new Exception("Java libraries not found or invalid.");
    }

    // The returned XTIFFField array is handled as Object[]. A null result would throw a
    // NullPointerException at the loop bound below.
    Object[] /* XTIFFField[] */ geokeys = (Object[]) getGeoKeysMethod.invoke(gtfdir);

    // A null receiver requires getKeyRegistry to be static; otherwise invoke throws
    // NullPointerException. The call is made only for its effect, and its return value is not
    // kept.
    getKeyRegistryMethod.invoke(null);

    Field kr_geokey = null;

    try {
      // GEOKEY must be a public field. It is read statically through get(null), and its value
      // becomes the argument to getKeyMap.
      kr_geokey = kr_class.getField("GEOKEY");
    } catch (NoSuchFieldException nsfe) {
      throw new Exception("-13498; GeoTIFF and/or XTIFF libraries not found or invalid.");
    }

    Object[] args = {kr_geokey.get(null)};

    // The key map is cast to Properties, so any other return type fails with ClassCastException.
    Properties km = (Properties) getKeyMapMethod.invoke(null, args);

    int j, k, m;
    int theTagNum;
    Object[] thisParam;
    boolean isParam;
    int numParams = 0;
    Vector params = new Vector();
    String coord_ref_sys_kind;
    short projLinearUnits;
    short geogLinearUnits;
    short geogAngularUnits;
    short geogAzimuthUnits;
    double projLinearUnitSize;
    double geogAngularUnitSize;
    double geogLinearUnitSize;
    short projCoordTrans;
    double geogPrimeMeridianLong;
    boolean geogPMlongdefn;
    short projCSType;
    double geogSemiMajorAxis;
    double geogSemiMinorAxis;
    double geogInvFlattening;
    short coord_op_id;

    // params that may need unit codes from
    // alternative sources
    Vector needGeogLinearUnits;
    Vector needGeogAngularUnits;
    Vector needProjLinearUnits;
    Vector needGeogAzimuthUnits;

    boolean needUnits;
    int valint;
    double[] vald;
    double valdbl;
    short[] valsh;
    float valflt;

    // The value -1 marks a code that has not been read yet. Unit sizes start at 1.0, so values
    // scaled before any size key is seen keep their raw magnitude.
    projCSType = (short) -1;
    geogLinearUnits = (short) -1;
    geogAngularUnits = (short) -1;
    projLinearUnits = (short) -1;
    geogAzimuthUnits = (short) -1;
    projLinearUnitSize = 1.0;
    geogAngularUnitSize = 1.0;
    geogLinearUnitSize = 1.0;
    projCoordTrans = (short) -1;
    geogPrimeMeridianLong = 0.0;
    geogPMlongdefn = false;
    geogSemiMajorAxis = -1.0;
    geogSemiMinorAxis = -1.0;
    geogInvFlattening = -1.0;
    coord_op_id = 0;

    // Each vector starts empty and is set to null once its units key has been handled. The null
    // test on the azimuth vector relies on that marker.
    needGeogLinearUnits = new Vector();
    needGeogAngularUnits = new Vector();
    needProjLinearUnits = new Vector();
    needGeogAzimuthUnits = new Vector();

    // Each flag turns true only when its matching key holds a defined value; the cases below show
    // which key sets which flag.
    boolean param2defn, param3defn, param4defn, param5defn, param6defn,
            param7defn, param8defn, param9defn, param10defn, param11defn, param12defn;

    param2defn = param3defn = param4defn = param5defn = param6defn
            = param7defn = param8defn = param9defn = param10defn = param11defn
            = param12defn = false;

    // Keys are handled in array order. A parameter key read before its units key uses the current
    // size (1.0) and code (-1) and is queued. For example, a false easting of 500000 read after a
    // linear unit size of 0.3048 is stored as 152400.
    for (j = 0; j < geokeys.length; j++) {
      // getTag returns a boxed Integer; the tag decides which case interprets the key.
      theTagNum = ((Integer) getTagMethod.invoke(geokeys[j])).intValue();
      // Each parameter key fills three slots: a parameter code, the value scaled by the relevant
      // unit size, and the unit code.
      thisParam = new Object[3];
      // Every per-key value is reset so that nothing from the previous key carries over into this
      // one.
      isParam = false;
      needUnits = false;
      valsh = null;
      valint = 0;
      vald = null;
      valdbl = 0.0;
      valflt = 0.0f;

      // Tags not listed here are skipped without any effect.
      switch (theTagNum) {
        case 1024:
          // getAsInt(0) reads the first value stored in the key.
          args = new Object[] {new Integer(0)};
          valint = ((Integer) getAsIntMethod.invoke(geokeys[j], args)).intValue();

          // This index specifies whether the coordinate
          // system corresponds to a projected system or
          // a geographic system.
          coord_ref_sys_kind = "";
          // Values 1, 2 and 3 are mapped to a kind name; any other value leaves the empty string.
          if (valint == 1) {
            coord_ref_sys_kind = "PROJECTED";
          } else if (valint == 2) {
            coord_ref_sys_kind = "GEOGRAPHIC2D";
          } else if (valint == 3) {
            coord_ref_sys_kind = "GEOCENTRIC";
          }
          // This flag is set whatever the key's value is.
          param8defn = true;
          break;
        case 1025:
          // GTRasterTypeGeoKey (RasterPixelIsArea=1,
          // RasterPixelIsPoint=2)
          args = new Object[] {new Integer(0)};
          valint = ((Integer) getAsIntMethod.invoke(geokeys[j], args)).intValue();
          // Value 2 gives CENTER and value 1 gives UPPERLEFT. Any other value leaves modelLocation
          // as it was.
          if (valint == 2) {
            modelLocation = "CENTER";
          } else if (valint == 1) {
            modelLocation = "UPPERLEFT";
          }
          break;
        case 2048:
          // GeographicTypeGeoKey
          args = new Object[] {new Integer(0)};
          valint = ((Integer) getAsIntMethod.invoke(geokeys[j], args)).intValue();
          // A value of 32767 or 0 leaves the flag unset; every other value counts as defined.
          if (valint != 32767 && valint != 0) {
            // the geographic type is defined
            param2defn = true;
          }
          break;
        case 2050:
          // GeogGeodeticDatumGeoKey
          args = new Object[] {new Integer(0)};
          valint = ((Integer) getAsIntMethod.invoke(geokeys[j], args)).intValue();
          if (valint != 32767 && valint != 0) {
            param3defn = true;
          }
          break;
        case 2051:
          // GeogPrimeMeridianGeoKey
          args = new Object[] {new Integer(0)};
          valint = ((Integer) getAsIntMethod.invoke(geokeys[j], args)).intValue();
          if (valint != 32767 && valint != 0) {
            // the prime meridian is defined
            param5defn = true;
          }
          break;
        case 2052:
          // GeogLinearUnitsGeoKey
          args = new Object[] {new Integer(2053)};
          // Looks up the size key (2053) directly in the directory, wherever it falls in the
          // array. If it is present, its size wins and the unit code is fixed at 9001.
          Object geogLinearUnitSizeGK = getGeoKeyMethod.invoke(gtfdir, args);
          if (geogLinearUnitSizeGK != null) {
            // check GeogLinearUnitSizeGeoKey instead
            args = new Object[] {new Integer(0)};
            geogLinearUnitSize = ((Double) getAsDoubleMethod.invoke(geogLinearUnitSizeGK, args)).doubleValue();
            geogLinearUnits = (short) 9001;
          } else {
            // Without a size key, the unit code comes from this key's own value, and the size
            // stays at 1.0.
            args = new Object[] {new Integer(0)};
            valint = ((Integer) getAsIntMethod.invoke(geokeys[j], args)).intValue();
            geogLinearUnits = (short) valint;
          }
          for (m = 0; m < needGeogLinearUnits.size(); m++) {
          }
          // Setting the vector to null marks geographic linear units as handled, which the checks
          // after the loop test for.
          needGeogLinearUnits = null;
          break;
        case 2053:
          // given precedence of GeogLinearUnitsGeoKey,
          // look for GeogLinearUnitSizeGeoKey if units code
          // not found
          if (geogLinearUnitSize == 1.0) {
            args = new Object[] {new Integer(2052)};
            Object geogLinearUnitsGK1 = getGeoKeyMethod.invoke(gtfdir, args);
            if (geogLinearUnitsGK1 == null) {
              args = new Object[] {new Integer(0)};
              geogLinearUnitSize = ((Double) getAsDoubleMethod.invoke(geokeys[j], args)).doubleValue();
              geogLinearUnits = (short) 9001;

              for (m = 0; m < needGeogLinearUnits.size(); m++) {
              }
              needGeogLinearUnits = null;
            }
          }
          break;
        case 2054:
          // GeogAngularUnitsGeoKey
          args = new Object[] {new Integer(2055)};
          // This follows the linear-units pattern: a size key (2055) found in the directory
          // overrides the unit code and fixes it at 9101.
          Object geogAngularUnitSizeGK = getGeoKeyMethod.invoke(gtfdir, args);
          if (geogAngularUnitSizeGK != null) {
            // check GeogAngularUnitSizeGeoKey instead
            args = new Object[] {new Integer(0)};
            geogAngularUnitSize = ((Double) getAsDoubleMethod.invoke(geogAngularUnitSizeGK, args)).doubleValue();
            geogAngularUnits = (short) 9101;
          } else {
            args = new Object[] {new Integer(0)};
            valint = ((Integer) getAsIntMethod.invoke(geokeys[j], args)).intValue();
            geogAngularUnits = (short) valint;
          }
          for (k = 0; k < needGeogAngularUnits.size(); k++) {
          }
          // From here on, angular parameter keys are no longer queued only if their unit code is
          // non-negative, because the queue test checks the code and not this marker.
          needGeogAngularUnits = null;
          break;
        case 2055:
          // given precedence of GeogAngularUnitsGeoKey,
          // look for GeogAngularUnitSizeGeoKey if units code
          // not found
          if (geogAngularUnitSize == 1.0) {
            args = new Object[] {new Integer(2054)};
            Object geogAngularUnitsGK1 = getGeoKeyMethod.invoke(gtfdir, args);
            if (geogAngularUnitsGK1 == null) {
              args = new Object[] {new Integer(0)};
              geogAngularUnitSize = ((Double) getAsDoubleMethod.invoke(geokeys[j], args)).doubleValue();
              geogAngularUnits = (short) 9101;

              for (m = 0; m < needGeogAngularUnits.size(); m++) {
              }
              needGeogAngularUnits = null;
            }
          }
          break;
        case 2056:
          // GeogEllipsoidGeoKey
          args = new Object[] {new Integer(0)};
          valint = ((Integer) getAsIntMethod.invoke(geokeys[j], args)).intValue();
          // This uses the same defined-value rule as the other type keys: anything except 32767
          // and 0.
          if (valint != 32767 && valint != 0) {
            param4defn = true;
          }
          break;
        case 2057:
          // GeogSemiMajorAxisGeoKey
          args = new Object[] {new Integer(0)};
          // The ellipsoid axes and inverse flattening keep -1.0 when absent. The positive-value
          // tests after the loop rely on that.
          valdbl = ((Double) getAsDoubleMethod.invoke(geokeys[j], args)).doubleValue();
          geogSemiMajorAxis = valdbl;
          break;
        case 2058:
          // GeogSemiMinorAxisGeoKey
          args = new Object[] {new Integer(0)};
          valdbl = ((Double) getAsDoubleMethod.invoke(geokeys[j], args)).doubleValue();
          geogSemiMinorAxis = valdbl;
          break;
        case 2059:
          // GeogInvFlatteningGeoKey
          args = new Object[] {new Integer(0)};
          valdbl = ((Double) getAsDoubleMethod.invoke(geokeys[j], args)).doubleValue();
          geogInvFlattening = valdbl;
          break;
        case 2060:
          // GeogAzimuthUnitsGeoKey
          args = new Object[] {new Integer(0)};
          valint = ((Integer) getAsIntMethod.invoke(geokeys[j], args)).intValue();
          // The int is narrowed to short, keeping only its low 16 bits. Nulling the vector stops
          // later azimuth keys from being queued.
          geogAzimuthUnits = (short) valint;

          for (k = 0; k < needGeogAzimuthUnits.size(); k++) {
          }
          needGeogAzimuthUnits = null;
          break;
        case 2061:
          // GeogPrimeMeridianLongGeoKey
          args = new Object[] {new Integer(0)};
          valdbl = ((Double) getAsDoubleMethod.invoke(geokeys[j], args)).doubleValue();
          geogPrimeMeridianLong = valdbl;
          // Records that the prime meridian longitude was supplied explicitly, separately from the
          // value itself, because 0.0 is also the default.
          geogPMlongdefn = true;
          break;
        case 3072:
          // ProjectedCSTypeGeoKey
          args = new Object[] {new Integer(0)};
          valint = ((Integer) getAsIntMethod.invoke(geokeys[j], args)).intValue();
          // The (short) cast keeps the low 16 bits, so a value of 40000 becomes -25536 and fails
          // the positive test used for the SRID.
          projCSType = (short) valint;
          break;
        case 3074:
          // Projection GeoKey
          args = new Object[] {new Integer(0)};
          valint = ((Integer) getAsIntMethod.invoke(geokeys[j], args)).intValue();
          // Only a defined value (not 32767 or 0) is kept as the operation id and sets its flag.
          if (valint != 32767 && valint != 0) {
            coord_op_id = (short) valint;
            param7defn = true;
          }
          break;
        case 3075:
          // ProjCoordTransGeoKey
          args = new Object[] {new Integer(0)};
          valint = ((Integer) getAsIntMethod.invoke(geokeys[j], args)).intValue();
          // convert GeoTIFF enum to EPSG enum
          if (valint != 32767 && valint != 0) {
            // Unmapped transformation codes come back as -1, the same value as "not set".
            projCoordTrans = mapPCT_Gtf2EPSG(valint);
          }
          break;
        case 3076:
          // ProjLinearUnitsGeoKey
          args = new Object[] {new Integer(3077)};
          // This follows the same precedence as the geographic linear units: a size key (3077)
          // present in the directory overrides this key's code with 9001.
          Object projLinearUnitSizeGK = getGeoKeyMethod.invoke(gtfdir, args);
          if (projLinearUnitSizeGK != null) {
            // check ProjLinearUnitSizeGeoKey instead
            args = new Object[] {new Integer(0)};
            projLinearUnitSize = ((Double) getAsDoubleMethod.invoke(projLinearUnitSizeGK, args)).doubleValue();
            projLinearUnits = (short) 9001;
          } else {
            args = new Object[] {new Integer(0)};
            valint = ((Integer) getAsIntMethod.invoke(geokeys[j], args)).intValue();
            projLinearUnits = (short) valint;
          }

          for (k = 0; k < needProjLinearUnits.size(); k++) {
          }
          needProjLinearUnits = null;
          break;
        case 3077:
          // given precedence of ProjLinearUnitsGeoKey,
          // look for ProjLinearUnitSizeGeoKey if units code
          // not found
          if (projLinearUnitSize == 1.0) {
            args = new Object[] {new Integer(3076)};
            Object projLinearUnitsGK1 = getGeoKeyMethod.invoke(gtfdir, args);
            if (projLinearUnitsGK1 == null) {
              args = new Object[] {new Integer(0)};
              projLinearUnitSize = ((Double) getAsDoubleMethod.invoke(geokeys[j], args)).doubleValue();
              projLinearUnits = (short) 9001;

              for (m = 0; m < needProjLinearUnits.size(); m++) {
              }
              needProjLinearUnits = null;
            }
          }
          break;
        case 3078:
          // ProjStdParallel1GeoKey
          args = new Object[] {new Integer(0)};
          valdbl = ((Double) getAsDoubleMethod.invoke(geokeys[j], args)).doubleValue();
          thisParam[0] = new NUMBER(8823);
          // Angular parameters are multiplied by the geographic angular unit size. For example,
          // 0.5 read with an angular size of 2.0 gives 1.0.
          thisParam[1] = new NUMBER(valdbl * geogAngularUnitSize);
          thisParam[2] = new NUMBER(geogAngularUnits);
          // A negative code means the angular units were not known when this key was read, so the
          // parameter is queued for later units.
          if (geogAngularUnits < 0) {
            needGeogAngularUnits.add(new Integer(numParams));
            needUnits = true;
          }
          isParam = true;
          break;
        case 3079:
          // ProjStdParallel2GeoKey
          args = new Object[] {new Integer(0)};
          valdbl = ((Double) getAsDoubleMethod.invoke(geokeys[j], args)).doubleValue();
          thisParam[0] = new NUMBER(8824);
          thisParam[1] = new NUMBER(valdbl * geogAngularUnitSize);
          thisParam[2] = new NUMBER(geogAngularUnits);
          if (geogAngularUnits < 0) {
            needGeogAngularUnits.add(new Integer(numParams));
            needUnits = true;
          }
          isParam = true;
          break;
        case 3080:
          // ProjNatOriginLongGeoKey
          args = new Object[] {new Integer(0)};
          valdbl = ((Double) getAsDoubleMethod.invoke(geokeys[j], args)).doubleValue();
          thisParam[0] = new NUMBER(8802);
          thisParam[1] = new NUMBER(valdbl * geogAngularUnitSize);
          thisParam[2] = new NUMBER(geogAngularUnits);
          if (geogAngularUnits < 0) {
            needGeogAngularUnits.add(new Integer(numParams));
            needUnits = true;
          }
          isParam = true;
          break;
        case 3081:
          // ProjNatOriginLatGeoKey
          args = new Object[] {new Integer(0)};
          valdbl = ((Double) getAsDoubleMethod.invoke(geokeys[j], args)).doubleValue();
          thisParam[0] = new NUMBER(8801);
          thisParam[1] = new NUMBER(valdbl * geogAngularUnitSize);
          thisParam[2] = new NUMBER(geogAngularUnits);
          if (geogAngularUnits < 0) {
            needGeogAngularUnits.add(new Integer(numParams));
            needUnits = true;
          }
          isParam = true;
          break;
        case 3082:
          // ProjFalseEastingGeoKey
          args = new Object[] {new Integer(0)};
          valdbl = ((Double) getAsDoubleMethod.invoke(geokeys[j], args)).doubleValue();
          thisParam[0] = new NUMBER(8806);
          // Linear parameters are scaled by the projected linear unit size, not by the geographic
          // linear size.
          thisParam[1] = new NUMBER(valdbl * projLinearUnitSize);
          thisParam[2] = new NUMBER(projLinearUnits);
          if (projLinearUnits < 0) {
            needProjLinearUnits.add(new Integer(numParams));
            needUnits = true;
          }
          isParam = true;
          break;
        case 3083:
          // ProjFalseNorthingGeoKey
          args = new Object[] {new Integer(0)};
          valdbl = ((Double) getAsDoubleMethod.invoke(geokeys[j], args)).doubleValue();
          thisParam[0] = new NUMBER(8807);
          thisParam[1] = new NUMBER(valdbl * projLinearUnitSize);
          thisParam[2] = new NUMBER(projLinearUnits);
          if (projLinearUnits < 0) {
            needProjLinearUnits.add(new Integer(numParams));
            needUnits = true;
          }
          isParam = true;
          break;
        case 3084:
          // ProjFalseOriginLongGeoKey
          args = new Object[] {new Integer(0)};
          valdbl = ((Double) getAsDoubleMethod.invoke(geokeys[j], args)).doubleValue();
          thisParam[0] = new NUMBER(8822);
          thisParam[1] = new NUMBER(valdbl * geogAngularUnitSize);
          thisParam[2] = new NUMBER(geogAngularUnits);
          if (geogAngularUnits < 0) {
            needGeogAngularUnits.add(new Integer(numParams));
            needUnits = true;
          }
          isParam = true;
          break;
        case 3085:
          // ProjFalseOriginLatGeoKey
          args = new Object[] {new Integer(0)};
          valdbl = ((Double) getAsDoubleMethod.invoke(geokeys[j], args)).doubleValue();
          thisParam[0] = new NUMBER(8821);
          thisParam[1] = new NUMBER(valdbl * geogAngularUnitSize);
          thisParam[2] = new NUMBER(geogAngularUnits);
          if (geogAngularUnits < 0) {
            needGeogAngularUnits.add(new Integer(numParams));
            needUnits = true;
          }
          isParam = true;
          break;
        case 3086:
          // ProjFalseOriginEastingGeoKey
          args = new Object[] {new Integer(0)};
          valdbl = ((Double) getAsDoubleMethod.invoke(geokeys[j], args)).doubleValue();
          thisParam[0] = new NUMBER(8826);
          thisParam[1] = new NUMBER(valdbl * projLinearUnitSize);
          thisParam[2] = new NUMBER(projLinearUnits);
          if (projLinearUnits < 0) {
            needProjLinearUnits.add(new Integer(numParams));
            needUnits = true;
          }
          isParam = true;
          break;
        case 3087:
          // ProjFalseOriginNorthingGeoKey
          args = new Object[] {new Integer(0)};
          valdbl = ((Double) getAsDoubleMethod.invoke(geokeys[j], args)).doubleValue();
          thisParam[0] = new NUMBER(8827);
          thisParam[1] = new NUMBER(valdbl * projLinearUnitSize);
          thisParam[2] = new NUMBER(projLinearUnits);
          if (projLinearUnits < 0) {
            needProjLinearUnits.add(new Integer(numParams));
            needUnits = true;
          }
          isParam = true;
          break;
        case 3088:
          // ProjCenterLongGeoKey
          args = new Object[] {new Integer(0)};
          valdbl = ((Double) getAsDoubleMethod.invoke(geokeys[j], args)).doubleValue();
          thisParam[0] = new NUMBER(8812);
          thisParam[1] = new NUMBER(valdbl * geogAngularUnitSize);
          thisParam[2] = new NUMBER(geogAngularUnits);
          if (geogAngularUnits < 0) {
            needGeogAngularUnits.add(new Integer(numParams));
            needUnits = true;
          }
          isParam = true;
          break;
        case 3089:
          // ProjCenterLatGeoKey
          args = new Object[] {new Integer(0)};
          valdbl = ((Double) getAsDoubleMethod.invoke(geokeys[j], args)).doubleValue();
          thisParam[0] = new NUMBER(8811);
          thisParam[1] = new NUMBER(valdbl * geogAngularUnitSize);
          thisParam[2] = new NUMBER(geogAngularUnits);
          if (geogAngularUnits < 0) {
            needGeogAngularUnits.add(new Integer(numParams));
            needUnits = true;
          }
          isParam = true;
          break;
        case 3090:
          // ProjCenterEastingGeokey
          args = new Object[] {new Integer(0)};
          valdbl = ((Double) getAsDoubleMethod.invoke(geokeys[j], args)).doubleValue();
          thisParam[0] = new NUMBER(8816);
          thisParam[1] = new NUMBER(valdbl * projLinearUnitSize);
          thisParam[2] = new NUMBER(projLinearUnits);
          if (projLinearUnits < 0) {
            needProjLinearUnits.add(new Integer(numParams));
            needUnits = true;
          }
          isParam = true;
          break;
        case 3091:
          // ProjCenterNorthingGeokey
          args = new Object[] {new Integer(0)};
          valdbl = ((Double) getAsDoubleMethod.invoke(geokeys[j], args)).doubleValue();
          thisParam[0] = new NUMBER(8817);
          thisParam[1] = new NUMBER(valdbl * projLinearUnitSize);
          thisParam[2] = new NUMBER(projLinearUnits);
          if (projLinearUnits < 0) {
            needProjLinearUnits.add(new Integer(numParams));
            needUnits = true;
          }
          isParam = true;
          break;
        case 3092:
          // ProjScaleAtNatOriginGeoKey
          args = new Object[] {new Integer(0)};
          valdbl = ((Double) getAsDoubleMethod.invoke(geokeys[j], args)).doubleValue();
          thisParam[0] = new NUMBER(8805);
          // Scale factors are stored unscaled with a fixed unit code of 9201, so they never wait
          // on a units key.
          thisParam[1] = new NUMBER(valdbl);
          thisParam[2] = new NUMBER(9201);
          isParam = true;
          break;
        case 3093:
          // ProjScaleAtCenterGeoKey
          args = new Object[] {new Integer(0)};
          valdbl = ((Double) getAsDoubleMethod.invoke(geokeys[j], args)).doubleValue();
          thisParam[0] = new NUMBER(8815);
          thisParam[1] = new NUMBER(valdbl);
          thisParam[2] = new NUMBER(9201);
          isParam = true;
          break;
        case 3094:
          // ProjAzimuthAngleGeoKey
          args = new Object[] {new Integer(0)};
          valdbl = ((Double) getAsDoubleMethod.invoke(geokeys[j], args)).doubleValue();
          thisParam[0] = new NUMBER(8813);
          // The azimuth is not scaled by any unit size. It is queued as needing azimuth units
          // only while GeogAzimuthUnitsGeoKey has not been read.
          thisParam[1] = new NUMBER(valdbl);
          thisParam[2] = new NUMBER(geogAzimuthUnits);
          // The test is the vector's null marker, not the unit code, because azimuths have no size
          // to wait for.
          if (needGeogAzimuthUnits != null) {
            needGeogAzimuthUnits.add(new Integer(numParams));
            needUnits = true;
          }
          isParam = true;
          break;
      }
    }

    // Determine SRID
    int srid = 0;
    // A positive projected CS type other than 32767 becomes the SRID directly. A missing key
    // leaves -1 and falls through to the datum checks.
    if (projCSType > 0 && projCSType != 32767) {
      // we have an EPSG code, so we're done
      srid = projCSType;
    } else {
      // This branch runs only when no ellipsoid code was defined and at least one of the
      // semi-major axis, semi-minor axis or inverse flattening is positive.
      if (!param4defn && (geogSemiMinorAxis > 0.0
              || geogSemiMajorAxis > 0.0
              || geogInvFlattening > 0.0)) {
        // the user has defined the geodetic datum using the
        // Semi-Major, Semi-Minor, and Inverse Flattening parameters

        double convFactor = 1.0;

        if (convFactor < 0.0) {
          throw new Exception("Unknown geographic linear units.");
        } else {

          // Each positive ellipsoid value sets its own flag, so any combination of the three can
          // be recorded.
          if (geogSemiMajorAxis > 0.0) {
            param9defn = true;
          }

          if (geogSemiMinorAxis > 0.0) {
            param10defn = true;
          }

          if (geogInvFlattening > 0.0) {
            param11defn = true;
          }
        }
      }

      boolean stillNeedUnits = false;
      String missingUnitsStr = "";

      // A vector that is still non-null means its units key never appeared. The matching size is
      // reset to 1.0 for the queued parameters.
      if (needGeogLinearUnits != null) {
        geogLinearUnitSize = 1.0;
        for (m = 0; m < needGeogLinearUnits.size(); m++) {
        }
      }

      if (needGeogAngularUnits != null) {
        geogAngularUnitSize = 1.0;
        for (m = 0; m < needGeogAngularUnits.size(); m++) {
        }
      }

      if (needProjLinearUnits != null) {
          projLinearUnitSize = 1.0;
          for (m = 0; m < needProjLinearUnits.size(); m++) {
          }
      }

      // Azimuth units have no size field, so only the queue is walked here.
      if (needGeogAzimuthUnits != null) {
        for (k = 0; k < needGeogAzimuthUnits.size(); k++) {
        }
      }
    }
  }

  /**
   * Converts a GeoTIFF coordinate-transformation code into the EPSG code used by the 3075 case.
   * Each listed input has one output, and any other input returns -1. The int literals fit in a
   * short, so no cast is needed.
   */
  private short mapPCT_Gtf2EPSG(int gtfval)
  {
    switch (gtfval) {
      case 3:
        return 9815;
      case 1:
        return 9807;
      case 4:
        return 9813;
      case 5:
        return 9814;
      case 7:
        return 9804;
      case 8:
        return 9802;
      case 9:
        return 9801;
      case 10:
        return 9820;
      case 11:
        return 9822;
      case 12:
        return 9831;
      case 15:
        return 9810;
      case 16:
        return 9809;
      case 26:
        return 9811;
      case 18:
        return 9806;
      case 27:
        return 9808;
      case 22:
        return 9818;
    }

    return (short) -1;
  }

  /**
   * Maps EPSG codes back to GeoTIFF codes. It is not an exact inverse of mapPCT_Gtf2EPSG, because
   * several EPSG codes share one GeoTIFF code: 9804 and 9805 both give 7, and 9810, 9829 and 9830
   * all give 15. Unknown inputs return -1.
   */
  private short mapPCT_EPSG2Gtf(int epsgval)
  {
    switch (epsgval) {
      case 9815:
        return 3;
      case 9807:
        return 1;
      case 9813:
        return 4;
      case 9814:
        return 5;
      case 9804:
        return 7;
      case 9805:
        return 7;
      case 9802:
        return 8;
      case 9801:
        return 9;
      case 9820:
        return 10;
      case 9822:
        return 11;
      case 9831:
        return 12;
      case 9810:
        return 15;
      case 9830:
        return 15;
      case 9829:
        return 15;
      case 9809:
        return 16;
      case 9811:
        return 26;
      case 9806:
        return 18;
      case 9808:
        return 27;
      case 9818:
        return 22;
    }

    return (short) -1;
  }

  /**
   * The directory method is looked up again on each call. Whatever array or null it returns is
   * handed back unchanged; a result that is not a double[] fails with ClassCastException.
   */
  private double[] getTiePoints(Object gtfdir) throws Exception
  {
    Method getTiepointsMethod = null;

    try {
     getTiepointsMethod = gtfdir_class.getMethod("getTiepoints");
    } catch (NoSuchMethodException nsme) {
      throw new Exception("-13498; GeoTIFF and/or XTIFF libraries not found or invalid.");
    }
    double[] tiepoints = (double[]) getTiepointsMethod.invoke(gtfdir);

    return tiepoints;
  }

  /**
   * Reads the pixel scale through reflection, with the same lookup and error handling as
   * getTiePoints.
   */
  private double[] getScales(Object gtfdir) throws Exception
  {
    Method getPixelScaleMethod = null;

    try {
      getPixelScaleMethod = gtfdir_class.getMethod("getPixelScale");
    } catch (NoSuchMethodException nsme) {
      throw new Exception("-13498; GeoTIFF and/or XTIFF libraries not found or invalid.");
    }
    double[] scales = (double[]) getPixelScaleMethod.invoke(gtfdir);

    return scales;
  }

  /**
   * Returns the transformation matrix exactly as the directory's getTransformationMatrix produces
   * it, which may be null.
   */
  private double[] getTransfMatrix(Object gtfdir) throws Exception
  {
    Method getTransfMatrixMethod = null;

    try {
      getTransfMatrixMethod = gtfdir_class.getMethod("getTransformationMatrix");
    } catch (NoSuchMethodException nsme) {
      throw new Exception("-13498; GeoTIFF and/or XTIFF libraries not found or invalid.");
    }
    double[] matrix = (double[]) getTransfMatrixMethod.invoke(gtfdir);

    return matrix;
  }
}
