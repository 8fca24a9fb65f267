package org.zennenor.util.beanedit;

import java.util.Comparator;

import org.zennenor.util.beans.BeanNodeDescriptor;

/**
 * A comparator that sorts nodes by the comparable key of
 * their beans, putting all integer keys after the others.
 */
final class ValueComparator implements Comparator {

	ValueComparator(BeanNode owner) {
	}

	public final int compare(Object on, Object with) {

		BeanNodeDescriptor node1 = ((BeanNode) on).bean;
		BeanNodeDescriptor node2 = ((BeanNode) with).bean;

		Comparable key1 = node1.getComparable();
		Comparable key2 = node2.getComparable();

		// Integer keys sort after every non-Integer key, whatever their value. Other pairs must be
		// mutually comparable.
		if (key1 instanceof Integer && !(key2 instanceof Integer))
			return 1;

		if (key2 instanceof Integer && !(key1 instanceof Integer))
			return -1;

		return key1.compareTo(key2);
	}
}
