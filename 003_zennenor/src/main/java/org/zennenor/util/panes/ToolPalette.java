package org.zennenor.util.panes;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import org.zennenor.util.Introspectable;
import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.WorkspaceController;
import org.zennenor.util.view.Interactor;
import org.zennenor.util.view.interaction.CommandEvent;
import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.StateMachineListener;
import org.zennenor.util.view.interaction.Transition;
import org.zennenor.util.view.interaction.tools.ToolDescriptor;
import org.zennenor.util.view.interaction.tools.ToolManager;

/**
 *  The ToolPalette arranges available tools in a pane with an easy
 *  accessible set of buttons.
 */
public class ToolPalette extends JPanel implements ActionListener, Introspectable {
    protected WorkspaceController context;
    ArrayList buttons = new ArrayList();
    protected Interactor interactor;
    protected ToolManager mgr;
    String currentCommand = null;
    private StateMachineListener stateListener;

    /**
     *  Creates a new ToolPalette with a toggle button for each of the named tools.
     *
     * @param  context    The context to which the ToolPalette belongs
     * @param  toolNames  Array of names of tools to include into the palette
     */
    public ToolPalette(WorkspaceController context, String toolNames[]) {
        stateListener = new ToolSelectionListener(this);
        interactor = context.getInteractor();
        // Without an interactor in the context, a new one is created and stored there, so later
        // users share it.
        if (interactor == null) {
            interactor = new Interactor();
            context.setInteractor(interactor);
        }
        mgr = new ToolManager(interactor);
        interactor.add(mgr);
        Object obj;
        // Each name is instantiated through createComponent; null names and names yielding no object
        // are skipped, and any other result must be a State.
        for (int i = 0; i < toolNames.length; i++) {
            if (toolNames.length > i && toolNames[i] != null) {
                obj = ObfuscatedContext.getInstance().createComponent(toolNames[i], context);
                if (obj != null)
                    mgr.addTool((State) obj);
            }
        }
        interactor.addStateMachineListener(stateListener);
        interactor.add(new Transition(interactor, mgr));
        setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        State state;
        this.context = context;
        JToggleButton button;
        String name, pName;
        Icon icon;
        // One toggle button per manager state, in the manager's order. ToolDescriptor states use
        // the tool name as action command and the presentation name as label or tooltip; other
        // states use their state name for both.
        for (int i = 0; i < mgr.getStates().size(); i++) {
            name = ((State) mgr.getStates().get(i)).getName();
            state = (State) mgr.getStates().get(i);
            icon = null;
            pName = state.getName();
            if (state instanceof ToolDescriptor) {
                name = ((ToolDescriptor) state).getToolName();
                pName = ((ToolDescriptor) state).getPresentationName();
                int key = 0;
                icon = ((ToolDescriptor) state).getIcon();
                if (icon != null) {
                    button = new JToggleButton(icon);
                    button.setToolTipText(pName);
                } else {
                    button = new JToggleButton(pName);
                }
                button.setActionCommand(name);
                if (state instanceof ToolDescriptor) {
                    key = ((ToolDescriptor) state).getKeyCode();
                    // A key code of 0 means no mnemonic.
                    if (key != 0)
                        button.setMnemonic(key);
                }
            } else {
                button = new JToggleButton(pName);
                button.setActionCommand(pName);
            }
            buttons.add(button);
            button.addActionListener(this);
            add(button);
        }
        // After starting, the manager receives a "Select" command with itself as source.
        interactor.processEvent(null);
        mgr.start();
        interactor.processEvent(new CommandEvent("Select", mgr));
    }

    /**
     * Passes the command of the pressed button to the interactor.
     *
     * @param  e  action event for ToolManager state changes
     *
     * @see Interactor#processEvent
     */
    public void actionPerformed(ActionEvent e) {
        if (!(e.getSource() instanceof JToggleButton) || interactor == null)
            return;
        // The button's action command and the key modifiers are passed on to the interactor.
        interactor.processEvent(new CommandEvent(((JToggleButton) e.getSource()).getActionCommand(), this, e.getModifiers()));
    }
}
