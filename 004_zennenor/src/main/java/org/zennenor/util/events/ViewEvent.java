package org.zennenor.util.events;

import javax.swing.JComponent;

import org.zennenor.util.DocumentWindow;
import org.zennenor.util.ListenerEvent;

public class ViewEvent extends ListenerEvent
{
  public ViewEvent(DocumentWindow source, Object m, JComponent view, String message)
  {
    super(source, m);
    component = view;
    name = message;
  }

  public final void dispatch(Object listener)
  {
    // Only UiCreatedListener instances are called. Any other listener is ignored.
    if (listener instanceof UiCreatedListener)
    {
      ((UiCreatedListener)listener).uiCreated(this);
    }
  }

  public JComponent component;
  public String name;
}
