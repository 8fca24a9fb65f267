package org.zennenor.util.selection;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import org.zennenor.util.Context;
import org.zennenor.util.SimpleDocumentManager;
import org.zennenor.util.beans.Bean;
import org.zennenor.util.beans.DeepPropertyChangeEvent;
import org.zennenor.util.beans.DeepPropertyChangeListener;
import org.zennenor.util.beans.IndexedBean;
import org.zennenor.util.beans.Inspectable;
import org.zennenor.util.event.ActiveDocumentChangeEvent;
import org.zennenor.util.event.ActiveDocumentListener;
import org.zennenor.util.project.Document;

/** A selection over the items of a property of the active document.
    This uses a SimpleDocumentManager where it is registered so it captures
    the concept of active document.
 */
public class ObjectSelection implements Selection, ActiveDocumentListener, DeepPropertyChangeListener {
    static ResourceBundle res = Context.getResources( ObjectSelection.class );

    /**
     * Items excluded from selection. Membership follows equals and hashCode, as for any HashSet.
     */
    HashSet notselectable = new HashSet();
    /**
       The objects that are selected.
        invariant: selection is a subset of the selectable objects: i.e.
       selection & notselectable = 0
    */
    HashSet selection = new HashSet();
    /**
     * Notified only when the outermost endChanges brings the counter back to 0.
     */
    List listeners = new ArrayList();
    /**
     * Name of the document bean child whose value is the collection of selectable items.
     */
    String selectableProperty;
    /**
       A counter to cache selection operations. When 0,
       they are concluded and every listener is notified.
    */
    int editing = 0;
   /**
       The document context base.
    */
    protected SimpleDocumentManager context;
    /**
       The connected content.
    */
    Inspectable document;
    /**
       The last item that has been selected.
    */
    Object lastSelected = null;
    /**
       True while smart paste changes are being gathered.
    */
    protected boolean gatheringChanges = false;
    /**
       Create a selection with the default selectable property (a
       property whose value is a list), that is, "items"
    */
    public ObjectSelection( SimpleDocumentManager context )
    {
	this( context, "items" );
    }
    /**
       Create a selection as connected content. If you want
       an specific property, use the other constructor
    */
    public ObjectSelection( SimpleDocumentManager parent, String selectableProperty )
    {
	this.context = parent;
	this.selectableProperty = selectableProperty;
	// The context field must be set first, because attach reads it rather than its argument.
	attach( parent );
    }

    public void setSelectableProperty( String selectableProperty )
    {
	// Detaching first removes the listeners from the old document before attach registers again.
	detach();
	this.selectableProperty = selectableProperty;
	attach( context );
    }

    /**
       Connect to the active document of the context and record the necessary listeners
    */
    public void attach( SimpleDocumentManager manager )
    {
	// Returns early when already connected to the active document, so repeated calls add no
	// duplicate listeners.
	if ( document != null && document == context.getDocument() ) return;
	document = context.getDocument();
	if ( document != null ) {
	    document.addDeepPropertyChangeListener( this );
	}
	context.register( ActiveDocumentChangeEvent.class, this );
    }

    /**
       Disconnect from the current document, and unregister listeners
    */
    public void detach()
    {
	if ( document != null ) {
	    document.removeDeepPropertyChangeListener( this );
	}
	if ( context != null )
	    context.unregister( ActiveDocumentChangeEvent.class, this );
	// Cleared so that the next attach connects again.
	document = null;
    }

    /**
       Convenience method. Returns the active document.
    */
    public Document getDocument()
    {
	return context.getDocument();
    }

    /**
       Convenience method. Returns the active document bean scope.
    */
    public Bean getDocumentBean()
    {
	return context.getDocumentBean();
    }

    public Bean getSelectionRoot()
    {
	if ( getDocumentBean() == null ) return null;
	return getDocumentBean().getChild(selectableProperty);
    }

    public Object getRoot()
    {
	if ( getDocumentBean() != null && getDocumentBean().getChild(selectableProperty) != null )
	    return getDocumentBean().getChild(selectableProperty).getParent().getValue();
	return null;
    }

    /**
       Notification event. Clear info and change listener for the new document.
    */
    public void activeDocumentChanged( org.zennenor.util.event.ActiveDocumentChangeEvent event )
    {
	// Items of the previous document no longer apply, so both sets are emptied. Listeners are not
	// notified here.
	notselectable.clear();
	selection.clear();
	lastSelected = null;
	if ( document != null ) document.removeDeepPropertyChangeListener( this );

	document = event.document;
	if ( document != null ) document.addDeepPropertyChangeListener( this );
    }

    public Class getItemClass(){
	if ( getDocument() == null ) return Object.class;
	Bean bean = getSelectionRoot();
	if ( bean != null ){
	    // The selection root must be an IndexedBean, otherwise this throws ClassCastException.
	    return ((IndexedBean)bean).getIndexedType();
	}
	return Object.class;
    }
    /**
       Returns the items that can be selected, or null if there
       is no selection root.
    */
    public Collection getSelectableItems()
    {
	if ( getSelectionRoot() == null ){
	    System.err.println( "no selectable items " + selectableProperty );
	    return null;
	}
	return (Collection)getSelectionRoot().getValue();
    }

