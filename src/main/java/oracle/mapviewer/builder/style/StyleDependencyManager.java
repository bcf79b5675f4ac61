package oracle.mapviewer.builder.style;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Maintains a list of dependencies between styles. A dependency links a base
 * style (userName:styleName) to a target style (userName:styleName) and a
 * target bucket number.
 */
public class StyleDependencyManager
{
  //===========================================//
  //  Object variables                         //
  //===========================================//

  Hashtable baseDependencies   = new Hashtable(5);
  /**
   * Both maps are keyed by upper-cased "user:style" names, so lookups ignore case. Each value is a
   * Vector of StyleDependency objects.
   */
  Hashtable targetDependencies = new Hashtable(5); 

  /**
   * Default Constructor.
   */
  public StyleDependencyManager()
  {
    
  }

  /**
   * Adds a style name (user:style) and bucket dependency to the list.
   * 
   * @param baseStyle
   *          The style name of the base style (user:style)
   * 
   * @param targetStyle
   *          The style name of the target style (user:style)
   * 
   * @param bucket
   *          The bucket number of the target style.
   * 
   * @return True if the dependency was added, false if it was not (duplicate
   *         or invalid parameters).
   */
  public boolean addDependency(
              String  baseStyle, 
              String  targetStyle, 
              int     bucket
  )
  {
    // A null name gives false rather than an exception.
    if (baseStyle == null || targetStyle == null)
      return false;
    
    // indexOf(':') <= 0 rejects a name with no colon (-1) and one starting with a colon (0), so
    // the user part is never empty. ":ROAD" is rejected and "U1:ROAD" passes.
    if (baseStyle.indexOf(':') <= 0)        // must be userName:styleName
      return false;
    
    if (targetStyle.indexOf(':') <= 0)      // must be userName:styleName
      return false;
    
    Vector dependency;
    
    // The key is upper-cased, but the StyleDependency keeps the caller's spelling, so the
    // comparisons below use equalsIgnoreCase.
    dependency = (Vector)baseDependencies.get(baseStyle.toUpperCase());
    if (dependency != null)
    {
      // Make sure we don't add a duplicate.
      // 
      for (int i=0; i<dependency.size(); i++)
      {
        StyleDependency stydp = (StyleDependency)dependency.get(i);
        // A duplicate needs the same base, target and bucket. The same pair with another bucket is
        // added as a separate entry.
        if (stydp.getBaseStyle().equalsIgnoreCase(baseStyle.toUpperCase()) &&
            stydp.getTargetStyle().equalsIgnoreCase(targetStyle.toUpperCase()) &&
            stydp.getTargetBucket() == bucket)
          return false;
      }
    }
    else
    {
      dependency = new Vector(3);
      // A new list is stored under the base key. The target key has its own list.
      baseDependencies.put(baseStyle.toUpperCase(), dependency);
    }
    
    StyleDependency stydp = new StyleDependency();
    stydp.setBaseStyle(baseStyle);
    stydp.setTargetStyle(targetStyle);
    stydp.setTargetBucket(bucket);
    
    dependency.add(stydp);
    
    Vector targets = (Vector)targetDependencies.get(targetStyle.toUpperCase());
    if (targets == null)
    {
      targets = new Vector(3);
      targetDependencies.put(targetStyle.toUpperCase(), targets);
    }
    targets.add(stydp);
    
    return true;
  }
  
