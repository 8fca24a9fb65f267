package org.zennenor.util.events;

import org.zennenor.util.DocumentController;
import org.zennenor.util.ListenerEvent;
import org.zennenor.util.selection.Selection;

public class SelectionEvent extends ListenerEvent
{
  public SelectionEvent(DocumentController thisController, Selection sel)
  {
    // The controller serves both as the window argument and as the event source.
    super(thisController, thisController);
    selection = sel;
  }

  public final void dispatch(Object listener)
  {
    // Only SelectionListener instances are called. Any other listener is ignored.
    if (listener instanceof SelectionListener)
    {
      ((SelectionListener)listener).selectionChanged(this);
    }
  }

  private Selection selection;

  public final Selection getSelection()
  {
    return selection;
  }
}
