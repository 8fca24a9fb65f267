package org.zennenor.util.selection;

/**
   Called when a selection changes, either on the set of selectable items
   or the selected items.
*/
public interface SelectionListener
{
    /**
     * ObjectSelection calls this once per outermost change batch.
     */
    public void selectionChanged( Selection sel );
    public void selectabilityChanged( Selection sel );
    public void selectionSetChanged( Selection sel );
}
