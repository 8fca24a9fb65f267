package org.zennenor.util.selection;

import java.util.Collection;

import org.zennenor.util.BeanTransferable;

public interface SelectionApi {
  /**
   * Returns Object.class when there is no inspectable or no selectable collection.
   */
  public Class getItemClass();

  /**
   * Calls size() directly on the value from getItems2, so it throws when there is no selectable
   * collection.
   */
  public int getItemCount();

  public int getSelectedCount();

  public Collection getItems();

  /**
   * returns a copy of the collection of items, removing the tracked elements
   * @return Collection
   */
  public Collection getSelectableItems();

  /**
   * returns the live collection of selected items
   * @return Collection
   */
  public Collection getSelectedItems();

  /**
   * returns the last selected item. If the last update added more than one item,
   * which one is returned is undefined
   * @return Object
   */
  public Object getLastSelected();

  /**
   * indicates if the specified object is currently selected or not
   * @param item Object
   * @return boolean
   */
  public boolean isSelected(Object item);

  /**
   * starts an update. Selection changes are applied immediately, but
   * listeners are not notified until the matching endUpdate()
   */
  public void beginUpdate();

  /**
   * ends an update and notifies the listeners when the outermost update ends
   */
  public void endUpdate();

  /**
   * Adds to or removes from the selection the indicated item. If you force selection
   * of a non-selectable item, nothing will happen
   * @param item Object the item that will be added or removed
   * @param value boolean true if the item is to be added, false if it is to be
   * removed from the selection
   */
  public void setSelected(Object item, boolean value);

  /**
   * removes all the items from the selection; listeners are notified only
   * once the outermost update ends
   */
  public void clearSelection();

  /**
   * Items that are not selectable are skipped, and listeners are notified once for the whole
   * collection.
   */
  public void addToSelection(Collection c);

  /**
   * pastes a copy of this item and selects only that copy
   * @param item Object
   */
  public void selectItem(Object item);

  /**
   * Replaces the current selection with clones of the transferred items and then marks the model
   * changed.
   */
  public void paste(BeanTransferable b);

  public BeanTransferable toTransferable(Collection c);

  /**
   * removes the items from the selectable collection and from the selection
   * @param c Collection
   */
  public void removeItems(Collection c);

  /**
   * Listeners are kept in a list and called in the order they were added; adding the same listener
   * twice notifies it twice.
   */
  public void addListener(SelectionModelListener listener);

  public void removeListener(SelectionModelListener listener);

  /**
   * used to begin listening for events
   */
  public void attach();

  /**
   * used to stop listening for events
   */
  public void detach();
}
