/*
 * Turns mouse input on a range slider into model changes, through state it shares with its
 * RangeSliderUI: pressedPart (0 track, 1 range, 2 lower thumb, 3 upper thumb), dragging, the
 * thumb, range and track rectangles, and the scroll timer. A press records the point and grab
 * offset and picks a part, or on the bare track scrolls once toward the press and may start the
 * timer. Drags map the mouse to a new value, damped by distance from the track, and show the
 * shared tooltip. A release resets this state and turns a double click on the range into a
 * full-range selection.
 */
package org.zennenor.util.gadget.ranges;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.SwingConstants;
import javax.swing.event.MouseInputAdapter;

/** <p>Mouse handler that drags the thumbs and the range of a range slider
 * and scrolls it on clicks beside the range.</p>
 */
final public
  class RangeSliderMouseHandler
  extends MouseInputAdapter
{
  // Instance Fields
  // ///////////////////////////////////////////////////////////////////////////
  private
    final
  RangeSliderUI sliderUI;

  /**
   * Distance from the pressed thumb's leading edge to the press point along the slider axis,
   * subtracted during drags so the thumb does not jump to the cursor; zeroed on release.
   */
  private
    transient
  int grabOffset;

  /**
   * Last press or drag position; canMove compares it with the range rectangle.
   */
  private
    transient
  int pressX;

  private
    transient
  int pressY;
  // Constructor
  // ///////////////////////////////////////////////////////////////////////////
  public
  RangeSliderMouseHandler( final RangeSliderUI UI )
  {
    this.sliderUI = UI;
  }
  // Concrete Overrides
  // ///////////////////////////////////////////////////////////////////////////
  @Override
  public final void mouseReleased( final MouseEvent me )
  {
    if ( !this.sliderUI.slider.isEnabled() )
      return;

    // Both are read before the reset below, because the double-click test needs the part and drag
    // state of the gesture that just ended.
    final int slct = this.sliderUI.pressedPart;
    final boolean wasDragging = this.sliderUI.dragging;

    this.grabOffset = 0;
    this.sliderUI.scrollTimer.stop();
    final RangeSlider rs = this.sliderUI.slider;
    this.sliderUI.slider.setValueIsAdjusting( false );
    this.sliderUI.dragging = false;
    this.sliderUI.pressedPart = 0;

    final RangeSliderTooltip tooltip = RangeSliderTooltip.GetInstance();
    // The tooltip is one shared instance, so it is hidden only while it belongs to this slider.
    if ( tooltip.getComponent() == this.sliderUI.slider ) tooltip.hideTip();

    // A double click without dragging on the range (part 1) selects the whole scale: the value
    // becomes the minimum and the extent max minus min, e.g. 0 and 100 for a 0..100 slider.
    if ( !wasDragging && me.getClickCount() == 2 )
      switch ( slct )
      {
        case 1 :
          this.sliderUI.slider.getModel()
            .setValueAndExtent(
              this.sliderUI.slider.getMinimum(),
              this.sliderUI.slider.getMaximum()
                - this.sliderUI.slider.getMinimum()
            );
          this.sliderUI.dragging = false;
          return;
        default :
          break;
      }

    this.sliderUI.dragging = false;
    this.sliderUI.slider.repaint();
  }

  @Override
  public final void mousePressed( final MouseEvent me )
  {
    if ( !this.sliderUI.slider.isEnabled() )
      return;

    this.pressX = me.getX();
    this.pressY = me.getY();

    if ( this.sliderUI.slider.isRequestFocusEnabled() )
      this.sliderUI.slider.requestFocus();

    // Thumbs are tested before the range, so where they overlap the range rectangle a press grabs
    // a thumb rather than the whole range.
    if ( this.sliderUI.lowerThumbRect.contains( this.pressX, this.pressY ) )
    {
      switch ( this.sliderUI.slider.getOrientation() )
      {
        case SwingConstants.VERTICAL :
          this.grabOffset = this.pressY - this.sliderUI.lowerThumbRect.y;

          break;
        case SwingConstants.HORIZONTAL :
          this.grabOffset = this.pressX - this.sliderUI.lowerThumbRect.x;

          break;
      }

      this.sliderUI.pressedPart = 2;
      this.sliderUI.slider.setValueIsAdjusting( true );

      return;
    }
    else if ( this.sliderUI.upperThumbRect.contains(
      this.pressX,
      this.pressY
    ) )
    {
      switch ( this.sliderUI.slider.getOrientation() )
      {
        case SwingConstants.VERTICAL :
          this.grabOffset = this.pressY - this.sliderUI.upperThumbRect.y;

          break;
        case SwingConstants.HORIZONTAL :
          this.grabOffset = this.pressX - this.sliderUI.upperThumbRect.x;

          break;
      }

      this.sliderUI.pressedPart = 3;
      this.sliderUI.slider.setValueIsAdjusting( true );

      return;
    }
    else if ( this.sliderUI.rangeRect.contains( this.pressX, this.pressY ) )
    {
      switch ( this.sliderUI.slider.getOrientation() )
      {
        case SwingConstants.VERTICAL :
          // A range press measures its offset from the lower thumb, not from the range rectangle.
          this.grabOffset = this.pressY - this.sliderUI.lowerThumbRect.y;

          break;
        case SwingConstants.HORIZONTAL :
          this.grabOffset = this.pressX - this.sliderUI.lowerThumbRect.x;

          break;
      }

      this.sliderUI.pressedPart = 1;
      this.sliderUI.slider.setValueIsAdjusting( true );

      return;
    }

    // Past this point the press hit none of the parts, so the click scrolls the range toward the
    // press point.
    this.sliderUI.pressedPart = 0;
    this.sliderUI.slider.setValueIsAdjusting( true );

    int dir;
    final Dimension size = this.sliderUI.slider.getSize();
    // dir is +1 toward larger values. Vertical sliders grow upward, so a press above the middle
    // gives +1; horizontal ones grow rightward, so a press left of the middle gives -1; inversion
    // flips both. Example: rangeRect x=100 width=40 puts the middle at 120, so a press at x=50
    // gives -1.
    switch ( this.sliderUI.slider.getOrientation() )
    {
      case SwingConstants.VERTICAL :
        // With an empty lower thumb rectangle the component's own centre is the dividing line
        // instead of the range centre.
        if ( this.sliderUI.lowerThumbRect.isEmpty() )
        {
          final int middle = size.height / 2;
          if ( !this.sliderUI.isInverted() )
            dir = ( this.pressY < middle ) ? 1 : -1;
          else
            dir = ( this.pressY < middle ) ? -1 : 1;
        }
        else
        {
          final int middle = this.sliderUI.rangeRect.y
            + this.sliderUI.rangeRect.height / 2;
          if ( !this.sliderUI.isInverted() )
            dir = ( this.pressY < middle ) ? 1 : -1;
          else
            dir = ( this.pressY < middle ) ? -1 : 1;
        }

        break;
      case SwingConstants.HORIZONTAL :
        if ( this.sliderUI.lowerThumbRect.isEmpty() )
        {
          final int middle = size.width / 2;
          if ( !this.sliderUI.isInverted() )
            dir = ( this.pressX < middle ) ? -1 : 1;
          else
            dir = ( this.pressX < middle ) ? 1 : -1;
        }
        else
        {
          final int middle = this.sliderUI.rangeRect.x
            + this.sliderUI.rangeRect.width / 2;
          if ( !this.sliderUI.isInverted() )
            dir = ( this.pressX < middle ) ? -1 : 1;
          else
            dir = ( this.pressX < middle ) ? 1 : -1;
        }

        break;
      default :
        dir = 1;
    }

    // The first step is taken at once, before any timer is started.
    this.sliderUI.scrollBy( dir );

    // Keep scrolling while the button is held beside the range.
    final Rectangle thumbRect = this.sliderUI.rangeRect;

    if ( thumbRect.contains( this.pressX, this.pressY ) )
      return;

    if ( !canMove( dir ) )
      return;

    // Stop before changing the direction so the timer restarts with the new one.
    this.sliderUI.scrollTimer.stop();
    this.sliderUI.scroller.direction = dir;
    this.sliderUI.scrollTimer.start();
  }

  /**
   * Reports whether repeated scrolling in dir should go on: the last recorded point must still lie
   * beyond the range edge facing dir, and the model must have room, meaning value+extent below the
   * maximum for +1 and value above the minimum for -1. Example: horizontal, not inverted,
   * rangeRect x=100 width=40, dir +1 needs pressX above 140.
   */
  public final boolean canMove( final int dir )
  {
    final Rectangle thumbRect = this.sliderUI.rangeRect;

    if ( this.sliderUI.slider.getOrientation() == SwingConstants.VERTICAL )
    {
      if ( this.sliderUI.isInverted() ? dir < 0 : dir > 0 )
      {
        if ( thumbRect.y <= this.pressY )
          return false;
      }
      else if ( thumbRect.y + thumbRect.height >= this.pressY )
        return false;
    }
    else
    {
      if ( this.sliderUI.isInverted() ? dir < 0 : dir > 0 )
      {
        if ( thumbRect.x + thumbRect.width >= this.pressX )
          return false;
      }
      else if ( thumbRect.x <= this.pressX )
        return false;

    }
    if ( dir > 0 && this.sliderUI.slider.getValue()
      + this.sliderUI.slider.getExtent() >= this.sliderUI.slider.getMaximum() )
      return false;
    if ( dir < 0 && this.sliderUI.slider.getValue() <= this.sliderUI.slider
      .getMinimum() )
      return false;

    return true;
  }

  @Override
  public final void mouseDragged( final MouseEvent me )
  {
    if ( !this.sliderUI.slider.isEnabled() )
      return;

    // The point is stored even when no part is pressed, so canMove sees the latest position.
    this.pressX = me.getX();
    this.pressY = me.getY();

    double halfThumbMillis;
    // Drags that began on the bare track don't move thumbs or the range.
    if ( this.sliderUI.pressedPart == 0 )
      return;

    this.sliderUI.dragging = true;
    // The pressed thumb follows the mouse
    final Rectangle r =
      ( this.sliderUI.pressedPart == 2 )
        ? this.sliderUI.lowerThumbRect
        : this.sliderUI.upperThumbRect;

    // Move the thumb to the mouse position, limited to the track.
    final RangeSlider s = this.sliderUI.slider;
    // Ends up 1 only when the upper thumb is pressed, and 0 for the range and the lower thumb.
    int switched = 0;
    if ( this.sliderUI.pressedPart == 3 )
      switched = ( switched == 0 ) ? 1 : 0;

    if ( this.sliderUI.slider.getOrientation() == SwingConstants.VERTICAL )
    { // // VERTICAL
      int newY = me.getY() - this.grabOffset;
      // The offset is one thumb height for the upper thumb and zero otherwise; the clamps below
      // keep newY between track.y - step and the track bottom minus step, so the measured edge
      // stays on the track.
      final int step =
        r.height
          * switched
          ;

      if ( newY < this.sliderUI.trackRect.y - step )
      {
        newY = this.sliderUI.trackRect.y - step;
      }
      if ( newY >
        this.sliderUI.trackRect.y + this.sliderUI.trackRect.height - 1 - step )
      {
        newY =
          this.sliderUI.trackRect.y + this.sliderUI.trackRect.height - 1
            - step;
      }
      // The lower thumb represents value, the upper represents
      // value+extent. The upper thumb is measured from its far edge.
      double newValue =
        this.sliderUI.valueForYPosition( newY + switched * step );

      // Damp the move quadratically by how far the mouse strays
      // beside the track.
      double val = 0;
      // Damping example: a mouse 50 pixels off the track gives 50*50/10000 = 0.25, so the value
      // moves 75% of the way toward the mouse. At 100 pixels or more it stays put.
      if ( me.getX() < this.sliderUI.trackRect.x )
        val = this.sliderUI.trackRect.x - me.getX();
      if ( me.getX() > ( this.sliderUI.trackRect.x + this.sliderUI.trackRect.width ) )
        val = me.getX() - ( this.sliderUI.trackRect.x + this.sliderUI.trackRect.width );
      val = Math.min( val, 100 );

      // 此处这种加速减速或许不必太复杂
      halfThumbMillis =
        val
          * val
          * ( s.getValue()
            - newValue )
          / 10000f
          + newValue;
      // Part 1 passes only the new value. Part 2 keeps the upper end fixed: value 20, extent 30
      // (upper 50) dragged to 25 gives extent 20-25+30=25, so the upper end stays 50. Part 3 sets
      // the extent to the new value minus the lower value, or, when dragged below the lower thumb,
      // collapses the range to zero extent at the new value.
      switch ( this.sliderUI.pressedPart )
      {
        case 1 :
          s.setValue( halfThumbMillis );
          break;
        case 2 :
          s.setValueAndExtent(
            halfThumbMillis,
            s.getValue()
              - halfThumbMillis
              + s.getExtent()
          );
          break;
        case 3 :
          final double vstep = halfThumbMillis - s.getValue();

          if ( vstep >= 0 )
          {
            s.setExtent( halfThumbMillis - s.getValue() );
          }
          else
          {
            s.setValueAndExtent( halfThumbMillis, 0 );
          }

          break;
        default :
          break;
      }
    }
    else
    { // HORIZONTAL
      int newX = me.getX() - this.grabOffset;
      // Unlike the vertical branch, the offset is one thumb width for parts 1 and 2 and zero for
      // the upper thumb.
      final int step =
        ( r.width * ( switched == 0 ? 1 : 0 ) );

      if ( newX < this.sliderUI.trackRect.x - step )
      {
        newX = this.sliderUI.trackRect.x - step;
      }
      if ( newX >
        this.sliderUI.trackRect.x + this.sliderUI.trackRect.width - 1 - step )
      {
        newX =
          this.sliderUI.trackRect.x + this.sliderUI.trackRect.width - 1
            - step;
      }
      // The lower thumb represents value, the upper represents
      // value+extent. The lower thumb is measured from its far edge.
      double newValue = this.sliderUI.valueForXPosition( newX + step );

      // Damp the move quadratically by how far the mouse strays
      // beside the track.
      double val = 0;
      // Same damping as the vertical branch, but measured by how far the mouse is above or below
      // the track.
      if ( me.getY() < this.sliderUI.trackRect.y )
        val = this.sliderUI.trackRect.y - me.getY();
      if ( me.getY() > ( this.sliderUI.trackRect.y + this.sliderUI.trackRect.height ) )
        val = me.getY() - ( this.sliderUI.trackRect.y + this.sliderUI.trackRect.height );
      val = Math.min( val, 100 );

      // 此处这种加速减速或许不必太复杂
      halfThumbMillis =
        val
          * val
          * ( s.getValue()
            - newValue )
          / 10000f
          + newValue;
      // Writes the value exactly as the vertical branch does.
      switch ( this.sliderUI.pressedPart )
      {
        case 1 :
          s.setValue( halfThumbMillis );
          break;
        case 2 :
          s.setValueAndExtent(
            halfThumbMillis,
            s.getValue()
              - halfThumbMillis
              + s.getExtent()
          );
          break;
        case 3 :
          final double vstep = halfThumbMillis - s.getValue();

          if ( vstep >= 0 )
          {
            s.setExtent( halfThumbMillis - s.getValue() );
          }
          else
          {
            s.setValueAndExtent( halfThumbMillis, 0 );
          }

          break;
        default :
          break;
      }
    }

    // Do mouse-dragged tips.
    // ************************************************************************
    final RangeSliderTooltip tooltip = RangeSliderTooltip.GetInstance();
    final String text;
    Rectangle hrp = null;

    // Range drags show both ends joined by '-', thumb drags show only the end being moved; the
    // text comes from the model's formatter.
    switch ( this.sliderUI.pressedPart )
    {
      case 1 :
        text =
          s.getModel().formatValue( s.getValue() )
            + '-'
            + s.getModel().formatValue( s.getValue()
              + s.getExtent() );
        break;
      case 2 :
        text =
          s.getModel().formatValue( s.getValue() );
        break;
      case 3 :
        text =
          s.getModel().formatValue( s.getValue()
            + s.getExtent() );
        break;
      default :
        text = "[]";
    }

    tooltip.setComponent( this.sliderUI.slider );
    tooltip.setText( text );

    final Dimension td = tooltip.getSize();
    // The tip follows the dragged thumb, or the whole range for part 1.
    final Rectangle hr =
      ( this.sliderUI.pressedPart == 3 )
        ? this.sliderUI.upperThumbRect
        : ( this.sliderUI.pressedPart == 2 )
          ? this.sliderUI.lowerThumbRect
          : this.sliderUI.rangeRect;

    final int x = me.getX(), y = me.getY();
    int xp = 0, yp = 0;

    // Horizontal sliders place the tip 10 pixels below the track, centred on the anchor: hr.x=100,
    // width 20 and a 60-pixel tip give xp = 100 + (20-60)/2 = 80. Vertical sliders put it just
    // right of the track, centred vertically on the anchor.
    if ( this.sliderUI.slider.getOrientation() == SwingConstants.HORIZONTAL )
    {
      yp = this.sliderUI.trackRect.y + this.sliderUI.trackRect.height + 10;
      xp = hr.x + ( hr.width - td.width ) / 2;
    }
    else
    {
      xp = this.sliderUI.trackRect.x + this.sliderUI.trackRect.width;
      yp = hr.y + ( hr.height - td.height ) / 2;
    }

    tooltip.showTip( xp, yp );
  }

  @Override
  public final void mouseMoved( final MouseEvent me )
  {
    // nothing
  }
}
