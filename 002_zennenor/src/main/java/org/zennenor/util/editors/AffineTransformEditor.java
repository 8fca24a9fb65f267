package org.zennenor.util.editors;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.beans.PropertyEditorSupport;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.JTextField;

import org.zennenor.util.Context;

/** An editor for affine transforms, as used in java.awt.Graphics2D.  The
    format of this value is six floating point numbers separated by
    spaces, forming the six arguments to a call to
    <tt>AffineTransform.setTransform</tt>.
*/

public class AffineTransformEditor extends PropertyEditorSupport
  implements ActionListener {

  static ResourceBundle res = Context.getResources(AffineTransformEditor.class);

  JTextField component = null;
  AffineTransform val = null;

  /** Defines that this value has a custom editor. */
  public boolean supportsCustomEditor() { return true; }

  /** Gets a custom editor component that will allow the value to be viewed
      if it is viewable() and edited if it is editable().
  */
  public Component getCustomEditor() {
    if(component == null) {
      component = new JTextField();
      component.setText(getAsText());
      component.addActionListener(this);
    }
    return component;
  }

  /**
   * Null or empty text gives the identity transform. Otherwise up to six tokens fill the matrix
   * slots in order. Tokens past the sixth are ignored, a slot whose token is missing stays 0, and
   * a token that fails to parse rejects the text. For example, "2 0 0 2 5 5" scales by 2 and moves by (5,5).
   */
  public void setAsText(String s) {
    AffineTransform a2;
    if(s == null || "".equals(s)) {
      a2 = new AffineTransform();
    } else {
      double d[] = new double[6];
      StringTokenizer t = new StringTokenizer(s);
      int j;
      for(j = 0; t.hasMoreTokens() && j < 6; j++) {
	String arg = t.nextToken();
	try {
	  d[j] = Double.parseDouble(arg);
	} catch (NumberFormatException e) {
	  // an invalid arg rejects the whole text
	  throw new IllegalArgumentException("Invalid coordinate: " + arg, e);
	}
      }
      a2 = new AffineTransform();
      a2.setTransform(d[0],d[1],d[2],d[3],d[4],d[5]);
    }
    setValue(a2);
  }

  /** Returns the value of the editor encoded as a String. */
  public String getAsText() {
    // With no value, the text is the identity matrix, the same transform that empty text parses
    // to.
    if(val == null) return "1 0 0 1 0 0";
    double d [] = new double[6];
    // getMatrix fills m00 m10 m01 m11 m02 m12, the argument order of setTransform, so the text
    // parses back to the same matrix.
    val.getMatrix(d);
    return "" + d[0] + " " + d[1] + " " + d[2] + " " + d[3] + " " + d[4] + " "
      + d[5];
  }

  public Object getValue() {
    return val;
  }

  public void setValue(Object o) {
    val = (AffineTransform) o;
    if(component != null && !component.getText().equals(getAsText()))
      component.setText(getAsText());
  }

  /**
   * Enter in the field reparses the text and always fires a change, even when the matrix is
   * unchanged.
   */
  public void actionPerformed(ActionEvent e) {
    setAsText(component.getText());
    firePropertyChange();
  }
}
