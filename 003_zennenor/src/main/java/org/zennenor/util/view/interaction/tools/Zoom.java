/*
 * A zoom tool set up like Pan: a drag with the configured button and modifiers enters a nested
 * drag state, which saves the press point in viewing space and the view's transform, and a
 * ZoomHandler on that state handles the further events. Releasing the button leaves to any state.
 * The drag state is a plain State, so it maps coordinates and reaches the view through its Zoom
 * owner, which ownerOf returns.
 */
package org.zennenor.util.view.interaction.tools;


import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.EventObject;
import org.zennenor.util.view.interaction.triggers.PointerState;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

import javax.swing.Icon;

import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.Transition;
import org.zennenor.util.view.interaction.triggers.DragTrigger;
import org.zennenor.util.view.interaction.triggers.ReleaseTrigger;

/**
 * Zooming by dragging the mouse
 */
public class Zoom extends GraphicState implements ToolDescriptor {

	/** resource bundle */
	private static ResourceBundle bundle = ObfuscatedContext.getBundleFor(Zoom.class);

	/** dragstate */
	private State dragState = new DragState(this, "drag");

	/**
	 * constructor
	 */
	public Zoom() {
		this("Zoom");
	}

	/**
	 * constructor
	 */
	public Zoom(String name) {
		// Defaults to the first mouse button and the same modifier value the two-argument
		// constructor passes.
		this(name, MouseEvent.BUTTON1, 65535);
	}

	/**
	 * constructor
	 */
	public Zoom(String name, int button) {
		this(name, button, 65535);
	}

	/**
	 * constructor
	 */
	public Zoom(String name, int button, int modifiers) {
		super(name);
		add(dragState);
		// The drag trigger leads into dragState; the release trigger below ends the zoom by
		// leaving to any state.
		add(new DragTrigger(button, modifiers, dragState));
		add(new ReleaseTrigger(button, Transition.ANY));
	}

	/**
	 * @return the cursor
	 **/
	public Cursor getCursor() {
		return Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);
	}

	/**
	 * @return a string describing this state
	 */
	public String getHints() {
		return bundle.getString("Drag the mouse to zoom the view.");
	}

	/**
	 * implementation of ToolDescriptor
	 */
	public String getToolName() {
		return "Zoom";
	}

	/**
	 * implementation of ToolDescriptor
	 */
	public String getPresentationName() {
		return bundle.getString("Zoom");
	}

	/**
	 * implementation of ToolDescriptor
	 */
	public Icon getIcon() {
		return null;
	}

	/**
	 * implementation of ToolDescriptor
	 */
	public int getKeyCode() {
		// 0 means no shortcut, so ToolManager.addTool registers no ShiftKeyHandler for this tool.
		return 0;
	}

	/**
	 * implementation of ToolDescriptor
	 */
	public boolean isPersistent() {
		// Not persistent: after use ToolManager.getSuccessor returns its first state unless
		// temporary persistence is set.
		return false;
	}

    /** the drag state */
    static class DragState extends State {
        private final Zoom owner;
        Point2D anchor;
        /**
         * Stays null until enter records the view's transform at drag start.
         */
        AffineTransform transform = null;
        DragState(Zoom zoom, String name) {
            super(name);
            this.owner = zoom;
            this.add(new ZoomHandler(this));
        }
        public void enter(Transition transition, EventObject eventObject) {
            super.enter(transition, eventObject);
            // The entering transition must be a PointerState, as the DragTrigger is; anchor and
            // transform come from the owner's view.
            anchor = this.owner.toViewingSpace(((PointerState)transition).getPoint(eventObject));transform = this.owner.getView().getTransform();
        }
        /**
         * Gives package code the owning Zoom of a drag state.
         */
        static Zoom ownerOf(DragState state) {
            return state.owner;
        }
    }
}
