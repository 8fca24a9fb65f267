/*
 * Supplies the dialog and the test for selecting by duration: chooseInterval asks for a range, and
 * matchesInterval accepts sounds whose duration lies within it.
 */
package org.zennenor.upic.app.actions;

import java.util.ResourceBundle;

import org.zennenor.upic.model.Sound;
import org.zennenor.util.EditorContext;
import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.actions.SelectMatchingAction;
import org.zennenor.util.gadget.IntervalChooser;
import org.zennenor.util.misc.Interval;

public class SelectDurationAction extends SelectMatchingAction
{
	public SelectDurationAction(EditorContext ec)
	{
		super(ec, messages.getString("Select from Duration..."));
	}

	protected final char mnemonicKey()
	{
		return 'D';
	}
	
	protected final Object chooseInterval()
	{
		IntervalChooser chooser =
			new IntervalChooser((String) getValue(NAME), 0, 10.0);

		chooser.setVisible(true);

		// A cancelled dialog yields null. Otherwise the range's start and length become the
		// interval's ends, so start 2 and length 3 give 2 to 5.
		if (chooser.wasAccepted())
		{
			return new Interval(chooser.getRange().getStart(),
				chooser.getRange().getStart() + chooser.getRange().getLength());
		}
		else
			return null;
	}
	
	protected final boolean matchesInterval(Object o, Object i)
	{
		// Anything that is not a Sound never matches.
		if (o instanceof Sound)
		{
			Sound s = (Sound) o;
			
			double dur = s.getDuration();
			
			return ((Interval) i).contains(dur);
		}
		else
			return false;
	}
	
	private static ResourceBundle messages = ObfuscatedContext.getBundleFor(SelectDurationAction.class);
}
