package org.zennenor.util.beanedit;

import org.zennenor.util.view.Visualization;

/**
 * The table model of the properties of a visualization.
 */
public class BeanEditor extends BeanModel {
    public BeanEditor(Visualization visualization) {
        super((Object) visualization);
    }
}
