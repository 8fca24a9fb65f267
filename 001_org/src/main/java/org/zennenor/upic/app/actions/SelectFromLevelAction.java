/*
 * Selects sounds whose level falls within a range the user picks. The dialog works in pitch: the
 * provider's minimum and maximum levels are turned into pitches to set its bounds. The chosen
 * pitch range is then turned back into frequencies. So the Interval that matches tests is in level
 * units, the same units as Sound.getLevel.
 */
package org.zennenor.upic.app.actions;

import java.util.ResourceBundle;

import javax.swing.Action;

import org.zennenor.upic.app.PieceWorkspace;
import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.Sound;
import org.zennenor.util.DocumentWindow;
import org.zennenor.util.HighCContext;
import org.zennenor.util.Workspace;
import org.zennenor.util.actions.ToggleSelectionAction;
import org.zennenor.util.gadget.RangeDialog;
import org.zennenor.util.misc.Interval;
import org.zennenor.util.selection.SelectionModel;

/**
 * Selects the sounds whose level lies in a chosen range.
 */
public class SelectFromLevelAction extends ToggleSelectionAction {

	private static ResourceBundle messages =
		HighCContext.getBundle(SelectFromLevelAction.class);

	public SelectFromLevelAction(DocumentWindow window) {
		super(window, messages.getString("Select from Level..."));
	}

	protected final char acceleratorKey() {
		return 'R';
	}

	/**
	 * Returns an Interval, or null if the dialog is not confirmed.
	 */
	protected final Object computeTarget() {
		// The selection must be a SelectionModel whose source value is a ContextProvider, which
		// supplies the level bounds.
		ContextProvider provider =
			(ContextProvider) ((SelectionModel) ((Workspace) context).getSelection()).
			getSourceValue();
		double minPitch = PieceWorkspace.frequencyToPitch(provider.getMinLevel());
		double maxPitch = PieceWorkspace.frequencyToPitch(provider.getMaxLevel());
		RangeDialog dialog =
			new RangeDialog((String) getValue(Action.NAME), minPitch, maxPitch);
		dialog.setVisible(true);
		if (!dialog.isConfirmed()) {
			return null;
		}
		double from = dialog.getRange().getStart();
		// The upper end is the range's start plus its length. Both ends are then converted back
		// with pitchToFrequency, the reverse of the conversion used for the bounds.
		double to = dialog.getRange().getStart() + dialog.getRange().getLength();
		return new Interval(PieceWorkspace.pitchToFrequency(from),
							PieceWorkspace.pitchToFrequency(to));
	}

	protected final boolean matches(Object sound, Object target) {
		// Objects that are not Sound never match.
		if (!(sound instanceof Sound)) {
			return false;
		}
		double level = ((Sound) sound).getLevel();
		return ((Interval) target).contains(level);
	}

}
