package org.zennenor.util.beanedit;

import org.zennenor.util.EditorContext;
import org.zennenor.util.gadget.table.TableBase;

/**
 * A table showing the property names of a bean model and editing their values.
 */
public class BeanTable extends TableBase {
    public BeanTable(BeanModel model, EditorContext context) {
        super(model);
        model.setContext(context);
        BeanTableCellEditor cells = new BeanTableCellEditor(getDefaultRenderer(Object.class));
        getColumnModel().getColumn(1).setCellRenderer(cells);
        getColumnModel().getColumn(1).setCellEditor(cells);
    }
}
