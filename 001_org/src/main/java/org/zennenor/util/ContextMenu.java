/*
 * A Swing menu that remembers the document window it belongs to.
 */
package org.zennenor.util;

import javax.swing.JMenu;

final class ContextMenu extends JMenu
{
	DocumentWindow owner;

	public ContextMenu(DocumentWindow owner,String name)
	{
	    super(name);
		this.owner = owner;
	}
}
