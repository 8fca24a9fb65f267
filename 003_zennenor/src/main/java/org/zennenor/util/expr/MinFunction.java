/*
 * Gives the smallest argument, in an object form that uses compareTo and a double form that uses
 * >.
 */
package org.zennenor.util.expr;

/**
 * The first smallest of its arguments; numbers, or any mutually comparable values.
 */
final class MinFunction extends BuiltinFunction {
  public Object invoke(Object[] args) {
	if(args == null || args.length == 0)
	  return null;
	Comparable m = (Comparable) args[0];
	// Only a strictly smaller value replaces m, so on a tie the earliest argument wins; a null or
	// empty list gives null.
	for(int i = 1; i < args.length; i++)
	  if(m.compareTo(args[i]) > 0)
		m = (Comparable) args[i];
	return m;
  }

  /**
   * The double form gives 0.0 when there are no arguments; min(4, -2) gives -2.
   */
  public double invoke(double[] args) {
	if(args == null || args.length == 0)
	  return 0.0;
	double m = args[0];
	for(int i = 1; i < args.length; i++)
	  if(m > args[i])
		m = args[i];
	return m;
  }

  MinFunction(String name) { super(name); }
}
