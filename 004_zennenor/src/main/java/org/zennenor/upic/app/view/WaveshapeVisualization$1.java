package org.zennenor.upic.app.view;

import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.EventObject;

import org.zennenor.upic.model.TimePoint;
import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.interactors.MouseInteractor;
import org.zennenor.util.view.interaction.interactors.Press;
import org.zennenor.util.view.interaction.interactors.Release;

class WaveshapeVisualization$1 extends GraphicState {
    final WaveshapeVisualization visualization;

    WaveshapeVisualization$1(WaveshapeVisualization visualization, String name) {
	super(name);
	this.visualization = visualization;
	{
	    WaveshapeVisualization$1$1 dragging = new WaveshapeVisualization$1$1(this, "dragging");
	    // A button-1 press enters the dragging state, and a release returns to this state.
	    add(new Press(1, dragging));
	    add(new Release(this));
	}
    }
    
    protected final TimePoint toTimePoint(MouseInteractor handler,
			  EventObject event)
    {
	// This maps the mouse point to model coordinates. If the view transform cannot be inverted,
	// the viewing-space point is used unchanged.
	Point2D p = toViewingSpace(handler.getPoint2(event));
	try {
	    p = this.getView().getTransform().inverseTransform(p, null); 
	}
	catch (NoninvertibleTransformException e) { /* keep the untransformed point */ }
	// The vertical coordinate is converted with linearToF, undoing the getLinearF used to place
	// the handle.
	return new TimePoint(p.getX(), TimePoint.linearToF(p.getY()));
    }
}
