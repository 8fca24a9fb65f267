/*
 * Paints a two-thumb range slider with native platform artwork by calling a look-and-feel image
 * factory's slider track and thumb painters through reflection. paintContent draws the selected
 * span between the thumbs, paintTrack draws the whole track and paintThumb draws one thumb. Each
 * falls back to the superclass painting when its reflective call returns false. Preferred sizes
 * come from UIManager entries, with fixed defaults. The resolved classes and Method objects are
 * cached lazily in static fields shared by all instances.
 */
package org.zennenor.util.gadget.ranges;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.lang.reflect.Method;

import javax.swing.JSlider;
import javax.swing.UIManager;

public class AquaRangeSliderUI extends RangeSliderUI {
  static int kTickWidth = 3;
  static int kTickLength = 8;

  /**
   * Defaults used when UIManager has no "Slider.horizontalSize" or "Slider.verticalSize" entry.
   * The vertical size is the horizontal one with its axes swapped.
   */
  private static final Dimension MAC_PREFERRED_HORIZONTAL_SIZE = new Dimension(  190, 21);
  private static final Dimension MAC_PREFERRED_VERTICAL_SIZE   = new Dimension( 21, 190);

  public AquaRangeSliderUI(JRangeSlider jslid) {  super(jslid); }

  public Dimension getPreferredHorizontalSize() {    
    Dimension size = UIManager.getDimension("Slider.horizontalSize");
    if ( size==null ) size = MAC_PREFERRED_HORIZONTAL_SIZE;
    return size ;
  }
    
  public Dimension getPreferredVerticalSize() {
    Dimension size = UIManager.getDimension("Slider.verticalSize");
    if ( size==null ) size = MAC_PREFERRED_VERTICAL_SIZE;
    return size;
  }
  
  public void paintContent(Graphics g){
    // fill the part of the track between the two thumbs
    Rectangle backRect  = slider.getInverted() ? thumbRect2 : thumbRect;
    // Inversion makes the thumbs change sides, so the rectangles are swapped to keep backRect as
    // the thumb nearer the track's start.
    Rectangle frontRect = slider.getInverted() ? thumbRect  : thumbRect2;
    // Works on a copy so trackRect, which paintTrack also uses, stays unchanged.
    Rectangle theRect = (Rectangle)this.trackRect.clone();
    if ( slider.getOrientation()==JSlider.HORIZONTAL ) {
      // from the centre of backRect to the centre of frontRect
      theRect.x     = backRect.x + backRect.width/2;
      // Example: back thumb x=10 and width 12 give a start of 16; front thumb x=60 and width 12
      // give an end of 66; the width is 66-16-1=49. The max keeps the width at zero when the
      // thumbs overlap.
      theRect.width = Math.max(0, frontRect.x + frontRect.width/2- theRect.x - 1);
    }
    else { // vertical
      theRect.y      = frontRect.y + frontRect.height/2;
      // Vertical: the fill runs from the front thumb's centre down to the bottom edge of the back
      // thumb, less one pixel, and is clamped at zero.
      theRect.height = Math.max(0, backRect.height+backRect.y - theRect.y - 1);
    }
    boolean isHoriz = slider.getOrientation() == JSlider.HORIZONTAL;
    boolean isEnabled = slider.isEnabled();
    // fill=true asks the painter for the highlighted selection. paintTrack passes false for the
    // plain track.
    boolean ok = drawSliderTrack(g, theRect, isHoriz, true, isEnabled);
    if ( !ok ) {
      super.paintContent(g);
    }
  }

  public void paintTrack(Graphics g){
    boolean isHoriz = slider.getOrientation() == JSlider.HORIZONTAL;
    boolean isEnabled = slider.isEnabled();
    boolean ok = drawSliderTrack(g, trackRect, isHoriz, false, isEnabled);
    if ( !ok ) {
      super.paintTrack(g);
    }
  }

