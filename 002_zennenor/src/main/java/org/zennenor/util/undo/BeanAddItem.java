/*
 * Replays the insertion of one item into an indexed bean. Both directions take the event path's
 * last component as the property name and find the holder bean by the event's parent path in the
 * manager's document bean. Redo adds the new value under that name, and undo removes it. A holder
 * that is not an IndexedBean only gets an error printed.
 */
package org.zennenor.util.undo;

import org.zennenor.util.ClassRegistry;
import org.zennenor.util.CommandManager;
import org.zennenor.util.beans.Bean;
import org.zennenor.util.beans.DeepPropertyChangeEvent;
import org.zennenor.util.beans.IndexedBean;

/**
 * Undoable edit for adding an item to an indexed collection.
 */
public class BeanAddItem extends BeanEdit {
private static final long serialVersionUID = 1L;

/**
 * Construct an add item edit.
 * @param event the event describing the edit */
public BeanAddItem(CommandManager _m, DeepPropertyChangeEvent event) {
  super(_m, event);
  }

protected void redoIt() {
  String prop =
    event.getPath().getLastPathComponent().toString();
  Bean holder =
    manager.getDocumentBean().getChild(event.getParentPathAsString());
  if(holder instanceof IndexedBean)
    ((IndexedBean)holder).addValue(prop, event.getNewValue());
  else
    System.err.println("error: bean is not indexed "+holder);
  }

protected void undoIt() {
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
  if(event.newValue == null)
    return getActionName()+"null";
  Class pclass = event.newValue.getClass();
  String key = ClassRegistry.relativeName(pclass);
  String localization =
    ClassRegistry.getResources(pclass).getString(key);
  // A bundle returning the key unchanged means there is no translation, so only the text after the
  // last dot is kept: a key such as a.b.Circle gives add Circle.
  if(key.equals(localization)) {
    if(localization.lastIndexOf('.') > 0)
      localization = localization.substring(localization.lastIndexOf('.')+1);
    }
  return getActionName() + localization;
  }

protected String getActionName() {return res.getString("add ");}
}
