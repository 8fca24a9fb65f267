package org.zennenor.util.view.widgets;

/**
 * <p>
 * Model for a toggled state.
 * </p>
 */
public abstract class ToggleModel extends ActivatableModel {

    /**
     * @see org.zennenor.util.view.widgets.ActivatableModel#activate()
     */
    public final void activate() {
        // Each activation flips the state, so every button release on a toggle inverts it.
        setActive(!isActive());
    }

    /**
     * @return Whether this model is active.
     */
    public abstract boolean isActive();

    /**
     * Sets the active state.
     * 
     * @param active Whether the item is set to <code>active</code>.
     */
    public abstract void setActive(boolean active);
}
