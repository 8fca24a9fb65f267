package org.zennenor.util.beanedit;

import java.util.Comparator;


/**
 * A comparator that sorts nodes by the comparable key of
 * their beans, putting all integer keys after the others.
 */
final class ValueComparator implements Comparator {

	ValueComparator(BeanNode owner) {
	}

	public final int compare(Object on, Object with) {

		org.zennenor.util.beans.BeanNode node1 = ((BeanNode) on).bean;
		org.zennenor.util.beans.BeanNode node2 = ((BeanNode) with).bean;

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
