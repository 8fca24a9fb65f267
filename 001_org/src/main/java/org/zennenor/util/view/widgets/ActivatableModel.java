package org.zennenor.util.view.widgets;

/**
 * <p>
 * Model for button-activated widgets.
 * </p>
 */
public abstract class ActivatableModel extends WidgetModel {

    /**
     * Actual activation, to react be overwritten.
     */
    public abstract void activate();
}
