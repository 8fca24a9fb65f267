package org.zennenor.util.misc;

import java.awt.Color;

/**
 * A sequence of distinct colours.
 */
public final class ColorPalette {
	/** Gives the i-th colour: hues spaced by the golden ratio, so neighbours differ. */
	public static Color colorAt(int i) {
		float hue = (float) ((i * 0.618033988749895) % 1.0);
		return Color.getHSBColor(hue, 0.8f, 0.8f);
	}
}
