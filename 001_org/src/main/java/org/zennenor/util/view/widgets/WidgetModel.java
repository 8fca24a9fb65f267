package org.zennenor.util.view.widgets;

import org.zennenor.util.view.BeanView;
import org.zennenor.util.view.ViewPainter;

/**
 * <p>
 * Model connected to a widget. It is allowed to wrap this model around other
 * models to condition and extend behaviour.
 * </p>
 */
public abstract class WidgetModel implements Cloneable {

    /**
     * @return Whether this item will appear at all.
     */
    public boolean isVisible() {
        ViewPainter vp;
        // With no current painter, or a view that is not a BeanView, the model is always visible.
        if ((vp = ViewPainter.current()) == null)
            return true;
        if (!(vp.getView() instanceof BeanView))
            return true;
        // Inside a BeanView, the model shows only while the view's interactor is active.
        if (vp.getView().getInteractor() != null && vp.getView().getInteractor().isActive())
            return true;
        return false;
    }

    /**
     * @see java.lang.Object#equals(Object)
     */
    public abstract boolean equals(Object obj);

    /**
     * Returns a clone of this object.
     * 
     * @return A clone of this object.
     */
    public abstract Object clone() throws CloneNotSupportedException;

}
