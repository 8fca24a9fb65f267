package org.zennenor.upic.app.events;

import javax.swing.tree.TreePath;

import org.zennenor.upic.app.panes.TemplateEditor;
import org.zennenor.util.DocumentWindow;
import org.zennenor.util.ListenerEvent;

/**
	This class represents an event related to a document's active template.
**/

public class TemplateEvent extends ListenerEvent
{
	private TreePath path;
/**
	Constructs a new TemplateEvent.

	@param mPath the tree path of the active template.
**/
	public TemplateEvent(DocumentWindow doc, Object src, TreePath mPath)
	{
		super(doc, src); path = mPath;
	}
	public final void dispatch(Object listener)
	{
		if (listener instanceof TemplateEditor)
			((TemplateEditor)listener).activeTemplateChanged(this);
	}
	public final TreePath getPath() { return path; }
}
