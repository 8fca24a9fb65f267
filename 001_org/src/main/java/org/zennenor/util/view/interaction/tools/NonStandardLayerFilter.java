/*
 * A clipped renderer that skips the background, selection and foreground layers, using contain or
 * intersect testing as the rectangle select tool requests.
 */
package org.zennenor.util.view.interaction.tools;

import org.zennenor.util.view.ClippedRenderer;

final class NonStandardLayerFilter extends ClippedRenderer {
    NonStandardLayerFilter(RectangleSelect rectangleselect) {
        containTest = !rectangleselect.isIntersectTest();
    }

	
	public final boolean shouldVisit(Object obj) {
        // The names are compared with `==`, so a match needs the same String instance, such as an
        // interned literal.
        return ((obj=="background")||(obj=="selection")||(obj=="foreground")) ? false : true;
    }
}
