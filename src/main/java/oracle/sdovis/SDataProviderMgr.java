/*
 * Keeps a process-wide registry of spatial data provider plug-ins, keyed by id. registerProvider
 * loads the class through ClassPathUpdate's class loader, makes an instance with the no-argument
 * constructor and calls init. Only when all of that succeeds are the instance and its class name
 * stored, in two maps kept in step. Every method synchronizes on the class, so registration,
 * removal and lookups never interleave.
 */
package oracle.sdovis;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import oracle.mapviewer.share.ext.SDataProvider;
import oracle.sdovis.util.ClassPathUpdate;

/**
 * The registered spatial data providers: plug-in classes (in a jar added to the class path)
 * that read features from sources other than the database, by id.
 */
public class SDataProviderMgr {

  /**
   * Insertion-ordered, so getProvidersID lists ids in the order they were first registered.
   * Registering an existing id again replaces its provider but keeps its original position.
   */
  private static final Map<String, SDataProvider> providers = new LinkedHashMap<String, SDataProvider>();
  private static final Map<String, String> classNames = new LinkedHashMap<String, String>();

  private SDataProviderMgr() {
  }

  /**
   * Registers a provider: loads its class (from the jar, when given), makes an instance and
   * starts it with the init properties. False when any of that fails.
   */
  public static synchronized boolean registerProvider(String id, String className, String jarFile,
                                                      Properties initProperties) {
    try {
      if (jarFile != null)
        ClassPathUpdate.addFile(jarFile);
      // Loads through the updated class loader rather than the caller's, so a class inside a jar
      // just added can be found; passing true runs the class's static initializers now.
      Class<?> c = Class.forName(className, true, ClassPathUpdate.getClassLoader());
      SDataProvider p = (SDataProvider) c.getDeclaredConstructor().newInstance();
      // A null map becomes empty Properties, so init never receives null. A provider whose init
      // returns false is not stored, and any earlier provider under the same id stays registered.
      if (!p.init(initProperties == null ? new Properties() : initProperties))
        return false;
      providers.put(id, p);
      classNames.put(id, className);
      return true;
    } catch (Exception | LinkageError e) {
      return false;
    }
  }

  public static synchronized void removeProvider(String id) {
    providers.remove(id);
    classNames.remove(id);
  }

  /** Starts the provider again with new init properties. */
  public static synchronized void setProviderInitProperties(String id, Properties initProperties) {
    SDataProvider p = providers.get(id);
    // An unknown id is ignored. The result of init is discarded, so a provider whose re-init fails
    // stays registered.
    if (p != null)
      p.init(initProperties == null ? new Properties() : initProperties);
  }

  public static synchronized String[] getProvidersID() {
    return providers.keySet().toArray(new String[0]);
  }

  public static synchronized SDataProvider getProviderInstance(String id) {
    return providers.get(id);
  }

  public static synchronized String getProviderClassName(String id) {
    return classNames.get(id);
  }

  public static synchronized String[] getProviderRuntimeParameterNames(String id) {
    SDataProvider p = providers.get(id);
    return p == null ? null : p.getRuntimeParameterNames();
  }

  public static synchronized String getProviderRuntimeParameterHintValue(String id, String param) {
    SDataProvider p = providers.get(id);
    return p == null ? null : p.getRuntimeParameterHintValue(param);
  }
}
