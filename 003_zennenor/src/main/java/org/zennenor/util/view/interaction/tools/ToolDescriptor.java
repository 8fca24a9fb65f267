package org.zennenor.util.view.interaction.tools;

import javax.swing.Icon;

/**
 * ToolManager.addTool takes key code and persistence from tools that implement this.
 */
public interface ToolDescriptor {

	/**
	 * short name (for internal hooks)
	 */
	public String getToolName();

	/**
	 * name (for presentation)
	 */
	public String getPresentationName();

	/**
	 * icon for display in toolbox
	 */
	public Icon getIcon();

	/**
	 * key code for the keyboard short cut, 0 for none
	 */
	public int getKeyCode();

	/**
	 * true if the tool stays active after use
	 */
	public boolean isPersistent();

}
