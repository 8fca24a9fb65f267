/*
 * Specialises the piece element editor for a piece's waveforms: the list comes from
 * Piece.getWaveforms, the active waveform is the application's active waveform path, and an extra
 * button sets that waveform's colour. New waveforms start as a four-point WaveformFunction, and
 * copies take the next colour from a counter that all instances share. A rename rewrites the
 * waveform name inside every sound before the waveform itself is renamed. The tree selection
 * follows WaveformEvents, and the updating flag keeps a colour edit from re-entering
 * actionPerformed.
 */
package org.zennenor.upic.app.panes;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.tree.TreePath;

import org.zennenor.upic.app.UpicApplication;
import org.zennenor.upic.app.events.WaveformEvent;
import org.zennenor.upic.app.events.WaveformListener;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.PieceElement;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.Sound;
import org.zennenor.upic.model.SoundGroup;
import org.zennenor.upic.model.Waveform;
import org.zennenor.upic.model.WaveformFunction;
import org.zennenor.util.AppContext;
import org.zennenor.util.misc.HueColors;

public class WaveformEditor extends PieceElementEditor implements WaveformListener {

	private JButton colorButton;

	private static int colorCounter = 0;

	public WaveformEditor(UpicApplication app) {
		super(app);

		// The tree is synced to the current active waveform before this editor starts listening
		// for changes.
		activeWaveformChanged(new WaveformEvent(app, this, app.getActiveWaveformPath()));

		app.addListener(WaveformEvent.class, this);
	}

	protected JButton makeAdditionalButton() {
		colorButton = new WaveformButton(this, "Co");
		colorButton.addActionListener(this);
		colorButton.setToolTipText(resourceBundle.getString("set the waveform's color"));
		if (AppContext.osType == 2)
			colorButton.putClientProperty("JButton.buttonType", "toolbar");
		return colorButton;
	}

	protected TreePath getActiveFunction() {
		return app.getActiveWaveformPath();
	}

	protected String getTitle() {
		return resourceBundle.getString("Waveform");
	}

	protected String getBeanListName() {
		return "waveforms";
	}

	protected List getObjectsList(Piece piece) {
		return piece.getWaveforms();
	}

	protected PieceElement createFunction(PieceElement copyFrom, String name) {
		Waveform waveform = null;
		if (copyFrom == null) {
			// The default shape starts at 0.5, peaks at 1.0 at a quarter of the cycle, drops to
			// 0.0 at three quarters and returns to 0.5 at the end.
			waveform = new WaveformFunction(name);
			((WaveformFunction) waveform).addPoint(0.0, 0.5);
			((WaveformFunction) waveform).addPoint(0.25, 1.0);
			((WaveformFunction) waveform).addPoint(0.75, 0.0);
			((WaveformFunction) waveform).addPoint(1.0, 0.5);
		} else {
			waveform = (Waveform) copyFrom.clone();
			// colorCounter is static and advances only on copies, so successive copies get
			// successive HueColors entries.
			waveform.setColor(HueColors.colorAt(colorCounter++));
			waveform.setName(name);
		}
		return waveform;
	}

	protected void setActive(TreePath activePath) {
		if (activePath == null) {
			Piece piece = (Piece) app.getDocument();
			// With nothing chosen, the path falls back to the piece's default path for
			// ":base:Sine".
			activePath = piece.getDefaultPath(":base:Sine", Piece.waveformLookup);
		}

		app.setActiveWaveformPath(activePath);
	}

	/**
	 * Sounds name their waveform by string, so a rename must be pushed into each simple sound,
	 * descending through groups of any depth.
	 */
	private void replaceWaveformName(Sound sound, String oldName, String newName) {
		if (sound instanceof SimpleSound) {
			if (((SimpleSound) sound).getWaveform().equals(oldName))
				((SimpleSound) sound).setWaveform(newName);
		} else if (sound instanceof SoundGroup) {
			SoundGroup group = (SoundGroup) sound;
			for (int i = 0; i < group.getSoundCount(); i++)
				replaceWaveformName(group.getSound(i), oldName, newName);
		}
	}

	protected void setName(PieceElement object, String name) {
		Piece piece = (Piece) app.getDocument();
		String oldName = object.getName();

		List sounds = piece.getSounds();

		for (int i = 0; i < sounds.size(); i++)
			replaceWaveformName(piece.getSound(i), oldName, name);

		object.setName(name);
	}

	public void activeWaveformChanged(WaveformEvent event) {
		Waveform waveform = event.getPath() == null ? null : (Waveform) event.getPath().getLastPathComponent();

		// The selection is set only when it differs from the event's path, so an event that
		// matches the tree changes nothing.
		if (waveform == null && tree.getSelectionPath() != null)
			tree.setSelectionPath(null);
		else {
			TreePath path = event.getPath();
			if (path != null && !path.equals(tree.getSelectionPath()))
				tree.setSelectionPath(path);
		}

		if (colorButton != null) {
			colorButton.repaint();
		}
	}

	public void actionPerformed(ActionEvent e) {
		if (updating)
			return;

		updating = true;

		if (e.getSource() == colorButton) {
			// With no active waveform, the handler returns early and the inherited handler is not
			// called.
			if (getActiveFunction() == null) {
				updating = false;
				return;
			}

			Waveform waveform = (Waveform) getActiveFunction().getLastPathComponent();
			Color color = JColorChooser.showDialog(app.getMainWindow(), resourceBundle.getString("Choose a color for the waveform"), waveform.getColor());
			if (color != null) {
				waveform.setColor(color);
			}
			colorButton.repaint();
			tree.repaint();
			if (app.getActiveView() != null)
				app.getActiveView().repaint();
		}
		// The flag is cleared before delegating, so the inherited handler sees updating as false.
		updating = false;

		super.actionPerformed(e);
	}

}
