/*
 * Selects, through ToggleSelectionAction, the sound instances whose template name equals the full
 * name of the pattern chosen in the pattern tree. computeTarget produces that name, and matches
 * tests each candidate against it.
 */
package org.zennenor.upic.app.actions;

import java.util.ResourceBundle;

import javax.swing.tree.TreePath;

import org.zennenor.upic.app.PieceWorkspace;
import org.zennenor.upic.model.AbstractSoundInstance;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.SoundTemplate;
import org.zennenor.util.DocumentWindow;
import org.zennenor.util.HighCContext;
import org.zennenor.util.Workspace;
import org.zennenor.util.actions.ToggleSelectionAction;

/**
 * An action to select all the sound instances whose template has the
 * same name as the currently selected pattern.
 */

public class SelectFromPattern extends ToggleSelectionAction {
	private static ResourceBundle bundle = HighCContext.getBundle(SelectFromPattern.class); 
	public SelectFromPattern(DocumentWindow w) {
		super(w, bundle.getString("Select from Pattern"));
	}
	protected final char acceleratorKey() {
		return 'T';
	}
	/**
	 * Returns null after a level-2 status message when there is no pattern path or its last node
	 * is not a SoundTemplate.
	 */
	protected final Object computeTarget() {
		// get the selected pattern, if any.
		TreePath path;
		// This local shadows the field and is used only for reporting status.
		Workspace context = (Workspace)this.context;
		if ((path = ((PieceWorkspace)this.context).getPatternPath()) != null) {
			Object o = path.getLastPathComponent();
			if (o instanceof SoundTemplate) {
				return Piece.pathToFullName(path);
			}
		}
		context.reportStatus(2, bundle.getString("No selected pattern"));
		return null;
	}
	protected final boolean matches(Object so, Object target) {
		String patternName;
		if (so instanceof AbstractSoundInstance) {
			patternName = ((AbstractSoundInstance)so).getTemplateName();
			// One leading colon is dropped before comparing, so the template name ":abc" matches
			// the target "abc".
			if (patternName.startsWith(":")) {
				patternName = patternName.substring(1);
			}
			return patternName.equals(target.toString());
		}
		return false;
	}
}