    /**
       Returns true if this item is one of the selection set of
       selectable items.
    */
    public boolean isInSelectionSet( Object value)
    {
	return getSelectableItems().contains(value);
    }
    /**
       Returns true if this item has been selected
    */
    public boolean isSelected( Object value)
    {
	return selection.contains(value);
    }
    /**
       Returns true if this item is selectable
    */
    public boolean isSelectable( Object value)
    {
	return ! notselectable.contains(value);
    }
    /**
       Returns the number of items in the selection set
    */
    public int getSelectionSetCount()
    {
	Collection items = getSelectableItems();
	return items == null ? 0 : items.size();
    }
    /**
       Returns the number of selectable items
    */
    public int getSelectableCount()
    {
	return selectableSet().size();
    }
    /**
       Selected items must be a subset of
       the selectable items
    */
    public int getSelectionCount()
    {
	return selection.size();
    }
    /**
       Returns all of the selectable items, whether or not they are selected
    */
    public Collection selectionSet()
    {
	return getSelectableItems();
    }
    /**
       Returns only the items which are selectable
    */
    public Collection selectableSet()
    {
	// Keeps the iteration order of the selectable items.
	List items = new ArrayList();
	Collection set = selectionSet();
	if ( set == null ) return items;
	for ( Iterator iter = set.iterator(); iter.hasNext(); )
	    {
		Object item = iter.next();
		if ( isSelectable( item ) )
		    items.add(item);
	    }
	return items;
    }
    /**
       Returns all of the selected items
    */
    public Collection selection()
    {
	return selection;
    }
    /**
       Set or unset this item from the set of selectable items
    */
    public void setSelectable( Object value, boolean value2)
    {
	startChanges();
	if ( value2 )
	    {
		notselectable.remove(value);
	    }
	else
	    {
		notselectable.add(value);
		// Removing the item from the selection keeps the invariant that nothing non-selectable
		// stays selected. The lead is compared by identity.
		if ( selection.contains( value ) )
		    {
			selection.remove( value );
			if ( lastSelected == value ) lastSelected = null;
		    }
	    }
	endChanges();
    }
    /**
       Returns the lead selection item
    */
    public Object getLeadSelection()
    {
	return lastSelected;
    }
    /**
       Set or unset this item from the set of selected items
    */
    public void setSelected( Object value, boolean value2)
    {
	startChanges();
	if ( value2 ) {
	    // Non-selectable items are ignored without notice.
	    if ( isSelectable(value) ){
		selection.add( value );
		lastSelected = value;
	    }
	}
	else
	    {
		selection.remove( value );
		if ( lastSelected == value ) lastSelected = null;
	    }
	endChanges();
    }
    
    public void startChanges() {
	editing ++;
    }

    public void endChanges(){
	// Only the outermost pair notifies. For example, two startChanges calls raise the counter to
	// 2; the first endChanges leaves 1 and notifies no one, and the second reaches 0. Smart paste
	// gathering is frozen before listeners run, and only selectionChanged is called.
	if ( -- editing == 0 ){
	    freezeSmartPasteChanges(); // I want to finish the current batch first

	    for ( int i=0; i<listeners.size(); i++ )
		{
		    ((SelectionListener)listeners.get(i)).selectionChanged( this );
		}
	    editing = 0;
	}
    }
    /**
       Unset all selected items
    */
    public void clearSelection()
    {
	startChanges();
	selection.clear();
	lastSelected = null;
	endChanges();
    }

    /**
       Add the selectable ones of the specified objects to the selection
    */
    public void select( Collection selection)
    {
	startChanges();

	for ( Iterator iter = selection.iterator(); iter.hasNext(); )
	    {
		Object value = iter.next();
		if ( isSelectable(value) ){
		    this.selection.add( value );
		    lastSelected = value;
		}
	    }
	endChanges();
    }
    /**
       Set the selected items as the ones indexed by
       the selected bits in the BitSet object
    */
    public void setSelection( java.util.BitSet sel )
    {
	startChanges();

	selection.clear();
	lastSelected = null;
	
	// Bit j refers to the j-th item in the collection's iteration order. For items [a, b, c] and
	// bits {0, 2}, a and c are selected and c becomes the lead.
	Object items[] = getSelectableItems().toArray();
	for ( int j = sel.nextSetBit(0); j >= 0; j=sel.nextSetBit(j+1))
	    {
		if ( isSelectable(items[j]) ){
		    selection.add( items[j] );
		    lastSelected = items[j];
		}
	    }

	endChanges();
    }

    public SimpleDocumentManager.ClipboardContent makeClipboard( Collection objects ){
	return new SimpleDocumentManager.ClipboardContent( objects, null );
    }
    
    /**
       Add an object and keep it selected.
       In the default implementation this will add the new object to root's
       items value property.
     */
    public void addObject( Object object ){
	ArrayList list = new ArrayList();
	list.add( object );
	addObjects( makeClipboard( list ) );
    }

