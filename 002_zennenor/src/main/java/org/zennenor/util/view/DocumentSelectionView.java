package org.zennenor.util.view;

import org.zennenor.util.SimpleDocumentManager;
import org.zennenor.util.event.ActiveSelectionChange;
import org.zennenor.util.event.ActiveSelectionListener;
import org.zennenor.util.selection.ObjectSelection;
import org.zennenor.util.selection.Selection;
import org.zennenor.util.selection.SelectionListener;

/**
 * This view displays the active document's selection.
 * It must be notified of document activations to display the
 * active document's selection.
 * A selection view can be thought of as an editor for a selection.
 */
public class DocumentSelectionView extends Editor
  implements ActiveSelectionListener, SelectionListener {
protected SimpleDocumentManager manager;

private static final long serialVersionUID = 1L;
	
public SimpleDocumentManager getManager() { return manager; }

public Selection getSelection() {
  return manager.getSelection();
  }

/**
 * The initial bean is the current selection's document bean. The selection must be an
 * ObjectSelection for the cast.
 */
public DocumentSelectionView(SimpleDocumentManager _m) {
  super(_m.getSelection() == null ? null :
    ((ObjectSelection)_m.getSelection()).getDocumentBean());
  manager = _m;
  manager.register(ActiveSelectionChange.class, this);
  if(manager.getSelection() != null)
    manager.getSelection().addSelectionListener(this);
  }
  
/**
 * Detaches from the old selection before attaching to the new one, so the view listens to only one
 * selection at a time.
 */
public void selectionChanged(ActiveSelectionChange change) {
  if(change.getOldSelection() != null)
    change.getOldSelection().removeSelectionListener(this);
  if(manager.getSelection() == null)
    setModel(null);
  else
    setBean(((ObjectSelection)manager.getSelection()).getDocumentBean());
  if((manager != null) && (manager.getSelection() != null))  
    manager.getSelection().addSelectionListener(this);
  repaint();
  }
  
public void selectabilityChanged(Selection t) {repaint();}

public void selectionChanged(Selection t) {
  repaint();
  }

/**
 * Uses setBean, like the active selection change, so the edited bean held by Editor is kept.
 */
public void selectionSetChanged(Selection s) {
  setBean(((ObjectSelection)manager.getSelection()).
    getDocumentBean());
  repaint();
  }


}
