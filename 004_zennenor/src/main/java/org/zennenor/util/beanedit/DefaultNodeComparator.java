package org.zennenor.util.beanedit;

import java.util.Comparator;

/**
 * Orders the children of a node: leaves first, then by name.
 */
final class DefaultNodeComparator implements Comparator {
  DefaultNodeComparator(BeanTreeNode node) {
  }

  public int compare(Object o1, Object o2) {
    BeanTreeNode n1 = (BeanTreeNode) o1, n2 = (BeanTreeNode) o2;
    if (n1.isLeaf() != n2.isLeaf())
      return n1.isLeaf() ? -1 : 1;
    return n1.toString().compareTo(n2.toString());
  }
}
