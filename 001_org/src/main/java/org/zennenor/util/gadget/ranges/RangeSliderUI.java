/*
 * Lays out, paints and measures a two-thumb range slider as a Swing UI delegate. installUI
 * attaches listeners, key and action maps and a repeat timer, then calculateGeometry splits the
 * component into content, track, tick and label bands and places both thumbs. Painting, size
 * queries and the value/pixel conversions all read these shared rectangles, so they are valid only
 * between installUI and uninstallUI and must be refreshed when size or insets change. The lower
 * thumb follows the slider value and the upper thumb follows value plus extent. uninstallUI undoes
 * installUI for the same slider and clears its state.
 */
package org.zennenor.util.gadget.ranges;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.IllegalComponentStateException;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ComponentListener;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeListener;
import java.util.Dictionary;
import java.util.Enumeration;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ActionMapUIResource;
import javax.swing.plaf.ComponentUI;

/**
 * RangeSlider UI delegate.
 */
public class RangeSliderUI extends ComponentUI implements SwingConstants {

    /**
     * Gap between the content bounds and the track area, read from "Slider.focusInsets" during
     * installUI; null before install and after uninstall.
     */
    private Insets focusInsets = null;
    /**
     * Insets that the current geometry was computed from; checkInsets compares the live insets
     * against this to decide whether to recompute.
     */
    private Insets componentInsets = null;
    /**
     * Component bounds minus its insets; paint tests the clip against it before painting focus.
     */
    private Rectangle contentBounds = null;
    /**
     * Content bounds shrunk by the focus insets; the track, tick band and label band are all
     * placed inside it.
     */
    private Rectangle trackArea = null;
    private Rectangle labelBounds = null;
    private Rectangle tickBounds = null;
    /**
     * Repeats repeatHandler while it runs; it is created in installUI and stopped and released in
     * uninstallUI.
     */
    protected Timer scrollTimer;
    protected RangeSlider slider;
    /**
     * Pixel span that the value range maps onto; valueToX and xToValue use its x and width, and
     * valueToY and yToValue use its y and height.
     */
    protected Rectangle trackRect = null;
    protected Rectangle lowerThumbRect = null;
    protected Rectangle upperThumbRect = new Rectangle();
    /**
     * Smallest rectangle covering both thumbs, rebuilt by updateThumbsRect after each thumb
     * placement.
     */
    protected Rectangle thumbsRect = new Rectangle();
    protected Rectangle spareRect = new Rectangle();
    protected int labelSpacing = 0;
    /**
     * Margin between each end of the track area and the track, large enough for a thumb or half of
     * the wider end label.
     */
    protected int thumbOffset = 0;

    /**
     * Fallback sizes when the look and feel has no "Slider.horizontalSize" or
     * "Slider.verticalSize"; only the length along the slider axis is kept, because the cross size
     * is recomputed.
     */
    private final static Dimension horizontalDefaultSize = new Dimension(200, 21); // width, height
    private final static Dimension verticalDefaultSize = new Dimension(21, 200);
    /**
     * As with the defaults, only the along-axis length is used by getMinimumSize; the other
     * dimension is overwritten from insets and band sizes.
     */
    private final static Dimension minimumHorizontalSize = new Dimension(36, 18);  // width, height
    private final static Dimension minimumVerticalSize = new Dimension(18, 36);

    protected transient boolean isAdjusting;

    protected RangeSliderMouseHandler mouseHandler;

    protected ChangeListener changeHandler;
    private ComponentListener componentHandler;
    private FocusListener focusHandler;
    protected ScrollAction repeatHandler;
    private PropertyChangeListener propertyHandler;
    private Color shadowColor, highlightColor;
    private Color focusColor;

    // 0 = not yet detected, 1 = Windows, 2 = Mac, 3 = other
    private static int osType = 0;

    protected final Color getShadowColor() {
        return shadowColor;
    }

    protected final Color getHighlightColor() {
        return highlightColor;
    }

    protected final Color getFocusColor() {
        return focusColor;
    }

    /**
     * Reads "os.name" once and caches the code in the static field. A null name or a
     * SecurityException leaves the code at 0, so detection is tried again on the next call.
     */
    private static int getOsType() {
        if (osType == 0) {
            try {
                String osName = System.getProperty("os.name");
                if (osName == null) {
                    osType = 0;
                } else if (osName.indexOf("Windows") != -1) {
                    osType = 1;
                } else if (osName.indexOf("Mac") != -1) {
                    osType = 2;
                } else {
                    osType = 3;
                }
            } catch (SecurityException e) {
            }
        }
        return osType;
    }

    /**
     * Factory called by Swing to make a delegate for the component; each call returns a new
     * instance, so delegates are not shared between sliders.
     */
    public static ComponentUI createUI(JComponent c) {
        // Pick a platform specific delegate where one exists, else fall back to this one.
        try {
            int os = getOsType();
            if (os == 1) {
                // A component that is not a RangeSlider makes this cast throw ClassCastException,
                // which the RuntimeException handler catches, so the base delegate is returned
                // instead.
                return new WindowsRangeSliderUI((RangeSlider) c);
            }
            if (os == 2) {
                return new AquaRangeSliderUI((RangeSlider) c);
            }
        } catch (SecurityException e) {
        } catch (RuntimeException e) {
        }
        return new RangeSliderUI();
    }

