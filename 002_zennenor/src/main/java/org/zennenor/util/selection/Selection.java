package org.zennenor.util.selection;

import java.util.Collection;

import org.zennenor.util.SimpleDocumentManager;

/**
   <p>
   Managing/controling selections
   </p><p>
   All selection manager is connected to a document, and works at the same
   time to store changes to that document.
   </p>
*/
public interface Selection
{
    /**
       Class of the items considered by this selection
    */
    public Class getItemClass();
    /**
       Returns the number of items in the selection set
    */
    public int getSelectionSetCount();
    /**
       Returns the number of selectable items
    */
    public int getSelectableCount();
    /**
       Selected items must be a subset of
       the selectable items
    */
    public int getSelectionCount();
    /**
       Returns all of the selectable items, whether or not they are selected
    */
    public Collection selectionSet();
    /**
       Returns only the items which are selectable
    */
    public Collection selectableSet();
    /**
       Returns all of the selected items
    */
    public Collection selection();
    /**
       Get the lead selection
    */
    public Object getLeadSelection();
    /**
       Returns true if this item is one of the selection set.
    */
    public boolean isInSelectionSet( Object value );
    /**
       Returns true if this item is selectable
    */
    public boolean isSelectable( Object value );
    /**
       Returns true if this item has been selected
    */
    public boolean isSelected( Object value );

    /**
       Event cacheing start mark
    */
    public void startChanges();
    /**
       Event cacheing end mark
    */
    public void endChanges();
    
    /**
       Set or unset this item from the set of selectable items
    */
    public void setSelectable( Object value, boolean value2);
    /**
       Set or unset this item from the set of selected items
    */
    public void setSelected( Object value, boolean value2);
    /**
       Unset all selected items
    */
    public void clearSelection();
    /**
       Add the specified objects to the selection
    */
    public void select( Collection objects );

    /**
       Add an object and keep it selected.
     */
    public void addObject( Object object );
    /**
       Add the objects of the specified clipboard content.
    */
    public void addObjects( SimpleDocumentManager.ClipboardContent objects );
    
    /**
     * Wraps objects in the form that addObjects takes.
     */
    public SimpleDocumentManager.ClipboardContent makeClipboard( Collection objects );
    
    /**
       Remove objects, unsetting them as selected objects and purging them
       from the visible item set.
     */
    public void removeObjects( Collection objects );

    /**
       Event for selectable items and selection items changing
    */
    public void addSelectionListener( SelectionListener sl );
    /**
       Event for selectable items and selection items changing
    */
    public void removeSelectionListener( SelectionListener sl );

    /**
     * Connects to the manager's active document and registers for changes to the active document.
     */
    public void attach( SimpleDocumentManager context );
    /**
     * Undoes attach, after which no document is connected.
     */
    public void detach();
}
