package org.zennenor.util.beans.io;

/**
 * Provides a value to be returned to replace an old default value.
 */
public abstract class ReplacementValue extends VersionedEntry
{
    /**
     * Creates a replacement value for the given version date.
     * @param versionDate the time when the version with the replacement was released
     */
    protected ReplacementValue(long versionDate)
    {
        // Through findStartIndex, this date decides whether a mapper built for a given version
        // uses this value.
        super(versionDate);
    }

    /**
     * Returns the replacement value.
     * @return The replacement value to provide for some obsolete/non-existent property
     */
    public abstract Object getValue();
}
