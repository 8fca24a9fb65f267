package org.zennenor.util.view;

/**
 * Listener for view changes.
 */
public interface ViewChangeListener {

    /**
     * Called to indicate a change of the view.
     */
    public void viewChanged(int operation, Object newView);
}
