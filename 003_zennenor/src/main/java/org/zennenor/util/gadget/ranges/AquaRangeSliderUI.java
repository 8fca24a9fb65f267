/*
 * Paints a range slider with the native Aqua look when it is available, and falls back to the
 * superclass painting otherwise. paintTrack draws the full track, paintThumbs draws the stretch
 * between the two thumbs as a highlighted track segment, and paintThumb draws each thumb. Each of
 * them calls a reflective helper that returns false on any failure, which triggers the fallback.
 * The helpers share static fields that cache the Java2D graphics class and the looked-up drawing
 * methods, so after the first successful lookup those are reused.
 */
package org.zennenor.util.gadget.ranges;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.lang.reflect.Method;

import javax.swing.UIManager;

public class AquaRangeSliderUI
extends RangeSliderUI {
    /**
     * Fallback sizes used when UIManager holds no Slider.horizontalSize or Slider.verticalSize
     * entry; the vertical size is the horizontal one turned on its side.
     */
    private static final Dimension horizontalDefaultSize = new Dimension(190, 21);
    private static final Dimension verticalDefaultSize = new Dimension(21, 190);
    /**
     * Cached on the first successful lookup and shared by both painting helpers; while it stays
     * null, each call retries the lookup.
     */
    private static Class sunGraphicsClass;
    /**
     * Cached reflective handles to the native drawing routines, resolved lazily in the helpers; a
     * failed lookup leaves them null, so the next paint tries again.
     */
    private static Method drawTrackMethod = null;
    private static Method drawThumbMethod = null;

    public AquaRangeSliderUI(RangeSlider slider) {
    }

    public final Dimension getHorizontalSize() {
        Dimension dimension;
        if ((dimension = UIManager.getDimension("Slider.horizontalSize")) == null) {
            return horizontalDefaultSize;
        }
        return dimension;
    }

    public final Dimension getVerticalSize() {
        Dimension dimension;
        if ((dimension = UIManager.getDimension("Slider.verticalSize")) == null) {
            return verticalDefaultSize;
        }
        return dimension;
    }

    public final void paintThumbs(Graphics graphics) {
        // Swaps the two thumb rectangles when the slider is right-to-left, so the span computed
        // below still runs from one thumb's centre to the other's.
        Rectangle rectangle2 = slider.isLeftToRight() ? this.thumb2Rect : this.thumb1Rect;
        Rectangle rectangle1 = slider.isLeftToRight() ? this.thumb1Rect : this.thumb2Rect;
        // Works on a copy of the track bounds so that trackRect itself is not changed.
        Rectangle rectangle4 = (Rectangle) this.trackRect.clone();
        // Orientation 0 is horizontal. The span runs from the centre of one thumb to the centre of
        // the other, less one pixel, and is clamped at zero width when the thumbs cross. For
        // example, thumb centres at 15 and 55 give x 15 and width 39.
        if (slider.getOrientation() == 0) {
            rectangle4.x = rectangle2.x + rectangle2.width / 2;
            rectangle4.width = Math.max(0, rectangle1.x + rectangle1.width / 2 - rectangle4.x - 1);
        } else {
            // Vertically the same computation runs along y, but it starts at the centre of
            // rectangle1 rather than rectangle2.
            rectangle4.y = rectangle1.y + rectangle1.height / 2;
            rectangle4.height = Math.max(0, rectangle2.y + rectangle2.height / 2 - rectangle4.y - 1);
        }
        // The span is drawn as a highlighted track segment. Only when the native painter fails
        // does the default span painting run.
        if (!AquaRangeSliderUI.paintAquaTrack(graphics, rectangle4, slider.getOrientation() == 0, true, slider.isEnabled())) {
            super.paintThumbs(graphics);
        }
    }

    public final void paintTrack(Graphics graphics) {
        boolean horizontal = slider.getOrientation() == 0;
        boolean enabled = slider.isEnabled();
        if (!AquaRangeSliderUI.paintAquaTrack(graphics, this.trackRect, horizontal, false, enabled)) {
            super.paintTrack(graphics);
        }
    }

    public final void paintThumb(boolean firstThumb, Graphics graphics) {
        Rectangle rectangle = firstThumb ? this.thumb1Rect : this.thumb2Rect;
        boolean enabled = slider.isEnabled();
        boolean dragging = this.dragging;
        boolean horizontal = slider.getOrientation() == 0;
        boolean hasFocus = slider.hasFocus();
        boolean active = enabled;
        Object activeProperty;
        // A Frame.active client property set to Boolean.FALSE draws the thumb as inactive even
        // when the slider is enabled; the check compares by identity with the Boolean.FALSE
        // constant.
        if ((activeProperty = slider.getClientProperty("Frame.active")) != null && activeProperty == Boolean.FALSE) {
            active = false;
        }
        // Focus is drawn only when the slider is both enabled and focused.
        if (!AquaRangeSliderUI.paintAquaThumb(graphics, rectangle, false, dragging, horizontal, false, false, true, enabled && hasFocus, active, enabled)) {
            super.paintThumb(firstThumb, graphics);
        }
    }

    // Paints through Apple's native Aqua painter if present; returns false when it is unavailable.
    private static boolean paintAquaTrack(Object graphics, Rectangle rectangle, boolean flag1, boolean flag2, boolean flag3) {
        try {
            if (sunGraphicsClass == null) {
                sunGraphicsClass = Class.forName("sun.java2d.SunGraphics2D");
            }
            // Only Java2D graphics objects can be passed to the native routine; any other Graphics
            // makes the caller fall back.
            if (sunGraphicsClass == null || !sunGraphicsClass.isInstance(graphics)) {
                return false;
            }
            if (drawTrackMethod == null) {
                drawTrackMethod = Class.forName("apple.laf.AquaImageFactory")
                        .getMethod("drawSliderTrack", sunGraphicsClass, int.class, int.class, int.class, int.class, boolean.class,
                        boolean.class, boolean.class);
            }
            // The coordinates are boxed because Method.invoke takes objects, and the null first
            // argument means the target is a static method.
            drawTrackMethod.invoke(null, graphics, new Integer(rectangle.x), new Integer(rectangle.y), new Integer(rectangle.width),
                    new Integer(rectangle.height), flag1, flag2, flag3);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // Paints through Apple's native Aqua painter if present; returns false when it is unavailable.
    private static boolean paintAquaThumb(Object graphics, Rectangle rectangle, boolean flag1, boolean flag2, boolean flag3,
            boolean flag4, boolean flag5, boolean flag6, boolean flag7, boolean flag8, boolean flag9) {
        try {
            if (sunGraphicsClass == null) {
                sunGraphicsClass = Class.forName("sun.java2d.SunGraphics2D");
            }
            if (sunGraphicsClass == null || !sunGraphicsClass.isInstance(graphics)) {
                return false;
            }
            if (drawThumbMethod == null) {
                drawThumbMethod = Class.forName("apple.laf.AquaImageFactory")
                        .getMethod("drawSliderThumb", sunGraphicsClass, int.class, int.class, int.class, int.class, boolean.class,
                        boolean.class, boolean.class, boolean.class, boolean.class, boolean.class, boolean.class,
                        boolean.class, boolean.class);
            }
            // Several arguments are passed as fixed literals rather than from the matching
            // parameters, so only the dragging, orientation, focus, active and enabled flags
            // affect the drawing.
            drawThumbMethod.invoke(null, graphics, new Integer(rectangle.x), new Integer(rectangle.y), new Integer(rectangle.width),
                    new Integer(rectangle.height), false, flag2, flag3, false, false, true, flag7, flag8, flag9);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
