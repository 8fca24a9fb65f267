/*
 * Routes Swing input from a ModelCanvas into its state machine and aims pointer events at the
 * graphic node under the cursor. attachTo installs the interactor as the canvas's listener.
 * handleEvent gathers OnShape transitions that accept the event, hit-tests the point in viewing
 * space and dispatches the event wrapped with the found node. visit and getHints walk the same
 * chain of current states.
 */
package org.zennenor.util.view;

import java.awt.Graphics2D;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.InputStateMachine;
import org.zennenor.util.view.interaction.PointerEvent;
import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.Transition;
import org.zennenor.util.view.interaction.interactors.OnShape;

public class Interactor extends InputStateMachine {

	private transient ModelCanvas view;
	private transient GraphicNode currentGraphic = null;
	/**
	 * Non-null only during a hit search in handleEvent, when InteractionFilter reads the collected
	 * OnShape transitions; it is set back to null right after.
	 */
	transient List hits;//MUST be list of OnShape
	private transient HitTester hitTester;

	public Interactor() {
		super("Interactor");

		this.hitTester = new InteractionFilter(this);

		//by default add button interactor
		this.add(new ButtonInteractor(this));

	}

	/**
	 * Listeners are added only when the canvas does not already hold this interactor, so repeated
	 * calls do not register twice. reset runs even when the canvas is null.
	 */
	public void attachTo(ModelCanvas aView, boolean reset) {
		view = aView;
		if (view != null) {
			if (view.getInteractor() != this) {
				view.setInteractor(this);
				view.addMouseListener(this);
				view.addMouseMotionListener(this);
				view.addFocusListener(this);
				view.addKeyListener(this);
				currentGraphic = null;
			}
		}
        if (reset) {
			this.reset();
        }
	}

    public void attachTo(ModelCanvas aView) {
        attachTo(aView, true);
    }

	/**
	 * Does nothing for a null canvas or for one owned by another interactor. The view field is
	 * cleared only if it pointed at this canvas.
	 */
	public void detach(ModelCanvas aView) {
		if (aView == null) {
			return;
		}
		if (aView.getInteractor() != this) {
			return;
		}
		if (view == aView) {
			view = null;
		}
		aView.setInteractor((Interactor) null);
		aView.removeMouseListener(this);
		aView.removeMouseMotionListener(this);
		aView.removeFocusListener(this);
		aView.removeKeyListener(this);
	}

	public ModelCanvas getView() {
		return view;
	}


	/**
	 * Needs a non-null view. Maps a component point back through the inverse of the render
	 * transform: a scale of 2 turns (10, 20) into (5, 10). A non-invertible transform leaves the
	 * copied point unchanged. The current ViewContext is saved and restored around the work.
	 */
	public Point2D toViewingSpace(Point2D from) {
		ViewContext viewContext = ViewContext.getCurrent();
		view.renderContext.setGraphics((Graphics2D) null);
		Point2D to = new Point2D.Double(from.getX(), from.getY());

		if (view.renderContext.getTransform() != null) {
			try {
				to = view.renderContext.getTransform().inverseTransform(new Point2D.Double(from.getX(), from.getY()), null);
			}
			catch (NoninvertibleTransformException e) {

				//null transform, just copy x and y
			}
		}

		ViewContext.setCurrent(viewContext);
		return to;
	}

	/**
	 * Key events keep the node found by the last mouse event. A mouse event that no OnShape
	 * transition accepts skips the hit search and also keeps the previous node. A search that
	 * finds nothing clears it.
	 */
	protected final void handleEvent(InputEvent e) {
		if (!this.isActive()) {
			return;
		}

		if (e.getComponent() instanceof ModelCanvas) {
			view = (ModelCanvas) e.getComponent();
		}

		ViewContext context = ViewContext.getCurrent();
		view.getRenderContext().setGraphics((Graphics2D) null);
		GraphicNode found = currentGraphic;

		if (e instanceof MouseEvent) {
			//first determines wich are the states that
			//react to OnShape interactions and put them to hits

			//add hit from states
			State current;
			List newHits = null;
			for (current = this; current != null; current = current.getCurrentState()) {
				for (Transition candidate : (List <Transition>) current.getTransitions()) {
					Transition interaction = candidate;
					if (interaction instanceof OnShape) {
						if (((OnShape) interaction).acceptsInputEvent(e)) {
							if (newHits == null) {
                                newHits = new ArrayList();
                            }
							newHits.add(interaction);
						}
					}
				}
			}
            hits = newHits;

			if (hits != null) {
				hitTester.search(view, this.toViewingSpace(((MouseEvent) e).getPoint()));
				found = hitTester.getResult();
				hits = null;
			}
		}

		if (found != currentGraphic) {
			currentGraphic = found;
		}

		if (currentGraphic != null) {
			if (e instanceof MouseEvent) {
				processEvent(new PointerEvent((MouseEvent) e, currentGraphic));
			}
			else {
				processEvent(e);
			}
		}
		else {
			processEvent(e);
		}

		ViewContext.setCurrent(context);

	}

	public void visit(Painter g) {
        view = ViewContext.getCurrent().getView();
        for (State state = this; state != null; state = state.getCurrentState()) {
            if (state instanceof GraphicState) {
                ((GraphicState) state).visit(g);
            }
        }
    }

	/**
	 * The deepest state in the chain with a non-null hint wins.
	 */
	public String getHints() {
		String h = null;
		for (State current = this; current != null; current = current.getCurrentState()) {
			if (current instanceof GraphicState) {
				String ch = ((GraphicState) current).getHints();
				if (ch != null) {
					h = ch;
				}
			}
		}
		return h;
	}

}
