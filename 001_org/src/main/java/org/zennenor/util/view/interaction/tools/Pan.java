/*
 * Pans the view by dragging. A press of the configured button under the modifier mask enters the
 * drag state, which stores the press point in viewing space and the view transform at that moment.
 * Each drag rebuilds the view transform from that stored one, and the release returns to the
 * parent state. As a `Tool` it reports no icon, no key code and no persistence, and it looks up
 * its hint and display name in a resource bundle keyed by English text.
 */
package org.zennenor.util.view.interaction.tools;

import java.awt.geom.NoninvertibleTransformException;
import org.zennenor.util.view.interaction.transitions.Drag;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.EventObject;
import java.util.ResourceBundle;

import javax.swing.Icon;

import org.zennenor.util.HighCContext;
import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.Transition;
import org.zennenor.util.view.interaction.transitions.Press;
import org.zennenor.util.view.interaction.transitions.Release;
import org.zennenor.util.view.interaction.transitions.MouseInteractor;

public class Pan extends GraphicState implements Tool {



	private GraphicState dragState = new GraphicState("drag") {

		Point2D startPoint;

		AffineTransform initialTransform = null;

		{
			// Each drag moves the view by the pointer's offset from the press point.
			add(new Drag() {
				public void action(EventObject e) {
					if (initialTransform == null)
						return;
					try {
						// Mapping the pointer back through the press-time transform gives its
						// position in the original viewing space. Translating by its offset from
						// the start point keeps the content under the pointer. A press at (10,10)
						// dragged to (15,12) translates by (5,2). A transform that can't be
						// inverted skips the step.
						Point2D p = initialTransform.inverseTransform(getPoint(e), null);
						AffineTransform t = new AffineTransform(initialTransform);
						t.translate(p.getX() - startPoint.getX(), p.getY() - startPoint.getY());
						getView().setTransform(t);
					} catch (NoninvertibleTransformException ex) {
					}
				}
			});
		}

		public void enter(Transition t, EventObject o) {
			super.enter(t, o);

			// Entry by another kind of transition keeps the earlier fields; before any mouse entry
			// `initialTransform` is null and drags do nothing.
			if (t instanceof MouseInteractor) {
				startPoint = toViewingSpace(((MouseInteractor) t)
						.getPoint(o));
				initialTransform = getView().getTransform();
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

	public Pan(String name, int modifier) {
		this(name, modifier, 65535);
	}

	public Pan(String name, int modifier /* button 1, button 2 or button 3 */,
			int modifierMask) {
		super(name);

		add(dragState);

		// The press checks the modifier mask, but the release matches only the button, so any
		// release of that button ends the pan.
		add(new Press(modifier, modifierMask,
				dragState));
		add(new Release(modifier,
				Transition.PARENT_STATE));
	}

	public Cursor getCursor() {
		return Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
	}

	public String getHints() {
		return bundle.getString("Drag the mouse to pan the view");

	}

	public String getToolName() {

		return "Pan";
	}

	public String getPresentationName() {
		return bundle.getString("Pan");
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
	
	
	private static ResourceBundle bundle =  HighCContext.getBundle( Pan.class );

}