    public RangeSliderUI() {
        new Rectangle();
    }

    /**
     * Binds this delegate to one slider. The listener objects made here must be the same ones
     * removed in uninstallUI, and calculateGeometry is called last because it needs the insets,
     * focus insets and rectangles set up first.
     */
    public void installUI(JComponent c) {
        slider = (RangeSlider) c;
        slider.setEnabled(slider.isEnabled());
        slider.setOpaque(true);
        isAdjusting = false;
        mouseHandler = new RangeSliderMouseHandler(this);
        changeHandler = new ModelChangeHandler(this);
        componentHandler = new ComponentResizeHandler(this);
        focusHandler = new FocusChangeHandler(this);
        repeatHandler = new ScrollAction(this);
        propertyHandler = new PropertyChangeHandler(this);
        RangeSlider s = slider;
        RangeSliderUI d = this;
        // Border and colours are installed through LookAndFeel, so values already set by the
        // application are kept and only UI defaults are replaced.
        LookAndFeel.installBorder(s, "Slider.border");
        LookAndFeel.installColors(s, "Slider.background", "Slider.foreground");
        // Colours are cached here and read by the track, selection, thumb and focus painting; a
        // change of look and feel needs a reinstall to pick up new values.
        d.highlightColor = UIManager.getColor("Slider.highlight");
        d.shadowColor = UIManager.getColor("Slider.shadow");
        d.focusColor = UIManager.getColor("Slider.focus");
        d.focusInsets = (Insets) (UIManager.get("Slider.focusInsets"));
        // The mouse handler is registered twice because it serves both plain mouse events and
        // motion events such as drags.
        s.addMouseListener(d.mouseHandler);
        s.addMouseMotionListener(d.mouseHandler);
        s.addFocusListener(d.focusHandler);
        s.addComponentListener(d.componentHandler);
        s.addPropertyChangeListener(d.propertyHandler);
        // Model changes reach the delegate through changeHandler, so the listener is attached to
        // the model rather than the slider.
        s.getModel().addChangeListener(d.changeHandler);
        // The focused input map comes from createInputMap, which needs the slider field already
        // set to read its orientation.
        SwingUtilities.replaceUIInputMap(s, JComponent.WHEN_FOCUSED,
                createInputMap(JComponent.WHEN_FOCUSED));

        // The action map is built once and stored in the look-and-feel defaults under
        // "RangeSlider.actionMap", so later installs reuse the same map instead of creating new
        // actions.
        ActionMap map = (ActionMap) UIManager.get("RangeSlider.actionMap");

        if (map == null) {
            map = createActionMap();
            if (map != null) {
                UIManager.getLookAndFeelDefaults().put("RangeSlider.actionMap", map);
            }
        }
        SwingUtilities.replaceUIActionMap(c, map);

        // Fires every 100 ms after a first delay of 300 ms, so a held action repeats only after a
        // short pause.
        scrollTimer = new Timer(100, repeatHandler);
        scrollTimer.setInitialDelay(300);

        // The insets are recorded before calculateGeometry runs, and the rectangles are allocated
        // because calculateGeometry writes into their fields in place.
        componentInsets = slider.getInsets();
        contentBounds = new Rectangle();
        trackArea = new Rectangle();
        labelBounds = new Rectangle();
        tickBounds = new Rectangle();
        trackRect = new Rectangle();
        lowerThumbRect = new Rectangle();

        calculateGeometry();
    }

    /**
     * Reverses installUI. Passing a component other than the installed slider throws
     * IllegalComponentStateException and changes nothing.
     */
    public void uninstallUI(JComponent c) {

        if (c != slider) {
            throw new IllegalComponentStateException(this + " was asked to deinstall() "
                    + c + " when it only knows about "
                    + slider + ".");
        }

        LookAndFeel.uninstallBorder(slider);
        // The timer is stopped before the reference is dropped so no pending tick can run
        // repeatHandler after the handlers are cleared.
        scrollTimer.stop();
        scrollTimer = null;

        RangeSlider s = slider;
        RangeSliderUI d = this;
        s.removeMouseListener(d.mouseHandler);
        s.removeMouseMotionListener(d.mouseHandler);
        s.removeFocusListener(d.focusHandler);
        s.removeComponentListener(d.componentHandler);
        s.removePropertyChangeListener(d.propertyHandler);
        // The change listener is removed from the model that getModel returns now, which matches
        // the one from install only if the model was not replaced in between.
        s.getModel().removeChangeListener(d.changeHandler);
        
        // Passing null removes the UI-installed maps that installUI placed.
        SwingUtilities.replaceUIActionMap(s, null);
        SwingUtilities.replaceUIInputMap(s, JComponent.WHEN_FOCUSED, null);
        // After this the geometry fields are null, so painting or size queries need installUI to
        // run again first.
        focusInsets = null;
        componentInsets = null;
        contentBounds = null;
        trackArea = null;
        labelBounds = null;
        tickBounds = null;
        trackRect = null;
        lowerThumbRect = null;

        mouseHandler = null;
        changeHandler = null;
        componentHandler = null;
        focusHandler = null;
        repeatHandler = null;
        propertyHandler = null;
        slider = null;
    }

