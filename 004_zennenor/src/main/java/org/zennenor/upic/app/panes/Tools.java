/*
 * Builds the tool bar for score views: the inherited palette holds the Select, Edit, CreateSoundFF
 * and CreateSound tools in that order, followed by pitch and tempo snap toggles and, unless
 * restricted, a level combo. The snap toggles mirror the active view's score grid in both
 * directions: clicks write to the grid, and viewChanged copies the grid back when the active view
 * changes or reports property 0 or 2. The level combo and the activeLevel preference are kept in
 * step the same way, and updatingLevel stops the combo's own write from coming back to it. Audio
 * events for the current document set or clear playing.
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

import org.zennenor.upic.app.UpicApplication;
import org.zennenor.upic.app.view.ContextProviderVisualization;
import org.zennenor.upic.app.view.interaction.CreateSound;
import org.zennenor.upic.app.view.interaction.CreateSoundFF;
import org.zennenor.upic.app.view.interaction.Edit;
import org.zennenor.upic.app.view.interaction.Select;
import org.zennenor.upic.model.AudioEventListener;
import org.zennenor.upic.model.AudioPlayer;
import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.PlaybackListener;
import org.zennenor.util.AppContext;
import org.zennenor.util.events.PreferenceEvent;
import org.zennenor.util.events.PreferenceListener;
import org.zennenor.util.events.ViewChangeEvent;
import org.zennenor.util.events.ViewListener;
import org.zennenor.util.panes.ToolPalette;
import org.zennenor.util.view.ViewObserver;
import org.zennenor.util.view.interaction.CommandEvent;
import org.zennenor.util.view.interaction.StateMachineListener;

/**
 * A palette of tools for the application.
 */
public class Tools extends ToolPalette implements AudioEventListener, ViewListener, PreferenceListener, ViewObserver {

	private static ResourceBundle resourceBundle = AppContext.getBundle(Tools.class);

	private static String[] interactionClassNames = new String[] { Select.class.getName(), Edit.class.getName(), CreateSoundFF.class.getName(), CreateSound.class.getName() };

	private JToggleButton tempoSnapButton;

	private JToggleButton pitchSnapButton;

	JComboBox levelComboBox;

	private boolean updatingLevel = false;

	boolean playing = false;

	/**
	 * Constructs an instance.
	 */
	public Tools(UpicApplication app) {
		super(app, interactionClassNames);

		// stateListener has a field initialiser, so it has already run by the time the body starts
		// after the super call.
		if (interactor != null)
			interactor.addStateMachineListener(stateListener);

		add(Box.createHorizontalStrut(4));

		pitchSnapButton = new JToggleButton(new ImageIcon(getClass().getClassLoader().getResource("org/zennenor/upic/app/panes/pitchSnap.png")));
		pitchSnapButton.setToolTipText(resourceBundle.getString("snap to pitch"));
		pitchSnapButton.addActionListener(this);
		add(pitchSnapButton);

		tempoSnapButton = new JToggleButton(new ImageIcon(getClass().getClassLoader().getResource("org/zennenor/upic/app/panes/timeSnap.png")));
		tempoSnapButton.setToolTipText(resourceBundle.getString("snap to tempo"));
		tempoSnapButton.addActionListener(this);
		add(tempoSnapButton);

		add(Box.createHorizontalStrut(4));

		// When the lowest restrictions bit is set, no level combo is built, levelComboBox stays
		// null and every level path below skips it.
		boolean levelLocked = (AppContext.getInstance().getParams().getRestrictions() & 1) != 0;
		if (!levelLocked) {
			add(new JLabel(resourceBundle.getString("Level:")));
			levelComboBox = new JComboBox(new Object[] { "1 (pppp)", "2 (ppp)", "3 (pp)", "4 (p)", "5 (fp)", "6 (f)", "7 (ff)", "8 (fff)", "9 (ffff)" });
			levelComboBox.setMinimumSize(new Dimension(60, 12));
			levelComboBox.setToolTipText(resourceBundle.getString("sets the level of newly created sounds"));
			add(levelComboBox);
			// The stored frequency is turned into an octave, truncated to an int and clamped to
			// 1..9; for example, an octave of 3.7 becomes level 3 and selects index 2, "3 (pp)".
			int level = (int) UpicApplication.frequencyToOctave(((Double) AppContext.getInstance().getPreference("activeLevel", new Double(1.0))).doubleValue());
			if (level < 1)
				level = 1;
			if (level > 9)
				level = 9;
			levelComboBox.setSelectedIndex(level - 1);
		}

		AudioPlayer.addListener(this);
		interactor.add(new CreatePieceAction(this, KeyEvent.VK_SPACE));
		// Runs the view change handling once for the view already active, so the toggles start out
		// matching its grid.
		activeViewChanged(new ViewChangeEvent(app, this, null, app.getActiveView()));
		// The combo gets its listener only after its initial selection, so building it does not
		// write the preference back.
		if (levelComboBox != null)
			levelComboBox.addActionListener(this);

		app.addListener(ViewChangeEvent.class, this);
		AppContext.getInstance().addListener(PreferenceEvent.class, this);
	}