  /**
   * Removes a style name (user:style) dependency from the list.
   * 
   * @param baseStyle
   *          The style name of the base style (user:style)
   * 
   * @param targetStyle
   *          The style name of the target style (user:style)
   * 
   * @param bucket
   *          The bucket number of the target style.
   * 
   * @return
   *          False if the parameters are invalid, true otherwise.
   */
  public boolean removeDependency(
      String  baseStyle, 
      String  targetStyle, 
      int     bucket
      )
  {
    // Uses the same validation as addDependency, so names rejected there are rejected here too.
    if (baseStyle == null || targetStyle == null)
      return false;
    
    if (baseStyle.indexOf(':') <= 0)        // must be userName:styleName
      return false;
    
    if (targetStyle.indexOf(':') <= 0)      // must be userName:styleName
      return false;
    
    Vector dependency = (Vector)baseDependencies.get(baseStyle.toUpperCase());
    if (dependency != null)
    {
      for (int i=0; i<dependency.size(); i++)
      {
        StyleDependency stydp = (StyleDependency)dependency.get(i);
        if (stydp.getBaseStyle().equalsIgnoreCase(baseStyle.toUpperCase()) &&
            stydp.getTargetStyle().equalsIgnoreCase(targetStyle.toUpperCase()) &&
            stydp.getTargetBucket() == bucket)
        {
          // Only the first match is removed. addDependency refuses duplicates, so there is at most
          // one.
          dependency.remove(i);
          break;
        }
      }
      // An emptied list loses its key, so the getters return null instead of an empty Vector.
      if (dependency.size() == 0)
        baseDependencies.remove(baseStyle.toUpperCase());
    }
    
    dependency = (Vector)targetDependencies.get(targetStyle.toUpperCase());
    if (dependency != null)
    {
      for (int i=0; i<dependency.size(); i++)
      {
        StyleDependency stydp = (StyleDependency)dependency.get(i);
        if (stydp.getBaseStyle().equalsIgnoreCase(baseStyle.toUpperCase()) &&
            stydp.getTargetStyle().equalsIgnoreCase(targetStyle.toUpperCase()) &&
            stydp.getTargetBucket() == bucket)
        {
          dependency.remove(i);
          break;
        }
      }
      if (dependency.size() == 0)
        targetDependencies.remove(targetStyle.toUpperCase());
    }
    
    // Returns true even when nothing matched.
    return true;
    
  }
  
  /**
   * Returns the vector of dependencies for the specified base style.
   * 
   * @param baseStyle
   *            The style name of the base style (user:style)
   * 
   * @return The vector of dependencies (StyleDependency objects) for the
   *         supplied base style, or null if the base style has no dependencies.
   */
  public Vector getBaseStyleDependencies(String baseStyle)
  {
    if (baseStyle == null)
      return null;
    
    // This is the stored Vector itself, not a copy, so changes made by the caller change this
    // manager.
    return (Vector)baseDependencies.get(baseStyle.toUpperCase());
  }

  /**
   * Returns the vector of dependencies for the specified target style.
   * 
   * @param targetStyle
   *            The style name of the target style (user:style)
   * 
   * @return The vector of dependencies (StyleDependency objects) for the
   *         supplied target style, or null if the target style has no
   *         dependencies.
   */
  public Vector getTargetStyleDependencies(String targetStyle)
  {
    if (targetStyle == null)
      return null;
    
    return (Vector)targetDependencies.get(targetStyle.toUpperCase());
  }

  /**
   * Deletes all the style dependencies.
   */
  public void removeAllDependencies()
  {
    baseDependencies.clear();
    targetDependencies.clear();
  }
  
