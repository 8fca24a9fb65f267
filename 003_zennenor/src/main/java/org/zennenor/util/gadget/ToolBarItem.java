package org.zennenor.util.gadget;

import javax.swing.JCheckBoxMenuItem;

/**
 * An entry of the toolbars menu: checked while its toolbar is shown.
 */
public class ToolBarItem extends JCheckBoxMenuItem {
	public ToolBarItem(String name) {
		super(name);
	}
}
