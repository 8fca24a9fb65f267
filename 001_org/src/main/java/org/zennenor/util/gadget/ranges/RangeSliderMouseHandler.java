/*
 * Handles mouse input for a RangeSlider's UI: a press chooses what is grabbed, a drag moves it,
 * and a release ends the gesture. The press stores the grab in ui.labelSpacing and the pointer's
 * offset into the thumb in thumbOffset, then marks the slider adjusting. A press on the bare track
 * instead scrolls one block toward the pointer and may start the UI's repeat timer. Drags turn
 * pixels into values through the UI and show the shared tooltip with the current value. Release
 * stops the timer, clears the state and hides the tooltip; a double-click on the middle part
 * selects the whole range.
 */
package org.zennenor.util.gadget.ranges;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.SwingConstants;
import javax.swing.event.MouseInputAdapter;

public final class RangeSliderMouseHandler extends MouseInputAdapter
{
    /**
     * The distance from the grabbed thumb's leading edge to the press point. Drags subtract it so
     * the thumb does not jump under the pointer; release resets it to 0.
     */
    private transient int thumbOffset;
    /**
     * The last press or drag position; canMove tests the middle part against these stored
     * coordinates.
     */
    private transient int mouseX;
    private transient int mouseY;
    // ui.labelSpacing holds the dragged part: 0 none, 1 middle track, 2 lower thumb, 3 upper thumb
    private final RangeSliderUI ui;

