/*
 * Exposes the workspace controller's current selection as the value of a named, typed entry.
 */
package org.zennenor.util;

final class SelectionProperty extends TypedEntry{
  private final WorkspaceController object;

  SelectionProperty(WorkspaceController object, String s, Class c){
    super(s, c);
    this.object = object;
  }

  final public Object getValue(){
    return object.selection;
  }
}
