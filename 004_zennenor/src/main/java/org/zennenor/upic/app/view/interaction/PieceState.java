/*
 * Base for piece-editing states: it reaches the view's controller, selection, model and
 * visualization, converts pointer positions into TimePoints, snaps them to a score grid, and draws
 * handles and the current selection. The view transform works in normalized time and linear F, so
 * toTimePoint multiplies x by the piece duration and converts y with linearToF. visit draws the
 * selection through an extra scale of 1/duration so sounds held in piece time land in that
 * normalized space. Entering any such state repaints the view.
 */
package org.zennenor.upic.app.view.interaction;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.EventObject;

import org.zennenor.upic.app.view.ContextProviderVisualization;
import org.zennenor.upic.app.view.SelectedSoundVisualization;
import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.DocumentController;
import org.zennenor.util.selection.BeanSelectionModel;
import org.zennenor.util.view.DocumentView;
import org.zennenor.util.view.MainVisualization;
import org.zennenor.util.view.Painter;
import org.zennenor.util.view.SelectionVisualization;
import org.zennenor.util.view.ViewContext;
import org.zennenor.util.view.interaction.Transition;
import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.interactors.MouseInteractor;

/**
* helper class with common functionality
*/
public class PieceState extends GraphicState {
	/**
	 * Shared by every state; visit sets the feedback type before each draw, so subclasses choose
	 * it by overriding getSelectionFeedbackType.
	 */
	protected static SelectedSoundVisualization selectedSoundVisualization = new SelectedSoundVisualization();
	protected static SelectionVisualization     selectionVisualization     = new SelectionVisualization(selectedSoundVisualization);

	public PieceState(String name) {
		super(name);
	}

	protected TimePoint toTimePoint(MouseInteractor state, EventObject cause) {
		// position
		Point2D location = toViewingSpace(state.getPoint(cause));
		try {
			location = getView().getTransform().inverseTransform(location,null);
		} catch (NoninvertibleTransformException e) {
			// keep the point in viewing space
		}
		// For a piece of duration 10, a normalized x of 0.25 becomes t 2.5.
		return new TimePoint(location.getX() * getPiece().getDuration(), TimePoint.linearToF(location.getY()));
	}

	// snaps the point to the score grid of the visualization, if there is one
	final protected TimePoint snapToGrid(TimePoint location) {
		// Without a grid the point is returned untouched; with one the same object is changed in
		// place and returned.
		if (!(getVisualization() instanceof ContextProviderVisualization)) return location;
		ContextProviderVisualization vis = (ContextProviderVisualization) getVisualization();
		if (vis == null || vis.getScoreGrid() == null) return location;
		// snap within the view's context
		ViewContext oldContext = ViewContext.getCurrent();
		// Snapping runs under the view's render context, and the previous current context is
		// restored afterwards.
		ViewContext.setCurrent(getView().getRenderContext());
		location.setF(vis.getScoreGrid().snapY(location.getF()));
		location.setT(vis.getScoreGrid().snapX(location.getT()));
		ViewContext.setCurrent(oldContext);
		return location;
	}

	private static int handleSize = 8;
	/**
	 * One rectangle is reused by every drawHandle call.
	 */
	private static Rectangle2D handleRect = new Rectangle2D.Double();
	static BasicStroke handleStroke = new BasicStroke(1f);

	protected static void drawPointMarker(Painter painter, TimePoint location) {
		// A half size of 3 pixels is turned into model units, giving a 6-pixel outline around the
		// point.
		Point2D pixelSize = new Point2D.Double(3,3);
		painter.transformPixelSize(pixelSize);
		Point2D target = new Point2D.Double(location.getT(), TimePoint.fToLinear(location.getF()));
		painter.drawShape(new Rectangle2D.Double(target.getX() - pixelSize.getX(),target.getY() + pixelSize.getY(),2 * pixelSize.getX(), 2 * Math.abs(pixelSize.getY())),false);
	}

	/**
	* draw handle to point in time
	* t normalized, f linear
	*/
	public void drawHandle(Painter painter, TimePoint gPoint) {
		// The handle is 8 pixels square in screen terms, centred on normalized t and linear F.
		Point2D pixelSize = new Point2D.Double(1,1);
		painter.transformPixelSize(pixelSize);
		double width  = handleSize * pixelSize.getX();
		double height = handleSize * Math.abs(pixelSize.getY());
		handleRect.setFrame(
			gPoint.getT() - width/2.0,
			gPoint.getLinearF() - height/2.0,
			width,height);
		// The handle area is registered as a pick area for this state before it is drawn.
		painter.addPickArea(this, handleRect);
		painter.setStroke(handleStroke);
		painter.setColor(Color.LIGHT_GRAY);
		painter.drawShape(handleRect,true);
		painter.setColor(Color.ORANGE);
		painter.drawShape(handleRect,false);
	}

	public void visit(Painter painter) {

		if (getSelection() == null || getSelection().getSelectionCount() == 0) return;
		Object oldTransform = painter.pushTransform(getView().getTransform());

		// draw selection
		AffineTransform at = new AffineTransform();
		// Scales piece time into normalized time: with duration 20, t 10 maps to 0.5.
		at.scale(1.0/getPiece().getDuration(),1.0);
		Object oldTransform2 = painter.pushTransform(at);

		selectedSoundVisualization.setFeedbackType(getSelectionFeedbackType());
		selectionVisualization.visit(painter, getSelection());

		painter.restoreTransform(oldTransform2);
		// Transforms are restored in reverse order of pushing.
		painter.restoreTransform(oldTransform);
	}

	public int getSelectionFeedbackType() {
		return 1;
	}

	// return the current selection
	protected final BeanSelectionModel getSelection() {
		// The controller's selection must be a BeanSelectionModel, or this cast fails.
		return (BeanSelectionModel) getController().getSelection();
	}

	protected final ContextProvider getPiece() {
		return (ContextProvider) getView().getModel();
	}

	protected final MainVisualization getVisualization() {
		return (MainVisualization) getView().getVisualization();
	}

	protected final DocumentController getController() {
		// The view must be a DocumentView to reach its controller.
		return ((DocumentView) getView()).getController();
	}

	// repaint on entering the state
	public void enter(Transition newState, EventObject cause) {
		super.enter(newState, cause);
		repaint();
	}
}
