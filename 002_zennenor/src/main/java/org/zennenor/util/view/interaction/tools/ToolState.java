package org.zennenor.util.view.interaction.tools;

import javax.swing.Icon;

/**
 * interface implemented by a tool state. Used by ToolManager for the tools it manages.
 * <p>
 * The <code>ToolManager</code> uses <code>getKeyCode</code> and
 * <code>isPersistent</code>. A tool can be activated by entering a key, if
 * <code>getKeyCode</code> is not 0. <code>isPersistent</code> indicates whether a tool
 * state should remain active after having done its job or whether the
 * <code>ToolManager</code> should go back to its first tool.
 * <p>
 * <code>getToolName</code>, <code>getPresentationName</code> and <code>getIcon</code>
 * describe the tool, e.g. for a button on a tool bar or a menu.
 * 
 */

public interface ToolState {

    /** return icon to be used on a tool menu button */
    public Icon getIcon();

    /** return tool name */
    public String getToolName();

    /** return presentation name */
    public String getPresentationName();

    /** return key code to change tool by keyboard, or KeyEvent.VK_UNDEFINED. */
    public int getKeyCode();

    /** Returns {@code true} if the tool remains active after having done its job, or
     * {@code false} if it goes back to the default state. */
    public boolean isPersistent();

}
