package org.zennenor.util.gadget;

import javax.swing.JComponent;
import javax.swing.ToolTipManager;

/** The tooltips of the views, shown through Swing's shared tooltip manager. */
public class ToolTipManagerExt {
	static ToolTipManagerExt instance = new ToolTipManagerExt();

	public static ToolTipManagerExt sharedInstance() {
		return instance;
	}

	public void registerComponent(JComponent c) {
		ToolTipManager.sharedInstance().registerComponent(c);
	}

	public void unregisterComponent(JComponent c) {
		ToolTipManager.sharedInstance().unregisterComponent(c);
	}
}
