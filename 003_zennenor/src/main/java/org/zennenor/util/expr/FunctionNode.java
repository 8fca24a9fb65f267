/*
 * Expression node that calls a built-in function on its argument nodes. createCall decides once
 * whether every argument can travel as a primitive double. Evaluation then fills either a double
 * array from evaluateNumber or an Object array from evaluate, and invokes the matching function
 * entry. Argument buffers are kept in fields and reused between evaluations.
 */
package org.zennenor.util.expr;

public final class FunctionNode extends FunctionCall {
  public FunctionNode(BuiltinFunction f, Expression[] args) {
	super(f, args);
  }

  public boolean createCall(Expression[] args) {
	super.createCall(args);

	if(numberType == null)
	  numberType = loadClass("java.lang.Number");
	// The double path needs a function whose declared type is a Number type and argument nodes
	// typed exactly Double; arguments made of a ConstantNode and an OperatorNode qualify, while a
	// FieldVariable bound to another class turns the path off.
	allArgsNumeric = numberType.isAssignableFrom(function.getType());

	if(allArgsNumeric) {
	  for(int i = 0; i < args.length; ++i) {
		if(doubleType == null)
		  doubleType = loadClass("java.lang.Double");
		if(args[i].getName() != doubleType) {
		  allArgsNumeric = false;
		  break;
		}
	  }
	}
  
	return true;
  }

  public Object evaluate(ParsedExpression cex) {
	if(allArgsNumeric) {
	  if(doubleArgs == null || doubleArgs.length != arguments.length)
		doubleArgs = new double[arguments.length];
	  for(int i = 0; i < arguments.length; ++i)
		doubleArgs[i] = arguments[i].evaluateNumber(cex);
	  // The double result is boxed so that callers of evaluate still receive an Object.
	  return new Double(((BuiltinFunction) function).invoke(doubleArgs));
	} else {
	  if(argValues == null || argValues.length != arguments.length)
		argValues = new Object[arguments.length];
	  for(int i = 0; i < arguments.length; ++i)
		argValues[i] = arguments[i].evaluate(cex);
	  return ((BuiltinFunction) function).invoke(argValues);
	}
  }

  public double evaluateNumber(ParsedExpression cex) {
	if(allArgsNumeric) {
	  if(doubleArgs == null || doubleArgs.length != arguments.length)
		doubleArgs = new double[arguments.length];
	  for(int i = 0; i < arguments.length; ++i)
		doubleArgs[i] = arguments[i].evaluateNumber(cex);
	  return ((BuiltinFunction) function).invoke(doubleArgs);
	} else {
	  Object[] args = new Object[arguments.length];
	  for(int i = 0; i < arguments.length; ++i)
		args[i] = arguments[i].evaluate(cex);
	  return ((BuiltinFunction) function).invokeNumber(args);
	}
  }

  private static Class loadClass(String name) {
	try {
	  return Class.forName(name);
	} catch(ClassNotFoundException e) {
	  throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
	}
  }

  private boolean allArgsNumeric;
  private double[] doubleArgs;
  private Object[] argValues;
  private static Class doubleType, numberType;
}
