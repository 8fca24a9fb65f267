package org.zennenor.util.view;

import java.awt.Graphics2D;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import org.zennenor.util.view.interaction.GraphicMouseEvent;
import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.InputStateMachine;
import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.Transition;
import org.zennenor.util.view.interaction.triggers.ShapeFilter;

/**
 * State machine that implements an interaction model with a view. Mouse events
 * that may activate a shape based transition are sent to the states as graphic
 * mouse events carrying the graphic node found under the mouse.
 * 
 * @see org.zennenor.util.view.ItemFilter
 * @see org.zennenor.util.view.Painter
 */
public class Interactor extends InputStateMachine {

	/*------------------------------------------------------- Fields ------------------------------------------------------*/

	// the view (visualized model) to which the interactor is attached
	private transient ModelView view;

	// an item filter used to filter out the items that are hit by the mouse
	// this is used for processing mouse intersection with shapes
	private transient PointTrackingView hitTester;

	// the transitions that the current mouse event may activate, or null
	transient List hitTransitions;

	/*----------------------------------------------------- Constructor ---------------------------------------------------*/

	/**
	 * Creates an interactor that is not yet attached to a view.
	 */
	public Interactor() {
		super("Interactor");

		// The hit tester is built over this interactor and is used only when a mouse event may
		// fire a shape based transition.
		hitTester = new ItemFilter(this);

		add(new InteractorState(this));
	}

	/*------------------------------------------------------ Handling -----------------------------------------------------*/

	/**
	 * Attaches an interactor to the given view and optionally reset the
	 * interactor's state. If the view already has the interactor attached to it
	 * then it is not registered again.
	 * 
	 * 
	 * @param view
	 *            the view to attach the state machine to
	 * @param resetCurrentState
	 *            true to reset current state, false to leave as-is
	 */
	public void attachTo(ModelView view, boolean resetCurrentState) {
		// attach to the view
		this.view = view;

		// Registration is skipped when the view already points at this interactor, so its
		// listeners are never added twice and events are not delivered twice. The view field is
		// assigned even when it is null.
		if (view != null && view.getInteractor() != this) {
			// register with the view object for cross referencing
			view.setInteractor(this);

			// register to listen to events from the view
			view.addMouseListener(this);
			view.addMouseMotionListener(this);
			view.addFocusListener(this);
			view.addKeyListener(this);

		}

		// reset the state machine if requested
		if (resetCurrentState) {
			// The reset happens whether or not registration took place above.
			reset();
		}
	}

	/**
	 * Attaches an interactor to the given view and resets its state.
	 * 
	 * 
	 * @param view
	 *            the view to attach the state machine to
	 */
	public void attachTo(ModelView view) {
		attachTo(view, true);
	}

	/**
	 * Deattaches the interactor to the given view - if it was previously
	 * attached
	 * 
	 * @param view
	 *            the view to deattach the state machine from
	 */
	public void detach(ModelView view) {
		// Only a view that points back at this interactor is detached; any other view is left
		// untouched.
		if (view == null) {
			return;
		}
		if (view.getInteractor() != this) {
			return;
		}

		// detach from the view
		if (this.view == view) {
			// The field is cleared only if it still holds this view, because handleEvent may have
			// moved it to another view.
			this.view = null;
		}
		// unregister from the view object
		view.setInteractor(null);

		// stop listening to events from the view
		view.removeMouseListener(this);
		view.removeMouseMotionListener(this);
		view.removeFocusListener(this);
		view.removeKeyListener(this);
	}

	/**
	 * Gets the view that this interactor is running on.
	 * 
	 * @return the view to which the interactor is attached.
	 */
	public ModelView getView() {
		return view;
	}

	/**
	 * Converts an absolute position in the interactor view to a position in the
	 * viewing space.
	 * 
	 * @param position
	 *            the absolute position to convert
	 * @return the corresponding position in the viewing space
	 */
	public Point2D toViewingSpace(Point2D position) {
		// The caller's render context is saved and restored, so converting a point during painting
		// does not leave this view's context current. The view must be set.
		RenderContext oldContext = RenderContext.current();

		view.renderContext.begin((Graphics2D) null);
		Point2D point = new Point2D.Double(position.getX(), position.getY());
		if (view.renderContext.getViewTransform() != null) {
			try {
				// If the transform cannot be inverted, the result stays an unchanged copy of the
				// position.
				point = view.renderContext.getViewTransform().inverseTransform(new Point2D.Double(position.getX(), position.getY()), null);
			} catch (NoninvertibleTransformException nte) {
			}
		}

		RenderContext.setCurrent(oldContext);
		return point;
	}

