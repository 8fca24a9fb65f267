package org.zennenor.util.gadget;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;

/**
 * Shows the border of a tab close button while the mouse is over it.
 */
final class TabCloseListener extends MouseAdapter {
	public void mouseEntered(MouseEvent e) {
		if (e.getComponent() instanceof AbstractButton) {
			((AbstractButton) e.getComponent()).setBorderPainted(true);
		}
	}

	public void mouseExited(MouseEvent e) {
		if (e.getComponent() instanceof AbstractButton) {
			((AbstractButton) e.getComponent()).setBorderPainted(false);
		}
	}
}
