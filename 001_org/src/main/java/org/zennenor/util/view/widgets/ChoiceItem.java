/*
 * Presents one entry of a ChoiceModel as a toggle, reading and writing the selection through the
 * shared choice model by index.
 */
package org.zennenor.util.view.widgets;

final class ChoiceItem extends ToggleModel {

    private ChoiceModel choices;

    private int index;

    ChoiceItem(ChoiceModel choices, int index) {
        this.choices = choices;
        this.index = index;
    }

    /**
     * @see org.zennenor.util.view.widgets.ToggleModel#isActive()
     */
    public final boolean isActive() {
        return choices.isSelected(index);
    }

    /**
     * @see org.zennenor.util.view.widgets.ToggleModel#setActive(boolean)
     */
    public final void setActive(boolean active) {
        choices.setSelected(index, active);
    }

    /**
     * @see org.zennenor.util.view.widgets.WidgetModel#isVisible()
     */
    public final boolean isVisible() {
        return choices.isVisible();
    }

    public final boolean equals(Object o) {
        // The class must match exactly. Equality then needs an equal choice model and the same
        // index, so a new item built on each paint still matches the clone captured by
        // WidgetState.enter.
        if (o == null || o.getClass() != getClass())
            return false;
        if (!(choices.equals(((ChoiceItem) o).choices) && ((ChoiceItem) o).index == index))
            return false;
        return true;
    }

    public final Object clone() {
        // The clone shares the same ChoiceModel, so toggling the clone changes the real selection.
        return new ChoiceItem(choices, index);
    }
}
