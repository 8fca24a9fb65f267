package org.zennenor.util;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * While deferring, adds and removals are queued and applied in endDeferring, so the live list is
 * not changed in the meantime.
 */
final class DeferredListenerList
{
  boolean deferring = false;
  LinkedList listeners = new LinkedList();
  private LinkedList pendingRemovals = new LinkedList();
  private LinkedList pendingAdds = new LinkedList();

  final synchronized void beginDeferring()
  {
    deferring = true;
  }
  
  final synchronized void endDeferring()
  {
    // Adds are applied before removals, so a listener added and then removed during one deferral
    // ends up absent.
    for (Iterator i = pendingAdds.iterator(); i.hasNext(); )
    {
      Object listener = i.next();
      if (!listeners.contains(listener))
        listeners.add(listener);
    }
    pendingAdds.clear();
    for (Iterator i = pendingRemovals.iterator(); i.hasNext(); )
    {
      listeners.remove(i.next());
    }
    pendingRemovals.clear();
    deferring = false;
  }
  
  /**
   * add a listener to this list.
   */
  public final synchronized void addListener(Object listener)
  {
    if (deferring)
    {
      if (!pendingAdds.contains(listener))
      {
        pendingAdds.add(listener);
      }
    }
    else
    {
      if (!listeners.contains(listener))
      {
        listeners.add(listener);
      }
    }
  }
  
  /**
   * remove a listener from this list.
   */
  public final synchronized void removeListener(Object listener)
  {
    if (deferring)
    {
      // Queued removals are applied even if the listener was never added.
      pendingRemovals.add(listener);
    }
    else
    {
      listeners.remove(listener);
    }
  }
}
