/*
 * Exposes the workspace controller's current active view as the value of a named, typed entry.
 */
package org.zennenor.util;

final class ActiveViewProperty extends TypedEntry{
  private final WorkspaceController object;

  ActiveViewProperty(WorkspaceController object, String s, Class c){
    super(s, c);
    this.object = object;
  }

  final public Object getValue(){
    return object.activeView;
  }
}
