/*
 * Builds a left-aligned row of toggle buttons, one per state of a ToolManager, and sends each
 * button press to the workspace's Interactor as a CodedEvent named by the button's action command.
 * The constructor reuses the workspace's interactor or creates and registers one. It then adds the
 * manager, creates tools by class name through HighCContext, and registers a ToolPaletteListener
 * and a Transition. Finally it starts the manager and sends an initial "Select" event. The buttons
 * list keeps the buttons in the manager's state order.
 */
package org.zennenor.util.panes;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import org.zennenor.util.HighCContext;
import org.zennenor.util.Introspectable;
import org.zennenor.util.Workspace;
import org.zennenor.util.view.Interactor;
import org.zennenor.util.view.interaction.CodedEvent;
import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.StateMachineListener;
import org.zennenor.util.view.interaction.Transition;
import org.zennenor.util.view.interaction.tools.Tool;
import org.zennenor.util.view.interaction.tools.ToolManager;

public class ToolPalette extends JPanel
implements ActionListener, Introspectable {
	
	protected Workspace context;
	ArrayList buttons = new ArrayList();

	/** Creates a button panel that handles the given tools.
	 *  
	 */
	public ToolPalette(Workspace context, String[] newTools) {
		
		// The interactor returned by getUndoSupport is shared; a new Interactor is made and stored
		// in the workspace only when that returns null.
		interactor = context.getUndoSupport();
		if (interactor == null) {
			interactor = new Interactor();
			context.setInteractor(interactor);
		}
		mgr = new ToolManager(interactor);
		interactor.add(mgr);

		for (int i=0; i<newTools.length; i++) {
			Object newTool;
			// Null names and names that createInstance cannot turn into an instance are skipped;
			// any instance it returns is cast to State.
			if ((newTools.length > i && newTools[i] != null) &&
				((newTool = HighCContext.getInstance().createInstance(newTools[i], context)) != null)) {
				mgr.addTool((State)newTool);
			}
		}
		
		interactor.addStateMachineListener(stateListener);
		interactor.add(new Transition(interactor, mgr));

		setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		this.context = context;
		
		// Tool states use their tool name as command, their presentation name as tooltip, and
		// their icon; other states use getName for both command and text.
		for (int i=0; i<mgr.getStates().size(); i++) {
			State aState = (State)mgr.getStates().get(i);
			String actionCommand = aState.getName();
			String tooltip = aState.getName();
			Icon aIcon = null;
			JToggleButton button;
			if (aState instanceof Tool) {
				actionCommand = ((Tool)aState).getToolName();
				tooltip = ((Tool)aState).getPresentationName();
				aIcon = ((Tool)aState).getIcon();
			}
			// A button with an icon shows the text as its tooltip; without an icon, the text
			// becomes the button label.
			if (aIcon != null) {
				button = new JToggleButton(aIcon);
				button.setToolTipText(tooltip);
			} else {
				button = new JToggleButton(tooltip);
			}
			button.setActionCommand(actionCommand);
			int keyCode;
			// A mnemonic is set only for a Tool with a non-zero key code.
			if (aState instanceof Tool && (keyCode = ((Tool)aState).getKeyCode()) != 0)
				button.setMnemonic(keyCode);
			buttons.add(button);

			button.addActionListener(this);
			add(button);
		}
		interactor.processEvent(null);
		mgr.start();
		// Sent after start, with the manager as source, to enter the manager's initial selection.
		interactor.processEvent(new CodedEvent("Select", mgr));
	}
	
	/** Process user interaction with the tool palette.
	 */
	public void actionPerformed(ActionEvent actionEvent) {
		// The event carries the button's action command, this palette as source and the modifiers
		// of the press.
		if (actionEvent.getSource() instanceof JToggleButton && interactor != null) {
			interactor.processEvent(new CodedEvent(((JToggleButton)actionEvent.getSource()).getActionCommand(), this, actionEvent.getModifiers()));
		}
	}
	
	/**
	 * Package-visible and not written in this class.
	 */
	String activeToolName = null;
	private StateMachineListener stateListener = new ToolPaletteListener(this);
	protected Interactor interactor;
	protected ToolManager mgr;
}
