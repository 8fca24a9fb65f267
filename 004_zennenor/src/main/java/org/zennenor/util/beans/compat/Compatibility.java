/*
 * Keeps static lists of date-stamped compatibility rules and lets each instance apply only the
 * rules dated after a given version. Rules register themselves (ClassAlias adds itself to aliases
 * and clears sorted), so registration should come before an instance is built. The constructor
 * sorts each list oldest first, only when its flag is false, then records where the newer rules
 * begin. The resolve methods then walk from that start to the end of their list.
 */
package org.zennenor.util.beans.compat;

import org.zennenor.util.ClassCache;
import org.zennenor.util.Version;
import org.zennenor.util.misc.ObjectList;

/**
 * Compatibility rules for data written by older versions.
 * 
 */
public final class Compatibility
{
    //aliases
    static ObjectList aliases = new ObjectList();
    /**
     * Cleared by each new ClassAlias, so the next constructor sorts again, including late
     * additions.
     */
    static boolean sorted = false;
    
    //string rules
    private static ObjectList stringRules = new ObjectList();
    private static boolean stringRulesSorted = false;
    
    //class rules
    private static ObjectList classRules = new ObjectList();
    private static boolean classRulesSorted = false;
    
    //object rules
    private static ObjectList objectRules = new ObjectList();
    private static boolean objectRulesSorted = false;
    
    /**
     * Runs once at class initialization; each ClassAlias constructor adds itself to aliases.
     */
    static
    {
        new ClassAlias(20070210L, ".applet.AppletParameters",
                       ".util.applet.AppletParameters");
        new ClassAlias(20070910L, ".upic.model.Sound",
                       ".upic.model.SimpleSound");
    }

    private Version version;
    /**
     * Index of the first rule whose date exceeds version.date(). Because the list is sorted oldest
     * first, every later entry is newer too.
     */
    private int aliasStart;
    private int stringStart;
    private int classStart;
    private int objectStart;
    
    public Compatibility(Version version)
    {
        this.version = version;
        
        // Sorting happens at most once until a new alias clears the flag.
        if (!sorted)
        {
            VersionedRule.sortByDate(aliases);
            sorted = true;
        }
        // With rule dates [a, b, c] and a version dated between a and b, this is 1. If no rule is
        // newer, it equals the list size and resolveAlias returns the normalized name.
        aliasStart = VersionedRule.indexOfFirstNewer(aliases, version);
        
        if (!stringRulesSorted)
        {
            VersionedRule.sortByDate(stringRules);
            stringRulesSorted = true;
        }
        stringStart = VersionedRule.indexOfFirstNewer(stringRules, version);
        
        if (!classRulesSorted)
        {
            VersionedRule.sortByDate(classRules);
            classRulesSorted = true;
        }
        classStart = VersionedRule.indexOfFirstNewer(classRules, version);
        
        if (!objectRulesSorted)
        {
            VersionedRule.sortByDate(objectRules);
            objectRulesSorted = true;
        }
        objectStart = VersionedRule.indexOfFirstNewer(objectRules, version);
    }

    public final String resolveAlias(String name)
    {
        // Normalized so the name compares equal to the originals, which ClassAlias also
        // normalizes.
        String className = ClassCache.normalizeName(name);
        // className is updated inside the loop, so a later alias whose original is an earlier
        // replacement chains on. For example, X to Y followed by Y to Z turns X into Z.
        for (int i = aliasStart; i < aliases.size(); i++)
        {
            ClassAlias alias;
            if ((alias = (ClassAlias)aliases.get(i)).original
                                                           .equals(className))
                className = alias.replacement;
        }
        return className;
    }
    
    public final String resolveString(String className, String key)
    {
        className = ClassCache.normalizeName(className);
        
        for (int i = stringStart; i < stringRules.size(); i++)
        {
            stringRules.get(i);
            if (((String) null).equals(className) && ((String) null)
                                                  .equals(key))
                key = null;
        }
        return key;
    }
    
    public final Class resolveClass(String className,
                                    String key,
                                    Class cls)
    {
        className = ClassCache.normalizeName(className);
        
        cls = ClassCache.resolveClass(cls);
        for (int i = classStart; i < classRules.size(); i++)
        {
            classRules.get(i);
            if (((String) null).equals(className) && ((String) null)
                                                  .equals(key))
                try { cls = ClassCache.loadClass((String) null); }
                catch (ClassNotFoundException ignore) { /* leave as is */ }
        }
        return cls;
    }
    
    public final Object resolveObject(String className,
                                      String key,
                                      Object obj)
    {
        className = ClassCache.normalizeName(className);
        
        for (int i = objectStart; i < objectRules.size(); i++)
        {
            ValueRule valueRule = (ValueRule)objectRules.get(i);
            if (((String) null).equals(className) && ((String) null)
                                                  .equals(key))
                obj = valueRule.getValue();
        }
        return obj;
    }
}
