/*
 * Event carrying the tree path of the active waveform; notifyListener calls activeWaveformChanged
 * only on listeners implementing WaveformListener and skips all others.
 */
package org.zennenor.upic.app.events;

import javax.swing.tree.TreePath;

import org.zennenor.util.EditorContext;
import org.zennenor.util.EditorEvent;

public class WaveformEvent extends EditorEvent {

	private TreePath path;
	
	public WaveformEvent(EditorContext context, Object source, TreePath path) {
		super(context, source);
		this.path = path;
	}

	public final void notifyListener(Object l) {
		if (l instanceof WaveformListener) {
			((WaveformListener)l).activeWaveformChanged(this);
		}
	}

	public final TreePath getPath() {
		return path;
	}
}
