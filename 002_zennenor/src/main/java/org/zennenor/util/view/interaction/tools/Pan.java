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
import org.zennenor.util.view.interaction.Transition;
import org.zennenor.util.view.interaction.transitions.Drag;
import org.zennenor.util.view.interaction.transitions.MouseTransition;
import org.zennenor.util.view.interaction.transitions.Press;
import org.zennenor.util.view.interaction.transitions.Release;

/**
 * A state to pan the view e.g. by moving the mouse while a button is pressed.
 * 
 * An application can modify properties of it, the name, the button to be used,
 * and the modifiers. Default is the left button.
 * 
 */

public class Pan extends GraphicState implements ToolState {

    /**
     * Keys are the English strings passed to getString, as listed in the Resources_* bundles.
     */
    static ResourceBundle res = Context.getResources(Pan.class);

    GraphicState drag = new GraphicState("drag") {
        Point2D startPos;
        AffineTransform transform = null;

        {
            // ready to accept drag
            add(new Drag() {
                public void action(EventObject evt) {
                    // A drag that arrives before a mouse-triggered enter has no start point and is
                    // ignored.
                    if (startPos == null)
                        return;
                    Point2D current = toViewingSpace(getPoint(evt));
                    // Starts from the transform captured at the press each time. The offset is
                    // therefore the total since the press, not added up per drag event.
                    AffineTransform at = (AffineTransform) transform.clone();
                    at.translate(current.getX() - startPos.getX(), current.getY() - startPos.getY());
                    getView().setViewTransform(at);
                    getView().repaint();
                };
            });
        }

        public void enter(Transition trigger, EventObject in) {
            super.enter(trigger, in);
            // get current view transformation. This will be used to pan the initial view
            // when the
            // mouse is dragged.
            if (trigger instanceof MouseTransition) {
                startPos = toViewingSpace(((MouseTransition) trigger).getPoint(in));
                transform = getView().getViewTransform();
            }
        }

        public Cursor getCursor() {
            return Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
        }
    };

    public Pan() {
        this("Pan");
    }

    public Pan(String name) {
        this(name, MouseEvent.BUTTON1, 65535);
    }

    public Pan(String name, int button) {
        this(name, button, 65535);
    }

    public Pan(String name, int button, int modifiers) {
        super(name);
        // ready to accept mouse pressed
        add(drag);
        add(new Press(button, modifiers, drag));
        // Releasing the tool's button ends the pan via Transition.askParent.
        add(new Release(button, Transition.askParent));
    }

    public Cursor getCursor() {
        // tool cursor
        return Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
    }

    public String getHints() {
        return res.getString("Drag the mouse to pan the view");
    }

    public String getToolName() {
        return "Pan";
    }

    public String getPresentationName() {
        return res.getString("Pan");
    }

    public Icon getIcon() {
        return null;
    }

    public int getKeyCode() {
        // 0 means ToolManager binds no key to this tool.
        return 0;
    }

    public boolean isPersistent() {
        // Not persistent, so ToolManager returns to its first tool after a pan unless persistence
        // is forced temporarily.
        return false;
    }
}
