package org.zennenor.upic.app.panes;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.border.Border;
import javax.swing.tree.TreePath;

import org.zennenor.upic.app.PieceWorkspace;
import org.zennenor.upic.app.event.TemplateListener;
import org.zennenor.upic.app.actions.InsertPatternAction;
import org.zennenor.upic.model.AbstractSoundInstance;
import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.Sound;
import org.zennenor.upic.model.SoundGroup;
import org.zennenor.upic.model.SoundInstance2;
import org.zennenor.upic.model.SoundPlayer;
import org.zennenor.upic.model.SoundTemplate;
import org.zennenor.util.HighCContext;
import org.zennenor.util.ResourceLocator;
import org.zennenor.util.project.DocumentElement;
import org.zennenor.util.project.DocumentWithLibraries;

/**
* This class displays and manages the Patterns pane.
*
* This class extends PieceElementEditor.
*/
public class TemplateEditor extends PieceElementEditor implements TemplateListener {
	private JButton insertButton;
	static Piece previewPiece = new Piece ();
	
	/**
	* Constructor.
	*
	* @param app The Application.
	*/
	public TemplateEditor (PieceWorkspace app) {
		super (app);
		// Sync the tree with the pattern path already active in the app before listening, so the
		// pane starts with the right selection.
		activeTemplateChanged (new org.zennenor.upic.app.event.TemplateEvent (app, this, app.getPatternPath ()));
		app.addListener (org.zennenor.upic.app.event.TemplateEvent.class, this);
	}
	
	/**
	* This method returns the additional buttons for the pane.
	* @return The buttons JButton[].
	*/
	protected JButton[] makeAdditionalButton () {
		JButton[] buttons = super.makeAdditionalButton ();
		insertButton = new JButton (new ImageIcon (ResourceLocator.getResource ("org/zennenor/upic/app/panes/images/insert.png")));
		insertButton.addActionListener (this);
		insertButton.setToolTipText (messages.getString ("instantiate the pattern (at the right of current selection)"));
		if (HighCContext.osType == 2) {
			insertButton.putClientProperty ("JButton.buttonType", "toolbar");
		}
		// The insert button is appended after any inherited buttons; null from super yields the
		// insert button alone.
		if (buttons == null) return new JButton[] {insertButton};
		JButton[] buttons1 = new JButton[buttons.length + 1];
		System.arraycopy (buttons, 0, buttons1, 0, buttons.length);
		buttons1[buttons.length] = insertButton;
		return buttons1;
	}

	/**
	* This method returns the active function.
	* @return The active function TreePath.
	*/
	protected TreePath getActiveFunction () {
		return ((PieceWorkspace) context).getPatternPath ();
	}

	/**
	* This method returns the title for the pane.
	* @return The title String.
	*/
	protected String getTitle () {
		return messages.getString ("Patterns");
	}
	
	/**
	* This method returns an empty Border.
	* @return The Border.
	*/
	protected Border makeBorder () {
		return BorderFactory.createEmptyBorder ();
	}

	/**
	* This method returns an objects list reference.
	* @return The objects list name.
	*/	
	protected String getBeanListName () {
		return "templates";
	}
	
	/**
	* This method returns the objects list from the DocumentWithLibraries.
	* @param container The DocumentWithLibraries.
	* @return The objects list.
	*/
	protected List getObjectsList (DocumentWithLibraries container) {
		return ((Piece) container).getTemplates ();
	}

	/**
	* This method creates a function in the list.
	* @param original The original function to copy, or null to create one from the selected sounds.
	* @param cssName The function name.
	* @return The newly created function.
	*/
	protected DocumentElement createFunction (DocumentElement original, String cssName) {	
		SoundTemplate template;
		// With no original, the pattern is built from the current selection; an empty selection
		// reports a status and yields null.
		if (original == null) {
			Collection c = context.getSelectionModel ().getSelectedItems ();
			if (c.size () == 0) {
				context.reportStatus (2, messages.getString ("Select the sounds to turn into a pattern"));		
				return null;
			}
			template = new SoundTemplate (cssName);
			template.setContext ((Piece) context.getDocument ());
			// The selection is copied into a new list, so later selection changes do not alter the
			// template.
			ArrayList al = new ArrayList ();
			al.addAll (c);
			template.setSounds (al);
			// Runs after setSounds because the default pitch is computed from the template's
			// sounds.
			template.computeDefaultPitch ();
		} else {
			template = (SoundTemplate) original.clone ();
			template.setName (cssName);
			// The clone is moved into the current document's piece.
			template.reparent ((Piece) context.getDocument ());
		}
		return template;
	}
	
