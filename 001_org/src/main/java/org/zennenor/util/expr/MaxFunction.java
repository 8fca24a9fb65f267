package org.zennenor.util.expr;

/**
 * A mathematical function giving the maximum of a list of terms: the first
 * largest value it meets. For example <code>max(1,2,3)</code> gives 3.
 */
final class MaxFunction extends Function {
	MaxFunction(String name) {
		super(name);
	}

	public final Class getType() {
		return Comparable.class;
	}

	public final Object apply(Object[] args) {
		if (args == null || args.length == 0)
			return null;
		Comparable m = (Comparable)args[0];
		try {
			for (int i = 1; i < args.length; i++)
				if (m.compareTo((Comparable)args[i]) < 0)
					m = (Comparable)args[i];
		}
		catch (ClassCastException ex) {
			throw ex;
		}
		return m;
	}

	public final double applyNumeric(double[] args) {
		if (args == null || args.length == 0)
			return -Double.MAX_VALUE;
		double r = args[0];
		for (int i = 1; i < args.length; i++)
			if (r < args[i])
				r = args[i];
		return r;
	}
}
