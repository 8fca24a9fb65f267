package org.zennenor.util.beans.compat;

/**
 * A versioned rule that supplies a replacement object value.
 * 
 */
public abstract class ValueRule extends VersionedRule
{
    protected ValueRule(long date) { super(date); }
    
    /**
     * Supplies the object that resolveObject puts in place of the given one.
     */
    public abstract Object getValue();
}
