package org.zennenor.util.editors;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyEditorSupport;

import javax.swing.JTextField;

import org.zennenor.util.ClassRegistry;

/** An editor for values of type Class, that is, the value is a property
    about a Java class, as opposed to an object.
*/

public class ClassEditor extends PropertyEditorSupport
  implements ActionListener {

  Class val = Object.class;
  JTextField component = null;

  /** Defines that this value has a custom editor. */
  public boolean supportsCustomEditor() { return true; }

  /** Gets a custom editor component that will allow the value to be viewed
      if it is viewable() and edited if it is editable().
  */
  public Component getCustomEditor() {
    if(component == null) {
      // The field shows the relativized name, as setValue writes it.
      component = new JTextField(getAsText());
      component.addActionListener(this);
    }
    return component;
  }

  /** Overrides this method to return the name of the value.
      Returns the value as a String in human-readable form.
  */
  public String getAsText() {
    return ClassRegistry.relativizeName(val.getName());
  }

  /** Overrides this method to enable editing by the user.
      Sets the value of the editor by encoding the value as a String.
  */
  public void setAsText(String s) {
    // A name that cannot be resolved raises IllegalArgumentException, and the value stays as it was.
    try {
      setValue(ClassRegistry.resolveClass(s));
    } catch(ClassNotFoundException e) {
      throw new IllegalArgumentException("Unknown class: " + s, e);
    }
  }

  /** Gets the value of the editor. */
  public Object getValue() {
    return val;
  }

  /** Sets the value of the editor. */
  public void setValue(Object o) {
    val = (Class) o;
    if(component != null)
      component.setText(ClassRegistry.relativizeName(val.getName()));
  }

  public void actionPerformed(ActionEvent e) {
    // Compares the shown (relativized) name with the field text, so an unchanged name fires
    // nothing.
    if(component != null && !getAsText().equals(component.getText())) {
      try {
	val = ClassRegistry.resolveClass(component.getText());
	firePropertyChange();
      } catch (ClassNotFoundException cnfe) {
	cnfe.printStackTrace();
      }
    }
  }
}
