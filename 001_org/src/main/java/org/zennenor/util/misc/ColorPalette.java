package org.zennenor.util.misc;

import java.awt.Color;

/**
 * Distinct colours for successive items: the hue turns by the golden ratio at each index.
 */
public class ColorPalette
{
	public static Color getColor(int index)
	{
		float hue = (float) ((index * 0.618033988749895) % 1.0);
		return Color.getHSBColor(hue, 0.7f, 0.9f);
	}
}
