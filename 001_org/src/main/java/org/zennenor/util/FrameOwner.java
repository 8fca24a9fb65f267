/*
 * Exposes a document window's current document bean as a named, typed field, read anew on each
 * getValue call.
 */
package org.zennenor.util;

final class FrameOwner extends FieldBase {
  private final DocumentWindow owner;

  FrameOwner(DocumentWindow documentWindow, String name, Class returnType) {
    super(name, returnType);

    owner = documentWindow;
  }

  public final Object getValue() {
    return owner.documentBean;
  }
}
