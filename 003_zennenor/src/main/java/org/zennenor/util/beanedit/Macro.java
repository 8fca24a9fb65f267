package org.zennenor.util.beanedit;

import org.zennenor.util.EditorContext;
import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.beans.DefaultInspectable;

/**
 * A bean that, once installed on a target bean, is executed again whenever its own properties
 * change.
 */
public abstract class Macro extends DefaultInspectable {
    public abstract String getName();

    /** Prepares the macro for the target bean. */
    public void install(BeanNode target, EditorContext context) {
    }

    /** Applies the macro to the target bean. */
    public abstract void execute(BeanNode target, BeanNode macro);
}