	/**
	 * Events for other documents are ignored; type 1 sets playing, types 6 and 7 clear it, and any
	 * other type leaves it as it was.
	 */
	public void audioEvent(int type, PlaybackListener source, ContextProvider context) {
		if (context != this.context.getDocument())
			return;

		if (type == 1) {
			playing = true;
		} else if (type == 6 || type == 7)
			playing = false;
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == tempoSnapButton) {
			if (context.getActiveView() == null)
				return;
			ContextProviderVisualization visu = (ContextProviderVisualization) context.getActiveView().getVisualization();
			// The grid is written only when it differs from the toggle.
			if (tempoSnapButton.isSelected() != visu.getScoreGrid().isSnapTime())
				visu.getScoreGrid().setSnapTime(tempoSnapButton.isSelected());
		} else if (e.getSource() == pitchSnapButton) {
			if (context.getActiveView() == null)
				return;
			ContextProviderVisualization visu = (ContextProviderVisualization) context.getActiveView().getVisualization();
			if (pitchSnapButton.isSelected() != visu.getScoreGrid().isSnapPitch())
				visu.getScoreGrid().setSnapPitch(pitchSnapButton.isSelected());
		} else if (e.getSource() == levelComboBox) {
			if (levelComboBox.getSelectedIndex() >= 0) {
				// updatingLevel is true only during putPreference, so a preferenceChanged call
				// raised by this write is ignored instead of reselecting the combo.
				updatingLevel = true;
				int level = levelComboBox.getSelectedIndex() + 1;
				// Index 0 maps to level 1, and each level is stored as the frequency that
				// octaveToFrequency gives for it.
				Double freq = new Double(UpicApplication.octaveToFrequency(level));
				AppContext.getInstance().putPreference("activeLevel", freq);
				updatingLevel = false;
			}
		} else
			super.actionPerformed(e);

	}

	public void activeViewChanged(ViewChangeEvent event) {
		viewChanged(0, null);

		if (event == null)
			return;
		// When a newly active piece has no content, a Paint command with VK_A is sent to the
		// interactor.
		if (event.getNewView() != null && event.getNewView().getModel() instanceof Piece && ((Piece) event.getNewView().getModel()).isEmpty())
			interactor.processEvent(new CommandEvent("Paint", mgr, KeyEvent.VK_A));
		if (event.getOldView() != null)
			event.getOldView().removeViewObserver(this);
		if (event.getNewView() != null)
			event.getNewView().addViewListener(this);
	}

	/**
	 * Only properties 0 and 2 resync the toggles, and activeViewChanged calls this with 0. The
	 * null checks cover a view with no visualization and a call made before both toggles exist.
	 */
	public void viewChanged(int property, Object value) {
		if ((property == 2 || property == 0) && context.getActiveView() != null) {
			ContextProviderVisualization visu = (ContextProviderVisualization) context.getActiveView().getVisualization();
			if (visu == null)
				return;
			if (tempoSnapButton != null && pitchSnapButton != null) {
				if (tempoSnapButton.isSelected() != visu.getScoreGrid().isSnapTime())
					tempoSnapButton.setSelected(visu.getScoreGrid().isSnapTime());
				if (pitchSnapButton.isSelected() != visu.getScoreGrid().isSnapPitch())
					pitchSnapButton.setSelected(visu.getScoreGrid().isSnapPitch());
			}
		}
	}

	public void preferenceChanged(PreferenceEvent event) {
		// Null events and null values are dropped, as are events that arrive while the combo is
		// writing the preference itself.
		if (event == null || event.value == null || updatingLevel)
			return;

		if ("activeLevel".equals(event.name)) {
			if (levelComboBox != null) {
				int level = (int) UpicApplication.frequencyToOctave(((Double) event.value).doubleValue());
				if (level < 1)
					level = 1;
				if (level > 9)
					level = 9;

				levelComboBox.setSelectedIndex(level - 1);
			}
		}
	}

	/**
	 * These expose the palette's context and mgr fields to other classes in this package.
	 */
	static org.zennenor.util.DocumentController getContext(Tools tools) {
		return tools.context;
	}

	static org.zennenor.util.view.interaction.tools.ToolManager getToolManager(Tools tools) {
		return tools.mgr;
	}

	/** Used to track the state of the interactor. */
	private StateMachineListener stateListener = new ToolStateListener(this);

}
