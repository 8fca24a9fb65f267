package org.zennenor.upic.app.panes;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreePath;

import org.zennenor.upic.app.LevelConverter;
import org.zennenor.upic.model.Piece;
import org.zennenor.util.project.DocumentWithLibraries;

/**
 * Lists the waveforms of the piece and its libraries; the selected one is the active one.
 */
public class WaveformEditor extends PieceElementEditor {
	public WaveformEditor(LevelConverter context) {
		super(context);
	}

	public List getObjectsList(DocumentWithLibraries document) {
		return document instanceof Piece ? ((Piece) document).getWaveforms() : new ArrayList();
	}

	public String getBeanListName() {
		return "waveforms";
	}

	protected void elementSelected(TreePath path) {
		((LevelConverter) context).setSelectedWaveformPath(path);
	}
}
