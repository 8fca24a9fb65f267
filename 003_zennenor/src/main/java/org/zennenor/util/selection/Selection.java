/*
 * Contract for a selectable collection: it reports items, selectable items and selected items,
 * changes the selection, pastes and removes items, and notifies registered listeners. Changes can
 * be grouped between beginUpdate and endUpdate, and bindDocument/unbindDocument attach the
 * selection to or detach it from its document.
 */
package org.zennenor.util.selection;

import java.util.Collection;

import org.zennenor.util.BeanSelectionTransferable;

public interface Selection {

	public abstract Class getItemClass();

	public abstract int getItemCount();

	public abstract int getSelectedCount();

	public abstract Collection getItems();

	public abstract Collection getSelectableItems();

	public abstract Collection getSelectedItems();

	public abstract Object getLastSelected();

	public abstract boolean isSelected(Object item);

	/**
	 * Calls must pair with endUpdate; in BeanSelection listeners fire only when the outermost
	 * endUpdate closes the batch.
	 */
	public abstract void beginUpdate();

	public abstract void endUpdate();

	public abstract void setSelected(Object item, boolean b);

	public abstract void clearSelection();

	public abstract void selectItems(Collection items1);

	public abstract void pasteItem(Object item);

	public abstract void paste(BeanSelectionTransferable ctr);

	public abstract BeanSelectionTransferable createPasteData(Collection items);

	public abstract void removeItems(Collection items);

	public abstract void addSelectionListener(SelectionChangeListener listener);

	public abstract void removeSelectionListener(SelectionChangeListener listener);
	
	public void bindDocument();
	
	public void unbindDocument();

}
