package org.zennenor.util.gadget.ranges;

public class DefaultDoubleRangeModel extends AbstractDoubleRangeModel {
  
  public DefaultDoubleRangeModel(){
    super();
  }

  /**
   * The fields are assigned without clamping and no event is sent, so the caller must keep min <=
   * value <= value+extent <= max.
   */
  public DefaultDoubleRangeModel(double value, double extent, double minimum, double maximum){
    super();
    _value=value;
    _extent=extent;
    _min=minimum;
    _max=maximum;
  }
  
  public String toString() {
    return "DefaultDoubleRangeModel["+_min+"<="+_value+"<="+(_value+_extent)+"<="+_max+"]";
  }

  public double getValue() {return _value;}
  public double getExtent() {return _extent;}
  public double getMinimum() {return _min;}
  public double getMaximum() {return _max;}
  public boolean getValueIsAdjusting() {return _isAdjusting;}

  /**
   * Set the model's current value.  The new value is pinned to the
   * range min .. max - extent, and a ChangeEvent is sent to all
   * listeners if anything changed.
   * 
   * @param n the model's new value
   * @see #setRangeProperties
   * @see #addChangeListener
   */
  public void setValue(double n) {
    double newValue = Math.max(n, _min);
    // With min 0, max 100 and extent 30, setValue(90) gives 70; an extent wider than the range can
    // push the value below min, which setRangeProperties then lowers.
    if ((newValue + _extent) > _max) {
      newValue = _max - _extent;
    }
    setRangeProperties(newValue, _extent, _min, _max, _isAdjusting);
  }

  /**
   * Sets the extent to n after ensuring that n is >= 0 and
   * can't be used to be superimposed on the maximum.
   * For example, if 
   * the value is currently 10, the minimum is 0 and 
   * the maximum is 20, then <i>extent</i> will be pinned 
   * to the range 0..10.
   * 
   * @see #setRangeProperties
   * @see #addChangeListener
   */
  public void setExtent(double n){
    double newExtent = Math.max(0, n);
    if ((_value + newExtent) > _max) {
      newExtent = _max - _value;
    }
    setRangeProperties(_value, newExtent, _min, _max, _isAdjusting);
  }
  
  /**
   * Sets the current value and extent of the model together.
   * 
   * @see #setRangeProperties
   * @see #addChangeListener
   * @see #getValue
   */
  public void setValue(double n, double e){
    double newValue = Math.max(n, _min);
    double newExtent = Math.max(0, e);
    if ((newValue + newExtent) > _max) {
      newExtent = _max - newValue;
    }
    setRangeProperties(newValue, newExtent, _min, _max, _isAdjusting);
  }

  public void setMinimum(double n){
    // Raising the minimum drags the maximum and value up with it: min 0, value 10, extent 20, max
    // 100 and setMinimum(120) give 120, 120, 0, 120.
    double newMax = Math.max(n, _max);
    double newValue = Math.max(n, _value);
    double newExtent =  Math.min(newMax - newValue, _extent);
    setRangeProperties(newValue, newExtent, n, newMax, _isAdjusting);
  }
  
  public void setMaximum(double n) {
    // Lowering the maximum drags the minimum and value down with it, and the extent shrinks to
    // fit.
    double newMin = Math.min(n, _min);
    double newValue = Math.min(n, _value);
    double newExtent = Math.min(n - newValue, _extent);
    setRangeProperties(newValue, newExtent, newMin, n, _isAdjusting);
  }
  public void setValueIsAdjusting(boolean b) {
    setRangeProperties(_value, _extent, _min, _max, b);
  }
  
  /**
   * {@inheritDoc}
   * <p>
   * This method clamps the value to a valid range.  But
   * it does allow minimum == maximum.
   */
  public void setRangeProperties(double newValue, double newExtent, double newMin, double newMax, boolean adjusting) {

    // Order matters: min is first capped at max, then the bounds stretch to include the value,
    // which is never moved, and only then is the extent trimmed.
    if ( newMin > newMax) {
      newMin = newMax;
    }
    if ( newValue > newMax) {
      newMax = newValue;
    }
    if ( newValue < newMin) {
      newMin = newValue;
    }
  
    if ( newExtent + newValue > newMax) {
      newExtent = newMax - newValue;
    }
  
    // Applied last, so a negative extent or a value sitting at max leaves an empty selection.
    if ( newExtent < 0 ) {
      newExtent = 0.0;
    }

    // Exact comparison of doubles: a call that repeats the current state fires nothing, and any
    // difference fires one event.
    boolean changeOccurred = (newValue != _value 
                              || newExtent != _extent 
                              || newMin != _min 
                              || newMax != _max 
                              || adjusting != _isAdjusting) ? true : false;

    if ( changeOccurred ) {
      _value = newValue;
      _extent = newExtent;
      _min = newMin;
      _max = newMax;
      _isAdjusting = adjusting;
  
      fireStateChanged();
    }
  }

  private double _value = 0.0;
  private double _extent = 0.0;
  private double _min = 0.0;
  /**
   * By default the range is 0..100 with an empty selection at 0.
   */
  private double _max = 100.0;
  private boolean _isAdjusting = false;
}
