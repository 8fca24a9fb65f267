package org.zennenor.util.undo;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.tree.TreePath;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

import org.zennenor.util.ClassRegistry;
import org.zennenor.util.CommandManager;
import org.zennenor.util.Context;
import org.zennenor.util.beans.Bean;
import org.zennenor.util.beans.DeepPropertyChangeEvent;

/**
Basic undoable edit for a property change event.
*/
public class BeanEdit extends AbstractUndoableEdit {
private static final long serialVersionUID = 1L;
protected static ResourceBundle res = Context.getResources(BeanEdit.class);
CommandManager manager;
DeepPropertyChangeEvent event;

/**
Construct an edit from a property change event.
@param _m the command manager to notify
@param event the event describing the edit */
public BeanEdit(CommandManager _m, DeepPropertyChangeEvent event) {
  manager = _m;
  this.event = event;
  }
  
/**
 * Runs undoIt while the manager is locked. The edit is queued as changed only after unlocking.
 */
public void undo() throws CannotUndoException {
	// The event is null after die() or after this edit was merged into another by addEdit.
	if(event == null)
		throw new CannotUndoException();
	manager.lock();
	try {
		undoIt();
	} finally {
		manager.unlock();
	}
	manager.queueChanged(this);
	}

public void redo() throws CannotRedoException {
	if(event == null) 
		throw new CannotRedoException();
	manager.lock();
	try {
		redoIt();
	} finally {
		manager.unlock();
	}
	manager.queueChanged(this);
	}
	
protected void undoIt() {
  manager.getDocumentBean().setValue(event.getPath(), event.oldValue);
  }
  
protected void redoIt() {
  manager.getDocumentBean().setValue(event.getPath(), event.newValue);
  }
  
protected String getActionName() {return res.getString("set ");}
  
public boolean canUndo() {
  return event != null;
  }
  
public boolean canRedo() {
  return event != null;
  }

/**
 * Uses the last path component as the name. It is localized only when the parent bean's type is a
 * non-array, non-primitive class. With no parent path or parent bean, the raw name is used.
 */
public String getPresentationName() {
  String name = event.path.getLastPathComponent().toString();
  TreePath pp = event.getPath().getParentPath();
  if(pp == null)
    return getActionName() + name;
  Bean parentBean = manager.getDocumentBean().getChild(pp);
  if(parentBean == null)
    return getActionName() + name;
  Class pclass = parentBean.getType();
  if((pclass != null) && (!(pclass.isArray()
  || pclass.isPrimitive())))
    {
    String localization =
      ClassRegistry.getResources(parentBean.getType()).getString(name);
    // An unlocalized dotted name keeps only its last segment, e.g. "a.b.width" becomes "width". A
    // dot at index 0 is left as is.
    if(name.equals(localization)) {
      if(localization.lastIndexOf('.') > 0)
        localization = localization.substring(localization.lastIndexOf('.')+1);
      }
    return getActionName() + localization;
  } else {
    return getActionName() + name;
    }
  }

public String getUndoPresentationName() {
  return MessageFormat.format(res.getString("Undo {0}"),
    getPresentationName());
  }

public String getRedoPresentationName() {
  return MessageFormat.format(res.getString("Redo {0}"),
    getPresentationName());
  }

/**
 * After die, canUndo and canRedo return false and undo and redo throw.
 */
public void die() {
   event = null;
   manager = null;
   }

public boolean isSignificant() {return true;}

/**
 * Merges only plain value edits of this class with the same path and property; item additions
 * and removals stay separate. This edit keeps its old value and takes the later new value, so one
 * undo restores the value from before the first change.
 */
public boolean addEdit(UndoableEdit anEdit) {
    if(getClass() == BeanEdit.class && anEdit.getClass() == BeanEdit.class) {
      BeanEdit altEdit = (BeanEdit)anEdit;
      if((altEdit.event == null)
      || (altEdit.event.getPath() == null)
      || (!altEdit.event.getPath().equals(
        event.getPath()))
      || (!altEdit.event.property.equals(
        event.property)))
        return false;
      event.newValue = altEdit.event.newValue;
      // Disables the absorbed edit so it cannot be undone separately.
      altEdit.event = null;
      return true;
      }
    return false;
  }

/**
 * Never replaces another edit.
 */
public boolean replaceEdit(UndoableEdit anEdit) {
	return false;
  }
}
