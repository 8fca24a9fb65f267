/*
 * Replays the removal of one item from an indexed bean. Both directions take the event path's last
 * component as the property name and find the holder bean by the event's parent path in the
 * manager's document bean. Redo removes the item by that name, and undo adds the event's old value
 * back under it. A holder that is not an IndexedBean only gets an error printed.
 */
package org.zennenor.util.undo;

import org.zennenor.util.ClassRegistry;
import org.zennenor.util.CommandManager;
import org.zennenor.util.beans.Bean;
import org.zennenor.util.beans.DeepPropertyChangeEvent;
import org.zennenor.util.beans.IndexedBean;

/**
 * Undoable edit that removes an item from an indexed collection.
 */
public class BeanRemoveItem extends BeanEdit {
private static final long serialVersionUID = 1L;

/**
 * Construct a remove item edit.
 * @param event the event describing the edit */
public BeanRemoveItem(CommandManager _m, DeepPropertyChangeEvent event) {
  super(_m, event);
  }

protected void undoIt() {
  String prop =
    event.getPath().getLastPathComponent().toString();
  Bean holder =
    manager.getDocumentBean().getChild(event.getParentPathAsString());
  if(holder instanceof IndexedBean)
    ((IndexedBean)holder).addValue(prop, event.getOldValue());
  else
    System.err.println("error: bean is not indexed "+holder);
  }

protected void redoIt() {
  String prop =
    event.getPath().getLastPathComponent().toString();
  Bean holder =
    manager.getDocumentBean().getChild(event.getParentPathAsString());
  if(holder instanceof IndexedBean)
    ((IndexedBean)holder).removeValue(prop);
  else
    System.err.println("error: bean is not indexed "+holder);
  }

public String getPresentationName() {
  // A null old value has no class to name, so the label ends in the literal text null. Otherwise
  // the removed item's class name is localized, falling back to the text after its last dot.
  if(event.oldValue == null)
    return getActionName()+"null";
  Class pclass = event.oldValue.getClass();
  String key = ClassRegistry.relativeName(pclass);
  String localization =
    ClassRegistry.getResources(pclass).getString(key);
  if(key.equals(localization)) {
    if(localization.lastIndexOf('.') > 0)
      localization = localization.substring(localization.lastIndexOf('.')+1);
    }
  return getActionName() + localization;
  }

protected String getActionName() {return res.getString("remove ");}
}