  /**
   * Remove all the dependencies for the specified base style.
   */
  public boolean removeAllDependenciesForBaseStyle(String baseStyle)
  {
    // With no dependencies stored this returns true before any checks, even for a null or
    // malformed name.
    if (baseDependencies.size() == 0)
      return true;
    
    if (baseStyle == null)
      return false;
    
    if (baseStyle.indexOf(':') <= 0)        // must be userName:styleName
      return false;
    
    // The target names are collected before the loop, because the loop removes entries from those
    // target lists.
    String basenames[] = getTargetNamesForBaseStyle(baseStyle.toUpperCase());
    if (basenames != null)
    {
      Vector dependency;
      StyleDependency stydp;
      
      // Remove the base dependencies for each occurance in the targetDependencies.
      // (We use the target names as a search parameter)
      //
      for (int j=0; j<basenames.length; j++)
      {
        dependency = (Vector)targetDependencies.get(basenames[j].toUpperCase());
        if (dependency != null)
        {
          for (int i=0; i<dependency.size(); i++)
          {
            stydp = (StyleDependency)dependency.get(i);
            // This matches on the base style only, so entries for every bucket are removed.
            if (stydp.getBaseStyle().equalsIgnoreCase(baseStyle.toUpperCase()))
            {
              dependency.remove(i);
              // After remove(i) the next element moves down to index i. Stepping back keeps it
              // from being skipped.
              i--;
            }
          }
          
          // Now remove the list if these was the ONLY base styles reference (empty)
          // 
          if (dependency.size() == 0)
            targetDependencies.remove(basenames[j].toUpperCase());
        }
      }
    } 
    
    // Now remove the dependencies from baseDependencies
    // 
    baseDependencies.remove(baseStyle.toUpperCase());
    
    return true;
    
  }
  
  /**
   * Remove all the dependencies for the specified target style.
   */
  public boolean removeAllDependenciesForTargetStyle(String targetStyle)
  {
    // With no dependencies stored this returns true before any checks, even for a null or
    // malformed name.
    if (targetDependencies.size() == 0)
      return true;
    
    if (targetStyle == null)
      return false;
    
    if (targetStyle.indexOf(':') <= 0)
      return false;
    
    String basenames[] = getBaseNamesForTargetStyle(targetStyle.toUpperCase());
    if (basenames != null)
    {
      Vector dependency;
      StyleDependency stydp;
      
      // Remove the target dependencies for each occurance in the baseDependencies.
      // (We use the basenames as a search parameter)
      //
      for (int j=0; j<basenames.length; j++)
      {
        dependency = (Vector)baseDependencies.get(basenames[j].toUpperCase());
        if (dependency != null)
        {
          for (int i=0; i<dependency.size(); i++)
          {
            stydp = (StyleDependency)dependency.get(i);
            // This matches on the target style only, so entries for every bucket are removed.
            if (stydp.getTargetStyle().equalsIgnoreCase(targetStyle.toUpperCase()))
            {
              dependency.remove(i);
              // After remove(i) the next element moves down to index i. Stepping back keeps it
              // from being skipped.
              i--;
            }
          }
          
          // Now remove the list if these was the ONLY target styles reference (empty)
          // 
          if (dependency.size() == 0)
            baseDependencies.remove(basenames[j].toUpperCase());
        }
      }
    } 
    
    // Now remove the dependencies from targetDependencies
    // 
    targetDependencies.remove(targetStyle.toUpperCase());
    
    return true;
  
  }
  
  /**
   * Returns an array of target styles that are dependent on the specified base style.
   * 
   * @param baseStyle
   *    The style name of the base style (user:style)
   *    
   * @return The array of target style names (user:style), or null if this base style has
   * no dependencies.
   */
  public String[] getTargetNamesForBaseStyle(String baseStyle)
  {
    if (baseDependencies.size() == 0 || baseStyle == null)
      return null;
    
    if (baseStyle.indexOf(':') <= 0)
      return null;
    
    ArrayList names = new ArrayList();
    
    Vector dependency = (Vector)baseDependencies.get(baseStyle.toUpperCase());
    if (dependency != null)
    {
      StyleDependency stydp;
      for (int i=0; i<dependency.size(); i++)
      {
        stydp = (StyleDependency)dependency.get(i);
        // Repeated targets with different buckets give one name. For "A:X" with buckets 1 and 2,
        // the result is { "A:X" }. contains() is case-sensitive.
        if (!names.contains(stydp.getTargetStyle()))
          names.add(stydp.getTargetStyle());
      }
    }
    
    // Returns null, never an empty array, when nothing is found.
    if (names.size() > 0)
      return (String[])names.toArray(new String[names.size()]);
    
    return null;
  }
  
