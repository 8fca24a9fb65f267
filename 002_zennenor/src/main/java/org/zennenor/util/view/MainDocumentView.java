/*
 * Keeps an editor showing the manager's active document and repaints it when that document
 * changes, when the manager switches to another main selection, or when the contents of the
 * current main selection change. The constructor attaches to the current main selection, if there
 * is one, and registers for the manager's active-document and active-selection events. On each
 * active-selection event the listener moves from the old selection to the new one, so this view
 * listens to at most one selection. setVisualization also stores the visualization in the
 * document's "visualization" property unless another value is already stored there.
 */
package org.zennenor.util.view;

import org.zennenor.util.SimpleDocumentManager;
import org.zennenor.util.event.ActiveDocumentChangeEvent;
import org.zennenor.util.event.ActiveDocumentListener;
import org.zennenor.util.event.ActiveSelectionChange;
import org.zennenor.util.event.ActiveSelectionListener;
import org.zennenor.util.project.Document;
import org.zennenor.util.selection.Selection;
import org.zennenor.util.selection.SelectionListener;

/**
 * Managed editor showing the active document of its manager and
 * repainting whenever the document or its main selection changes.
 */

public class MainDocumentView extends ManagedEditor
  implements ActiveDocumentListener, ActiveSelectionListener, SelectionListener {

  private static final long serialVersionUID = 1L;
  
  /**
   * Shadows the field of the same name in ManagedEditor; the super constructor and this
   * constructor both set it to the same manager.
   */
  protected SimpleDocumentManager manager;
  /**
   * Selection this view is registered on; kept so it can be detached when the main selection
   * changes, and null while the manager has none.
   */
  protected Selection listenedSelection;
  
  public MainDocumentView(SimpleDocumentManager manager) { this(manager, null); }
  public MainDocumentView(SimpleDocumentManager manager, Visualization viz) {
    // The edited object is the manager's current document bean; activeDocumentChanged swaps it
    // later.
    super(manager, manager.getDocumentBean(), viz);
  
    this.manager = manager;
    if(this.manager.getMainSelection() != null) {
      listenedSelection = this.manager.getMainSelection();
      listenedSelection.addSelectionListener(this);
    }
    
    this.manager.register(ActiveDocumentChangeEvent.class, this); 
    this.manager.register(ActiveSelectionChange.class, this);
  }
  
  public Selection getSelection() { return manager.getSelection(); }
  
  public void setVisualization(Visualization viz) {
    // Writes the property only when it is unset or still equals the inherited visualization field,
    // so a value stored by other code is kept; the instanceof test already rejects a null model.
    if(getModel() != null && getModel() instanceof Document) {
      if( ((Document) getModel()).getProp("visualization") == visualization ||
          ((Document) getModel()).getProp("visualization") == null) {
        ((Document) getModel()).setProp("visualization", viz);
      }
    }
    super.setVisualization(viz);
  }
  
  // --- document listening
  
  public void activeDocumentChanged(ActiveDocumentChangeEvent event) {
    // Reads the bean from the manager rather than from the event, so the view always shows
    // whatever the manager now reports as active.
    setBean(manager.getDocumentBean());
    repaint();
  }
  
  public void selectionChanged(ActiveSelectionChange change) {
    // Switching from selection A to selection B removes this listener from A before adding it to
    // B, so later edits to A no longer trigger repaints.
    if(manager.getMainSelection() != null && listenedSelection != manager.getMainSelection()) {
      if(listenedSelection != null) listenedSelection.removeSelectionListener(this);
      listenedSelection = manager.getMainSelection();
      listenedSelection.addSelectionListener(this);
    }
    else if(manager.getMainSelection() == null && listenedSelection != null) {
      listenedSelection.removeSelectionListener(this);
      listenedSelection = null;
    }
    // Repaints in every case, including when the listened selection did not change.
    repaint();
  }
  
  public void selectabilityChanged(Selection s) { repaint(); }
  public void selectionChanged(Selection s) { repaint(); }
  public void selectionSetChanged(Selection s) { repaint(); }
}
