package org.zennenor.util.view;

/**
 * Told of the changes of a ModelCanvas: 1 model, 2 visualization, 3 transform, 5 interactor.
 */
public interface ViewObserver {
	void viewChanged(int property, Object value);
}
