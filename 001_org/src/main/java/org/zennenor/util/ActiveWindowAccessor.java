/*
 * Field accessor whose value is read live from the owning window's document on each getValue call.
 */
package org.zennenor.util;

final class ActiveWindowAccessor extends FieldBase {
  private final DocumentWindow owner;

  ActiveWindowAccessor(DocumentWindow documentWindow, String name, Class returnType) {
    super(name, returnType);

    owner = documentWindow;
  }

  public final Object getValue() {
    return owner.document;
  }
}