    /**
     * Returns the shared "Slider.focusInputMap". For a right-to-left slider whose look and feel
     * defines "Slider.focusInputMap.RightToLeft", that map is returned with the normal map as its
     * parent, so right-to-left bindings override and all others fall through.
     */
    final InputMap createInputMap(int condition) {
        InputMap keyMap = (InputMap) (UIManager.get("Slider.focusInputMap")),
                rtlKeyMap;

        // The right-to-left map is only looked up when the orientation is not left to right,
        // because the || stops after a true first test.
        if (slider.getComponentOrientation().isLeftToRight()
                || ((rtlKeyMap = (InputMap) (UIManager.get("Slider.focusInputMap.RightToLeft"))) == null)) {
            return keyMap;
        }
        rtlKeyMap.setParent(keyMap);
        return rtlKeyMap;
    }

    /**
     * Builds the six slider actions; each RangeSliderAction gets a direction (1 or -1 for one
     * step, 2 or -2 for the scroll-to-end keys) and a flag for block rather than unit steps.
     */
    private ActionMap createActionMap() {
        ActionMap map = new ActionMapUIResource();
        map.put("positiveUnitIncrement",
                new RangeSliderAction(1, false));
        map.put("positiveBlockIncrement",
                new RangeSliderAction(1, true));
        map.put("negativeUnitIncrement",
                new RangeSliderAction(-1, false));
        map.put("negativeBlockIncrement",
                new RangeSliderAction(-1, true));
        map.put("minScroll",
                new RangeSliderAction(-2, true));
        map.put("maxScroll",
                new RangeSliderAction(2, true));
        return map;
    }

    /**
     * Uses the look-and-feel dimension when there is one, else the shared default; callers copy it
     * before changing it, so the default instance stays unchanged.
     */
    public Dimension getHorizontalSize() {
        Dimension size = UIManager.getDimension("Slider.horizontalSize");
        if (size == null) {
            size = horizontalDefaultSize;
        }
        return size;
    }

    public Dimension getVerticalSize() {
        Dimension size = UIManager.getDimension("Slider.verticalSize");
        if (size == null) {
            size = verticalDefaultSize;
        }
        return size;
    }

    /**
     * The length along the axis comes from the look and feel or the default. The cross size sums
     * the component insets, the focus insets and the track, tick and label extents from the last
     * geometry pass, so checkInsets runs first to refresh it.
     */
    public Dimension getPreferredSize(JComponent c) {
        checkInsets();
        Dimension size;
        if (slider.getOrientation() == VERTICAL) {
            size = new Dimension(getVerticalSize());
            // Example: insets 0, focus insets 2 on each side, track 18, no ticks or labels gives a
            // preferred width of 22 for a vertical slider.
            size.width = (componentInsets.left + componentInsets.right);
            size.width += (focusInsets.left + focusInsets.right);
            size.width += trackRect.width + tickBounds.width + labelBounds.width;
        } else {
            size = new Dimension(getHorizontalSize());
            size.height = (componentInsets.top + componentInsets.bottom);
            size.height += (focusInsets.top + focusInsets.bottom);
            size.height += trackRect.height + tickBounds.height + labelBounds.height;
        }
        return size;
    }

    /**
     * Built the same way as the preferred size, but with the smaller fixed length along the axis.
     */
    public Dimension getMinimumSize(JComponent c) {
        checkInsets();
        Dimension size;
        if (slider.getOrientation() == VERTICAL) {
            size = new Dimension(minimumVerticalSize);
            size.width = (componentInsets.left + componentInsets.right);
            size.width += (focusInsets.left + focusInsets.right);
            size.width += trackRect.width + tickBounds.width + labelBounds.width;
        } else {
            size = new Dimension(minimumHorizontalSize);
            size.height = (componentInsets.top + componentInsets.bottom);
            size.height += (focusInsets.top + focusInsets.bottom);
            size.height += trackRect.height + tickBounds.height + labelBounds.height;
        }
        return size;
    }

    /**
     * The preferred cross size is kept while the length along the axis is set to Short.MAX_VALUE,
     * so layouts may stretch the slider along its axis only.
     */
    public Dimension getMaximumSize(JComponent c) {
        Dimension size = getPreferredSize(c);
        if (slider.getOrientation() == VERTICAL) {
            size.height = Short.MAX_VALUE;
        } else {
            size.width = Short.MAX_VALUE;
        }
        return size;
    }

