package org.zennenor.util.beanedit;

import org.zennenor.util.EditorContext;
import org.zennenor.util.gadget.tablelisteners.ProjectView;

/**
 * The tree view of a document.
 */
public class DocumentTree extends ProjectView {
    public DocumentTree(DocumentModel model, EditorContext context) {
        super(model);
    }
}
