package org.zennenor.util.view;

/**
 * A canvas in which its model is edited.
 */
public class EditorCanvas extends ModelCanvas {
	public EditorCanvas(Object model) {
		super(model);
	}
}
