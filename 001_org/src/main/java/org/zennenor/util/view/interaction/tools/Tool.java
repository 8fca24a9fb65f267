package org.zennenor.util.view.interaction.tools;

import javax.swing.Icon;

/**
 * Tools of the default view tool manager may supply their own icon, names and
 * capabilities
 */
public interface Tool {

	public Icon getIcon();

	public String getToolName();

	public String getPresentationName();

	/** key code activating the tool, 0 for none */
	public int getKeyCode();

	/**
	 * True keeps the tool current after use instead of returning to the first tool.
	 */
	public boolean isPersistent();

}
