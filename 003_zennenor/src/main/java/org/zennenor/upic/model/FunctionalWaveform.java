package org.zennenor.upic.model;

/**
 * A waveform defined by a string expression.
 */
public class FunctionalWaveform
        extends AbstractWaveform
{
    private String definition;

    FunctionalWaveform$Expression expression;

    /**
     * Default cost is 5. The visitor may change it during computationFactor(), which then restores
     * it.
     */
    int factor = 5;

    public FunctionalWaveform()
    {
        this("", "");
    }


    public FunctionalWaveform(String name, String function)
    {
        super(name);
        definition = function;
        expression = new FunctionalWaveform$Expression(this, function);
    }

    public boolean equals(Object o)
    {
        if (!super.equals(o))
            return false;
        return definition.equals(((FunctionalWaveform) o).definition);
    }

    /**
     * Returns the factor found by the visitor and resets the field, so every call starts from 5.
     */
    public double computationFactor()
    {
        if (expression != null)
        {
            expression.visit(new ExpressionVisitor(this));
        }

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
        // Fixed at 1.0 whatever the expression.
        return 1.0;
    }

    public boolean isOK()
    {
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
        expression = new FunctionalWaveform$Expression(this, value);
        cachedValue = 0; // recalc
    }

    /**
     * Parses the candidate without replacing the current definition or expression.
     */
    public boolean testDefinition(String def)
    {
        FunctionalWaveform$Expression expression = new FunctionalWaveform$Expression(this, def);
        return expression.parse();
    }
}
