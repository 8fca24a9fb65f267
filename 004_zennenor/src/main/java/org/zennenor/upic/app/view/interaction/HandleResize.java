/*
 * Resizes or moves the selected sounds by dragging a handle of their bounding rectangle. Entering
 * this state reads the grabbed handle and the picked rectangle and fixes an anchor edge and the
 * extent along one axis. A press switches into the nested drag state, which, inside one undo edit,
 * puts a copy of each selected sound into the selection bean and keeps the pre-drag values in a
 * parallel list. Each drag step measures the total offset from the press point and hands every
 * copy its original, so the change is computed from the starting shape. Release returns to the
 * previous state and closes the edit.
 */
package org.zennenor.upic.app.view.interaction;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import org.zennenor.util.view.interaction.interactors.Drag;
import org.zennenor.upic.app.view.SoundVisualization;
import org.zennenor.upic.model.Sound;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.upic.model.TimePointListener;
import org.zennenor.util.AppContext;
import org.zennenor.util.beans.Bean;
import org.zennenor.util.view.Painter;
import org.zennenor.util.view.GraphicCursor;
import org.zennenor.util.view.GraphicNode;
import org.zennenor.util.view.interaction.Transition;
import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.PointerEvent;
import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.interactors.MouseInteractor;
import org.zennenor.util.view.interaction.interactors.Press;
import org.zennenor.util.view.interaction.interactors.Release;

/**
* resize or move the selected sounds by dragging the handles of their bounding rectangle.
*/
public class HandleResize extends PieceState {
	public HandleResize() { this("HandleResize"); }

	public HandleResize(String name) {
		this(name,MouseEvent.BUTTON1);
	}

	public HandleResize(String name, int mouseButton) {
		super(name);
		add(dragState);
		add(new Press(mouseButton,dragState));
		add(new Release(mouseButton,State.PREVIOUS));
	}

	/**
	 * Edge that stays fixed while resizing, and the rectangle's width or height along the same
	 * axis.
	 */
	private double anchor = 0.0;
	private double anchorSize = 1.0;
	/**
	 * Index of the grabbed handle; values 0 to 3 select a side, anything else moves the sounds.
	 */
	int handle = -1;

	/**
	 * Parallel lists: originals.get(i) is the pre-drag value whose copy sounds.get(i) is being
	 * edited.
	 */
	List originals = new ArrayList();
	List sounds    = new ArrayList();

	// select handle and launch state
	public void enter(Transition newState, EventObject cause) {
		if (cause instanceof PointerEvent) {
			Rectangle2D bounds = getRectangle(cause);
			handle = getHandle(cause);
			if (handle >= 0) {
				if (handle == 0 || handle == 2) {
					// Handles 0 and 2 work on x. For bounds from x 2 to 5, handle 0 gives anchor 5
					// and handle 2 gives anchor 2, both with anchorSize 3.
					anchor = handle == 0 ? bounds.getMaxX() : bounds.getMinX();
					anchorSize = bounds.getWidth();
				} else if (handle == 1 || handle == 3) {
					// Handles 1 and 3 work on y: handle 1 anchors at minY, handle 3 at maxY, with
					// anchorSize the height.
					anchor = handle == 1 ? bounds.getMinY() : bounds.getMaxY();
					anchorSize = bounds.getHeight();
				}
			}
		}
		super.enter(newState,cause);
	}

	public void visit(Painter painter) {
	}

	public int getHandle(EventObject cause) {
		GraphicCursor cursor = new GraphicCursor(((PointerEvent) cause).getHits());
		while (cursor.hasPath()) {
			GraphicNode node = cursor.next();
			if (node.value instanceof TimePoint)
				return node.index;
		}
		return -1;
	}

	public Rectangle2D getRectangle(EventObject cause) {
		GraphicCursor cursor = new GraphicCursor(((PointerEvent) cause).getHits());
		while (cursor.hasPath()) {
			GraphicNode node = cursor.next();
			// The rectangle is the value of the parent of a hit node, not of the node itself.
			if (node.parent != null && node.parent.value instanceof Rectangle2D)
				return (Rectangle2D) node.parent.value;
		}
		return null;
	}

