/*
 * Message announcing a switch of the active view, carrying both the previous and the new view;
 * notify forwards it only to recipients implementing ActiveViewListener.
 */
package org.zennenor.util.event;

import org.zennenor.util.DocumentManager;
import org.zennenor.util.Message;
import org.zennenor.util.view.View;

public class ActiveViewChange extends Message {
	private static final long serialVersionUID = 1L;

    private View newView;

    private View oldView;

    /**
     * Arguments come old view first, then new view, the reverse of the field order.
     */
    public ActiveViewChange(DocumentManager src, Object src2, View oldV, View newV) {
        super(src, src2);
        newView = newV;
        oldView = oldV;
    }
    
    public void notify(Object n) {
        if (n instanceof ActiveViewListener)
            ((ActiveViewListener) n).activeViewChanged(this);
    }

    /**
     * @return Returns the newView.
     */
    public View getNewView() {
        return newView;
    }

    /**
     * @return Returns the oldView.
     */
    public View getOldView() {
        return oldView;
    }
}
