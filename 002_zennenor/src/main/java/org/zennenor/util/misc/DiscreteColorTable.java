package org.zennenor.util.misc;

import java.awt.Color;

/** Distinct colours for numbered elements, and the HSL colour space. */
public class DiscreteColorTable {
	/** Hues spread by the golden ratio, so neighbouring indices differ well. */
	public static Color getDiscreteColor(int index) {
		float h = (float)((index * 0.618033988749895) % 1.0);
		return HSLtoRGB(h, 0.7f, 0.45);
	}

	/** Hue, saturation and lightness, each from 0 to 1. */
	public static Color HSLtoRGB(float h, float s, double l) {
		double q = l < 0.5 ? l * (1 + s) : l + s - l * s;
		double p = 2 * l - q;
		return new Color(clip(hue(p, q, h + 1 / 3.0)), clip(hue(p, q, h)), clip(hue(p, q, h - 1 / 3.0)));
	}

	static double hue(double p, double q, double t) {
		if (t < 0) t += 1;
		if (t > 1) t -= 1;
		if (t < 1 / 6.0) return p + (q - p) * 6 * t;
		if (t < 0.5) return q;
		if (t < 2 / 3.0) return p + (q - p) * (2 / 3.0 - t) * 6;
		return p;
	}

	static float clip(double v) {
		return (float)Math.max(0, Math.min(1, v));
	}
}
