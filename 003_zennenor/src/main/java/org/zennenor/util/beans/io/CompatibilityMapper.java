package org.zennenor.util.beans.io;

import java.util.ArrayList;

import org.zennenor.util.ClassHelper;
import org.zennenor.util.Version;

/**
 * Maps version issues, renaming classes, providing default implementations and defaulting old values
 * to new ones.
 */

public final class CompatibilityMapper
{
    /** List of registered name aliases */
    static ArrayList nameAliases = new ArrayList();
    /**
     * nameAliases must stay declared above this block, because static initializers run in text
     * order and the list would still be null here. nameAliasesSorted is set to false only after
     * this block.
     */
    static
    {
        new NameAlias(20070210L, ".applet.AppletParameters", ".util.applet.AppletParameters");
        new NameAlias(20070910L, ".upic.model.Sound", ".upic.model.SimpleSound");
    }

    /** If the name alias list is sorted */
    static boolean nameAliasesSorted = false;

    /** List of registered property aliases */
    private static ArrayList propertyAliases = new ArrayList();

    /** If the property alias list is sorted */
    private static boolean propertyAliasesSorted = false;

    /** List of registered class aliases */
    private static ArrayList classAliases = new ArrayList();

    /** If the class alias list is sorted */
    private static boolean classAliasesSorted = false;

    /** List of registered value aliases */
    private static ArrayList valueAliases = new ArrayList();

    /** If the value alias list is sorted */
    private static boolean valueAliasesSorted = false;

    /** The version to translate from */
    private Version version;

    /** Initialized to the index of first entry after the version's date */
    private int nameAliasStart;

    /** Initialized to the index of first entry after the version's date */
    private int propertyAliasStart;

    /** Initialized to the index of first entry after the version's date */
    private int classAliasStart;

    /** Initialized to the index of first entry after the version's date */
    private int valueAliasStart;

    /**
     * Creates a mapper
     * @param version The current version
     */
    public CompatibilityMapper(Version version)
    {
        this.version = version;

        /* sort arraylists */
        if (!nameAliasesSorted)
        {
            // Sorting happens lazily, on the first mapper built. A NameAlias created later clears
            // the flag, so the next mapper sorts again.
            VersionedEntry.sortByDate(nameAliases);
            nameAliasesSorted = true;
        }

        // Each list is sorted before its start index is taken, because findStartIndex depends on
        // the oldest-first order.
        this.nameAliasStart = VersionedEntry.findStartIndex(nameAliases, this.version);

        if (!propertyAliasesSorted)
        {
            VersionedEntry.sortByDate(propertyAliases);
            propertyAliasesSorted = true;
        }
        // The same sort-then-index rule applies to the other three lists.
        this.propertyAliasStart = VersionedEntry.findStartIndex(propertyAliases, this.version);

        if (!classAliasesSorted)
        {
            VersionedEntry.sortByDate(classAliases);
            classAliasesSorted = true;
        }
        this.classAliasStart = VersionedEntry.findStartIndex(classAliases, this.version);

        if (!valueAliasesSorted)
        {
            VersionedEntry.sortByDate(valueAliases);
            valueAliasesSorted = true;
        }
        this.valueAliasStart = VersionedEntry.findStartIndex(valueAliases, this.version);
    }

    /**
     * Translate a class name.
     * @param className full or short name of a class
     * @return the normalized, translated class name if match is found, else className
     */
    public final String translateName(String className)
    {
        // Normalized the same way NameAlias stores its names, so plain equals compares like with
        // like.
        String normalizedClassName = ClassHelper.normalizeName(className);
        // Each entry is checked against the current, possibly already renamed, name, so an entry
        // sees the result of the entries before it.
        for (int i = this.nameAliasStart; i < nameAliases.size(); i++)
        {
            NameAlias nameAlias = (NameAlias) nameAliases.get(i);
            if (nameAlias.oldName.equals(normalizedClassName))
            {
                normalizedClassName = nameAlias.newName;
            }
        }
        return normalizedClassName;
    }

    /**
     * Translates a property name
     * @param className full or short name of a class
     * @param propertyName The property name
     * @return the translated property name if match is found, else propertyName
     */
    public final String translateProperty(String className, String propertyName)
    {
        String normalizedClassName = ClassHelper.normalizeName(className);

        for (int i = this.propertyAliasStart; i < propertyAliases.size(); i++)
        {
            propertyAliases.get(i);
            /* entries of this list carry no class or property name to match */
            if (((String) null).equals(normalizedClassName)
                    && ((String) null).equals(propertyName))
            {
                propertyName = null;
            }
        }
        return propertyName;
    }

    /**
     * Gives the new class of a given property.
     * @param className The name of the class that declares the property
     * @param propertyName The property whose class we want to resolve
     * @param initialClass The class to return if no alias match is found
     * @return The class of the property
     */
    public final Class translateClass(String className, String propertyName, Class initialClass)
    {
        String normalizedClassName = ClassHelper.normalizeName(className);
        // This resolved class is returned when no entry matches or when loading a class fails.
        Class propertyClass = ClassHelper.resolveClass(initialClass);
        for (int i = this.classAliasStart; i < classAliases.size(); i++)
        {
            classAliases.get(i);
            /* entries of this list carry no class or property name to match */
            if (((String) null).equals(normalizedClassName) && ((String) null).equals(propertyName))
            {
                try
                {
                    propertyClass = ClassHelper.loadClass((String) null);
                }
                catch (ClassNotFoundException e)
                {
                    // keeps the previous class
                }
            }
        }
        return propertyClass;
    }

    /**
     * Gives the new value of a given property, as provided by the last matching replacement value.
     * @param className The name of the class that declares the property
     * @param propertyName The property whose class we want to resolve
     * @param initialValue The value to return if no alias match is found
     * @return The value of the property
     */
    public final Object translateValue(String className, String propertyName, Object initialValue)
    {
        /* Initialization */
        String normalizedClassName = ClassHelper.normalizeName(className);
        // initialValue is returned unchanged when nothing matches; otherwise the last match wins.
        Object propertyValue = initialValue;

        /* Looking for a registered alias */
        for (int i = this.valueAliasStart; i < valueAliases.size(); i++)
        {
            ReplacementValue valueAlias = (ReplacementValue) valueAliases.get(i);
            /* entries of this list carry no class or property name to match */
            if (((String) null).equals(normalizedClassName) && ((String) null).equals(propertyName))
            {
                propertyValue = valueAlias.getValue();
            }
        }

        return propertyValue;
    }
}
