package org.zennenor.util.gadget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Goes forward in the history of a browser.
 */
final class ForwardAction implements ActionListener {
	private final HtmlBrowser browser;

	ForwardAction(HtmlBrowser browser) {
		this.browser = browser;
	}

	public void actionPerformed(ActionEvent e) {
		HtmlBrowser.goForward(browser);
	}
}
