/*
 * Shows the workspace's root bean and keeps it current. It registers with the workspace for
 * active-document and selection events, and with the workspace's selection tool, and repaints on
 * each of them. When the active document changes it rebinds to the new root bean. When the
 * selection tool is swapped or removed, it moves its own listener registration to match. Setting a
 * visualization may also store it on a Document model under the "visualization" property.
 */
package org.zennenor.util.view;

import org.zennenor.util.WorkspaceController;
import org.zennenor.util.events.ActiveDocumentListener;
import org.zennenor.util.events.SelectionListener;
import org.zennenor.util.project.Document;
import org.zennenor.util.selection.Selection;
import org.zennenor.util.selection.SelectionChangeListener;
import org.zennenor.util.events.ActiveDocumentEvent;
import org.zennenor.util.events.SelectionEvent;

public class DocumentView extends ContextView implements ActiveDocumentListener,SelectionListener,SelectionChangeListener {
    /**
     * Holds the same controller that ContextView keeps, since both are set from ws.
     */
    protected WorkspaceController workspace;
    private Selection selection;

    public DocumentView(WorkspaceController ws) {
        this(ws,null);
    }
    public DocumentView(WorkspaceController ws,Visualization visualization) {
        super(ws,ws.getRootBean(),visualization);
        workspace=ws;
        // The selection tool may be absent, so the listener is attached only when one exists;
        // selectionChanged attaches it later.
        if(workspace.getSelectionTool()!=null) {
            selection = workspace.getSelectionTool();
            selection.addSelectionListener(this);
        }
        workspace.addListener(ActiveDocumentEvent.class,this);
        workspace.addListener(SelectionEvent.class,this);
    }
    
    public final Selection getSelection() {
        return workspace.getSelection();
    }
    
    public final void setVisualization(Visualization visualization) {
        // A document whose stored visualization differs from the view's current one keeps it
        // unless it is null; one that still matches is overwritten, so the document follows the
        // view.
        if(model != null && model instanceof Document) {
            if(((Document)model).getProp("visualization") != currentVisualization) {
                if(((Document)model).getProp("visualization") == null)
                    ((Document)model).setProp("visualization",visualization);
            }
            else
                ((Document)model).setProp("visualization",visualization);
        }
        super.setVisualization(visualization);
    }

    public void activeDocumentChanged(org.zennenor.util.events.ActiveDocumentEvent e) {
        setBean(workspace.getRootBean());
        repaint();
    }
    public void selectionChanged(org.zennenor.util.events.SelectionEvent e) {
        if(workspace.getSelectionTool()!=null && selection != workspace.getSelectionTool()) {
            if(selection!=null) selection.removeSelectionListener(this);
            selection = workspace.getSelectionTool();
            selection.addSelectionListener(this);
        } else if(workspace.getSelectionTool()==null && selection!=null) {
            selection.removeSelectionListener(this);
            selection=null;
        }
        repaint();
    }
    public void selectionChanged(Selection s) {
        repaint();
    }
    
}
