package org.zennenor.util;

final class ContextValue extends ValueProvider
{
  private final DocumentController context;

  ContextValue(DocumentController controller, String name, Class var)
  {
    super(name, var);
    context = controller;
  }

  public final Object getValue()
  {
    // Read on every call, so the result follows the controller's current view.
    return context.activeView;
  }
}
