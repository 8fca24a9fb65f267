/*
 * Event carrying the tree path of the active envelope; notifyListener calls activeEnvelopeChanged
 * only on listeners implementing EnvelopeListener and skips all others.
 */
package org.zennenor.upic.app.events;

import javax.swing.tree.TreePath;

import org.zennenor.util.EditorContext;
import org.zennenor.util.EditorEvent;

public class EnvelopeEvent extends EditorEvent {

	private TreePath path;
	
	public EnvelopeEvent(EditorContext context, Object source, TreePath path) {
		super(context, source);
		this.path = path;
	}

	public final void notifyListener(Object l) {
		if (l instanceof EnvelopeListener) {
			((EnvelopeListener)l).activeEnvelopeChanged(this);
		}
	}

	public final TreePath getPath() {
		return path;
	}
}