    /**
     * Recomputes all shared rectangles from the component size, insets, thumb size, tick and label
     * settings, ending with both thumb positions. Anything that changes these inputs needs this to
     * run before the next paint.
     */
    protected final void calculateGeometry() {
        contentBounds.x = componentInsets.left;
        contentBounds.y = componentInsets.top;
        contentBounds.width = slider.getWidth() -
                (componentInsets.left + componentInsets.right);
        contentBounds.height = slider.getHeight() -
                (componentInsets.top + componentInsets.bottom);
        // The track area sits inside the content bounds by the focus insets; with width 200, zero
        // insets and focus insets of 2, it starts at x 2 and is 196 wide.
        trackArea.x = contentBounds.x + focusInsets.left;
        trackArea.y = contentBounds.y + focusInsets.top;
        trackArea.width = contentBounds.width -
                (focusInsets.left + focusInsets.right);
        trackArea.height = contentBounds.height -
                (focusInsets.top + focusInsets.bottom);

        // Unless somethings gone wrong the size of the LowerThumbRect shoule be the same size
        // as the UpperThumbRect, so we we shall use the size of the lower one for both.
        Dimension sz = getThumbSize();
        lowerThumbRect.setSize(sz.width, sz.height);
        upperThumbRect.setSize(sz.width, sz.height);
        
        // With labels painted, the end margin must fit half of the wider end label so that a label
        // centred on a track end is not cut off.
        if (slider.getPaintLabels() && (slider.getLabelTable() != null)) {
            Dictionary dictionary = slider.getLabelTable();
            Component maxComponent = null, minComponent;

            if (dictionary != null) {
                Enumeration keys = dictionary.keys();
                // Finds the largest key by scanning every key and comparing numeric values; an
                // empty table leaves maxComponent null.
                double tempMax = 0;
                if (keys.hasMoreElements()) {
                    Object maxKey = keys.nextElement();
                    tempMax = ((Number) maxKey).doubleValue();
                    double tempValue;
                    while (keys.hasMoreElements()) {
                        Object key = keys.nextElement();
                        tempValue = ((Number) key).doubleValue();
                        if (tempValue > tempMax) {
                            tempMax = tempValue;
                            maxKey = key;
                        }
                    }
                    // The lookup uses the table's own key object, so any Number key type matches.
                    maxComponent = (Component) dictionary.get(maxKey);
                }
            }

            minComponent = getMinLabel();            
            // Without both end labels the margin is just the thumb length along the axis, the same
            // as when labels are off.
            if (maxComponent == null || minComponent == null) {
                thumbOffset = (slider.getOrientation() == HORIZONTAL) ? lowerThumbRect.width : lowerThumbRect.height;
            } else if (slider.getOrientation() == HORIZONTAL) {
                // Example: end labels 30 and 40 pixels wide give 40 / 2 = 20; against a thumb
                // width of 11 the offset stays 20.
                thumbOffset = (Math.max(maxComponent.getBounds().width, minComponent.getBounds().width) / 2);
                thumbOffset = Math.max(thumbOffset, lowerThumbRect.width);
            } else {
                thumbOffset = (Math.max(maxComponent.getBounds().height, minComponent.getBounds().height) / 2);
                thumbOffset = Math.max(thumbOffset, lowerThumbRect.height);
            }
        } else {
            if (slider.getOrientation() == HORIZONTAL) {
                thumbOffset = lowerThumbRect.width;
            } else {
                thumbOffset = lowerThumbRect.height;
            }
        }

        // The band across the axis holds the thumb, plus 8 pixels for ticks and the tallest or
        // widest label when shown, and the track is centred in it.
        if (slider.getOrientation() == HORIZONTAL) {
            int extraSpaceForLabels = lowerThumbRect.height;
            if (slider.getPaintTicks()) {
                extraSpaceForLabels += 8;
            }
            if (slider.getPaintLabels()) {
                extraSpaceForLabels += getMaxLabelHeight();
            }
            trackRect.x = trackArea.x + thumbOffset;
            // Example: track area y 2 and height 17, thumb height 18, no ticks or labels: (17 - 18
            // - 1) / 2 = -1, so trackRect.y is 1; integer division truncates toward zero.
            trackRect.y = trackArea.y + (trackArea.height - extraSpaceForLabels - 1) / 2;
            // The margin is taken off both ends; with width 196 and offset 11 the track is 174
            // wide starting at x 13.
            trackRect.width = trackArea.width - (thumbOffset << 1);
            trackRect.height = lowerThumbRect.height;
        } else {
            int extraSpaceForLabels = lowerThumbRect.width;
            if (slider.getPaintTicks()) {
                extraSpaceForLabels += 8;
            }
            if (slider.getPaintLabels()) {
                extraSpaceForLabels += getMaxLabelWidth();
            }
            trackRect.x = trackArea.x + (trackArea.width - extraSpaceForLabels - 1) / 2;
            trackRect.y = trackArea.y + thumbOffset;
            trackRect.width = lowerThumbRect.width;
            trackRect.height = trackArea.height - (thumbOffset << 1);
        }
        
        // The tick band lies just after the track across the axis and is 8 pixels deep, matching
        // the space reserved above.
        if (slider.getOrientation() == HORIZONTAL) {
            tickBounds.x = trackRect.x;
            tickBounds.y = trackRect.y + trackRect.height;
            tickBounds.width = trackRect.width;
            tickBounds.height = 8;
            // Without ticks the band is emptied and moved back one pixel, and the label band is
            // placed from this shifted edge.
            if (!slider.getPaintTicks()) {
                tickBounds.y--;
                tickBounds.height = 0;
            }
        } else {
            tickBounds.x = trackRect.x + trackRect.width;
            tickBounds.width = 8;
            tickBounds.y = trackRect.y;
            tickBounds.height = trackRect.height;
            if (!slider.getPaintTicks()) {
                tickBounds.x--;
                tickBounds.width = 0;
            }
        }

        // Painted labels get a band as deep as the largest label and extended by thumbOffset past
        // each track end; otherwise the band is zero deep.
        if (slider.getPaintLabels()) {
            if (slider.getOrientation() == HORIZONTAL) {
                labelBounds.x = tickBounds.x - thumbOffset;
                labelBounds.y = tickBounds.y + tickBounds.height;
                labelBounds.width = tickBounds.width + (thumbOffset << 1);
                labelBounds.height = getMaxLabelHeight();
            } else {
                labelBounds.x = tickBounds.x + tickBounds.width;
                labelBounds.width = getMaxLabelWidth();
                labelBounds.y = tickBounds.y - thumbOffset;
                labelBounds.height = tickBounds.height + (thumbOffset << 1);
            }
        } else {
            if (slider.getOrientation() == HORIZONTAL) {
                labelBounds.x = tickBounds.x;
                labelBounds.y = tickBounds.y + tickBounds.height;
                labelBounds.width = tickBounds.width;
                labelBounds.height = 0;
            } else {
                labelBounds.x = tickBounds.x + tickBounds.width;
                labelBounds.y = tickBounds.y;
                labelBounds.width = 0;
                labelBounds.height = tickBounds.height;
            }
        }
        // Thumb positions depend on trackRect, so they are placed only after the track is final.
        updateThumbsRect();
    }

