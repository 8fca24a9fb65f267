/*
 * Recomputes the rectangles of the track, the range and the two thumbs on every paint, from the
 * slider's size, insets and values, then fills them. Positions and values convert linearly across
 * the track, which is inset by one thumb width at each end so that thumbs at the limits stay
 * inside the component. pressedPart, dragging and the scroll timer hold state for input handling;
 * while the timer runs it calls scrollBy every 100 milliseconds.
 */
package org.zennenor.util.gadget.ranges;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingConstants;
import javax.swing.Timer;

/**
 * Lays out and paints a RangeSlider: the track, the range, a thumb below the range's lower end and
 * one above its upper end. Values grow rightward, or upward when vertical.
 */
public class RangeSliderUI {
  static final int THUMB = 6;

  final RangeSlider slider;
  final Rectangle trackRect = new Rectangle();
  final Rectangle lowerThumbRect = new Rectangle();
  final Rectangle upperThumbRect = new Rectangle();
  final Rectangle rangeRect = new Rectangle();
  /** 0 none, 1 the range, 2 the lower thumb, 3 the upper thumb. */
  int pressedPart = 0;
  boolean dragging = false;
  final Scroller scroller = new Scroller();
  final Timer scrollTimer = new Timer(100, scroller);

  /** Repeats scrolling while the mouse is held beside the range. */
  final class Scroller implements ActionListener {
    int direction;

    public void actionPerformed(ActionEvent e) {
      scrollBy(direction);
    }
  }

  RangeSliderUI(RangeSlider slider) {
    this.slider = slider;
  }

  boolean isInverted() {
    return false;
  }

  private boolean vertical() {
    return slider.getOrientation() == SwingConstants.VERTICAL;
  }

  private double span() {
    double s = slider.getMaximum() - slider.getMinimum();
    // An empty or reversed span counts as 1 so the conversions below never divide by zero.
    return s <= 0 ? 1 : s;
  }

  void layout() {
    Insets in = slider.getInsets();
    int w = slider.getWidth() - in.left - in.right;
    int h = slider.getHeight() - in.top - in.bottom;
    if (vertical()) {
      trackRect.setBounds(in.left, in.top + THUMB, w, Math.max(1, h - 2 * THUMB));
      // Vertically, larger values have smaller y, so hi lies above lo. The range runs from hi down
      // to lo, and the upper thumb sits just above hi.
      int lo = yPosition(slider.getValue());
      int hi = yPosition(slider.getValue() + slider.getExtent());
      lowerThumbRect.setBounds(trackRect.x, lo, w, THUMB);
      upperThumbRect.setBounds(trackRect.x, hi - THUMB, w, THUMB);
      rangeRect.setBounds(trackRect.x, hi, w, lo - hi);
    } else {
      trackRect.setBounds(in.left + THUMB, in.top, Math.max(1, w - 2 * THUMB), h);
      // Example: width 112 with no insets gives a track from x 6, 100 wide. With minimum 0,
      // maximum 10, value 2 and extent 3, lo = 26 and hi = 56. The lower thumb then covers 20 to
      // 26, the range 26 to 56 and the upper thumb 56 to 62.
      int lo = xPosition(slider.getValue());
      int hi = xPosition(slider.getValue() + slider.getExtent());
      lowerThumbRect.setBounds(lo - THUMB, trackRect.y, THUMB, h);
      upperThumbRect.setBounds(hi, trackRect.y, THUMB, h);
      rangeRect.setBounds(lo, trackRect.y, hi - lo, h);
    }
  }

  private int xPosition(double v) {
    return trackRect.x + (int) Math.round((v - slider.getMinimum()) / span() * trackRect.width);
  }

  private int yPosition(double v) {
    return trackRect.y + trackRect.height - (int) Math.round((v - slider.getMinimum()) / span() * trackRect.height);
  }

  /**
   * The inverse of xPosition, without rounding or clamping: a point beside the track gives a value
   * outside [minimum, maximum].
   */
  double valueForXPosition(int x) {
    return slider.getMinimum() + (double) (x - trackRect.x) / trackRect.width * span();
  }

  double valueForYPosition(int y) {
    return slider.getMinimum() + (double) (trackRect.y + trackRect.height - y) / trackRect.height * span();
  }

  void scrollBy(int direction) {
    // A scroll moves by one block.
    blockBy(direction);
  }

  void stepBy(int direction) {
    // Moves by one hundredth of the span, for example 0.1 when the span is 10. The range keeps its
    // extent.
    slider.setValue(slider.getValue() + direction * span() / 100);
  }

  void blockBy(int direction) {
    // Moves the whole range by its extent, and by at least one hundredth of the span. Value 2 with
    // extent 3 goes to 5.
    slider.setValue(slider.getValue() + direction * Math.max(slider.getExtent(), span() / 100));
  }

  void paint(Graphics g) {
    // Laying out on each paint picks up size and value changes without any other notification.
    layout();
    g.setColor(slider.isEnabled() ? Color.LIGHT_GRAY : Color.WHITE);
    // The track fill extends one thumb width past each end of trackRect so that thumbs at the
    // limits sit on it.
    g.fillRect(trackRect.x - (vertical() ? 0 : THUMB), trackRect.y - (vertical() ? THUMB : 0), vertical() ? trackRect.width
        : trackRect.width + 2 * THUMB, vertical() ? trackRect.height + 2 * THUMB : trackRect.height);
    // The range is drawn gray while it is pressed.
    g.setColor(pressedPart == 1 ? Color.GRAY : new Color(0x9999cc));
    g.fillRect(rangeRect.x, rangeRect.y, rangeRect.width, rangeRect.height);
    g.setColor(Color.DARK_GRAY);
    g.fillRect(lowerThumbRect.x, lowerThumbRect.y, lowerThumbRect.width, lowerThumbRect.height);
    g.fillRect(upperThumbRect.x, upperThumbRect.y, upperThumbRect.width, upperThumbRect.height);
  }
}
