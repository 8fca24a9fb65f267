/*
 * Holds the parts shared by double range models: a number format that labels values with at most
 * three fraction digits, and a ChangeListener registry. Subclasses call fireStateChanged after
 * they change state.
 */
package org.zennenor.util.gadget.ranges;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

public abstract class AbstractDoubleRangeModel implements DoubleRangeModel {
  protected EventListenerList _listenerList = new EventListenerList();
  protected NumberFormat format;

  public AbstractDoubleRangeModel(){
    format = DecimalFormat.getNumberInstance();
    format.setMaximumFractionDigits(3);
  }
  
  public String getLabel(double d) {
    return format.format(d);
  }
  
  public void addChangeListener(ChangeListener l) {
    _listenerList.add(ChangeListener.class, l);
  }

  public void removeChangeListener(ChangeListener l) {
    _listenerList.remove(ChangeListener.class, l);
  }

  public void fireStateChanged() {
    ChangeEvent changeEvent = new  ChangeEvent(this);
    Object[] listeners = _listenerList.getListenerList();
    // EventListenerList keeps a flat array of (class, listener) pairs, so stepping by two from the
    // end visits each listener, newest first. One event object is shared by all of them.
    for ( int i = listeners.length-2; i>=0; i-=2 ) {
      if ( listeners[i]==ChangeListener.class ) {
        ((ChangeListener)listeners[i+1]).stateChanged(changeEvent);
      }
    }
  }
}
