package org.zennenor.util.misc;

/**
 * Conversions of expression values.
 */
public final class Values {
	/** Numbers give their value, booleans 1 or 0, text its number; anything else is NaN. */
	public static double toDouble(Object o) {
		if (o instanceof Number) {
			return ((Number) o).doubleValue();
		}
		if (o instanceof Boolean) {
			return ((Boolean) o).booleanValue() ? 1 : 0;
		}
		if (o != null) {
			try {
				return Double.parseDouble(o.toString().trim());
			} catch (NumberFormatException e) {
			}
		}
		return Double.NaN;
	}
}
