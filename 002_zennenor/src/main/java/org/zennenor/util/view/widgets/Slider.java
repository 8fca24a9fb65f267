package org.zennenor.util.view.widgets;

import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.NumberFormat;
import java.util.EventObject;

import org.zennenor.util.view.GraphicContext;
import org.zennenor.util.view.GraphicVisitor;
import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.Transition;
import org.zennenor.util.view.interaction.transitions.Drag;
import org.zennenor.util.view.interaction.transitions.MouseTransition;
import org.zennenor.util.view.interaction.transitions.Press;
import org.zennenor.util.view.interaction.transitions.Release;

/**
 *  A slider is a box that is filled in proportion to the value of a
 *  NumberModel. Pressing or dragging sets the value from the mouse position.
 *  If <code>direction</code> then the slider runs horizontally. Otherwise it
 *  runs vertically. If <code>showLabel</code> then also the number is
 *  shown as text.
 *
 */

public class Slider extends Widget {
    SliderState state = new SliderState ();
    boolean showLabel = false;
    boolean direction = false;

    public Slider (Rectangle2D r, boolean direction, boolean showLabel)  {
	super (r);
	this.direction = direction;
	this.showLabel = showLabel;
    }

    public Slider (Shape r, boolean direction, boolean showLabel) {
	super (r);
	this.direction = direction;
	this.showLabel = showLabel;
    }

    protected void drawContent (GraphicVisitor v, Model m, int theState, StyleSheet styleSheet) {
  	// Draw the slider.
  	NumberModel nm = (NumberModel)m;
  	// Fraction of the range that is filled. Example: min 0, max 10 and value 2.5 give 0.25.
  	double value = (nm.getValue () - nm.getMin ()) / (nm.getMax () - nm.getMin ());

	Rectangle2D bounds = shape.getBounds2D ();

	// Horizontal sliders scale the width and vertical ones the height. Both fill from the top-left
	// corner, so a vertical slider fills downward.
	bounds.setFrame (bounds.getX (), bounds.getY (), direction ? bounds.getWidth () * value : bounds.getWidth (), direction ? bounds.getHeight () :
	    bounds.getHeight () * value);

	Shape s = StyleSheet.defaultShape (bounds);
	v.setPaint (styleSheet.getBackgroundSelected ());

  	v.doShape (s, true);

	if (showLabel) {
	    v.setPaint (styleSheet.getForeground (theState));
	    v.setFont (styleSheet.getTextFont ());
	    String label = nm.getLabel ();
	    Rectangle2D r = GraphicContext.get ().getStringBounds (label);
	    Rectangle2D rr = shape.getBounds2D ();
	    // The label goes left of a horizontal slider, 1.1 text widths out, or centred above a
	    // vertical one, 1.1 text heights up.
	    v.doText (label, (float)(direction ? (rr.getMinX () - r.getWidth () * 1.1) 
		    : (rr.getCenterX () - r.getWidth () / 2)),
		(float)(direction ? rr.getMinY () : (rr.getMinY () - r.getHeight () * 1.1)));
	}
    }

    /**
     * The slider has it own internal state.
     */

    protected WidgetState getState (Model m) {
	return state;
    }

    public boolean isShowLabel () {
	return showLabel;
    }

    public void setShowLabel (boolean showLabel) {
	this.showLabel = showLabel;
    }

    /**
     * Not static, because drag reads this slider's direction.
     */
    class SliderState extends WidgetState
    {
	
	SliderState()  {
	    super ("slider");
	    {
		armed = new GraphicState ("armed") {
		    public void enter (Transition t, EventObject e) {
			super.enter (t, e);
			repaint ();
		    }
		};
		add (armed);
		// The value is set on the press itself, not only on later drags.
		add (new Press (MouseEvent.BUTTON1, armed) {
		    public void action (EventObject e) {
			drag (e, this);
		    }
		});
		armed.add (new Drag (armed) {
		    public void action (EventObject e) {
			drag (e, this);
		    }
		});
		add (new Release (MouseEvent.BUTTON1, Transition.askParent));
	    }
	}

	public void drag (EventObject e, MouseTransition T) {
	    // Without a target there is no model to update, so nothing happens.
	    if (target == null)
		return;
	    NumberModel tmodel = (NumberModel)target;
	    // The mouse point is converted to viewing space before it is compared with the shape
	    // bounds.
	    Point2D P = toViewingSpace (T.getPoint (e));
	    Rectangle2D r = shape.getBounds2D ();
	    double R;
	    if (direction) {
		// Position as a fraction of the slider length. Example: x 50 past the left edge of a
		// 200-wide slider gives 0.25.
		R = ((P.getX () - r.getX ())) / r.getWidth ();
	    } else {
		R = ((P.getY () - r.getY ())) / r.getHeight ();
	    }
	    // The fraction is mapped onto the model range, then clamped. A drag past either end gives
	    // exactly min or max.
	    R = R * (tmodel.getMax () - tmodel.getMin ()) + tmodel.getMin ();
	    if (R < tmodel.getMin ())
		R = tmodel.getMin ();
	    else if (R > tmodel.getMax ())
		R = tmodel.getMax ();
	    tmodel.setValue (R);
	    repaint ();
	}
    }

    /*
     * Models a numeric value. It has a range (0.0-1.0 by default). The
     * interface to the widget is simply the value.
     */

    public static abstract class NumberModel extends Widget.Model {
	/**
	 * One static formatter serves every NumberModel and uses the default locale.
	 */
	protected static NumberFormat decimalFormat = NumberFormat.getNumberInstance ();

	public double getMin () {
	    return 0.0;
	}

	public double getMax () {
	    return 1.0;
	}

	/*
	 * Returns the label shown for the value. The default implementation
	 * returns the formatted value.
	 */

	public String getLabel () {
	    double val = getValue ();
	    return decimalFormat.format (val);
	}

	abstract public double getValue ();

	abstract public void setValue (double v);
    }
}