    public final void mouseDragged(MouseEvent mouseevent)
    {
        // Disabled sliders ignore drags, and in that case the stored position is not updated.
        if(!ui.slider.isEnabled()) { return; }

        mouseX = mouseevent.getX();
        mouseY = mouseevent.getY();

        // With nothing grabbed, a drag only records the pointer position, which canMove reads
        // later.
        if(ui.labelSpacing == 0) { return; }
        ui.isAdjusting = true;

        // The lower thumb's size is used only when that thumb is grabbed; the upper thumb and the
        // middle part both use the upper thumb's rectangle.
        Rectangle rectangle = ui.labelSpacing == 2 ? ui.lowerThumbRect : ui.upperThumbRect;
        RangeSlider slider = ui.slider;
        boolean activeLower = false;
        // activeLower ends up true only for labelSpacing 3.
        if(ui.labelSpacing == 3) { activeLower = !activeLower; }

        if(ui.slider.getOrientation() == SwingConstants.VERTICAL)
        {
            int height = rectangle.height;
            // The pointer position minus the grab offset gives the thumb's top edge.
            int mouseY = mouseevent.getY() - thumbOffset;
            int i1 = ui.trackRect.y;
            int j1 = ui.trackRect.y + (ui.trackRect.height - 1);
            // Clamps the edge to the track, shifted up by the thumb height when activeLower is
            // true. Example: track y 10 and height 200 give j1 209; with a thumb height of 8 the
            // edge stays within 2 to 201.
            mouseY = Math.max(mouseY, i1 - (activeLower ? height : 0));
            mouseY = Math.min(mouseY, j1 - (activeLower ? height : 0));
            int k = mouseY + height;

            // When activeLower is true the value is read at the thumb's lower edge k; otherwise it
            // is read at the top edge.
            double value = ui.yToValue(activeLower ? k : mouseY);
            double offsetX = 0;
            // Example: 50 px off the track gives 2500/10000 = 0.25, so the value moves a quarter
            // of the way back to the current one. At 100 px or more it equals the current value.
            if(mouseevent.getX() < ui.trackRect.x ) { offsetX = ui.trackRect.x - mouseevent.getX(); }
            if(mouseevent.getX() > ui.trackRect.x + ui.trackRect.width ) { offsetX = mouseevent.getX() - (ui.trackRect.x + ui.trackRect.width); }
            offsetX = Math.min(offsetX, 100);
            // pulls the value back towards the current one the further the mouse leaves the track
            value = value + (offsetX * offsetX) * (ui.slider.getValue() - value) / 10000;
            switch(ui.labelSpacing)
            {
                case 1:
                    ui.slider.setValue(value);
                    break;
                case 2:
                    // The lower thumb moves the value and changes the extent by the opposite
                    // amount, so the upper end stays put. Example: value 20 with extent 30 dragged
                    // to 10 gives extent 20 - 10 + 30 = 40, and the end stays at 50.
                    ui.slider.setValueAndExtent(value, ui.slider.getValue() - value + ui.slider.getExtent());
                    break;
                case 3:
                    // The upper thumb sets the extent as its distance from the value. Dragged
                    // below the lower end, it moves the value there and collapses the extent to 0:
                    // value 40 dragged to 30 calls setValueAndExtent(30, 0).
                    double extent = value - ui.slider.getValue();
                    if(extent >= 0) { ui.slider.setExtent(value - ui.slider.getValue()); }
                    else { ui.slider.setValueAndExtent(value, 0); }
                    break;
                }
            }
        else
        {
            int width = rectangle.width;;
            int mouseX = mouseevent.getX() - thumbOffset;
            int i1 = ui.trackRect.x;
            int j1 = ui.trackRect.x + (ui.trackRect.width - 1);
            // Example: track x 10, width 200 and thumb width 8. For the lower thumb (activeLower
            // false) the edge stays within 2 to 201 and the value is read at edge + 8. For the
            // upper thumb it stays within 10 to 209 and the value is read at the edge itself.
            mouseX = Math.max(mouseX, i1 - (activeLower ? 0 : width));
            mouseX = Math.min(mouseX, j1 - (activeLower ? 0 : width));
            int k = mouseX + width;
            
            double value = ui.xToValue(activeLower ? mouseX : k);

            double offsetY = 0;
            // The same pull-back as the vertical case, here using the pointer's vertical distance
            // from the track.
            if(mouseevent.getY() < ui.trackRect.y ) { offsetY = ui.trackRect.y - mouseevent.getY(); }
            if(mouseevent.getY() > ui.trackRect.y + ui.trackRect.height ) { offsetY = mouseevent.getY() - (ui.trackRect.y + ui.trackRect.height); }
            offsetY = Math.min(offsetY, 100);
            value = value + (offsetY * offsetY) * (ui.slider.getValue() - value) / 10000;
            switch(ui.labelSpacing)
            {
                case 1:
                    ui.slider.setValue(value);
                    break;
                case 2:
                    ui.slider.setValueAndExtent(value, ui.slider.getValue() - value + ui.slider.getExtent());
                    break;
                case 3:
                    double extent = value - ui.slider.getValue();
                    if(extent >= 0) { ui.slider.setExtent(value - ui.slider.getValue()); }
                    else { ui.slider.setValueAndExtent(value, 0); }
                    break;
                default:
                    break;
            }
            }

        
        // The tooltip is a single shared instance; setComponent ties it to this slider, so release
        // hides it only when it belongs here.
        RangeSliderTooltip tip = RangeSliderTooltip.GetInstance();
        String text;
        switch(ui.labelSpacing)
        {
        case 2: 
            // Shows the lower value for the lower thumb, value plus extent for the upper thumb,
            // and both joined by a dash for the middle part.
            text = ui.slider.getModel().formatLabel(ui.slider.getValue());
            break;
        case 3: 
            text = ui.slider.getModel().formatLabel(ui.slider.getValue() + ui.slider.getExtent());
            break;
        case 1: 
            text = ui.slider.getModel().formatLabel(ui.slider.getValue()) + "-" + ui.slider.getModel().formatLabel(ui.slider.getValue() + ui.slider.getExtent());
            break;
        default: text = "[]";
        }
        tip.setComponent(ui.slider);
        tip.setText(text);
        Dimension tipSize = tip.getSize();
        // The tip is centered on the grabbed thumb, or on thumbsRect when the middle part is
        // grabbed.
        Rectangle thumbRect = ui.labelSpacing == 3 ? ui.upperThumbRect : ui.labelSpacing == 2 ? ui.lowerThumbRect : ui.thumbsRect;

        int posX = mouseevent.getX();
        int posY = mouseevent.getY();
        if(ui.slider.getOrientation() == SwingConstants.HORIZONTAL)
        {
            // Horizontal: the tip sits 10 px below the track and is centered on the thumb.
            // Example: thumb x 100 and width 20 with a tip width of 40 give posX 90.
            posY = ui.trackRect.y + ui.trackRect.height + 10;
            posX = thumbRect.x + (thumbRect.width - tipSize.width) / 2;
        }
        else
        {
            // Vertical: the tip sits just right of the track and is centered vertically on the
            // thumb.
            posX = ui.trackRect.x + ui.trackRect.width;
            posY = thumbRect.y + (thumbRect.height - tipSize.height) / 2;
        }
        tip.showTip(posX, posY);
    }

