/*
 * Draws a text button and sets up the press, arm and release interaction that activates its model.
 * Widget.visit paints the background, then calls paintModel here for the selected background and
 * the centred label, then paints the outline. ButtonState holds the model captured when the
 * pointer enters. A press over that model moves into the armed state, and dragging over it keeps
 * it armed and repaints. A release over the same model activates it and returns to the parent
 * state; a plain release also returns there.
 */
package org.zennenor.util.view.widgets;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.EventObject;

import org.zennenor.util.view.ViewPainter;
import org.zennenor.util.view.ViewVisitor;
import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.Transition;
import org.zennenor.util.view.interaction.transitions.Press;
import org.zennenor.util.view.interaction.transitions.Release;

/**
 * Implements a simple button with automatic labels.
 */
public class AbstractButton extends Widget {

    /**
     * Each button has its own state machine, so the captured model and the armed flag are never
     * shared between buttons.
     */
    private ButtonState buttonState = new ButtonState("button");

    private String text;

    protected final WidgetState getState() {
        return buttonState;
    }

    public AbstractButton(String text, Shape shape) {
        super(shape);
        this.text = text;
    }

    public AbstractButton(String text, Rectangle2D bounds) {
        super(bounds);
        this.text = text;
    }

    /**
     * A null or empty text skips all drawing here, including the selected background of an active
     * toggle.
     */
    protected final void paintModel(ViewVisitor v, WidgetModel model, int state, StyleSheet styleSheet) {
        if (text == null || "".equals(text))
            return;
        if (model instanceof ToggleModel && ((ToggleModel) model).isActive()) {
            styleSheet.drawSelectedBackground(v, shape, state);
        }
        Rectangle2D bounds = shape.getBounds2D();
        // The text is measured before any font is set, so the painter's current font decides the
        // ratio.
        Rectangle2D reference = ViewPainter.current().measureString(text);
        v.setPaint(styleSheet.getForeground(state));
        // The font is chosen from the text height divided by the button height. For example, text
        // 15 high in a button 18 high gives 0.83, which is above 0.75, so the smaller text font is
        // used. In a button 40 high the ratio is 0.375, so the bold label font is used.
        v.setFont(styleSheet.getLabelFont(reference.getHeight() / bounds.getHeight()));
        // The text is measured again because the font was just changed.
        Rectangle2D size = ViewPainter.current().measureString(text);
        // The label is centred horizontally, and drawn a fifth of the text height above the
        // vertical centre.
        v.drawString(text, (float) (bounds.getCenterX() - size.getWidth() / 2d), (float) (bounds.getCenterY() - size
                .getHeight() / 5d));
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    static class ButtonState extends WidgetState {

        ButtonState(String name) {
            super(name);
            // The armed state repaints on entry so the armed background shows at once.
            armedState = new GraphicState("armed") {

                /**
                 * @see org.zennenor.util.view.interaction.GraphicState#enter(Transition,
                 *      EventObject)
                 */
                @Override
                public void enter(Transition t, EventObject e) {
                    super.enter(t, e);
                    repaint();
                }
            };
            add(armedState);
            // simple press
            add(new Press(1, armedState));
            add(new ButtonPressGuard(this, 65535, armedState));
            armedState.add(new ButtonArmGuard(this, 65535, armedState));
            armedState.add(new ButtonRepaintAction(this, 65535, this));
            // This release action only fires over the captured model, so releasing outside it
            // returns to the parent without activating.
            add(new ButtonReleaseAction(this, 1, Transition.PARENT_STATE));
            add(new Release(1, Transition.PARENT_STATE));
        }

    }

}
