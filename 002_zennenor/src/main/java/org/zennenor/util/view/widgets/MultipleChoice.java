/*
 * Draws an EnumerationModel as a stack of buttons, one per choice, each taking an equal slice of
 * the shape's bounds height. Buttons are cached in an array that is replaced only when the choice
 * count changes. Each button is visited with a new MyChoiceModel that ties its boolean value to
 * one index, so activating a button toggles that choice.
 */
package org.zennenor.util.view.widgets;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import org.zennenor.util.view.DefaultVisualization;
import org.zennenor.util.view.GraphicVisitor;

/**
 * The view of a multiple choice model
 */

public class MultipleChoice extends DefaultVisualization {
    Rectangle2D shape;
    boolean horizontal;
    AbstractButton buttons[];
    
    public MultipleChoice (Rectangle2D shape, boolean horizontal) {
	this.shape = shape;
	this.horizontal = horizontal;
    }

    public void visit (GraphicVisitor v, Object state) {
	if (state instanceof EnumerationModel && v.beginObject (state, true)) {
	    EnumerationModel model = (EnumerationModel)state;
	    Rectangle2D bounds = shape.getBounds2D ();
	    // A new count drops every cached button; an unchanged count keeps the old buttons with
	    // their labels and shapes, even if the bounds or labels have since changed.
	    if (buttons == null || buttons.length != model.getChoiceCount ()) {
		buttons = new AbstractButton[model.getChoiceCount ()];
	    }
	    for (int i = 0; i < model.getChoiceCount (); ++i) {
		// Example: a height of 90 with 3 choices gives h = 30, so button 1 spans y+30 to y+60.
		double h = bounds.getHeight () / model.getChoiceCount ();
		Rectangle2D r = new Rectangle2D.Double (bounds.getX (), bounds.getY () + h * i,
		    bounds.getWidth (),h);
		Shape s = StyleSheet.defaultShape (r);
		if (buttons[i] == null)
		    buttons[i] = new AbstractButton (model.getLabel (i), s);
		// A fresh adapter is made on every visit; equals compares model and index, so it equals
		// the adapter from the previous visit for the same choice.
		buttons[i].visit (v, new MyChoiceModel (model,i));
	    }
	    v.endObject (state);
	}
    }

    /*
     * Model of a choice among a number of labelled options.
     */

    public static abstract class EnumerationModel extends Widget.Model {

	abstract public int getChoiceCount ();

	abstract public void setSelected (int i, boolean selected);

	abstract public boolean isSelected (int row);

	public String getLabel (int i) {
	    // The default label is the index as text, such as "0" or "1".
	    return String.valueOf (i);
	}
    }

    /**
     * BooleanModel.action sets getValue's negation, so here a press flips isSelected(index)
     * through setSelected.
     */
    static class MyChoiceModel extends AbstractButton.BooleanModel {
	EnumerationModel model;
	int index;

	MyChoiceModel (EnumerationModel model, int index) {
	    this.model = model;
	    this.index = index;
	}

	public boolean isActive () {
	    return model.isActive ();
	}

	public boolean equals (Object o) {
	    if (o == null || o.getClass () != getClass ())
		return false;
	    else
		return model.equals (((MyChoiceModel)o).model) && ((MyChoiceModel)o).index == index;
	}

	public Object clone () {
	    return new MyChoiceModel (model, index);
	}

	public boolean getValue () {
	    return model.isSelected (index);
	}

	public void setValue (boolean value) {
	    model.setSelected (index, value);
	}
    }
}
