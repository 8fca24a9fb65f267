package org.zennenor.util.editors;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.beans.PropertyEditorSupport;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.swing.JTextField;

/** An editor for points. */

public class PointEditor extends PropertyEditorSupport
  implements ActionListener {

  Point2D val = new Point2D.Double(0.,0.);
  JTextField component = null;

  /** Defines that this value has no custom editor. */
  public boolean supportsCustomEditor() { return false; }

  /** Returns the custom editor component, which is never created. */
  public Component getCustomEditor() {
    if(component == null) {
    }
    return component;
  }

  /** Returns the value of the editor encoded as a String. */
  public String getAsText() {
    return "(" + val.getX() + "," + val.getY() + ")";
  }

  /** Sets the value of the editor by parsing a String of the form (x,y). */
  public void setAsText(String s) {
    // Parentheses and commas both delimit, so "(1.5,2)" gives x 1.5 and y 2. A non-numeric number
    // is only printed, and the value is kept.
    StringTokenizer t = new StringTokenizer(s,"(,)");
    try {
      double x = Double.parseDouble(t.nextToken());
      double y = Double.parseDouble(t.nextToken());
      setValue(new Point2D.Double(x,y));
    } catch (NumberFormatException | NoSuchElementException e) {
      e.printStackTrace();
    }
  }

  public Object getValue() {
    return val;
  }

  public void setValue(Object o) {
    if(o instanceof Point) {
      // An integer Point overwrites the stored Point2D in place, so any holder of that object sees
      // the new location.
      val.setLocation(((Point) o).getX(),((Point) o).getY());
    } else {
      val = (Point2D) o;
    }
    if(component != null) {
    }
  }

  public void actionPerformed(ActionEvent e) {
  }
}
