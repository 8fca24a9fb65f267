/*
 * Draws a bar filled in proportion to a NumericModel's value divided by its maximum, either
 * horizontally or vertically, with an optional value label. SliderState turns pointer positions
 * into values. A press moves into the armed state and sets the value from the press point. Each
 * drag while armed updates the value again, and a release returns to the parent state. The value
 * is clamped to the range from zero to the maximum before it is stored.
 */
package org.zennenor.util.view.widgets;

import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.EventObject;

import org.zennenor.util.view.ViewPainter;
import org.zennenor.util.view.ViewVisitor;
import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.Transition;
import org.zennenor.util.view.interaction.transitions.MouseInteractor;
import org.zennenor.util.view.interaction.transitions.Release;

/**
 * Default implementation for a slider. Accepts a <code>NumericModel</code>.
 * The filled size is proportional to the value returned by this model.
 */
public class Slider extends Widget {

    /**
     * Each slider has its own interaction state holding the captured model.
     */
    private SliderState state = new SliderState(this);

    private boolean showLabel = false;

    /**
     * This field is package-visible so SliderState.drag can read the orientation.
     */
    boolean horizontal = false;

    public Slider(Rectangle2D rect, boolean horizontally, boolean showLabel) {
        super(rect);
        this.horizontal = horizontally;
        this.showLabel = showLabel;
    }

    public Slider(Shape s, boolean horizontally, boolean showLabel) {
        super(s);
        this.horizontal = horizontally;
        this.showLabel = showLabel;
    }

    /**
     * @see org.zennenor.util.view.widgets.Widget#paintModel(org.zennenor.util.view.ViewVisitor,
     *      org.zennenor.util.view.widgets.WidgetModel, int,
     *      org.zennenor.util.view.widgets.StyleSheet)
     */
    protected final void paintModel(ViewVisitor v, WidgetModel model, int s, StyleSheet style) {
        // The fraction is not clamped here, so it relies on the model holding values within range.
        // For example, a value of 0.3 with a maximum of 1.0 fills 0.3 of the bar.
        double filled = ((NumericModel) model).getValue() / ((NumericModel) model).getMaximum();
        Rectangle2D bounds = shape.getBounds2D();
        // Only one side is scaled, from the top-left corner. For example, a horizontal bar 200
        // wide at 0.3 is filled 60 wide from the left. A vertical bar fills from the top down.
        bounds.setFrame(bounds.getX(), bounds.getY(), horizontal ? bounds.getWidth() * filled : bounds.getWidth(),
                horizontal ? bounds.getHeight() : bounds.getHeight() * filled);
        // This local shape hides the field. The label position below uses the full widget shape
        // through this.shape.
        Shape shape = StyleSheet.defaultShape(bounds);
        v.setPaint(style.getBackgroundSelected());
        v.visitShape(shape, true);
        if (showLabel) {
            v.setPaint(style.getForeground(s));
            v.setFont(style.getTextFont());
            String text = ((NumericModel) model).formatValue();
            Rectangle2D size = ViewPainter.current().measureString(text);
            Rectangle2D b = this.shape.getBounds2D();
            // A horizontal label sits to the left of the bar, 1.1 text widths out, aligned with
            // its top. A vertical label is centred above the bar, 1.1 text heights up.
            v.drawString(text, (float) (horizontal ? b.getMinX() - size.getWidth() * 1.1 : b.getCenterX()
                    - size.getWidth() / 2d), (float) (horizontal ? b.getMinY() : b.getMinY() - size.getHeight() * 1.1));
        }
    }

    /**
     * @see org.zennenor.util.view.widgets.Widget#getState()
     */
    protected final WidgetState getState() {
        return state;
    }

    /**
     * @return Returns the showLabel.
     */
    public boolean isShowLabel() {
        return showLabel;
    }

    /**
     * @param showLabel The showLabel to set.
     */
    public void setShowLabel(boolean showLabel) {
        this.showLabel = showLabel;
    }

    static class SliderState extends WidgetState {

        private final Slider slider;

        SliderState(Slider slider) {
            super("slider");
            this.slider = slider;
            // The armed state repaints on entry so the armed look shows immediately.
            armedState = new GraphicState("armed") {

                /**
                 * @see org.zennenor.util.view.interaction.GraphicState#enter(Transition,
                 *      EventObject)
                 */
                public void enter(Transition t, EventObject e) {
                    super.enter(t, e);
                    repaint();
                }
            };
            add(armedState);
            // simple press
            add(new SliderDragAction(this, 1, armedState, slider));
            // The hold action loops from armed back to armed, so each drag event updates the value
            // again.
            armedState.add(new SliderHoldAction(this, armedState, slider));
            add(new Release(1, Transition.PARENT_STATE));
        }

        /**
         * Maps a pointer position to a value using the bounds of the last hit shape. For example,
         * a horizontal slider with hit bounds starting at x 100 and 200 wide, a pointer at x 150
         * and a maximum of 10 gives 0.25 × 10 = 2.5. A pointer at x 350 gives 12.5, which is
         * clamped to 10.
         */
        public void drag(EventObject e, MouseInteractor m) {
            // Nothing changes when no model was captured on entering the state.
            if (model == null)
                return;
            NumericModel model = (NumericModel) this.model;
            Point2D p = toViewingSpace(m.getPoint(e));
            Rectangle2D bounds = this.hitShape.getBounds2D();
            double value;
            if (slider.horizontal) {
                value = (p.getX() - bounds.getX()) / bounds.getWidth();
            } else {
                // Vertical values grow downward, matching how paintModel fills from the top.
                value = (p.getY() - bounds.getY()) / bounds.getHeight();
            }
            value *= model.getMaximum();
            if (value < 0)
                value = 0;
            else if (value > model.getMaximum())
                value = model.getMaximum();
            model.setValue(value);
            repaint();
        }

    }
}
