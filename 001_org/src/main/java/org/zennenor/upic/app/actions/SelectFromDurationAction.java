/*
 * Selects sounds whose duration falls within a range the user picks. computeTarget shows a range
 * dialog bounded from 0.0 to 10.0 and turns the confirmed range into an Interval. matches tests
 * each Sound's duration against it.
 */
package org.zennenor.upic.app.actions;

import java.util.ResourceBundle;

import javax.swing.Action;

import org.zennenor.upic.model.Sound;
import org.zennenor.util.DocumentWindow;
import org.zennenor.util.HighCContext;
import org.zennenor.util.actions.ToggleSelectionAction;
import org.zennenor.util.gadget.RangeDialog;
import org.zennenor.util.misc.Interval;

/**
 * Selects the sounds whose duration lies in a chosen range.
 */
public class SelectFromDurationAction extends ToggleSelectionAction {

	private static ResourceBundle messages =
		HighCContext.getBundle(SelectFromDurationAction.class);

	public SelectFromDurationAction(DocumentWindow window) {
		super(window, messages.getString("Select from Duration..."));
	}

	protected final char acceleratorKey() {
		return 'D';
	}

	/**
	 * Returns an Interval, or null if the dialog is not confirmed.
	 */
	protected final Object computeTarget() {
		RangeDialog dialog =
			new RangeDialog((String) getValue(Action.NAME), 0.0, 10.0);
		dialog.setVisible(true);
		if (!dialog.isConfirmed()) {
			return null;
		}
		// The interval runs from the range's start to its start plus its length. For example, a
		// start of 1.5 and a length of 2.0 give 1.5 to 3.5.
		return new Interval(dialog.getRange().getStart(),
							dialog.getRange().getStart() + dialog.getRange().getLength());
	}

	protected final boolean matches(Object sound, Object target) {
		// Objects that are not Sound never match.
		if (!(sound instanceof Sound)) {
			return false;
		}
		double duration = ((Sound) sound).getDuration();
		return ((Interval) target).contains(duration);
	}

}