    /**
     * Places one thumb against the value: the lower one at value and the upper one at value plus
     * extent. Horizontally the lower thumb ends at the value's x and the upper one starts there;
     * vertically the lower thumb starts at the value's y and the upper one ends there, so the two
     * sit back to back around the selected range.
     */
    private void computeThumbRect(boolean getLower, Rectangle rect) {
        double v = slider.getValue();
        if (!getLower) {
            v += slider.getExtent();
        }

        if (slider.getOrientation() == HORIZONTAL) {
            // Example: value 50 on a track at x 13, width 174, range 0 to 100 maps to x 100, so an
            // 11-wide lower thumb sits at x 89 and the upper thumb at the same value would sit at
            // x 100.
            rect.x = (int) (valueToX(v) +
                    (getLower ? -rect.width : 0));
            rect.y = trackRect.y;
        } else {
            double vy = valueToY(v);
            rect.x = trackRect.x;
            rect.y = (int) (vy + (getLower ? 0 : -rect.height));
        }
    }

    /**
     * thumbsRect starts as a copy of the lower thumb and add grows it to cover the upper one as
     * well.
     */
    protected final void updateThumbsRect() {
        computeThumbRect(true, lowerThumbRect);
        computeThumbRect(false, upperThumbRect);
        thumbsRect.setRect(
                lowerThumbRect.x,
                lowerThumbRect.y,
                lowerThumbRect.width,
                lowerThumbRect.height);
        thumbsRect.add(upperThumbRect);
    }

    /**
     * Thumbs are 11 pixels along the track and 18 across it in either orientation.
     */
    protected Dimension getThumbSize() {
        Dimension size = new Dimension();

        if (slider.getOrientation() == VERTICAL) {
            size.width = 18;
            size.height = 11;
        } else {
            size.height = 18;
            size.width = 11;
        }
        return size;
    }

    /**
     * Largest preferred label width in the table, or 0 when there is no table or it is empty;
     * every value must be a Component.
     */
    private int getMaxLabelWidth() {
        Dictionary dictionary = slider.getLabelTable();
        int tempMax = 0;
        if (dictionary != null) {
            Component component;
            Enumeration keys = dictionary.keys();
            while (keys.hasMoreElements()) {
                component = (Component) dictionary.get(keys.nextElement());
                tempMax = Math.max(component.getPreferredSize().width, tempMax);
            }
        }
        return tempMax;
    }

    /**
     * Height counterpart of getMaxLabelWidth with the same empty and null results.
     */
    private int getMaxLabelHeight() {
        Dictionary dictionary = slider.getLabelTable();
        int tempMax = 0;
        if (dictionary != null) {
            Component component;
            Enumeration keys = dictionary.keys();
            while (keys.hasMoreElements()) {
                component = (Component) dictionary.get(keys.nextElement());
                tempMax = Math.max(component.getPreferredSize().height, tempMax);
            }
        }
        return tempMax;
    }

    /**
     * Both branches yield false, so the conversions below always take their non-inverted paths.
     */
    protected final boolean isInverted() {
        return (slider.getOrientation() == HORIZONTAL)
                ? false
                : false;
    }

    /**
     * Returns the label with the smallest key, or null when there is no table or it is empty. The
     * lookup uses the table's own key object, as for the maximum label.
     */
    private Component getMinLabel() {
        Dictionary dictionary = slider.getLabelTable();
        Component minComponent = null;
        if (dictionary != null) {
            Enumeration keys = dictionary.keys();
            double tempMin = 0;
            if (keys.hasMoreElements()) {
                Object minKey = keys.nextElement();
                tempMin = ((Number) minKey).doubleValue();
                double tempValue;
                while (keys.hasMoreElements()) {
                    Object key = keys.nextElement();
                    tempValue = ((Number) key).doubleValue();
                    if (tempValue < tempMin) {
                        tempMin = tempValue;
                        minKey = key;
                    }
                }
                minComponent = (Component) dictionary.get(minKey);
            }
        }
        return minComponent;
    }

