package org.zennenor.util.editors;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyEditorSupport;

import javax.swing.JFormattedTextField;

/** An editor for java.lang.Double objects. */

public class DoubleEditor extends PropertyEditorSupport
  implements ActionListener  {

  /** A JFormattedTextField that edits the value. */
  JFormattedTextField component = null;
  Double val = 0.0;

  /** Defines that this value has a custom editor. */
  public boolean supportsCustomEditor() { return true; }

  /** Gets a custom editor component that will allow the value to be viewed
      if it is viewable() and edited if it is editable().
  */
  public Component getCustomEditor() {
    if(component == null) {
      component = new JFormattedTextField(val);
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
    // Other Numbers are converted with doubleValue. Anything else is parsed from its text, for
    // example "2.5".
    if(!(o instanceof Double)) {
      if(o instanceof Number)
	o = ((Number) o).doubleValue();
      else
	o = Double.valueOf(o.toString());
    }
    this.val = (Double) o;
    if(component != null) component.setValue(val);
  }

  public void actionPerformed(ActionEvent ev) {
    Number n;
    // commitEdit throws on text the formatter rejects, and the value then becomes 0.0.
    try {
      component.commitEdit();
      n = (Number) component.getValue();
    } catch (Exception ex) {
      n = 0.0;
    }
    // Fires only when the committed number differs from the stored one.
    if(component != null && !val.equals(n)) {
      if(n instanceof Double) val = (Double) n;
      else val = n.doubleValue();
      firePropertyChange();
    }
  }
}
