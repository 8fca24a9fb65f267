/*
 * Presents the owning DocumentWindow's undoManager field as a named, typed value, read anew on
 * each call.
 */
package org.zennenor.util;

final class UndoManagerAccessor extends FieldBase {
  private final DocumentWindow owner;

  UndoManagerAccessor(DocumentWindow documentWindow, String name, Class returnType) {
    super(name, returnType);

    owner = documentWindow;
  }

  public final Object getValue() {
    return owner.undoManager;
  }
}
