package org.zennenor.util.view;

import org.zennenor.util.beans.Bean;

/**
 * A canvas showing a part of a bean being edited.
 */
public class ContainerCanvas extends EditorCanvas {
	protected Bean editor;

	public ContainerCanvas(Object model) {
		super(model);
	}

	public Bean getEditor() {
		return editor;
	}
}
