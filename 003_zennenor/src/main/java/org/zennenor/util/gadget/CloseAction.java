/*
 * When the action fires, the window containing the browser is hidden, not disposed.
 */
package org.zennenor.util.gadget;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

/**
 * Closes the window holding a browser.
 */
final class CloseAction implements ActionListener {
	private final HtmlBrowser browser;

	CloseAction(HtmlBrowser browser) {
		this.browser = browser;
	}

	public void actionPerformed(ActionEvent e) {
		Window w = SwingUtilities.getWindowAncestor(browser);
		// A browser that is not inside any window has no ancestor, so nothing happens.
		if (w != null) {
			w.setVisible(false);
		}
	}
}