    /**
     * Each part is painted only when the clip touches its bounds. The thumbs are painted last so
     * they lie over the track and the selected range.
     */
    public void paint(Graphics g, JComponent c) {
        checkInsets();

        Rectangle clip = g.getClipBounds();

        // When the clip misses the track and the track is shown, the geometry is recomputed before
        // any bounds are tested.
        if (!clip.intersects(trackRect) && slider.getPaintTrack()) {
            calculateGeometry();
        }
        if (slider.getPaintTrack() && clip.intersects(trackRect)) {
            paintTrack(g);
        }
        if (slider.getPaintTicks() && clip.intersects(tickBounds)) {
            paintTicks(g);
        }
        if (slider.getPaintLabels() && clip.intersects(labelBounds)) {
            paintLabels(g);
        }
        if (slider.hasFocus() && clip.intersects(contentBounds)) {
            paintFocus(g);
        }
        if (clip.intersects(trackRect)) {
            paintSelectedRange(g);
        }
        if (clip.intersects(lowerThumbRect)) {
            paintThumb(true, g);
        }
        if (clip.intersects(upperThumbRect)) {
            paintThumb(false, g);
        }
    }

    /**
     * Recomputes the geometry only when the slider's insets differ from those last used, for
     * example after a border change.
     */
    private void checkInsets() {
        Insets currentInsets = slider.getInsets();
        if (!currentInsets.equals(componentInsets)) {
            componentInsets = currentInsets;
            calculateGeometry();
        }
    }
    
    /**
     * Draws a 4-pixel-deep bevelled groove centred in the track; tracks narrower or shorter than 2
     * pixels are skipped.
     */
    public void paintTrack(Graphics g) {
        if (trackRect.width < 2 || trackRect.height < 2) {
            return;
        }
        if (slider.getOrientation() == HORIZONTAL) {
            // With the thumb-height track of 18 the groove starts 7 pixels down, centring its four
            // rows.
            int cy = (trackRect.height / 2) - 2;
            int cw = trackRect.width;

            g.translate(trackRect.x, trackRect.y + cy);

            g.setColor(shadowColor);
            g.drawLine(0, 0, cw - 1, 0);
            g.drawLine(0, 1, 0, 2);

            g.setColor(highlightColor);
            g.drawLine(0, 3, cw, 3);
            g.drawLine(cw, 0, cw, 3);

            g.setColor(Color.black);
            g.drawLine(1, 1, cw - 2, 1);

            // The translation is undone exactly so the caller's Graphics origin is unchanged.
            g.translate(-trackRect.x, -(trackRect.y + cy));
        } else {
            int cx = (trackRect.width / 2) - 2;
            int ch = trackRect.height;

            g.translate(trackRect.x + cx, trackRect.y);

            g.setColor(shadowColor);
            g.drawLine(0, 0, 0, ch - 1);
            g.drawLine(1, 0, 2, 0);

            g.setColor(highlightColor);
            g.drawLine(3, 0, 3, ch);
            g.drawLine(0, ch, 3, ch);

            g.setColor(Color.black);
            g.drawLine(1, 1, 1, ch - 2);

            g.translate(-(trackRect.x + cx), -trackRect.y);
        }
    }

    /**
     * Draws the groove style again over the part of the track between the two thumb centres, with
     * the focus colour on its outer edge when the slider has focus.
     */
    public void paintSelectedRange(Graphics g) {
        Rectangle localLowerThumbRect = lowerThumbRect;
        Rectangle localUpperThumbRect = upperThumbRect;

        // Clone the trackRect and position it between the centres of the two thumbs
        Rectangle highlightRect = (Rectangle)trackRect.clone();
        
        if (slider.getOrientation() == HORIZONTAL) {
            // Example: lower thumb at x 89 and upper at x 120, both 11 wide, give centres 94 and
            // 125, so the strip starts at 94 and is 125 - 94 - 1 = 30 wide.
            highlightRect.x = localLowerThumbRect.x + localLowerThumbRect.width / 2;
            highlightRect.width = Math.max(0, (localUpperThumbRect.x + localUpperThumbRect.width / 2) - highlightRect.x -1);
        } else {
            highlightRect.y = localUpperThumbRect.y + localLowerThumbRect.height /2;
            highlightRect.height = Math.max(0, (localLowerThumbRect.y + localLowerThumbRect.height / 2) - highlightRect.y -1);
        }

        // A strip under 2 pixels, including the zero width that Math.max gives when the centres
        // meet or cross, is not drawn.
        if (highlightRect.width < 2 || highlightRect.height < 2) {
            return;
        }

        if (slider.getOrientation() == HORIZONTAL) {
            int cy = (highlightRect.height / 2) - 2;
            int cw = highlightRect.width;

            g.translate(highlightRect.x, highlightRect.y + cy);

            g.setColor(slider.hasFocus()?focusColor:shadowColor);
            g.drawLine(0, 0, cw - 1, 0);
            g.drawLine(0, 1, 0, 2);

            g.setColor(highlightColor);
            g.drawLine(0, 3, cw, 3);
            g.drawLine(cw, 0, cw, 3);

            g.drawLine(1, 1, cw - 2, 1);

            g.translate(-highlightRect.x, -(highlightRect.y + cy));
        } else {
            int cx = (highlightRect.width / 2) - 2;
            int ch = highlightRect.height;

            g.translate(highlightRect.x + cx, highlightRect.y);
            g.setColor(slider.hasFocus()?focusColor:shadowColor);
            g.drawLine(0, 0, 0, ch - 1);
            g.drawLine(1, 0, 2, 0);

            g.setColor(highlightColor);
            g.drawLine(3, 0, 3, ch);
            g.drawLine(0, ch, 3, ch);

            g.drawLine(1, 1, 1, ch - 2);

            g.translate(-(highlightRect.x + cx), -highlightRect.y);
        }
        
    }

