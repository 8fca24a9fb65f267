/*
 * A waveform whose values come from a parsed text expression. The variables f, t and p map to
 * slots of the inner Expression subclass. Equality adds the definition text to the superclass
 * check. Replacing the definition rebuilds the expression and clears the cached value.
 */
package org.zennenor.upic.model;

import org.zennenor.util.expr.FieldVariable;
import org.zennenor.util.expr.ParsedExpression;

/**
 * A waveform defined by a string expression.
 */
public class FunctionalWaveform
        extends AbstractWaveform
{
    private String definition;

    Expression expression;

    int factor = 5;

    public FunctionalWaveform()
    {
        this("", "");
    }


    public FunctionalWaveform(String name, String function)
    {
        super(name);
        definition = function;
        expression = new Expression(this, function);
    }

    public boolean equals(Object o)
    {
        if (!super.equals(o))
            return false;
        return definition.equals(((FunctionalWaveform) o).definition);
    }

    public double computationFactor()
    {
        if (expression != null)
        {
            expression.visit(new ExpressionVisitor(this));
        }

        // The visitor may change factor while walking the expression. The value is read and then
        // reset to 5, so every call starts again from the default.
        int result = factor;

        factor = 5; // reset to the default

        return result;
    }

    public WaveformIterator iterator(Oscillator osc)
    {
        return new FunctionalWaveformIterator(this);
    }

    /**
     * return max (absolute) value of this waveform
     */
    public double getPeakA()
    {
        return 1.0;
    }

    public boolean isOK()
    {
        // A waveform with no expression, or with one that fails to parse, counts as not OK.
        if (expression != null && expression.parse())
        {
            return true;
        }
        return false;
    }

    public String getDefinition()
    {
        return definition;
    }

    public void setDefinition(String value)
    {
        definition = value;
        expression = new Expression(this, value);
        cachedValue = 0; // recalc
    }

    public boolean testDefinition(String def)
    {
        // Parses the candidate on a separate Expression, so the current definition and expression
        // stay unchanged.
        Expression expression = new Expression(this, def);
        return expression.parse();
    }

    static class Expression
      extends ParsedExpression
    {
      double frequencyValue;
      double timeValue;
      double phaseValue;
      double otherValue;


      Expression(FunctionalWaveform superInstance, String expr)
      {
        super(expr, Double.class);
      }

      public org.zennenor.util.expr.Expression resolveVariable(String label)
      {
        // f, t and p get ordinals 0, 1 and 2. Every other label shares ordinal 3, which reads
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
}
