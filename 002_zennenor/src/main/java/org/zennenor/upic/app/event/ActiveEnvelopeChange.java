/*
 * Message that carries the tree path of the newly active envelope. notify hands it only to
 * listeners that implement ActiveEnvelopeListener and skips every other listener.
 */
package org.zennenor.upic.app.event;

import javax.swing.tree.TreePath;

import org.zennenor.util.DocumentManager;
import org.zennenor.util.Message;

public class ActiveEnvelopeChange extends Message
{
	private static final long serialVersionUID = 1L;
	private TreePath envelope;
	
	/**
	 * The path is stored as given, null included.
	 */
	public ActiveEnvelopeChange(DocumentManager source, Object sender, TreePath pattern)
	{
		super (source, sender);
		this.envelope = pattern;
	}
	
	public void notify(Object listener)
	{
		if (listener instanceof ActiveEnvelopeListener)
			((ActiveEnvelopeListener) listener).activeEnvelopeChanged(this);
	}
	
	public TreePath getEnvelope()
	{
		return envelope;
	}
}
