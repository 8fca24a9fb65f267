package org.zennenor.util.gadget;

import javax.swing.JComponent;
import javax.swing.ToolTipManager;

/**
 * Shows the tooltips of the canvases that have them enabled.
 */
public final class CrazyIterator {
	private static final CrazyIterator instance = new CrazyIterator();

	public static CrazyIterator getInstance() {
		return instance;
	}

	public void register(JComponent c) {
		ToolTipManager.sharedInstance().registerComponent(c);
	}

	public void unregister(JComponent c) {
		ToolTipManager.sharedInstance().unregisterComponent(c);
	}
}
