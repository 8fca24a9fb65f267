package org.zennenor.util.view;

import org.zennenor.util.Workspace;
import org.zennenor.util.event.ActiveDocumentListener;
import org.zennenor.util.event.SelectionListener;
import org.zennenor.util.project.Document;
import org.zennenor.util.selection.SelectionApi;
import org.zennenor.util.selection.SelectionModelListener;

/**
 * Default swing component which looks at a Bean model object and
 * renders it.
 * This also adds the component as listener for several kinds of
 * application events.
 */
public class DocumentViewComponent
extends OwnedBeanView
implements
    ActiveDocumentListener,
    SelectionListener,
    SelectionModelListener {
    
    protected Workspace project;

    private SelectionApi selection;

    public DocumentViewComponent(Workspace project) {
        this(project, null);
    }

    public DocumentViewComponent(Workspace project,
                                 Visualization visualization) {
        // The project's bean becomes the initial model.
        super(project, project.getDocumentBean(), visualization);

        this.project = project;

        // Listen to the selection model, if available on init
        if (this.project.getSelectionModel() != null) {
            // Registered only when a selection model exists now; the project selection event later
            // attaches or detaches it.
            this.selection = this.project.getSelectionModel();
            this.selection.addListener(this);
        }

        // Add component to document-related events, to get repaint
        // on activation and selection changes
        this.project.addListener(org.zennenor.util.event.ActiveDocumentEvent.class, this);
        this.project.addListener(org.zennenor.util.event.SelectionEvent.class, this);
    }

    /**
     * Reads the project's selection, which need not be the model this view listens to.
     */
    public final SelectionApi getSelection() {
        return project.getSelection();
    }


    /**
     * Overwrites from OwnedBeanView.
     * If the document model holds no visualization or the current
     * one, the document's visualization is replaced as well.
     */
    public final void setVisualization(Visualization vis) {
        // The document's visualization property is replaced only when it is unset or matches this
        // view's current one, so a document holding a different visualization keeps it.
        if (getModel() != null && getModel() instanceof Document) {
            if (((Document)getModel()).getProp("visualization") ==
                visualization || 
                ((Document)getModel()).getProp("visualization") ==
                null) {
                ((Document)getModel()).setProp("visualization", vis);
            }
        }

        super.setVisualization(vis);
    }

    /**
     * Set model when active document changes, fetching it's contents.
     */
    public void activeDocumentChanged(org.zennenor.util.event.ActiveDocumentEvent evt) {
        setBean(project.getDocumentBean());
        repaint();
    }

    /**
     * Repaint on any selection change in the project.
     */
    public void selectionChanged(org.zennenor.util.event.SelectionEvent event) {
        // Set new view selection at selection change, if necessary
        if (project.getSelectionModel() != null && selection != project.getSelectionModel()) {
            // Detaching from any previously held model before attaching to the project's current
            // one keeps a single registration of this view.
            if (selection != null) {
                selection.removeListener(this);
            }
            selection = project.getSelectionModel();
            selection.addListener(this);
        } else if (project.getSelectionModel() == null && selection != null) {
            selection.removeListener(this);
            selection = null;
        }

        repaint();
    }

    /**
     * Receive selection model change events for whatever
     * selection model we currently have registered.
     */
    public void selectionChanged(SelectionApi model) {
        repaint();
    }

}
