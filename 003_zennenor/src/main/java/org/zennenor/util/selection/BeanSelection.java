/*
 * Keeps the selection state for a collection stored in the document's root bean under the child
 * named by beanName: a set of selected items, a set of excluded items that cannot be selected, and
 * the most recently selected item. Mutators wrap their work in beginUpdate/endUpdate, and
 * listeners are told only when the outermost batch closes. Active-document changes reset the
 * state, and deep property changes drop or swap items as the bean's values change. Paste and
 * removal edit the bean itself and then adjust the selection.
 */
package org.zennenor.util.selection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.zennenor.util.BeanSelectionTransferable;
import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.WorkspaceController;
import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.beans.ContainerNode;
import org.zennenor.util.beans.DeepPropertyChangeEvent;
import org.zennenor.util.beans.DeepPropertyChangeListener;
import org.zennenor.util.beans.Inspectable;
import org.zennenor.util.events.ActiveDocumentEvent;
import org.zennenor.util.events.ActiveDocumentListener;

public class BeanSelection implements ActiveDocumentListener, DeepPropertyChangeListener, Selection {
	/**
	 * Items that isSelectable rejects; removal and replacement events drop or swap entries so it
	 * keeps matching the bean's current values.
	 */
	private HashSet excluded = new HashSet();
	private HashSet selected = new HashSet();
	private List listeners = new ArrayList();	
	
	private String beanName;
	protected WorkspaceController document;
	
	private Inspectable inspectable;
	
	/**
	 * Compared by identity (==) while the sets use equals, so it is cleared only when that very
	 * object is deselected or removed.
	 */
	private Object lastSelected = null;
	/**
	 * Nesting depth of open batches; listeners are notified only when endUpdate brings it back to
	 * zero.
	 */
	private int batchDepth = 0;
	
	protected boolean dirty = false;		
	
	static {
		// preload the resource bundle for this class
		ObfuscatedContext.getBundleFor(BeanSelection.class);
	}
	
	public BeanSelection(WorkspaceController document, String beanName) {
		super();
		this.document = document;
		this.beanName = beanName;
		
		bindDocument();
	}
	
	/**
	 * Returns early when already listening to the current document; otherwise attaches the deep
	 * listener to it and registers for active-document events.
	 */
	public void bindDocument() {
		if (inspectable != null && inspectable == document.getDocument())
			return;
		
		inspectable = document.getDocument();			
		if (inspectable != null)
			inspectable.addDeepPropertyChangeListener(this);
		
		document.addListener(ActiveDocumentEvent.class, this);
	}
	
	public void unbindDocument() {
		if (inspectable != null)
			inspectable.removeDeepPropertyChangeListener(this);
		if (document != null)
			document.removeListener(ActiveDocumentEvent.class, this); 
		
		inspectable = null;
	}
	
	public BeanNode getBean() {
		if (document.getRootBean() == null) 
			return null;
				
		return document.getRootBean().findChild(beanName);
	}
	
	/**
	 * Returns the bean of the named child's parent, the object that owns the collection, or null
	 * when the root or the child is missing.
	 */
	public Object getValue() {
		if (document.getRootBean() == null || document.getRootBean().findChild(beanName) == null)
			return null;		
		else
			return document.getRootBean().findChild(beanName).getParent().getBean();	
	}
		
	/** ActiveDocumentListener */
	public void activeDocumentChanged(ActiveDocumentEvent evt) {
		// Resets state without beginUpdate/endUpdate, so selection listeners are not told of this
		// clear.
		excluded.clear();
		selected.clear();						
		lastSelected = null;
		
		// keep track of changes in the document bean
		if (inspectable != null)
			inspectable.removeDeepPropertyChangeListener(this);
		
		inspectable = evt.document;
		if (inspectable != null)
			inspectable.addDeepPropertyChangeListener(this);		
	}		
	
