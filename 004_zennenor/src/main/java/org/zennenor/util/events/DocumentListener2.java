package org.zennenor.util.events;

import java.util.EventListener;

public interface DocumentListener2 extends EventListener
{
  /**
   * Called from DocumentEvent2.dispatch with that event.
   */
  public abstract void activeDocumentChanged(DocumentEvent2 e);
}