    /**
     * Draws one line per minor tick at each value from the minimum up to and including the
     * maximum, positioned with the same conversion as the thumbs.
     */
    private void paintTicks(Graphics g) {
        Rectangle tickBounds = this.tickBounds;
        // The short ticks have a fixed spacing of zero, so only the long ticks get drawn.
        double shortTickSpacing = 0.0;
        g.setColor(Color.black);
        if (slider.getOrientation() == HORIZONTAL) {
            g.translate(0, tickBounds.y);
            if (shortTickSpacing > 0) {
                for (double value = slider.getMinimum(); value <= slider.getMaximum(); value += shortTickSpacing) {
                    double xPos = valueToX(value);
                    g.drawLine((int) xPos, 0, (int) xPos, tickBounds.height / 2 - 1);
                }
            }
            // Example: range 0 to 100 with minor spacing 25 gives ticks at 0, 25, 50, 75 and 100,
            // each tickBounds.height - 2 = 6 pixels long.
            if (slider.getMinorTickSpacing() > 0) {
                for (double value = slider.getMinimum(); value <= slider.getMaximum(); value += slider.getMinorTickSpacing()) {
                    double xPos = valueToX(value);
                    g.drawLine((int) xPos, 0, (int) xPos, tickBounds.height - 2);
                }
            }
            g.translate(0, -tickBounds.y);
        } else {
            g.translate(tickBounds.x, 0);
            if (shortTickSpacing > 0) {
                for (double value = slider.getMinimum(); value <= slider.getMaximum(); value += shortTickSpacing) {
                    double yPos = valueToY(value);
                    g.drawLine(0, (int) yPos, tickBounds.width / 2 - 1, (int) yPos);
                }
            }
            if (slider.getMinorTickSpacing() >0) {
                for (double value = slider.getMinimum(); value <= slider.getMaximum(); value += slider.getMinorTickSpacing()) {
                    double yPos = valueToY(value);
                    g.drawLine(0, (int) yPos, tickBounds.width - 2, (int) yPos);
                }
            }
            g.translate(-tickBounds.x, 0);
        }
    }

    /**
     * Paints each label component from the table at its key's position on the track, moving the
     * Graphics origin for each and restoring it afterwards.
     */
    private void paintLabels(Graphics g) {
        Rectangle labelBounds = this.labelBounds;
        Dictionary dictionary = slider.getLabelTable();
        if (dictionary != null) {
            Enumeration keys = dictionary.keys();
            double minValue = slider.getMinimum();
            double maxValue = slider.getMaximum();
            double value;
            while (keys.hasMoreElements()) {
                Number key = (Number) (keys.nextElement());
                value = key.doubleValue();
                // Keys outside the slider's range are skipped, so a table may hold more labels
                // than the current range shows.
                if (value < minValue || value > maxValue) {
                    continue;
                }
                Component label = (Component) dictionary.get(key);
                if (slider.getOrientation() == HORIZONTAL) {
                    g.translate(0, labelBounds.y);
                    double xPos = valueToX(value);
                    // The label is centred on its value: at x 100 a 30-wide label is painted from
                    // x 85.
                    double offset = xPos - (label.getPreferredSize().width / 2);
                    g.translate((int) offset, 0);
                    label.paint(g);
                    // The cast truncates toward zero, so (int) -offset equals -(int) offset and
                    // the forward and backward moves cancel.
                    g.translate((int) -offset, 0);
                    g.translate(0, -labelBounds.y);
                } else {
                    g.translate(labelBounds.x, 0);
                    double yPos = valueToY(value);
                    double offset = yPos - (label.getPreferredSize().height / 2);
                    g.translate(0, (int) offset);
                    label.paint(g);
                    g.translate(0, (int) -offset);
                    g.translate(-labelBounds.x, 0);
                }
            }
        }
    }

    private void paintFocus(Graphics g) {
        g.setColor(focusColor);
    }

    /**
     * Paints one thumb as a filled box with a raised bevel: background fill (darker when
     * disabled), a dark outer bottom and right edge, highlight top and left edge, and an inner
     * shadow line.
     */
    public void paintThumb(boolean getLower, Graphics g) {
        Rectangle knobBounds = getLower ? lowerThumbRect : upperThumbRect;
        // An empty rectangle, with zero or negative width or height, draws nothing.
        if (knobBounds.isEmpty()) {
            return;
        }
        int w = knobBounds.width;
        int h = knobBounds.height;

        g.translate(knobBounds.x, knobBounds.y);

        if (slider.isEnabled()) {
            g.setColor(slider.getBackground());
        } else {
            g.setColor(slider.getBackground().darker());
        }
        
        g.fillRect(0,0,w,h);

        // Bottom and right edges are drawn last in darker shadow so the box looks raised toward
        // the top left.
        g.setColor(shadowColor.darker());
        g.drawLine(0, h - 1, w - 1, h - 1);
        g.drawLine(w - 1, 0, w - 1, h - 1);

        g.setColor(highlightColor);
        g.drawLine(0, 0, 0, h - 2);
        g.drawLine(1, 0, w - 2, 0);
        g.setColor(shadowColor);
        g.drawLine(1, h - 2, w - 2, h - 2);
        g.drawLine(w - 2, 1, w - 2, h - 3);

        g.translate(-knobBounds.x, -knobBounds.y);
    }

