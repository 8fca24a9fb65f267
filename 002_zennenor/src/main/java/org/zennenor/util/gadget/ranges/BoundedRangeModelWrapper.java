/*
 * Adapts an int-based Swing BoundedRangeModel to the double range interface. Setters cast doubles
 * to int and forward them; getters widen the ints. Listeners are registered directly on the
 * wrapped model, so its change events reach them without this wrapper in between.
 */
package org.zennenor.util.gadget.ranges;

import javax.swing.BoundedRangeModel;
import javax.swing.event.ChangeListener;

public class BoundedRangeModelWrapper implements DoubleRangeModel {

  BoundedRangeModel model;
  
  public BoundedRangeModelWrapper(BoundedRangeModel m){
    model = m;
  }
  public BoundedRangeModel getModel(){ return model; }
  
  public double getMinimum() {
    return model.getMinimum();
  }

  public void setMinimum(double minimum) {
    // The cast truncates toward zero: 2.9 becomes 2 and -2.9 becomes -2. The same holds for every
    // setter here.
    model.setMinimum((int)minimum);
  }

  public double getMaximum() {
    return model.getMaximum();
  }

  public void setMaximum(double maximum) {
    model.setMaximum((int)maximum);
  }

  public double getValue() {
    return model.getValue();
  }

  public void setValue(double value) {
    model.setValue((int)value);
  }

  public void setValue(double value, double extent) {
    // The value is clamped first so the extent is clamped against the new value; both are set in
    // a single call.
    int min = model.getMinimum();
    int max = model.getMaximum();
    // Example: with min 0, max 100, value 95.7 and extent 20, v=95 and e=min(20, 5)=5.
    int v = Math.max(min, Math.min((int)value, max));
    int e = Math.max(0, Math.min((int)extent, max - v));
    // One call sets value and extent together and keeps the current adjusting flag.
    model.setRangeProperties(v, e, min, max, model.getValueIsAdjusting());
  }

  public void setValueIsAdjusting(boolean valueIsAdjusting) {
    model.setValueIsAdjusting(valueIsAdjusting);
  }

  public boolean getValueIsAdjusting() {
    return model.getValueIsAdjusting();
  }

  public double getExtent() {
    return model.getExtent();
  }

  public void setExtent(double extent) {
    model.setExtent((int)extent);
  }

  public void setRangeProperties(
           double value, 
           double extent, 
           double min, 
           double max, 
           boolean adjusting) 
  {
    model.setRangeProperties((int)value, (int)extent, (int)min, (int)max, adjusting);
  }

  public String getLabel(double value) {
    // Labels show the truncated integer without formatting, so 3.8 becomes "3".
    return ""+(int)value;
  }
  public void addChangeListener(ChangeListener l) {
    model.addChangeListener(l);
  }
  public void removeChangeListener(ChangeListener l) {
    model.removeChangeListener(l);
  }
}
