package org.zennenor.util.project;

import org.zennenor.util.beans.Inspectable;

/** Interface of the element of every library.
 * This allows to create object copies 
  and to lock elements.
 */
public interface DocumentElement extends Inspectable {

	/** Get the name.
	 */
	public String getName();

	/** Set the name.
	 */
	public void setName(String name);

	/** Lock or unlock the element.
	 * @param b
	 */
	public void lock(boolean b);

	/** @return true if the element is locked.
	 */
	public boolean isLocked();

	/**
	 * Declared public so copies can be made through the interface. The default implementation may
	 * return the same instance.
	 */
	public Object clone();

} // End DocumentElement
