package org.zennenor.upic.app.events;

import javax.swing.tree.TreePath;

import org.zennenor.upic.app.panes.WaveformEditor;
import org.zennenor.util.DocumentWindow;
import org.zennenor.util.ListenerEvent;

/**
	This class represents an event related to a document's active waveform.
**/

public class WaveformEvent extends ListenerEvent
{
	private TreePath path;
/**
	Constructs a new WaveformEvent.

	@param mPath the tree path of the active waveform.
**/
	public WaveformEvent(DocumentWindow doc, Object src, TreePath mPath)
	{
		super(doc, src); path = mPath;
	}
	public final void dispatch(Object listener)
	{
		if (listener instanceof WaveformEditor)
			((WaveformEditor)listener).activeWaveformChanged(this);
	}
	public final TreePath getPath() { return path; }
}
