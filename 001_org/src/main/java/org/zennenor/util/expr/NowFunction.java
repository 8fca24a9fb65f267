package org.zennenor.util.expr;

import java.util.Date;

/**
 * The Now Function gives the current date and time; its arguments are ignored.
 */
final class NowFunction extends Function {
	NowFunction(String name) {
		super(name);
	}

	public final Class getType() {
		return Date.class;
	}

	public final Object apply(Object[] args) {
		return new Date();
	}
}
