package org.zennenor.util.view;

import org.zennenor.util.DocumentController;

/** A view whose selection is kept by a document controller. */
public interface SelectionView {
	DocumentController getSelectionManager();
}