	/**
	* This method changes the active function.
	* @param path The function path.
	*/
	protected void setActive (TreePath path) {
		// A null path falls back to the piece's default template path.
		if (path == null) {
			Piece piece = (Piece) context.getDocument ();
			path = piece.getDefaultPath (null, Piece.templateFinder);
		}
		((PieceWorkspace) context).setPatternPath (path);
	}

	/**
	 * Retargets instances naming oldName, descending through nested groups; other sound types are
	 * left unchanged.
	 */
	private void replaceTemplateName (Sound sound, String oldName, String algoName) {
		if (sound instanceof AbstractSoundInstance) {
			if (((AbstractSoundInstance) sound).getTemplateName ().equals (oldName)) {
				((AbstractSoundInstance) sound).setTemplateName (algoName);
			}
		} else if (sound instanceof SoundGroup) {
			SoundGroup soundGroup = (SoundGroup) sound;
			for (int s = 0; s < soundGroup.getSoundCount (); s++) {
				replaceTemplateName (soundGroup.getSound (s), oldName, algoName);
			}
		}
	}
	
	/**
	* This method changes the function name.
	* @param f The function.
	* @param newName The function name.
	*/
	protected void setName (final DocumentElement f, String newName) {
		Piece piece = (Piece) context.getDocument ();
		// The old name must be read before renaming, since instances are matched on it.
		String oldName = f.getName ();
		List sounds = piece.getSounds ();
		f.setName (newName);
		// Only top-level sounds are walked here; replaceTemplateName recurses into groups.
		for (int s = 0; s < sounds.size (); s++) { // update sound Instance
			replaceTemplateName (piece.getSound (s), oldName, newName);
		}
	}
	
	/**
	* This method implements the TemplateListener interface and tracks an active template change.
	* @param te The template event.
	*/
	public void activeTemplateChanged (org.zennenor.upic.app.event.TemplateEvent te) {
		SoundTemplate currentTemplate = te.getPath () == null ? null : (SoundTemplate) te.getPath ().getLastPathComponent ();
		// A null path clears an existing selection; if nothing is selected either, nothing
		// changes.
		if (currentTemplate == null) {
			TreePath selection = tree.getSelectionPath ();
			if (selection != null) {
				tree.setSelectionPath (null);
				return;
			}
		}
		TreePath newSelection = te.getPath ();
		if (newSelection != null) {
			// Only reselect when the path differs, to avoid a redundant selection change.
			if (!newSelection.equals (tree.getSelectionPath ())) {
				tree.setSelectionPath (newSelection);
			}
		}
	}
	
	/**
	* This method starts or stops the preview of the function sounds.
	*/
	protected void preview () {
		if (!(context.getDocument () instanceof Piece)) return;
		// Toggles: a second press while previewing stops playback instead of starting another.
		if (previewing) {
			SoundPlayer.stop ();
		} else {
			TreePath f = getActiveFunction ();
			if (f != null) {
				// previewPiece is static and shared by every TemplateEditor, so its sounds are
				// reset before each preview.
				previewPiece.setSounds (new ArrayList ());
				final Piece context = (Piece) this.context.getDocument ();
				// The reference is built against the document's piece, so the pattern name is
				// resolved there, not in previewPiece.
				AbstractSoundInstance patternReference = new SoundInstance2 (context, Piece.pathToFullName (getActiveFunction ())) {
					public void initModel (ContextProvider parent) {
						// Adding the reference to previewPiece would otherwise re-initialize it
						// against the preview piece; skipping keeps it bound to the real piece.
						if (parent == previewPiece) {
							return;
						}
						super.initModel (parent);
					}
				};
				previewPiece.addSound (patternReference);
				// The preview length is the end of the single pattern instance, so playback covers
				// the whole pattern.
				previewPiece.setDuration (patternReference.getEnd ());
				SoundPlayer.start (previewPiece, null, -1.0, -1.0, false, this);
			}
		}
	}
	
	/**
	* This method handles the action generated by the buttons and combo boxes in the pane.
	* @param e The ActionEvent.
	*/
	public void actionPerformed (ActionEvent e) {
		// Guards against re-entry while an insert is running; every early return must clear it.
		if (locked) return;
		locked = true;
		if (e.getSource () == insertButton) {
			if (getActiveFunction () == null) {
				locked = false;
				return;
			}
			String patternName = Piece.pathToFullName (getActiveFunction ());
			if (patternName == null) {
				locked = false;
				return;
			}
			InsertPatternAction.insertPattern ((PieceWorkspace) context, patternName);
		}
		// Cleared before super.actionPerformed, which therefore runs unlocked and also sees
		// insert-button events.
		locked = false;
		super.actionPerformed (e);
	}
}
