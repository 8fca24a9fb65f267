/*
 * Message that carries the tree path of the newly active waveform. notify hands it only to
 * listeners that implement ActiveWaveformListener and skips every other listener.
 */
package org.zennenor.upic.app.event;

import javax.swing.tree.TreePath;

import org.zennenor.util.DocumentManager;
import org.zennenor.util.Message;

public class ActiveWaveformChange extends Message
{
	private static final long serialVersionUID = 1L;
	private TreePath waveform;
	
	/**
	 * The path is stored as given, null included.
	 */
	public ActiveWaveformChange(DocumentManager source, Object sender, TreePath waveform)
	{
		super (source, sender);
		this.waveform = waveform;
	}
	
	public void notify(Object listener)
	{
		if (listener instanceof ActiveWaveformListener)
			((ActiveWaveformListener) listener).activeWaveformChanged(this);
	}
	
	public TreePath getWaveform()
	{
		return waveform;
	}
}
