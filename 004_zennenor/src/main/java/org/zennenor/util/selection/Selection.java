package org.zennenor.util.selection;

import java.util.Collection;

/**
 * Read and change access to a set of selectable items, with change notification.
 */
public interface Selection {
    public Class getItemClass();
    public int getItemCount();
    public int getSelectionCount();
    public Collection getItems();
    public Collection getSelectableItems();
    public Collection getSelectedItems();
    public Object getLastSelected();

    public boolean isSelected(Object o);

    /**
     * Paired calls bracket a batch of changes. In BeanSelectionModel, listeners hear once, when
     * the outermost endUpdate returns.
     */
    public void beginUpdate();
    public void endUpdate();

    public void setSelected(Object o, boolean flag);
    public void clearSelection();
    public void addAllSelected(Collection c2);
    public void pasteItems(Collection c2);
    public void removeItems(Collection c2);

    public void addSelectionListener(SelectionListener sl);
    public void removeSelectionListener(SelectionListener sl);

    /** attach listeners and stuff so we could start
     * responding to document change events.
     */
    public void attach();

    /** detach us, stop listening, no connection to outside world.
     */
    public void detach();
}
