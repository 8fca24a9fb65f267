package org.zennenor.util.misc;

import java.awt.Color;
import java.awt.Paint;

/**
 * Paints for waveforms: a hue and a saturation at the given brightness.
 */
public class ColorUtil
{
	public static Paint makePaint(float hue, float saturation, double brightness)
	{
		return Color.getHSBColor(hue, saturation, (float) Math.max(0, Math.min(1, brightness)));
	}
}
