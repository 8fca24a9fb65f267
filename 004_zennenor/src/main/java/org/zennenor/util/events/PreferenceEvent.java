package org.zennenor.util.events;

import org.zennenor.util.ListenerEvent;

public class PreferenceEvent extends ListenerEvent
{
  public PreferenceEvent(String pname, Object m, Object val)
  {
    // There is no window here, and m becomes the event source.
    super(null, m);
    name = pname;
    value = val;
  }

  public final void dispatch(Object listener)
  {
    if (listener instanceof PreferenceListener)
    {
      ((PreferenceListener)listener).preferenceChanged(this);
    }
  }

  public String name;
  public Object value;
}
