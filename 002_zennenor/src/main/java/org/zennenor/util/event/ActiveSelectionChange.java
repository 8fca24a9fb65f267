/*
 * Message announcing a selection change that carries only the previous selection; notify calls
 * selectionChanged on recipients implementing ActiveSelectionListener and ignores others.
 */
package org.zennenor.util.event;

import org.zennenor.util.Message;
import org.zennenor.util.SimpleDocumentManager;
import org.zennenor.util.selection.Selection;

public class ActiveSelectionChange extends Message {
	private static final long serialVersionUID = 1L;

    Selection oldSelection;

    public ActiveSelectionChange(SimpleDocumentManager src, Selection oldSelection) {
        // The document manager serves as both the message's manager and its source.
        super(src, src);
        this.oldSelection = oldSelection;
    }
    
    public void notify(Object n) {
        if (n instanceof ActiveSelectionListener)
            ((ActiveSelectionListener) n).selectionChanged(this);
    }

    /**
     * @return Returns the oldSelection.
     */
    public Selection getOldSelection() {
        return oldSelection;
    }
}
