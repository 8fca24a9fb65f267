/*
 * A tool palette for the drawing views with six tools in a fixed order. Two toggles set pitch and
 * time snapping on the active view's score grid. A combo box of nine levels stores the level for
 * new sounds as the activeLevel preference. The constructor also hooks a state listener and a
 * Space key action onto the inherited interactor. Clicks on the toggles and the combo are handled
 * here, and every other action goes to the palette.
 */
package org.zennenor.upic.app.panes;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JToggleButton;

import org.zennenor.upic.app.LevelConverter;
import org.zennenor.upic.app.view.ContextProviderVisualization;
import org.zennenor.upic.app.view.interaction.CreateSound;
import org.zennenor.upic.app.view.interaction.CreateSoundFF;
import org.zennenor.upic.app.view.interaction.DragSelection;
import org.zennenor.upic.app.view.interaction.Edit;
import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.panes.ToolPalette;
import org.zennenor.util.view.Interactor;
import org.zennenor.util.view.interaction.State;
import org.zennenor.util.view.interaction.tools.Pan;
import org.zennenor.util.view.interaction.tools.Zoom;

/**
 * The toolbar of the drawing tools, with the snaps of the active view and the level of new
 * sounds, which can be chosen while a drawing tool is active. Space plays (Shift: in a loop).
 */
public class Tools extends ToolPalette {
	private static ResourceBundle resources = ObfuscatedContext.getBundleFor(Tools.class);
	/**
	 * Tool class names, in the order passed to the palette.
	 */
	private static String[] toolClasses = { Edit.class.getName(), CreateSound.class.getName(), CreateSoundFF.class.getName(), DragSelection.class.getName(),
			Zoom.class.getName(), Pan.class.getName() };

	/** the level of new sounds */
	JComboBox createButton;
	private JToggleButton snapPitch, snapTime;

	public Tools(LevelConverter context) {
		super(context, toolClasses);
		this.context = context;
		interactor.addStateMachineListener(new ToolsStateListener(this));
		interactor.add(new ToolsModifierAction(this, KeyEvent.VK_SPACE));
		add(Box.createHorizontalStrut(4));
		snapPitch = new JToggleButton(new ImageIcon(getClass().getClassLoader().getResource("org/zennenor/upic/app/panes/images/pitchSnap.png")));
		snapPitch.setToolTipText(resources.getString("snap to pitch"));
		snapPitch.addActionListener(this);
		add(snapPitch);
		snapTime = new JToggleButton(new ImageIcon(getClass().getClassLoader().getResource("org/zennenor/upic/app/panes/images/timeSnap.png")));
		snapTime.setToolTipText(resources.getString("snap to tempo"));
		snapTime.addActionListener(this);
		add(snapTime);
		add(Box.createHorizontalStrut(4));
		add(new JLabel(resources.getString("Level:")));
		createButton = new JComboBox(new Object[] { "1 (pppp)", "2 (ppp)", "3 (pp)", "4 (p)", "5 (mf)", "6 (f)", "7 (ff)", "8 (fff)", "9 (ffff)" });
		createButton.setToolTipText(resources.getString("sets the level of newly created sounds"));
		// The preference is kept in model units, 1.0 when unset, and is converted to a display
		// level and then rounded.
		int level = (int) Math.round(LevelConverter.toDisplayLevel(((Double) ObfuscatedContext.getInstance().getPreference("activeLevel", new Double(1.0))).doubleValue()));
		// Clamped to 1..9 and shifted to a 0-based index: a display level of 12 selects index 8,
		// and 0 selects index 0.
		createButton.setSelectedIndex(Math.max(1, Math.min(9, level)) - 1);
		createButton.addActionListener(this);
		add(createButton);
	}

	private ContextProviderVisualization visualization() {
		return context.getActiveView() != null && context.getActiveView().getVisualization() instanceof ContextProviderVisualization
				? (ContextProviderVisualization) context.getActiveView().getVisualization() : null;
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == createButton) {
			// Index 0..8 means display level 1..9, which is converted back to model units before
			// it is saved.
			ObfuscatedContext.getInstance().setPreference("activeLevel", new Double(LevelConverter.fromDisplayLevel(createButton.getSelectedIndex() + 1)));
		} else if (e.getSource() == snapPitch || e.getSource() == snapTime) {
			// Both snaps are copied on either click; with no ContextProviderVisualization the
			// toggles change but no grid does.
			ContextProviderVisualization v = visualization();
			if (v != null) {
				v.getScoreGrid().setSnapPitch(snapPitch.isSelected());
				v.getScoreGrid().setSnapTime(snapTime.isSelected());
			}
		} else {
			super.actionPerformed(e);
		}
	}

	/**
	 * Static accessors that give other classes of this package the palette's state container, its
	 * interactor, and its context cast to LevelConverter.
	 */
	static State getContainer(Tools tools) {
		return tools.mgr;
	}

	static Interactor getInteractor(Tools tools) {
		return tools.interactor;
	}

	static LevelConverter getLevelConverter(Tools tools) {
		return (LevelConverter) tools.context;
	}
}
