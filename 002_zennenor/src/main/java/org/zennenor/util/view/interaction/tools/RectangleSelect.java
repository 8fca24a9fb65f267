package org.zennenor.util.view.interaction.tools;

import java.awt.Cursor;
import java.awt.Shape;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import org.zennenor.util.selection.Selection;
import org.zennenor.util.view.Editor;
import org.zennenor.util.view.Graphic;
import org.zennenor.util.view.ObjectsInShape;
import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.Transition;
import org.zennenor.util.view.interaction.transitions.Press;
import org.zennenor.util.view.interaction.transitions.Release;

/**
 * Principle of this state is that we have a rectangle pattern on the view which has a
 * well-known transformation to virtual coordinates, that is, the boundaries of the pattern
 * can be returned in virtual coordinates in <code>rectangleDrawn(Rectangle2D, int)</code>, so that a
 * subclass can provide the desired selection behaviour in virtual coordinates or
 * operations such as zooming into that area.
 */

public class RectangleSelect extends GraphicState {

    /**
     * The inner pattern forwards to this.rectangleDrawn. Replacing it through setDrag does not
     * change the Press transition added in the constructor.
     */
    protected DrawRectanglePattern drag = null;
    protected boolean intersectTest = false;

    public RectangleSelect() {
        this("RectangleSelect");
    }

    public RectangleSelect(String name) {
        this(name, MouseEvent.BUTTON1, 65535, true);
    }

    public RectangleSelect(String name, boolean intersectTest) {
        this(name, MouseEvent.BUTTON1, 65535, intersectTest);
    }

    public RectangleSelect(String name, int button) {
        this(name, button, 65535, true);
    }

    public RectangleSelect(String name, int button, boolean intersectTest) {
        this(name, button, 65535, intersectTest);
    }

    public RectangleSelect(String name, int button, int modifiers, boolean intersectTest) {
        super(name);
        // the pattern drawn is a rectangle, which we use for selection.
        this.intersectTest = intersectTest;
        drag = new DrawRectanglePattern("drag") {
            public void rectangleDrawn(Rectangle2D rectangle, int modifiers) {
                RectangleSelect.this.rectangleDrawn(rectangle, modifiers);
            }
        };
        add(drag);
        add(new Press(button, modifiers, drag));
        add(new Release(button, Transition.askParent));
    }

    /** called by the rectangle pattern when the rectangle has been drawn */
    public void rectangleDrawn(Rectangle2D rectangle, int modifiers) {
        if (rectangle == null)
            return;
        Rectangle2D bounds = rectangle;
        // now the default behaviours simply select everything which
        // falls into this area.
        if (((Editor) getView()).getSelection() == null)
            return;
        Selection selection = ((Editor) getView()).getSelection();
        if (selection == null)
            return;
        // compute objects within area
        ObjectsInShape shape = new ObjectsInShape() {
            public boolean beginAnnotation(Object object) {
                // Compared by reference against the string literals, so only those same instances
                // are excluded.
                return object != "background" && object != "selection" && object != "foreground";
            }

            public boolean visitChildren(Object object) {
                // Only top-level graphics are collected; children are not visited.
                return false;
            }

            protected boolean shapeTest(Shape clip, Shape test) {
                // Outside intersect mode a shape counts only when its bounds lie wholly inside the clip.
                Rectangle2D b = test.getBounds2D();
                return intersectTest ? super.shapeTest(clip, test)
                        : clip.contains(b.getMinX(), b.getMinY()) && clip.contains(b.getMaxX(), b.getMaxY());
            }
        };
        shape.visit(getView(), bounds);
        Graphic.Iterator it = new Graphic.Iterator(shape.getResult());
        Class cls = selection.getItemClass();
        // Returns before startChanges, so an early exit never leaves a change bracket open.
        if (cls == null)
            return;
        selection.startChanges();
        // clear selection unless we press at least one modifier.
        if ((modifiers & (KeyEvent.CTRL_DOWN_MASK | KeyEvent.ALT_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK)) == 0)
            selection.clearSelection();

        while (it.hasNext()) {
            Graphic graphic = it.next();
            // Only graphics with an object of the selection's item class and a non-negative index
            // count.
            if (graphic.object != null && cls.isInstance(graphic.object) && graphic.index >= 0) {
                // if alt or ctrl pressed, items are added/removed rather than being
                // clicked exclusively.
                if ((modifiers & KeyEvent.ALT_DOWN_MASK) != 0 || (modifiers & KeyEvent.CTRL_DOWN_MASK) != 0)
                    selection.setSelected(graphic.object, !selection.isSelected(graphic.object));
                else
                    selection.setSelected(graphic.object, true);
            }
        }
        selection.endChanges();
    }

    public Cursor getCursor() {
        return Cursor.getPredefinedCursor(java.awt.Cursor.CROSSHAIR_CURSOR);
    }

    public boolean isIntersectTest() {
        return intersectTest;
    }

    public void setIntersectTest(boolean intersectTest) {
        this.intersectTest = intersectTest;
    }

    public DrawRectanglePattern getDrag() {
        return drag;
    }

    public void setDrag(DrawRectanglePattern drag) {
        this.drag = drag;
    }

}
