package org.zennenor.util.beanedit;

import org.zennenor.util.EditorContext;

/**
 * The table of the properties of the active visualization.
 */
public class PropertyTable extends BeanTable {
    public PropertyTable(BeanEditor editor, EditorContext context) {
        super(editor, context);
    }
}
