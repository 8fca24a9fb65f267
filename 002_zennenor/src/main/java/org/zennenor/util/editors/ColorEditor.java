package org.zennenor.util.editors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyEditorSupport;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JColorChooser;

import org.zennenor.util.Context;

/** An editor of Color values.  The editor is drawn as a button, and
    when pressed allows the user to select a new value using a JColorChooser.
*/

public class ColorEditor extends PropertyEditorSupport
  implements ActionListener  {

  static ResourceBundle res = Context.getResources(ColorEditor.class);

  /** A JButton that is sized and drawn as an arbitrary Color. */
  JButton component = null;
  Color val = Color.black;

  /** Defines that this value has a custom editor. */
  public boolean supportsCustomEditor() { return true; }

  /** Gets a custom editor component that will allow the value to be viewed
      if it is viewable() and edited if it is editable().
  */
  public Component getCustomEditor() {
    if(component == null) {
      component = new JButton("") {
	private static final long serialVersionUID = 1L;
	// Paints the value as a swatch inset 2 pixels on each side, skipped when the button is under 4
	// pixels in either direction. The caller's graphics color is restored afterwards.
	protected void paintComponent(Graphics g) {
	  Color t = g.getColor();
	  g.setColor(val);
	  if(getWidth() >= 4 && getHeight() >= 4) 
	    g.fillRect(2,2,getWidth()-4,getHeight()-4);
	  g.setColor(t);
	}
      };
      component.addActionListener(this);
    }
    return component;
  }

  /** Returns the color as a hexadecimal RGB String. */
  public String getAsText() {
    // Alpha is masked off and leading zeros are not padded. Blue 0x0000ff gives "#ff", which
    // Color.decode reads back as the same blue.
    int i = val.getRGB() & 0x00ffffff;
    return "#" + Integer.toHexString(i);
  }

  public Object getValue() {
    return val;
  }

  public void setValue(Object o) {
    // Strings go through Color.decode, so "#ff0000" and "0xff0000" both give red.
    if(o instanceof String)
      val = Color.decode((String) o);
    else
      val = (Color) o;
    if(component != null) component.setBackground(val);
  }

  /** Asks for the user to select a new color from a color chooser. */
  public void actionPerformed(ActionEvent ev) {
    Color newColor = JColorChooser.showDialog(component,
      res.getString("Choose Color"), val);
    // A cancelled chooser returns null, so the value is kept and no change fires.
    if(newColor == null) return;
    val = newColor;
    if(component != null) component.setBackground(val);
    firePropertyChange();
  }
}
