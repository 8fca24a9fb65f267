/*
 * State machine that receives a view's mouse, motion, focus and key events. When mouse input
 * matches a ShapeTarget transition anywhere along the chain of current states, it hit-tests the
 * point in view space and attaches the hit node. attachTo and detach register and unregister it as
 * the view's interactor and listener. Painting and hints walk the same chain of current states.
 * The view field follows the source of each handled event, and hits holds the matching transitions
 * only while the hit test runs.
 */
package org.zennenor.util.view;

import java.awt.Graphics2D;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.InputStateMachine;
import org.zennenor.util.view.interaction.MouseViewEvent;
import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.Transition;
import org.zennenor.util.view.interaction.transitions.ShapeTarget;

/**A Finite State Machine for interacting with a {@link BaseView}*/
public class Interactor
	extends InputStateMachine {

	/**
	 * Last attached view, replaced by the source component of each handled event that is a
	 * BaseView.
	 */
	private transient BaseView view;
	/**
	 * Non-null only during hitTester.hit(); it is set just before and cleared just after.
	 */
	transient List hits;

	private transient PickingVisitor hitTester =
		new InteractorFilter(this);

	public Interactor() {
		super("Interactor");
		//the focus requester is the default interaction
		add(new FocusRequester(this));
	}

	/**
	 * Attaches the interactor to a view.
	 * */
	public void attachTo(BaseView view, boolean reset) {
		this.view = view;
		// The interactor check stops listeners being added a second time when re-attached to the
		// same view.
		if (view != null && view.getInteractor() != this) {
			view.setInteractor(this);
			view.addMouseListener(this);
			view.addMouseMotionListener(this);
			view.addFocusListener(this);
			view.addKeyListener(this);
		}
		if (reset) {
			reset();
		}
	}

	/**
	 * Attaches the interactor to a view. Resets the machine
	 * */
	public void attachTo(BaseView view) {
		attachTo(view, true);
	}

	/**
	 * Does nothing unless this interactor is the view's current one. The field is cleared only if
	 * it still points to that view.
	 */
	public void detach(BaseView view) {
		if (view == null) {
			return;
		}
		if (view.getInteractor() != this) {
			return;
		}
		if (this.view == view) {
			this.view = null;
		}
		view.setInteractor((Interactor)null);
		view.removeMouseListener(this);
		view.removeMouseMotionListener(this);
		view.removeFocusListener(this);
		view.removeKeyListener(this);
	}

	/**
	 * Gets the current <code>BaseView</code> of this <code>Interactor</code>.
	 * @return the current <code>BaseView</code>
	 * @uml.property name="view"
	 */
	public BaseView getView() {
		return view;
	}

	/**
	 * Maps a component point through the inverse of the dispatcher's view transform. For example,
	 * with a uniform scale of 2, (10,20) becomes (5,10). With no transform, the result is an
	 * unchanged copy of the point.
	 */
	public Point2D toViewingSpace(Point2D point) {
		//the current painter is restored at the end
		ViewPainter temp = ViewPainter.current();
		// view must be non-null here; a call before any attach or event fails.
		view.dispatcher.begin((Graphics2D) null);

		Point2D userPoint = new Point2D.Double(point.getX(), point.getY());

		if (view.dispatcher.getViewTransform() != null) {
			try {
				userPoint = view.dispatcher.getViewTransform().inverseTransform(
								new Point2D.Double(point.getX(), point.getY()),
								null);
			} catch (NoninvertibleTransformException xpt) {
			}
		}
		ViewPainter.setCurrent(temp);
		return userPoint;
	}

	protected final void handleInputEvent(InputEvent event) {
		// An inactive machine drops every event, including key and focus events.
		if (!isActive()) {
			return;
		}
		//retrieves the view from the event source
		if (event.getComponent() instanceof BaseView) {
			view = (BaseView) event.getComponent();
		}
		ViewPainter temp = ViewPainter.current();

		view.getDispatcher().begin((Graphics2D) null);
		ViewNode hit = null;
		if(event instanceof MouseEvent){
			InputEvent inputEvent = event;
			State state = this;
			List list = null;
			//collects the shape transitions matching the event
			while(state != null){
				List transitions = state.getTransitions();
				for (Iterator it = transitions.iterator(); it.hasNext();) {

					Transition trans;
					if ((trans = (Transition) it.next()) instanceof ShapeTarget
						&& (((ShapeTarget) trans)).matchesInput(inputEvent)) {

						if (list == null) {
							list = new ArrayList();
						}
						list.add(trans);
					}
				}
				state = state.getCurrentState();
			}
			hits = list;
			// Hit testing runs only when some transition could use a hit. Key events, and mouse
			// events with no matching ShapeTarget, are processed without one.
			if (hits != null) {
				hitTester.beginAt(view, toViewingSpace(
						((MouseEvent)event).getPoint()
					));
				hit = hitTester.hit();
				hits = null;
			}
		}

		// A hit can only come from the mouse branch, so the mouse event is wrapped with the hit
		// node.
		if (hit != null) {
			if(event instanceof MouseEvent){
				processEvent(new MouseViewEvent((MouseEvent)event, hit));
			} else {
				processEvent(event);
			}
		} else {
			processEvent(event);
		}

		// Restores the painter that was current before begin was called at the start of this
		// method.
		ViewPainter.setCurrent(temp);
	}

	/**
	 * Each GraphicState in the chain is painted from the outermost to the innermost.
	 */
	public void visit(ViewVisitor visitor) {

		//Since interactions can be composite states
		//it is necessary to iterate over them

		view = ViewPainter.current().getView();

		State state = this;
		while (state != null) {
			if (state instanceof GraphicState) {
				((GraphicState) state).visit(visitor);
			}
			//traverse currentState
			state = state.getCurrentState();
		}
	}

	/**
	 * The deepest state that gives non-null hints wins. For example, an outer "drag" and an inner
	 * "drop" yield "drop"; no hints yields null.
	 */
	public String getHints() {
		String toReturn = null;

		String hints = null;
		State state = this;
		while (state != null) {
			if (state instanceof GraphicState
				&& (hints = ((GraphicState) state).getHints()) != null) {
				toReturn = hints;
			}
			//traverse currentState
			state = state.getCurrentState();
		}
		return toReturn;
	}
}
