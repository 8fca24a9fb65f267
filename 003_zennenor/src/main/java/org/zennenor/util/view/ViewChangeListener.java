package org.zennenor.util.view;

/**
 * Told when the model or visualization of a view changes.
 */
public interface ViewChangeListener {
	public void viewChanged(int type, Object value);
}
