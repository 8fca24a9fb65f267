package org.zennenor.util.expr;

import java.util.Date;

/**
 * The current date and time; arguments are ignored.
 */
final class NowFunction extends BuiltinFunction {
  public Class getType() {
	return Date.class;
  }

  public Object invoke(Object[] args) {
	return new Date();
  }

  NowFunction(String name) { super(name); }
}