	public Class getItemClass() {
		if (document.getDocument() == null) {			
			return Object.class;
		} else {
			ContainerNode bean = (ContainerNode)getBean();
			if (bean != null)			
				return bean.getElementType(); 
			return Object.class;
		}
	}
			
	/**
	 * Do not override
	 */
	public final Collection getItems2() {						
		// When the named child is absent this prints to standard error and returns null;
		// getItemCount and getSelectableItems turn that into 0 or an empty list.
		if (getBean() == null) {
			System.err.println("no selectable items " + beanName);
			return null;
		}
		
		BeanNode bean = getBean();
		return (Collection)bean.getBean();
	}
	
	public final boolean isSelected(Object item) {
		return selected.contains(item);
	}
	
	public boolean isSelectable(Object item) {
		if (!excluded.contains(item))
			return true;
		else
			return false;
	}
	
	public final int getItemCount() {
		Collection items = getItems2();
		return items == null ? 0 : items.size();
	}
	
	public final int getSelectedCount() {
		return selected.size();
	}
	
	public final Collection getItems() {
		return getItems2();
	}
	
	public final Collection getSelectableItems() {
		List sel = new ArrayList();
		Collection items = getItems2();
		if (items == null)
			return sel;
		for (Iterator i = items.iterator(); i.hasNext(); ) {
			Object item = i.next();
			if (isSelectable(item))
				sel.add(item);
		}
		return sel;
	}
	
	public final Collection getSelectedItems() {
		// Returns the internal set itself, so the caller sees later changes.
		return selected;
	}
	
	public final Object getLastSelected() {
		return lastSelected;
	}
	
	public final void setSelected(Object item, boolean set) {
		beginUpdate();
		if (set) {
			// An unselectable item is ignored, but the batch still closes and listeners are still
			// notified.
			if (isSelectable(item)) {
				selected.add(item);
				lastSelected = item;
			}
		} else {
			selected.remove(item);
			if (lastSelected == item) {
				lastSelected = null;
			}
		}
		endUpdate();
	}
	
	public final void beginUpdate() {
		batchDepth++;
	}
	
	public final void endUpdate() {		
		batchDepth--;
		
		// Example: paste opens depth 1, clearSelection goes to 2 and back to 1, each setSelected
		// does the same, and only paste's final endUpdate reaches 0 and notifies once.
		if (batchDepth == 0) {
			// Reset here before notifying; paste calls markDirty after its own endUpdate, so dirty
			// stays true after a paste.
			dirty = false;
			
			for (int i = 0; i < listeners.size(); i++) {
				SelectionChangeListener scl = (SelectionChangeListener)listeners.get(i);
				scl.selectionChanged(this);
			}
							
			batchDepth = 0;
		}
	}
	
	public final void clearSelection() {
		beginUpdate();
		
		selected.clear();
		lastSelected = null;
		
		endUpdate();
	}
	
	public final void selectItems (Collection items) {
		beginUpdate();
	
		for (Iterator i = items.iterator(); i.hasNext(); ) {
			Object o = i.next();		
			if (isSelectable(o)) {
				selected.add(o);
				lastSelected = o;
			}
		}
		
		endUpdate();
	}
	
	public final void pasteItem (Object item) {
		List clist = new ArrayList();
		clist.add(item);
		BeanSelectionTransferable trans = createPasteData(clist);
	
		paste(trans);
	}		
	
	public BeanSelectionTransferable createPasteData(Collection items) {
		return new BeanSelectionTransferable(items, null);
	}
	
