package org.zennenor.upic.app.panes;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreePath;

import org.zennenor.upic.app.LevelConverter;
import org.zennenor.upic.model.Piece;
import org.zennenor.util.project.DocumentWithLibraries;

/**
 * Lists the patterns of the piece and its libraries; the selected one is the active one.
 */
public class TemplateEditor extends PieceElementEditor {
	public TemplateEditor(LevelConverter context) {
		super(context);
	}

	public List getObjectsList(DocumentWithLibraries document) {
		return document instanceof Piece ? ((Piece) document).getTemplates() : new ArrayList();
	}

	public String getBeanListName() {
		return "templates";
	}

	/** A pattern copied with "+" belongs to the piece, as the patterns read with it do. */
	public void actionPerformed(ActionEvent e) {
		super.actionPerformed(e);
		if (context.getDocument() instanceof Piece)
			((Piece) context.getDocument()).setTemplates(((Piece) context.getDocument()).getTemplates());
	}

	protected void elementSelected(TreePath path) {
		((LevelConverter) context).setSelectedPatternPath(path);
	}
}
