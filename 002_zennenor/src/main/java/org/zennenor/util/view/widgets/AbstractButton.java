package org.zennenor.util.view.widgets;

import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.EventObject;

import org.zennenor.util.view.GraphicContext;
import org.zennenor.util.view.GraphicVisitor;
import org.zennenor.util.view.interaction.GraphicMouseEvent;
import org.zennenor.util.view.interaction.GraphicState;
import org.zennenor.util.view.interaction.Transition;
import org.zennenor.util.view.interaction.transitions.Drag;
import org.zennenor.util.view.interaction.transitions.DragOnShape;
import org.zennenor.util.view.interaction.transitions.Press;
import org.zennenor.util.view.interaction.transitions.Release;
import org.zennenor.util.view.interaction.transitions.ReleaseOnShape;

/**
 * While our button is active (i.e. at some point the user has pressed it) it
 * has a state variable <code>target</code> that stores the model of the
 * pressed button.
 */

public class AbstractButton extends Widget {
    ButtonState state = new ButtonState ("button");
    String text;

    protected WidgetState getState (Model m) {
	return state;
    }

    /**
     * Creates a button whose geometry is specified by the passed-in shape <code>b</code>.
     * 
     * @param b
     *            Defines the area in which the widget is displayed.
     */

    public AbstractButton (String t, Shape b) {
	super (b);
	text = t;
    }

    /**
     * Creates a button whose geometry is specified by the passed-in rectangle <code>b</code>.
     * 
     * @param b
     *            Defines the area in which the widget is displayed.
     */

    public AbstractButton (String t, Rectangle2D b) {
	super (b);
	text = t;
    }

    protected void drawContent (GraphicVisitor v, Model m, int theState, StyleSheet styleSheet) {
	// Draw the optional text centered in the button.
	if (text == null || text.equals (""))
	    return;
	// Only reached when there is text, so a selected button with no text gets no selected
	// background.
	if (m instanceof BooleanModel && ((BooleanModel)m).getValue ())
	    styleSheet.drawSelectedBackground (v, shape, theState);

	Rectangle2D myBounds = shape.getBounds2D ();
	// Measured with whatever font is set at this point, only to pick the font size. Example: text
	// height 15 in an 18-high button gives 0.83, so the smaller text font is used.
	Rectangle2D textBounds = GraphicContext.get ().getStringBounds (text);

	v.setPaint (styleSheet.getForeground (theState));
	v.setFont (styleSheet.getLabelFont (textBounds.getHeight () / myBounds.getHeight ()));
	// Measured again after the font is set, so centring uses the font that is actually drawn.
	Rectangle2D s = GraphicContext.get ().getStringBounds (text);
	// Subtracting a fifth of the text height from the centre lowers the baseline so the text sits
	// roughly mid-height.
	v.doText (text, (float)(myBounds.getCenterX () - s.getWidth () / 2), (float)(myBounds.getCenterY () - s.getHeight () / 5));
    }

    /**
     * Returns the button text.
     */

    public String getText () {
	return text;
    }

    /**
     * Sets the button text.
     */

    public void setText (String s) {
	text = s;
    }

    static class ButtonState extends WidgetState
    {
	
	ButtonState (String name) {
	    super (name);
	    {
		armed = new GraphicState ("armed") {
		    public void enter (Transition t, EventObject e) {
			super.enter (t, e);
			repaint ();
		    }
		};
		add (armed);
		// Pressing button 1 arms the button.
		add (new Press (MouseEvent.BUTTON1, armed));
		add (new DragOnShape (0xffff, armed) {
		    public boolean guard (EventObject e) {
			return guardOnTarget (e);
		    }
		});
		// Dragging while guardOnTarget holds keeps the button armed.
		armed.add (new DragOnShape (0xffff, armed) {
		    public boolean guard (EventObject e) {
			return guardOnTarget (e);
		    }
		});
		// Any other drag leaves armed for the button state and repaints so the armed look goes
		// away.
		armed.add (new Drag (0xffff, this) {
		    public void action (EventObject e) {
			repaint ();
		    }
		});
		add (new ReleaseOnShape (MouseEvent.BUTTON1, Transition.askParent) {
		    public boolean guard (EventObject e) {
			return guardOnTarget (e);
		    }

		    public void action (EventObject e) {
			// If no target was stored, the model of the graphic under the release is used instead.
			ActionModel buttonTarget = (ActionModel)ButtonState.this.target;
			if (buttonTarget == null && e instanceof GraphicMouseEvent) {
			    buttonTarget = (ActionModel)getModel ((GraphicMouseEvent)e);
			}
			if (buttonTarget != null)
			    buttonTarget.action ();
			// Cleared after the action so that the next press starts with no stored target.
			ButtonState.this.target = null;
			repaint ();
		    }
		});
		// A button-1 release that is not over a graphic fires no action and is handed to the
		// parent.
		add (new Release (MouseEvent.BUTTON1, Transition.askParent));
	    }
	}
    }

    public static abstract class BooleanModel extends ActionModel {
	/**
	 * Final: clicking any boolean model always flips its value.
	 */
	public final void action () {
	    setValue (!getValue ());
	}

	abstract public boolean getValue ();

	abstract public void setValue (boolean v);
    };

    public static abstract class ActionModel extends Model {
	abstract public void action ();
    };
}
