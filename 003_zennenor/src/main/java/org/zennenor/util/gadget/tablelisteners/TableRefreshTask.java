/*
 * Runnable that, when run, makes the given TableDataModel announce that all of its table data
 * changed.
 */
package org.zennenor.util.gadget.tablelisteners;

final class TableRefreshTask implements Runnable {
    private final TableDataModel model;

    TableRefreshTask(TableDataModel model) {
        this.model = model;
    }

    public final void run() {
        this.model.fireTableDataChanged();
    }
}
