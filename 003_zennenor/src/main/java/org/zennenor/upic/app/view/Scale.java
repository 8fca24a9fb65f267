package org.zennenor.upic.app.view;

import java.awt.Color;

import org.zennenor.util.beans.DefaultInspectable;
import org.zennenor.util.project.DocumentElement;

/**
 * A named scale of a piece, drawn in its colour; values are snapped to it.
 */
public class Scale extends DefaultInspectable implements DocumentElement {
	private static Color defaultColor = new Color(0.85f, 0.95f, 1f);
	private String name;
	protected Color scaleColor = defaultColor;

	public Scale() {
		this("");
	}

	public Scale(String name) {
		this.name = name;
	}

	public boolean equals(Object o) {
		if (o == null || o.getClass() != getClass()) {
			return false;
		}
		Scale other = (Scale) o;
		return name.equals(other.name) && scaleColor.equals(other.scaleColor);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Color getColor() {
		return scaleColor;
	}

	public void setColor(Color color) {
		scaleColor = color;
	}

	/** The nearest value of the scale; the base scale keeps every value. */
	public double snap(double value) {
		return value;
	}

	public String toString() {
		return name;
	}
}