	public void paste(BeanSelectionTransferable ctr) {
		beginUpdate(); // batches parent selection notifies
	
		// create paste context before bean operation
		Object pasteContext = createPasteContext(ctr);		
		
		// clear selection
		clearSelection();
		
		// paste bean
		BeanNode bean = getBean();
		// Stops at once when the named child is missing, so nothing is pasted; otherwise each item
		// is cloned, handed with the context to onPasteItem, added under attribute name "0" and
		// selected if allowed.
		for (Iterator i = ctr.getItems().iterator(); bean != null && i.hasNext(); ) {
			Object next = i.next();
			
			// clone the pasted item
			Object inst = BeanNode.cloneBean(next);
						
			// Items whose clone comes back null are skipped.
			if (inst != null) {
				// invoke pasteitem event
				onPasteItem(pasteContext, inst);
				
				// create a new record in the bean
				bean.addAttribute("0", inst);
				
				if (isSelectable(inst))
					setSelected(inst, true);
			}
		}
		endUpdate();
		
		// Still positive only when paste ran inside a caller's open batch, whose own endUpdate
		// will do the notifying.
		if (batchDepth > 0) {
			System.err.println("smart paste changes won't be properly handled...");
		}
		
		markDirty();		
	}		

	/**
	 * Hook for subclasses; it runs before the selection is cleared and items are added, and its
	 * result is passed to onPasteItem for each pasted clone.
	 */
	public Object createPasteContext(BeanSelectionTransferable ctr) {
		return null;
	}	
	
	public void onPasteItem(Object context, Object item) {		
	}
	
	public void markDirty() {
		dirty = true;
	}

	public void onItemDeselected(Object o) {
	}
	
	public void onClear() {}	
	
	public void removeItems (Collection items) {
		beginUpdate();
				
		BeanNode bean = getBean();			
				
		// One slot per requested item; the scan stops early once every slot is filled.
		int indices[] = new int[items.size()];
		int ind = 0, count = 0;
		
		for (Iterator i = getItems().iterator(); i.hasNext() && ind < indices.length; ) {
			Object o = i.next();
			if (items.contains(o)) {
				// Positions are recorded in iteration order, so they rise; removing b and d from
				// [a, b, c, d] records 1 and 3.
				indices[ind++] = count;
			
				if (excluded.contains(o)) {
					excluded.remove(o);					
				}
			
				if (selected.contains(o)) {
					selected.remove(o);
					if (lastSelected == o)
						lastSelected = null;
				}
			}
			
			count++;
		}
		
		// remove them from bean in descending order
		for (int i = ind - 1; i >= 0; i--) {
			// With that example, attribute "3" is removed before "1", so if removal shifts later
			// entries the lower index still points at its item.
			bean.removeAttribute(String.valueOf(indices[i]));	
		}							
		
		endUpdate();
	}
	
	public final void addSelectionListener(SelectionChangeListener listener) {
		listeners.add(listener);
	}
	
	public final void removeSelectionListener(SelectionChangeListener listener) {
		listeners.remove(listener);
	}
	
	public void deepPropertyChanged(DeepPropertyChangeEvent evt) {
		if (evt == null)
			return;
		
		// Only types 3 and 1 are handled and any other type changes nothing; no selection
		// listeners are notified from here.
		if (evt.getType() == 3) {
			// the old value goes away
			if (isSelected(evt.oldValue)) {
				selected.remove(evt.oldValue);
				if (evt.oldValue == lastSelected)
					lastSelected = null;
			}
			
			if (excluded.contains(evt.oldValue)) {
				excluded.remove(evt.oldValue);
				return;
			}
		} else if (evt.getType() == 1) {
			// the old value is replaced by the new one
			if (isSelected(evt.oldValue)) {
				selected.remove(evt.oldValue);
				// A selected value that is replaced stays selected as its new object.
				selected.add(evt.newValue);				
				if (evt.oldValue == lastSelected)
					lastSelected = evt.newValue;
			}
			
			if (excluded.contains(evt.oldValue)) {
				excluded.remove(evt.oldValue);
				excluded.add(evt.newValue);
				
				if (evt.oldValue == lastSelected)
					lastSelected = evt.newValue;				
			}
		}		
	}

	public final WorkspaceController getDocument() {
		return document;
	}	
	
}
