package org.zennenor.util.view.widgets;

/**
 * <p>
 * Model for a choice of items.
 * </p>
 */
public abstract class ChoiceModel extends WidgetModel {

    /**
     * @return The number of items.
     */
    public abstract int size();

    /**
     * @param i
     * @return The selection state of item <code>i</code>.
     */
    public abstract boolean isSelected(int i);

    /**
     * Sets the selection state of item <code>i</code>.
     */
    public abstract void setSelected(int i, boolean active);

    /**
     * @param i
     * @return The label for item <code>i</code>.
     */
    public String getLabel(int i) {
        return String.valueOf(i);
    }
}
