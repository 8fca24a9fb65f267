package org.zennenor.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the instances made of the classes that register themselves, to follow memory use.
 */
public class InstanceTracker
{
	private static Map counts = new HashMap();

	public static synchronized void register(Class c)
	{
		Integer n = (Integer) counts.get(c);
		counts.put(c, new Integer(n == null ? 1 : n.intValue() + 1));
	}
}
