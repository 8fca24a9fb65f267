package org.zennenor.util.view.interaction.tools;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.EventObject;
import java.util.ResourceBundle;

import javax.swing.Icon;

import org.zennenor.util.Context;
import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.Transition;
import org.zennenor.util.view.interaction.transitions.Drag;
import org.zennenor.util.view.interaction.transitions.MouseTransition;
import org.zennenor.util.view.interaction.transitions.Press;
import org.zennenor.util.view.interaction.transitions.Release;

/**
 * A state to zoom the view e.g. by moving the mouse while a button is pressed.
 * 
 * An application can modify properties of it, the name, the button to be used,
 * and the modifiers. Default is the left button.
 * 
 */

public class Zoom extends GraphicState implements ToolState {

    static ResourceBundle res = Context.getResources(Zoom.class);

    /**
     * A plain State, so view and coordinate calls go through Zoom.this.
     */
    State drag = new State("drag") {
        Point2D startPos;
        AffineTransform transform = null;

        {
            // ready to accept drag
            add(new Drag() {
                public void action(EventObject evt) {
                    // A drag without a preceding press has no captured transform and is ignored.
                    if (transform == null)
                        return;
                    Point2D current = Zoom.this.toViewingSpace(getPoint(evt));
                    // Scales the transform captured at the press, so the factor reflects total
                    // movement rather than compounding per event.
                    AffineTransform at = (AffineTransform) transform.clone();
                    double sx = current.getX() - startPos.getX();
                    double sy = current.getY() - startPos.getY();
                    // the scale changes by a factor of alpha for every movement
                    // of fact units
                    final double alpha = 2.0;
                    final double fact = 0.1;
                    // exp(ln(alpha)/fact)^d equals alpha^(d/fact). A move of 0.1 doubles the
                    // scale, -0.1 halves it and 0 keeps it. X and y are scaled independently.
                    sx = Math.pow(Math.exp(Math.log(alpha) / fact), sx);
                    sy = Math.pow(Math.exp(Math.log(alpha) / fact), sy);
                    // update transform
                    at.translate(startPos.getX(), startPos.getY());
                    at.scale(sx, sy);
                    at.translate(-startPos.getX(), -startPos.getY());
                    Zoom.this.getView().setViewTransform(at);
                    Zoom.this.getView().repaint();
                };
            });
        }

        public void enter(Transition trigger, EventObject in) {
            // get current view transformation. This will be used to zoom the initial view
            // when the
            // mouse is dragged.
            super.enter(trigger, in);
            // The trigger must be a MouseTransition, or the cast throws.
            startPos = Zoom.this.toViewingSpace(((MouseTransition) trigger).getPoint(in));
            transform = Zoom.this.getView().getViewTransform();
        };
    };

    public Zoom() {
        this("Zoom");
    }

    public Zoom(String name) {
        this(name, MouseEvent.BUTTON1, 65535);
    }

    public Zoom(String name, int button) {
        this(name, button, 65535);
    }

    public Zoom(String name, int button, int modifiers) {
        super(name);
        // ready to accept mouse pressed
        add(drag);
        add(new Press(button, modifiers, drag));
        add(new Release(button, Transition.askParent));
    }

    public Cursor getCursor() {
        // tool cursor
        return Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);
    }

    public String getHints() {
        return res.getString("Drag the mouse to zoom the view.");
    }

    public String getToolName() {
        return "Zoom";
    }

    public String getPresentationName() {
        return res.getString("Zoom");
    }

    public Icon getIcon() {
        return null;
    }

    public int getKeyCode() {
        return 0;
    }

    public boolean isPersistent() {
        return false;
    }
}
