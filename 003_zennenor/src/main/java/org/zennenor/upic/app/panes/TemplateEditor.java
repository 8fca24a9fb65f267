package org.zennenor.upic.app.panes;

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

	protected void elementSelected(TreePath path) {
		((LevelConverter) context).setSelectedPatternPath(path);
	}
}