    public void addObjects( SimpleDocumentManager.ClipboardContent objects ){
	startChanges();

	// Called before the selection is cleared and before any item is copied, so it sees the
	// clipboard as given.
	Object info = prepareSmartPaste( objects );
	clearSelection();
	
	Bean root = getSelectionRoot(); // the root item
	for ( Iterator iter = objects.getContent().iterator(); root != null && iter.hasNext(); ){
	    Object item = iter.next();
	    Object modified = Bean.duplicate( item );
	    // Items that cannot be duplicated are skipped.
	    if ( modified != null ){
		applySmartPasteChanges( info, modified);
		root.addValue( "0", modified );
		if ( isSelectable( modified) ) setSelected( modified, true );
	    }
	}

	endChanges();

	// A positive counter here means a caller opened an enclosing batch, so freezeSmartPasteChanges
	// has not run yet.
	if ( editing > 0 ){
	    System.err.println( "smart paste changes won't be properly handled...");
	}
	// Runs after endChanges has frozen the batch, which reopens gathering for the changes that
	// follow.
	initSmartPasteChanges();
    }

    /**
       Called before pasting the specified objects. Returns information
       that is passed to applySmartPasteChanges() for every pasted item.
       The default implementation returns null.
     */
    public Object prepareSmartPaste( SimpleDocumentManager.ClipboardContent objects ){
	return null;
    }
    /**
       Called for every pasted item with the information returned by
       prepareSmartPaste(). The default implementation does nothing.
    */
    public void applySmartPasteChanges( Object info, Object item )
    {
    }
    /**
       Starts gathering smart paste changes.
    */
    public void initSmartPasteChanges()
    {
	gatheringChanges = true;
    }
    /**
       Appends further changes to the current smart paste batch.
       The default implementation does nothing.
    */
    public void appendSmartPasteChanges(  Object info )
    {	
    }

    /**
       Stops gathering smart paste changes.
    */
    public void freezeSmartPasteChanges()
    {
	// editing had to become 0 after a successful pairing
	// but the listeners haven't yet been called.
	gatheringChanges = false;
    }

    /**
       Whenever undo/redo is about to re-apply a series of changes to the document,
       this is called.
    */
    public void resetCurrentChanges()
    {
    }

    /**
       Remove objects, unsetting them as selected objects, and removing them
       from the visible object set.
     */
    public void removeObjects( Collection objects ){
	startChanges();
	Bean root = getSelectionRoot();
	
	int indexes[] = new int[ objects.size() ];

	int i = 0;
	int j = 0;
	// selectionSet() is guaranteed to be mapped directly
	// to the root objects() array
	for ( Iterator iter = selectionSet().iterator();
	      iter.hasNext() && j < indexes.length; )
	    {
		Object value2 = iter.next();
		if ( objects.contains( value2 ) ){
		    indexes[ j++ ] = i;
		if ( notselectable.contains(value2) )
		    {
			notselectable.remove(value2);
		    }

		if ( selection.contains(value2) )
		    {
			selection.remove(value2);
			if ( lastSelected == value2 ) lastSelected = null;
		    }
		}
		i ++;
	    }

	// Removing the highest index first keeps the lower indexes valid. For positions 1 and 3, index
	// 3 is removed and then index 1.
	for ( int k = j - 1; k >= 0; k -- ){
	    root.removeValue( String.valueOf( indexes[k] ) );
	}

	endChanges();
    }

    /**
       Event for selectable items and selection items changing
    */
    public void addSelectionListener( SelectionListener sl ){
	listeners.add( sl );
    }
    /**
       Event for selectable items and selection items changing
    */
    public void removeSelectionListener( SelectionListener sl ){
	listeners.remove( sl );
    }
    /**
	Receive notifications of changes
     */
    public void deepPropertyChanged( DeepPropertyChangeEvent event ){
	// Keeps selection and notselectable in step with document edits without notifying listeners.
	if ( event == null ) return;
	
	if ( event.getType() == DeepPropertyChangeEvent.REMOVE ){ // value removed
	    if ( isSelected( event.oldValue ) ){
		selection.remove( event.oldValue );
		if ( event.oldValue == lastSelected ) lastSelected = null;		
	    }
	    if ( notselectable.contains( event.oldValue ) ){
		notselectable.remove( event.oldValue );
	    }
	}
	else if ( event.getType() == DeepPropertyChangeEvent.EDIT ){ // value replaced
	    if ( isSelected( event.oldValue ) ){
		selection.remove( event.oldValue );
		// A replaced value inherits the old value's selected state and lead role.
		selection.add( event.newValue );
		if ( event.oldValue == lastSelected ) lastSelected = event.newValue;
	    }
	    if ( notselectable.contains( event.oldValue ) ){
		notselectable.remove( event.oldValue );
		notselectable.add( event.newValue );
		if ( event.oldValue == lastSelected ) lastSelected = event.newValue;
	    }	    
	}
    }

    /**
       Context is guaranteed to be attached to a document
     */
    public SimpleDocumentManager getContext(){
	return context;
    }

}
