package org.zennenor.util.events;

import org.zennenor.util.DocumentWindow;
import org.zennenor.util.ListenerEvent;
import org.zennenor.util.beans.Inspectable;

public class DocumentEvent2 extends ListenerEvent
{
  public DocumentEvent2(DocumentWindow source, Object m, Inspectable view)
  {
    super(source, m);
    document = view;
  }

  public final void dispatch(Object listener)
  {
    // Only DocumentListener2 instances are called. Any other listener is ignored.
    if (listener instanceof DocumentListener2)
    {
      ((DocumentListener2)listener).activeDocumentChanged(this);
    }
  }

  public Inspectable document;
}
