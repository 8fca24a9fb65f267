package org.zennenor.util.beanedit;

import java.awt.Color;

/**
 * Background colours of table rows by nesting depth: deeper rows are darker.
 */
final class DepthColors {
    static Color background(int depth) {
        int c = Math.max(255 - 12 * depth, 160);
        return new Color(c, c, c);
    }
}
