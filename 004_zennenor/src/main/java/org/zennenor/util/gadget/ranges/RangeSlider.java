/*
 * Holds a two-ended range within a minimum and maximum and draws it through a RangeSliderUI,
 * serving as its own model. The value and extent setters all go through setValueAndExtent, which
 * clamps the pair; only a real change notifies the change listeners and repaints. Mouse input goes
 * to a RangeSliderMouseHandler built around the UI object. Keys are bound to RangeSliderAction
 * instances chosen by step and block. Listeners are also told when valueIsAdjusting flips.
 */
package org.zennenor.util.gadget.ranges;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.text.NumberFormat;

import javax.accessibility.AccessibleContext;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * A slider with two thumbs selecting the range [value, value+extent] within [minimum, maximum].
 * Its model is itself.
 */
public class RangeSlider extends JComponent {
  private final int orientation;
  private double minimum, maximum, value, extent;
  private boolean valueIsAdjusting;
  private final RangeSliderUI ui;
  private final EventListenerList changeListeners = new EventListenerList();
  /**
   * Shared by every RangeSlider; each constructor sets it again to show at most two fraction
   * digits.
   */
  private static final NumberFormat format = NumberFormat.getNumberInstance();

  public RangeSlider(int orientation) {
    this(orientation, 0.0, 1.0, 0.0, 1.0);
  }

  public RangeSlider(double minimum, double maximum, double value, double extent) {
    this(SwingConstants.HORIZONTAL, minimum, maximum, value, extent);
  }

  private RangeSlider(int orientation, double minimum, double maximum, double value, double extent) {
    this.orientation = orientation;
    this.minimum = minimum;
    this.maximum = maximum;
    this.value = value;
    this.extent = extent;
    ui = new RangeSliderUI(this);
    RangeSliderMouseHandler handler = new RangeSliderMouseHandler(ui);
    addMouseListener(handler);
    addMouseMotionListener(handler);
    setFocusable(true);
    // The key pointing toward larger values gets +1: up for a vertical slider, right for a
    // horizontal one.
    int less = orientation == SwingConstants.VERTICAL ? KeyEvent.VK_DOWN : KeyEvent.VK_LEFT;
    int more = orientation == SwingConstants.VERTICAL ? KeyEvent.VK_UP : KeyEvent.VK_RIGHT;
    bindKey(less, -1, false);
    bindKey(more, 1, false);
    bindKey(KeyEvent.VK_PAGE_DOWN, -1, true);
    bindKey(KeyEvent.VK_PAGE_UP, 1, true);
    bindKey(KeyEvent.VK_HOME, -2, false);
    bindKey(KeyEvent.VK_END, 2, false);
    format.setMaximumFractionDigits(2);
  }

  private void bindKey(int key, int step, boolean block) {
    // The name joins step and block, so step -1 with block true gives "range-1true" and each of
    // the six bindings has its own action key.
    String name = "range" + step + block;
    getInputMap().put(KeyStroke.getKeyStroke(key, 0), name);
    getActionMap().put(name, new RangeSliderAction(step, block));
  }

  public RangeSliderUI getRangeSliderUI() {
    return ui;
  }

  public RangeSlider getModel() {
    return this;
  }

  public int getOrientation() {
    return orientation;
  }

  public double getMinimum() {
    return minimum;
  }

  public double getMaximum() {
    return maximum;
  }

  public double getValue() {
    return value;
  }

  public double getExtent() {
    return extent;
  }

  /**
   * The extent is kept, so near the maximum clamping moves the value rather than shrinking the
   * range.
   */
  public void setValue(double v) {
    setValueAndExtent(v, extent);
  }

  public void setExtent(double e) {
    setValueAndExtent(value, e);
  }

  public void setRange(double v, double e) {
    setValueAndExtent(v, e);
  }

  /** The range is kept within the minimum and maximum. */
  public void setValueAndExtent(double v, double e) {
    // The extent is clamped first, then the value. With minimum 0 and maximum 10, (8, 4) gives e =
    // 4 and v = max(0, min(8, 6)) = 6, so the range is [6, 10]. A negative extent becomes 0.
    e = Math.max(0, Math.min(e, maximum - minimum));
    v = Math.max(minimum, Math.min(v, maximum - e));
    // An unchanged clamped result, for example from dragging past an end, sends no event and
    // causes no repaint.
    if (v == value && e == extent) {
      return;
    }
    value = v;
    extent = e;
    fireStateChanged();
    repaint();
  }

  public String formatValue(double v) {
    return format.format(v);
  }

  public boolean getValueIsAdjusting() {
    return valueIsAdjusting;
  }

  public void setValueIsAdjusting(boolean b) {
    if (valueIsAdjusting != b) {
      valueIsAdjusting = b;
      fireStateChanged();
    }
  }

  public void addChangeListener(ChangeListener l) {
    changeListeners.add(ChangeListener.class, l);
  }

  public void removeChangeListener(ChangeListener l) {
    changeListeners.remove(ChangeListener.class, l);
  }

  protected void fireStateChanged() {
    ChangeEvent e = new ChangeEvent(this);
    // The listeners are copied into an array before the loop, so a listener may remove itself
    // while being notified.
    ChangeListener[] ls = (ChangeListener[]) changeListeners.getListeners(ChangeListener.class);
    for (int i = 0; i < ls.length; i++) {
      ls[i].stateChanged(e);
    }
  }

  public Dimension getPreferredSize() {
    // A preferred size set explicitly wins; otherwise the slider is 14 pixels across and 100 along
    // its track.
    if (isPreferredSizeSet()) {
      return super.getPreferredSize();
    }
    return orientation == SwingConstants.VERTICAL ? new Dimension(14, 100) : new Dimension(100, 14);
  }

  public Dimension getMinimumSize() {
    return orientation == SwingConstants.VERTICAL ? new Dimension(14, 30) : new Dimension(30, 14);
  }

  public Dimension getMaximumSize() {
    // Unbounded along the track so layouts can stretch it; fixed at 14 pixels across.
    return orientation == SwingConstants.VERTICAL ? new Dimension(14, Short.MAX_VALUE)
        : new Dimension(Short.MAX_VALUE, 14);
  }

  protected void paintComponent(Graphics g) {
    ui.paint(g);
  }

  public AccessibleContext getAccessibleContext() {
    // Created once, on first request, and reused afterwards.
    if (accessibleContext == null) {
      accessibleContext = new RangeSliderAccessible(this);
    }
    return accessibleContext;
  }
}
