package org.zennenor.util.events;

import java.util.EventListener;

public interface SelectionListener extends EventListener
{
  /**
   * Called from SelectionEvent.dispatch with that event.
   */
  public abstract void selectionChanged(SelectionEvent e);
}
