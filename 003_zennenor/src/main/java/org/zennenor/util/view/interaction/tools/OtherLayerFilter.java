/*
 * A shape-tracking view for a RectangleSelect that skips nodes named background, selection or
 * foreground.
 */
package org.zennenor.util.view.interaction.tools;

import org.zennenor.util.view.ShapeTrackingView;

/**
 * filter out objects in the background, selection and foreground layer
 */
final class OtherLayerFilter extends ShapeTrackingView {
    OtherLayerFilter(RectangleSelect select) {
        super();
        // Inverts the select's flag: with intersect testing on, nodes need not lie fully inside
        // the rectangle.
        containTest = !select.isIntersectTest();
    }
    public final boolean acceptNode(Object object) {
        if(!"background".equals(object) && !"selection".equals(object) && !"foreground".equals(object)) {
            return true;
        }else {
            return false;
        }
    }
}
