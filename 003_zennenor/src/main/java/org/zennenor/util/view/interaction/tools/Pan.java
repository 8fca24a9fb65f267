/*
 * A pan tool: a drag with the configured button and modifiers enters a nested drag state, which
 * saves the press point in viewing space and the view's transform at that moment. A PanDragHandler
 * then shifts that saved transform by the drag distance on each move, and releasing the button
 * leaves to any state. As a ToolDescriptor it takes its label and hint from a resource bundle and
 * has no icon, shortcut or persistence.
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
import org.zennenor.util.view.interaction.Transition;
import org.zennenor.util.view.interaction.triggers.DragTrigger;
import org.zennenor.util.view.interaction.triggers.ReleaseTrigger;

/**
 * Panning
 */
public class Pan extends GraphicState implements ToolDescriptor {

	/** resource bundle */
	private static ResourceBundle bundle = ObfuscatedContext.getBundleFor(Pan.class);

	/** dragstate */
	private GraphicState dragState = new DragState(this, "drag");

	/**
	 * constructor
	 */

	public Pan() {
		this("Pan");
	}

	/**
	 * constructor
	 */

	public Pan(String name) {
		// Defaults to the first mouse button and the same modifier value the two-argument
		// constructor passes.
		this(name, MouseEvent.BUTTON1, 65535);
	}

	/**
	 * constructor
	 */

	public Pan(String name, int button) {
		this(name, button, 65535);
	}

	/**
	 * constructor
	 */

	public Pan(String name, int button, int modifiers) {
		super(name);
		add(dragState);
		// The drag trigger leads into dragState, where panning happens; the release trigger below
		// ends it by leaving to any state.
		add(new DragTrigger(button, modifiers, dragState));
		add(new ReleaseTrigger(button, Transition.ANY));
	}

	/**
	 * @return the cursor
	 **/
	public Cursor getCursor() {
		return Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
	}

	/**
	 * @return a string describing this state
	 */
	public String getHints() {
		return bundle.getString("Drag the mouse to pan the view");
	}

	/**
	 * implementation of ToolDescriptor
	 */
	public String getToolName() {
		return "Pan";
	}

	/**
	 * implementation of ToolDescriptor
	 */
	public String getPresentationName() {
		return bundle.getString("Pan");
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
		// Not persistent: after use ToolManager.getSuccessor falls back to its first state unless
		// temporary persistence is set.
		return false;
	}


    /** the drag state */
    static class DragState extends GraphicState {
        Point2D anchor;
        AffineTransform transform = null;
        DragState(Pan pan, String name) {
            super(name);
            this.add(new PanDragHandler(this));
        }
        public void enter(Transition transition, EventObject eventObject) {
            super.enter(transition, eventObject);
            if(transition instanceof PointerState) {
                // Anchor and transform are set only for pointer-driven entries; PanDragHandler
                // measures every later offset against this pair.
                anchor = this.toViewingSpace(((PointerState)transition).getPoint(eventObject));transform = this.getView().getTransform();
            }
        }
        public Cursor getCursor() {
            return Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
        }
    }
}
