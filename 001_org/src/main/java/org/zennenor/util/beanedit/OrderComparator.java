/*
 * Orders nodes by the position of their name in a given array.
 */
package org.zennenor.util.beanedit;

import java.util.Comparator;

final class OrderComparator implements Comparator {

	public OrderComparator(String[] order0) {
		order = order0;
	}

	public final int compare(Object on, Object with) {

		int order1 = orderIndex((BeanNode) on);
		int order2 = orderIndex((BeanNode) with);

		return order1-order2;

	}

	private int orderIndex(BeanNode node) {

		// Unlisted names share index order.length: for order {"b","a"}, b gives 0, a gives 1, c
		// gives 2.
		int ret = order.length;

		for (int i=0; i < order.length; i++) {

			if (node.getName().equals(order[i])) {
				ret = i;
				break;
			}
		}

		return ret;
	}

	private String[] order;
}