	/**
	 * Result of the last resize call, fed back into the next one; cleared on each entry to and
	 * exit from the drag state.
	 */
	boolean changed = false;

	private GraphicState dragState = new GraphicState("drag") {
		{
			add(new ResizeDrag(this));
		}
		/**
		 * Each drag resizes the selected sounds from the grabbed side handle, or moves them by the
		 * centre handle.
		 */
		class ResizeDrag extends Drag {
			ResizeDrag(GraphicState state) {
			}
			public void perform(EventObject e) {
				// With no press point recorded there is no offset to compute, so the step does
				// nothing.
				if (startPoint==null) return;
				lastPoint=toTimePoint(this, e);
				double dx=lastPoint.getT()-startPoint.getT();
				// Time offset is in piece time, the vertical offset in linear F.
				double dy=lastPoint.getLinearF()-startPoint.getLinearF();
				// A side handle passes only its own axis: with handle 1 and linear F going from
				// 0.2 to 0.5, this calls resizeSounds(0, 0.3).
				if (handle>=0 && handle<4) resizeSounds(handle==0 || handle==2 ? dx : 0, handle==1 || handle==3 ? dy : 0);
				else moveSounds(dx, dy);
				repaint();
			}
		}

                TimePoint startPoint;
                TimePoint lastPoint;
		public void enter(Transition newState, EventObject cause) {
			super.enter(newState,cause);
			startPoint = toTimePoint((MouseInteractor) newState, cause);

			originals.clear();
			sounds.clear();
			changed = false;
			// With nothing selected no undo edit is begun; leave checks the same condition before
			// ending the edit.
			if (getSelection() == null || getSelection().getSelectionCount() == 0) return;
			Bean bean = getSelection().getBean();
			getController().getUndoManager().beginEdit(resources.getString("Move"));
			for (int i = 0; i < bean.getChildCount(); i++) {
				Bean b = bean.getChild(i);
				if (b == null) continue;
				if (! getSelection().isSelected(b.getValue())) continue;
				// The copy is written into the model through the bean, while the list keeps the
				// value it replaced.
				Sound s = (Sound) b.copyObject();
				if (s == null) continue;
				originals.add(b.getValue());
				sounds.add(s);
				b.setValue(s);
			}
		}

		public void leave(Transition newState, EventObject cause) {
			super.leave(newState,cause);
			changed = false;
			if (getSelection() != null && getSelection().getSelectionCount() != 0) getController().getUndoManager().endEdit();
			originals.clear();
			sounds.clear();
		}

	};

	// be informed when points change
	private TimePointListener changeListener = new SoundMover(this);

	final void resizeSounds(double xDiff, double yDiff) {
		boolean newChanged = false;
		// Each edited sound's entry in SoundVisualization's cache is removed so it is not drawn
		// from stale data.
		HashMap      cache = SoundVisualization.getCache();
		for(int i = 0; i < sounds.size(); i++) {
			Sound s = (Sound) sounds.get(i);
			// Each copy is resized against its original, the anchor, the handle and the previous
			// changed flag.
			newChanged = s.resize((Sound) originals.get(i),xDiff,yDiff,anchor,anchorSize,changed,handle,changeListener);
			cache.remove(s);
		}
		changed = newChanged;
	}

	final void moveSounds(double x, double y) {
		HashMap cache = SoundVisualization.getCache();
		for(int i = 0; i < sounds.size(); i++) {
			Sound s = (Sound) sounds.get(i);
			// Offsets are totals since the press, applied against the original of each copy.
			s.move((Sound) originals.get(i),x,y,changeListener);
			cache.remove(s);
		}
	}

	public Cursor getCursor() {
		return Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
	}

	static ResourceBundle resources = AppContext.getBundle(HandleResize.class);
}
