/*
 * Presents the owning DocumentWindow's window field as a named, typed value, read anew on each
 * call.
 */
package org.zennenor.util;

final class MainWindowAccessor extends FieldBase {
  private final DocumentWindow owner;

  MainWindowAccessor(DocumentWindow documentWindow, String name, Class returnType) {
    super(name, returnType);

    owner = documentWindow;
  }

  public final Object getValue() {
    return owner.window;
  }
}
