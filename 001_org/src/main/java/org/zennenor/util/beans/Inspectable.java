package org.zennenor.util.beans;

import org.zennenor.util.Introspectable;

/**
 * Interface that any class should implement to be properly
 * inspected and changed.
 */
 
public interface Inspectable extends Introspectable {

    /**
     * Adds a listener to deep property changes.
     */
    public void addDeepPropertyChangeListener(DeepPropertyListener listener);

    /**
     * Removes a listener to deep property changes.
     */
    public void removeDeepPropertyChangeListener(DeepPropertyListener listener);

    /**
     * Notifies all listeners about a deep property change.
     */
    public void fireDeepPropertyChange(TreePathEvent event);
}
