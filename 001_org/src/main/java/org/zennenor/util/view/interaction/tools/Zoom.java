/*
 * Zooms the view by a vertical drag around the press point. A press enters the drag state, which
 * keeps the press point in viewing space and the view transform at that time. Each drag builds a
 * new transform from the stored one, so the scale depends only on the total offset from the press
 * and doesn't compound. The release returns to the parent state. As a `Tool` it has no icon, no
 * key code and no persistence, and its texts come from a resource bundle.
 */
package org.zennenor.util.view.interaction.tools;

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

public class Zoom extends GraphicState implements Tool {



	private org.zennenor.util.view.interaction.State dragState = new org.zennenor.util.view.interaction.State("drag") {

		Point2D startPoint;

		AffineTransform initialTransform = null;

		{
			// Dragging up zooms in around the press point, dragging down zooms out: 100 pixels
			// double or halve the scale.
			add(new Drag() {
				public void action(EventObject e) {
					if (initialTransform == null)
						return;
					Point2D s = initialTransform.transform(startPoint, null);
					// The start point is mapped back to device space so both Y values are in
					// pixels. A drag of 50 pixels up gives f = 2^0.5, about 1.41.
					double f = Math.pow(2, (s.getY() - getPoint(e).getY()) / 100.0);
					AffineTransform t = new AffineTransform(initialTransform);
					// Translating, scaling and translating back fixes the start point: it maps to
					// the same place before and after the scale.
					t.translate(startPoint.getX(), startPoint.getY());
					t.scale(f, f);
					t.translate(-startPoint.getX(), -startPoint.getY());
					Zoom.this.getView().setTransform(t);
				}
			});

		}

		public void enter(Transition t, EventObject o) {
			super.enter(t, o);
			// The cast assumes entry by a MouseInteractor; the start point and the transform at
			// press time are kept.
			startPoint = Zoom.this.toViewingSpace(((MouseInteractor) t)
					.getPoint(o));
			initialTransform = Zoom.this.getView().getTransform();
		}

	};

	public Zoom() {
		this("Zoom");
	}

	public Zoom(String name) {
		this(name, MouseEvent.BUTTON1, 65535);
	}

	public Zoom(String name, int modifier) {
		this(name, modifier, 65535);
	}

	public Zoom(String name, int modifier /* button 1, button 2 or button 3 */,
			int modifierMask) {

		super(name);

		add(dragState);

		// As in `Pan`, the press honours the modifier mask, while the release only needs the same
		// button.
		add(new Press(modifier, modifierMask,
				dragState));
		add(new Release(modifier,
				Transition.PARENT_STATE));
	}

	public Cursor getCursor() {
		return Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);
	}

	public String getHints() {
		return bundle.getString("Drag the mouse to zoom the view.");
	}

	public String getToolName() {
		return "Zoom";
	}

	public String getPresentationName() {

		return bundle.getString("Zoom");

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

	private static ResourceBundle bundle =  HighCContext.getBundle( Zoom.class );

}
