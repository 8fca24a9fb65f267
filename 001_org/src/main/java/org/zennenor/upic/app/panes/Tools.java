/*
 * A tool palette with select, edit and two sound-creation tools, plus snap toggles and a level
 * box. The snap buttons follow and drive the active view's score grid. The level box mirrors the
 * "activeLevel" preference, converting between its 1–9 index and a frequency. Listeners on the
 * workspace, the preferences and the current view keep them in step.
 */
package org.zennenor.upic.app.panes;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JToggleButton;

import org.zennenor.upic.app.PieceWorkspace;
import org.zennenor.upic.app.view.ContextProviderVisualization;
import org.zennenor.upic.app.view.interaction.CreateSound;
import org.zennenor.upic.app.view.interaction.CreateSoundFF;
import org.zennenor.upic.app.view.interaction.Edit;
import org.zennenor.upic.app.view.interaction.Select;
import org.zennenor.upic.model.Piece;
import org.zennenor.util.HighCContext;
import org.zennenor.util.Workspace;
import org.zennenor.util.event.ActiveViewEvent;
import org.zennenor.util.event.ActiveViewListener;
import org.zennenor.util.event.PreferenceEvent;
import org.zennenor.util.event.PreferenceListener;
import org.zennenor.util.panes.ToolPalette;
import org.zennenor.util.view.ViewChangeListener;
import org.zennenor.util.view.interaction.CodedEvent;
import org.zennenor.util.view.interaction.StateMachineListener;
import org.zennenor.util.view.interaction.tools.ToolManager;

/** a list of the most commonly used interaction tools.
*
* Includes a select tool, an edit tool and two sound creation tools,
* plus snap toggles and a level selector for new sounds.
*/
public class Tools extends ToolPalette implements ActiveViewListener, PreferenceListener, ViewChangeListener {
	/// string resources
	static private ResourceBundle resources = HighCContext.getBundle(Tools.class);

	/**
	 * The palette builds its tool buttons from these class names, in this order.
	 */
	static private String[] interactionClassNames = new String[] {
		Select.class.getName(), 
		Edit.class.getName(),
		CreateSoundFF.class.getName(),
		CreateSound.class.getName()
	};	
	
	/// snap buttons
	private JToggleButton snapTimeButton;
	private JToggleButton snapPitchButton;
	
	/**
	 * Package-visible so that ToolStateListener can enable or disable it; it stays null when the
	 * level controls are not created.
	 */
	JComboBox levelBox;
	/**
	 * Set while this palette writes the level preference, so that preferenceChanged ignores the
	 * echo of its own change.
	 */
	private boolean suppressLevelEvents=false;
	
	/// tool state listener
	private StateMachineListener toolStateListener = new ToolStateListener(this);
	
	
	/** create a new instance 
	 *
	 */
	public Tools (PieceWorkspace workspace) {
		super(workspace, interactionClassNames);
		
		if (interactor!=null) {
			// The tool state listener keeps the level box enabled only for the sound-creation
			// tools.
			interactor.addStateMachineListener(toolStateListener);
		}
		
		add(Box.createHorizontalStrut(4));
		snapPitchButton = new JToggleButton(new ImageIcon(getClass().getClassLoader().getResource("org/zennenor/upic/app/panes/images/pitchSnap.png")));
		snapPitchButton.setToolTipText(resources.getString("snap to pitch"));
		snapPitchButton.addActionListener(this);
		add(snapPitchButton);		
		snapTimeButton = new JToggleButton(new ImageIcon(getClass().getClassLoader().getResource("org/zennenor/upic/app/panes/images/timeSnap.png")));
		snapTimeButton.setToolTipText(resources.getString("snap to tempo"));
		snapTimeButton.addActionListener(this);
		add(snapTimeButton);
		add(Box.createHorizontalStrut(4));
		
		// When the lowest restriction bit is set, no level label or box is added and levelBox
		// stays null.
		boolean restricted = (HighCContext.getInstance().getParams().getRestrictions() & 1)!=0;
		
		if (!restricted) {
			add(new JLabel(resources.getString("Level:")));

			String [] levels = {
				"1 (pppp)",
				"2 (ppp)",
				"3 (pp)",
				"4 (p)",
				"5 (mf)",
				"6 (f)",
				"7 (ff)",
				"8 (fff)",
				"9 (ffff)"
			};
			
			levelBox = new JComboBox(levels);
			levelBox.setMinimumSize(new Dimension(60, 12));
			levelBox.setToolTipText(resources.getString("sets the level of newly created sounds"));
			add(levelBox);
			
			// The stored frequency (default 1.0) goes through frequencyToPitch, is truncated, and
			// is clamped to 1..9; level 5 selects index 4, and anything below 1 selects index 0.
			double frequency = ((Double)HighCContext.getInstance().getPreference("activeLevel", new Double(1.0))).doubleValue();
			int level = (int)PieceWorkspace.frequencyToPitch(frequency);
			if (level<1) level=1;
			if (level>9) level=9;
			levelBox.setSelectedIndex(level-1);
		}
		
		// space key action, passes the shift state along
		if (interactor!=null) {
			interactor.add(new ShiftClickAction(this, KeyEvent.VK_SPACE));
		}
		
		activeViewChanged(new ActiveViewEvent(workspace, this, null, workspace.getActiveView()));

		if (levelBox!=null) {
			levelBox.addActionListener(this);
		}
		
		workspace.addListener(ActiveViewEvent.class, this);
		HighCContext.getInstance().addListener(PreferenceEvent.class, this);
	}
	
