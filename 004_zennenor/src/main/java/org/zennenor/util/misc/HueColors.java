package org.zennenor.util.misc;

import java.awt.Color;

/**
 * A fixed palette of 72 colors built from 12 hues at
 * varying saturation and brightness.
 */
public final class HueColors {
    private static float[] hues = new float[] {
	0, 1 / 12f, 2 / 12f, 3 / 12f, 4 / 12f, 5 / 12f,
	6 / 12f, 7 / 12f, 8 / 12f, 9 / 12f, 10 / 12f,
	11 / 12f
    };

    private static Color palette[] = new Color[72];
    
    static {
	for (int i = 0; i < 72; i++) {
	    float h = hues[i % 12];
	    int j = i / 12;
	    // Brightness drops every 24 entries: 1.0 for entries 0-23, 0.8 for 24-47, and 0.6 for
	    // 48-71. Saturation alternates per row of 12.
	    float b = 0.4f + 0.6f * (1.0f - (i / 24) / 3.0f);
	    float s;
	    if (b > 0.5f) {
		s = j % 2 == 0 ? 1.0f : 0.6f;
	    } else {
		s = j % 2 == 0 ? 0.3f : 0.7f;
	    }
	    palette[i]  = Color.getHSBColor(h, s, b);
	}
    }
    
    /**
     * @return a Color from the hue/saturation/brightness color patters
     */
    public static Color colorAt(int idx) {
	// Even indexes walk the first 36 entries in order. Odd indexes start from the last row with a
	// hue offset, e.g. 1 gives palette[66] and 3 gives palette[67].
	if (idx < 0) idx = -idx;
	int ipr = palette.length;
	int i = idx % ipr;
	if (i % 2 == 0) {
	    return palette[i / 2];
	} else {
	    int row = 5 - ((i - 1) / 24);
	    int off = ((i - 1) / 2) % 12 > 5 ? 0 : 6;
	    return palette[(row * 12 + off + ((i - 1) / 2) % 6) % ipr];
	}
    }
}
