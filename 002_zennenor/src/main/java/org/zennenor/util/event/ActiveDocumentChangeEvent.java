/*
 * Message announcing that a different document became active; notify hands it to a recipient only
 * if that recipient is an ActiveDocumentListener, and ignores any other object.
 */
package org.zennenor.util.event;

import org.zennenor.util.DocumentManager;
import org.zennenor.util.Message;
import org.zennenor.util.beans.Inspectable;

public class ActiveDocumentChangeEvent extends Message {
	private static final long serialVersionUID = 1L;

    public Inspectable document;

    public ActiveDocumentChangeEvent(DocumentManager m, Object src, Inspectable d) {
        super(m, src);
        document = d;
    }
    
    public void notify(Object n) {
        if (n instanceof ActiveDocumentListener)
            ((ActiveDocumentListener) n).activeDocumentChanged(this);
    }
}
