/*
 * Event carrying the tree path of the active template; notifyListener calls activeTemplateChanged
 * only on listeners implementing TemplateListener and skips all others.
 */
package org.zennenor.upic.app.events;

import javax.swing.tree.TreePath;

import org.zennenor.util.EditorContext;
import org.zennenor.util.EditorEvent;

public class TemplateEvent extends EditorEvent {

	private TreePath path;
	
	public TemplateEvent(EditorContext context, Object source, TreePath path) {
		super(context, source);
		this.path = path;
	}

	public final void notifyListener(Object l) {
		if (l instanceof TemplateListener) {
			((TemplateListener)l).activeTemplateChanged(this);
		}
	}

	public final TreePath getPath() {
		return path;
	}
}
