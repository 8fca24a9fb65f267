package org.zennenor.util.beans.io;

import org.zennenor.util.ClassHelper;

/**
 * An alias which is used to rename a class
 */
public final class NameAlias extends VersionedEntry
{
    /** The old name of the class, normalized */
    String oldName;

    /** The new name */
    String newName;

    /**
     * Creates an alias and register it for use. <br>
     * <code>new NameAlias({date}, oldName, newName);</code>
     * @param versionDate the time when the version with the alias was released (required)
     * @param oldName the old name of the class (short or long version)
     * @param  newName the new name of the class (short or long version)
     */
    public NameAlias(long versionDate, String oldName, String newName)
    {
        super(versionDate);

        // Both names are normalized once here, so translateName can compare with equals alone.
        this.oldName = ClassHelper.normalizeName(oldName);
        this.newName = ClassHelper.normalizeName(newName);

        // Creating the alias registers it. Clearing the flag makes the next CompatibilityMapper
        // sort the list again.
        CompatibilityMapper.nameAliases.add(this);
        CompatibilityMapper.nameAliasesSorted = false;
    }
}
