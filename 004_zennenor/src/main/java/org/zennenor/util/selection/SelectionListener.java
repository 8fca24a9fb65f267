/*
 * Callback that receives the selection after each outermost update ends.
 */
package org.zennenor.util.selection;

public interface SelectionListener {
    public void selectionChanged(Selection s);
}
