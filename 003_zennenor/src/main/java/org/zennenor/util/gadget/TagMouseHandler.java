package org.zennenor.util.gadget;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Opens the menu of a tag cloud on the clicked tag; the chosen tag is the service "tag" of the
 * cloud's scope.
 */
final class TagMouseHandler extends MouseAdapter {
	private final TagCloud cloud;

	TagMouseHandler(TagCloud cloud) {
		this.cloud = cloud;
	}

	public void mousePressed(MouseEvent e) {
		if (cloud.getMenu() != null && e.getComponent() instanceof TagRepresentative) {
			cloud.tagSource.put("tag", ((TagRepresentative) e.getComponent()).getTag());
			cloud.getMenu().show(e.getComponent(), e.getX(), e.getY());
		}
	}
}
