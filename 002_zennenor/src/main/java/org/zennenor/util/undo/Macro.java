package org.zennenor.util.undo;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.undo.CompoundEdit;

import org.zennenor.util.Context;

/**
 * A Macro that describes a sequence of undoable actions that can be
 * undone and redone in one step.
 */
public class Macro extends CompoundEdit {
private static final long serialVersionUID = 1L;
protected static ResourceBundle res =
  Context.getResources(Macro.class);
/**
 * The name is shown unlocalized. Only the Undo and Redo wrappers around it come from the bundle.
 */
String name;
    
/**
 * Construct a macro.
 * @param name the macro name
 */
public Macro(String name) {
  this.name = name;
  }

public String getPresentationName() {return name;}

/**
 * The pattern is looked up under the key "Undo {0}", and {0} is replaced by the macro name.
 */
public String getUndoPresentationName() {
  return MessageFormat.format(res.getString("Undo {0}"),
    getPresentationName());
  }

public String getRedoPresentationName() {
  return MessageFormat.format(res.getString("Redo {0}"),
    getPresentationName());
  }

}
