package org.zennenor.util.view;

import java.awt.Color;

import org.zennenor.util.Document;
import org.zennenor.util.DocumentController;
import org.zennenor.util.events.DocumentEvent2;
import org.zennenor.util.events.DocumentListener2;

/**
 * A canvas showing the document of a controller, and the next one the controller is given.
 */
public class DocumentView extends ModelCanvas implements SelectionView, DocumentListener2 {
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
		controller.addListener(DocumentEvent2.class, this);
	}

	public void activeDocumentChanged(DocumentEvent2 e) {
		updateModel(controller.getDocument(), true, false);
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
