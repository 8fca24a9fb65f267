package org.zennenor.util.gadget.table;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * The base of the tables of the application.
 */
public class TableBase extends JTable {
	public TableBase(TableModel model) {
		super(model);
	}
}
