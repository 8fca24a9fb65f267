package org.zennenor.util.beanedit;

import java.util.Comparator;

/**
 * Orders the children of a node as a list of names gives; unlisted names come last, by name.
 */
final class ChildOrderComparator implements Comparator {
  private String[] names;

  ChildOrderComparator(String[] names) {
    this.names = names;
  }

  private int rank(BeanTreeNode node) {
    String name = node.getName();
    for (int i = 0; i < names.length; i++)
      if (names[i].equals(name))
        return i;
    return names.length;
  }

  public int compare(Object o1, Object o2) {
    BeanTreeNode n1 = (BeanTreeNode) o1, n2 = (BeanTreeNode) o2;
    int r = rank(n1) - rank(n2);
    return r != 0 ? r : n1.getName().compareTo(n2.getName());
  }
}
