/*
 * Holds one tool tip that all callers share and shows it in a popup at a point given relative to
 * the component set last. Each showTip hides the previous popup first, so at most one is visible.
 * Nothing is shown when no component is set or when that component is not on screen.
 */
package org.zennenor.util.gadget.ranges;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;

/**
 * The tip that shows the values of the slider being dragged; one is shared by all sliders.
 */
final class RangeSliderTooltip {
  private static RangeSliderTooltip instance;
  private final JToolTip tip = new JToolTip();
  private JComponent component;
  private Popup popup;

  static RangeSliderTooltip GetInstance() {
    if (instance == null) {
      instance = new RangeSliderTooltip();
    }
    return instance;
  }

  JComponent getComponent() {
    return component;
  }

  void setComponent(JComponent c) {
    component = c;
  }

  void setText(String text) {
    tip.setTipText(text);
  }

  Dimension getSize() {
    return tip.getPreferredSize();
  }

  /** @param x, y relative to the component */
  void showTip(int x, int y) {
    hideTip();
    if (component == null || !component.isShowing()) {
      return;
    }
    Point p = new Point(x, y);
    // Popups are placed in screen coordinates, so the component-relative point is converted first.
    SwingUtilities.convertPointToScreen(p, component);
    popup = PopupFactory.getSharedInstance().getPopup(component, tip, p.x, p.y);
    popup.show();
  }

  void hideTip() {
    if (popup != null) {
      popup.hide();
      popup = null;
    }
  }
}
