package org.zennenor.util.expr;

import java.lang.reflect.Field;

import org.zennenor.util.misc.Values;

/**
 * <p>FieldVariable provides an expression node that reads a variable,
 * optionally through one of its public fields.</p>
 */
public final class FieldVariable implements Expression {

  /**
   * return a FieldVariable that reads the variable at the given index.
   *
   * @param variableIndex (int) - the index of the variable
   * @param type (Class) - the class in which a bound field is looked up
   */
  public FieldVariable(int variableIndex, Class type) {
	this.variableIndex = variableIndex;
	this.type = type;
  }

  /**
   * getField finds public fields only. On failure a warning is issued and field stays null, so
   * evaluation yields the whole variable.
   */
  public void bindField(ParsedExpression expr, String fieldname) {
	fieldName = fieldname;
	try {
	  field = type.getField(fieldname);
	} catch(Exception e) {
	  ParsedExpression.warning(expr, "field {1} does not exist in class {2}", new Object[] { fieldname, type.getName() });
	  field = null;
	  return;
	}
  }

  public Class getName() { return type; }

  /**
   * evaluate an expression
   */
  public Object evaluate(ParsedExpression expr) {
	// Only IllegalAccessException is caught here. If the value is not an instance of type,
	// field.get throws IllegalArgumentException to the caller.
	Object v = expr.getVariableValue(variableIndex);
	if(field != null) {
	  try {
		return field.get(v);
	  } catch(IllegalAccessException e) {
		return v;
	  }
	} else {
	  return v;
	}
  }

  public double evaluateNumber(ParsedExpression expr) {
	// On any caught failure, the numeric value of the variable itself is used.
	if(field != null) {
	  try {
		return Values.toDouble(field.get(expr.getVariableValue(variableIndex)));
	  } catch(IllegalAccessException e) {
		;
	  } catch(IllegalArgumentException e) {
		ParsedExpression.warning(expr, "illegal argument exception: {1}/{2}",
								 new Object[] { expr.getVariableValue(variableIndex), fieldName });
	  }
	}
	return expr.getVariableDouble(variableIndex);
  }

  /**
   * check the variables of an expression
   */
  public boolean checkVariables(Resolver resolver) {
    return resolver.isKnown();
  }

  /**
   * return string (debugging)
   */
  public String toString() {
    // For example, index 2 bound to field x prints as v[2].x.
    return "v[" + variableIndex + "]"
	  + (fieldName == null ? "" : ("." + fieldName));
  }

  private Class type;
  private Field field;
  private int variableIndex = -1;
  private String fieldName = null;
}
