package org.zennenor.util.view.interaction.tools;

import javax.swing.Icon;

/**
 * A state offered as a tool: its button shows the name and icon, the key code is its mnemonic.
 */
public interface Tool {
	String getToolName();

	Icon getIcon();

	int getKeyCode();
}
