/*
 * Supplies the envelope-specific parts of a PieceElementEditor: the piece's envelope list, a
 * default envelope for new entries, copying and renaming, and the link between the tree selection
 * and the workspace's envelope path. The constructor first aligns the tree with the workspace's
 * current path and then listens for EnvelopeEvent, so later path changes made elsewhere move the
 * tree selection, while setActive pushes a choice back into the workspace. Renaming first rewrites
 * matching envelope names in every sound of the piece, walking into nested groups, and only then
 * renames the envelope.
 */
package org.zennenor.upic.app.panes;

import java.util.List;

import javax.swing.tree.TreePath;

import org.zennenor.upic.app.PieceWorkspace;
import org.zennenor.upic.app.event.EnvelopeEvent;
import org.zennenor.upic.app.event.EnvelopeListener;
import org.zennenor.upic.model.Envelope;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.Sound;
import org.zennenor.upic.model.SoundGroup;
import org.zennenor.util.project.DocumentElement;
import org.zennenor.util.project.DocumentWithLibraries;

/** 
 * This panel display a tree of the different linear envelopes that are associated with a piece.
 */
public class EnvelopeEditor extends PieceElementEditor implements EnvelopeListener {
	
	public EnvelopeEditor(PieceWorkspace frame) {
		super(frame);
		// The sync runs before the listener is registered, so the tree shows the current envelope
		// from the start.
		activeEnvelopeChanged(new EnvelopeEvent(frame, this, frame.getEnvelopePath()));
		frame.addListener(EnvelopeEvent.class, this);
	}
	
	protected TreePath getActiveFunction() {
		return ((PieceWorkspace) context).getEnvelopePath();
	}
	
	protected String getTitle() {
		return messages.getString("Envelope");
	}
	
	protected String getBeanListName() {
		return "envelopes";
	}
	
	protected List getObjectsList(DocumentWithLibraries libraries) {
		return ((Piece) libraries).getEnvelopes();
	}
	
	protected DocumentElement createFunction(DocumentElement source, String name) {
		Envelope obj;
		if (source==null) {
			// create default envelope
			obj=new Envelope(name);
			// The default shape starts at 0, rises to 1 at 0.1, falls to 0.75 at 0.8 and returns
			// to 0 at 1.
			obj.addPoint(0.,0.);
			obj.addPoint(0.1,1.);
			obj.addPoint(0.8,3./4);
			obj.addPoint(1,0);
		} else {
			// A copy of the source gets the new name, so the source keeps its own name.
			obj=(Envelope) source.clone();
			obj.setName(name);
		}
		return obj;
	}
	
	protected void setActive(TreePath selectionTreePath) {
		if (selectionTreePath==null) {
			// A null selection falls back to the piece's default envelope path.
			Piece piece=(Piece) context.getDocument();
			// set default envelope active.
			selectionTreePath=piece.getDefaultPath(":base:default", Piece.envelopeFinder);
		}
		((PieceWorkspace) context).setEnvelopePath(selectionTreePath);
	}
	
	private void renameEnvelopeReferences(Sound sound, String name, String value) {
		if (sound instanceof SimpleSound) {
			// Names are compared with equals, so a simple sound without an envelope would fail
			// here; sounds that are neither simple sounds nor groups are left untouched.
			if (((SimpleSound) sound).getEnvelope().equals(name)) {
				((SimpleSound) sound).setEnvelope(value);
			}
		} else if (sound instanceof SoundGroup) {
			// update all sounds
			SoundGroup sounds=(SoundGroup) sound;
			for (int i=0; i<sounds.getSoundCount(); i++) {
				renameEnvelopeReferences(sounds.getSound(i), name, value);
			}
		}
	}
	
	protected void setName(DocumentElement obj, String value) {
		Piece piece=(Piece) context.getDocument();
		// The old name is read before obj.setName; renaming first would leave no name to match the
		// references against.
		String name=obj.getName();
		// Also update references to modified envelope in sounds
		List sounds=piece.getSounds();
		for (int i=0; i<sounds.size(); i++) {
			renameEnvelopeReferences(piece.getSound(i),name,value);
		}
		obj.setName(value);				
	}
	
	/**
	 * Set the preselected envelope.
	 */
	public void activeEnvelopeChanged(EnvelopeEvent event) {
		// active is null when the event carries no path.
		Envelope active=event.getPath()==null ? null : (Envelope) event.getPath().getLastPathComponent(); // single object
		// make this envelope the selected one
		if (active==null && tree.getSelectionPath()!=null) {
			// An empty path clears any current selection and stops there.
			tree.setSelectionPath(null);
			return;
		}
		TreePath path;
		if ((path=event.getPath()) !=null) {
			// The tree selection is set only when it differs from the new path.
			if (!path.equals(tree.getSelectionPath())) {
				tree.setSelectionPath(path);
			}
		}
	}
	
}
