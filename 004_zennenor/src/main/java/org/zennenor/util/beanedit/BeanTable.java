/*
 * Shows a BeanTableModel and repaints the controller's active view after each model change, so an
 * edited option shows at once in the view.
 */
package org.zennenor.util.beanedit;

import javax.swing.event.TableModelEvent;

import org.zennenor.util.DocumentController;
import org.zennenor.util.gadget.table.GadgetTable;

/**
 * Table of a BeanTableModel; a changed value repaints the document's active view.
 */
public class BeanTable extends GadgetTable {
  private DocumentController controller;

  public BeanTable(BeanTableModel model, DocumentController controller) {
    super(model);
    this.controller = controller;
  }

  public void tableChanged(TableModelEvent e) {
    super.tableChanged(e);
    // With no controller or no active view, a change only updates the table itself.
    if (controller != null && controller.getActiveView() != null)
      controller.getActiveView().repaint();
  }
}