  public void paintThumb(boolean isStart, Graphics g ){
    Rectangle theRect = isStart ? thumbRect : thumbRect2;
    boolean isHoriz = slider.getOrientation() == JSlider.HORIZONTAL;
    boolean isEnabled = slider.isEnabled();
    boolean isPressed = false;
    // Hover is taken from the drag state. Pressed, rollover and default-button stay false.
    boolean mouseOver = isDragging;
    boolean isRollover = false;
    boolean hasFocus = slider.hasFocus();
    boolean isDefaultButton = false;
    boolean isWindowActive = true;
    
      // A disabled slider is never drawn as focused or in an active window.
      hasFocus &= isEnabled;
      isWindowActive &= isEnabled;
      
        // an inactive frame is marked by the "Frame.active" client property
        Object windowProp = slider.getClientProperty("Frame.active");
        // Only the Boolean.FALSE constant, compared by reference, marks the window inactive. A
        // missing property leaves it active.
        if(windowProp != null && windowProp==Boolean.FALSE) {
          isWindowActive = false;
        }
      boolean isFocused = hasFocus;
      boolean isActive = isWindowActive;
  
    // Arguments go in the order the native method expects. isHoriz fills its isTopOrLeft slot.
    boolean ok = drawSliderThumb(g, theRect, isPressed, mouseOver, isHoriz, isDefaultButton, isRollover, true, isFocused, isActive, isEnabled);
    if ( !ok ) {
      super.paintThumb(isStart, g);
    }
  }

  static Class sunGraphicsClass;
  static Method sliderTrackMethod = null;

  boolean drawSliderTrack(Object g, Rectangle r, boolean isH, boolean fill, boolean enabled){
    try {
      // Class.forName throws instead of returning null when the class is absent. The catch below
      // turns that into false.
      if ( sunGraphicsClass==null ) {
        sunGraphicsClass = Class.forName("sun.java2d.SunGraphics2D");
      }
      // The native painter accepts only the JDK's internal Graphics2D implementation. Any other
      // Graphics gets false, so the caller falls back.
      if ( sunGraphicsClass==null || !sunGraphicsClass.isInstance(g) ) {
        return false;
      }
      if ( sliderTrackMethod==null ) {
        // The method is matched by its exact signature: the graphics, four ints (x, y, width,
        // height) and three booleans. It is static, so it is invoked with a null target.
        sliderTrackMethod = Class.forName("apple.laf.AquaImageFactory").getMethod("drawSliderTrack", new Class[] { sunGraphicsClass, int.class, int.class, int.class, int.class, boolean.class, boolean.class, boolean.class });
      }
      sliderTrackMethod.invoke(null, new Object[] { g, new Integer(r.x), new Integer(r.y), new Integer(r.width), new Integer(r.height), new Boolean(isH), new Boolean(fill), new Boolean(enabled) });
    } catch ( Exception exc ) {
      return false;
    }
    return true;
  }
  
  static Method sliderThumbMethod = null;

  boolean drawSliderThumb(Object g, Rectangle r, boolean isPressed, boolean mouseOver, boolean isTopOrLeft, boolean isDefaultButton, boolean isRollover, boolean isPressed2, boolean hasFocus, boolean isWindowActive, boolean isEnabled){
    try {
      if ( sunGraphicsClass==null ) {
        sunGraphicsClass = Class.forName("sun.java2d.SunGraphics2D");
      }
      if ( sunGraphicsClass==null || !sunGraphicsClass.isInstance(g) ) {
        return false;
      }
      if ( sliderThumbMethod==null ) {
        Class[] paramTypes = new Class[] { sunGraphicsClass, int.class, int.class, int.class, int.class, boolean.class, boolean.class, boolean.class, boolean.class, boolean.class, boolean.class, boolean.class, boolean.class, boolean.class };
        // Fourteen parameter types: the graphics, four ints and nine booleans, matching the params
        // array below.
        sliderThumbMethod = Class.forName("apple.laf.AquaImageFactory").getMethod("drawSliderThumb", paramTypes);
      }
      Object[] params = new Object[] { g, new Integer(r.x), new Integer(r.y), new Integer(r.width), new Integer(r.height), new Boolean(isPressed), new Boolean(mouseOver), new Boolean(isTopOrLeft), new Boolean(isDefaultButton), new Boolean(isRollover), new Boolean(isPressed2), new Boolean(hasFocus), new Boolean(isWindowActive), new Boolean(isEnabled) };
      sliderThumbMethod.invoke(null, params);
    } catch ( Exception exc ) {
      return false;
    }
    return true;
  }
}
