/*
 * Supplies the listener bookkeeping and value formatting shared by range models, and leaves the
 * range state itself to subclasses, which call fireStateChanged after changing that state so that
 * each registered ChangeListener hears of it.
 */
package org.zennenor.util.gadget.ranges;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

public abstract class BaseRangeModel
implements RangeModel {
    private EventListenerList listeners = new EventListenerList();
    private NumberFormat numberFormat = DecimalFormat.getNumberInstance();

    public BaseRangeModel() {
        // Values print with at most three decimal places in the default locale's number format, so
        // 2.71828 formats as 2.718.
        this.numberFormat.setMaximumFractionDigits(3);
    }

    public final String formatValue(double d) {
        return this.numberFormat.format(d);
    }

    public final void addChangeListener(ChangeListener changeListener) {
        this.listeners.add(ChangeListener.class, changeListener);
    }

    public final void removeChangeListener(ChangeListener changeListener) {
        this.listeners.remove(ChangeListener.class, changeListener);
    }

    public final void fireStateChanged() {
        ChangeEvent changeEvent = new ChangeEvent(this);
        Object[] listenerList = this.listeners.getListenerList();
        // The list holds class and listener pairs and is walked from the end, so the most recently
        // added listener is told first; all listeners share one event object.
        for (int i = listenerList.length - 2; i >= 0; i -= 2) {
            if (listenerList[i] != ChangeListener.class) continue;
            ((ChangeListener)listenerList[i + 1]).stateChanged(changeEvent);
        }
    }
}
