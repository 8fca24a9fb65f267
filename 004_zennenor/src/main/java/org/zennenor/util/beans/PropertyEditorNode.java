/*
 * Edits a bean value through a java.beans PropertyEditor. Opening an editor loads the current
 * value into it and returns either the editor's custom component or a text field whose Enter
 * action calls setAsText. While at least one editor is open, this node listens to the editor's
 * changes and passes them to Bean.propertyChange. The updating flag stops the node's own setValue
 * calls from coming back as edits.
 */
package org.zennenor.util.beans;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.FeatureDescriptor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyEditor;

import javax.swing.JTextField;

import org.zennenor.util.ContextEditor;
import org.zennenor.util.DocumentWindow;
import org.zennenor.util.editors.StringEditor;

public class PropertyEditorNode extends Bean implements ActionListener {

  protected PropertyEditor editor = null;

  public PropertyEditorNode(Bean parent, FeatureDescriptor descriptor,
                            Object obj, PropertyEditor pe) {
    super(parent, descriptor, obj);
    this.editor = pe;
  }

  public final void pushValueToEditor(){
    if (editor != null) {
      // Same guard as in createEditor: the change the editor fires for this setValue is ignored by
      // propertyChange.
      this.updating = true;
      editor.setValue(bean);
      this.updating = false;
    }
  }

  public final PropertyEditor getEditor() {
    return editor;
  }

  public final boolean isEditable() {
    return true;
  }

  private boolean updating = false;

  public void propertyChange(java.beans.PropertyChangeEvent evt) {
    if (updating) {
      return;
    }
    // An editor may fire an event with no name and no values; it is rebuilt with this node's name,
    // the current bean as old value and the editor's value as new value.
    if (editor != null && evt.getPropertyName() == null &&
        evt.getOldValue() == null && evt.getNewValue() == null) {
      evt = new PropertyChangeEvent(editor, this.getName(), bean,
                                    editor.getValue());
    }
    super.propertyChange(evt);
  }

  public final Component createEditor(String nextFunctionName, int actionType,
                                      java.awt.Component comp,
                                      DocumentWindow context) {
    if (editor != null) {
      if (editor instanceof ContextEditor) {
        if(nextFunctionName!=null)
          ( (ContextEditor) editor).setNextFunctionName(nextFunctionName);
      }
      if(editor instanceof StringEditor){
        ((StringEditor)editor).setComponent(comp);
      }
      // A second editor made while the first is live must not echo the value back as an edit.
      this.updating = true;
      editor.setValue(bean);
      this.updating = false;
      // editCount counts the open editors. The listener is added only when the first opens and
      // removed in releaseEditor when the last closes, so one edit is never reported twice.
      if(editCount==0)
        editor.addPropertyChangeListener(this);
      editCount++;
      if (editor.supportsCustomEditor()) {
        return editor.getCustomEditor();
      }
      else {
        String text = editor.getAsText();
        if (text == null) {
          text = "";
        }
        JTextField fieldText = new JTextField(text);
        fieldText.addActionListener(this);
        return fieldText;
      }
    }
    else {
      return null;
    }
  }

  final public boolean canEdit(String nextFunctionName,int actionType) {
    if (editor != null) {
      return true;
    }
    else {
      return false;
    }
  }

  public void actionPerformed(ActionEvent evt) {
    if (evt.getSource() instanceof JTextField) {
      if (editor != null) {
        editor.setAsText( ( (JTextField) evt.getSource()).getText());
      }
    }
  }

  private int editCount=0;
  /**
   * Undoes one createEditor. When the count falls back to zero, the editor stops reporting to this
   * node and a context editor releases its context.
   */
  final public void releaseEditor(Component comp) {
    if (editor != null&& !editor.supportsCustomEditor() && comp instanceof JTextField) {
      ((JTextField) comp).removeActionListener(this);
    }
    editCount--;
    if (editCount == 0 && editor != null) {
      editor.removePropertyChangeListener(this);
      if (editor instanceof ContextEditor) {
        ( (ContextEditor) editor).releaseContext();
      }
    }
  }
}
