package org.zennenor.util.editors;

import java.awt.Component;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.zennenor.util.CustomizablePropertyEditor;

/** A slider editor for java.lang.Double objects. */

public class DoubleEditorSlider extends CustomizablePropertyEditor
  implements ChangeListener  {

  /** A JSlider that defines the value. */
  JSlider component = null;
  Double val = 0.0;
  /** Slider positions per unit of value: 1000 for the 0..1 slider, 1 otherwise. */
  double scale = 1000.;

  public void setParameters(String s) {
    if(s == null || s == "") return;
  }

  /** Gets a custom editor component that will allow the value to be viewed
      if it is viewable() and edited if it is editable().
  */
  public Component getCustomEditor() {
    if(component == null) {
      double d = val;
      // Values in [0,1] map to a 0..1000 slider, so 0.25 sits at 250. Larger values get
      // 0..int(d)+1 with the knob at int(d), so 7.6 gives 0..8 at 7. Negative values mirror that
      // range below 0.
      scale = (d <= 1 && d >= 0) ? 1000. : 1.;
      if(d <= 1 && d >= 0) {
	component = new JSlider(0,1000,(int) (d * 1000));
      } else if (d > 0) {
	component = new JSlider(0,(int) d+1,(int) d);
      } else if (d < 0) {
	component = new JSlider((int) d-1,0,(int) d);
      }
      component.addChangeListener(this);
    }
    return component;
  }

  /**
   * Drops the slider, so the next getCustomEditor builds a fresh one from the current value.
   */
  public void disappear() {
    if(component != null) {
      component.removeChangeListener(this);
      component = null;
    }
  }

  /** Defines that this value has a custom editor. */
  public boolean supportsCustomEditor() { return true; }

  /** Returns the value of the editor encoded as a String. */
  public String getAsText() {
    return val.toString();
  }

  public Object getValue() {
    return val;
  }

  public void setValue(Object o) {
    if(!(o instanceof Double)) {
      o = Double.valueOf(o.toString());
    }
      
    this.val = (Double) o;
    // The slider position is written in the slider's own units, so 0.25 becomes 250 on a 0..1000 slider.
    if(component != null) 
      component.setValue((int) (scale * val));
  }

  public void stateChanged(ChangeEvent ev) {
    // Slider positions are read in the slider's own units, so 250 gives 0.25 on a 0..1000 slider.
    // A change fires only when that differs from the stored value.
    if(component != null && val.doubleValue() != component.getValue() / scale) {
      val = component.getValue() / scale;
      firePropertyChange();
    }
  }
}
