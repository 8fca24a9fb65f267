/*
 * Tracks which items of one named collection bean in the active document are selected, and tells
 * listeners when that changes. The model reacts to two sources: the controller's document-change
 * events, which reset all state and move its deep-property listener to the new document, and deep
 * property changes, which drop or swap entries when items are removed or replaced. Mutations wrap
 * their work in beginUpdate and endUpdate, and only the outermost endUpdate ends the controller
 * edit and notifies listeners, so nested calls produce one notification. Items are read from the
 * bean on each call rather than cached.
 */
package org.zennenor.util.selection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.zennenor.util.AppContext;
import org.zennenor.util.DocumentController;
import org.zennenor.util.beans.Bean;
import org.zennenor.util.beans.CollectionNode;
import org.zennenor.util.beans.DeepPropertyChangeEvent;
import org.zennenor.util.beans.DeepPropertyListener;
import org.zennenor.util.beans.Inspectable;
import org.zennenor.util.events.DocumentEvent2;
import org.zennenor.util.events.DocumentListener2;

public class BeanSelectionModel implements DocumentListener2, DeepPropertyListener, Selection {

    /** nodes of the bean hierarchy that cannot be selected */
    private HashSet excluded = new HashSet();

    /** all selected nodes of the bean hierarchy */
    private HashSet selected = new HashSet();

    /** the list of attached listeners */
    private List listeners = new ArrayList();

    /**
     * Name passed to the document bean's getBean to find the collection whose items are
     * selectable.
     */
    private String beanName;


    /**
     * Supplies the document and its bean, and receives endEdit each time an outermost update
     * closes.
     */
    protected DocumentController context;

    /**
     * Document currently listened to for deep changes; null while detached or when the controller
     * has no document.
     */
    private Inspectable source;


    /**
     * Most recently selected object, compared by identity; reset to null when that object is
     * unselected or removed, or when the document changes.
     */
    private Object lastSelected = null;

    /**
     * Nesting depth of beginUpdate calls; listeners fire only when it drops back to zero.
     */
    private int updateDepth = 0;


    static {
	// load the package resources
	AppContext.getBundle(BeanSelectionModel.class);
    }


    public BeanSelectionModel(DocumentController vc, String beanName) {
	context = vc;
	this.beanName = beanName;
	attach();
    }
    


    public final void attach() {
	// Returns early when already listening to the controller's current document, so repeated calls
	// do not add the deep listener twice.
	if (source != null && source == context.getDocument()) {
	    return;
	}

	source = context.getDocument();

	if (source != null) {
	    source.addDeepPropertyChangeListener(this);
	}
	
        // Registered even when the document is null, so a later document change still reaches
        // activeDocumentChanged.
        context.addListener(DocumentEvent2.class, this);
    }



    public final void detach() {
	if (source != null) {
	    source.removeDeepPropertyChangeListener(this);
	}
 
	if (context != null) {
	    context.removeListener(DocumentEvent2.class, this);
	}

	// Clearing source lets a later attach register again instead of returning early.
	source = null;
    }

    
    public final Bean getBean() {
	if (context.getDocumentBean() == null) {
	    return null;
	}

	return context.getDocumentBean().getBean(beanName);
    }




    public final Object getBeanValue() {
	if (context.getDocumentBean() == null ||
	    context.getDocumentBean().getBean(beanName) == null) {
	    return null;
	}

	return context.getDocumentBean().getBean(beanName).getValue();
    }

    

    /**
     * Selected and excluded objects belong to the old document, so they are dropped here; no
     * listeners are notified by this reset.
     */
    public void activeDocumentChanged(DocumentEvent2 event) {
	// the source of the selectable objects just got changed...

	// clear the current state... 
	excluded.clear();
	selected.clear();
	lastSelected = null;

	// attach to new source...
	if (source != null) {
	    source.removeDeepPropertyChangeListener(this);
	}

	// Takes the new document from the event rather than asking the controller.
	source = event.document;

	if (source != null) {
	    source.addDeepPropertyChangeListener(this);
	}
    }


    

    public final Class getItemClass() {	
	if (context.getDocument()  == null) {
	    return Object.class;
	}

	// The named bean must be a CollectionNode, otherwise this cast throws ClassCastException; its
	// property type is reported as the item class.
	CollectionNode cb = (CollectionNode) getBean();
	
	if (cb != null) {
	    return cb.getPropertyType();
	}

	return Object.class;
    }


    
    private Collection fetchItems() {
	if (getBean() == null) {
	    // A missing bean is logged and reported as null; getItemCount turns that into 0,
	    // getSelectableItems into an empty list, and getItems passes the null on.
	    System.err.println("no selectable items " + beanName);
	    return null;
	}
	
	return (Collection) getBean().getValue();
    }


    public final boolean isSelected(Object o) {
	return selected.contains(o);
    }



    public boolean isSelectable(Object o) {
	// Objects that are not among the items at all still count as selectable, since only the
	// excluded set is checked.
	if (!excluded.contains(o)) {
	    return true;
	}

	return false;
    }
    
    

    public final int getItemCount() {
	Collection items = fetchItems();
	return items == null ? 0 : items.size();
    }
    
    


    public final int getSelectionCount() {
	return selected.size();
    }
    



    public final Collection getItems() {
	return fetchItems();
    }

