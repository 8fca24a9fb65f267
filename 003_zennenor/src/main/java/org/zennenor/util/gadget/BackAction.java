package org.zennenor.util.gadget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Goes back in the history of a browser.
 */
final class BackAction implements ActionListener {
	private final HtmlBrowser browser;

	BackAction(HtmlBrowser browser) {
		this.browser = browser;
	}

	public void actionPerformed(ActionEvent e) {
		HtmlBrowser.goBack(browser);
	}
}
