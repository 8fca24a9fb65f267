/*
 * Lets the user pick a duration range in a dialog and selects the sounds whose duration lies in
 * it. itemToMatch builds the Interval that matches then receives as its second argument, so both
 * methods must agree on that type.
 */
package org.zennenor.upic.app.actions;

import java.util.ResourceBundle;

import org.zennenor.upic.model.Sound;
import org.zennenor.util.Context;
import org.zennenor.util.DocumentManager;
import org.zennenor.util.actions.SelectAction;
import org.zennenor.util.gadget.RangeSelector;
import org.zennenor.util.misc.Interval;

/**
 * Select sounds with durations within a range.
 */

public class SelectDuration extends SelectAction {

    private static final long serialVersionUID = 1L;
	static ResourceBundle res = Context.getResources(SelectDuration.class);
	
    public SelectDuration(DocumentManager context)
    {
	super(context, res.getString("Select from Duration..."));
    }
    
    protected char accelerator()
    {
	return 'D';
    }
    
    /**
     * Opens a range dialog bounded by 0.0 and 10.0 and turns the chosen range into value to value
     * plus extent. For example, value 2.0 and extent 3.0 give 2.0 to 5.0. A dialog that returns no
     * result yields null.
     */
    protected Object itemToMatch()
    {
	RangeSelector sel = new RangeSelector((String)getValue(NAME), 
	                                         0.0, 10.0);
	sel.setVisible(true);
	if (sel.getResult())
	    return new Interval(sel.getRange().getValue(), sel.getRange().getValue() + sel.getRange().getExtent());
	return null;
    }
    
    /**
     * Only Sound objects can match; anything else is rejected before the cast.
     */
    protected boolean matches(Object obj, Object durationRange)
    {
	boolean matches = obj instanceof Sound;
	if (matches) {
	    double dur = ((Sound)obj).getDuration();
	    matches = ((Interval)durationRange).contains(dur);
	}
	return matches;
    }
}
