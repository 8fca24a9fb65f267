/*
 * Lays out one AbstractButton per item of a ChoiceModel, stacked in equal-height rows inside the
 * given bounds. Each item is painted through a ChoiceItem wrapper, so pressing a button toggles
 * that item's selection.
 */
package org.zennenor.util.view.widgets;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import org.zennenor.util.view.DefaultVisualization;
import org.zennenor.util.view.ViewVisitor;

/**
 * <p>
 * Shows a collection of <code>ToggleModel</code> instances.
 * </p>
 */
public class MultipleChoice extends DefaultVisualization {

    private Rectangle2D bounds;

    public MultipleChoice(Rectangle2D bounds, boolean vertical) {
        this.bounds = bounds;
    }

    private AbstractButton buttons[];

    /**
     * @see org.zennenor.util.view.DefaultVisualization#visit(org.zennenor.util.view.ViewVisitor,
     *      java.lang.Object)
     */
    public void visit(ViewVisitor v, Object node) {
        if (node instanceof ChoiceModel && v.enterNode(node, true)) {
            ChoiceModel model = (ChoiceModel) node;
            Rectangle2D bounds = this.bounds.getBounds2D();
            // The array is rebuilt only when the item count changes. Otherwise existing buttons
            // are reused, and they keep the label and shape they were created with.
            if (buttons == null || buttons.length != model.size())
                buttons = new AbstractButton[model.size()];
            for (int i = 0; i < model.size(); i++) {
                // Each row gets an equal share of the height. For example, bounds 90 high with 3
                // items give rows 30 high, and item 2 starts 60 below the top.
                double h = bounds.getHeight() / model.size();
                Shape shape = StyleSheet.defaultShape(new Rectangle2D.Double(bounds.getX(), bounds.getY() + i * h,
                        bounds.getWidth(), h));
                if (buttons[i] == null)
                    buttons[i] = new AbstractButton(model.getLabel(i), shape);
                // A fresh ChoiceItem is built on each visit. ChoiceItem.equals lets it match the
                // model captured when the interaction started.
                buttons[i].visit(v, new ChoiceItem(model, i));
            }
            v.leaveNode(node);
        }
    }

}