    public final void mouseMoved(MouseEvent mouseevent)
    {
    }

    public final void mouseReleased(MouseEvent mouseevent)
    {
        if(!ui.slider.isEnabled()) { return; }
        // The grab is saved before labelSpacing is reset below, so the double-click test can still
        // use it.
        int selectedControl = ui.labelSpacing;
        thumbOffset = 0;
        // Stops any repeating track scroll that mousePressed started.
        ui.scrollTimer.stop();
        RangeSlider slider = ui.slider;
        slider.setValueIsAdjusting(false);
        // A drag, also one begun by the second press of a double-click, is no double-click.
        boolean wasAdjusting = ui.isAdjusting;
        ui.isAdjusting = false;
        ui.labelSpacing = 0;
        
        RangeSliderTooltip tip = RangeSliderTooltip.GetInstance();
        if(tip.getComponent() == ui.slider) { tip.hideTip(); }


        // A plain double-click on the middle part sets the model to value = minimum and extent =
        // maximum - minimum, then returns before the repaint call.
        if(!wasAdjusting && mouseevent.getClickCount() == 2)
        {
            switch(selectedControl)
            {
                case 1: 
                    ui.slider.getModel().setValueAndExtent(ui.slider.getMinimum(), ui.slider.getMaximum() - ui.slider.getMinimum());
                    ui.isAdjusting = false;
                    return;
                default:
                    break;
            }
        }

        ui.isAdjusting = false;
        ui.slider.repaint();
    }

