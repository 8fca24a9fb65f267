/*
 * Builds a row of toggle buttons, one per tool state, and keeps their selection in step with the
 * interactor's state machine. The constructor reuses or creates the context's default interactor
 * and adds a ToolManager that holds the instantiated tools. It then creates a button for each of
 * the manager's states, and clicking a button sends its action command to the interactor as a
 * CommandEvent. A state machine listener selects the button that matches the current tool state,
 * clears the others, and shows the interactor's hints in status field 1.
 */
package org.zennenor.util.panes;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import org.zennenor.util.Context;
import org.zennenor.util.Introspectable;
import org.zennenor.util.SimpleDocumentManager;
import org.zennenor.util.view.Interactor;
import org.zennenor.util.view.interaction.CommandEvent;
import org.zennenor.util.view.interaction.DefaultStateMachineListener;
import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.StateMachineEvent;
import org.zennenor.util.view.interaction.StateMachineListener;
import org.zennenor.util.view.interaction.Transition;
import org.zennenor.util.view.interaction.tools.ToolManager;
import org.zennenor.util.view.interaction.tools.ToolState;

/** Palette of buttons representing the main editing tools, 
 * typically in a toolbar. It will configure the interactor 
 * to use a single default ToolManager.
 * 
 */
public class ToolPalette extends JPanel implements Introspectable, ActionListener {

	private static final long serialVersionUID = 1L;
	
	protected SimpleDocumentManager context;

	/**
	 * Holds only JToggleButtons, in the order of the manager's states; updateButtons casts every
	 * element.
	 */
	ArrayList buttons = new ArrayList();

	protected Interactor interactor;

	protected ToolManager mgr;

	/** To avoid constantly updating the hint field
	 * with the same text, set this to the previous hint.
	 */
	String prevHints = null;

	/**
	 * Registered on the interactor in the constructor; both state-loop and state-change callbacks
	 * route to updateButtons.
	 */
	StateMachineListener watcher = new DefaultStateMachineListener() {

		void updateButtons(StateMachineEvent ev) {
			if (mgr == null)
				return;

			// Events whose current state is not a direct child of this palette's manager are
			// ignored, so other state machines leave the buttons untouched.
			if (ev.getCurrentState() == null
					|| ev.getCurrentState().parent() != mgr)
				return;

			String hints = interactor.getHints();

			// prevHints starts null, so the first event always writes the status field; a null
			// hint is shown as empty text but stored as null, so the next event writes again.
			if (prevHints == null || !prevHints.equals(hints)) {
				if (hints != null)
					context.setStatusInfo(
							1,
							hints);
				else
					context.setStatusInfo(
							1,
							"");
				prevHints = hints;
			}

			State curr = ev.getCurrentState();

			JToggleButton toTurnOn = null;

			int i;
			for (i = 0; i < buttons.size(); i++) {
				JToggleButton b = (JToggleButton) buttons.get(i);
				if (curr == null)
					continue;
				// Buttons carry the tool name as action command, so the match needs the state's
				// getName to equal that id; with no match toTurnOn stays null and the next loop
				// clears every button.
				if (b.getActionCommand().equals(curr.getName())) {
					toTurnOn = b;
					break;
				}
			}

			// Only buttons whose selection differs are changed, leaving at most the matched button
			// selected.
			for (i = 0; i < buttons.size(); i++) {
				JToggleButton b = (JToggleButton) buttons.get(i);
				if (b != toTurnOn && b.isSelected()) {
					b.setSelected(false);
				} else if (b == toTurnOn && !b.isSelected()) {
					b.setSelected(true);
				}
			}
		}

		public void smStateLooped(StateMachineEvent ev) {
			updateButtons(ev);
		}

		public void smStateChanged(StateMachineEvent ev) {
			updateButtons(ev);
		}
	};

	/** Creates a palette suitable for Tool plugin names.
	 * 
	 * @param context Document context from which to add states.
	 * @param toolNames A list of tool names (Tool plugin names or Java class names) to add.
	 * */
	public ToolPalette(SimpleDocumentManager context, String toolNames[]) {

		// Reusing the context's interactor lets the palette drive the same state machine as other
		// components.
		interactor = context.getDefaultInteractor();
		if (interactor == null) {
			// No interactor yet: create one and make it the default.
			interactor = new Interactor();
			context.setDefaultInteractor(interactor);
		}

		mgr = new ToolManager(interactor);
		interactor.add(mgr);

		for (int i = 0; i < toolNames.length; i++) {
			if (toolNames.length > i && toolNames[i] != null) {
				// Names that are null or that cannot be instantiated are skipped; any object
				// returned is cast to State.
				Object state = Context.get().testAndInstantiate(toolNames[i], context);
				if (state != null)
					mgr.addTool((State) state);
			}
		}

		interactor.addStateMachineListener(watcher);
		interactor.add(new Transition(interactor, mgr));

		setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));

		this.context = context;

		for (int i = 0; i < mgr.getStates().size(); i++) {
			State state = (State) mgr.getStates().get(i);
			String id = state.getName();
			String label = state.getName();
			Icon icon = null;
			// A ToolState uses its tool name as command and its presentation name as label; other
			// states use getName for both.
			if (state instanceof ToolState) {
				id = ((ToolState) state).getToolName();
				label = ((ToolState) state).getPresentationName();
				icon = ((ToolState) state).getIcon();
			}

			JToggleButton button;
			// With an icon, the label moves to the tooltip.
			if (icon != null) {
				button = new JToggleButton(icon);
				button.setToolTipText(label);
			} else {
				button = new JToggleButton(label);
			}

			button.setActionCommand(id);
			if (state instanceof ToolState) {
				int keyCode = ((ToolState) state).getKeyCode();
				// A key code of 0 means no mnemonic.
				if (keyCode != 0) {
					button.setMnemonic(keyCode);
				}
			}
			buttons.add(button);
			button.addActionListener(this);

			add(button);
		}

		// initialize the tool enabled states.
		interactor.processEvent(null);

		mgr.start();
		// Starting the manager and then sending "Select" activates that tool, and through the
		// watcher selects its button.
		interactor.processEvent(new CommandEvent("Select", mgr));
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() instanceof JToggleButton) {
			// Forwards the button's command and modifier keys, with the palette as the event
			// source.
			if (interactor != null)
				interactor.processEvent(new CommandEvent(
						((JToggleButton) e.getSource())
								.getActionCommand(), this, e
								.getModifiers()));
		}
	}
	
}
