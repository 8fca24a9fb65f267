/*
 * Edits the piece's envelopes list through PieceElementEditor and keeps the tree selection matched
 * to the manager's active envelope. A new envelope starts with four points, or as a renamed clone
 * of an existing one. Renaming an envelope rewrites every simple sound that refers to it by name,
 * searching groups recursively.
 */
package org.zennenor.upic.app.panes;

import java.util.List;

import javax.swing.tree.TreePath;

import org.zennenor.upic.app.PieceManager;
import org.zennenor.upic.app.event.ActiveEnvelopeChange;
import org.zennenor.upic.app.event.ActiveEnvelopeListener;
import org.zennenor.upic.model.Envelope;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.Sound;
import org.zennenor.upic.model.SoundGroup;
import org.zennenor.util.project.DocumentElement;
import org.zennenor.util.project.DocumentWithLibraries;

public class EnvelopeEditor extends PieceElementEditor implements ActiveEnvelopeListener
{
	private static final long serialVersionUID = 1L;

	public EnvelopeEditor(PieceManager context)
	{
		super(context);
		// Called directly before registering, so the tree matches the envelope that is already
		// active when the editor is built.
		activeEnvelopeChanged(new ActiveEnvelopeChange(context, this, context.getActiveEnvelope()));
		context.register(ActiveEnvelopeChange.class, this);
	}
	
	/**
	 * Gets the currently active function.
	 */
	protected TreePath getActiveFunction()
	{
    return ((PieceManager) context).getActiveEnvelope();
    
	}

	protected String getTitle()
	{
		return res.getString("Envelope");
	}
	
	protected String getBeanListName()
	{
		return "envelopes";
	}

	protected List getObjectsList(DocumentWithLibraries doc)
	{
		return ((Piece) doc).getEnvelopes();
	}
	
	protected DocumentElement createFunction(DocumentElement elem, String newName)
	{
		Envelope env = null;
		if (elem == null)
		{
			env = new Envelope(newName);
			// add four default points
			env.addPoint(0., 0.);
			env.addPoint(0.1, 1.);
			env.addPoint(0.8, 0.75);
			env.addPoint(1., 0.0);
		}
		else
		{
			env = (Envelope) elem.clone();
			env.setName(newName);
		}
		return env;
	}

	protected void setActive(TreePath path)
	{
		// A null path falls back to the piece's default path for ":base:default" in the envelopes
		// list.
		if (path == null)
			path = ((Piece) context.getDocument()).getDefaultPath(":base:default", Piece.envelopesList);
		((PieceManager) context).setActiveEnvelope(path);
	}

	void rename(Sound sound, String oldName, String newName)
	{
		if (sound instanceof SimpleSound)
		{
			// Matching is by name string, so each simple sound reached here needs a non-null
			// envelope name.
			if (((SimpleSound) sound).getEnvelope().equals(oldName))
				((SimpleSound) sound).setEnvelope(newName);
		}
		else if (sound instanceof SoundGroup)
		{
			SoundGroup group = (SoundGroup) sound;
			for (int i = 0; i < group.getSoundCount(); i++)
				rename(group.getSound(i), oldName, newName);
		}
	}

	protected void setName(DocumentElement obj, String newName)
	{
		Piece doc = (Piece) context.getDocument();
		String oldName = obj.getName();
		List snds = doc.getSounds();
		// References are updated in every top-level sound, and in nested ones through rename's
		// recursion, before the element itself is renamed.
		for (int i = 0; i < snds.size(); i++)
			rename(doc.getSound(i), oldName, newName);
		obj.setName(newName);
	}

	public void activeEnvelopeChanged(ActiveEnvelopeChange envelope)
	{
		Envelope env = envelope.getEnvelope() == null ? null : (Envelope) envelope.getEnvelope().getLastPathComponent();
		if (env == null)
		{
			if (tree.getSelectionPath() != null)
				 tree.setSelectionPath(null);
		}
		else
		{
			TreePath path = envelope.getEnvelope();
			// The tree is changed only when its selection differs, so a selection that already
			// matches is left alone.
			if (path != null && ! path.equals(tree.getSelectionPath()))
				tree.setSelectionPath(path);
		}
	}
}