	/**
	 * Handles an input events from the view by sending it to the individual
	 * states. Before the view object is sent it is 'filtered' so that any
	 * states processing mouse events get a context dependant graphic
	 * notification.
	 * 
	 * @param event
	 *            the input event to be processed
	 */
	protected final void handleEvent(InputEvent event) {
		// Events that arrive while the machine is inactive are dropped without any processing.
		if (!isActive()) {
			return;
		}

		// determine which view the event came from and remember it as the
		// last notified view.
		if (event.getComponent() instanceof ModelView) {
			// The view follows whichever ModelView sent the event. For other sources the
			// previously attached view is used, and it must not be null.
			view = (ModelView) event.getComponent();
		}

		RenderContext oldContext = RenderContext.current();
		// The view's render context is begun so that hit testing uses its transform. The previous
		// context is restored once processing ends.
		view.getRenderContext().begin((Graphics2D) null);

		// is this a mouse event?
		GraphicNode graphicNode = null;
		if (event instanceof MouseEvent) {

			// collect all transitions from the various states that might hit
			// with this event
			List transitions = null;
			// The walk runs from this machine down the chain of current states. Only shape filter
			// transitions that accept the event are collected.
			for (State state = this; state != null; state = state.getCurrentState()) {

				// loop over the transitions of this state
				for (Transition transition : (List<Transition>) state.getTransitions()) {

					// is this a shape based transition?
					if (transition instanceof ShapeFilter) {
						// will this event activate the transition
						if (((ShapeFilter) transition).acceptsInput(event)) {
							// create an collection if needed
							if (transitions == null) {
								// The list is created lazily. An event that no shape transition
								// accepts skips hit testing and allocates nothing.
								transitions = new ArrayList();
							}
							// add the transition to the collection
							transitions.add(transition);
						}
					}
				}
			}

			// save the transitions
			hitTransitions = transitions;

			// should we check graphic nodes
			if (hitTransitions != null) {
				// The hit transitions are non-null only while tracking runs; the hit tester, which
				// holds this interactor, can read them then. Only the first node found is used.
				hitTester.begin(view, toViewingSpace(((MouseEvent) event).getPoint()));
				graphicNode = hitTester.getCurrentNode();
				hitTransitions = null;
			}

		}

		// if this is a mouse event, send the event with graphic info
		if (graphicNode != null) {
			// A node is found only for mouse events; the event is then wrapped together with the
			// node under the mouse.
			if (event instanceof MouseEvent) {
				processEvent(new GraphicMouseEvent((MouseEvent) event, graphicNode));
			} else {
				processEvent(event);
			}
		}
		// otherwise send it the regular stuff
		else {
			processEvent(event);
		}
		RenderContext.setCurrent(oldContext);
	}

	/**
	 * Visits the state machine and invokes the visit(Painter) method on all sub
	 * states that are GraphicStates.
	 * 
	 * @param painter
	 *            the painter to use to paint with
	 */
	public void visit(Painter painter) {
		// The view is re-pointed to the component being painted. Graphic states on the chain paint
		// from the outermost state to the innermost.
		view = RenderContext.current().getComponent();
		for (State state = this; state != null; state = state.getCurrentState()) {
			if (state instanceof GraphicState) {
				((GraphicState) state).visit(painter);
			}
		}
	}

	/**
	 * Gets the hints string from the deepest state
	 */
	public String getHints() {
		String retVal = null;
		// A later non-null hint overrides an earlier one, so the deepest state that gives a hint
		// wins. The result is null if no state gives one.
		for (State state = this; state != null; state = state.getCurrentState()) {
			String hint = null;
			if (state instanceof GraphicState && (hint = ((GraphicState) state).getHints()) != null) {
				retVal = hint;
			}
		}
		return retVal;
	}
}