    /**
     * Moves the value by a tenth of the range in the sign of direction; only the sign is used, and
     * the slider is locked while reading and writing.
     */
    public final void scrollByBlock(int direction) {
        synchronized (slider) {
            double value = slider.getValue();
            // Example: range 0 to 100 gives a block of 10, so from 40 the value becomes 50 or 30.
            double blockIncrement =
                    (slider.getMaximum() - slider.getMinimum()) / 10.0;
            if (blockIncrement <= 0 && slider.getMaximum() > slider.getMinimum()) {
                blockIncrement = 1;
            }
            slider.setValue(value + blockIncrement * (direction > 0 ? 1 : -1));
        }
    }

    /**
     * Moves the value by exactly 1 toward the sign of direction, under the same lock as block
     * scrolling.
     */
    public final void scrollByUnit(int direction) {
        synchronized (slider) {
            double value = slider.getValue();
            slider.setValue(value + 1 * (direction > 0 ? 1 : -1));
        }
    }

    protected final void scrollTrackBlock(int direction) {
        scrollByBlock(direction);
    }
    
    /**
     * Maps a value linearly onto the track from its left pixel, then clamps the result between the
     * first and last track pixels.
     */
    private double valueToX(double value) {
        double doubleMinimum = slider.getMinimum();
        double doubleMaximum = slider.getMaximum();
        // Example: track at x 13, width 174, range 0 to 100 gives 1.74 pixels per unit, so 50 maps
        // to 13 + round(87) = 100.
        double unitLength = trackRect.width / (doubleMaximum - doubleMinimum);
        double trackLeft = trackRect.x;
        double trackRight = trackRect.x + (trackRect.width - 1);
        double xPosition;
        if (!isInverted()) {
            xPosition = trackLeft + Math.round(unitLength * (value - doubleMinimum));
        } else {
            xPosition = trackRight - Math.round(unitLength * (value - doubleMinimum));
        }
        return Math.min(trackRight, Math.max(trackLeft, xPosition));
    }

    /**
     * Maps a value onto the track with the maximum at trackRect.y, the smaller screen y, and the
     * minimum toward the larger y, then clamps to the track's pixels.
     */
    private double valueToY(double value) {
        double doubleMinimum = slider.getMinimum();
        double doubleMaximum = slider.getMaximum();
        double unitLength = trackRect.height / (doubleMaximum - doubleMinimum);
        int trackBottom = trackRect.y;
        int trackTop = trackRect.y + (trackRect.height - 1);
        int yPosition;
        if (!isInverted()) {
            // Example: trackRect.y 10, height 100, range 0 to 100 gives 1 pixel per unit, so 25
            // maps to 10 + 75 = 85.
            yPosition = (int) (trackBottom + Math.round(unitLength * (doubleMaximum - value)));
        } else {
            yPosition = (int) (trackBottom + Math.round(unitLength * (value - doubleMinimum)));
        }
        return Math.min(trackTop, Math.max(trackBottom, yPosition));
    }

    /**
     * Inverse of valueToY: positions at or above trackBottom give the maximum, at or below
     * trackTop the minimum, and between them a linear value that may fall between whole units.
     */
    public final double yToValue(int yPosition) {
        double doubleMinimum = slider.getMinimum();
        double doubleMaximum = slider.getMaximum();
        double trackHeight = trackRect.height;
        double trackBottom = trackRect.y;
        double trackTop = trackRect.y + (trackRect.height - 1);
        double valueRange, valuePosition;

        if (yPosition <= trackBottom) {
            valuePosition = (isInverted() ? doubleMinimum : doubleMaximum);
        } else if (yPosition >= trackTop) {
            valuePosition = (isInverted() ? doubleMaximum : doubleMinimum);
        } else {
            valueRange = doubleMaximum - doubleMinimum;
            // Example: with the track above, y 85 gives an offset of 75 and the value 100 - 75 =
            // 25.
            double offset = (yPosition - trackBottom) *
                    (valueRange / trackHeight);
            valuePosition = isInverted() ? doubleMinimum +
                    offset : doubleMaximum - offset;
        }

        return valuePosition;
    }
    
    /**
     * Inverse of valueToX: positions at or left of the first track pixel give the minimum, at or
     * right of the last pixel the maximum, and between them a linear value.
     */
    public final double xToValue(double xPosition) {
        double doubleMinimum = slider.getMinimum();
        double doubleMaximum = slider.getMaximum();
        double trackWidth = trackRect.width;
        double trackLeft = trackRect.x;
        double trackRight = trackRect.x + (trackRect.width - 1);
        double valueRange, valuePosition;

        if (xPosition <= trackLeft) {
            valuePosition = isInverted() ? doubleMaximum : doubleMinimum;
        } else if (xPosition >= trackRight) {
            valuePosition = isInverted() ? doubleMinimum : doubleMaximum;
        } else {
            valueRange = doubleMaximum - doubleMinimum;
            // Example: track at x 13, width 174, range 0 to 100, x 100 gives an offset of 87 * 100
            // / 174 = 50, so the value is 50.
            double offset = (xPosition - trackLeft) *
                    (valueRange / trackWidth);
            valuePosition = isInverted() ? doubleMaximum -
                    offset : doubleMinimum + offset;
        }

        return valuePosition;
    }

}
