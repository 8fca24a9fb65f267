package org.zennenor.util.beans;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.FeatureDescriptor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyEditor;

import javax.swing.JTextField;

import org.zennenor.util.DocumentWindow;
import org.zennenor.util.TagEditorBase;
import org.zennenor.util.misc.Displayable;

/** In addition to the bean node, an EditorBean controls a PropertyEditor. Collections
  * have their own kind of editor. */
public class EditorBean extends BeanNode implements ActionListener {

  protected PropertyEditor editor = null;
  private int openCount = 0;
  private boolean updating = false;

  public EditorBean(BeanNode parent, FeatureDescriptor desc, Object value, PropertyEditor editor) {
    super(parent, desc, value);
    this.editor = editor;
  }

  public final void onValueSet() {
    if (editor != null) {
      // Raised while the editor is updated, so the events it fires are ignored in propertyChange.
      updating = true;
      editor.setValue(value);
      updating = false;
    }
  }

  public final PropertyEditor getEditor() {
    return editor;
  }

  public final boolean isContainer() {
    return true;
  }

  public void propertyChange(PropertyChangeEvent evt) {

    //Ignore the events caused by our own setValue() in onValueSet().
    if (updating) {
      return;
    }

    //Editors may fire empty PropertyChangeEvents when the edited object
    //has changed internally. Hence, we generate a notification for the
    //current object.
    if (editor != null &&
        evt.getPropertyName()==null &&
        evt.getOldValue()==null &&
        evt.getNewValue()==null)
    {
      // The old value is the node's value and the new value is the editor's.
      evt = new PropertyChangeEvent(editor, getName(), value, editor.getValue());
    }
    super.propertyChange(evt);
  }

  public final Component createEditor(String name, int detail, Component ed, DocumentWindow dw) {
    if (editor != null) {
      if (editor instanceof TagEditorBase && name != null) {
        ((TagEditorBase) editor).setTagName(name);
      }
      if (editor instanceof Displayable) {
        ((Displayable) editor).setOwner(ed);
      }
      //Here we set the editor according to our value.
      editor.setValue(value);
      // openCount counts open editors for this node. Each createEditor call must be paired with a
      // configureEditor call.
      if (openCount == 0) {
        //A non-0 openCount means that the Editor already has an Listener.
        editor.addPropertyChangeListener(this);
      }
      openCount++;
      if (editor.supportsCustomEditor()) {
        return editor.getCustomEditor();
      } else {
        String text = editor.getAsText();
        // Editors may have no text form; an empty field is shown instead.
        if (text == null) {
          text = "";
        }
        JTextField field = new JTextField(text);
        // Pressing Enter passes the text to the editor through actionPerformed.
        field.addActionListener(this);
        return field;
      }
    }
    else {
      return null;
    }
  }

  public final boolean isEditable(String name, int detail) {
    // Only nodes that have a property editor can be edited.
    return (editor != null)?true:false;
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getSource() instanceof JTextField) {
      if (editor != null) {
        editor.setAsText(((JTextField) e.getSource()).getText());
      }
    }
  }

  public final void configureEditor(Component ed) {
    {if (editor != null && !(editor.supportsCustomEditor()) && ed instanceof JTextField) {
       ((JTextField) ed).removeActionListener(this);
    }}
    // Closes one editor. Only when the last one closes are the listener and the tag editor
    // released.
    openCount--;

    if (openCount == 0 && editor != null) {
      editor.removePropertyChangeListener(this);

      if (editor instanceof TagEditorBase) {
        ((TagEditorBase) editor).release();
      }
    }
  }
}
