/*
 * Message that carries the tree path of the newly active template. notify hands it only to
 * listeners that implement ActiveTemplateListener and skips every other listener.
 */
package org.zennenor.upic.app.event;

import javax.swing.tree.TreePath;

import org.zennenor.util.DocumentManager;
import org.zennenor.util.Message;

public class ActiveTemplateChange extends Message
{
	private static final long serialVersionUID = 1L;
	private TreePath pattern;
	
	/**
	 * The path is stored as given, null included.
	 */
	public ActiveTemplateChange(DocumentManager source, Object sender, TreePath pattern)
	{
		super (source, sender);
		this.pattern = pattern;
	}
	
	public void notify(Object listener)
	{
		if (listener instanceof ActiveTemplateListener)
			((ActiveTemplateListener) listener).activeTemplateChanged(this);
	}
	
	public TreePath getTemplate()
	{
		return pattern;
	}
}
