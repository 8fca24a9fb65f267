package org.zennenor.util.editors;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyEditorSupport;
import java.util.ResourceBundle;

import javax.swing.JTextField;

import org.zennenor.util.Context;

/** An editor for Font objects that allows new values to be entered to the
    text field.
*/

public class FontEditor extends PropertyEditorSupport
  implements ActionListener {

  static ResourceBundle res = Context.getResources(FontEditor.class);

  JTextField component = null;

  /** A known safe default value for the font. */
  static Font defaultFont = new Font("SansSerif",Font.PLAIN,9);
  Font val = defaultFont;

  /** Defines that this value has a custom editor. */
  public boolean supportsCustomEditor() { return true; }

  /** Gets a custom editor component that will allow the value to be viewed
      if it is viewable() and edited if it is editable().
  */
  public Component getCustomEditor() {
    if(component == null) {
      component = new JTextField(getAsText());
      if(val != null) component.setFont(val);
      component.addActionListener(this);
    }
    return component;
  }

  public String getAsText() {
    // The text form is name-STYLE-size, with STYLE being PLAIN, BOLD, ITALIC or BOLDITALIC. For
    // example, a bold 12-point font ends in "-BOLD-12", the form Font.decode reads.
    String pattern = (val.isBold() ? "BOLD" : "") +
      (val.isItalic() ? "ITALIC" : "");
    if(pattern.equals("")) pattern = "PLAIN";
    return val.getName() + "-" + pattern + "-" + val.getSize();
  }

  public Object getValue() {
    return val;
  }

  public void setValue(Object o) {
    // Null is replaced by the default font, so val is never null after this.
    if(o == null) val = defaultFont;
    else val = (Font) o;
    if(component != null) {
      component.setFont(val);
      component.setText(getAsText());
    }
  }

  public void actionPerformed(ActionEvent e) {
    // Does nothing while the field still shows the current value. Otherwise the text is decoded,
    // and a change fires only for a different font.
    if(component != null && val != null && 
			     getAsText().equals(component.getText())) {
      return;
    }
    Font f = Font.decode(component.getText());
    if(f != null && !f.equals(val)) {
      val = f;
      firePropertyChange();
    }
  }
}
