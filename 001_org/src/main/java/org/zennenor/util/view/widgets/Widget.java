package org.zennenor.util.view.widgets;

import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.EventObject;

import org.zennenor.util.beans.TreePathEvent;
import org.zennenor.util.view.DefaultVisualization;
import org.zennenor.util.view.NodeCursor;
import org.zennenor.util.view.ViewNode;
import org.zennenor.util.view.ViewPainter;
import org.zennenor.util.view.ViewVisitor;
import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.MouseViewEvent;
import org.zennenor.util.view.interaction.Transition;

/**
 * <p>
 * Abstract base for simple widgets.
 * </p>
 */
public abstract class Widget extends DefaultVisualization {

    /**
     * The shape.
     */
    Shape shape;

    protected Widget(Shape s) {
        // The shape is used both for painting and, through setNodeState, for hit testing.
        this.shape = s;
    }

    protected Widget(Rectangle2D bounds) {
        // Rectangles are turned into the rounded default shape.
        this.shape = StyleSheet.defaultShape(bounds);
    }

    /**
     * @return The corresponding State.
     */
    protected abstract WidgetState getState();

    /**
     * Paints the model.
     */
    protected abstract void paintModel(ViewVisitor v, WidgetModel model, int state, StyleSheet sheet);

    public void setShape(Shape s) {
        shape = s;
    }

    /**
     * @see org.zennenor.util.view.DefaultVisualization#visit(org.zennenor.util.view.ViewVisitor,
     *      java.lang.Object)
     */
    public void visit(ViewVisitor v, Object node) {
        // Order matters: the hit shape is registered first, then background, then model content,
        // then the outline on top.
        if (node instanceof WidgetModel && v.enterNode(node, true)) {
            StyleSheet s = StyleSheet.get();
            WidgetState state = getState();
            // The status is computed once per visit, so all three painting steps use the same
            // state.
            int st = getStatus(node, state);
            // See if we need to add hitshapes to this item:
            v.setNodeState(state, shape);
            s.drawBackground(v, shape, st);
            paintModel(v, (WidgetModel) node, st, s);
            s.drawForeground(v, shape, st);
            v.leaveNode(node);
        }
    }

    /**
     * Evaluates the status of an object.
     * 
     * @param node The object.
     * @param state The state.
     * @return The status: 0 if not visible, 1 if visible, otherwise the
     *         state's own status.
     */
    public static int getStatus(Object node, WidgetState state) {
        // Status 0 means not a model or not visible.
        if (!(node instanceof WidgetModel) || !((WidgetModel) node).isVisible()) {
            return 0;
        }
        ViewPainter vp = ViewPainter.current();
        // The state's own status counts only for the model it captured, and only while it belongs
        // to the view being painted. Because the captured model is a clone, equals must compare by
        // value.
        if (state != null && ((WidgetModel) node).equals(state.model()) && vp != null
                && state.getView() == vp.getView())
            return state.state();
        return 1;
    }

    /**
     * @see org.zennenor.util.view.DefaultVisualization#visitSelection(java.lang.Object)
     */
    public void visitSelection(Object node) {
    }

    /**
     * @see org.zennenor.util.view.DefaultVisualization#modelChanged(org.zennenor.util.beans.TreePathEvent)
     */
    public void modelChanged(TreePathEvent e) {
    }

    /**
     * Base for view states displaying and dealing with a certain object.
     */
    public abstract static class WidgetState extends GraphicState {

        /**
         * A clone of the model hit on entering the state. It is cleared on leaving.
         */
        WidgetModel model;

        /**
         * The shape of the model hit last.
         */
        Shape hitShape;

        /** the state when the button is armed, but has not been released */
        GraphicState armedState;

        protected WidgetState(String string) {
            super(string);
        }

        /**
         * @return Returns the model.
         */
        public Object model() {
            return model;
        }

        /**
         * Returns the widget state.
         * 
         * @return The state. One of 1 (visible), 2 (highlighted), 3
         *         (activated).
         */
        public int state() {
            // Armed needs both this state and its armed substate to be entered.
            if (isEntered()) {
                if (armedState != null && armedState.isEntered())
                    return 3;
                return 2;
            }
            return 1;
        }

        /**
         * @return the clicked model, <code>null</code> if no model within
         *         triggering range.
         */
        public WidgetModel getModel(MouseViewEvent e) {
            Point2D p = toViewingSpace(e.getPoint());
            NodeCursor c = new NodeCursor(e.getHitNode());
            // Reset first, so a miss leaves no stale hit shape.
            hitShape = null;
            // Walks from the event's node. The first node whose shape contains the point and holds
            // a WidgetModel wins.
            while (c.isValid()) {
                ViewNode vn = c.next();
                if (vn.shape != null && vn.shape.contains(p) && vn.object instanceof WidgetModel) {
                    hitShape = vn.shape;
                    return (WidgetModel) vn.object;
                }
            }
            return null;
        }

        /**
         * Returns <code>true</code> if an event lies over a certain model.
         * 
         * @param e The event.
         * @return If the the event <code>e</code> is over the entered model.
         */
        public boolean guardOnTarget(EventObject e) {
            // False for non-mouse events, for misses, and whenever no model was captured.
            WidgetModel m = null;
            if (e instanceof MouseViewEvent) {
                m = getModel((MouseViewEvent) e);
            }
            if (m != null && m.equals(this.model))
                return true;
            return false;
        }

        /**
         * @see org.zennenor.util.view.interaction.GraphicState#enter(Transition,
         *      EventObject)
         */
        public void enter(Transition t, EventObject e) {
            // Re-entering is ignored, so the captured model is not replaced mid-gesture.
            if (isEntered())
                return;
            super.enter(t, e);
            if (e instanceof MouseViewEvent) {
                model = getModel((MouseViewEvent) e);
                if (model != null) {
                    try {
                        // If cloning fails, the hit model itself stays captured.
                        model = (WidgetModel) model.clone();
                    }
                    catch (CloneNotSupportedException e1) {
                        e1.printStackTrace();
                    }
                }
            }
            repaint();
        }

        /**
         * @see org.zennenor.util.view.interaction.GraphicState#leave(Transition,
         *      EventObject)
         */
        public void leave(Transition t, EventObject e) {
            // Cleared before the repaint, so the widget redraws without the highlight.
            model = null;
            repaint();
            super.leave(t, e);
        }
    }

}
