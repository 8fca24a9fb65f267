/*
 * Makes the selection match the active pattern. Every sound instance made from that template is
 * selected and every other sound is deselected. The change is made as one update, and the status
 * bar then reports the new selection count.
 */
package org.zennenor.upic.app.actions;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.tree.TreePath;

import org.zennenor.upic.app.UpicApplication;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.Sound;
import org.zennenor.upic.model.SoundInstance;
import org.zennenor.upic.model.SoundTemplate;
import org.zennenor.util.AppContext;
import org.zennenor.util.DocumentController;
import org.zennenor.util.actions.ActionBase;
import org.zennenor.util.selection.Selection;
import org.zennenor.util.DocumentWindow;

public class SelectFromPatternAction extends ActionBase
{
	private static ResourceBundle bundle = AppContext.getBundle(
		SelectFromPatternAction.class);

	public SelectFromPatternAction(DocumentWindow pp)
	{
		super(pp, bundle.getString("Select from Pattern"));
	}

	public void actionPerformed(ActionEvent e)
	{
		DocumentController controller = (DocumentController )window;
		UpicApplication application = (UpicApplication)window;
		TreePath path;

		// The active path must exist and end in a SoundTemplate; otherwise a status message is
		// shown and the selection is left as it is.
		if ((path = application.getActivePatternPath())==null||
			!(path.getLastPathComponent() instanceof SoundTemplate)
		) {
			controller.reportStatus(2, 
				bundle.getString("No selected pattern"));
			return;
		}
		// The full name of the template is compared with each instance's template name.
		String key = Piece.pathToFullName(path);

		Selection selection;

		if ((selection = application.getSelection()) == null) return;
		// Between beginUpdate and endUpdate the selection changes are batched; a return between
		// them would leave the update open.
		selection.beginUpdate();

		Piece doc = (Piece)getDocument();
		for (int i=0; i<doc.getSoundCount(); i++) {
			Sound snd;
			boolean template = false;
			boolean selected = selection.isSelected
				((snd = doc.getSound(i)));
			if (snd instanceof SoundInstance) {
				String snm = ((SoundInstance)snd).getTemplateName();
				template = snm.equals(key);
			}
			// Only sounds whose state differs are toggled, so sounds that already match are not
			// touched.
			if (template&&!selected) selection.setSelected(snd, true);
			else if (selected&&!template) selection.setSelected(snd, false);
		}
		selection.endUpdate();
		controller.reportStatus(1, MessageFormat.format(
			bundle.getString("Selected {0} sounds"), 
			new Integer(selection.getSelectionCount())));
	}

	public Object getValue(String key)
	{
		if (key==Action.ACCELERATOR_KEY) {  // SHIFT-T with the menu shortcut key
			return KeyStroke.getKeyStroke(KeyEvent.VK_T,
				getAcceleratorMask()|InputEvent.SHIFT_DOWN_MASK);
		} else return super.getValue(key);
	}
}
