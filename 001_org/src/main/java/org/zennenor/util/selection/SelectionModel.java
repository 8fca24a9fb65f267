package org.zennenor.util.selection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.zennenor.util.BeanTransferable;
import org.zennenor.util.HighCContext;
import org.zennenor.util.Workspace;
import org.zennenor.util.event.ActiveDocumentListener;
import org.zennenor.util.event.ActiveDocumentEvent;
import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.beans.CollectionBean;
import org.zennenor.util.beans.DeepPropertyListener;
import org.zennenor.util.beans.Inspectable;
import org.zennenor.util.beans.TreePathEvent;

/**
 *
 * <p>Description: a selection model is supposed to model a certain set of
 * selectable items of some kind. However, you can choose what kind of subset
 * to show using other exclusion/inclusion mechanisms not handled internally.</p>
 */
public class SelectionModel
    implements ActiveDocumentListener, DeepPropertyListener, SelectionApi {
  /**
   * Items in this set make isSelectable return false, so setSelected, addToSelection and paste
   * skip them.
   */
  private HashSet trackedItems = new HashSet(); // tracked items are excluded from the selection
  private HashSet selectedItems = new HashSet();
  private List listeners = new ArrayList();
  private String key;
  protected Workspace document;
  private Inspectable inspectable;
  private Object lastSelected = null;
  // so far, if we add more than one item to be selected,
  // they will appear in an arbitrary order in the HashSet...
  private int updateDepth = 0;
  protected boolean changed = false;

  static {
    HighCContext.getBundle(SelectionModel.class);
  }

  public SelectionModel(Workspace document, String key) {
    this.document = document;
    this.key = key;
    attach();
  }

  public final void attach() {
    // Returns when the inspectable has not changed and is not null, so repeated
    // calls register nothing twice.
    if (inspectable != null && inspectable == document.getDocument()) {
      return;
    }
    inspectable = document.getDocument();
    if (inspectable != null) {
      inspectable.addDeepPropertyChangeListener(this);
    }

    document.addListener(ActiveDocumentEvent.class, this);
  }

  public final void detach() {
    if (inspectable != null) {
      inspectable.removeDeepPropertyChangeListener(this);
    }

    if (document != null) {
      document.removeListener(ActiveDocumentEvent.class, this);
    }
    // Cleared so that a later attach() sees a change and registers again.
    inspectable = null;
  }

  public final BeanNode getSelectable() {
    if (document.getDocumentBean() == null) {
      return null;
    }
    return document.getDocumentBean().getProperty(key);
  }

  public final Object getSourceValue() {
    if (document.getDocumentBean() == null ||
        document.getDocumentBean().getProperty(key) == null) {
      return null;
    }
    // Returns the value of the node that owns the selectable collection property, not the
    // collection itself.
    return document.getDocumentBean().getProperty(key).getParent().getValue();
  }

  /**
   * Both sets are emptied without notifying listeners, and the deep-property listener moves to the
   * new document's inspectable.
   */
  public void activeDocumentChanged(ActiveDocumentEvent event) {
    trackedItems.clear();
    selectedItems.clear();
    lastSelected = null;
    if (inspectable != null) {
      inspectable.removeDeepPropertyChangeListener(this);
    }
    inspectable = event.document;
    if (inspectable != null) {
      inspectable.addDeepPropertyChangeListener(this);
    }
  }

  public final Class getItemClass() {
    if (document.getDocument() == null) {
      return Object.class;
    }
    // The selectable node must be a CollectionBean, otherwise this cast throws ClassCastException.
    CollectionBean bean = (CollectionBean) getSelectable();

    if (bean != null) {
      return bean.getValueType();
    } else {
      return Object.class;
    }
  }

  /**
   * Returns null when there is no selectable node.
   */
  public final Collection getItems2() {
    BeanNode b;

    if (getSelectable() == null) {
      System.err.println("no selectable items " + key);
      return null;
    }

    return (Collection) (b = getSelectable()).getValue();
  }

  public final boolean isSelected(Object item) {
    return selectedItems.contains(item);
  }

  /**
   * can an item be selected? (is it not tracked?)
   * override for more complex cases
   * @param item Object
   * @return boolean
   */
  public boolean isSelectable(Object item) {
    if (!trackedItems.contains(item)) {
      return true;
    } else {
      return false;
    }
  }

  public final int getItemCount() {
    Collection items = getItems2();
    return items == null ? 0 : items.size();
  }

  public final int getSelectedCount() {
    return selectedItems.size();
  }

  public final Collection getItems() {
    return getItems2();
  }

  /**
   * returns a copy of the collection of items, removing the tracked elements
   * @return Collection
   */
  public final Collection getSelectableItems() {
    ArrayList result = new ArrayList();
    Collection items = getItems2();

    if (items == null) {
      return result;
    }
    for (Iterator it = items.iterator(); it.hasNext(); ) {
      Object item = it.next();

      if (isSelectable(item)) {
        result.add(item);
      }
    }
    return result;
  }

  public final Collection getSelectedItems() {
    // Returns the live set, so changes made through it bypass listener notification.
    return selectedItems;
  }

  public final Object getLastSelected() {
    return lastSelected;
  }

  public final void setSelected(Object item, boolean value) {
    beginUpdate();
    if (value) {
      // Non-selectable items are ignored silently, and lastSelected changes only when an item is
      // actually added.
      if (isSelectable(item)) {
        selectedItems.add(item);
        lastSelected = item;
      }
    }
    else {
      selectedItems.remove(item);

      // Compares by identity, while the set removal above uses equals.
      if (lastSelected == item) {
        lastSelected = null;
      }
    }
    endUpdate();
  }

  public final void beginUpdate() {
    updateDepth++;
  }

  public final void endUpdate() {
    // Every beginUpdate needs exactly one endUpdate; an extra one drives the depth below 0, and
    // later updates never reach 0 again.
    updateDepth--;
    if (updateDepth == 0) {
      // Reset before listeners run, so during notification they always see changed as false.
      changed = false;
      for (int i = 0; i < listeners.size(); i++) {
        ( (SelectionModelListener) listeners.get(i))
            .selectionChanged(this);
      }
      updateDepth = 0;
    }
  }

  /**
   * removes all the items from the selection; listeners are notified only
   * once the outermost update ends
   */
  public final void clearSelection() {
    beginUpdate();
    selectedItems.clear();
    lastSelected = null;
    endUpdate();
  }

  public final void addToSelection(Collection items) {
    beginUpdate();
    // Produces one notification for the whole batch; lastSelected ends as the last selectable item
    // in iteration order.
    for (Iterator i = items.iterator(); i.hasNext(); ) {
      Object item = i.next();
      if (isSelectable(item)) {
        selectedItems.add(item);
        lastSelected = item;
      }
    }
    endUpdate();
  }

  /**
   * wraps the given items in a BeanTransferable
   * @return a BeanTransferable with the given items
   */
  public BeanTransferable toTransferable(Collection items) {
    return new BeanTransferable(items, null);
  }

  /**
   * pastes a copy of this item and selects only that copy
   * @param item Object
   */
  public final void selectItem(Object item) {
    ArrayList list = new ArrayList();
    list.add(item);

    // Goes through paste, so a clone is selected, not the item passed in.
    paste(toTransferable(list));
  }

  public void paste(BeanTransferable b) {
    // The outer update makes clearSelection and every setSelected below produce a single
    // notification.
    beginUpdate();
    // Called before the selection is cleared; returns null unless overridden, and the result is
    // passed to onPasteItem.
    Object pasteSource = pasteTarget(b);
    clearSelection();
    BeanNode n;

    Object y, x;

    n = getSelectable();
    for (Iterator i = b.getContents().iterator(); n != null && i.hasNext(); ) {
      x = i.next();

      // Items that cloneBean cannot copy, returning null, are skipped.
      if ( (y = BeanNode.cloneBean(x)) != null) {
        onPasteItem(pasteSource, y);
        n.addAttribute(String.valueOf("0"), y);
        if (isSelectable(y)) {
          this.setSelected(y, true);
        }
      }
    }
    endUpdate();

    // A positive depth means paste ran inside an outer update, and that outer endUpdate will reset
    // the changed flag set below.
    if (updateDepth > 0) {
      System.err.println("smart paste changes won't be properly handled...");
    }
    markChanged();
  }

  public Object pasteTarget(BeanTransferable b){
    return null;
  }

  public void onPasteItem(Object pasteSource, Object y){

  }

  public void markChanged(){
    changed = true;
  }

  public void onItemAdded(Object item){
  }

  public void onChangeFinished(){
  }

  /**
   * removes the items from the selectable collection and from the selection
   * @param items Collection
   */
  public void removeItems(Collection items) {
    beginUpdate();
    BeanNode n = getSelectable();
    int[] changes = new int[items.size()];
    int index = 0;
    int changeCount = 0;
    // Stops once as many matches as items.size() have been recorded.
    for (Iterator i = getItems2().iterator(); i.hasNext() &&
                                              changeCount < changes.length; ) {
      Object item = i.next();
      if (items.contains(item)) {
        changes[changeCount++] = index;
        if (trackedItems.contains(item)) {
          trackedItems.remove(item);
        }
        if (selectedItems.contains(item)) {
          selectedItems.remove(item);
          if (lastSelected == item) {
            lastSelected = null;
          }
        }
      }
      index++;
    }
    // Removes from the highest index down, so earlier removals do not shift later ones. Removing 1
    // then 3 would move item 3 to index 2; going 3 then 1 keeps both valid.
    for (int i = changeCount - 1; i >= 0; i--) {
      n.removeAttribute(String.valueOf(changes[i]));
    }
    endUpdate();
  }

  public final void addListener(SelectionModelListener listener) {
    listeners.add(listener);
  }

  public final void removeListener(SelectionModelListener listener) {
    listeners.remove(listener);
  }

  // only events of kind 3 (the old value is dropped from the selection) and
  // kind 1 (the old value is replaced by the new one) are handled
  public void deepPropertyChanged(TreePathEvent e) {
    // Updates the sets directly, without beginUpdate/endUpdate, so selection listeners are not
    // notified here.
    if (e == null) {
      return;
    }
    if (e.kind == 3) {
      if (isSelected(e.oldValue)) {
        selectedItems.remove(e.oldValue);
        if (e.oldValue == lastSelected) {
          lastSelected = null;
        }
      }
      if (trackedItems.contains(e.oldValue)) {
        trackedItems.remove(e.oldValue);
        return;
      }
    } else if (e.kind == 1) {
      if (isSelected(e.oldValue)) {
        selectedItems.remove(e.oldValue);
        // A replaced value keeps its place in the selection through the new value.
        selectedItems.add(e.newValue);
        if (e.oldValue == lastSelected) {
          lastSelected = e.newValue;
        }
      }
      if (trackedItems.contains(e.oldValue)) {
        trackedItems.remove(e.oldValue);
        selectedItems.add(e.newValue);
        if (e.oldValue == lastSelected) {
          lastSelected = e.newValue;
        }
      }
    }
  }

  public final Workspace getDocument() {
    return document;
  }
}
