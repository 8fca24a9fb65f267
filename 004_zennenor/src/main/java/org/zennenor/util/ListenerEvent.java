package org.zennenor.util;

import java.util.EventObject;

/**
 * Each subclass decides in dispatch which listener type to call. Other listeners are ignored.
 */
public abstract class ListenerEvent extends EventObject
{
  public ListenerEvent(DocumentWindow source, Object m)
  {
    // m becomes the event source. The window argument is not stored.
    super(m);
  }

  public abstract void dispatch(Object listener);
}
