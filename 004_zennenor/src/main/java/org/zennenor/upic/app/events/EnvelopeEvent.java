package org.zennenor.upic.app.events;

import javax.swing.tree.TreePath;

import org.zennenor.upic.app.panes.EnvelopeEditor;
import org.zennenor.util.DocumentWindow;
import org.zennenor.util.ListenerEvent;

/**
	This class represents an event related to a document's active envelope.
**/

public class EnvelopeEvent extends ListenerEvent
{
	private TreePath path;
/**
	Constructs a new EnvelopeEvent.

	@param path the tree path of the active envelope.
**/
	public EnvelopeEvent(DocumentWindow doc, Object src, TreePath path)
	{
		super(doc, src); this.path = path;
	}
	public final void dispatch(Object listener)
	{
		if (listener instanceof EnvelopeEditor)
			((EnvelopeEditor)listener).activeEnvelopeChanged(this);
	}
	public final TreePath getPath() { return path; }
}