  /**
   * Returns an array of base styles this target style is dependent on.
   * 
   * @param targetStyle
   *    The style name of the target style (user:style)
   *    
   * @return The array of base styles names (user:style), or null if this target 
   * style has no dependencies.
   */
  public String[] getBaseNamesForTargetStyle(String targetStyle)
  {
    if (targetDependencies.size() == 0 || targetStyle == null)
      return null;
    
    if (targetStyle.indexOf(':') <= 0)
      return null;
    
    ArrayList names = new ArrayList();
    
    Vector dependency = (Vector)targetDependencies.get(targetStyle.toUpperCase());
    if (dependency != null)
    {
      StyleDependency stydp;
      for (int i=0; i<dependency.size(); i++)
      {
        stydp = (StyleDependency)dependency.get(i);
        if (!names.contains(stydp.getBaseStyle()))
          names.add(stydp.getBaseStyle());
      }
    }
    
    // Returns null, never an empty array, when nothing is found.
    if (names.size() > 0)
      return (String[])names.toArray(new String[names.size()]);
    
    return null;
  }
  
  /**
   * Removes all dependencies for the user as a target dependency.
   * This removes all the targetDependencies that reference the
   * specified user.
   *    
   * @param userName The user name to remove from the targetDependencies list.
   * 
   * @return
   *    False if the user is null, true otherwise.
   */
  public boolean removeTargetDependenciesForUser(String userName)
  {
    if (userName == null)
      return false;
    
    String                      user    = userName.toUpperCase();
    String                      target;
    ArrayList                   delitems = new ArrayList();
    Enumeration                 e;
    
    // Remove targetDependencies for the user.
    // 
    e = targetDependencies.keys();
    // Keys are collected first and removed after the enumeration ends, so the table is not changed
    // while its keys are walked.
    while (e.hasMoreElements())
    {
      target = (String)e.nextElement();
      // Keys are upper-cased "user:style", so the user's keys start with "USER:".
      if (target.startsWith(user + ":"))
        delitems.add(target);
    }
    
    // Now remove the targetDependencies.
    // 
    for (int i=0; i<delitems.size(); i++)
      targetDependencies.remove(delitems.get(i).toString());
  
    // Only targetDependencies is changed here. The base lists are left as they are.
    return true;
  }

  /**
   * Removes all dependencies for the user as a base dependency.
   * This removes all the baseDependencies with the targetStyle that
   * references the specified user.
   *    
   * @param userName The user name to remove from the baseDependencies list.
   * 
   * @return
   *    False if the user is null, true otherwise.
   */
  public boolean removeBaseDependenciesForUser(String userName)
  {
    if (userName == null)
      return false;
    
    String                      user    = userName.toUpperCase();
    String                      base;
    ArrayList                   delitems = new ArrayList();
    Enumeration                 e;
    Vector                      dependency;
    
    // STEP A:
    // Remove baseDependencies for the user.
    // 
    e = baseDependencies.keys();
    StyleDependency stydp;
    while (e.hasMoreElements())
    {
      base = (String)e.nextElement();
      // A list is changed only when both its base key and an entry's target style belong to the
      // user.
      if (base.startsWith(user + ":"))
      {
        dependency = (Vector)baseDependencies.get(base);
        if (dependency != null)
        {
          for (int i=0; i<dependency.size(); i++)
          {
            stydp = (StyleDependency)dependency.get(i);
            if (stydp.getTargetStyle().startsWith(user + ":"))
            {
              dependency.remove(i);
              i--;
            }
          }
          // Now remove the list only if these was the ONLY baseDependencies (empty)
          // 
          if (dependency.size() == 0)
            delitems.add(base);
        }
      }
    }
    
    // STEP B:
    // Now remove the baseDependencies.
    // 
    for (int i=0; i<delitems.size(); i++)
      baseDependencies.remove(delitems.get(i).toString());

    return true;
  }
  
 
 }
