package org.zennenor.util.editors;

import java.awt.Component;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyEditorSupport;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.JTextField;

import org.zennenor.util.Context;

/** An editor for Shape objects.  Note that shapes here are approximated
    by GeneralPaths inside the editor.  The format is a series of floating point
    values separated by spaces, where each set of coordinates is followed by one
    of 'm' (move-to), 'l' (line-to), 'q' (quad-to), 'c' (cubic-to), or 'e'
    (close-path.)
*/

public class ShapeEditor extends PropertyEditorSupport 
   implements ActionListener {

  static ResourceBundle res = Context.getResources(ShapeEditor.class);

  JTextField component = null;
  Shape val = null;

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
   * Null or empty text gives a unit square at the origin. Otherwise numbers fill d in order, and
   * each command letter draws from the leading slots and restarts the count. For example, "0 0 m
   * 10 0 l 10 10 l e" draws a closed triangle.
   */
  public void setAsText(String s) {
    // This local shadows the field, which changes only through setValue at the end.
    Shape val;
    if(s == null || "".equals(s)) {
      val = new Rectangle2D.Float(0,0,1,1);
    } else {
      val = new GeneralPath();
      float d[] = new float[6];
      int j = 0;
      StringTokenizer t = new StringTokenizer(s.toString());
      while(t.hasMoreTokens()) {
	String arg = t.nextToken();
	if(arg.equals("m")) {
	  ((GeneralPath) val).moveTo(d[0],d[1]);
	  j = 0;
	} else if(arg.equals("l")) {
	  ((GeneralPath) val).lineTo(d[0],d[1]);
	  j = 0;
	} else if (arg.equals("q")) {
	  ((GeneralPath) val).quadTo(d[0],d[1],d[2],d[3]);
	  j = 0;
	} else if (arg.equals("c")) {
	  ((GeneralPath) val).curveTo(d[0],d[1],d[2],d[3],d[4],d[5]);
	  j = 0;
	} else if(arg.equals("e")) {
	  ((GeneralPath) val).closePath();
	  j = 0;
	} else if (j < 6) {
	  try {
	    d[j] = Float.parseFloat(arg);
	  } catch (NumberFormatException e) {
	    // an invalid arg rejects the whole text
	    throw new IllegalArgumentException("Invalid coordinate: " + arg, e);
	  }
	  j ++;
	}
      }
    }
    setValue(val);
  }

  /** Returns the value of the editor encoded as a String. */
  public String getAsText() {
    // A null value shows as empty text, which setAsText turns into the unit square.
    if(val == null) return "";
    // The output uses the same letters setAsText reads, so the text parses back to the same path.
    PathIterator iter = val.getPathIterator(null);
    double []d = new double[6];
    StringBuffer sb = new StringBuffer();
    while(!iter.isDone()) {
      int type = iter.currentSegment(d);
      if(type == PathIterator.SEG_MOVETO) {
	sb.append(d[0]); sb.append(" "); sb.append(d[1]);
	sb.append(" m ");
      } else if(type == PathIterator.SEG_LINETO) {
	sb.append(d[0]); sb.append(" "); sb.append(d[1]);
	sb.append(" l ");
      } else if(type == PathIterator.SEG_QUADTO) {
	sb.append(d[0]); sb.append(" "); sb.append(d[1]);
	sb.append(" "); sb.append(d[2]); sb.append(" ");
	sb.append(d[3]); sb.append(" q ");
      } else if(type == PathIterator.SEG_CUBICTO) {
	sb.append(d[0]); sb.append(" "); sb.append(d[1]);
	sb.append(" "); sb.append(d[2]); sb.append(" ");
	sb.append(d[3]); sb.append(" "); sb.append(d[4]);
	sb.append(" "); sb.append(d[5]); sb.append(" c ");
      } else if(type == PathIterator.SEG_CLOSE) {
	sb.append(" e ");
      }
      iter.next();
    }
    return sb.toString();
  }

  public Object getValue() {
    return val;
  }

  public void setValue(Object o) {
    this.val = (Shape) o;
    if(component != null && !component.getText().equals(getAsText()))
      component.setText(getAsText());
  }

  /**
   * Enter in the field always reparses and fires a change, even when the path is unchanged.
   */
  public void actionPerformed(ActionEvent e) {
    setAsText(component.getText());
    firePropertyChange();
  }
}
