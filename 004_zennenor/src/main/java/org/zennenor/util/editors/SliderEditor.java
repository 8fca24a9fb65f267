/*
 * The slider's range and scale are fixed from the value current when the slider is first built.
 * After that, setValue moves the slider, and slider moves update the value and fire a property
 * change. disposeEditor drops the slider, so the next request builds one for the then-current
 * value.
 */
package org.zennenor.util.editors;

import java.awt.Component;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.zennenor.util.BaseEditor;

/**
 * Edits a Double with a slider whose position is the value times 1000 for values in [0, 1],
 * and the value itself otherwise.
 */
public class SliderEditor extends BaseEditor implements ChangeListener {
    private JSlider slider;
    private Double value;
    private double scale = 1000.0;

    public SliderEditor() {
        this.slider = null;
        this.value = new Double(0.0);
    }

    /**
     * The argument is ignored in every case.
     */
    public final void setOptions(final String s) {
        if (s != null && s != "") {
            return;
        }
    }

    public Component getCustomEditor() {
        if (this.slider == null) {
            final double doubleValue;
            // For 0.25 the range is 0 to 1000 at position 250. For 7.6 it is 0 to 8 at 7, and for
            // -3.2 it is -4 to 0 at -3, since the cast drops the fraction.
            if ((doubleValue = this.value) <= 1.0 && doubleValue >= 0.0) {
                this.slider = new JSlider(0, 1000, (int)(doubleValue * 1000.0));
            }
            else if (doubleValue > 0.0) {
                this.slider = new JSlider(0, (int)doubleValue + 1, (int)doubleValue);
            }
            else if (doubleValue < 0.0) {
                this.slider = new JSlider((int)doubleValue - 1, 0, (int)doubleValue);
            }
            // The scale stays as chosen here. A slider built for 0.5 that later gets setValue(3.0)
            // is asked for position 3000, beyond its 1000 maximum.
            this.scale = (doubleValue <= 1.0 && doubleValue >= 0.0) ? 1000.0 : 1.0;
            this.slider.addChangeListener(this);
        }
        return this.slider;
    }

    public final void disposeEditor() {
        if (this.slider != null) {
            this.slider.removeChangeListener(this);
            this.slider = null;
        }
    }

    public boolean supportsCustomEditor() {
        return true;
    }

    public String getAsText() {
        return this.value.toString();
    }

    public Object getValue() {
        return this.value;
    }

    /**
     * Any object whose toString parses as a double is accepted, such as the string "0.5".
     */
    public void setValue(Object value) {
        if (!(value instanceof Double)) {
            value = Double.valueOf(value.toString());
        }
        this.value = (Double)value;
        if (this.slider != null) {
            // Moving the slider here triggers stateChanged. Because the position is truncated,
            // 0.2505 becomes position 250 and the value is rewritten as 0.25, with an event.
            this.slider.setValue((int)(this.scale * this.value));
        }
    }

    public void stateChanged(final ChangeEvent changeEvent) {
        if (this.slider != null && this.value != this.slider.getValue() / this.scale) {
            // The slider position is read back as thousandths for the [0, 1] range, e.g. 250 becomes 0.25,
            // and as whole values otherwise.
            this.value = new Double(this.slider.getValue() / this.scale);
            this.firePropertyChange();
        }
    }
}
