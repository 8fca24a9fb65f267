/*
 * Slider value source whose maximum defaults to 1.0.
 */
package org.zennenor.util.view.widgets;

public abstract class SliderModel {
  public double getMaximum() {
    return 1.0;
  }

  public abstract double getValue();

  public abstract void setValue(double val);
}
