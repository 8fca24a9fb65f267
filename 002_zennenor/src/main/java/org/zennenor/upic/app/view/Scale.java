package org.zennenor.upic.app.view;

import java.awt.Color;

import org.zennenor.util.Introspectable;

/**
 * A named grid of the score, in time or pitch, drawn in its color and used for snapping.
 */
public class Scale implements Introspectable {
	static Color defaultColor = new Color(0.85f, 0.95f, 1f);

	String name;

	protected Color color = defaultColor;

	public Scale(String name) {
		this.name = name;
	}

	/** Same class, name and color. */
	public boolean equals(Object o) {
		if (o == null || o.getClass() != getClass())
			return false;
		Scale s = (Scale)o;
		return name.equals(s.name) && color.equals(s.color);
	}

	public String getName() { return name; }

	public void setName(String name) { this.name = name; }

	public Color getColor() { return color; }

	public void setColor(Color color) { this.color = color; }

	public String toString() { return name; }
}
