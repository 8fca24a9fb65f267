package org.zennenor.util.beans;

/**
 * A bean that names the attribute a tree shows on its own line.
 */
public interface DefaultAttributeProvider {
  public String getDefaultAttribute();
}
