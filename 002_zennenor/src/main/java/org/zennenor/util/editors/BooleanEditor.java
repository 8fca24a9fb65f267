package org.zennenor.util.editors;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyEditorSupport;

import javax.swing.JCheckBox;

/** An editor for Boolean properties.  The editor is a check box.
*/

public class BooleanEditor extends PropertyEditorSupport
  implements ActionListener {

  JCheckBox component = null;
  Boolean val = Boolean.FALSE;

  /** Defines that this value has a custom editor. */
  public boolean supportsCustomEditor() { return true; }

  /** Gets a custom editor component that will allow the value to be viewed
      if it is viewable() and edited if it is editable().
  */
  public Component getCustomEditor() {
    if(component == null) {
      component = new JCheckBox("");
      component.setSelected(val.booleanValue());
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
    // A non-Boolean value is read from its text, so only "true" in any case gives TRUE.
    if(!(o instanceof Boolean)) o = Boolean.valueOf(o.toString());
    this.val = (Boolean) o;
    if(component != null) component.setSelected(val.booleanValue());
  }

  public void actionPerformed(ActionEvent e) {
    // Fires only when the check box state differs from the stored value, so a repeated event with
    // no state change is ignored.
    if(component == null || val.booleanValue() == component.isSelected()) {
      return;
    }
    boolean b = component.isSelected();
    val = b ? Boolean.TRUE : Boolean.FALSE;
    firePropertyChange();
  }
}
