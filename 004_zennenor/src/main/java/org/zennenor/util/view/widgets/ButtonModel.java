/*
 * Button model whose release hook does nothing unless overridden.
 */
package org.zennenor.util.view.widgets;

public abstract class ButtonModel {
  public void release() {
  }
}
