package org.zennenor.upic.model;

import org.zennenor.util.expr.Expression;
import org.zennenor.util.expr.FieldVariable;
import org.zennenor.util.expr.ParsedExpression;

class FunctionalWaveform$Expression
  extends ParsedExpression
{
  double frequencyValue;
  double timeValue;
  double phaseValue;
  double otherValue;


  FunctionalWaveform$Expression(FunctionalWaveform superInstance, String expr)
  {
    // Expressions evaluate to Double values.
    super(expr, Double.class);
  }

  public Expression resolveVariable(String label)
  {
    // "f", "t" and "p" map to 0–2. Every other name maps to 3, so all unknown names read the same
    // otherValue.
    int ordinal = (label.equals("f")) ? 0 : (label.equals("t")) ? 1 : (label.equals("p")) ? 2 : 3;

    return new FieldVariable(ordinal, Double.class);
  }

  public double getVariableDouble(int ordinal)
  {
    switch (ordinal)
    {
      case 0:
        return frequencyValue;
      case 1:
        return timeValue;
      case 2:
        return phaseValue;
      default:
        return otherValue;
    }
  }

  public Object getVariableValue(int ordinal)
  {
    return new Double(getVariableDouble(ordinal));
  }
}