    public final void mousePressed(MouseEvent mouseevent)
    {
        if(!ui.slider.isEnabled()) { return; }
        mouseX = mouseevent.getX();
        mouseY = mouseevent.getY();

        // A press moves keyboard focus to the slider when it accepts focus requests.
        if(ui.slider.isRequestFocusEnabled() ){ ui.slider.requestFocus(); }

        // Hit-tests the lower thumb first, then the upper thumb, then the middle part, so where
        // the rectangles overlap a thumb wins.
        if(ui.lowerThumbRect.contains(mouseX, mouseY))
        {
            switch(ui.slider.getOrientation())
            {
                case SwingConstants.VERTICAL:
                    thumbOffset = mouseY - ui.lowerThumbRect.y;
                    break;
                case SwingConstants.HORIZONTAL:
                    // This case falls through into the empty default, which has no effect.
                    thumbOffset = mouseX - ui.lowerThumbRect.x;
                default:
                    break;
            }
            ui.labelSpacing = 2;
            ui.slider.setValueIsAdjusting(true);
        }
        else if(ui.upperThumbRect.contains(mouseX, mouseY))
        {
            switch(ui.slider.getOrientation())
            {
                case SwingConstants.VERTICAL:
                    thumbOffset = mouseY - ui.upperThumbRect.y;
                    break;
                case SwingConstants.HORIZONTAL:
                    thumbOffset = mouseX - ui.upperThumbRect.x;
                default:
                    break;
            }
            ui.labelSpacing = 3;
            ui.slider.setValueIsAdjusting(true);
        }
        else if(ui.thumbsRect.contains(mouseX, mouseY))
        {
            switch(ui.slider.getOrientation())
            {
                case SwingConstants.VERTICAL:
                    // The middle part's offset is measured from the lower thumb's leading edge.
                    thumbOffset = mouseY - ui.lowerThumbRect.y;
                    break;
                case SwingConstants.HORIZONTAL:
                    thumbOffset = mouseX - ui.lowerThumbRect.x;
                default:
                    break;
            }
            ui.labelSpacing = 1;
            ui.slider.setValueIsAdjusting(true);
        }


        else
        {
            // A track press grabs nothing, but the slider stays adjusting until release.
            ui.labelSpacing = 0;
            ui.slider.setValueIsAdjusting(true);
            Dimension slideSize = ui.slider.getSize();
            // The direction is 1 or -1, decided against the middle of thumbsRect, or the middle of
            // the component when the lower thumb rectangle is empty. Example, horizontal and not
            // inverted: thumbsRect x 50 with width 40 gives 70, so a press at x 30 yields -1.
            int i = 1;
            switch(ui.slider.getOrientation())
            {
                case SwingConstants.VERTICAL:
                    if(ui.lowerThumbRect.isEmpty())
                    {
                        int k1 = slideSize.height / 2;
                        if(!ui.isInverted()) { i = mouseY < k1 ? 1 : -1; }
                        else { i = mouseY < k1 ? -1 : 1; }
                        break;
                    }
                    else
                    {
                       int i2 = ui.thumbsRect.y + ui.thumbsRect.height / 2; 
                       if(!ui.isInverted()) { i = mouseY < i2 ? 1 : -1; }
                       else { i = mouseY < i2 ? -1 : 1; }
                       break; 
                    }
                case SwingConstants.HORIZONTAL:
                    if(ui.lowerThumbRect.isEmpty())
                    {
                        int j1 = slideSize.width / 2;
                        if(!ui.isInverted()) { i = mouseX < j1 ? -1 : 1; }
                        else { i = mouseX < j1 ? 1 : -1; }
                        break;
                    }
                    else
                    {
                        int j2 = ui.thumbsRect.x + ui.thumbsRect.width / 2;
                        if(!ui.isInverted()) { i = mouseX < j2 ? -1 : 1; }
                        else { i = mouseX < j2 ? 1 : -1; }
                        break;
                    }
                default:
                    break;
            }

            // One block scroll happens at once. The repeat timer starts only if the pointer is
            // outside the middle part and canMove allows it; the direction is shared with the
            // repeat handler.
            ui.scrollTrackBlock(i);
            Rectangle r = ui.thumbsRect;
            if(!r.contains(mouseX, mouseY) && (canMove(i)))
            {
                ui.scrollTimer.stop();
                ui.repeatHandler.direction = i;
                ui.scrollTimer.start();
            }
        }
    }

    /**
     * Returns false once the middle part has reached the stored pointer position in direction i,
     * or once the range touches the matching bound. Example, horizontal and not inverted with i =
     * 1: a right edge of 90 continues for mouseX 95 and stops for mouseX 85; it also stops when
     * value + extent reaches the maximum.
     */
    public final boolean canMove(int i)
    {
        Rectangle rectangle = ui.thumbsRect;
        if(ui.slider.getOrientation() == SwingConstants.VERTICAL)
        {
            if(!ui.isInverted() ? i > 0 : i < 0)
            {
                if(rectangle.y <= mouseY) { return false; }
            }
            else if(rectangle.y + rectangle.height >= mouseY) { return false; }
        }
        else
        {
            if(!ui.isInverted() ? i > 0 : i < 0)
            {
                if(rectangle.x + rectangle.width >= mouseX) { return false; }
            }
            else if(rectangle.x <= mouseX) { return false; }
        }
        if(i > 0 && ui.slider.getValue() + ui.slider.getExtent() >= ui.slider.getMaximum()) { return false; }
        if(i < 0 && ui.slider.getValue() <= ui.slider.getMinimum() ) { return false; }
        return true;
    }

    public RangeSliderMouseHandler(RangeSliderUI rangesliderui)
    {
        ui = rangesliderui;
    }
}
