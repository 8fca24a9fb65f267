package org.zennenor.util.events;

import org.zennenor.util.DocumentWindow;
import org.zennenor.util.ListenerEvent;
import org.zennenor.util.view.ModelCanvas;

public class ViewChangeEvent extends ListenerEvent
{
  public ViewChangeEvent(DocumentWindow source, Object m, ModelCanvas oldView, ModelCanvas newView)
  {
    super(source, m);
    this.oldView = oldView;
    this.newView = newView;
  }

  public final void dispatch(Object listener)
  {
    // Only ViewListener instances are called. Any other listener is ignored.
    if (listener instanceof ViewListener)
    {
      ((ViewListener)listener).activeViewChanged(this);
    }
  }

  public final ModelCanvas getOldView()
  {
    return oldView;
  }
  
  public final ModelCanvas getNewView()
  {
    return newView;
  }

  private ModelCanvas oldView;
  private ModelCanvas newView;
}
