/*
 * Contract for objects that store and return arbitrary values, each under a key that can be any
 * object.
 */
package org.zennenor.util;

public interface PropertyHolder
{
	public void setProp(Object key,Object value);
	public Object getProp(Object key);
}
