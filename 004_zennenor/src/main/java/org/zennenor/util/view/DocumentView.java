package org.zennenor.util.view;

import java.awt.Color;

import org.zennenor.util.Document;
import org.zennenor.util.DocumentController;

/**
 * A canvas showing the document of a controller.
 */
public class DocumentView extends ModelCanvas implements SelectionView {
	protected final DocumentController controller;
	/** Playback cursor, drawn in XOR mode. */
	public double cursorPosition;
	public boolean cursorShown = false;
	public Color xorColor = Color.WHITE;

	public DocumentView(DocumentController controller) {
		this(controller, null);
	}

	public DocumentView(DocumentController controller, Visualization visualization) {
		super(controller.getDocument(), visualization);
		this.controller = controller;
	}

	public final DocumentController getController() {
		return controller;
	}

	public final DocumentController getSelectionManager() {
		return controller;
	}

	public final Document getDocument() {
		return controller.getDocument();
	}

	/** The interactor maps pixels to viewing space. */
	public final Interactor getCanvas() {
		return getInteractor();
	}

	public final ViewContext getViewContext() {
		return getRenderContext();
	}
}
