package org.zennenor.util.events;

import java.util.EventListener;

public interface ViewListener extends EventListener
{
  /**
   * Called from ViewChangeEvent.dispatch with that event.
   */
  public abstract void activeViewChanged(ViewChangeEvent e);
}
