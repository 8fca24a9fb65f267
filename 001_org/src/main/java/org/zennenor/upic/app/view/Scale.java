package org.zennenor.upic.app.view;

import java.awt.Color;

import org.zennenor.util.Introspectable;

/**
 * This is a basic class for scale definitions. A Scale has
 * a name, a color, and a snap() method.
 * 
 *
 */
public class Scale implements Introspectable {

	/** Default scale color */
	static private Color defaultColor = new Color (0.85f, 0.95f, 1f);

	/** Scale name */
	private String name;
	/**
	 * Color is immutable, so all scales can share the default instance.
	 */
	protected Color color = defaultColor;

	public Scale () {
		this ("");
	}

	/**
	 * @param name the name of the scale
	 */
	public Scale (String name) {
		this.name = name;
	}

	public boolean equals (Object o) {
		Scale comp;

		// check class
		if (o == null || o.getClass () != getClass ())
			return false;
		comp = (Scale) o;
		// check properties
		if (name.equals (comp.name) && color.equals (comp.color))
			return true;
		else
			return false;
	}

	/////////////////// Properties //////////////////////

	/**
	 * Returns the name.
	 * @return String
	 */
	public String getName () {
		return name;
	}

	/**
	 * Sets the name.
	 * @param name The name to set
	 */
	public void setName (String name) {
		this.name = name;
	}

	/** Do nothing by default! */
	public double snap (double value) {
		return value;
	}

	/**
	 * Returns the color.
	 * @return Color
	 */
	public Color getColor () {
		return color;
	}

	/**
	 * Sets the color.
	 * @param color The color to set
	 */
	public void setColor (Color color) {
		this.color = color;
	}

	public String toString () {
		return name;
	}

}
