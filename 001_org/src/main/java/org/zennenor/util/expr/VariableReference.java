package org.zennenor.util.expr;

import java.lang.reflect.Field;
import org.zennenor.util.misc.Conversions;

/**
 * <p>
 * A variable reference node.
 * </p>
 * <p>
 * A variable reference node is a leaf node (or terminal) node of the
 * expression tree. The reference to the variable is really a reference to
 * value stored in the expression object.
 * </p>
 * <p>
 * If the expression wishes to have variables that have sub-fields, then it
 * must call the bind function with a field name. If the field does not
 * exist or with illegal values, then nothing occurs and no field is
 * accessed.
 * </p>
 */
public final class VariableReference implements Expression
{

  /**
   * The variable's index.
   */
  private int index = -1;

  /**
   * The variable's data type.
   */
  private Class type;

  /**
   * The variable field name.
   */
  private String fieldName = null;

  /**
   * The field with this object.
   */
  private Field field;

  /**
   * This creates a variable reference node with the supplied index. The
   * variable's index must be specified so that the value associated with
   * the referenced variable can be fetched.
   * 
   * @param index
   *          the variable's index.
   * @param type
   *          the variable's data type.
   */
  public VariableReference(int index, Class type)
  {
    // The index selects the variable's slot in the evaluating context. The type is the class that
    // bind searches for fields.
    this.index = index;
    this.type = type;
  }

  /**
   * Binds the variable reference to a specified field name. The method
   * uses the field name to bind the field for future function calls.
   * 
   * @param context
   *          the global context.
   * 
   * @param fieldName
   *          the name of the field.
   */
  public final void bind(ParsedExpression context, String fieldName)
  {
    // The name is kept even if the lookup below fails, so toString still shows it.
    this.fieldName = fieldName;
    try
    {
      // getField finds only public fields, inherited ones included. Any failure leaves field null,
      // so evaluation returns the whole variable.
      this.field = type.getField(fieldName);
    }
    catch (Exception ex)
    {
      ParsedExpression.warning(
        context,
        "field {1} does not exist in class {2}",
        new Object[] { fieldName, type.getName() });
      this.field = null;
    }
  }

  /**
   * Returns the type of this variable reference.
   * 
   * @return the type of this variable.
   */
  public final Class getType()
  {
    return type;
  }

  /**
   * Returns this variable reference applied to the context.
   * 
   * @param context
   *          the parsed expression which is being evaluated.
   * @return the variable's value, or the value of its bound field.
   */
  public final Object evaluate(ParsedExpression context)
  {
    // With no bound field, the variable's own value is the result.
    Object value = context.getVariableValue(index);
    if (field != null)
    {
      try
      {
        // Only IllegalAccessException is handled here, after which the whole variable is returned.
        // Other exceptions from Field.get reach the caller, unlike in evaluateDouble.
        return field.get(value);
      }
      catch (IllegalAccessException iae)
      {
      }
    }
    return value;
  }

  /**
   * Always returns the evaluation of this variable as a double.
   * 
   * @param context
   *          the parsed expression which is being evaluated.
   * 
   * @return a double resulting from evaluating the function.
   */
  public final double evaluateDouble(ParsedExpression context)
  {
    if (field != null)
    {
      try
      {
        // The field's value is converted with Conversions.asDouble.
        return Conversions.asDouble(field.get(context.getVariableValue(index)));
      }
      catch (java.lang.IllegalAccessException iae)
      {
      }
      catch (java.lang.IllegalArgumentException iae)
      {
        // Reached when the variable's value is not an instance of the field's class. After the
        // warning, the whole variable's double is returned.
        ParsedExpression.warning(
          context,
          "illegal argument exception: {1}/{2}",
          new Object[] { context.getVariableValue(index), fieldName });
      }
    }
    // This fallback is the whole variable's double value, not its field's.
    return context.getVariableDouble(index);
  }

  /**
   * Accepts an expression visitor. As a leaf node, this simply lets the
   * visitor visit it.
   * 
   * @param visitor
   *          the visitor.
   * 
   * @return whether or not part of the tree should be examined.
   */
  public final boolean accept(ExpressionVisitor visitor)
  {
    // A leaf has no children, so the visitor's answer is returned directly.
    return visitor.visit();
  }

  /**
   * Returns a string representation of this variable reference.
   * 
   * @return a string.
   */
  public final String toString()
  {
    // For example, index 2 bound to field x prints as "v[2].x".
    return "v["
      + index
      + "]"
      + (fieldName == null ? "" : ("." + fieldName));
  }

}
