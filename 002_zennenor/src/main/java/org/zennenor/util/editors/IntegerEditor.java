package org.zennenor.util.editors;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyEditorSupport;

import javax.swing.JTextField;

/** An editor for java.lang.Integer objects. */

public class IntegerEditor extends PropertyEditorSupport
  implements ActionListener  {

  /** A JTextField that edits the value. */
  JTextField component = null;
  Integer val = Integer.valueOf(0);

  /** Defines that this value has a custom editor. */
  public boolean supportsCustomEditor() { return true; }

  /** Gets a custom editor component that will allow the value to be viewed
      if it is viewable() and edited if it is editable().
  */
  public Component getCustomEditor() {
    if(component == null) {
      component = new JTextField(val.toString());
      component.addActionListener(this);
    }
    return component;
  }

  /** Returns the value of the editor encoded as a String. */
  public String getAsText() {
    return val.toString();
  }

  public Object getValue() {
    return val;
  }

  public void setValue(Object o) {
    // A non-Integer value is parsed from its text. "42" gives 42, while "4.2" throws
    // NumberFormatException.
    if(!(o instanceof Integer)) o = Integer.valueOf(o.toString());
    this.val = (Integer) o;
    if(component != null) component.setText(val.toString());
  }

  public void actionPerformed(ActionEvent ev) {
    Integer newVal;
    // Unparsable text becomes 0, which fires a change unless the value was already 0.
    try {
      newVal = Integer.valueOf(component.getText());
    } catch (NumberFormatException e) {
      newVal = Integer.valueOf(0);
    }
    // Fires only when the parsed number differs from the stored one.
    if(component != null && !val.equals(newVal)) {
      val = newVal;
      firePropertyChange();
    }
  }
}