    public final Collection getSelectableItems() {
	Collection c = new ArrayList();
	Collection items = fetchItems();

	if (items == null) {
	    return c;
	}

	for (Iterator it = items.iterator(); it.hasNext(); ) {
	    Object o = it.next();

	    if (isSelectable(o)) {
		c.add(o);
	    }
	}

	return c;
    }


    public final Collection getSelectedItems() {
	// Returns the live internal set, not a copy, so callers see later changes and anything they
	// change alters the selection directly.
	return selected;
    }

    public final Object getLastSelected() {
	return lastSelected;
    }



	
    /**
     * Unselectable objects are ignored, yet endUpdate still runs, so listeners are notified even
     * when nothing changed.
     */
    public final void setSelected(Object o, boolean flag) {
	beginUpdate();

	if (flag) {
	    // select the object

	    if (isSelectable(o)) {
		selected.add(o);
		lastSelected = o;
	    }

	} else {
	    // un-select the object
	    selected.remove(o);
	    
	    // Identity comparison: an equal but distinct object leaves lastSelected untouched.
	    if (lastSelected == o) {
		lastSelected = null;
	    }
	}

	endUpdate();
    }

    
    

    public final void beginUpdate() {
	updateDepth++;
    }
    

    
    public final void endUpdate() {
	// Example: pasteItems raises the depth to 1, the nested clearSelection and each setSelected go
	// to 2 and back to 1 without notifying, and its final endUpdate reaches 0, calling endEdit
	// once and each listener once in registration order.
	if (--updateDepth == 0) {
	    context.endEdit();

	    for (int i = 0; i < listeners.size(); i++) { 
		((SelectionListener) listeners.get(i)).selectionChanged(this);
	    }

	    updateDepth = 0;
	}
    }



    public final void clearSelection() {
	beginUpdate();
	selected.clear();
	lastSelected = null;
	endUpdate();
    }



    public final void addAllSelected(Collection c2) {
	beginUpdate();

	for (Iterator it = c2.iterator(); it.hasNext(); ) {
	    Object o = it.next();

	    if (isSelectable(o)) {
		selected.add(o);
		// lastSelected ends as the last selectable object in the collection's iteration order.
		lastSelected = o;
	    }
	}
	
	endUpdate();
    }



    /**
     * Clears the selection, passes each object to the controller's handleEvent, adds it to the
     * bean under key "0" and selects it if selectable, all inside one update.
     */
    public void pasteItems(Collection c2) {
	beginUpdate();

	clearSelection();

	Bean b = getBean();

	for (Iterator it = c2.iterator(); b != null && it.hasNext(); ) {
	    Object o = it.next();
	    context.handleEvent(o);
	    b.addItem("0", o);

	    if (isSelectable(o)) {
		setSelected(o, true);
	    }
	}
	
	endUpdate(); 

	// Depth still above zero means pasteItems ran inside an outer update, so endEdit and the
	// listeners were deferred to that outer call.
	if (updateDepth > 0) {
	    System.err.println("smart paste changes won't be properly handled...");
	}

	context.beginEdit();
    }



    public void removeItems(Collection c2) {
	beginUpdate();
	
	Bean b = getBean();

	// Holds the positions of matching items and is sized by c2, so the scan stops once that many
	// matches are found. Example: items [a, b, c, d] and c2 {b, d} give positions 1 and 3.
	int[] updateIndex = new int[c2.size()];
	int i = 0, k = 0;

	for (Iterator it = fetchItems().iterator(); it.hasNext() && i < updateIndex.length; k++) {
	    Object o = it.next();
	
	    if (c2.contains(o)) {
		updateIndex[i++] = k;

		// Bookkeeping for each matched object is dropped before the bean removes it.
		if (excluded.contains(o)) {
		    excluded.remove(o);
		}

		if (selected.contains(o)) {
		    selected.remove(o);
		
		    if (lastSelected == o) {
			lastSelected = null;
		    }
		}
	    }
	}

	// remove from the highest index down so the lower indices stay valid
	for (k = i - 1; k >= 0; k--) {
	    // Positions are passed as string keys, for the example above "3" and then "1".
	    b.removeItem(String.valueOf(updateIndex[k]));
	}

	endUpdate();
    }



    public final void addSelectionListener(SelectionListener sl) {
	listeners.add(sl);
    }

    public final void removeSelectionListener(SelectionListener sl) {
	listeners.remove(sl);
    }





    /**
     * Keeps the selected and excluded sets in step with the document when items vanish or are
     * swapped; other event types are ignored and no listeners are notified.
     */
    public void deepPropertyChanged(DeepPropertyChangeEvent event) {
	if (event == null) {
	    return;
	}

	// 3: a value was removed
	if (event.type == 3) {
	    if (isSelected(event.oldValue)) {
		selected.remove(event.oldValue);

		if (event.oldValue == lastSelected) {
		    lastSelected = null;
		}
	    }

	    if (excluded.contains(event.oldValue)) {
		excluded.remove(event.oldValue);
	    }

	// 1: a value was replaced
	} else if (event.type == 1) {
	    if (isSelected(event.oldValue)) {
		selected.remove(event.oldValue);
		// The replacement inherits the selection, so a changed value stays selected.
		selected.add(event.newValue);

		if (event.oldValue == lastSelected) {
		    lastSelected = event.newValue;
		}
	    }

	    if (excluded.contains(event.oldValue)) {
		excluded.remove(event.oldValue);
		excluded.add(event.newValue);

		if (event.oldValue == lastSelected) {
		    lastSelected = event.newValue;
		}
	    }
	}
    }
}
