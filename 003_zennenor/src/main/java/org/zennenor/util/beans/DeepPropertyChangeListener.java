package org.zennenor.util.beans;

/**
 * 
 * @see Inspectable
 */
public interface DeepPropertyChangeListener
{
	/**
	 * Receives events from lower levels of a BeanNode tree.
     *
	 * @param e the event that occurred.
	 */
	public void deepPropertyChanged(DeepPropertyChangeEvent e);
}
