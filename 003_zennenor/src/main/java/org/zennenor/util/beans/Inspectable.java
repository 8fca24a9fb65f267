package org.zennenor.util.beans;

import org.zennenor.util.Introspectable;

/**
 *
 * @see DeepPropertyChangeListener
 */
public interface Inspectable extends Introspectable
{
	/**
	 * Add a new listener of property changes.
	 * The listener will receive a notification when any property of itself or
	 * nodes reacheable by it changes.
	 */
	public void addDeepPropertyChangeListener(DeepPropertyChangeListener listener);
	/**
	 * Remove a listener previously registered.
	 * @see #addDeepPropertyChangeListener
	 */
	public void removeDeepPropertyChangeListener(DeepPropertyChangeListener listener);
	/**
	 * 
	 * @see #addDeepPropertyChangeListener
	 */
	public void fireDeepPropertyChange(DeepPropertyChangeEvent e);
}
