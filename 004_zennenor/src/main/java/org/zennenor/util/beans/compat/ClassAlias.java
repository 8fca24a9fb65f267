package org.zennenor.util.beans.compat;

import org.zennenor.util.ClassCache;

/**
 * Maps a legacy class name to the name that replaced it, and registers
 * itself with {@link Compatibility} so that
 * {@link Compatibility#resolveAlias(String)} can resolve it.
 * 
 */
public final class ClassAlias extends VersionedRule
{
    String original;
    String replacement;

    public ClassAlias(long date, String originalName, String replacementName)
    {
        super(date);
        
        // Both names are normalized here because resolveAlias normalizes its input and matches
        // with equals.
        original = ClassCache.normalizeName(originalName);
        replacement = ClassCache.normalizeName(replacementName);
        
        Compatibility.aliases.add(this);
        // Clearing the flag makes the next Compatibility constructor sort again with this alias
        // included.
        Compatibility.sorted = false;
    }
}