	/** when the snap buttons are pressed, pass the state along to the 'active view'.
	 *
	 */

	public void actionPerformed(ActionEvent e) {
		if (e.getSource()==snapTimeButton) {	
			if (context.getActiveView()==null) return;
			ContextProviderVisualization visualization = (ContextProviderVisualization)context.getActiveView().getVisualization();
			// The grid is written only when its state differs from the button.
			if (snapTimeButton.isSelected()!=visualization.getScoreGrid().isSnapTime()) {
				visualization.getScoreGrid().setSnapTime(snapTimeButton.isSelected());
			}
		} else if (e.getSource()==snapPitchButton) {
			if (context.getActiveView()==null) return;
			ContextProviderVisualization visualization = (ContextProviderVisualization)context.getActiveView().getVisualization();
			if (snapPitchButton.isSelected()!=visualization.getScoreGrid().isSnapPitch()) {
				visualization.getScoreGrid().setSnapPitch(snapPitchButton.isSelected());
			}
		} else if (e.getSource()==levelBox) {
			// An index of -1 means nothing is selected, and then nothing is written.
			if (levelBox.getSelectedIndex()>=0) {
				suppressLevelEvents=true;				
				// For example, index 4 gives pitch 5, and pitchToFrequency(5) becomes the stored
				// "activeLevel".
				int pitch = levelBox.getSelectedIndex() +1;
				Double d = new Double(PieceWorkspace.pitchToFrequency(pitch));
				HighCContext.getInstance().setPreference("activeLevel", d);
				suppressLevelEvents=false;
			}
		} else {
			// Any other source goes to the palette's own tool-button handling.
			super.actionPerformed(e);
		}
	}

	public void activeViewChanged(ActiveViewEvent e) {
		// Resyncs the snap buttons with the newly active view before any other work.
		viewChanged(0, null);

		if (e==null) return;

		if (e.getView()!=null && e.getView().getModel() instanceof Piece) {
			Piece piece = (Piece)e.getView().getModel();
			// An empty piece switches the palette to its paint tool through a coded event.
			if (piece.isEmpty()) {
				// auto-select the paint tool for an empty document
				interactor.processEvent(new CodedEvent("Paint", mgr, KeyEvent.VK_A));

			}
		}

		// The view-change listener moves from the previous view to the new one, so only the active
		// view's grid updates reach the buttons.
		if (e.getPreviousView() != null) {
			e.getPreviousView().removeViewChangeListener(this);
		}
		if (e.getView() != null) {
			e.getView().addViewChangeListener(this);
		}
	}

	public void viewChanged(int event, Object data) {

		// Only change codes 0 and 2 resync the buttons; code 0 is also what activeViewChanged
		// passes.
		if (event==2 || event==0) {
			if (context.getActiveView()==null) return;
			ContextProviderVisualization visualization = (ContextProviderVisualization)context.getActiveView().getVisualization();
			if (visualization==null || snapTimeButton==null || snapPitchButton==null) return;

			if (snapTimeButton.isSelected()!=visualization.getScoreGrid().isSnapTime()) {
				snapTimeButton.setSelected(visualization.getScoreGrid().isSnapTime());
			}
			if (snapPitchButton.isSelected()!=visualization.getScoreGrid().isSnapPitch()) {
				snapPitchButton.setSelected(visualization.getScoreGrid().isSnapPitch());
			}
		}
	}
	
	public void preferenceChanged(PreferenceEvent e) {
		// Events raised by this palette's own level write are skipped through suppressLevelEvents.
		if (e==null || e.value==null || suppressLevelEvents) {
			return;
		}
		if ("activeLevel".equals(e.key)) {
			if (levelBox!=null) {
				Double d = (Double)e.value;
				// The same truncate-and-clamp as in the constructor maps any stored frequency onto
				// indices 0..8.
				int pitch = (int)PieceWorkspace.frequencyToPitch(d.doubleValue());
				if (pitch<1) pitch=1;		
				if (pitch>9) pitch=9;
				levelBox.setSelectedIndex(pitch-1);
			}
		}
	}

	/// tool manager, for the state listener
	ToolManager getToolManager() {
		return mgr;
	}

	/// workspace context, for the key action
	Workspace getContext() {
		return context;
	}

}
