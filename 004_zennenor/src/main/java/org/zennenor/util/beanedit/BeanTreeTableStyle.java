package org.zennenor.util.beanedit;

import org.zennenor.util.beans.Bean;

/**
 * How a bean tree shows the beans: for a bean, the attribute shown on its own line, the values
 * accepted by its editor, its level (deeper levels may be hidden), the macro classes added to it,
 * the order of its children and whether it starts expanded.
 */
public interface BeanTreeTableStyle {
  public String getDefaultAttribute(Bean bean);

  public String getAcceptedValues(Bean bean);

  public int getLevel(Bean bean);

  /** comma-separated macro class names, or null */
  public String getMacros(Bean bean);

  /** child names separated by blanks, or null */
  public String getChildOrder(Bean bean);

  public boolean isExpanded(Bean bean);
}
