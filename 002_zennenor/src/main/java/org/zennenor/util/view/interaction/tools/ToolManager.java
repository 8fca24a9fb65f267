package org.zennenor.util.view.interaction.tools;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import org.zennenor.util.view.interaction.CommandEvent;
import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.transitions.Command;
import org.zennenor.util.view.interaction.transitions.KeyPress;

/**
 * Manages tools and keeps track of currently active tool.
 * 
 * A tool should be changed by sending a command event with the name of the tool:
 * <pre><code>
      AbstractButton button;
      button.setActionCommand(tool1); // tool1 is name of tool
      button.addActionListener(editor);
      // the editor will send the tool a CommandEvent with
      // getNewState() = "tool1".      
 * </code></pre>
 * 
 * And <code>ToolManager</code> will recognize that.
 *  
 */

public class ToolManager extends State {

    List tools = new ArrayList();
    /**
     * Tools listed here are kept active by getSuccessor after finishing their job.
     */
    List persistantTools = new ArrayList();
    /**
     * Set by every tool command or key transition and read by getSuccessor.
     */
    boolean temporaryPersistance = false;

    public ToolManager(State parent) {
        super(parent, "ToolManager");
    }

    /**
     * Activates the first child state by sending a command named after it. Nothing happens with no
     * states, or if it is already current.
     */
    public void start() {
        // make the first tool active
        List states = getStates();
        if (states == null || states.size() == 0)
            return;
        State state = (State) states.get(0);
        if (getCurrentState() != state) {
            processEvent(new CommandEvent(getName(), state.getName()));
        }
    }

    public void addTool(State tool) {
        boolean persistance = false;
        if (tool instanceof ToolState)
            persistance = ((ToolState) tool).isPersistent();
        addTool(tool, persistance);
    }

    public void addTool(State tool, boolean persistent) {
        int keyCode = 0;
        if (tool instanceof ToolState)
            keyCode = ((ToolState) tool).getKeyCode();
        addTool(tool, keyCode, persistent);
    }

    public void addTool(State tool, int keyCode, boolean persistent) {
        add(tool);
        if (persistent)
            persistantTools.add(tool);
        add(new Command(tool.getName(), tool) {
            public void action(EventObject evt) {
                // remember these modifiers
                if (evt instanceof CommandEvent) {
                    int modifiers = ((CommandEvent) evt).getModifiers();
                    // Shift in the command's modifiers keeps this tool active. UNKNOWN_MODIFIERS
                    // or any non-command event clears that.
                    temporaryPersistance = modifiers != CommandEvent.UNKNOWN_MODIFIERS && (modifiers & ActionEvent.SHIFT_MASK) != 0;
                } else {
                    temporaryPersistance = false;
                }
            }
        });
        // A key code of 0 means no keyboard shortcut.
        if (keyCode != 0) {
            add(new KeyPress(keyCode, tool) {
                public boolean guard(EventObject evt) {
                    // Keys with Ctrl, Meta or Alt do not switch tools. Shift is allowed and sets
                    // temporary persistence below.
                    return (keyEvent(evt).getModifiers() & (KeyEvent.CTRL_MASK | KeyEvent.META_MASK | KeyEvent.ALT_MASK)) == 0;
                }

                public void action(EventObject evt) {
                    // set temporary persistance
                    setTemporaryPersistance(keyEvent(evt).isShiftDown());
                }
            });
        }
    }

    /**
     * returns successor. only persistant tools remain constant
     */
    public State getSuccessor(State state) {
        // The first child state is the default tool, so this needs at least one tool added.
        if (temporaryPersistance || persistantTools.contains(state))
            return state;
        // return first tool as default tool
        return (State) getStates().get(0);
    }

    public boolean isTemporaryPersistance() {
        return temporaryPersistance;
    }

    public void setTemporaryPersistance(boolean temporaryPersistance) {
        this.temporaryPersistance = temporaryPersistance;
    }
}
