package org.zennenor.util.gadget.table;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/** A table of property gadgets. */
public class GadgetTable extends JTable {
	public GadgetTable(TableModel model) {
		super(model);
	}
}
